package web;

import java.util.LinkedHashMap;
import java.util.Map;

import utils.AppEnv;

/** The settings an app web page reads (platform, version, language), taken from the app's environment. */
public class WebSettingsBuilder {
    private final Map<String, Object> settings = new LinkedHashMap<>();

    public WebSettingsBuilder(AppEnv env) {
        settings.put("platform", env.getPlatform());
        settings.put("version", env.getVersionName());
        settings.put("versionCode", env.getVersionCode());
        settings.put("lang", env.getLanguage());
        settings.put("protocol", "1.1.34");
    }

    public Map<String, Object> getSettings() {
        return new LinkedHashMap<>(settings);
    }
}
