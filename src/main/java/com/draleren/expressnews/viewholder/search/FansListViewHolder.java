/*
 * Inflates a user row of search_fans_list_item and resolves its avatar, name, level, follow widget
 * and divider once. The context constructor inflates the row and delegates to the view
 * constructor, which does the lookups, so a caller with an inflated view can skip inflation.
 */
package com.draleren.expressnews.viewholder.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserFollowWidget;

import de.com.belvonor.android.R;

/** Holder of one user row of a user list (search_fans_list_item): avatar, name, level, follow button. */
public class FansListViewHolder extends RecyclerView.ViewHolder {
    public final AvatarWidget avatarView;
    public final TextView nameView;
    public final TextView levelView;
    public final UserFollowWidget followButton;
    public final View divider;

    public FansListViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.search_fans_list_item, parent, false));
    }

    public FansListViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar);
        nameView = itemView.findViewById(R.id.name);
        levelView = itemView.findViewById(R.id.level);
        // findViewById is generic, so the cast to UserFollowWidget happens at this assignment. A
        // view of another type under follow_button throws ClassCastException here rather than at
        // bind time.
        followButton = itemView.findViewById(R.id.follow_button);
        divider = itemView.findViewById(R.id.divider);
    }
}
