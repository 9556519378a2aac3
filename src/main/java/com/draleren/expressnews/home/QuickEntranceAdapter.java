/*
 * Fills its grid from TopicType entries, showing the title and loading the first image over a
 * placeholder. The tap listener set up in the constructor reads dataList when it fires, so after
 * setData a tap opens whatever entry now sits at that position.
 */
package com.draleren.expressnews.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import app.feed.TopicType;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** The quick-entrance grid of the home feed: an icon and title per entry; a tap opens the entry's scheme. */
public class QuickEntranceAdapter extends BaseRecyclerAdapter<TopicType> {

    public QuickEntranceAdapter(Context context, ArrayList<TopicType> entries) {
        super(context, entries);
        // The item is looked up at tap time rather than captured at bind time, so a replaced list
        // takes effect for later taps. An entry with a null scheme does nothing when tapped.
        setOnDmItemClickListener(position -> {
            TopicType item = dataList.get(position);
            if (item.getScheme() != null) {
                Navigator.openScheme(context, item.getScheme());
            }
        });
    }

    public void setData(ArrayList<TopicType> entries) {
        // A null argument becomes an empty list, so the count and the tap lookup never read null.
        // The caller's list is kept by reference, not copied.
        dataList = entries != null ? entries : new ArrayList<>();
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
        EntryHolder entry = (EntryHolder) holder;
        TopicType item = dataList.get(position);
        entry.title.setText(item.getTitle());
        // A null or empty image list passes null as the URL to ImageLoader.
        String image = item.getImages() != null && !item.getImages().isEmpty() ? item.getImages().get(0) : null;
        ImageLoader.load(context, R.drawable.deal_placeholder, entry.icon, image);
    }
}
