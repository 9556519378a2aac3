/*
 * Starts with an empty list, which setData fills. setAdInfo records the page and the ad slot of
 * the row. The tap listener reads those fields at tap time, so setAdInfo may come before or after
 * setData but must run before a tap for the extras to carry values. Entries are bound through
 * FeedObjectEntries.bind.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import app.feed.FeedObject;
import app.route.Navigator;
import de.com.belvonor.android.R;

/** The hot topics of the home feed's hot-topic row; a tap opens the topic, tagged with the ad slot it came from. */
public class UgcHotTopicAdAdapter extends BaseRecyclerAdapter<FeedObject> {
    /**
     * These three fields feed the extras of a tap. Until setAdInfo runs, the strings are null and
     * slotNum is 0.
     */
    private String analyticsPage;
    private int slotNum;
    private String slotShowType;

    public UgcHotTopicAdAdapter(Context context) {
        super(context, new ArrayList<>());
        setOnDmItemClickListener(position -> {
            // The topic is looked up when tapped, so a list replaced by setData is used for later
            // taps. A topic with a null scheme does nothing.
            FeedObject item = dataList.get(position);
            if (item.scheme != null) {
                Bundle extras = new Bundle();
                extras.putString("fromPage", analyticsPage);
                // The slot number goes out as a string: slot 3 becomes "3", and an unset slot
                // becomes "0".
                extras.putString("rip_position", String.valueOf(slotNum));
                extras.putString("slot_show_type", slotShowType);
                Navigator.openScheme(context, item.scheme, extras);
            }
        });
    }

    public void setAdInfo(String analyticsPage, int slotNum, String slotShowType) {
        this.analyticsPage = analyticsPage;
        this.slotNum = slotNum;
        this.slotShowType = slotShowType;
    }

    public void setData(ArrayList<FeedObject> topics) {
        // A null argument becomes an empty list. The caller's list is kept by reference, not
        // copied.
        dataList = topics != null ? topics : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_deal_list_entry;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new EntryHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedObjectEntries.bind(context, (EntryHolder) holder, dataList.get(position));
    }
}
