/*
 * Hosts article HTML in a WebView and bridges it both ways with the native app. loadArticleHtml
 * wraps the article body in template resources, a CSS and JS choice and a fixed chart script, then
 * loads it under a guide-specific base URL. When a page finishes, the WebViewClient pushes
 * scroll/app info and ad parameters into page JavaScript, and later posts measured content
 * heights. Link taps are all intercepted and routed to native navigation with referral parameters,
 * while page JavaScript calls back through two registered bridge objects. Results go out over the
 * shared EventBus tagged with eventId, so the setters (article, eventId, referral info, heights,
 * CSS/JS) must be called before loading for them to take effect.
 */
package com.mb.library.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ArticleLink;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.analytics.AnalyticsEvent;

import de.com.belvonor.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import api.ApiUrls;
import appinfo.PackageUtil;
import bus.EventBus;
import buy.ImmediateBuyEvent;
import config.AnalyticsConfig;
import events.ContentHeightEvent;
import events.ExecLinkEvent;
import events.JsCallbackEvent;
import app.route.Navigator;
import app.net.UrlUtils;
import utils.AdUtils;
import utils.AppEnv;
import app.util.ClipboardUtil;
import com.draleren.expressnews.kotlin.utils.LogUtils;
import utils.WebViewUtils;
import web.WebHtmlBuilder;
import web.WebSettingsBuilder;

public class ArticleWebView extends WebView {

    private ImageClickListener imageClickListener;

    private CoronaShareListener coronaShareListener;

    private String pageType;
    private int eventId;
    private GaldaTixItem article;
    private String appInfo;
    private volatile String customCss;
    private volatile String customJs;
    private String referPage;
    private Bundle referBundle;
    long lastCacheTime = 0;
    String cacheDate = "";

    private int webviewOffsetTop = 0;
    private int tabHeight = 0;
    private int windowHeight = 0;
    private String scrollDirection = "up";

    /**
     * Guards height reporting: onPageFinished and onProgressChanged both move 1 to 3, and only the
     * first to see 1 schedules a report, so one load reports once; a redirect that leaves the
     * state at 2 reports nothing until onPageStarted sets 1 again.
     */
    private int pageLoadState = 0; // 0-等待加载 1-开始加载 2-触发了url跳转加载(未完成) 3-加载完成
    /**
     * Stays -1 until the first reportContentHeight runs, so callers can tell "not measured yet"
     * from a real height.
     */
    private int articleContentHeight = -1;

    public ArticleWebView(Context context) {
        super(WebViewUtils.wrapContext(context));
        init();
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(WebViewUtils.wrapContext(context), attrs);
        init();
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(WebViewUtils.wrapContext(context), attrs, defStyleAttr);
        init();
    }

    /**
     * Evaluation results from queryDomPosition and sendScrollInfo are posted as the same event
     * type, tagged only with eventId, so receivers filter by that id.
     */
    private void notifyDomPosition(String positions) {
        EventBus.getInstance().post(new JsCallbackEvent(eventId, positions));
    }

    private void notifyScrollResult(String value) {
        EventBus.getInstance().post(new JsCallbackEvent(eventId, value));
    }

    /**
     * getContentHeight is in CSS pixels; multiplying by getScale gives screen pixels, e.g. 1500 ×
     * 2.0 = 3000, floored to an int. The delayed recheck catches growth after the first measure,
     * such as images finishing layout.
     */
    private void reportContentHeight() {
        float contentHeight = getContentHeight() * getScale();
        articleContentHeight = (int) Math.floor(contentHeight);
        EventBus.getInstance().post(new ContentHeightEvent(articleContentHeight));

        // 延迟2秒后再取一次高度
        postDelayed(() -> checkContentHeight(), 2000);
    }

    /**
     * Only gcType 1 (reported as ugc) and 0 (pgc) produce an event; any other value, a null
     * article or disabled analytics tracks nothing. Category paths are copied only when non-empty.
     */
    private void trackBuyClick() {
        if (article != null && AnalyticsConfig.isEnabled()) {
            AnalyticsEvent eventAnalytics = new AnalyticsEvent();

            eventAnalytics.platform = "dm";
            eventAnalytics.resourceId = article.getId();
            if (article.getAuthor() != null) {
                eventAnalytics.author = String.format("%s-%s", article.getAuthor().id, article.getAuthor().name);
            }
            if (article.gcType == 1) {
                eventAnalytics.contentType = "ugc";
                if (article.getGoogleAnalyticsInfo() != null) {
                    if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getCategoryPath())) {
                        eventAnalytics.categoryPath = article.getGoogleAnalyticsInfo().getCategoryPath();
                    }
                    if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getChannelCategoryPath())) {
                        eventAnalytics.channelCategoryPath = article.getGoogleAnalyticsInfo().getChannelCategoryPath();
                    }
                }
                AnalyticsTracker.Companion.trackEvent("dm-ugcguide-buy", "buy-dm-ugcguidedetail-content", com.draleren.expressnews.analytics.AnalyticsParams.of("ugcguidedetail"), eventAnalytics);
            } else if (article.gcType == 0) {
                eventAnalytics.contentType = "pgc";
                if (article.getGoogleAnalyticsInfo() != null) {
                    if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getCategoryPath())) {
                        eventAnalytics.categoryPath = article.getGoogleAnalyticsInfo().getCategoryPath();
                    }
                    if (!TextUtils.isEmpty(article.getGoogleAnalyticsInfo().getChannelCategoryPath())) {
                        eventAnalytics.channelCategoryPath = article.getGoogleAnalyticsInfo().getChannelCategoryPath();
                    }
                }
                AnalyticsTracker.Companion.trackEvent("dm-pgcguide-buy", "buy-dm-pgcguidedetail-content", com.draleren.expressnews.analytics.AnalyticsParams.of("pgcguidedetail"), eventAnalytics);
            }
        }
    }

    /**
     * Stores the current epoch millis; isCacheExpired compares against this value on the next
     * construction.
     */
    private void saveCacheTime() {
        long now = Calendar.getInstance().getTimeInMillis();
        getContext().getSharedPreferences("article_web_cache_time", 0).edit().putLong("article_web_cache_time", now).apply();
    }

    /**
     * Fixed referral fields passed to Navigator.openAppLink so opened app pages log this guide
     * detail as their source; res_id falls back to "" without an article.
     */
    private Bundle getLogPVBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", "guide_detail");
        bundle.putString("rip", "guide_detail");
        bundle.putString("rip_position", "0");
        bundle.putString("rip_value", "guide_content");
        bundle.putString("res_id", article != null ? article.getId() : "");
        bundle.putString("click_page", "guide_detail");
        return bundle;
    }

    /**
     * Builds a call such as window.handleEditorScroll({webviewOffsetTop:120, windowHeight:1920,
     * tabHeight:96, direction:'down', pageType:'guide'}); only the initial call from
     * onPageFinished adds the URL-encoded appInfo. pageType is inserted unescaped inside single
     * quotes.
     */
    private void sendScrollInfo(boolean init) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:window.handleEditorScroll({");
        sb.append("webviewOffsetTop:").append(webviewOffsetTop).append(", ");
        sb.append("windowHeight:").append(windowHeight).append(", ");
        sb.append("tabHeight:").append(tabHeight).append(", ");
        sb.append("direction:'").append(scrollDirection).append("', ");
        if (init) {
            sb.append("appInfo:'").append(URLEncoder.encode(appInfo, "UTF-8")).append("', ");
        }
        sb.append("pageType:'").append(pageType).append("'").append("})");

        String url = sb.toString();
        evaluateJavascript(url, s -> notifyScrollResult(s));
    }

    /**
     * Runs from every constructor, after the superclass is built, so getSettings and getContext
     * are available.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        // isCacheExpired runs first and loads lastCacheTime from preferences, so the zero check
        // sees the stored value; with nothing stored the time is 0 and the cache is cleared and
        // the stamp written.
        if (isCacheExpired() || lastCacheTime == 0) {
            clearWebCache();
            saveCacheTime();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        cacheDate = formatter.format(new Date(System.currentTimeMillis()));

        WebSettings ws = getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);

        // Built-in zoom controls are enabled but zoom support is turned off, so the page does not
        // zoom.
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(false);

        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);

        // Page scripts reach these as window.imageListener and window.belvonor; the method names
        // in the bridge classes are the JavaScript API.
        addJavascriptInterface(new ImageClickBridge(), "imageListener");
        addJavascriptInterface(new EditorJsBridge(), "belvonor");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    sendScrollInfo(true);
                    injectAds();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (pageLoadState == 1) {
                    pageLoadState = 3;
                    postDelayed(() -> reportContentHeight(), 500);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoadState = 1;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true tells the WebView not to handle key events, leaving them to the host
            // view hierarchy.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }

	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        handler.cancel();
	        }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                pageLoadState = 2;
                Uri uri = Uri.parse(url);
                // Paths containing "exec" get click_page first, so the URL passed to the special
                // and app-link handlers already carries it.
                if (uri != null && uri.getPath() != null && uri.getPath().contains("exec")) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("click_page", "guide_detail");
                    url = UrlUtils.appendParams(url, paramsMap);
                }
                if (Navigator.handleSpecialUrl(url, getContext())) {
                    trackBuyClick();
                    return true;
                }
                if (Navigator.openAppLink(getContext(), url, getLogPVBundle())) {
                    trackBuyClick();
                    return true;
                }
                // Checks the full URL for "/exec/", broader than the path check above. The exec
                // event is posted before the URL is opened.
                if (url.contains("/exec/")) {
                    EventBus.getInstance().post(new ExecLinkEvent(eventId));

                    HashMap<String, String> paramsMap = new HashMap<>();
                    // rip falls back to guide_detail when no refer page was set; the dm_data and
                    // referral keys are added only when a refer bundle exists, with dm_data as
                    // URL-encoded JSON of ad type, category and article id.
                    paramsMap.put("rip", TextUtils.isEmpty(referPage) ? "guide_detail" : referPage);
                    if (referBundle != null) {
                        HashMap<String, String> dmDataMap = new HashMap<>();
                        dmDataMap.put("ad_type", referBundle.getString("ad_type"));
                        dmDataMap.put("category_value", referBundle.getString("category_value"));
                        dmDataMap.put("res_id", article != null ? article.getId() : "");
                        try {
                            paramsMap.put("dm_data", URLEncoder.encode(JSON.toJSONString(dmDataMap), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        paramsMap.put("protocol", "1.1.34");
                        paramsMap.put("fromPage", referBundle.getString("fromPage"));
                        paramsMap.put("fromObj", referBundle.getString("fromObj"));
                        paramsMap.put("type", "sp");
                        paramsMap.put("rip_position", referBundle.getString("rip_position"));
                        // rip_value defaults to post_goods when the bundle has none or an empty
                        // one.
                        paramsMap.put("rip_value", TextUtils.isEmpty(referBundle.getString("rip_value")) ? "post_goods" : referBundle.getString("rip_value"));
                    }
                    paramsMap.put("click_page", "guide_detail");
                    url = UrlUtils.appendParams(url, paramsMap);
                    trackBuyClick();
                    Navigator.openUrl(url, getContext());
                } else {
                    trackBuyClick();
                    Navigator.openWebPage("", url, getContext());
                }
                return true;
            }
        });

        // Appends, e.g., " shopguide dm_protocol/1.1.34 dm_version/5.2.0" to the stock user agent,
        // with the version from the installed package, so the server and page scripts can detect
        // this client.
        String dmVersionValue = " shopguide dm_protocol/" + "1.1.34" + " dm_version/" + PackageUtil.getVersionName(getContext());
        String userAgentString = ws.getUserAgentString();

        ws.setUserAgentString(userAgentString + dmVersionValue);
        ws.setPluginState(WebSettings.PluginState.ON);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Second route to the "loaded" state: whichever of this and onPageFinished first
                // sees state 1 reports the height, 500 ms later.
                if (pageLoadState == 1 && newProgress == 100) {
                    pageLoadState = 3;
                    postDelayed(() -> reportContentHeight(), 500);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                LogUtils.debug("2/返回值：" + message);
                EventBus.getInstance().post(new JsCallbackEvent(eventId, message));
                return true;
            }
        });

        // Mixed content mode only exists from API 21; page assets over http load inside https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // appInfo is the built string that sendScrollInfo encodes for the page; if building
        // throws, appInfo stays null.
        try {
            WebSettingsBuilder settings = new WebSettingsBuilder(AppEnv.get());
            WebHtmlBuilder html = new WebHtmlBuilder(settings, null, null);
            String htmlContent = html.build();
            appInfo = htmlContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also records the stored time in lastCacheTime as a side effect. The threshold 86400 * 100 is
     * 8,640,000 ms, i.e. 2.4 hours.
     */
    private boolean isCacheExpired() {
        long cacheTime = getContext().getSharedPreferences("article_web_cache_time", 0).getLong("article_web_cache_time", 0);
        lastCacheTime = cacheTime;
        long now = Calendar.getInstance().getTimeInMillis();
        return (now - cacheTime) > 86400 * 100;
    }

    /**
     * Posts a new ContentHeightEvent only when the height differs from the last reported one, so
     * an unchanged page stays silent.
     */
    private void checkContentHeight() {
        int currentContentHeight = (int) Math.floor(getContentHeight() * getScale());
        if (currentContentHeight != articleContentHeight) {
            articleContentHeight = currentContentHeight;
            EventBus.getInstance().post(new ContentHeightEvent(articleContentHeight));
        }
    }

    /**
     * Runs after each finished page; ads are injected only when ads are not hidden for this
     * context and the article carries transmission parameters, which are passed as a JSON object
     * literal to window.showArticleAds.
     */
    private void injectAds() {
        Context context = getContext();

        if (context != null && !AdUtils.isAdHidden(context)) {
            if (article != null && article.getTransmissionParameters() != null) {
                String paramsJson = new Gson().toJson(article.getTransmissionParameters());
                loadUrl("javascript:window.showArticleAds(" + paramsJson + ")");
            }
        }
    }

    /**
     * Updates position and direction and pushes them at once without appInfo; tabHeight and
     * windowHeight must already be set through their setters.
     */
    public void setScrollInfo(int offsetTop, String direction) {
        this.webviewOffsetTop = offsetTop;
        this.scrollDirection = direction;
        try {
            sendScrollInfo(false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public int getArticleContentHeight() {
        return articleContentHeight;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setArticleInfo(GaldaTixItem article) {
        this.article = article;
    }

    public void setCss(String customCss) {
        this.customCss = customCss;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setJs(String customJs) {
        this.customJs = customJs;
    }

    public void setOnCoronaInfoShareBtnClickListener(CoronaShareListener l) {
        coronaShareListener = l;
    }

    public void setOnImageClickListener(ImageClickListener l) {
        imageClickListener = l;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setReferInfo(String referPage, Bundle referBundle) {
        this.referPage = referPage;
        this.referBundle = referBundle;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * A NullPointerException from the platform load is recorded to Crashlytics instead of
     * crashing; other exceptions still propagate.
     */
    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void clearWebCache() {
        clearCache(true);
        clearFormData();
        clearHistory();
    }

    /**
     * domId is placed unescaped inside a double-quoted JS string; the page's answer comes back
     * through notifyDomPosition.
     */
    public void queryDomPosition(String domId) {
        String url = "javascript:window.getWebviewDomPosition({id:\"" + domId + "\"})";
        evaluateJavascript(url, s -> notifyDomPosition(s));
    }

    /**
     * Failures here are recorded to Crashlytics; the three messages matched below, which all mean
     * the WebView provider could not be loaded, are only logged, and anything else is rethrown.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            String error = Log.getStackTraceString(e);
            if (error.contains("android.content.pm.PackageManager$NameNotFoundException")) {
                e.printStackTrace();
            } else if (error.contains("java.lang.RuntimeException: Cannot load WebView")) {
                e.printStackTrace();
            } else if (error.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }

    /**
     * Empty or null content returns without loading anything. Call setArticleInfo, setCss and
     * setJs first, since they shape the HTML and base URL.
     */
    public void loadArticleHtml(String articleContent) {
        if (TextUtils.isEmpty(articleContent)) {
            return;
        }

        StringBuilder html = new StringBuilder();
        html.append(getContext().getString(R.string.html_deal_begin));
        // CSS priority: an article with the table share button gets only the CSS that reveals that
        // button, otherwise custom CSS, otherwise the default.
        if (article != null && article.isOpenTableShareButton()) {
            String coronaCss = ".dm_table_share { display: block !important; }";
            html.append(WebViewUtils.buildCss(getContext(), coronaCss));
        } else if (!TextUtils.isEmpty(customCss)) {
            html.append(customCss);
        } else {
            html.append(WebViewUtils.getDefaultCss(getContext()));
        }
        html.append(getContext().getString(R.string.html_deal_center));
        html.append(articleContent);
        if (!TextUtils.isEmpty(customJs)) {
            html.append(customJs);
        } else {
            html.append(WebViewUtils.getDefaultJs(getContext()));
        }

        // If the page has the chart element with that id, its src gets "#showshare" appended,
        // which the embedded chart page can read from its URL fragment.
        html.append("<script type=\"text/javascript\">\n" +
                "          var $cornavirusLineChart = document.querySelector('#cornavirus-line-chart');\n" +
                "          if($cornavirusLineChart) {\n" +
                "            $cornavirusLineChart.setAttribute('src', $cornavirusLineChart.getAttribute('src') + '#showshare')\n" +
                "          }\n" +
                "</script>");

        html.append(getContext().getString(R.string.article_html_end));

        // With an article the base URL becomes, e.g., base +
        // "/guide/123?t=1700000000000&protocol=1.1.34" (URL-encoding leaves the dots unchanged),
        // so relative resources and page scripts see the guide id; without one it is the bare API
        // base URL.
        StringBuilder baseUrl = new StringBuilder(ApiUrls.getBaseUrl());
        if (article != null) {
            baseUrl.append("/guide/").append(article.getId());
            baseUrl.append("?t=").append(System.currentTimeMillis());
            try {
                baseUrl.append("&protocol=").append(URLEncoder.encode("1.1.34", "utf-8"));
            } catch (Exception e) {

            }
        }

        loadDataWithBaseURL(baseUrl.toString(), html.toString(), "text/html", "utf-8", null);
    }

    /**
     * Receives the share buttons fired through EditorJsBridge; calls are dropped when no listener
     * is set.
     */
    public interface CoronaShareListener {
        void onTableShare(String title);
        void onTrendMapShare(String title, String url);
    }

    public interface ImageClickListener {
        void onImageClick(String url);
    }


    /**
     * Exposed as window.imageListener; JavaScript bridge calls arrive on a WebView background
     * thread, not the UI thread.
     */
    public class ImageClickBridge {

        @JavascriptInterface
        public void openImage(String url) {
            if (imageClickListener != null) {
                imageClickListener.onImageClick(url);
            }
        }
    }

    public class EditorJsBridge {

        @JavascriptInterface
        public void onLinkClicked(String linkInfoJson) {
            try {
                Gson gson = new Gson();
                ArticleLink linkInfo = gson.fromJson(linkInfoJson, ArticleLink.class);
                if ("coupon".equals(linkInfo.getType())) {
                    // Posted to the view's UI thread because the bridge call arrives on a
                    // background thread and the clipboard work runs on the UI thread.
                    post(() -> copyLinkName(linkInfo));
                } else if ("link".equals(linkInfo.getType())) {
                    PribeNex.ImmediateBuyInfo immediateBuyInfo = article.getImmediateBuyInfo();
                    // The buy event is used only when buy info exists and getImmediateBuy is
                    // exactly 1; it is keyed by the context's hashCode and takes the clicked link
                    // as the buy URL with the article's external-open settings.
                    if (immediateBuyInfo != null && article.getImmediateBuy() == 1) {
                        PribeNex.ImmediateBuyInfo immediateBuyEvent = new ImmediateBuyEvent(getContext().hashCode());
                        immediateBuyEvent.buyUrl = linkInfo.getLink();
                        immediateBuyEvent.openInExternal = immediateBuyInfo.openInExternal;
                        immediateBuyEvent.openInExternalAppUrl = immediateBuyInfo.openInExternalAppUrl;
                        immediateBuyEvent.openInExternalAppScheme = immediateBuyInfo.openInExternalAppScheme;
                        EventBus.getInstance().post(immediateBuyEvent);
                    } else {
                        Navigator.openUrl(linkInfo.getLink(), getContext());
                    }
                } else {
                    List<ArticleLink> links = article.getArticleLinks();
                    if (links != null) {
                        // Only the first link matching both link id and type opens its scheme; no
                        // match does nothing.
                        for (ArticleLink item : links) {
                            if (TextUtils.equals(linkInfo.getLinkId(), item.getLinkId()) && TextUtils.equals(linkInfo.getType(), item.getType())) {
                                Navigator.openScheme(getContext(), item.getScheme());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * Kept with an empty body so pages that still call it find the method.
         */
        @JavascriptInterface
        @Deprecated
        public void onTagClicked(String tagId, String tagTitle) {
        }

        @JavascriptInterface
        public void coronaTableShareBtnClicked(String title) {
            if (coronaShareListener != null) {
                coronaShareListener.onTableShare(title);
            }
        }

        @JavascriptInterface
        public void coronaTrendMapShareBtnClicked(String title, String url) {
            if (coronaShareListener != null) {
                coronaShareListener.onTrendMapShare(title, url);
            }
        }

        /**
         * Copies the link's name, not its URL, to the clipboard, with the given confirmation text.
         */
        private void copyLinkName(ArticleLink linkInfo) {
            String linkName = linkInfo.getName();
            ClipboardUtil.copyText(getContext(), linkName, "已经复制到粘贴板");
        }
    }
}
