package com.mb.library.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup holding a content view, over a see-through background (so that outside touches reach
 * it when the caller makes it outside-touchable).
 */
public class AppPopupWindow extends PopupWindow {

    public AppPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
