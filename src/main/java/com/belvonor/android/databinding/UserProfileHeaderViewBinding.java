/*
 * Declares the views of the user profile header layout as typed fields, plus a bindable view model
 * slot, on top of ViewDataBinding, which runs data-bound updates. A concrete subclass calls the
 * protected constructor with views that are already found and implements setViewModel. Callers get
 * an instance through the static bind methods, which pass the view and this layout's id to
 * ViewDataBinding and cast the result. All view fields are final and assigned once in the
 * constructor.
 */
package com.belvonor.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mb.library.ui.widget.layout.WrapParentLayout;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserFollowWidget;
import com.draleren.expressnews.local.EndSpanTextView;
import com.draleren.expressnews.user.profile.UserProfileViewModel;

import de.com.belvonor.android.R;

/**
 * Abstract: this type fixes the set of view fields and the bind entry points, while pushing model
 * values into the views is left to a subclass.
 */
public abstract class UserProfileHeaderViewBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView nicknameText;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final UserFollowWidget followWidget;

    @NonNull
    public final FrameLayout coverFrame;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final LinearLayout tagsLayout;

    @NonNull
    public final HorizontalScrollView tagsScroll;

    @NonNull
    public final LinearLayout statsLayout;

    @NonNull
    public final LinearLayout followersLayout;

    @NonNull
    public final LinearLayout followingLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView levelText;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView postCountText;

    @NonNull
    public final TextView fansCountText;

    @NonNull
    public final TextView followCountText;

    @NonNull
    public final TextView likeCountText;

    @NonNull
    public final EndSpanTextView bioText;

    @NonNull
    public final AppCompatTextView locationText;

    @NonNull
    public final AppCompatTextView websiteText;

    @NonNull
    public final AvatarWidget avatarWidget;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final TextView verifiedText;

    @NonNull
    public final WrapParentLayout wrapLayout;

    @NonNull
    public final View bottomDivider;

    @Bindable
    protected UserProfileViewModel viewModel;

    /**
     * The first three arguments go straight to ViewDataBinding: the binding component, the
     * layout's root view and the number of observable local fields the binding tracks. The rest
     * are stored unchanged, in the same order as the fields.
     */
    protected UserProfileHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView nicknameText, AppCompatTextView descriptionText,
            UserFollowWidget followWidget, FrameLayout coverFrame, ImageView backgroundImage,
            ConstraintLayout infoLayout, LinearLayout tagsLayout, HorizontalScrollView tagsScroll,
            LinearLayout statsLayout, LinearLayout followersLayout, LinearLayout followingLayout,
            View divider, AppCompatTextView levelText, View separator, TextView postCountText,
            TextView fansCountText, TextView followCountText, TextView likeCountText,
            EndSpanTextView bioText, AppCompatTextView locationText, AppCompatTextView websiteText,
            AvatarWidget avatarWidget, ImageView badgeImage, TextView verifiedText,
            WrapParentLayout wrapLayout, View bottomDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nicknameText = nicknameText;
        this.descriptionText = descriptionText;
        this.followWidget = followWidget;
        this.coverFrame = coverFrame;
        this.backgroundImage = backgroundImage;
        this.infoLayout = infoLayout;
        this.tagsLayout = tagsLayout;
        this.tagsScroll = tagsScroll;
        this.statsLayout = statsLayout;
        this.followersLayout = followersLayout;
        this.followingLayout = followingLayout;
        this.divider = divider;
        this.levelText = levelText;
        this.separator = separator;
        this.postCountText = postCountText;
        this.fansCountText = fansCountText;
        this.followCountText = followCountText;
        this.likeCountText = likeCountText;
        this.bioText = bioText;
        this.locationText = locationText;
        this.websiteText = websiteText;
        this.avatarWidget = avatarWidget;
        this.badgeImage = badgeImage;
        this.verifiedText = verifiedText;
        this.wrapLayout = wrapLayout;
        this.bottomDivider = bottomDivider;
    }

    /**
     * Abstract, so the subclass decides how a new model, or null to clear it, reaches the views.
     */
    public abstract void setViewModel(@Nullable UserProfileViewModel viewModel);

    /**
     * Convenience form that passes whatever default component DataBindingUtil currently holds.
     */
    public static UserProfileHeaderViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated, so new callers should use the single-argument bind.
     */
    @Deprecated
    public static UserProfileHeaderViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding.bind with this layout's id, which returns the binding for
        // that layout; the cast narrows it to this type.
        return (UserProfileHeaderViewBinding)bind(component, view, R.layout.user_profile_header_view);
    }
}
