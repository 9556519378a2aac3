package belvonor.detail.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

/**
 * One section of a list page: a view inflated from getLayoutId() and set up in setupView (or
 * initViews, its other name), shown in the page's delegate adapter through a single-view sub
 * adapter laid out by createLayoutHelper(). The view is built on first use, so a subclass's own
 * fields are ready by then.
 */
public abstract class BaseAdapterView<T> {
    protected final Context context;
    private final ViewGroup parent;
    private View rootView;
    private SingleViewSubAdapter listAdapter;
    protected T data;

    public BaseAdapterView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    public abstract int getLayoutId();

    protected void setupView(View rootView) {
        initViews(rootView);
    }

    protected void initViews(View rootView) {
    }

    /** The layout of the section's sub adapter: one linear column unless a subclass says otherwise. */
    protected LayoutHelper createLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            setupView(rootView);
        }
        return rootView;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The sub adapter that shows this section; made by createAdapter. */
    public SingleViewSubAdapter getListAdapter() {
        return listAdapter;
    }

    /** Makes the sub adapter holding the section's view, with this view type. */
    public SingleViewSubAdapter createAdapter(int viewType) {
        if (listAdapter == null) {
            listAdapter = new SingleViewSubAdapter(context, createLayoutHelper(), viewType);
            listAdapter.setView(getRootView());
        }
        return listAdapter;
    }

    public DelegateAdapter.Adapter asDelegate(int viewType) {
        return createAdapter(viewType);
    }

    /** Shows or hides the section in the list. */
    public void setVisible(boolean visible) {
        if (listAdapter != null) {
            listAdapter.setVisible(visible, true);
        }
    }

    public void setItemVisible(boolean visible) {
        setVisible(visible);
    }

    /** Shows or hides the section's view, keeping its place in the list. */
    public void setContentVisible(boolean visible) {
        getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
