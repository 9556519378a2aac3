/*
 * Builds and fills the header of a single-product detail screen. It inflates a layout, swaps a
 * web-content stub into it, looks up its child views once and configures an embedded WebView for
 * the HTML summary. Callers construct it, which inflates and binds everything. They then call
 * setDeal, which copies product fields into the title, price, info, store and summary views
 * through bindDealData and refreshViews. Links tapped inside the WebView go through handleUrl to
 * in-app navigation, clipboard copying or a listener callback, and clicks on the title, price and
 * store areas reach the ActionListener as action codes.
 */
package com.draleren.expressnews.singleproduct;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.app.App;
import com.mb.library.ui.widget.CircleImageView;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.mb.library.ui.widget.TimeDownView;
import com.mb.library.ui.widget.ratingBar.CBRatingBar;
import dialog.LoadingDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.singleproduct.adapter.AwardHelper;
import com.draleren.expressnews.dealdetail.DetailHeaderViewPager;
import com.draleren.expressnews.dealdetail.DmWebView;

import callback.ResponseCallback;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import toast.ToastUtil;

import app.analytics.AnalyticsLogger;
import app.product.ProductDetail2;
import app.route.Navigator;
import app.util.AppLog;
import app.util.ClipboardUtil;
import app.util.DeviceUtils;
import app.util.ScreenUtil;
import app.util.ToastUtils;

import date.DateFormatter;
import image.ImageLoader;
import config.AppSwitch;
import router.SourceRouter;

/**
 * Serves as its own click listener for header views and as the item-click listener for the post
 * and guide list. As a ResponseCallback, only onError does anything: it shows an error toast and
 * closes the loading dialog.
 */
public class SingleProductHeader implements AdapterView.OnItemClickListener, View.OnClickListener, ResponseCallback {

    protected Context context;
    protected LayoutInflater inflater;
    protected TextView itemTimeText;  //发布时间
    private TextView itemNameText;  //商品名称
    private TextView listPriceText;  //原价
    private TextView priceText;  //现价
    protected DetailHeaderViewPager imagePager;  //图片
    protected DmWebView webView;  //介绍
    protected View webLoadingView;  //介绍加载中
    private TextView spDescTitle;  //好物简介 标题
    private TextView spDescText;  //好物简介 内容
    private TextView editorRecommendTitle; //编辑部理由 标题
    private TextView editorRecommendText;  //编辑部理由 内容
    protected View rootView;
    /**
     * Measured pager height. It stays 0 until the first global layout pass after bindViews, so
     * getImageHeight returns 0 before then.
     */
    private int imageHeight = 0;
    private TextView storeNameText;  //店铺名称
    private TextView priceOffText;


    protected LinearLayout userLayout; //作者

    //分享好物构建新视图布局
    protected TextView gapText;
    protected TextView viewNumText;
    protected TextView userNameText;
    protected CircleImageView userIcon; //作者头像

    protected View latestDealTitleView;
    private View viewLine;
    protected RelativeLayout fashSaleLayout;
    protected LinearLayout timeDownLayout;
    protected TextView fashSaleTitle;
    protected TimeDownView timeDown;
    protected TextView depositRateText;
    private View spDescDivider;
    private LinearLayout priceLayout; //价格区域
    private LinearLayout ratingLayout;
    private CBRatingBar ratingBar;
    private TextView percentText;
    private ImageView awardImage;
    private LinearLayout priceContainer;

    private LinearLayout storeLayout; //所在店铺
    private TextView storeText;

    /**
     * Current product, null until setDeal; the binding methods read their values from it.
     */
    private ProductDetail2 deal;  //分享的好物实体

    /**
     * Custom HTML head used by loadHtml when non-empty; otherwise the device default head from
     * DeviceUtils is used.
     */
    private volatile String headHtml;

    /**
     * Chooses the branch in bindPriceLayout: "countdown", "user" or "award", with any other value
     * taking the default layout path. Set it before setDeal for it to affect that binding.
     */
    private String dealType; //好物类型
    /**
     * Set true by bindDealData after the summary HTML has been passed to the WebView, so callers
     * can tell whether a product has been bound.
     */
    public boolean dealLoaded = false;
    private TextView latestDealHint;

    /**
     * Created in the constructor so it exists before any callback; onError is the only place that
     * dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * May be null; every call site checks it before invoking onAction.
     */
    protected ActionListener listener;


    /**
     * Creates the loading dialog before init so onError can always dismiss it. init inflates and
     * binds views right away, so getLayoutId and getSubLayoutId overrides run before any subclass
     * constructor body and should return constants.
     */
    public SingleProductHeader(Context context, ActionListener listener) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        loadingDialog = LoadingDialog.create(this.context);
        loadingDialog.setMessage("Loading...");
        this.listener = listener;
        init();
    }

    protected boolean initialized = false;
    /**
     * Inflates the detail stub and binds views exactly once; the flag makes the later call from
     * setDeal a no-op. It needs rootView, so createView must run first.
     */
    private void ensureInitialized() {
        if (!initialized) {
            inflateDetailStub();
            bindViews();
            initialized = true;
        }
    }

    /**
     * The tapped position is not forwarded; the listener only receives ACTION_IMAGE with null
     * info.
     */
    private void onImageClick(int position) {
        if(listener != null) {
            listener.onAction(ActionListener.ACTION_IMAGE, null);
        }
    }

    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Copies the text with a toast label chosen by the language setting, then calls
     * ToastUtils.openWechat, and closes the sheet only if it is still showing.
     */
    private void onWechatOpenClick(String copyText, BottomSheetDialog dialog, View v) {
        ClipboardUtil.copyText(context, copyText, SettingsUtil.isComNewsChEnabledForContext(context) ? "已复制" : "Copied");
        ToastUtils.openWechat(context, 0);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sends a buy event only when a product is set and the analytics switch is on. The label joins
     * spId and display title with a dash, e.g. spId 42 and title "Boots" give "42-Boots". The
     * category path is added only when analytics info exists.
     */
    private void trackBuyClick(String action) {
        if(deal == null) {
            return;
        }
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();

            event.type = "sp";
            event.source = "dm";
            event.label = deal.spId + "-" + deal.getDisplayTitle();
            event.store = this.deal.storeName;
            if (this.deal.getGoogleAnalyticsInfo() != null) {
                event.categoryPath = this.deal.getGoogleAnalyticsInfo().getCategoryPath();
            }

            AnalyticsTracker.EventSender.sendEventWithInfo("dm-sp-buy", action, AnalyticsParams.forScreen("spdetail"), event);
        }
    }


    /**
     *  用户行为
     */
    private void logUgcClick(String currentEvent, String userContentType, String userContentId, String part) {
        // Builds a new AnalyticsLogger per call and passes this header as the callback argument,
        // with the fixed list name "timeline_list".
        new AnalyticsLogger(context).logUserAction(currentEvent, userContentType, userContentId, "timeline_list", part, this, "APILOG");
    }

    //好物简介
    private void loadHtml(String htmlCode, WebView webView) {
        // Returns quietly once release has cleared the WebView field.
        if (webView == null)
            return;

        // Assembles the page as begin string, head markup, fragment, end string. A null fragment
        // still yields a complete page with nothing between head and end.
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.html_deal_local_begin_head));
        if (!TextUtils.isEmpty(headHtml)) {
            builder.append(headHtml);
        } else {
            builder.append(DeviceUtils.getHtmlHead(context));
        }

        if (htmlCode != null)
            builder.append(htmlCode);

        builder.append(context.getString(R.string.html_deal_local_end));
        // Resets to match-parent width and wrap-content height so the view's height follows the
        // loaded content.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Loads the assembled string directly as UTF-8 HTML; link taps inside it are routed
        // through shouldOverrideUrlLoading to handleUrl.
        webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
    }

    /**
     * When imgUrls is empty, it first builds a one-image list from imgUrl, then refreshes pager
     * and info views and sets the store name and summary. It fills the title and both prices only
     * when the Chinese-news setting is on; otherwise it sets the title alone, and only when
     * non-empty.
     */
    private void bindDealData() {
        if (deal != null) {
            if (deal.imgUrls == null || deal.imgUrls.size() == 0) {
                if (deal.imgUrl != null) {
                    deal.imgUrls = new ArrayList<String>(1);
                    deal.imgUrls.add(deal.imgUrl);
                }
            }
            refreshViews();
            if (storeNameText != null) storeNameText.setText(deal.storeName);
            setHtmlContent(deal.dealSummary);
            dealLoaded = true;
            if(SettingsUtil.isComNewsChEnabledForContext(context)) {
                String displayTitle = deal.getDisplayTitle();
                itemNameText.setText(displayTitle);
                String price="";
                if(SettingsUtil.isComNewsChEnabledForContext(context)){
                    price = deal.discountDescCn;
                }else {
                    price = deal.discountDescEn;
                }
                // Discount text is shown only when non-empty; otherwise it is cleared and hidden
                // so no empty gap remains.
                if(!TextUtils.isEmpty(price)){
                    priceOffText.setText(price);
                    priceOffText.setVisibility(View.VISIBLE);
                }else{
                    priceOffText.setText("");
                    priceOffText.setVisibility(View.GONE);
                }
                // Hidden first and shown again below only when some current price exists, e.g.
                // with both prices empty the whole price row stays hidden.
                priceContainer.setVisibility(View.GONE);

                // The currency type is glued straight to the amount, e.g. type "€" and price "20"
                // give "€20"; an empty original price leaves it "" with no currency.
                String originalPrice = "";
                if (!TextUtils.isEmpty(deal.originalPrice)) {
                    originalPrice = deal.originalCurrencyType + deal.originalPrice;
                }
                // without a discount price the original price is shown as the price
                String currentPrice = originalPrice;
                String listPrice = null;
                // With a discount price, the original price becomes the struck-through list price
                // and the discount becomes the main price, e.g. original "€20" and discount "€15"
                // show "€15" with " €20 " beside it.
                if (!TextUtils.isEmpty(deal.discountPrice)) {
                    listPrice = originalPrice;
                    currentPrice = "";
                    if(!TextUtils.isEmpty(deal.discountPrice)){
                        currentPrice = deal.discountCurrencyType + deal.discountPrice;
                    }
                }
                if (!TextUtils.isEmpty(currentPrice)) {
                    priceContainer.setVisibility(View.VISIBLE);
                    priceText.setText(currentPrice);
                    if (!TextUtils.isEmpty(listPrice)) {
                        // Padded with one space on each side before being set on the
                        // strike-through view.
                        String descOriginalPrice = " " + listPrice +" ";
                        listPriceText.setText(descOriginalPrice);
                    } else {
                        listPriceText.setText("");
                    }
                }
            }else {
                if (!TextUtils.isEmpty(deal.getDisplayTitle()) ){
                    String displayTitle = deal.getDisplayTitle();
                    itemNameText.setText(displayTitle);
                }

            }

        }
    }


    /**
     * Shows the summary heading and WebView only for a non-empty summary, headed by whether the
     * deal has expired. Shows the store row when any of summary, editor reason or description is
     * non-empty; otherwise it hides the store row and the divider line.
     */
    private void bindSummaryViews() {
        if (deal != null && !TextUtils.isEmpty(deal.dealSummary)) {

            String summaryTitle = deal.dealExpire ? ("折扣已过期") : ("折扣详情");
            latestDealHint.setText(summaryTitle);

            setHtmlContent(deal.dealSummary);
            latestDealTitleView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            latestDealTitleView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        if (deal != null && (!TextUtils.isEmpty(deal.dealSummary) || !TextUtils.isEmpty(deal.editorRecommend) || !TextUtils.isEmpty(deal.description))) {

            storeLayout.setVisibility(View.VISIBLE);
            // Store text width is the screen width minus pad130 and five times pad10. E.g. a 1080
            // px screen with 390 px and 30 px dimens gives 1080 - 390 - 150 = 540 px.
            int storeWidth = App.screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.pad130) - context.getResources().getDimensionPixelOffset(R.dimen.pad10) * 5;
            storeText.setMaxWidth(storeWidth);
            storeText.setText(deal.storeName);
        } else {
            storeLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }

    /**
     *  标题数据：    发布时间、浏览次数、好物介绍、编辑部理由
     */
    private void bindInfoViews() {

        long publishedTime = this.deal.publishedTime;
        int viewNum = this.deal.viewNum;
        spDescText.setVisibility(View.GONE);  //好物简介  内容

        if(this.deal != null) {
            AwardHelper.bindAwards(awardImage, this.deal.awards, context); //设置头像旁边的🏅️
            gapText.setVisibility(View.VISIBLE);

            itemTimeText.setVisibility(View.VISIBLE);
            // Timestamps of at most ten digits are taken as seconds and scaled to milliseconds,
            // e.g. 1234567890 becomes 1234567890000. Zero stays zero and hides the time view
            // below.
            if (String.valueOf(publishedTime).length() <= 10) {
                publishedTime = publishedTime * 1000;
            }
            if (publishedTime > 0) {
                itemTimeText.setText(DateFormatter.format(publishedTime, SettingsUtil.isComNewsChEnabledForContext(context)));

            } else {
                itemTimeText.setVisibility(View.GONE);
            }

            if (viewNum > SettingsUtil.getInterestNumShowThreshold(context)) {  // 人数超过阈值时显示多少人感兴趣
                viewNumText.setVisibility(View.VISIBLE);
                // The separator copies the time view's visibility, so it shows only when both the
                // time and the view count are visible.
                gapText.setVisibility(itemTimeText.getVisibility());
                String viewNumAm = viewNum + "人感兴趣";
                viewNumText.setText(viewNumAm);
            } else {  //不显示人气
                viewNumText.setVisibility(View.GONE);
                gapText.setVisibility(View.GONE);
            }

            //好物介绍
            spDescDivider.setVisibility(View.GONE);
            // The divider above this block starts hidden and is shown again when either the
            // description or the editor reason is present.
            if (TextUtils.isEmpty(deal.description)) {
                spDescTitle.setVisibility(View.GONE);  //标题
            } else {
                spDescTitle.setVisibility(View.VISIBLE);  //标题
                spDescText.setVisibility(View.VISIBLE);  //内容
                spDescText.setText(deal.description);
                spDescDivider.setVisibility(View.VISIBLE);
            }

            //编辑部理由  标题  描述
            if (TextUtils.isEmpty(deal.editorRecommend)) {
                editorRecommendTitle.setVisibility(View.GONE);
                editorRecommendText.setVisibility(View.GONE);
            } else {
                editorRecommendTitle.setVisibility(View.VISIBLE);
                editorRecommendText.setVisibility(View.VISIBLE);
                editorRecommendText.setText(deal.editorRecommend);
                spDescDivider.setVisibility(View.VISIBLE);
            }

        } else {
            spDescTitle.setVisibility(View.GONE);  //标题
            spDescText.setVisibility(View.GONE); //内容
            editorRecommendTitle.setVisibility(View.GONE);
            editorRecommendText.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }


    }

    /**
     * Replaces the detail_layout ViewStub with getSubLayoutId's layout. If the view is not a
     * ViewStub, for example because it is already inflated, or the id is not positive, nothing
     * changes.
     */
    private void inflateDetailStub() {
        View detailStub = rootView.findViewById(R.id.detail_layout);
        if (detailStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) detailStub;
            int layoutId = getSubLayoutId();
            if (layoutId > 0) {
                stub.setLayoutResource(layoutId);
                stub.inflate();
            }
        }
    }

    /**
     * Hides the flash-sale, user and rating blocks, then shows the one matching dealType. For
     * every type except "award", the price row is centred vertically when the award icon is
     * visible and aligned to the top otherwise. The deposit rate shows unless empty or starting
     * with "0%", e.g. "10%" shows and "0%" hides.
     */
    private void bindPriceLayout() {
        fashSaleLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(deal.depositRate) && !deal.depositRate.startsWith("0%")) {
            depositRateText.setVisibility(View.VISIBLE);
            depositRateText.setText(deal.depositRate);
        } else {
            depositRateText.setVisibility(View.GONE);
        }
        // Rules are added to the row's existing params, which are set back on the view at the end
        // so the layout picks them up.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) priceLayout.getLayoutParams();
        if ("countdown".equals(dealType)) {
            String title = deal.dealPrefix + " 抢购中";
            fashSaleTitle.setText(title);
            fashSaleLayout.setVisibility(View.VISIBLE);
            long timeDownLong = deal.countDown;
            // Countdowns of 1000 ms or less hide the timer row and start the view at 0, e.g. 800
            // ms is treated as already over.
            if (timeDownLong > 1000L) {
                timeDown.startCountDown(timeDownLong);
            } else {
                timeDownLayout.setVisibility(View.GONE);
                timeDown.startCountDown(0L);
            }
            if (awardImage.getVisibility() == View.VISIBLE) {
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

        } else if ("user".equals(dealType) && deal.fans != null) {
            userLayout.setVisibility(View.VISIBLE);
            userNameText.setText(deal.fans.getNickname());
            ImageLoader.loadImage(context, R.drawable.account_avatar, userIcon, deal.fans.getAvatar());
            if (awardImage.getVisibility() == View.VISIBLE) {
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else if ("award".equals(dealType)) {
            ratingLayout.setVisibility(View.VISIBLE);
            ratingBar.setStarDimensions(context.getResources().getDimensionPixelSize(R.dimen.pad10), context.getResources().getDimensionPixelSize(R.dimen.pad15));
            // firePercent is scaled by 100 for the bar, e.g. 0.85 sets progress 85.0.
            ratingBar.setProgress(deal.firePercent * 100.0);
            percentText.setText("共" + deal.voteNum + "票");

        } else {
            if (awardImage.getVisibility() == View.VISIBLE) {
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }
        priceLayout.setLayoutParams(rlp);
    }

    /**
     * Order matters: createView supplies rootView, ensureInitialized inflates the stub and binds
     * views, and setupWebView then finds the WebView in that tree.
     */
    public void init() {
        createView();
        ensureInitialized();
        setupWebView();
    }

    /**
     * Enables JavaScript and network images and routes link taps through handleUrl. The WebView
     * stays invisible until loading ends, when onPageFinished or a progress of 100 shows it and
     * hides the loading view.
     */
    protected void setupWebView() {
        webView = (DmWebView) rootView.findViewById(R.id.news_detail_info);
        webLoadingView = rootView.findViewById(R.id.web_loading);
        WebSettings settings =  webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Passes the product's id, title and summary when a product is set and nulls
                // otherwise, so links can be handled before setDeal.
                if(deal == null) {
                    return handleUrl(view, url, null, null, null);
                } else {
                    return handleUrl(view, url, deal.dealId, deal.getDisplayTitle(), deal.dealSummary);
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView v, KeyEvent event) {
                // Returning true means the WebView does not handle key events, leaving them to the
                // host view hierarchy.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Null checks cover callbacks that arrive after release has cleared the fields.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (webLoadingView != null) {
                    webLoadingView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only SSL_INVALID errors whose URL matches the listed stylesheet or image-cache
                // addresses are explicitly cancelled, which stops that resource from loading.
                if (error.getPrimaryError() == SslError.SSL_INVALID
                        && !TextUtils.isEmpty(error.getUrl())
                        && (error.getUrl().startsWith("https://m.shop.example/assets/css/deal-app.css")
                            || error.getUrl().contains("/assets/css/deal-app.css?date=")
                            || error.getUrl().startsWith("https://imgcache.shop.example"))
                        ) {
                    handler.cancel();
                }
            }
        });
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Same reveal as onPageFinished; whichever arrives first shows the content, and
                // the second changes nothing.
                if (newProgress == 100) {
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (webLoadingView != null) {
                        webLoadingView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Mixed-content mode exists only from API 21, hence the version check; this mode lets
        // https pages load http subresources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setVisibility(View.INVISIBLE);
    }


    /**
     * Runs after inflateDetailStub in ensureInitialized, so views from the sub-layout can be found
     * by id.
     */
    public void bindViews() {
        bindTitleViews();

        rootView.findViewById(R.id.view_latest_deal).setOnClickListener(this);
        depositRateText = (TextView) rootView.findViewById(R.id.txt_down_persent);

        spDescDivider = rootView.findViewById(R.id.sp_desc_above_divider);
        spDescTitle = (TextView) rootView.findViewById(R.id.sp_desc_title);
        spDescText = (TextView) rootView.findViewById(R.id.sp_desc);
        editorRecommendTitle = (TextView)rootView.findViewById(R.id.editor_recommend_title);
        editorRecommendText = (TextView) rootView.findViewById(R.id.editor_recommend);
        viewLine = rootView.findViewById(R.id.view_line);

        latestDealTitleView = rootView.findViewById(R.id.latest_deal_title);
        latestDealHint = (TextView) rootView.findViewById(R.id.latest_deal_hint);

        storeLayout = (LinearLayout) rootView.findViewById(R.id.ll_store);
        storeText = (TextView) rootView.findViewById(R.id.txt_store);
        storeLayout.setOnClickListener(this);

        userLayout = (LinearLayout) rootView.findViewById(R.id.llUser);
        gapText = (TextView) rootView.findViewById(R.id.tv_gap);
        viewNumText = (TextView) rootView.findViewById(R.id.txt_view_num);
        userIcon = (CircleImageView) rootView.findViewById(R.id.user_icon);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);

        fashSaleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fash_sale);
        timeDownLayout = (LinearLayout) rootView.findViewById(R.id.ll_time_down);
        fashSaleTitle = (TextView) rootView.findViewById(R.id.txt_fash_sale_title);
        timeDown = (TimeDownView) rootView.findViewById(R.id.txt_time_down);

        // Uses the same id as priceContainer in bindTitleViews, so both fields hold the same view.
        priceLayout = (LinearLayout) rootView.findViewById(R.id.price_layout);

        ratingLayout = (LinearLayout) rootView.findViewById(R.id.llRating);
        ratingBar = (CBRatingBar) rootView.findViewById(R.id.rating_bar);
        percentText = (TextView) rootView.findViewById(R.id.txtPercent);
        awardImage = (ImageView) rootView.findViewById(R.id.imgAward);


        imagePager = (DetailHeaderViewPager) rootView.findViewById(R.id.sp_images_container);

        // The pager starts with the full screen height; the measured size is captured later by the
        // layout listener.
        int mScreenHeight = ScreenUtil.getScreenHeight(context);
        imagePager.setHeight(mScreenHeight);

        imagePager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so imageHeight is captured once, from the first
                // layout pass.
                imagePager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = imagePager.getMeasuredHeight();
            }
        });
    }


    /**
     * Protected so subclasses can bind a different title area. Clicks on the item name, the price
     * row and the optional title_info_layout all go to this object's onClick.
     */
    protected void bindTitleViews() {
        itemTimeText = (TextView) rootView.findViewById(R.id.item_time);
        itemNameText = (TextView) rootView.findViewById(R.id.item_name);
        itemNameText.setOnClickListener(this);

        storeNameText = (TextView) rootView.findViewById(R.id.item_store);

        priceContainer = (LinearLayout) rootView.findViewById(R.id.price_layout);
        priceContainer.setOnClickListener(this);

        View titleInfoLayout = rootView.findViewById(R.id.title_info_layout);
        if (titleInfoLayout != null) {
            titleInfoLayout.setOnClickListener(this);
        }

        priceText = (TextView) rootView.findViewById(R.id.item_price);
        listPriceText = (StrikeThroughTextView) rootView.findViewById(R.id.item_list_price);
        priceOffText = (TextView) rootView.findViewById(R.id.item_price_off);
    }

    /**
     * Logs only when a product is set, passing its dealId under the page name "deal_detail".
     */
    protected void trackDealClick(String currentEvent, String part) {
        if (deal != null) {
            new AnalyticsLogger(context).logDealAction(currentEvent, deal.dealId, "deal_detail", part, "", this, null);
        }
    }

    /**
     * Replaces the product and rebinds all views; ensureInitialized is a no-op after construction.
     * Call setDealType first so bindPriceLayout picks the right branch.
     */
    public void setDeal(ProductDetail2 deal) {
        this.deal = deal;

        ensureInitialized();
        bindDealData();
    }

    /**
     * Decides what a tapped link does, in priority order: URLs the Navigator intercepts, deal URLs
     * it can open, custom-scheme copy links, then everything else. An empty URL returns false;
     * every other URL returns true, so the WebView itself never navigates.
     */
    protected boolean handleUrl(WebView view, String url, String dealId, String title, String summary) {
        if (TextUtils.isEmpty(url))
            return false;

        // Attribution extras are built for every URL but only passed to openDealUrl.
        Bundle logData = new Bundle();
        logData.putString("rip", "dpxq");
        logData.putString("rip_value", "");
        logData.putString("rip_position", "0");
        if (Navigator.interceptUrl(url, context)) {
            if (AppSwitch.isEnabled()) {
                trackBuyClick("buy-dm-spdetail-link");
            }
            return true;
        } else if (Navigator.openDealUrl(context, url, logData)) {
            if (AppSwitch.isEnabled()) {
                trackBuyClick("buy-dm-spdetail-link");
            }

            trackDealClick("deal_click", AnalyticsLogger.DEAL_CONTENT);
            // Deal opens record their source through SourceRouter only when an id is known.
            if (dealId != null) {
                SourceRouter.record(context, dealId, "deal", title);
            }
            return true;
        } else {
            Uri uri = Uri.parse(url);
            // Copy links need one of the four app schemes and host "copy"; any other scheme or
            // host falls to the generic branch.
            if ((TextUtils.equals(uri.getScheme(), "belvonor") || TextUtils.equals(uri.getScheme(), "dealmooneu") || TextUtils.equals(uri.getScheme(), "dealmoonde") || TextUtils.equals(uri.getScheme(), "dealmoonfr")) && TextUtils.equals(uri.getHost(), "copy")) {
                String copyType = uri.getQueryParameter("type");
                // type=openwechat shows a bottom sheet offering to copy the text; any other type
                // copies at once.
                if (TextUtils.equals(copyType, "openwechat")) {
                    String copyText = uri.getQueryParameter("text");
                    if (!TextUtils.isEmpty(copyText)) {
                        copyText = Uri.decode(copyText);
                    }

                    final String finalCopyText = copyText;

                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                    View openWeChatPanelView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_open_wechat, null, false);

                    TextView openWeChatTextView = (TextView) openWeChatPanelView.findViewById(R.id.btn_open_wechat);
                    TextView cancelTextView = (TextView) openWeChatPanelView.findViewById(R.id.btn_cancel);
                    openWeChatTextView.setOnClickListener(v -> this.onWechatOpenClick(finalCopyText, bottomSheetDialog, v));
                    cancelTextView.setOnClickListener(v -> dismissDialog(bottomSheetDialog, v));

                    bottomSheetDialog.setContentView(openWeChatPanelView);
                    bottomSheetDialog.show();

                } else {
                    //copy text
                    int startIndex = url.indexOf("text=");
                    if (startIndex >= 0) {
                        String copyText = Uri.decode(url.substring(startIndex + 5));
                        ClipboardUtil.copyText(context, copyText, SettingsUtil.isComNewsChEnabledForContext(context) ? "已复制" : "Copied");
                    }
                }
            } else {
                if (AppSwitch.isEnabled()) {
                    trackBuyClick("buy-dm-spdetail-link");
                }
                trackDealClick("deal_click", AnalyticsLogger.DEAL_CONTENT);

                String urlPath = uri.getPath();
                // Paths containing "/exec/" go to the listener as ACTION_EXEC_DEAL with the full
                // URL, and the summary is only logged. Other URLs open through Navigator.openUrl
                // with an empty first argument.
                if (!TextUtils.isEmpty(urlPath) && urlPath.contains("/exec/")) {
                    AppLog.log(summary);

                    if (listener != null) {
                        listener.onAction(ActionListener.ACTION_EXEC_DEAL, url);
                    }
                } else {
                    Navigator.openUrl("", url, context);
                }
            }
            return true;
        }
    }

    /**
     * Action codes sent to the host. info carries the URL for ACTION_EXEC_DEAL; every other call
     * in this class passes null.
     */
    public interface ActionListener {
        public static final int ACTION_ITEM_DETAIL = 1;
        public static final int ACTION_IMAGE = 6;
        public static final int ACTION_EXEC_DEAL = 7;

        public static final int ACTION_STORE = 5;

        void onAction(int type, String info);
    }

    @Override
    public void onClick(View v) {
        // The item name and the price row both request item detail; the store row requests
        // ACTION_STORE.
        switch (v.getId()) {
            case R.id.item_name:
            case R.id.price_layout:
                if(listener != null) {
                    listener.onAction(ActionListener.ACTION_ITEM_DETAIL, null);
                }
                break;
            case R.id.view_latest_deal:
                AnalyticsTracker.EventSender.sendEvent("dm-sp-click", "click-dm-spdetail-dealdetail", AnalyticsParams.forScreen("spdetail"));
                // Reads deal.dealId directly, so this case needs setDeal to have run.
                Navigator.openDealDetail(context, String.valueOf(deal.dealId), "spDetail", "dealdetail","0");
                break;
            case R.id.ll_store:
                if (listener != null) {
                    listener.onAction(ActionListener.ACTION_STORE, null);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes postAndGuideList directly, so the list must match the adapter's order.
        // Only post and guide items are logged.
        if(deal != null && deal.postAndGuideList != null) {
            GaldaTixItem guideItem = deal.postAndGuideList.get(position);
            if(guideItem != null) {
                if("post".equals(guideItem.contentType) || "guide".equals(guideItem.contentType)) {
                    logUgcClick("ugc_click", guideItem.contentType, guideItem.getId(), "");
                }
            }
        }
    }

    /**
     * Clears and destroys the WebView and nulls the field, so loadHtml and the web callbacks skip
     * it from then on. bindDealData null-checks storeNameText, which is cleared here as well.
     */
    public void release() {
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.clearMatches();
            webView.destroy();
            webView = null;
        }
        inflater = null;
        storeNameText = null;
    }

    /**
     * Rebinds pager, info, price and summary views from the current product; the pager is updated
     * only when deal is set.
     */
    public void refreshViews() {
        if (deal != null) {
            imagePager.setImgUrls(deal.imgUrls);
            imagePager.setOnItemImgClickListener(position -> this.onImageClick(position));
        }
        bindInfoViews();
        bindPriceLayout();
        bindSummaryViews();
    }

    /**
     * Shows a generic toast and closes the loading dialog created in the constructor.
     */
    @Override
    public void onError(Object tag, Object error) {
        ToastUtil.show("error");
        loadingDialog.dismiss();
    }

    @Override
    public void onFinish(Object tag) {
    }

    /**
     * Goes through loadHtml, so it does nothing after release.
     */
    public void setHtmlContent(String htmlCode) {
        loadHtml(htmlCode, webView);
    }

    @Override
    public void onSuccess(Object tag, Object model) {
    }

    @Override
    public void onCancel(Object tag, Object info) {
    }

    public View getView() {
        return rootView;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Inflates with no parent, so the root's XML layout params apply only once a caller adds the
     * view to a container.
     */
    private void createView() {
        rootView = inflater.inflate(getLayoutId(), null);
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    /**
     * Overridable main layout; it is read during construction through init.
     */
    protected int getLayoutId() {
        return R.layout.news_detail_header_sp_layout;
    }

    /**
     * Overridable layout for the detail stub; a non-positive value leaves the stub uninflated.
     */
    protected int getSubLayoutId() {

            return R.layout.news_detail_header_web_above_sp_detail ;


    }
}
