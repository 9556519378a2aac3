package utils;

import android.content.Context;

import com.draleren.expressnews.more.set.SettingsUtil;

/** Whether the app shows its ads to this user. */
public class AdUtils {

    private AdUtils() {
    }

    /** Ads are hidden for an ad-free user and where the guide page's ads are switched off. */
    public static boolean isAdHidden(Context context) {
        return SettingsUtil.isAdFree() || SettingsUtil.isGuideDetailGoogleAdDisabled();
    }
}
