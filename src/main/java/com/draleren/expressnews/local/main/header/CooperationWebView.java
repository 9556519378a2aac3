/*
 * Shows a business-cooperation web page inside a DmWebView and offers navigation, copy and share
 * actions for it. onCreate builds the page address from a settings URL plus optional city extras
 * from the intent. initView then wires the back button, the bottom toolbar grid, the progress bar
 * and the web and chrome clients, and ends in initWebView, which applies settings, registers the
 * JavaScript bridge and loads that address, so url must be set before initView runs.
 * shouldOverrideUrlLoading sends tel: links to a dial prompt and mailto: links to an email intent,
 * keeps other links in this view, and records whether the success page is open. Every popup menu
 * action copies, opens or shares the starting url with the title from getTitleText.
 */
package com.draleren.expressnews.local.main.header;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.dealdetail.DmWebView;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import toolbar.ToolbarHelper;
import toolbar.ToolbarMenuAdapter;

import app.util.ClipboardUtil;
import app.util.ScreenUtil;

import app.route.Navigator;
import app.route.WeChatShare;

import permission.PermissionUtil;

import executor.TaskExecutor;

import share.ShareHelper;

public class CooperationWebView extends SlideBackAppCompatActivity implements ToolbarHelper.OnMenuItemClickListener {
    /**
     * Public flag that is cleared in shouldOverrideUrlLoading, and only when the latest load has
     * reached progress 100.
     */
    public boolean pendingReload = false;
    /**
     * Full page address built once in onCreate. Later navigation does not change it, so copy and
     * share actions always use the starting page.
     */
    String url;
    String cityId;
    String cityUrl;
    private DmWebView webView;
    private RelativeLayout titleLayout;
    private ToolbarHelper popupMenu;
    private GridView menuGrid;
    private ProgressBar progressBar;
    /**
     * Latest load progress from onProgressChanged, from 0 to 100, where 100 means the page has
     * finished.
     */
    int progress;
    protected boolean enabled = true;
    private static final String TAG = CooperationWebView.class.getSimpleName();

    /**
     * Because this is a non-empty constant, getTitleText always returns it and never reaches its
     * fallbacks.
     */
    private final String title = "商家合作";
    private boolean isSuccessPage = false;

    /**
     * Uses the fixed title if it is non-empty, then the web page title, then the app name string.
     */
    private String getTitleText() {
        String webTitle;
        if (!TextUtils.isEmpty(title)) {
            webTitle = title;
        } else if (webView != null) {
            webTitle = webView.getTitle();
        } else {
            webTitle = getResources().getString(R.string.app_name_CN);
        }

        return webTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooperation_web_layout);
        // On notched screens, the title bar grows by the status bar height and is padded down by
        // the same amount, so its content sits below a translucent status bar.
        if (ScreenUtil.hasNotch(this)) {
            View view = findViewById(R.id.cooperation_title_layout);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            view.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }

        // Each extra parameter starts with "&" and is appended as is, so it joins a query already
        // on the base URL; for example, cityId "12" gives "&city_id=12". A missing or empty extra
        // adds nothing.
        String cityParam = "";
        if (getIntent().hasExtra("cityId")) {
            cityId = getIntent().getStringExtra("cityId");
            if (!TextUtils.isEmpty(cityId)) {
                cityParam = "&city_id=" + cityId;
            }
        }

        String cityUrlParam = "";
        if (getIntent().hasExtra("mCityUrl")) {
            cityUrl = getIntent().getStringExtra("mCityUrl");
            if (!TextUtils.isEmpty(cityUrl)) {
                cityUrlParam = "&city_url=" + cityUrl;
            }
        }

        // For example, cityId "12" and mCityUrl "berlin" give base +
        // "&city_id=12&city_url=berlin".
        url = SettingsUtil.getLocalBusinessCooperationUrl(this) + cityParam + cityUrlParam;
        // Must run after url is assigned, because initWebView loads url right away.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * dial phone number
     *
     * @param url
     * @param dialog
     */
    private void dialPhone(String url, DialogInterface dialog, int buttonId) {
        // ACTION_DIAL opens the dialer with the tel: number filled in; the user still has to place
        // the call.
        dialog.dismiss();
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(it);
    }

    //share
    private void shareWebToWeChat(boolean isShareToTimeline) {
        String url;

        // Shares the starting address, not the page currently shown.
        url = this.url;
        String title = getTitleText();
        WeChatShare.getInstance(this).shareLink(url, title, null, isShareToTimeline);
    }

    private void sendEmail(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_SENDTO with the mailto: URI picks the recipient; the body is always the same
        // promotional text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "示例资讯站"+" info.example"+"：德国最大的中英双语折扣信息网站，每天24小时滚动播出德国最火热的折扣信息。" + " 网址：https://www.info.example/");
        startActivity(intent);
    }

    // prompt to dial
    protected void showDialPrompt(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("是否拨打电话?");
        builder.setTitle("提示");
        // Confirm dials the tel: URL, while cancel only dismisses the dialog.
        builder.setPositiveButton("确认", (dialog, buttonId) -> this.dialPhone(url, dialog, buttonId));
        builder.setNegativeButton("取消", CooperationWebView::dismissDialog);
        builder.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 捕获长按事件
     *
     * @param v
     * @return
     */
    private static boolean consumeLongClick(View v) {
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        return true;
    }

    private void initWebView() {
        // Any exception here is printed and swallowed, which leaves the page unloaded without
        // telling the user.
        try {
            WebSettings webseting = webView.getSettings();
            webseting.setJavaScriptEnabled(true);
            // Page scripts reach back() and viewclose() under the name AppClientCooperation.
            webView.addJavascriptInterface(new CooperationJsBridge(this), "AppClientCooperation");
            webseting.setDomStorageEnabled(true);
            webseting.setAllowFileAccess(true);
            webseting.setPluginState(WebSettings.PluginState.ON);
            webseting.setAllowContentAccess(true);
            webseting.setAllowFileAccess(true);
            // Pages loaded from file URLs may not read other files or other origins.
            webseting.setAllowFileAccessFromFileURLs(false);
            webseting.setAllowUniversalAccessFromFileURLs(false);
            webseting.setJavaScriptCanOpenWindowsAutomatically(true);
            webseting.setUseWideViewPort(true);
            webseting.setLoadWithOverviewMode(true);

            // createInstance must come before getInstance, because CookieSyncManager.getInstance
            // throws if no instance exists.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.cooperation_title_layout);
        // Closes the activity at once, whatever the web history holds.
        findViewById(R.id.cooperation_back).setOnClickListener(this::onBackClick);
        webView = findViewById(R.id.cooperation_webview);
        webView.setOnLongClickListener(CooperationWebView::consumeLongClick);
        popupMenu = new ToolbarHelper(this, this);
        menuGrid = findViewById(R.id.buttom_menu_layout);
        progressBar = findViewById(R.id.loadbar);
        menuGrid.setOnItemClickListener(menuItemClickListener);
        // The toolbar adapter gets the WebView; it is rebuilt on every progress change.
        menuGrid.setAdapter(new ToolbarMenuAdapter(this, 0, webView));

        webView.setWebViewClient(new WebViewClient() { //use to open url in same webview

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // JavaScript is switched on again when each page starts and when it finishes.
                webView.getSettings().setJavaScriptEnabled(true);

                super.onPageFinished(webView, url);
            }

            // Load errors are ignored here, so no error page or message comes from this code.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.getSettings().setJavaScriptEnabled(true);

                super.onPageStarted(view, url, favicon);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The flag is recomputed for each intercepted URL. A link containing the success
                // path with from=android sets it, and any other link clears it.
                if (url.contains("mob/local/cooperation/success?from=android")) {
                    isSuccessPage = true;
                } else {
                    isSuccessPage = false;
                }

                // The checks use contains, not a prefix test, so any URL with "tel:" anywhere
                // opens the dial prompt, and "mailto:" is checked next.
                if (url.contains("tel:")) {
                    showDialPrompt(url);
                } else if (url.contains("mailto:")) {
                    sendEmail(url);
                } else {
                    // pendingReload is cleared only if the previous load had fully finished.
                    if (pendingReload) {
                        if (progress == 100) {
                            pendingReload = false;
                        }
                    }

                    getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -100);

                    // Loading here and returning true keeps navigation inside this WebView rather
                    // than handing it to another app.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress 100 hides the bar; any lower value shows it and updates its level.
                progress = newProgress;
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);//loadbar invisible if progress = 100
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // The toolbar adapter is rebuilt on every progress tick, so the grid is refreshed
                // while the page loads.
                menuGrid.setAdapter(new ToolbarMenuAdapter(CooperationWebView.this, 0, CooperationWebView.this.webView));
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        initWebView(); // init webview
    }

    /**
     * Bottom grid positions: 0 goes back, or closes the activity on the success page; 1 goes
     * forward; 2 reloads; 3 opens the popup menu below the title bar.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
                case 0:
                    // On the success page, back closes the activity instead of returning to the
                    // previous page.
                    if (isSuccessPage){
                        finish();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }


                    break;
                case 1:
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                    break;
                case 2:
                    webView.reload();
                    break;
                case 3:
                    popupMenu.showPopup(titleLayout);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void doQqShare(Tencent qqClient, final Bundle params) {
        // All listener callbacks are empty, so the share result, errors and cancels are ignored.
        qqClient.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {

            }

            @Override
            public void onError(UiError error) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    private void shareToQQ() {
        // Returns without any message when QQ is not installed.
        if (!PermissionUtil.isQqInstalled( this)) {

            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", getTitleText());
        bundle.putString("summary", getTitleText() + " (Android客户端下载地址:http://link.example/qq )");
        bundle.putString("targetUrl", url);
        // A new Tencent client is created for each share.
        Tencent client = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // The share call itself is posted to the UI thread.
        runOnUiThread(() -> doQqShare(client, bundle));
    }

    private void shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The subject is the fixed title, and the body is url followed by fixed promotional text.
        intent.putExtra(Intent.EXTRA_TEXT, url + " \n\n\n" + "示例资讯站"+" info.example"+"：德国最大的中英双语折扣信息网站，每天24小时滚动播出德国最火热的折扣信息。" + " 网址：https://www.info.example/");
        startActivity(Intent.createChooser(intent, title));
    }

    private void shareToWeibo() {
        // For example, this gives "<title>。详情请看:<url>" followed by the fixed source note.
        String content = getTitleText() + "。详情请看:" + url + " (来自 @示例资讯站 Android客户端下载地址:http://link.example/weibo )";
        ShareHelper.shareText(this,  content);
    }

    private void shareToWeChatFriend() {
        shareWithPermission(false);
    }

    private void shareToWeChatTimeline() {
        shareWithPermission(true);
    }

    /**
     * Returns silently without storage permission; otherwise it hands the share to TaskExecutor
     * instead of running it inline.
     */
    private void shareWithPermission(final boolean isTimeline) {
        if (!PermissionUtil.hasPermission(this, PermissionUtil.PERMISSION_STORAGE)) {
            return;
        }
        TaskExecutor.execute(() -> shareWebToWeChat(isTimeline));
    }

    @Override
    public void onMenuItemClick(int position) {
        // Popup positions: 0 copies url, 1 opens it through Navigator, 2 shares plain text, 3 and
        // 4 share to a WeChat friend or the timeline, 5 shares to Weibo, and 6 shares to QQ.
        switch (position) { // handle popup menu item click
            case 0:
                //系统复制
                ClipboardUtil.copyText(CooperationWebView.this, url,
                        "已经复制到粘贴板");
                break;
            case 1:
                Navigator.openLink(url, CooperationWebView.this);
                break;
            case 2:
                //文字分享
                shareText();
                break;
            case 3:
                shareToWeChatFriend();
                break;
            case 4:
                /** WeChat Timeline**/
                shareToWeChatTimeline();

                break;
            case 5:
                shareToWeibo();
                break;
            case 6:
                shareToQQ();
                break;
        }
    }

    /**
     * JavascriptInterface methods run off the UI thread, so back() posts its WebView calls to the
     * UI thread.
     */
    public class CooperationJsBridge {
        private Context context;

        public CooperationJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Steps back through web history first, and closes the activity only when there is nothing
         * to go back to.
         */
        private void goBackOrFinish() {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }

        @JavascriptInterface
        public void back() {
            runOnUiThread(this::goBackOrFinish);
        }

        @JavascriptInterface
        public void viewclose() {
            finish();
        }
    }
}
