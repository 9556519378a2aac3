package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

/**
 * One section of a business page: the view inflated from getLayoutId() in the constructor (so a
 * subclass's initViews finds it in rootView), shown in the page's delegate adapter through a
 * single-view sub adapter. bindVenue hands the business to setVenue; setVisible shows or hides the
 * whole section in the list, setContentVisible its view.
 */
public abstract class BaseVenueView implements View.OnClickListener {
    protected final Context context;
    protected final View rootView;
    protected DealVenue venue;
    private SingleViewSubAdapter adapter;
    private boolean shown = true;
    /**
     * The sections' view type: small, as the page's delegate adapter pairs it with the section's
     * index into one int (a layout id would overflow it).
     */
    private static final int VIEW_TYPE = 700;

    public BaseVenueView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    protected abstract int getLayoutId();

    public DelegateAdapter.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new SingleViewSubAdapter(context, new LinearLayoutHelper(), VIEW_TYPE);
            adapter.setView(rootView);
            adapter.setVisible(shown, false);
        }
        return adapter;
    }

    public View getView() {
        return rootView;
    }

    public void bindVenue(DealVenue venue) {
        setVenue(venue);
    }

    public void setVenue(DealVenue venue) {
        this.venue = venue;
    }

    /** Shows or hides the section in the list. */
    public void setVisible(boolean visible) {
        shown = visible;
        if (adapter != null) {
            adapter.setVisible(visible, true);
        }
    }

    /** Shows or hides the section's view. */
    public void setContentVisible(boolean visible) {
        shown = visible;
        if (adapter != null) {
            adapter.setVisible(visible, true);
        }
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean hasData() {
        return shown;
    }

    @Override
    public void onClick(View v) {
    }
}
