package shareplatform;

/**
 * One entry of the share panel: its icon, its label and the platform a click shares to.
 */
public class SharePlatformItem {
    public int iconRes;
    public String title;
    public SharePlatform platform;
}
