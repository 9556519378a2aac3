package userevents;

/** The current user's profile background was changed to this image. */
public class UserBackgroundEvent {
    private final String imageUrl;

    public UserBackgroundEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
