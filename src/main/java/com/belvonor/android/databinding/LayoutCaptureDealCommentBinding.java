/*
 * Gives typed access to the views of layout_capture_deal_comment. The inflate methods create the
 * layout and pass its root to bind, which looks up each required child by id and only then calls
 * the private constructor. An instance therefore exists only when all eleven child views were
 * found. The root LinearLayout is kept twice, as the private rootView returned by getRoot and as
 * the public llRoot, and every field is final.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draleren.expressnews.pribenex.view.UgcEditText;
import com.draleren.expressnews.viewholder.comment.CommentAvatarView;

import de.com.belvonor.android.R;

/**
 * Holds the views of the layout_capture_deal_comment layout: the share card of a deal comment (deal picture, commenter, comment, the deal and its QR code).
 */
public final class LayoutCaptureDealCommentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView: bind takes it from the root itself instead of searching for it.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final ImageView ivDealPic;

    /**
     * The lookup is generic, so a view of another class under this id or the UgcEditText ids fails
     * with ClassCastException in bind.
     */
    @NonNull
    public final CommentAvatarView ivUserIcon;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final LinearLayout llDegree;

    @NonNull
    public final TextView tvDegree;

    @NonNull
    public final UgcEditText uetContent;

    @NonNull
    public final UgcEditText uetOriginalContent;

    @NonNull
    public final TextView tvPraiseNum;

    @NonNull
    public final TextView tvDealTitle;

    @NonNull
    public final TextView tvDealPrice;

    @NonNull
    public final ImageView ivQrCode;

    private LayoutCaptureDealCommentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot, @NonNull ImageView ivDealPic, @NonNull CommentAvatarView ivUserIcon, @NonNull TextView tvUserName, @NonNull LinearLayout llDegree, @NonNull TextView tvDegree, @NonNull UgcEditText uetContent, @NonNull UgcEditText uetOriginalContent, @NonNull TextView tvPraiseNum, @NonNull TextView tvDealTitle, @NonNull TextView tvDealPrice, @NonNull ImageView ivQrCode) {
        this.rootView = rootView;
        this.llRoot = llRoot;
        this.ivDealPic = ivDealPic;
        this.ivUserIcon = ivUserIcon;
        this.tvUserName = tvUserName;
        this.llDegree = llDegree;
        this.tvDegree = tvDegree;
        this.uetContent = uetContent;
        this.uetOriginalContent = uetOriginalContent;
        this.tvPraiseNum = tvPraiseNum;
        this.tvDealTitle = tvDealTitle;
        this.tvDealPrice = tvDealPrice;
        this.ivQrCode = ivQrCode;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCaptureDealCommentBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attaching; the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCaptureDealCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the view afterwards, so bind receives
        // the inflated root rather than the parent. parent must be non-null when attachToParent is
        // true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_capture_deal_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static LayoutCaptureDealCommentBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup so that, after a break, it still names the view that
        // was missing.
        int id;
        missingId: {
            // findChildViewById searches only the root's descendants, never the root itself, so
            // the root is cast directly. A root that is not a LinearLayout throws
            // ClassCastException here, before any lookup.
            LinearLayout llRoot = (LinearLayout) rootView;

            id = R.id.iv_deal_pic;
            ImageView ivDealPic = ViewBindings.findChildViewById(rootView, id);
            if (ivDealPic == null) {
                break missingId;
            }

            id = R.id.iv_user_icon;
            CommentAvatarView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUserIcon == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.ll_degree;
            LinearLayout llDegree = ViewBindings.findChildViewById(rootView, id);
            if (llDegree == null) {
                break missingId;
            }

            id = R.id.tv_degree;
            TextView tvDegree = ViewBindings.findChildViewById(rootView, id);
            if (tvDegree == null) {
                break missingId;
            }

            id = R.id.uet_content;
            UgcEditText uetContent = ViewBindings.findChildViewById(rootView, id);
            if (uetContent == null) {
                break missingId;
            }

            id = R.id.uet_original_content;
            UgcEditText uetOriginalContent = ViewBindings.findChildViewById(rootView, id);
            if (uetOriginalContent == null) {
                break missingId;
            }

            id = R.id.tv_praise_num;
            TextView tvPraiseNum = ViewBindings.findChildViewById(rootView, id);
            if (tvPraiseNum == null) {
                break missingId;
            }

            id = R.id.tv_deal_title;
            TextView tvDealTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDealTitle == null) {
                break missingId;
            }

            id = R.id.tv_deal_price;
            TextView tvDealPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvDealPrice == null) {
                break missingId;
            }

            // Lookups run in layout order. If several views are missing, the message names the
            // first in this sequence, e.g. tv_degree over iv_qr_code.
            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            return new LayoutCaptureDealCommentBinding((LinearLayout) rootView, llRoot, ivDealPic, ivUserIcon, tvUserName, llDegree, tvDegree, uetContent, uetOriginalContent, tvPraiseNum, tvDealTitle, tvDealPrice, ivQrCode);
        }
        // getResourceName turns the int id into its full name in the form package:type/entry, so
        // the message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
