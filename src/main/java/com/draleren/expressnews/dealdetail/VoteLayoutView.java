package com.draleren.expressnews.dealdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * The vote block of a detail page: the vote's web page, followed by a divider line. A page is
 * loaded only once per URL, so rebinding the same vote keeps its state.
 */
public class VoteLayoutView extends LinearLayout {

    private final DmWebView webView;
    private final View divider;
    private String loadedUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public VoteLayoutView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new DmWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Shows a divider of the given height (dp) and colour under the vote. */
    public void setDivider(int heightDp, int color) {
        int height = Math.round(heightDp * getResources().getDisplayMetrics().density);
        divider.getLayoutParams().height = height;
        divider.setBackgroundColor(color);
        divider.setVisibility(height > 0 ? VISIBLE : GONE);
        divider.requestLayout();
    }

    public void loadVote(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(loadedUrl)) {
            loadedUrl = url;
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        loadVote(url);
    }
}
