/*
 * Holds the views of one list item: release time, title and content text, a row of three images
 * with an image-count label, and an operation bar with like, comment and share controls. The
 * constructor looks each view up once from itemView, so an adapter can bind data through the
 * public fields without repeated lookups.
 */
package com.draleren.expressnews.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

public class PribeNexViewHolder extends RecyclerView.ViewHolder {
    public TextView releaseTimeText;
    public TextView titleText;
    public TextView contentText;

    public LinearLayout imagesLayout;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;

    public LinearLayout imageCountLayout;
    public TextView imageCountText;

    public View operateLayout;
    /**
     * A checked text view, so the like control can show a checked or unchecked state.
     */
    public AppCompatCheckedTextView likeCheck;
    public AppCompatTextView commentText;
    public AppCompatTextView shareText;
    public LinearLayout shareLayout;


    /**
     * findViewById returns null for an id absent from the item layout, which leaves that field
     * null.
     */
    public PribeNexViewHolder(@NonNull View itemView) {
        super(itemView);

        releaseTimeText = itemView.findViewById(R.id.release_time);
        titleText = itemView.findViewById(R.id.moon_show_title);
        contentText = itemView.findViewById(R.id.moon_show_content);

        imagesLayout = itemView.findViewById(R.id.moon_show_images);
        image1 = itemView.findViewById(R.id.moon_show_image1);
        image2 = itemView.findViewById(R.id.moon_show_image2);
        image3 = itemView.findViewById(R.id.moon_show_image3);

        imageCountLayout = itemView.findViewById(R.id.layout_image_count);
        imageCountText = itemView.findViewById(R.id.image_count);

        operateLayout = itemView.findViewById(R.id.operate_layout);
        likeCheck = itemView.findViewById(R.id.pribenex_like);
        commentText = itemView.findViewById(R.id.pribenex_comment);
        shareText = itemView.findViewById(R.id.pribenex_share);
        shareLayout = itemView.findViewById(R.id.pribenex_share_layout);
    }
}
