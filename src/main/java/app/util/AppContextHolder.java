package app.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/** The application context, for code that has no context of its own. */
public class AppContextHolder {

    public static Context getContext() {
        return Utils.getApp();
    }
}
