package app.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/** Short messages, and the contact actions that end in one: call, WeChat, e-mail. */
public class ToastUtils {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Picks one of several phone numbers. */
    public interface OnPhoneSelectedListener {
        void onPhoneSelected(int index, Object phone);
    }

    public static void show(Context context, String text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the dialer with the number. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            show(context, "无法拨打电话", Toast.LENGTH_SHORT);
        }
    }

    /** A list of the numbers; picking one hands it (and its index) to the listener. */
    public static void showPhoneDialog(Context context, View anchor, String[] phones, OnPhoneSelectedListener listener) {
        new AlertDialog.Builder(context)
                .setItems(phones, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPhoneSelected(which, phones[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Opens WeChat, or says that it is not installed. */
    public static void openWechat(Context context, int flags) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            show(context, "未安装微信", Toast.LENGTH_SHORT);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        context.startActivity(intent);
    }

    /** Copies the WeChat id for the user to add in WeChat, and opens WeChat. */
    public static void copyWechat(Context context, String wechatId, String dealId, String trackInfo) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechatId));
        }
        show(context, "微信号已复制", Toast.LENGTH_SHORT);
        openWechat(context, 0);
    }

    /** Opens a mail app with the address filled in. */
    public static void sendEmail(Context context, String address, int flags) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            show(context, "未找到邮件应用", Toast.LENGTH_SHORT);
        }
    }
}
