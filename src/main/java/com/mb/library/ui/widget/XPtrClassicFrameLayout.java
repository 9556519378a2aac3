package com.mb.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** The app's pull-to-refresh container (Ultra Pull-To-Refresh's classic header). */
public class XPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public XPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public XPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Ends the refresh in progress (the header slides back). */
    public void finishRefresh() {
        refreshComplete();
    }

    /** True: a sideways drag inside (a pager, a carousel) does not pull the header. */
    public void setDisableHorizontalMove(boolean disable) {
        disableWhenHorizontalMove(disable);
    }
}
