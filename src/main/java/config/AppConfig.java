/*
 * Holds the app's feature and build switches as public static, non-final booleans, so each is one
 * shared value per process that any code can change at run time. Nothing in this class changes
 * them after their initial values. The first group starts on, while the reduced-variant and
 * non-release groups start off. Unless something changes them, every feature switch therefore
 * reads true and every reduction or build flag reads false.
 */
package config;

/**
 * Feature switches of this build of the app. The full app has every feature on; the simple/lite
 * and restricted variants switch parts off, and the build flags mark non-release builds.
 */
public class AppConfig {
    // Features shown in the full app.
    public static boolean ugcEnabled = true;
    public static boolean trendingEnabled = true;
    public static boolean pribeNexEnabled = true;
    public static boolean userSearchEnabled = true;
    public static boolean userProfileEnabled = true;
    public static boolean userClickEnabled = true;
    public static boolean showDisclosure = true;
    public static boolean postEnabled = true;
    public static boolean imageClickEnabled = true;
    public static boolean guideEnabled = true;
    public static boolean featureEnabled = true;
    public static boolean showPost = true;
    public static boolean showMatchTag = true;
    public static boolean showGuide = true;
    public static boolean showFollowButton = true;
    public static boolean rankListEnabled = true;
    public static boolean publishEnabled = true;
    /**
     * postEntryEnabledAlt and postEntryEnabled are separate fields with the same default; turning
     * one off leaves the other on.
     */
    public static boolean postEntryEnabledAlt = true;
    public static boolean postEntryEnabled = true;
    public static boolean editEnabled = true;
    public static boolean disclosureEnabled = true;
    public static boolean composePribeNexEnabled = true;
    /**
     * The compose switches are independent of each other and of articleEnabled and
     * pribeNexEnabled, so each one a reader checks has to be set on its own.
     */
    public static boolean composeEnabledExtra = true;
    public static boolean composeEnabledAlt = true;
    public static boolean composeEnabled = true;
    public static boolean composeDisclosureEnabled = true;
    public static boolean composeArticleEnabled = true;
    public static boolean articleEnabled = true;

    // Reduced variants: simple/lite mode, restricted content, hidden counts and entries.
    public static boolean isSimpleMode = false;
    /**
     * isSimpleMode, simpleMode and liteMode are distinct fields; setting one changes none of the
     * others.
     */
    public static boolean simpleMode = false;
    public static boolean liteMode = false;
    public static boolean restrictedMode = false;
    public static boolean hideCounts = false;
    public static boolean hideComments = false;
    public static boolean hideCommentCount = false;
    public static boolean hideChartEntrance = false;
    public static boolean quickEntranceHidden = false;
    public static boolean rankingHidden = false;
    public static boolean forceDisableComment = false;
    public static boolean disableSkinChange = false;
    public static boolean guideInUgc = false;
    public static boolean dealAndSkuMerged = false;

    // Non-release builds.
    public static boolean isDebug = false;
    /**
     * Each build flag is set on its own; none implies another, and this class never derives one
     * from the others.
     */
    public static boolean isTest = false;
    public static boolean isDevBuild = false;
    public static boolean isStagingBuild = false;
    public static boolean isBetaBuild = false;
}
