package model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.model.share.UserInfo;
import app.post.UserItem;

/**
 * One comment: its text and images, author, the comment it replies to, likes and state. A
 * comment whose state is "user_trash" was deleted by its author.
 */
public class Comment implements Serializable {
    public String id;
    public String msg;
    public List<String> images;
    public UserInfo author;
    /** The comment this one answers, and that comment's id. */
    public Comment replyComment;
    public String replyTo;
    public String state;
    public String source;
    /** Publish time in milliseconds, as text. */
    public String time;
    public int likeNum;
    public int relatedNum;
    public boolean isWinner;
    public boolean best;
    public boolean replyCommentEnableForRoot;
    /** The thread is locked (banned): no replies or other actions. */
    public boolean isLocked;
    private boolean isLike;
    private boolean bought;
    private String tip;
    private List<UserItem> atUsers;

    /** True for a comment that answers no other comment. */
    public boolean isRootComment() {
        return replyComment == null && (TextUtils.isEmpty(replyTo) || "0".equals(replyTo));
    }

    public boolean isDeleted() {
        return "user_trash".equals(state);
    }

    public Comment getReplyComment() {
        return replyComment;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    /** Whether the author bought the deal. */
    public boolean isBought() {
        return bought;
    }

    /** The reward line shown under the comment, if any. */
    public String getTip() {
        return tip;
    }

    /** The users the comment mentions with @. */
    public List<UserItem> getAtUsers() {
        return atUsers;
    }
}
