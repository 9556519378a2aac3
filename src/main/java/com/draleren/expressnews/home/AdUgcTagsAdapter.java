/*
 * Binds a row of UGC tag titles, using the Chinese title when the app's Chinese setting is on and
 * the tag has one. A tap passes the tag's position to the track listener, if one is set.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import app.feed.UgcTag;
import de.com.belvonor.android.R;

/** The tags under a recommended-posts row of the home feed; a tap is reported to the track listener. */
public class AdUgcTagsAdapter extends BaseRecyclerAdapter<UgcTag> {

    /** Hears the index of the tapped tag. */
    public interface TrackListener {
        void onTagClick(int index);
    }

    private TrackListener trackListener;

    public AdUgcTagsAdapter(Context context) {
        super(context, new ArrayList<>());
        // Only the index is reported; the listener has to look up the tag itself.
        setOnDmItemClickListener(position -> {
            if (trackListener != null) {
                trackListener.onTagClick(position);
            }
        });
    }

    public void setData(ArrayList<UgcTag> tags) {
        // The caller's list itself becomes the data, not a copy; null becomes an empty list so
        // counting and binding keep working.
        dataList = tags != null ? tags : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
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
        UgcTag tag = dataList.get(position);
        // Read at each bind, so a changed setting shows on the next bind. For example, with the
        // setting on and titleCn null, the title falls back to title.
        boolean chinese = SettingsUtil.isComNewsChEnabledForContext(context);
        ((EntryHolder) holder).title.setText(chinese && tag.titleCn != null ? tag.titleCn : tag.title);
    }
}
