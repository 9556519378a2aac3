package com.draleren.expressnews.push.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 点赞类消息
 */

public class LikeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses or classes in this package can construct it; it passes no item
     * view.
     */
    protected LikeViewHolder() {
        super(null);
    }
}
