package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.util.DeviceUtils;

/** Helpers for the app's article web views: a safe context, and the style and script of an article page. */
public class WebViewUtils {

    private static final String IMAGE_CLICK_JS = "<script type=\"text/javascript\">"
            + "document.addEventListener('click',function(e){var t=e.target;"
            + "if(t&&t.tagName==='IMG'&&window.imageListener){window.imageListener.openImage(t.src);}});"
            + "</script>";

    private WebViewUtils() {
    }

    /**
     * The context a WebView is built with: on Android 5.0/5.1 the system WebView crashes when it is
     * given an activity context with an overridden configuration, so it gets a fresh configuration context.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    /** The default style with the given rules added after it. */
    public static String buildCss(Context context, String css) {
        return getDefaultCss(context) + "<style>" + css + "</style>";
    }

    public static String getDefaultCss(Context context) {
        return DeviceUtils.getDefaultCss(context);
    }

    /** Hands a tapped image's address to the page's "imageListener" bridge. */
    public static String getDefaultJs(Context context) {
        return IMAGE_CLICK_JS;
    }
}
