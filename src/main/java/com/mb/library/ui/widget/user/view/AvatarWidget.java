package com.mb.library.ui.widget.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mb.library.ui.widget.CircleImageView;

import app.model.share.UserInfo;

/**
 * A user's round avatar, with the user's avatar frame drawn over it and a small badge at the
 * bottom right for KOL (featured) users; the badge can be tapped.
 */
public class AvatarWidget extends FrameLayout {

    private final CircleImageView avatarView;
    private final ImageView frameView;
    private final ImageView kolIconView;

    public AvatarWidget(Context context) {
        this(context, null);
    }

    public AvatarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new CircleImageView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setVisibility(GONE);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        kolIconView = new ImageView(context);
        kolIconView.setImageResource(android.R.drawable.star_on);
        kolIconView.setVisibility(GONE);
        int badge = (int) (14 * getResources().getDisplayMetrics().density);
        addView(kolIconView, new LayoutParams(badge, badge, Gravity.BOTTOM | Gravity.END));
    }

    /** Shows the user's avatar (a placeholder for none) and the KOL badge when the user is one. */
    public void setUser(UserInfo user) {
        String url = user != null ? user.getAvatar() : null;
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(avatarView);
            avatarView.setImageResource(android.R.drawable.ic_menu_myplaces);
        } else {
            Glide.with(this).load(url).placeholder(android.R.drawable.ic_menu_myplaces).into(avatarView);
        }
        kolIconView.setVisibility(user != null && user.isKol() ? VISIBLE : GONE);
    }

    /** Shows a content item's author (setUser). */
    public void bindAuthor(UserInfo author) {
        setUser(author);
    }

    /** Draws the avatar frame image of the given address over the avatar (none for empty). */
    public void setFrame(String frameUrl) {
        if (TextUtils.isEmpty(frameUrl)) {
            frameView.setVisibility(GONE);
            Glide.with(this).clear(frameView);
        } else {
            frameView.setVisibility(VISIBLE);
            Glide.with(this).load(frameUrl).into(frameView);
        }
    }

    public void setOnKolIconClickListener(View.OnClickListener listener) {
        kolIconView.setOnClickListener(listener);
    }
}
