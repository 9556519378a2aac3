package com.draleren.expressnews.push.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Protected, so only subclasses or classes in this package can construct it; it passes no item
 * view.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {

    protected CommentViewHolder() {
        super(null);
    }
}
