/*
 * Vibrates once for millis, choosing the platform call by API level.
 */
package uicommon;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** A short vibration as touch feedback. */
public final class VibrateUtil {

    private VibrateUtil() {
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns quietly when the service is missing or the device has no vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From Android O, a one-shot VibrationEffect at default amplitude replaces the older
        // vibrate(long).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
