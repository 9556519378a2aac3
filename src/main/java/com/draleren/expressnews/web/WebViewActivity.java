package com.draleren.expressnews.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.dealdetail.DmWebView;
import com.draleren.expressnews.more.set.SettingsUtil;

import ads.AdIdHelper;
import device.DeviceInfo;
import appinfo.PackageUtil;
import de.com.belvonor.android.R;
import guide.CouponGuide;
import api.ApiUrls;
import device.DeviceUtil;
import core.Logger;
import app.route.Navigator;
import app.dealdetail.CouponPopup;
import refresh.RefreshHandler;
import app.feed.Scheme;
import ssl.SslErrorDialog;
import app.net.UrlUtils;
import account.UserSession;
import app.util.AppVariant;
import app.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Set;

public class WebViewActivity extends SlideBackAppCompatActivity {
    private DmWebView webView;
    private RelativeLayout topLayout;
    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private RelativeLayout newsDiscountLayout;
    private TextView newsDiscountText;
    private ImageView newsDiscountIcon;
    private PtrFrameLayout ptrFrame;
    /**
     * Created only on the first ever screen that has coupons, and shown once when the window gains
     * focus.
     */
    private CouponGuide couponGuide = null;
    /**
     * Rewritten in onCreate with extra query parameters; the same value is reloaded by the refresh
     * handler.
     */
    private String url = "";
    private String title = "";
    /**
     * Coupon data passed in the intent; the coupon button is shown only when it contains
     * "coupon_code".
     */
    private String coupons;
    private String rightText;
    private CouponPopup newsDiscountPopup = null;
    /**
     * Cleared once the guide has been shown or dismissed, so later focus changes don't show it
     * again.
     */
    boolean canShowCouponGuide = true;
    /**
     * Cleared once a link is followed after a page has reported 100 percent progress.
     */
    boolean firstLoad = true;
    /**
     * Last progress value reported by the chrome client, from 0 to 100.
     */
    int progress;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is needed because the guide anchors to newsDiscountLayout, which must be laid out
        // before it can be placed.
        if (hasFocus && couponGuide != null && canShowCouponGuide) {
            canShowCouponGuide = false;
            couponGuide.show(newsDiscountLayout);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first closes a visible guide, so it can't stay over the page.
        if (couponGuide != null && couponGuide.isVisible()) {
            canShowCouponGuide = false;
            couponGuide.dismiss();
        }
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.news_discount_rl) {
            // The coupon button toggles the popup; the open icon set here goes back to the closed
            // icon through the popup's dismiss listener.
            if (newsDiscountPopup != null) {
                if (newsDiscountPopup.isShowing())
                    newsDiscountPopup.hideWithAnimation();
                else {
                    newsDiscountIcon.setImageResource(R.drawable.news_discount_open);
                    newsDiscountPopup.show(topLayout, coupons);
                }
            }
        }
    }

    private void resetNewsDiscountIcon() {
        newsDiscountIcon.setImageResource(R.drawable.news_discount_unopen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // In immersive mode the title bar grows by the status bar height and is padded by it, so
        // its content sits below the status bar; with a 24 px status bar and a 48 px title bar it
        // becomes 72 px tall.
        if (ScreenUtil.isImmersive(this)) {
            View titleBarLayout = findViewById(R.id.top_layout);
            ViewGroup.LayoutParams layoutParams = titleBarLayout.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setSubStatusBarMode(true);
        }
        setSwipeBackEnable(false);
        setSlideBackEnable(false);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        coupons = intent.getStringExtra("coupons");
        rightText = intent.getStringExtra("rightText");
        // A null or empty url closes the screen at once.
        if (!TextUtils.isEmpty(url)) {
            try {
                HashMap<String, String> extraParams = new HashMap<>();
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Extra parameters go only to app hosts; other sites get the url unchanged.
                if (ApiUrls.isAppHost(host)) {
                    extraParams.put("from", "android_app");
                    extraParams.put("version", PackageUtil.getVersionName(getApplicationContext()));
                    extraParams.put("versionCode", String.valueOf(PackageUtil.getVersionCode(getApplicationContext())));
                    extraParams.put("token", DeviceUtil.getUniqueId(this));
                    // Paths containing "exec" also get platform, user, device, edition and ad ids;
                    // userId is empty when nobody is logged in.
                    if (uri.getPath() != null && uri.getPath().contains("exec")) {
                        String userId = UserSession.isLoggedIn() ? UserSession.getUserId() : "";
                        extraParams.put("platform", "android");
                        extraParams.put("userId", userId);
                        extraParams.put("udid", DeviceInfo.getDeviceId(this));
                        extraParams.put("editionId", PackageUtil.getVersionName(this));
                        extraParams.put("adid", AdIdHelper.getAdId(this));
                        //check utm params
                        if (System.currentTimeMillis() - SettingsUtil.getUtmParamsUpdateTime() <= 1000 * 60 * 30) {
                            Set<String> utmParams = SettingsUtil.getUtmParams();
                            if (utmParams != null) {
                                for (String utmParamStr : utmParams) {
                                    // Each stored entry holds a key and a value joined by "&", so
                                    // "utm_source&feed" adds utm_source=feed; entries with no "&"
                                    // are skipped and any parts after the second are ignored.
                                    if (utmParamStr != null && utmParamStr.contains("&")) {
                                        String[] utm = utmParamStr.split("&");
                                        if (utm.length >= 2)
                                            extraParams.put(utm[0], utm[1]);
                                    }
                                }
                            }
                        }
                    }
                    url = UrlUtils.appendParams(url, extraParams);
                }

                // Checked after the parameters are appended; a mailto url is handed to the mail
                // handler and the screen closes without loading anything.
                if (url.startsWith("mailto:")) {
                    Navigator.openMailto(url, this);
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            init(0);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses one of two default labels, picked by the setting, unless a rightText was passed in.
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            newsDiscountText.setText(TextUtils.isEmpty(rightText) ? "折扣码" : rightText);
        } else {
            newsDiscountText.setText(TextUtils.isEmpty(rightText) ? "Coupon" : rightText);
        }
    }

    @Override
    public void onLeftTitleClick(View v) {
        // Moves back in the page's history only; on the first page nothing happens.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrclassic_fram);
        // Starts a refresh at once, which shows the header while the page begins to load.
        ptrFrame.autoRefresh(true);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title);
        // The fill-and-stroke style with a 1.5 stroke width draws the title text heavier.
        Paint paint = titleView.getPaint();
        if (paint != null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1.5f);
        }
        backButton.setOnClickListener(this);
        if (title != null)
            titleView.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.loadbar);

        newsDiscountLayout = (RelativeLayout) findViewById(R.id.news_discount_rl);
        newsDiscountText = (TextView) findViewById(R.id.news_discount);
        newsDiscountIcon = (ImageView) findViewById(R.id.news_discount_isOPen);
        //init NewsDiscount TextView
        if (!TextUtils.isEmpty(coupons) && coupons.contains("coupon_code")) {
            newsDiscountLayout.setVisibility(View.VISIBLE);
            newsDiscountLayout.setOnClickListener(this);
            //控制是否弹出新提示
            SharedPreferences couponDiscount = getSharedPreferences("coupon", MODE_PRIVATE);
            // The flag defaults to false and is set true the first time, so the guide is created
            // on one coupon screen per install.
            boolean isNew = couponDiscount.getBoolean("couponIsNew", false);
            if (!isNew) {
                SharedPreferences.Editor couponGuide = couponDiscount.edit();
                couponGuide.putBoolean("couponIsNew", true);
                couponGuide.apply();
                this.couponGuide = new CouponGuide(this);
            }
        } else {
            newsDiscountLayout.setVisibility(View.GONE);
        }
        // The popup is created even when the button is hidden; its dismiss listener resets the
        // icon however it closes.
        newsDiscountPopup = new CouponPopup(this);
        newsDiscountPopup.setOnDismissListener(() -> resetNewsDiscountIcon());
        //初始化WebView的样式
        webView = (DmWebView) findViewById(R.id.webview);
        webView.requestFocusFromTouch();
        ptrFrame.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh reloads the current url and closes the header after 800 ms;
                // onPageFinished may complete it earlier.
                webView.loadUrl(url);
                frame.postDelayed(this::stopRefresh, 800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false blocks refreshes started by a user's pull.
                return false;
            }

            private void stopRefresh() {
                ptrFrame.refreshComplete();
            }

        });
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);


        // With pull-to-refresh off and the header kept while refreshing, the header stays shown
        // until refreshComplete is called.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        initWebView();
    }

    private void initWebView() {
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            // These settings sit in their own try so a failure in one of them still lets zoom,
            // viewport, cookie and user agent setup run.
            try {
                settings.setDomStorageEnabled(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                settings.setAllowFileAccess(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setAllowContentAccess(true);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
            StringBuilder webViewUserAgent = new StringBuilder(settings.getUserAgentString());
            // The agent becomes the WebView default plus " examplenews dm_protocol/1.1.34
            // dm_version/" and the app version name, with " dm_channel/dm_us" added only for the
            // non-domestic variant.
            webViewUserAgent.append(" examplenews dm_protocol/").append("1.1.34");
            webViewUserAgent.append(" dm_version/").append(PackageUtil.getVersionName(this));
            if (!AppVariant.isDomestic(this)) {
                webViewUserAgent.append(" dm_channel/dm_us");
            }
            settings.setUserAgentString(webViewUserAgent.toString());
            // The mixed content setting exists only from Lollipop on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // An exception anywhere above skips this load, but the clients below are still set.
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title replaces the intent title once a page finishes; an empty
                // one leaves the current text.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title))
                    titleView.setText(title);
                // Closes the header shown by the automatic refresh when loading ends.
                ptrFrame.refreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title))
                    titleView.setText(title);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getDescription exists only from Android M on, so older devices
                // log without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    Logger.error("WebViewActivity 加载失败: " + error.getDescription());
                else
                    Logger.error("WebViewActivity 加载失败");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("WebViewActivity 加载失败: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, final SslError error) {
                // A dialog can't be attached to a finishing or destroyed activity, so none is
                // shown then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The dialog receives the handler, which decides whether the page load goes on.
                new SslErrorDialog(view, handler, error).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App scheme links open in-app screens through the Navigator; returning true keeps
                // the WebView from loading them.
                if (url.startsWith("examplenews://")) {
                    Scheme scheme = new Scheme();
                    scheme.scheme = url;
                    Navigator.openScheme(WebViewActivity.this, scheme);
                    return true;
                }
                // A link clicked after a page reached full progress ends the first load.
                if (WebViewActivity.this.firstLoad && progress == 100) {
                    firstLoad = false;
                }
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -100);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                // At 100 the bar is reset to 0 and the loading view hidden; any other value is
                // shown on the bar.
                if (newProgress == 100) {
                    loadingView.hide();
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.getSettings().setDisplayZoomControls(false);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible guide takes any key, back included, and is dismissed instead of the key doing
        // anything else.
        if (couponGuide != null && couponGuide.isVisible()) {
            canShowCouponGuide = false;
            couponGuide.dismiss();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open coupon popup before it moves through web history.
            if (newsDiscountPopup != null && newsDiscountPopup.isShowing()) {
                newsDiscountPopup.hideWithAnimation();
                return true;
            }
        }
        // Back with no popup open steps back in web history; only on the first page does it fall
        // through to the default, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Both helpers are released and set to null so click and key handlers running after finish
        // find nothing to show or dismiss.
        if (newsDiscountPopup != null) {
            newsDiscountPopup.release();
            newsDiscountPopup = null;
        }
        if (couponGuide != null) {
            couponGuide.release();
            couponGuide = null;
        }
        super.finish();
    }
}
