package com.mb.library.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * Base of pages showing one paged list. The page's RecyclerView (the first in its content) loads
 * the next page when scrolled to its end, and reloads from page 1 when pulled down at its top;
 * either can be switched off. Pages keep their page numbers in page / pageNum / currentPage.
 */
public class BaseListAppCompatAct extends SlideBackAppCompatActivity {

    /** Load type passed to loadData for the next page (0 reloads from the first page). */
    public static final int LOAD_MORE = 1;

    protected int page = 1;
    protected int pageNum = 1;
    protected int nextPageNum = 1;
    protected int currentPage = 1;
    /** True from a pull-down refresh (the list reloads from page 1) until the load ends. */
    protected boolean isRefresh;
    protected boolean isReload;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private RecyclerView listView;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        attachList(findRecyclerView(findViewById(android.R.id.content)));
    }

    /** A list page started from onCreate: its views are set up (initPage), then the first load runs. */
    @Override
    protected void startLoad(int type) {
        initPage(type);
    }

    /**
     * The view itself when it is a RecyclerView, else the first RecyclerView among its children;
     * BaseRecycleViewFragment looks its list up the same way.
     */
    static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void attachList(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView == listView) {
            return;
        }
        listView = recyclerView;
        attachPaging(recyclerView, this::loadMore, this::pullRefresh);
    }

    /**
     * The paging gestures of a list, shared with BaseRecycleViewFragment: scrolling down to the last
     * item asks for the next page, a pull down from the top refreshes.
     */
    static void attachPaging(RecyclerView list, Runnable loadMore, Runnable refresh) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && isAtEnd(rv)) {
                    loadMore.run();
                }
            }
        });
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float downY = -1;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY = rv.canScrollVertically(-1) ? -1 : e.getY();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
                    if (isPullDown(e.getY() - downY, rv.getHeight())) {
                        refresh.run();
                    }
                    downY = -1;
                }
                return false;
            }
        });
    }

    /** True when the last item of the list is on screen. */
    static boolean isAtEnd(RecyclerView rv) {
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (manager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = -1;
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            return !rv.canScrollVertically(1);
        }
        return last >= adapter.getItemCount() - 1;
    }

    /** A pull counts once it has moved down a sixth of the list's height. */
    static boolean isPullDown(float distance, int listHeight) {
        return listHeight > 0 && distance >= listHeight / 6f;
    }

    /** Reloads the list from its first page, unless pulling to refresh is off or a load runs. */
    public void pullRefresh() {
        if (!refreshEnabled || isRequesting()) {
            return;
        }
        page = 1;
        pageNum = 1;
        nextPageNum = 1;
        currentPage = 1;
        isRefresh = true;
        isReload = true;
        onPullDownRefresh();
        loadData(0);
    }

    /** Loads the next page, unless loading more is off or a load already runs. */
    public void loadMore() {
        if (!loadMoreEnabled || isRequesting()) {
            return;
        }
        onPullUpLoadMore();
        loadData(LOAD_MORE);
    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);
        loadPage(type);
    }

    protected void loadPage(int type) {
    }

    protected void onPullDownRefresh() {
    }

    protected void onPullUpLoadMore() {
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Ends a page load: the request is over and the loading bar shows its result. */
    protected void onDataLoaded(int count, boolean success) {
        isRefresh = false;
        isReload = false;
        updateEmptyView(count, success);
    }

    /** The title bar's background opacity, 0 (transparent) to 255. */
    protected void setTitleBarAlpha(int alpha) {
        if (titleBar != null && titleBar.getBackground() != null) {
            titleBar.getBackground().mutate().setAlpha(alpha);
        }
    }

    protected void updateFooter(int count, boolean success) {
        updateEmptyView(count, success);
    }
}
