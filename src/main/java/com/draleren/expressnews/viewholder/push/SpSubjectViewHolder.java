package com.draleren.expressnews.viewholder.push;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

/**
 * A product subject (专题) card of item_single_product_subject_new: cover, title, subtitle and
 * product counts. The style number tells which list shows it (1 is a product detail's list).
 */
public class SpSubjectViewHolder extends RecyclerView.ViewHolder {
    public final View contentLayout;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView subTitleText;
    public final TextView productCountText;
    public final TextView spNumText;
    public final int style;

    public SpSubjectViewHolder(@NonNull View itemView, int style) {
        super(itemView);
        this.style = style;
        contentLayout = itemView.findViewById(R.id.subject_content_layout);
        coverImage = itemView.findViewById(R.id.subject_cover);
        titleText = itemView.findViewById(R.id.subject_title);
        subTitleText = itemView.findViewById(R.id.subject_sub_title);
        productCountText = itemView.findViewById(R.id.subject_product_count);
        spNumText = itemView.findViewById(R.id.subject_sp_num);
    }
}
