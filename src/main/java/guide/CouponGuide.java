package guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The one-time hint bubble under the coupon button of the web page: it tells the user that the
 * page has discount codes. A tap on the bubble closes it.
 */
public class CouponGuide {
    private Activity activity;
    private PopupWindow popupWindow;

    public CouponGuide(Activity activity) {
        this.activity = activity;
    }

    /** Shows the bubble right below anchor, unless the page is closing or it is already shown. */
    public void show(View anchor) {
        if (activity == null || activity.isFinishing() || anchor == null || isVisible()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        TextView text = new TextView(activity);
        text.setText("点击这里查看折扣码 / Tap for coupon codes");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = Math.round(8 * density);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(4 * density);
        text.setBackground(background);
        text.setOnClickListener(v -> dismiss());

        popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isVisible() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Closes the bubble and lets go of the page. */
    public void release() {
        dismiss();
        popupWindow = null;
        activity = null;
    }
}
