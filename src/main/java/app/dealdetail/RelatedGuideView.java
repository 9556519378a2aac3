/*
 * Builds the related posts-and-guides block: a titled grid whose adapter reads the items list held
 * here. The list is handed to the adapter once, so setItems refreshes by changing its contents
 * rather than replacing it. The block stays hidden until a non-empty list arrives.
 */
package app.dealdetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class RelatedGuideView {

    private final Context context;
    private View rootView;
    private View guideLayout;
    private RelatedPribenexAdapter adapter;

    /**
     * Shared by reference with RelatedPribenexAdapter, so its contents are changed in place and
     * the field is never reassigned.
     */
    private final ArrayList<GaldaTixItem> items = new ArrayList<>();


    public RelatedGuideView(Activity activity, String source) {
        context = activity;
        init(source);
    }


    private void init(String source) {

        rootView = LayoutInflater.from(context).inflate(R.layout.pribenex_relativeguide_layout_listview, null);
        rootView.findViewById(R.id.see_all_guide_layout).setVisibility(View.GONE);
        guideLayout = rootView.findViewById(R.id.relationguide_layout);
        guideLayout.setVisibility(View.GONE);
        TextView title = rootView.findViewById(R.id.text_info);
        title.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "相关晒货与攻略" : "Post and Guides");

        GridView gridView = rootView.findViewById(R.id.grid_view);
        // The constructor receives an Activity, so this cast holds.
        adapter = new RelatedPribenexAdapter((Activity) context, items, source);
        gridView.setAdapter(adapter);


    }

    public void setItems(ArrayList<GaldaTixItem> items) {

        // A null or empty list hides the block and leaves the previous items in place.
        if (items == null || items.size() <= 0) {
            guideLayout.setVisibility(View.GONE);
            return;
        }
        guideLayout.setVisibility(View.VISIBLE);
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }


    public View getRootView() {
        return rootView;
    }
}
