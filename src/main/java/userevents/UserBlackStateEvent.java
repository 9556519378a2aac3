package userevents;

import app.model.share.UserInfo;

/**
 * Posted on the app's event bus when the current user blocks or unblocks another user.
 */
public class UserBlackStateEvent {

    private final String userId;
    private final boolean black;
    private final UserInfo user;

    public UserBlackStateEvent(String userId, boolean black, UserInfo user) {
        this.userId = userId;
        this.black = black;
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isBlack() {
        return black;
    }

    public UserInfo getUser() {
        return user;
    }
}
