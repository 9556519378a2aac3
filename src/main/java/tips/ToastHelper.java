package tips;

import android.content.Context;
import android.view.Gravity;

import toast.ToastUtil;

/**
 * Toasts of the post and follow flows.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        ToastUtil.show(text);
    }

    /**
     * Shows the string resource resId, or the no-network hint when resId is 0, at the centre,
     * moved by the given offsets (in dp) when centered is 0 and at the bottom otherwise.
     */
    public static void show(Context context, int resId, int centered, int yOffsetDp) {
        if (context == null) {
            return;
        }
        String text = resId != 0 ? context.getString(resId)
                : context.getString(de.com.belvonor.android.R.string.toast_helper_no_network);
        int gravity = centered != 0 ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int yOffset = Math.round(yOffsetDp * context.getResources().getDisplayMetrics().density);
        ToastUtil.showAt(text, gravity, 0, yOffset);
    }
}
