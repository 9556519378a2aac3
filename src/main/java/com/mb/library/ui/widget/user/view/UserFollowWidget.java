package com.mb.library.ui.widget.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.model.share.UserInfo;

import de.com.belvonor.android.R;

/**
 * Follow button of a user: "+ Follow" or "Following" by whether the signed-in user follows them.
 * The host sets the click listener that does the (un)follow and binds the user again after.
 */
public class UserFollowWidget extends AppCompatTextView {

    public UserFollowWidget(Context context) {
        this(context, null);
    }

    public UserFollowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows a follow state without a user: hidden unless visible, disabled while loading, and
     * faded in when animate.
     */
    public void setFollowState(boolean visible, boolean loading, boolean followed, boolean animate) {
        setVisibility(visible ? VISIBLE : GONE);
        setEnabled(!loading);
        setSelected(followed);
        setText(followed ? R.string.core_ui_b_following : R.string.core_ui_b_follow);
        if (visible && animate) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
    }

    /**
     * Shows the follow state of the user; with no user the button hides. A followed user keeps
     * the button (as "Following") only when showWhenFollowed is true.
     */
    public void bindUser(UserInfo user, boolean showWhenFollowed) {
        if (user == null || (user.getIsFollowed() && !showWhenFollowed)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setEnabled(true);
        setSelected(user.getIsFollowed());
        setText(user.getIsFollowed() ? R.string.core_ui_b_following : R.string.core_ui_b_follow);
    }
}
