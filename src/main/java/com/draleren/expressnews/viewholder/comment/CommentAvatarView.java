package com.draleren.expressnews.viewholder.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.mb.library.ui.widget.user.view.AvatarWidget;

import app.model.share.UserInfo;

/** The avatar of a comment's author; a prize winner's avatar is shown selected. */
public class CommentAvatarView extends AvatarWidget {

    public CommentAvatarView(Context context) {
        super(context);
    }

    public CommentAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserInfo(UserInfo user, boolean winner) {
        setUser(user);
        setSelected(winner);
    }
}
