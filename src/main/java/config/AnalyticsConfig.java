package config;

import com.draleren.expressnews.more.set.SettingsUtil;

import app.util.AppContextHolder;

/** Whether analytics events are sent: unless the server switched tracking off. */
public class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    public static boolean isEnabled() {
        return AppContextHolder.getContext() != null && !SettingsUtil.isTrackingDisabled(AppContextHolder.getContext());
    }
}
