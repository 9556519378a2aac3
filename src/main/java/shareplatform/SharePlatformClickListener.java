package shareplatform;

/**
 * Told which platform the user picked in the share panel.
 */
public interface SharePlatformClickListener {
    void onPlatformClick(SharePlatform platform);
}
