/*
 * Inflates a reply row and resolves each child view once, so an adapter binding replies can fill
 * author, time, likes, text and pictures straight from these fields. The constructors chain: the
 * context one only inflates comment_related_item, and the view one does every lookup. A caller
 * that already holds an inflated view can therefore skip inflation and reuse the same lookups.
 */
package com.draleren.expressnews.viewholder.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.view.UgcEditText;

import de.com.belvonor.android.R;

/** Holder of a reply row under a top comment (comment_related_item). */
public class CmtRelatedViewHolder extends RecyclerView.ViewHolder {
    public final View headerLine;
    public final View userInfoLayout;
    public final CommentAvatarView userInfoView;
    public final TextView userName;
    public final TextView rewardTip;
    public final View authorTag;
    public final View dotView;
    public final TextView sourceTime;
    public final View likeIcon;
    public final TextView likeCount;
    public final View replyButton;
    public final UgcEditText content;
    public final View imageLayout;
    /**
     * Kept in the fixed order image_1, image_2, image_3, so the picture at index i of a reply maps
     * to imageViews[i], and a reply has three slots at most.
     */
    public final ImageView[] imageViews;
    public final View bottomLine;

    public CmtRelatedViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.comment_related_item, parent, false));
    }

    public CmtRelatedViewHolder(@NonNull View itemView) {
        super(itemView);
        headerLine = itemView.findViewById(R.id.header_line);
        userInfoLayout = itemView.findViewById(R.id.user_info_layout);
        userInfoView = itemView.findViewById(R.id.user_info_view);
        userName = itemView.findViewById(R.id.user_name);
        rewardTip = itemView.findViewById(R.id.reward_tip);
        authorTag = itemView.findViewById(R.id.author_tag);
        dotView = itemView.findViewById(R.id.dot_view);
        sourceTime = itemView.findViewById(R.id.source_time);
        likeIcon = itemView.findViewById(R.id.like_icon);
        likeCount = itemView.findViewById(R.id.like_count);
        replyButton = itemView.findViewById(R.id.reply_button);
        content = itemView.findViewById(R.id.content);
        imageLayout = itemView.findViewById(R.id.image_layout);
        // The array always has three entries, but an entry is null if comment_related_item lacks
        // that id, since findViewById returns null for an absent id.
        imageViews = new ImageView[]{itemView.findViewById(R.id.image_1), itemView.findViewById(R.id.image_2),
                itemView.findViewById(R.id.image_3)};
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }
}
