/*
 * Shows guide FeedObjects as picture-and-title entries. All binding goes to
 * FeedObjectEntries.bind, which uses the object's title or else its deal's title, and the first
 * image or else the deal's image.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import app.feed.FeedObject;
import de.com.belvonor.android.R;

/** The guides of a promoted guide group in the home feed: picture and title of each. */
public class DmAdGuideGroupAdapter extends BaseRecyclerAdapter<FeedObject> {

    public DmAdGuideGroupAdapter(Context context, List<FeedObject> guides) {
        super(context, guides);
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
        // The disclosure and public-test rows use the same binder, so any change to
        // FeedObjectEntries changes all three rows.
        FeedObjectEntries.bind(context, (EntryHolder) holder, dataList.get(position));
    }
}
