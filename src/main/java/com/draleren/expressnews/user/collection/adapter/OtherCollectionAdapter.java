/*
 * Shows another user's collection items one per row and hands like and share taps to the
 * OnCollectionActionListener. setItems replaces the adapter's own copy of the list and addItems
 * appends to it, each with the matching change notice. Each bind first hides the like count and
 * share button, then fills the row by data type: a post or a guide goes through bindArticle and
 * gets its buttons, and anything else shows a deal if the item has one.
 */
package com.draleren.expressnews.user.collection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;

import java.util.ArrayList;
import java.util.List;

import core.OnCollectionActionListener;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The items of another user's collection, one row each: a post (with its like count and like and
 * share buttons), a guide (with share) or a deal.
 */
public class OtherCollectionAdapter extends RecyclerView.Adapter<OtherCollectionAdapter.ItemHolder> {
    private final Context context;
    private final OnCollectionActionListener listener;
    /**
     * The adapter owns this list; callers' lists are copied into it, not kept.
     */
    private final List<CollectionItem> items = new ArrayList<>();

    public OtherCollectionAdapter(Context context, OnCollectionActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<CollectionItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<CollectionItem> list) {
        // The inserted range starts at the old size, so with 10 rows and 5 new ones, rows 10 to 14
        // are announced. The list must not be null.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_other_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        CollectionItem item = items.get(position);
        // Both are hidden first because holders are recycled. Otherwise a row that last showed a
        // post would keep its like count and share button when rebound to a deal.
        holder.likeText.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        if ("post".equals(item.getDataType()) && item.getPost() != null) {
            PribeNex post = item.getPost();
            bindArticle(holder, post);
            holder.likeText.setVisibility(View.VISIBLE);
            // The like text is selected when the post is liked. A tap on it passes the post to
            // onLike.
            holder.likeText.setSelected(post.getIsLike());
            holder.likeText.setText(String.valueOf(post.getLikeNum()));
            holder.likeText.setOnClickListener(v -> listener.onLike(post));
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(v -> listener.onSharePost(post, holder.itemView));
        } else if ("guide".equals(item.getDataType()) && item.getGuide() != null) {
            GaldaTixItem guide = item.getGuide();
            bindArticle(holder, guide);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(v -> listener.onShareGuide(guide, holder.itemView));
        } else if (item.getDeal() != null) {
            Deal deal = item.getDeal();
            holder.titleText.setText(!TextUtils.isEmpty(deal.fullTitle) ? deal.fullTitle : deal.title);
            ImageLoader.load(context, R.drawable.deal_placeholder_rectangle, holder.imageView, deal.imgUrl);
        }
    }

    private void bindArticle(ItemHolder holder, GaldaTixItem article) {
        holder.titleText.setText(article.getTitle());
        // Only the first image is used. With no images the URL is null and is handed to
        // ImageLoader together with the placeholder resource.
        String url = article.getImages() != null && !article.getImages().isEmpty() ? article.getImages().get(0).getUrl() : null;
        ImageLoader.load(context, R.drawable.deal_placeholder_rectangle, holder.imageView, url);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleText;
        final TextView likeText;
        final ImageView shareButton;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            titleText = itemView.findViewById(R.id.item_title);
            likeText = itemView.findViewById(R.id.item_like);
            shareButton = itemView.findViewById(R.id.item_share);
        }
    }
}
