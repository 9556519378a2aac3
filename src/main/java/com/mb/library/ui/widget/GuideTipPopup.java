/*
 * A popup holding one fixed tip text on a translucent background; tapping the tip or anywhere
 * outside closes it. showAt measures the tip and places it so its bottom edge meets the anchor's
 * top.
 */
package com.mb.library.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.com.belvonor.android.R;

/** A one-line guide tip shown above a control (e.g. pointing at the quick-comment button). */
public class GuideTipPopup extends PopupWindow {

    public GuideTipPopup(Context context) {
        super(context);
        TextView tipView = new TextView(context);
        // Converts 8 dp to pixels, and the vertical padding is half of that: at density 2 the
        // sides get 16 px and the top and bottom 8 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(context.getResources().getColor(R.color.bg_comment_input_translucent));
        tipView.setText(R.string.dm_quick_comment_tip);
        tipView.setOnClickListener(v -> dismiss());
        setContentView(tipView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with outside-touchable, a background drawable is what lets taps outside dismiss
        // the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the tip just above anchor, starting at its left edge. */
    public void showAt(View anchor) {
        // An anchor without a window token is not attached to a window, and showing against it
        // would fail, so nothing is shown.
        if (anchor.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        // The tip has not been laid out yet, so it is measured at its natural size to learn its
        // height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Example: an anchor whose top is at y = 600 and a tip 40 px tall puts the tip at y = 560.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
    }
}
