package com.draleren.expressnews.push.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Protected, so only subclasses or classes in this package can construct it, with the item
 * view they inflated.
 */
public class FollowedViewHolder extends RecyclerView.ViewHolder {

    protected FollowedViewHolder(View itemView) {
        super(itemView);
    }
}
