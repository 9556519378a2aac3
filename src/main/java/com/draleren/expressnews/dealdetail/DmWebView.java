package com.draleren.expressnews.dealdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view for pages shown inside its screens; each screen sets up its own settings,
 * clients and JavaScript bridges.
 */
public class DmWebView extends WebView {

    public DmWebView(Context context) {
        super(context);
    }

    public DmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
