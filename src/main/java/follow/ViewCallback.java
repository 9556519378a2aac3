package follow;

/**
 * Told when a view has changed what it shows, e.g. after a follow or unfollow.
 */
public interface ViewCallback {
    void onChanged();
}
