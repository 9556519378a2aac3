package app.api;

import android.net.Uri;

/**
 * The server environment the app talks to, as told to other apps (the WeChat mini program):
 * the environment's name for the app's own hosts, else the custom API address.
 */
public class ApiUrls {

    public static String getEnv() {
        String baseUrl = api.ApiUrls.getBaseUrl();
        String host = Uri.parse(baseUrl).getHost();
        for (api.ApiUrls.EnvMode mode : api.ApiUrls.EnvMode.values()) {
            if (mode != api.ApiUrls.EnvMode.CUSTOM && mode.getHost().equalsIgnoreCase(host)) {
                return mode.name().toLowerCase();
            }
        }
        return baseUrl;
    }
}
