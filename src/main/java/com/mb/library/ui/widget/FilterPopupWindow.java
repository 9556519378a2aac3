package com.mb.library.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Drop-down popup of a filter or sort menu; while it shows, the page behind can be dimmed.
 */
public class FilterPopupWindow extends PopupWindow {

    public FilterPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // A background lets taps outside and the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Dims the page by the given amount (0.3 darkens it by 30%, 0 restores it). */
    public void dimBackground(Activity activity, float dimAmount) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f - Math.max(0f, Math.min(1f, dimAmount));
        activity.getWindow().setAttributes(params);
    }

    public void setBackgroundAlpha(Activity activity, float dimAmount) {
        dimBackground(activity, dimAmount);
    }
}
