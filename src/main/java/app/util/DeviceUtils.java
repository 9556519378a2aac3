package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/** The device id, and the head of the HTML the app shows deal texts in. */
public class DeviceUtils {
    static final String DEFAULT_CSS = "<style>body{margin:0;padding:0 15px;font-size:15px;line-height:1.6;"
            + "color:#333;word-wrap:break-word;}img{max-width:100%;height:auto;}a{color:#1a73e8;}</style>";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The style of deal texts: page margins, readable type, images no wider than the screen. */
    public static String getDefaultCss(Context context) {
        return DEFAULT_CSS;
    }

    /** The viewport of a phone screen and the default style. */
    public static String getHtmlHead(Context context) {
        return "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1\">"
                + getDefaultCss(context);
    }
}
