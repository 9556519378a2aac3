package util;

import android.content.Context;

import app.util.AppVariant;
import config.AppConfig;

/**
 * Which sections of the me tab and profiles this build offers: local services (and their
 * recommended dishes), the reward mall and product public tests belong to the main package only;
 * disclosures and drafts follow the build's feature switches.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean hasLocalFeature(Context context) {
        return context != null && AppVariant.isMainPackage(context) && !AppConfig.isSimpleMode;
    }

    public static boolean hasDealFeature(Context context) {
        return AppConfig.showDisclosure;
    }

    public static boolean hasRewardMall(Context context) {
        return context != null && AppVariant.isMainPackage(context);
    }

    public static boolean hasPublicTest(Context context) {
        return context != null && AppVariant.isMainPackage(context);
    }

    public static boolean hasDraftBox(Context context) {
        return AppConfig.composeEnabled;
    }
}
