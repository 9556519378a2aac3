/*
 * Binds the titles of click-rank lists. A tap first tells the listener, if one is set, the
 * position and the ClickRankAd, and then opens the item's scheme when it has one.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import app.feed.ClickRankAd;
import app.route.Navigator;
import de.com.belvonor.android.R;

/** The click-rank lists of the home feed's ranking row; a tap is reported to the listener and opens the list. */
public class ClickRankAdAdapter extends BaseRecyclerAdapter<ClickRankAd> {

    /** Hears which list was tapped: its position and the list itself. */
    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    private OnItemClickListener listener;

    public ClickRankAdAdapter(Context context) {
        super(context, new ArrayList<>());
        setOnDmItemClickListener(position -> {
            // Looked up at tap time from the current dataList, so it follows a later setData.
            ClickRankAd item = dataList.get(position);
            if (listener != null) {
                listener.onItemClick(position, item);
            }
            // Items without a scheme still reach the listener but open nothing.
            if (item.getScheme() != null) {
                Navigator.openScheme(context, item.getScheme());
            }
        });
    }

    public void setData(ArrayList<ClickRankAd> lists) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list.
        dataList = lists != null ? lists : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_deal_list_text_entry;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new EntryHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EntryHolder) holder).title.setText(dataList.get(position).getTitle());
    }
}
