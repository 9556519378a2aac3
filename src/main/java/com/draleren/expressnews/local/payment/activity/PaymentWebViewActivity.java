/*
 * Hosts a payment page in a WebView and reports to the caller whether the flow reached a
 * completion URL. onCreate reads the url, returnUrl and title extras and calls initViews, which
 * sets up the title bar, pull-to-refresh frame and WebView clients, then calls configureWebView to
 * apply settings and load the page. shouldOverrideUrlLoading records each navigated URL in
 * pageUrl. Back press, slide-back and the app's own scheme all go through setReturnResult, which
 * turns that URL into either RESULT_OK carrying returnUrl or RESULT_CANCELED.
 */
package com.draleren.expressnews.local.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.dealdetail.DmWebView;

import de.com.belvonor.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import refresh.RefreshHandler;

public class PaymentWebViewActivity extends SlideBackAppCompatActivity {

    private String pageTitle = "";
    /**
     * Starts as the url extra and is replaced on every navigation passed through
     * shouldOverrideUrlLoading; setReturnResult checks it. For example, a last navigation to the
     * completion prefix followed by back gives RESULT_OK.
     */
    private String pageUrl = "";
    private PtrFrameLayout refreshLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private DmWebView webView;
    /**
     * Passed back unchanged as the data of the result intent.
     */
    private String returnUrl;
    private boolean redirecting = false;
    /**
     * Latest 0 to 100 value from the chrome client, read in shouldOverrideUrlLoading.
     */
    private int loadProgress;

    /**
     * RESULT_OK is set only for the Stripe completion prefix or any "belvonor:" URL. The returned
     * data is returnUrl, not the page URL. A null URL gives RESULT_CANCELED.
     */
    private void setReturnResult(String pageUrl) {
        if (pageUrl != null && (pageUrl.startsWith("https://hooks.stripe.com/redirect/complete/") || pageUrl.startsWith("belvonor:"))) {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.setData(Uri.parse(returnUrl));
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Called at the end of initViews after both clients are attached, so the first load's
     * callbacks reach them. Cookies are synced before the load. Any exception is printed and
     * swallowed, which leaves the page unloaded.
     */
    private void configureWebView() {
        try {
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setAllowFileAccess(true);
            settings.setPluginState(WebSettings.PluginState.ON);

            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();

            webView.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult(String pageUrl) {
        setReturnResult(pageUrl);
        finish();
    }

    @Override
    public void onSlideBackFinish() {
        // The result is set before the base class finishes, so swiping away reports the same
        // result as pressing back.
        setReturnResult(pageUrl);
        super.onSlideBackFinish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {

        findViewById(R.id.back_btn).setOnClickListener(backClickListener);

        titleView = (TextView) findViewById(androidx.media.R.id.title);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrclassic_fram);
        refreshLayout.autoRefresh(true);

        titleView.setText(pageTitle);

        progressBar = (ProgressBar) findViewById(R.id.loadbar);
        webView = (DmWebView) findViewById(R.id.webview);
        webView.requestFocusFromTouch();
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                // Closes the refresh header once the page has loaded.
                refreshLayout.refreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app scheme is caught before WebView tries to load it. It matches
                // "belvonor:", so the result is RESULT_OK.
                if (url.startsWith("belvonor://alipay")) {
                    finishWithResult(url);
                    return true;
                }
                if (redirecting && loadProgress == 100) {
                    redirecting = false;
                }
                pageUrl = url;
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -100);
                // Returning the default lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                loadProgress = progress;
                // At 100 the bar is reset to 0, so a finished load shows an empty bar.
                if (progress == 100) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Unlike the client callbacks, this one sets the title even when it is empty.
                titleView.setText(title);
            }



        });

        configureWebView();

        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                webView.loadUrl(pageUrl);
                // Reloads the current pageUrl and closes the header after 800 ms, whether or not
                // the page has finished.
                frame.postDelayed(() -> finishRefresh(), 800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a user pull never starts a refresh, so only refreshes
                // started from code reach onRefreshBegin.
                return false;
            }

            private void finishRefresh() {
                refreshLayout.refreshComplete();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // WebView history is unwound first; the result is set only when the activity is actually
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setReturnResult(pageUrl);
            super.onBackPressed();
        }

    }

    private final View.OnClickListener backClickListener = (View v) ->
            onBackClick(v);

    private void onBackClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onLeftTitleClick(View target) {
        // Only steps back in the page history; it never closes the activity or sets a result.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onReload() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_webview_layout);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
        returnUrl = intent.getStringExtra("returnUrl");
        pageTitle = intent.getStringExtra("title");

        // An empty or missing title shows the loading text until a page title arrives.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "加载中...";
        }

        // Called directly after setContentView, because initViews looks up views from that layout.
        initViews();

    }
}
