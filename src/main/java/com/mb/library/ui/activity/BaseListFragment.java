package com.mb.library.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.library.ui.widget.PullToRefreshListView;

import de.com.belvonor.android.R;
import tab.Reloadable;

/**
 * Base of pages showing one paged ListView inside a pull-to-refresh frame: pulling down refreshes,
 * scrolling to the footer loads the next page (until a page comes back empty). Subclasses request
 * a page in requestData and hand the result on through the UI handler.
 */
public class BaseListFragment extends BaseSimpleFragment implements AbsListView.OnScrollListener, Reloadable {

    protected ListView listView;
    protected PullToRefreshListView pullToRefreshView;
    protected FooterView footerView;

    protected int page = 1;
    protected boolean isRefreshing;
    protected boolean isLoadingMore;
    protected boolean loadFailed;
    protected boolean detached;
    private boolean loadMoreEnabled = true;

    /** Readies the page state before the views are set up. */
    protected void prepare() {
        detached = false;
        isLoadingMore = false;
        loadFailed = false;
    }

    /** Finds the list and its pull-to-refresh frame in root and wires paging to them. */
    protected void initListView(View root) {
        pullToRefreshView = root.findViewById(R.id.pull_to_refresh_view);
        listView = root.findViewById(R.id.list_view);
        pullToRefreshView.setOnRefreshListener(layout -> refresh());
        pullToRefreshView.setEnableLoadMore(false);
        footerView = new FooterView(root.getContext());
        footerView.setOnClickListener(v -> {
            if (loadFailed) {
                requestNextPage();
            }
        });
        // the list's first row is its header: the pages' rows start at position 1
        listView.addHeaderView(new View(root.getContext()), null, false);
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    protected void enableLoadMore() {
        loadMoreEnabled = true;
    }

    protected void disableLoadMore() {
        loadMoreEnabled = false;
    }

    /** Ends the page load in flight: the request is over and the load-more state is cleared. */
    @Override
    protected void finishLoading() {
        super.finishLoading();
        isLoadingMore = false;
    }

    protected void onRequestEnd() {
        endRequest();
    }

    /** A page answered: list pages take the answer in onResult. */
    @Override
    public void onSuccess(Object result, Object tag) {
        onResult(result, tag);
    }

    private void requestNextPage() {
        if (!loadMoreEnabled || isRequesting() || isRefreshing || isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        footerView.reset();
        loadData(1);
    }

    /** Loads the list again from its first page. */
    @Override
    public void reload() {
        refresh();
    }

    /** The page's tab was left. */
    public void onPageHidden() {
    }

    /** Scrolls the list back to its first row. */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Loads the next page once the footer comes into view. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadFailed) {
            requestNextPage();
        }
    }

    /** The row below the list: "loading" while a page loads, or a message once paging ended or failed. */
    public static class FooterView extends TextView {

        public FooterView(Context context) {
            super(context);
            int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            reset();
        }

        public void reset() {
            setText("…");
        }

        public void setEmpty(String text) {
            setText(text);
        }
    }
}
