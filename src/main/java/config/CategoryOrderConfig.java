package config;

/**
 * Settings handed from the post composer to the photo picker and editor it opens: whether new
 * photos get the watermark. null when no composer has set it.
 */
public class CategoryOrderConfig {
    private static Boolean showWatermark;

    public static void setShowWatermark(Boolean show) {
        showWatermark = show;
    }

    public static Boolean getShowWatermark() {
        return showWatermark;
    }
}
