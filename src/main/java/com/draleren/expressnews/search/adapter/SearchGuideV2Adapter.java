/*
 * Binds each guide a search found into one row of the search_guide_item layout. The holder is an
 * empty anonymous subclass, so the cover, title and view count views are looked up again on every
 * bind. A tap first opens the guide through Navigator, then reports the row's position and item to
 * the base class's listener, if one is set.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import app.route.Navigator;
import de.com.belvonor.android.R;
import format.NumberFormatter;
import image.ImageLoader;
import image.ImageUrlUtil;

/**
 * The guides a search found, one row each (cover, title, views). A tap opens the guide and is
 * then handed to the item listener with its position.
 */
public class SearchGuideV2Adapter extends BaseSubAdapter<GaldaTixItem> {

    public SearchGuideV2Adapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_guide_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; it caches no child views.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GaldaTixItem item = dataList.get(position);
        View itemView = holder.itemView;
        ImageView cover = itemView.findViewById(R.id.cover);
        String url = item.image != null ? item.image.getUrl() : null;
        // A guide without an image passes a null URL to the resizer; otherwise the URL is asked
        // for at width 320, with height 0 and cover mode.
        ImageLoader.displayImage(context, R.drawable.deal_placeholder, cover, ImageUrlUtil.getSizedUrl(url, 320, 0, ImageUrlUtil.MODE_COVER));
        ((TextView) itemView.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) itemView.findViewById(R.id.view_count)).setText(NumberFormatter.format(item.getViewNum()));
        // The guide opens even when no item listener is set; the listener is called after
        // navigation starts.
        itemView.setOnClickListener(v -> {
            Navigator.openGuide(context, item, null);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, item);
            }
        });
    }
}
