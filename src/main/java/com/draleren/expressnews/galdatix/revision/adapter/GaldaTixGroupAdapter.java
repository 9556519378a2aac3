/*
 * Binds each RelatedGuide group to one row holding a title and a nested horizontal RecyclerView.
 * Every bind builds a new GaldaTixListAdapter for that group's articles, in large-card mode
 * without header, footer or divider. A title tap opens GeneralChannelActivity with the group's
 * category id as a destination tag. setRecycledViewPool must be called before binding for the
 * strips to share card views.
 */
package com.draleren.expressnews.galdatix.revision.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RelatedGuide;
import com.alibaba.android.vlayout.LayoutHelper;
import com.draleren.expressnews.galdatix.revision.activity.GeneralChannelActivity;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.ArrayList;
import java.util.List;

import de.com.belvonor.android.R;

/**
 * Destination groups in a delegate list: per group its title (which opens the destination) and
 * its guides as a horizontal strip. The strips share the given view pool.
 */
public class GaldaTixGroupAdapter extends BaseSubAdapter<RelatedGuide> {

    /**
     * Optional; while null, each strip keeps its own pool.
     */
    private RecyclerView.RecycledViewPool viewPool;

    public GaldaTixGroupAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    /** The caller's own list: later changes to it show after notifyDataSetChanged. */
    @Override
    public void setData(List<RelatedGuide> data) {
        // Both base fields point at the same list, so the two never disagree.
        dataList = data;
        items = data;
        notifyDataSetChanged();
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_destination_group, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RelatedGuide group = dataList.get(position);
        TextView title = holder.itemView.findViewById(R.id.group_title);
        // A group without a category shows no title, and tapping it does nothing.
        title.setText(group.getCategory() != null ? group.getCategory().getName() : null);
        title.setOnClickListener(v -> {
            if (group.getCategory() != null) {
                GeneralChannelActivity.launch(context, group.getCategory().getId());
            }
        });
        RecyclerView strip = holder.itemView.findViewById(R.id.group_guides);
        if (viewPool != null) {
            // One shared pool lets card views that scroll off one strip be reused by another,
            // instead of each strip inflating its own.
            strip.setRecycledViewPool(viewPool);
        }
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Null articles become an empty strip rather than a null list inside the nested adapter.
        List<GaldaTixItem> guides = group.getArticles() != null ? group.getArticles() : new ArrayList<>();
        GaldaTixListAdapter guidesAdapter = new GaldaTixListAdapter(context, guides);
        // Display type 2 selects the large cover card in GaldaTixListAdapter.
        guidesAdapter.setDisplayType(2);
        guidesAdapter.setShowHeader(false);
        guidesAdapter.setShowFooter(false);
        guidesAdapter.setShowDivider(false);
        strip.setAdapter(guidesAdapter);
    }
}
