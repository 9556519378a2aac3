/*
 * Lays out an optional header row followed by one RecommendChannelItemLayout per channel in the
 * caller's list. The header counts only when a HeaderItem is set and the list is not empty.
 * Channel rows are built in code rather than inflated. Each bind hands the row its category and a
 * child-click listener that opens GeneralChannelActivity for that category at the child's id.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.draleren.expressnews.galdatix.revision.view.RecommendChannelItemLayout;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.feed.HeaderItem;
import de.com.belvonor.android.R;

/**
 * The recommended channels in a delegate list: a section header, then one block per channel with
 * its children; a tapped child opens that channel at the child.
 */
public class RecommendChannelAdapter extends BaseSubAdapter<GuideCategory> {

    /**
     * Distinct values keep header and channel rows apart when holders are recycled.
     */
    private static final int TYPE_HEADER = 0x6b01;
    private static final int TYPE_CHANNEL = 0x6b02;

    private HeaderItem header;

    public RecommendChannelAdapter(Context context, LayoutHelper layoutHelper, List<GuideCategory> categories) {
        super(context, layoutHelper);
        dataList = categories;
        items = categories;
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    private int headerCount() {
        // e.g. a header and 3 channels give 4 rows, positions 1 to 3 being channels 0 to 2.
        return header != null && !dataList.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return hidden ? 0 : headerCount() + dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_CHANNEL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_list_section, parent, false)) {
            };
        }
        RecommendChannelItemLayout layout = new RecommendChannelItemLayout(context);
        // A view built in code has no layout params, so they are set here: full list width,
        // content height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            ((TextView) holder.itemView).setText(header.text);
            return;
        }
        GuideCategory category = dataList.get(position - headerCount());
        RecommendChannelItemLayout layout = (RecommendChannelItemLayout) holder.itemView;
        layout.setCategory(category);
        // The listener hands over its child untyped, so it is cast to GaldaTixChild; the category
        // is captured from this bind.
        layout.setOnChildItemClickListener((childPosition, child) ->
                GeneralChannelActivity.launch(context, category, ((GuideCategory.GaldaTixChild) child).getId()));
    }
}
