package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lets a screen draw under the status bar: translucent, or fully transparent. */
public class WindowUtils {

    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity);
    }

    /** A transparent status bar over the content, with the content laid out beneath it. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void applyImmersiveMode(Activity activity) {
        setTransparentStatusBar(activity);
    }
}
