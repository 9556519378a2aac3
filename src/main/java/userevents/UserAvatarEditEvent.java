package userevents;

/** The user with this id asked to change their avatar from their profile header. */
public class UserAvatarEditEvent {
    private final String userId;

    public UserAvatarEditEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
