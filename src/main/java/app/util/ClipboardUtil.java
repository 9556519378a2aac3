/*
 * Copies plain text to the system clipboard and can show a toast afterwards.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.draleren.expressnews.kotlin.utils.LogUtils;

import toast.ToastUtil;
public class ClipboardUtil {

    /**
     * @param context   上下文
     * @param text      文字
     */
    public static void copyText(Context context,String text, String tip) {
        copyTextWithTip(context,null,text,tip);
    }

    /**
     * Puts the text in a plain-text clip under the given label, which copyText leaves null. The
     * tip toast shows only when the clipboard service exists and the tip is not empty. Any
     * exception is caught and logged, so callers never see a failure.
     */
    public static void copyTextWithTip(Context context, String clipDataLabel,String text, String tip) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText(clipDataLabel,text));
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.show(tip);
                }
            }
        } catch (Exception e) {
            LogUtils.d("copyText: copy error. exception = \n" + e.getMessage(),ClipboardUtil.class.getSimpleName());
        }
    }

}
