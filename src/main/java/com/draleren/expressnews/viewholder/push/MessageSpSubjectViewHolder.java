/*
 * Caches the text views of a product-subject message and wraps the same row in a PribenexTopicView
 * for its pictures. It accepts only an already inflated view, so the adapter chooses the layout.
 */
package com.draleren.expressnews.viewholder.push;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.topic.PribenexTopicView;

import de.com.belvonor.android.R;

/** A product-subject message of a topic list: time, title, subtitle, product count and its images. */
public class MessageSpSubjectViewHolder extends RecyclerView.ViewHolder {
    public final TextView timeView;
    public final TextView titleView;
    public final TextView subTitleView;
    public final TextView spNumView;
    public final PribenexTopicView imageGroup;

    public MessageSpSubjectViewHolder(@NonNull View view) {
        super(view);
        timeView = view.findViewById(R.id.item_time);
        titleView = view.findViewById(R.id.title);
        subTitleView = view.findViewById(R.id.sub_title);
        spNumView = view.findViewById(R.id.sp_num);
        // The whole row view is passed rather than a child, so the topic view can reach the
        // picture views inside the same row.
        imageGroup = new PribenexTopicView(view);
    }
}
