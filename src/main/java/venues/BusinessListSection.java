package venues;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryResponse;
import com.draleren.expressnews.local.venue.BusinessSubBranchAdapter;

import java.util.ArrayList;

import common.BaseVenueView;
import de.com.belvonor.android.R;

/**
 * A titled row of other businesses on a business page (its other offices, the nearby ones, what
 * others viewed too), taken from the business's lists by position. Hidden when that list is
 * empty.
 */
public class BusinessListSection extends BaseVenueView {
    private final TextView titleText;
    private final RecyclerView recyclerView;
    private final BusinessSubBranchAdapter adapter;

    public BusinessListSection(Context context) {
        super(context);
        titleText = rootView.findViewById(R.id.text_tips);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BusinessSubBranchAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Binds the business's other offices (list 0). */
    @Override
    public void bindVenue(DealVenue venue) {
        bindVenueAt(venue, 0);
    }

    /** Binds the business's list at the position. */
    public void bindVenueAt(DealVenue venue, int position) {
        setVenue(venue);
        ArrayList<CategoryResponse> items = venue == null || venue.bizLists == null
                || venue.bizLists.size() <= position ? null : venue.bizLists.get(position);
        setContentVisible(items != null && !items.isEmpty());
        adapter.setSubBranches(items != null ? items : new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_venue_section;
    }
}
