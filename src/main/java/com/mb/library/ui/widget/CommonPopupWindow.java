package com.mb.library.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A drop-down panel of a page (filters, categories): focusable, closed by a tap outside or the
 * back key, over a see-through background.
 */
public class CommonPopupWindow extends PopupWindow {

    public CommonPopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
