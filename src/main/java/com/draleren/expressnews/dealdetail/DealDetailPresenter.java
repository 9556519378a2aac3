package com.draleren.expressnews.dealdetail;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;

import app.route.Navigator;
import app.util.ScreenUtil;
import de.com.belvonor.android.R;

/**
 * Shows a deal's description (HTML, styled with the page's css) in a web view at the head of the
 * detail page. Links in it open through the app's router; a failed load is told to the view.
 */
public class DealDetailPresenter extends DealDetailPresenterBase {
    private final Context context;
    private final View view;
    private final DmWebView webView;
    private String css = "";
    private DealModel deal;

    public DealDetailPresenter(Context context, View view) {
        this.context = context;
        this.view = view;
        webView = new DmWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                loaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return Navigator.openUrl(DealDetailPresenter.this.context, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    DealDetailPresenter.this.view.onRequestFailed(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
    }

    public android.view.View getHeaderView() {
        return webView;
    }

    /** The height the page's title bar covers at the top of the list. */
    public int getTopOffset() {
        return ScreenUtil.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    public void setCss(String css) {
        this.css = css == null ? "" : css;
    }

    /** Shows this deal's description. */
    public void setDeal(DealModel deal) {
        this.deal = deal;
        loadData(deal == null ? "" : deal.desc);
    }

    /** Shows the given HTML, or the deal's description when it is empty. */
    public void loadData(String html) {
        if (TextUtils.isEmpty(html) && deal != null) {
            html = deal.desc;
        }
        if (TextUtils.isEmpty(html)) {
            return;
        }
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>" + css
                + "</style></head><body>" + html + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /** Frees the web view. */
    public void release() {
        webView.destroy();
    }

    @Override
    public void refresh() {
        loaded = false;
        loadData("");
    }
}
