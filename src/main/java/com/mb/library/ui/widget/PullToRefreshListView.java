package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** The pull-to-refresh frame of a paged ListView: it shows a refresh in progress and ends it. */
public class PullToRefreshListView extends SmartRefreshLayout {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the refresh header as if the user had pulled. */
    public void setRefreshing() {
        autoRefresh();
    }

    /** Ends the refresh that is showing. */
    public void onRefreshComplete() {
        finishRefresh();
    }
}
