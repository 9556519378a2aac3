package com.draleren.expressnews.local.main.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.draleren.expressnews.local.main.LocalEventViewHolder;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import common.StyleConfig;
import de.com.belvonor.android.R;
import tab.Reloadable;

/**
 * The list of a local category or channel tag: its deals and businesses, a row each, on the
 * background the style config names. The footer row says the next page is loading (and asks the
 * load-more listener for it when it comes into view) or, with the empty view on, that there is
 * nothing. The list given is kept as it is, so the caller fills it and notifies.
 */
public class LocalRecyclerAdapter extends BaseRecyclerAdapter<FeedItem> {
    private StyleConfig styleConfig;
    private int itemStyle;
    private int listType;
    private boolean sceneList;
    private boolean showEmptyView;
    private boolean loadMoreEnabled;
    private String loadMoreText = "";
    private Reloadable loadMoreListener;
    private TextView footerText;

    public LocalRecyclerAdapter(Context context, List<FeedItem> items) {
        super(context, items);
    }

    public void setData(List<FeedItem> items) {
        dataList = items;
        mList = items;
        this.items = items;
    }

    public void setStyleConfig(StyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    /** The row style of a channel tag's list (0: the plain rows). */
    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    /** The kind of list (0: a category's list). */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /** Whether the list is of a scene (a theme across categories) rather than a category. */
    public void setSceneList(boolean sceneList) {
        this.sceneList = sceneList;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
        updateFooter();
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        updateFooter();
    }

    public void setLoadMoreText(String loadMoreText) {
        this.loadMoreText = loadMoreText;
        updateFooter();
    }

    public void setLoadMoreListener(Reloadable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void updateFooter() {
        if (footerText == null) {
            footerText = (TextView) LayoutInflater.from(context).inflate(R.layout.item_local_list_footer, null, false);
            footerView = footerText;
        }
        showFooter = loadMoreEnabled || showEmptyView;
        footerText.setText(showEmptyView ? context.getString(R.string.local_no_data) : loadMoreText);
    }

    @Override
    protected int getItemLayoutId() {
        return LocalEventViewHolder.getLayoutId();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        if (styleConfig != null && styleConfig.backgroundRes != 0) {
            itemView.setBackgroundResource(styleConfig.backgroundRes);
        }
        return new LocalEventViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LocalEventViewHolder) holder).bindData(context, dataList.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_FOOTER && loadMoreEnabled && !showEmptyView && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
    }
}
