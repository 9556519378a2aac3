package app.util;

import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

/** Whether a loaded article can be shown: it exists and has an id. */
public final class ContentValidator {

    private ContentValidator() {
    }

    public static boolean isValid(GaldaTixItem item) {
        return item != null && !TextUtils.isEmpty(item.getId());
    }
}
