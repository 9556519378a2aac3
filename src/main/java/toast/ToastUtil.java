/*
 * Shows short toasts. Every public method, whatever its name, ends in showAt, which drops empty
 * text and moves calls from other threads onto the main looper. On the main thread it builds the
 * toast over the application registered with utilcode.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts shown over the application context. Empty texts are not shown; calls from a
 * worker thread are handed to the main thread.
 */
public final class ToastUtil {

    /**
     * Bound to the main looper once, at class load, so showAt can post itself back from any
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(CharSequence text) {
        showAt(text, Gravity.NO_GRAVITY, 0, 0);
    }

    public static void show(CharSequence text, int gravity) {
        showAt(text, gravity, 0, 0);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showTip(CharSequence text) {
        show(text);
    }

    /**
     * Resolves the string through the utilcode application, so that application must already be
     * set; a resource that resolves to empty text shows nothing.
     */
    public static void showRes(int resId) {
        show(Utils.getApp().getString(resId));
    }

    public static void showWithGravity(CharSequence text, int gravity) {
        showAt(text, gravity, 0, 0);
    }

    public static void showAtGravity(CharSequence text, int gravity) {
        showAt(text, gravity, 0, 0);
    }

    public static void showAtPosition(CharSequence text, int gravity, int xOffset, int yOffset) {
        showAt(text, gravity, xOffset, yOffset);
    }

    /**
     * Shows the text at the given gravity and offsets; Gravity.NO_GRAVITY keeps the system place.
     */
    public static void showAt(CharSequence text, int gravity, int xOffset, int yOffset) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread the same call is posted to MAIN and returns at once. The rerun finds
        // the main looper and goes on, so the caller never waits for the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showAt(text, gravity, xOffset, yOffset));
            return;
        }
        Context context = Utils.getApp();
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // With NO_GRAVITY the offsets are ignored and the toast keeps its default place; for
        // example, show(text) always lands there.
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
