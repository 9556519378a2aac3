/*
 * Draws a fixed number of footer rows, each holding a small spinner and a text taken from the
 * current FooterInfo. Paging is driven from binding. Each bind of a row that is not failed asks
 * for the next page while loading more is enabled. A failed row waits for a tap instead.
 * setFooterInfo does not redraw, so a new info shows only on the next bind, for example after
 * refreshData.
 */
package com.mb.library.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import loadmore.FooterInfo;
import tab.Reloadable;

/**
 * Load-more footer section of a vlayout page: "loading" with a spinner while the next page loads
 * (mode 2), "failed, tap to retry" (mode 5) which reloads on a tap. Shown, the footer asks for the
 * next page as soon as it is drawn, while loading more is enabled.
 */
public class FooterLoadingSubAdapter extends BaseSubAdapter<FooterInfo> {

    public static final int MODE_LOADING = 2;
    public static final int MODE_FAILED = 5;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The number of rows shown while not hidden; the section's data list plays no part in the
     * count.
     */
    private final int rowCount;
    /**
     * Null is drawn like loading: spinner shown, empty text.
     */
    private FooterInfo footerInfo;
    private boolean loadMoreEnabled = true;
    /**
     * When set, this listener takes precedence over reloadListener, and only one of the two is
     * called.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private Reloadable reloadListener;

    public FooterLoadingSubAdapter(Context context, LayoutHelper layoutHelper, int rowCount) {
        super(context, layoutHelper);
        this.rowCount = rowCount;
    }

    public void setFooterInfo(FooterInfo info) {
        footerInfo = info;
    }

    public void setFooterParameter(FooterInfo info) {
        setFooterInfo(info);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setReloadListener(Reloadable listener) {
        reloadListener = listener;
    }

    @Override
    public int getItemCount() {
        return hidden ? 0 : rowCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER);
        // 12dp in pixels (at density 2.0, 24px), used on every side and as the text's gap after
        // the spinner.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView text = new TextView(parent.getContext());
        text.setPadding(padding, 0, 0, 0);
        row.addView(text);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Child 0 is the spinner and child 1 the text, as built in onCreateViewHolder; the casts
        // rely on that order.
        LinearLayout row = (LinearLayout) holder.itemView;
        FooterInfo info = footerInfo;
        boolean failed = info != null && info.mode == MODE_FAILED;
        // Any mode other than loading hides the spinner, so mode 5 shows the text alone.
        row.getChildAt(0).setVisibility(info == null || info.mode == MODE_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        ((TextView) row.getChildAt(1)).setText(info != null ? info.footerInfo : null);
        // A zero background leaves a recycled row with whatever background it last had.
        if (info != null && info.backgroundRes != 0) {
            row.setBackgroundResource(info.backgroundRes);
        }
        // Cleared when not failed, so a recycled row stops retrying on tap.
        row.setOnClickListener(failed ? v -> retry() : null);
        // Runs on every bind, so each redraw asks again; with rowCount 2, one refresh can request
        // twice.
        if (!failed && loadMoreEnabled) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            } else if (reloadListener != null) {
                reloadListener.loadMore();
            }
        }
    }

    /** A tap on the failed footer loads the page again. */
    private void retry() {
        // The Reloadable gets reload here, not the loadMore used when binding.
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        } else if (reloadListener != null) {
            reloadListener.reload();
        }
    }
}
