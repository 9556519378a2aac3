/*
 * Shows public-test FeedObjects as picture-and-title entries. BaseRecyclerAdapter holds the list
 * and the context, and each row is bound by FeedObjectEntries.bind.
 */
package com.draleren.expressnews.home.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.home.EntryHolder;
import com.draleren.expressnews.home.FeedObjectEntries;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import app.feed.FeedObject;
import de.com.belvonor.android.R;

/** The public tests of the home feed's public-test group row: picture and title of each. */
public class DealHomeListPublicTestGroupRVAdapter extends BaseRecyclerAdapter<FeedObject> {

    public DealHomeListPublicTestGroupRVAdapter(Context context, List<FeedObject> items) {
        super(context, items);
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
        // Uses the same binder as the guide and disclosure rows, so a change there also changes
        // these entries.
        FeedObjectEntries.bind(context, (EntryHolder) holder, dataList.get(position));
    }
}
