/*
 * Inflates a top comment row and resolves its child views once, so that a binder can fill every
 * part of the row from fields instead of repeated lookups. The context constructor inflates
 * comment_item and passes the view and the detailPage flag to the view constructor. That
 * constructor does all the lookups, so a subclass that inflates its own view can call it directly.
 * Every field is final except commentOrder, which a caller can replace after construction.
 */
package com.draleren.expressnews.viewholder.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.view.UgcEditText;

import de.com.belvonor.android.R;

/**
 * Holder of a top comment row (comment_item): author, tags, text, images, likes, the attached
 * product and the sort toggle. The row's header (header_layout) is a stub that subclasses inflate.
 */
public class CmtViewHolder extends RecyclerView.ViewHolder {
    public final View userInfoLayout;
    public final CommentAvatarView userInfoView;
    public final TextView userName;
    public final View userClickArea;
    public final TextView rewardTip;
    public final View authorTag;
    public final View dotView;
    public final View boughtTag;
    public final View bestTag;
    public final TextView medalTag;
    public final TextView sourceTime;
    public final View likeIcon;
    public final TextView likeCount;
    public final View replyButton;
    public final View contentLayout;
    public final UgcEditText content;
    public final View imageLayout;
    /**
     * Index i of a comment's pictures maps to imageViews[i], so three pictures fill the row.
     */
    public final ImageView[] imageViews;
    /** The sort toggle; a detail-page header puts its own in its place. */
    public AppCompatCheckedTextView commentOrder;
    public final View productLayout;
    public final TextView productTitle;
    public final TextView productPrice;
    public final View bottomLine;

    public CmtViewHolder(Context context, ViewGroup parent, boolean detailPage) {
        this(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false), detailPage);
    }

    /**
     * The lookups run once here. A view that is added to the row later, for example by inflating
     * the header stub, is not among these fields unless a caller assigns it.
     */
    public CmtViewHolder(@NonNull View itemView, boolean detailPage) {
        super(itemView);
        userInfoLayout = itemView.findViewById(R.id.user_info_layout);
        userInfoView = itemView.findViewById(R.id.user_info_view);
        userName = itemView.findViewById(R.id.user_name);
        userClickArea = itemView.findViewById(R.id.user_click_area);
        rewardTip = itemView.findViewById(R.id.reward_tip);
        authorTag = itemView.findViewById(R.id.author_tag);
        dotView = itemView.findViewById(R.id.dot_view);
        boughtTag = itemView.findViewById(R.id.bought_tag);
        bestTag = itemView.findViewById(R.id.best_tag);
        medalTag = itemView.findViewById(R.id.medal_tag);
        sourceTime = itemView.findViewById(R.id.source_time);
        likeIcon = itemView.findViewById(R.id.like_icon);
        likeCount = itemView.findViewById(R.id.like_count);
        replyButton = itemView.findViewById(R.id.reply_button);
        contentLayout = itemView.findViewById(R.id.content_layout);
        content = itemView.findViewById(R.id.content);
        imageLayout = itemView.findViewById(R.id.image_layout);
        imageViews = new ImageView[]{itemView.findViewById(R.id.image_1), itemView.findViewById(R.id.image_2),
                itemView.findViewById(R.id.image_3)};
        // This is the only field assigned here that can be reassigned later. If comment_item lacks
        // comment_order, it stays null until another toggle is assigned.
        commentOrder = itemView.findViewById(R.id.comment_order);
        productLayout = itemView.findViewById(R.id.product_layout);
        productTitle = itemView.findViewById(R.id.product_title);
        productPrice = itemView.findViewById(R.id.product_price);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }
}
