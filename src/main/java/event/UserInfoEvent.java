package event;

import app.model.share.UserInfo;

/** The signed-in user's info changed (login, profile update); userInfo is null when not given. */
public class UserInfoEvent {
    private final UserInfo userInfo;

    public UserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
