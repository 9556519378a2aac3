package com.draleren.expressnews.push.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 点赞类消息
 */

public class LikeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses or classes in this package can construct it, with the item
     * view they inflated.
     */
    protected LikeViewHolder(View itemView) {
        super(itemView);
    }
}
