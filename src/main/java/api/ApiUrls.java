package api;

import android.content.Context;
import android.text.TextUtils;

import app.util.DeviceUtils;

/**
 * Where the API server is: the host of the current environment (App.buildType), or apiDomain when a
 * custom address is set in the settings.
 */
public class ApiUrls {
    /** Server environments; stored by ordinal in the settings, so the order stays. */
    public enum EnvMode {
        RELEASE("api.bargains.example"),
        TEST("api2.bargains.example"),
        DEV("api.dev.bargains.example"),
        CUSTOM("");

        private final String host;

        EnvMode(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }

    /** A custom API address from the settings ("http://host:port"); empty for the environment's own. */
    public static String apiDomain = "";

    private static EnvMode envMode = EnvMode.RELEASE;

    public static void setEnvMode(EnvMode mode) {
        envMode = mode == null ? EnvMode.RELEASE : mode;
    }

    /** The base URL of every API request, without a trailing slash. */
    public static String getBaseUrl() {
        if (!TextUtils.isEmpty(apiDomain)) {
            return trimSlash(apiDomain);
        }
        return getApiUrl(true);
    }

    /** The environment's API address, over https or plain http. */
    public static String getApiUrl(boolean secure) {
        EnvMode mode = envMode == EnvMode.CUSTOM ? EnvMode.RELEASE : envMode;
        return (secure ? "https://" : "http://") + mode.getHost();
    }

    /** The base URL followed by path. */
    public static String getUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return getBaseUrl();
        }
        return getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * Whether host is one of the app's own web hosts: the site's domain (the release API host without
     * its first label, e.g. m.bargains.example) or the host of a custom API address.
     */
    public static boolean isAppHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String releaseHost = EnvMode.RELEASE.getHost();
        String siteDomain = releaseHost.substring(releaseHost.indexOf('.') + 1);
        if (host.equalsIgnoreCase(siteDomain) || host.toLowerCase().endsWith("." + siteDomain)) {
            return true;
        }
        return !TextUtils.isEmpty(apiDomain) && host.equalsIgnoreCase(android.net.Uri.parse(apiDomain).getHost());
    }

    /** The style sheet of the HTML texts the server sends (deal and event details). */
    public static String getHtmlCss(Context context) {
        return DeviceUtils.getDefaultCss(context);
    }

    /**
     * The server environment as told to other apps (the WeChat mini program): the environment's name
     * for the app's own hosts, else the custom API address.
     */
    public static String getEnv() {
        String baseUrl = getBaseUrl();
        String host = android.net.Uri.parse(baseUrl).getHost();
        for (EnvMode mode : EnvMode.values()) {
            if (mode != EnvMode.CUSTOM && mode.getHost().equalsIgnoreCase(host)) {
                return mode.name().toLowerCase();
            }
        }
        return baseUrl;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
