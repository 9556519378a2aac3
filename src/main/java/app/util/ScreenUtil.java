package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen sizes and units, and whether a screen can draw under a translucent status bar (Android
 * 4.4 and later), which all the immersive checks of the screens ask.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** dp in pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }

    /** A tablet: the smallest screen width is 600dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A large phone or bigger: the smallest screen width is 400dp or more. */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 400;
    }

    /** A display cutout (notch) on the activity's window, Android 9 and later. */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Popups may lay out over the status bar before Android 7, where the window allows it. */
    public static boolean shouldLayoutInScreen(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /** Whether the screen can draw under a translucent status bar (Android 4.4 and later). */
    public static boolean isImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isImmersiveEnabled(Context context) {
        return isImmersive(context);
    }

    public static boolean isImmersiveMode(Context context) {
        return isImmersive(context);
    }

    public static boolean isImmersiveSupported(Context context) {
        return isImmersive(context);
    }

    public static boolean isImmersiveStatusBar(Context context) {
        return isImmersive(context);
    }

    public static boolean isImmersiveStatusBarSupported(Context context) {
        return isImmersive(context);
    }

    public static boolean hasImmersiveStatusBar(Context context) {
        return isImmersive(context);
    }

    public static boolean supportsImmersive(Context context) {
        return isImmersive(context);
    }

    public static boolean supportsImmersiveStatusBar(Context context) {
        return isImmersive(context);
    }

    public static boolean canDrawBehindStatusBar(Context context) {
        return isImmersive(context);
    }

    public static boolean isTranslucentStatus(Context context) {
        return isImmersive(context);
    }

    public static boolean isTranslucentStatusBar(Context context) {
        return isImmersive(context);
    }

    public static boolean isStatusBarTranslucent(Context context) {
        return isImmersive(context);
    }

    public static boolean isTranslucentStatusEnabled(Context context) {
        return isImmersive(context);
    }

    public static boolean isTranslucentStatusSupported(Context context) {
        return isImmersive(context);
    }

    public static boolean isTranslucentSupported(Context context) {
        return isImmersive(context);
    }

    public static boolean supportsTranslucentStatus(Context context) {
        return isImmersive(context);
    }

    public static boolean supportsTranslucentStatusBar(Context context) {
        return isImmersive(context);
    }
}
