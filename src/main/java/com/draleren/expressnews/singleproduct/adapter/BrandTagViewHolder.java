/*
 * Binds one tag row: its name, its picture, and a tap that starts BrandStoreCategoryDetailActivity
 * with the tag's id, name and type as extras.
 */
package com.draleren.expressnews.singleproduct.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.singleproduct.BrandStoreCategoryDetailActivity;

import app.product.TagModels;
import de.com.belvonor.android.R;
import image.ImageLoader;

/** A row of a brand, store or category list; a tap opens that tag's product page. */
class BrandTagViewHolder extends RecyclerView.ViewHolder {
    final ImageView imageView;
    final TextView nameView;

    BrandTagViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_tag_image);
        nameView = itemView.findViewById(R.id.tv_tag_name);
    }

    void bind(Context context, TagModels.ResTag tag) {
        nameView.setText(tag.getResName());
        ImageLoader.loadImage(imageView, tag.getResImage());
        // The listener is set again on every bind, replacing the one left by whatever tag a
        // recycled row showed before.
        itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, BrandStoreCategoryDetailActivity.class);
            // The id goes out as text under the key "ids": for example, 42 is sent as "42".
            intent.putExtra("ids", String.valueOf(tag.getResId()));
            intent.putExtra("name", tag.getResName());
            intent.putExtra("type", tag.getResType());
            context.startActivity(intent);
        });
    }
}
