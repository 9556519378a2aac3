/*
 * Binds a detail page's title bar: a RelativeLayout root holding back, share and message buttons,
 * an action container, and a user's avatar, name and follow widget. inflate() builds the tree from
 * ugc_activity_detail_title_layout, and bind() looks up seven child views by id in a fixed order.
 * Each lookup must succeed before the next runs, and only then is the binding built, so callers
 * never see a binding with a missing view.
 */
package com.belvonor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.mb.library.ui.widget.user.view.UserFollowWidget;

import de.com.belvonor.android.R;

/**
 * Holds the views of the ugc_activity_detail_title_layout title bar: back, the user shown (avatar, name, follow) and the share and message actions.
 */
public final class UgcActivityDetailTitleLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AvatarWidget avatarView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final UserFollowWidget followButton;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final ImageView messageButton;

    @NonNull
    public final LinearLayout actionLayout;

    private UgcActivityDetailTitleLayoutBinding(@NonNull RelativeLayout rootView, @NonNull AvatarWidget avatarView, @NonNull TextView nameText, @NonNull UserFollowWidget followButton, @NonNull ImageView backButton, @NonNull ImageView shareButton, @NonNull ImageView messageButton, @NonNull LinearLayout actionLayout) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.followButton = followButton;
        this.backButton = backButton;
        this.shareButton = shareButton;
        this.messageButton = messageButton;
        this.actionLayout = actionLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UgcActivityDetailTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view the layout's own root. The
        // manual addView that follows needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.ugc_activity_detail_title_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every view under rootView and fails on the first one that is absent.
     */
    @NonNull
    public static UgcActivityDetailTitleLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so a break leaves it naming the absent view for the
        // message after the block.
        missingId: {
            id = R.id.avatar_view;
            // findChildViewById is generic, so the result is cast to AvatarWidget on assignment; a
            // view of another class under this id throws ClassCastException instead of breaking
            // out.
            AvatarWidget avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.follow_button;
            // UserFollowWidget is checked the same way: a wrong class throws ClassCastException,
            // while an absent view breaks out with id set to follow_button.
            UserFollowWidget followButton = ViewBindings.findChildViewById(rootView, id);
            if (followButton == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.share_button;
            ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.message_button;
            ImageView messageButton = ViewBindings.findChildViewById(rootView, id);
            if (messageButton == null) {
                break missingId;
            }

            id = R.id.action_layout;
            // actionLayout is looked up last, so a missing action_layout is reported only when all
            // six earlier views were found.
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound tree's root is not a RelativeLayout.
            return new UgcActivityDetailTitleLayoutBinding((RelativeLayout) rootView, avatarView, nameText, followButton, backButton, shareButton, messageButton, actionLayout);
        }
        // getResourceName gives the package:type/entry form, so a missing share button yields a
        // message ending in id/share_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
