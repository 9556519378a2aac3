package userevents;

import app.model.share.UserInfo;

/**
 * Posted on the app's event bus when the current user follows or unfollows another user, so
 * every screen showing that user updates its follow state.
 */
public class UserFollowEvent {

    private final String userId;
    private final boolean followed;
    private final boolean showToast;
    private final UserInfo user;

    public UserFollowEvent(String userId, boolean followed, boolean showToast, UserInfo user) {
        this.userId = userId;
        this.followed = followed;
        this.showToast = showToast;
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Whether the receiving screen confirms the change with a toast. */
    public boolean shouldShowToast() {
        return showToast;
    }

    public UserInfo getUser() {
        return user;
    }
}
