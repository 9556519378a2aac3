package notice;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/** Readies the toasts of the app (toast.ToastUtil) with the application context. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void init(Context context) {
        Utils.init((android.app.Application) context.getApplicationContext());
    }
}
