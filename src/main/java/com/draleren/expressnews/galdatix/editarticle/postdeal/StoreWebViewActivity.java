/*
 * Runs an in-app browser where the user types or picks a site, browses it, and then either returns
 * the current link or goes on to pick a product and its images. The intent extra actionFrom
 * selects the history cache file, whether a store tag cloud is loaded, and what the done button
 * does. Mode 3 returns shareUrl. Modes 0 and 2 first ask SingleProductApi3 for product data. The
 * other modes inject JavaScript that reports page images back through the imagelist bridge.
 * Request callbacks and the bridge post work to the UI thread as mHandler messages keyed by the
 * mode constants. The web clients, the search box and the toolbar all read and write currentUrl,
 * pageError and canLoadPage.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ArticleProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixImage;
import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.draleren.expressnews.dealdetail.DmWebView;
import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.adapter.SearchKeyRecyclerAdapter;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

import app.feed.TopicMessage;
import app.feed.Scheme;

import app.product.ProductDetail2;

import app.route.Navigator;
import app.route.WeChatShare;

import app.share.ActivityStack;

import app.util.ActivityUtil;
import app.util.ClipboardUtil;
import app.util.KeyboardUtil;
import app.util.ScreenUtil;

import listener.DmItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import toast.ToastUtil;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;

import ssl.SslErrorDialog;

import toolbar.ToolbarHelper;
import toolbar.ToolbarMenuAdapter;

import storemodel.EvaluationStoreItem;
import tag.FilterTag;

import permission.PermissionUtil;

import disclosure.DisclosureCategoryRequest;

import stores.StoreListRequest;
import stores.StoreListResponse;

import storage.FileUtils;

import share.ShareHelper;

import capture.ViewCaptureUtil;

import core.Logger;
import executor.TaskExecutor;

import media.UriUtil;

/**
 * Activity that receives toolbar title clicks, result-list item clicks (onDmItemClick) and history
 * key choices (onKeyChosen). View clicks go through onClick, and onItemClick serves the bottom
 * GridView.
 */
public class StoreWebViewActivity extends PribeNexBaseActivity implements
		ToolbarHelper.OnLeftTitleClickListener, DmItemClickListener,
		SearchKeyRecyclerAdapter.SearchKeyListener {

	/**
	 * Logging tag; it also prefixes the load-failure debug message.
	 */
	private final static String TAG = StoreWebViewActivity.class.getSimpleName();

	private DmWebView webView;
	/**
	 * Wrapper view holding the URL box and its clear button; searchEditText below is its inner
	 * EditText.
	 */
	private EditTextWithDeleteButton searchInput;
	private EditText searchEditText;
	private TextView storeDoneButton;
	private ImageView backButton;
	private RelativeLayout topLayout;
	/**
	 * Created lazily on the first product lookup and cancelled in onDestroy.
	 */
	private SingleProductApi3 spInfoApi;

	/**
	 * JSON file holding the recent-search history. onCreate replaces the path per actionFrom, so
	 * modes 1 and 3 each keep their own list, while modes 0 and 2 share this default.
	 */
	private String goodsCacheFile = FileUtils.ARTICLE_CACHE_DIR + "dl_edie_article_goods_file";

	/**
	 * These constants serve both as actionFrom values and as mHandler message codes: 1 runs image
	 * scraping, 3 loads currentUrl, 4 shows store search results, 5 shows the store tag cloud, and
	 * 6 shows an error toast.
	 */
	private final int modeOne = 0x1;
    private final int modeTwo = 0x2;
    private final int modeThree = 0x3;
    private final int modeFour = 0x4;
    private final int modeFive = 0x5;
    private final int modeSix = 0x6;

	private ToolbarHelper toolbarHelper;
	private GridView mGridView;
	private ProgressBar progress;
	/**
	 * Last progress value reported by CustomWebChromeClient, from 0 to 100;
	 * shouldOverrideUrlLoading reads it.
	 */
	int currentProgress;
	
	/**
	 * URL that showLoadError writes back into the search box after a failed load; it is set
	 * whenever typed or returned input is normalised.
	 */
	private String lastUrl = "";
	private String currentUrl = "";
	private String pageTitle = "";
	/**
	 * URL used for copy, open-in-browser, email and the mode-3 result; the navigation callbacks
	 * keep it in step with currentUrl.
	 */
	private String shareUrl = "";
	private LinearLayout webviewCover;
	private final ArrayList<GaldaTixImage> mList = new ArrayList<>();
	private RelativeLayout bottomLayout;
	LinearLayoutManager layoutManager;
	private ArticleProduct articleProduct;
	/**
	 * Domains passed on to ChoseGoodsImg1. The list is replaced whenever a tag, history entry or
	 * search result is picked, and it may be swapped for the list from the intent extra.
	 */
	private ArrayList<String> imageloaderHostnames = new ArrayList<>();
	/**
	 * Mode taken from the intent; stays 0 when the extra is absent.
	 */
	private int actionFrom=0;
	/**
	 * Optional intent string, forwarded unchanged to ChoseGoodsImg1.
	 */
	private String originalImages;
	private LinearLayout searchInputLayout;
	/**
	 * Image URLs from the intent, forwarded to ChoseGoodsImg1.
	 */
	private ArrayList<String> mChoseImgUrls = new ArrayList<>();

	/**
	 * Adapter for the list under the search box; it shows resultKeys.
	 */
	private SearchKeyRecyclerAdapter historyAdapter;
	/**
	 * Scratch list that modeFour builds from resultStores before deduplication.
	 */
	private final List<TopicMessage> historyKeys = new ArrayList<>();
	/**
	 * Ids already added to resultKeys in modeFour, used to skip duplicates.
	 */
	private final ArrayList<String>    mKeys = new ArrayList<>();
	/**
	 * Rows shown by historyAdapter: either a header plus history, or store search matches.
	 */
	private final ArrayList<TopicMessage>  resultKeys  = new ArrayList<>();
	private final ArrayList<EvaluationStoreItem>  resultStores   = new ArrayList<>();
	/**
	 * Persisted search history, newest first; loadHistory and saveHistoryFile keep it in sync with
	 * goodsCacheFile.
	 */
	private final List<TopicMessage>       disclosureHistoryList = new ArrayList<>();
	/**
	 * Stores from the tag-cloud request; showTagCloud(false) copies them into
	 * mEvaluationStoreItems.
	 */
	private final ArrayList<EvaluationStoreItem> storesList = new ArrayList<>();
	/**
	 * Text saved by onClearInput, so that cancelling search mode can put it back.
	 */
	private String editText = "";
	private final List<EvaluationStoreItem> mEvaluationStoreItems = new ArrayList<>();
	/**
	 * Blacklist entries from settings; handleMessage refuses any URL that contains one of them.
	 */
	private final ArrayList<String> blockedDomains = new ArrayList<>();
	private RelativeLayout tagViewLayout;
    private RelativeLayout tagViewTitle;
	/**
	 * Once true, the tag cloud is no longer limited to 3 lines and the "more" button stays hidden.
	 */
	boolean isShowAllStore=false;
    private TextView tagMore;
    private TagCloudLinkView tagCloudLinkView;
    /**
     * True while the search cover is shown; only setSearchMode changes it, and onClick treats done
     * as cancel while it is set.
     */
    boolean editMode = false;
    boolean isDoneClick = false;
	/**
	 * Last URL sent to loadInputUrl; onUrlEdited compares the box text against it.
	 */
	String urlInput="";
	/**
	 * Image URLs reported by the page script, deduplicated and capped at 40.
	 */
	private final List<String> imgUrls = new ArrayList<>();
    /**
     * False while an error page is shown; it blocks back, forward, reload and the done button.
     */
    boolean canLoadPage = true;
	/**
	 * Last page title or error description, tested by isErrorPage. The value "error_done" is a
	 * sentinel: once set, the error callbacks and title updates stop overwriting it.
	 */
	String pageError = "";
    /**
     * Error text for which the error page was last shown; onPageFinished uses it to spot the
     * repeat.
     */
    String lastError = "";

	// shows the soft keyboard for a positive state, hides it otherwise
	protected void setLoadingState(int state) {
		if (state > 0) {
			KeyboardUtil.showKeyboard(this);
		} else {
			hideKeyboard();
		}
	}

	@SuppressLint("NewApi")
	private void configureWebView() {
		try {
            WebSettings webseting = this.webView.getSettings();
			// Inner try: if one of these setters throws, the viewport, cookie and load steps below
			// still run.
			try {
				webseting.setDomStorageEnabled(true);
				webseting.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webseting.setAllowFileAccess(true);
				webseting.setPluginState(WebSettings.PluginState.ON);
				webseting.setAllowContentAccess(true);
				webseting.setAllowFileAccess(true);
				webseting.setAllowFileAccessFromFileURLs(false);
				webseting.setAllowUniversalAccessFromFileURLs(false);
				webseting.setJavaScriptCanOpenWindowsAutomatically(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			webseting.setUseWideViewPort(true);
			webseting.setLoadWithOverviewMode(true);
			// createInstance must come before getInstance; sync pushes stored cookies before the
			// first request.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().sync();

            // currentUrl is "" when the intent carried no url extra.
            webView.loadUrl(currentUrl);

			hideKeyboard();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an ACTION_SEND chooser with the page title as subject and a body made of shareUrl
	 * followed by a fixed promotional text.
	 */
	private void shareByEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.pageTitle);
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                (new StringBuilder(String.valueOf(this.shareUrl))).toString()
                        + " \n" + "\n\n" + "示例折扣网 deals.example：德国最大的中英双语打折信息网站，每天24小时滚动播出德国最火热的折扣信息。 "
                        + "网址：" + "https://www.deals.example/");
        startActivity(Intent.createChooser(emailIntent, "折扣分享"));
    }

	/**
	 * Does nothing when the QQ share permission check fails. Otherwise it builds the Tencent share
	 * bundle: req_type 1, the title, a summary with a download link appended, and currentUrl as
	 * target.
	 */
	private void shareToQZone() {
        if (!PermissionUtil.checkQqSharePermission(this)) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getPageTitle());
        params.putString("summary",
                getPageTitle()
                        + " (Android客户端下载地址:http://short.example/app1 )");
        params.putString("targetUrl", currentUrl);
        final Tencent mqqShareClient = Tencent.createInstance(
                "YOUR_QQ_APP_ID", this);
        // The share call itself runs on the UI thread.
        runOnUiThread(() -> doShareToQQ(mqqShareClient, params));
    }

	/**
	 * Passes the bundle to the Tencent client; the listener callbacks take no action on the
	 * outcome.
	 */
	private void doShareToQQ(Tencent qqShareClient, Bundle params) {
        qqShareClient.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onWarning(int code) {

			}

			@Override
			public void onError(UiError error) {

			}

			@Override
			public void onComplete(Object response) {

			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Hands a text of the title, currentUrl and a fixed attribution line to ShareHelper.shareText.
	 */
	private void shareToWeibo() {
        String content = getPageTitle()
                + "。详情请看:"
                + currentUrl
                + " (来自 @示例折扣网 Android客户端下载地址:http://short.example/app2 )";
        ShareHelper.shareText(this, content);
    }

    /**
     * Menu entry for a normal WeChat share, as opposed to Moments below.
     */
    private void shareFromMenuWeChat() {
        captureScreen(false);
    }

    private void shareFromMenuMoments() {
        captureScreen(true);
    }

    /**
     * Checks the WeChat share permissions, then shares the link on a TaskExecutor thread. No
     * screen image is taken in this method.
     */
    private void captureScreen(final boolean isMoments) {
        if (!PermissionUtil.checkPermissions(this, PermissionUtil.WECHAT_SHARE_PERMISSIONS)) {
            return;
        }

        TaskExecutor.execute(() -> shareToWeChat(isMoments));
    }

    private void shareToWeChat(final boolean isMoments) {
        // Shares currentUrl with the page title and no thumbnail; isMoments picks the target.
        WeChatShare.getInstance(this).shareLink(currentUrl, getPageTitle(), null, isMoments);
    }

    private void loadImageScript() {
        imgUrls.clear();
        showProgressDialog();
        // If the page has no image URLs at all, getImages is called at once with the empty array,
        // so the chooser still opens.
        String js = "javascript:(function getImgs(){" +
                "var imgs = document.getElementsByTagName(\"img\"); console.log('all imgs get imgs' + imgs);\n" +
                "var imgUrls = [], tmpImgUrls = [], tmpUrl, count = 0, urlPrefix = location.protocol + '//' + location.host + '/';\n" +
                "var MIN_IMG_WIDTH = 90, MIN_IMG_HEIGHT = 90;\n" +
                "console.log('all imgs get imgUrls' + imgUrls);\n" +
                "function imgSel(src, callback){\n" +
                "   console.log('all imgs get imgSel' + src);\n" +
                "   var img = new Image();\n" +
                "   img.src = src;\n" +
                "   console.log('all imgs get img.src' + src);\n" +
                "   img.onload = function () {\n" +
                "     setTimeout(function() {\n" +
                "         callback && callback({\n" +
                "             width: img.width,\n" +
                "             height: img.height\n" +
                "         });\n" +
                "     }, 0);\n" +
                "   };\n" +
                "   img.onerror = function () {\n" +
                "     setTimeout(function() {\n" +
                "         console.log('all imgs get error');\n" +
                "         callback && callback();\n" +
                "     }, 0);\n" +
                "   }\n" +
                "}\n" +
                "for(var i = 0; i < imgs.length; i++){\n" +
                "    console.log('all imgs get for' + imgs);\n" +
                "    tmpUrl = imgs[i].src || imgs[i].getAttribute('data-src');\n" +
                "    if(tmpUrl && tmpUrl.indexOf('http') != 0) {\n" +
                "          console.log('all imgs get tmpUrl' + tmpUrl);\n" +
                "          tmpUrl = urlPrefix + tmpUrl;\n" +
                "    }\n" +
                "    tmpUrl && tmpImgUrls.push(tmpUrl);\n" +
                "    console.log('all imgs get tmpUrl' + tmpUrl);\n" +
                "}\n" +
                " if(!tmpImgUrls || !tmpImgUrls.length) { window.imagelist.getImages(tmpImgUrls);}\n" +
                "tmpImgUrls.forEach(function (url, index) {\n" +
                "    console.log('all imgs get forEach' + url);\n" +
                "    imgSel(url, function (data) {\n" +
                "          count++;\n" +
                "          if(data && data.width > MIN_IMG_WIDTH && data.height > MIN_IMG_HEIGHT) {\n" +
                "                 imgUrls.push({url: url, width: data.width, height: data.height});\n" +
                "          }\n" +
                "          if(count == tmpImgUrls.length) {\n" +
                "                 console.log('all imgs get done');\n" +
                "                 window.imagelist.getImages(imgUrls.map(function (o) { return o.url; }));           }\n" +
                "      })\n" +
                "});\n" +
                "})()";

        // Loading a javascript: URL runs the script inside the loaded page; JavaScript and the
        // imagelist bridge are enabled in initViews.
        webView.loadUrl(js);
    }

    /**
     * Bridge object exposed to page scripts as window.imagelist; the context argument is not kept.
     */
    public class ImageListJsInterface {

        public ImageListJsInterface(Context context) {

        }
        @JavascriptInterface
        public void getImages(String[] imgUrls) {
            try {
                List list = Arrays.asList(imgUrls);
                HashSet s = new HashSet<>(list);
                List uniqueUrls = new ArrayList<>(s);
                if (uniqueUrls.size() > 0) {
                    StoreWebViewActivity.this.imgUrls.clear();

                    if (uniqueUrls.size() > 40) {
                        StoreWebViewActivity.this.imgUrls.addAll(uniqueUrls.subList(0, 40));
                    } else {
                        StoreWebViewActivity.this.imgUrls.addAll(uniqueUrls);
                    }
                }

                StoreWebViewActivity.this.dismissProgressDialog();
                StoreWebViewActivity.this.mHandler.post(() -> openGoodsChooser());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Sets the history flag on each given item in place and returns the same objects in a new
	 * list; null or empty input gives an empty list.
	 */
	private ArrayList<TopicMessage> markHistory(
			List<TopicMessage> list, boolean isHistoryMark) {
        ArrayList<TopicMessage> resultList = new ArrayList<>();
		if (null != list && list.size() > 0) {
			for (TopicMessage bean : list) {
				bean.setHistorylist(isHistoryMark);
				resultList.add(bean);
			}

		}
		return resultList;
	}

    /**
     * Writes disclosureHistoryList as JSON to goodsCacheFile, or deletes the file when the list is
     * empty, so an emptied history leaves no stale file behind.
     */
    public void saveHistoryFile() {
        if (disclosureHistoryList != null && disclosureHistoryList.size() > 0) {
            String json = JSON.toJSONString(disclosureHistoryList);
            if (!TextUtils.isEmpty(json)) {
                FileUtils.writeFile(goodsCacheFile, json.getBytes());
            }
        } else {
            FileUtils.deleteFile(goodsCacheFile);
        }
    }

	@Override
	public void onKeyChosen(String key) {
        try {
            if(TextUtils.isEmpty(key)){
                FileUtils.deleteFile(goodsCacheFile);
                disclosureHistoryList.clear();
            }else{
                saveHistoryItem(null,key,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * If isSaveKeyStr is true, this only removes the entry whose id equals keyStr. If it is false,
	 * it removes that entry and puts key at the front, so a reused item moves to the top. In modes
	 * 1 and 3 the last entry is dropped before adding once there are 10. For example, 10 entries plus a
	 * new one gives 10 again. keyStr must not be null. A null keyStr throws inside the try, and
	 * the file is then left unsaved.
	 */
	private void saveHistoryItem(TopicMessage key,String keyStr,boolean isSaveKeyStr){
        try {
            // The loop does not stop at the first match, so if ids repeat, only the last matching
            // entry is removed.
            int needDeleteIndex = -1;
            for (int i = 0; i < disclosureHistoryList.size(); i++) {
                if (keyStr.equals(disclosureHistoryList.get(i).getId())) {
                    needDeleteIndex = i;
                }
            }

            if (needDeleteIndex >= 0) {
                disclosureHistoryList.remove(needDeleteIndex);
            }

            if (!isSaveKeyStr) {
                int historyListSize = disclosureHistoryList.size();
                if (actionFrom == modeOne || actionFrom == modeThree) {
                    if (historyListSize >= 10) {//保留最近搜索10条
                        disclosureHistoryList.remove(historyListSize - 1);
                    }
                }
                disclosureHistoryList.add(0, key);
            }
            // Saved even when nothing changed, which rewrites the file with the current list.
            saveHistoryFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Requests the store list under TAG_STORES; onRequestSuccess stores the reply in storesList
	 * and posts modeFive.
	 */
	private void loadStores() {
        DisclosureCategoryRequest disclosureCategoryRequest = new DisclosureCategoryRequest(
                getApplicationContext());
        disclosureCategoryRequest.request(this, TAG_STORES);
    }

	/**
	 * Clearing focus fires onInputFocusChanged, which recentres the text and hides the clear
	 * button; search mode itself stays as it is.
	 */
	protected void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this);
        searchEditText.clearFocus();
    }
	
	/**
	 * Falls back from the stored title to the WebView's current title, and to the app name when
	 * the WebView does not exist yet.
	 */
	private String getPageTitle(){
		if(pageTitle != null && !TextUtils.isEmpty(pageTitle)){
			return pageTitle;
		}else{
			if(webView != null){
				return webView.getTitle();
			}else{
				return getResources().getString(R.string.app_name_CN);
			}
		}
	}

    /**
     * While canLoadPage is false the button stays disabled, whatever the caller passes.
     */
    private void setDoneEnabled(boolean enabled) {
        storeDoneButton.setEnabled(enabled && canLoadPage);
    }

    /**
     * Tracks URL changes, routes shopguide links to Navigator, and feeds error detection through
     * pageError and lastError.
     */
    class CustomWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("shopguide://")) {
                Scheme scheme = new Scheme();
                scheme.scheme = url;
                Navigator.openScheme(StoreWebViewActivity.this, scheme);
                return true;
            }
            if (!url.startsWith("http")) {
                return true;
            }
            // Writing the URL into the box fires the TextWatcher, which sets currentUrl again and
            // may start a store search through onUrlEdited.
            shareUrl = currentUrl = url;
            if (!searchEditText.getText().toString().equals(currentUrl)) {
                searchEditText.setText(currentUrl);
            }

            // mFirstLoad comes from the base activity; it is cleared the first time a link is
            // followed after a page has fully loaded.
            if (mFirstLoad && currentProgress == 100) {
                mFirstLoad = false;
                shareUrl = url;
            }

            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -100);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every new page load leaves search mode.
            setSearchMode(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Titles equal to this data-URL prefix are ignored, so pageTitle and pageError keep
            // their earlier values.
            if (!"data:text/html;charset=utf-8;base64,".equals(view.getTitle())) {
                pageTitle = view.getTitle();
                if (!"error_done".equals(pageError)) {
                    pageError = pageTitle;
                }
            }
            // showLoadError saves the error text in lastError before loading its own page. When
            // that page finishes with the same text, the text is marked error_done instead of
            // being shown again.
            if (isErrorPage()) {
                if (lastError.equals(pageError)) {
                    pageError = "error_done";
                } else {
                    showLoadError();
                }
            } else {
                // A page whose URL starts with this app scheme is replaced by a fixed https site,
                // with loading re-enabled and the error text cleared.
                if (url.startsWith("openapp.jdmobile")) {
                    canLoadPage = true;
                    pageError = "";
                    webView.loadUrl("https://www.jd.com");

                    try {
                        searchEditText.clearFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (!"error_done".equals(pageError)) {
                pageError = description;
            }

            if (isErrorPage()) {
                pageError = "error_done";
                showLoadError();
            }

            Logger.debug(TAG + "加载失败");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            if (!"error_done".equals(pageError)) {
                // getDescription exists from API 23; below that, pageError keeps its previous
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pageError = error.getDescription() + "";
                }
            }
            if (isErrorPage()) {
                pageError = "error_done";
                showLoadError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The dialog is skipped once the activity is finishing or destroyed, when no window is
            // left to show it in.
            if (!isFinishing() && !isDestroyed()) {
                new SslErrorDialog(view, handler, error).show();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each real title also copies the WebView URL into currentUrl and shareUrl and
            // rewrites the search box, which runs the TextWatcher.
            if (!"data:text/html;charset=utf-8;base64,".equals(view.getTitle())) {
                shareUrl = currentUrl = webView.getUrl();
                searchEditText.setText(currentUrl);
                pageTitle = view.getTitle();
                if (!"error_done".equals(pageError)) {
                    pageError = view.getTitle();
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100, the loaders are hidden, done is enabled only if the page is not an error
            // page, and the bottom menu adapter is rebuilt around the WebView. At 0, the title is
            // re-checked: an error title locks loading, otherwise the error text is cleared. Any
            // value below 100, for example 40, moves the bar and disables done.
            currentProgress = newProgress;
            if (newProgress == 100) {
                mLoadingView.hide();
                progress.setProgress(0);
                progress.setVisibility(View.GONE);
                setDoneEnabled(!isErrorPage());

                mGridView.setAdapter(new ToolbarMenuAdapter(
                        StoreWebViewActivity.this, 0, webView));

            } else {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(newProgress);
                if (newProgress == 0) {
                    pageError = view.getTitle();
                    if (isErrorPage()) {
                        canLoadPage = false;
                    } else {
                        canLoadPage = true;
                        pageError = "";
                    }
                }
                setDoneEnabled(false);
            }

            super.onProgressChanged(view, newProgress);
        }


    }

    /**
     * Returns false, so the list still handles the touch and scrolls after the keyboard is hidden.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * In modes 1 and 3 it shows the tag cloud once the title row has a height. It then reloads
     * history from file and, if there is any, rebuilds resultKeys as a header row followed by
     * every history entry.
     */
    private void showHistory() {
        try {
            if (actionFrom == modeOne || actionFrom == modeThree) {
                tagViewLayout.setVisibility(View.VISIBLE);

                // showTagCloud needs a laid-out title, so it waits for a non-zero height; the
                // listener then removes itself, so it runs once.
                tagViewTitle
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
                                        if (tagViewTitle.getHeight() > 0) {

                                            showTagCloud(false);
                                            ActivityUtil.removeOnGlobalLayoutListener(tagViewTitle.getViewTreeObserver(), this);

                                        }

                                    }
                                });
            }

            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (disclosureHistoryList == null || disclosureHistoryList.size() == 0) {
            return;
        }
        // Row 0 is a header item, which is why onDmItemClick subtracts one from the
        // position.
        resultKeys.clear();
        TopicMessage adConfig = new TopicMessage();
        adConfig.setStr(actionFrom == modeOne || actionFrom == modeThree ? "最近搜索" : "历史记录");
        adConfig.setHistorylist(true);
        resultKeys.add(adConfig);
        resultKeys.addAll(markHistory(disclosureHistoryList, true));
        if (null != historyAdapter) {
            historyAdapter.setHistoryEnabled(false);
            historyAdapter.refreshHistoryState();
        }
    }

    /**
     * Replaces disclosureHistoryList with the file contents. The clear comes first, so a missing
     * file, empty text or parse failure leaves the list empty.
     */
    private void loadHistory() {
        byte[] goodsByteList =
                FileUtils.readFile(goodsCacheFile);
        disclosureHistoryList.clear();
        String json = null;
        try {
            if (goodsByteList != null)
                json = new String(goodsByteList, "utf-8");
            if (!TextUtils.isEmpty(json)) {
                List<TopicMessage> keys = JSON.parseArray(json,
                        TopicMessage.class);
                if (keys != null)
                    disclosureHistoryList.addAll(keys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isRefresh false, it copies storesList into mEvaluationStoreItems, but only when
     * storesList has items. With true, it reuses whatever is there; modeFour clears that list just
     * before calling, so the layout ends up hidden.
     */
    public void showTagCloud(boolean isRefresh) {
        if (!isRefresh) {
            if (storesList.size() > 0) {
                mEvaluationStoreItems.clear();
                mEvaluationStoreItems.addAll(storesList);
            }
        }
        if (mEvaluationStoreItems != null && mEvaluationStoreItems.size() > 0) {
            tagViewLayout.setVisibility(View.VISIBLE);
            try {
                ArrayList<FilterTag> tags = new ArrayList<>();
                for (EvaluationStoreItem item : mEvaluationStoreItems) {
                    FilterTag tag = new FilterTag(item.getId(), item.getName(), item.getUrl());
                    tags.add(tag);
                }
                tagCloudLinkView.setTags(tags);

                // "More" is shown only when drawTags() returns true and all stores are not already
                // expanded.
                if (tagCloudLinkView.drawTags() && !isShowAllStore) {
                    tagMore.setVisibility(View.VISIBLE);
                } else {
                    tagMore.setVisibility(View.GONE);
                }

                tagCloudLinkView.setOnTagSelectListener((view, depth, position) -> onTagSelected(view, depth, position));

                // Each time tags are set, the tag view is placed again below the title row.
                RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_title.addRule(RelativeLayout.BELOW, R.id.store_tagview_title);
                tagCloudLinkView.setLayoutParams(lp_title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tagViewLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the tag name the only image host and moves the tag to the top of history, keyed by its
     * id. It then loads the tag URL through the modeThree message, which checks the blacklist
     * first.
     */
    private void onTagSelected(TagCloudLinkView view, FilterTag tag, int index) {
        ArrayList<String> myList = new ArrayList<>();
        myList.add(tag.getName());
        if (null != imageloaderHostnames) {
            imageloaderHostnames.clear();
        } else {
            imageloaderHostnames = new ArrayList<>();
        }
        imageloaderHostnames.addAll(myList);
        try {
            // Reading the file before and after saving keeps the in-memory list matching what is
            // on disk.
            loadHistory();
            TopicMessage adConfig = new TopicMessage();
            adConfig.setStr(tag.getName());
            adConfig.setUrl(tag.getUrl());
            adConfig.setId(String.valueOf(tag.getId()));
            adConfig.setDomain(tag.getName());

            saveHistoryItem(adConfig,String.valueOf(tag.getId()),false);
            loadHistory();
            if (null != historyAdapter) {
                historyAdapter.setHistoryEnabled(false);
                historyAdapter.refreshHistoryState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentUrl = tag.getUrl();
        mHandler.sendEmptyMessage(modeThree);

    }


    @Override
    public void onMenuItemSelected(int position) {
        switch (position) {
            case 0: {
                ClipboardUtil.copyText(this, shareUrl, "已经复制到粘贴板");
                break;
            }
            case 1:
                Navigator.openInBrowser(shareUrl, this);
                break;
            case 2:
                shareByEmail();
                break;
            case 3:
                shareFromMenuWeChat();
                break;
            case 4:
                shareFromMenuMoments();
                break;
            case 5:
                shareToWeibo();
                break;
            case 6:
                shareToQZone();
                break;
        }
    }

    private static final String TAG_STORES = "stores";

    @Override
    public void onRequestSuccess(final Object successObject, Object tag) {
        if (TAG_SP_INFO.equals(tag)) {
            handleSpInfo((SingleProductResponse) successObject);
            return;
        }
       hideLoading();
        // String.valueOf turns a null tag into "null", so the comparison cannot throw.
        if (TAG_STORES.equals(String.valueOf(tag))) {
            StoreListResponse storesResponse = (StoreListResponse) successObject;
            if (storesResponse != null && storesResponse.getResponseData() != null) {
                storesList.clear();
                ArrayList<EvaluationStoreItem> mStores = storesResponse
                        .getResponseData().getStores();
                if (mStores != null) {
                    storesList.addAll(mStores);
                }
                mHandler.sendEmptyMessage(modeFive);
            } else {
                mHandler.sendEmptyMessage(modeSix);
            }

        } else {
            if (successObject instanceof StoreListResponse) {
                StoreListResponse storeListResponse = (StoreListResponse) successObject;
                if (storeListResponse.getResponseData() != null) {
                    resultStores.clear();
                    ArrayList<EvaluationStoreItem> mStores = storeListResponse
                            .getResponseData().getStores();
                    if (mStores != null) {
                        resultStores.addAll(mStores);
                    }
                    mHandler.sendEmptyMessage(modeFour);
                } else {
                    mHandler.sendEmptyMessage(modeSix);
                }
            }

        }
    }

    @Override
    protected void afterMessage(Message msg) {
        super.afterMessage(msg);
        mHandler.sendEmptyMessage(7);
    }

    @Override
    protected void handleMessage(Message what) {
        switch (what.what) {
            case modeOne:
                loadImageScript();
                break;
            case modeThree:
                boolean continueFlag = false;
                for (String item : blockedDomains) {
		            if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(currentUrl) && currentUrl.contains(item)) {
		                continueFlag = true;
		                break;
                    }
                }
                // A blocked URL shows a dialog and is not loaded, though it stays in currentUrl.
                if (continueFlag) {
                    new AlertDialog.Builder(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog)
                            .setMessage("不支持此链接，请更换链接")
                            .setPositiveButton(getString(R.string.confirm), StoreWebViewActivity::ignoreDialogClick)
                            .create()
                            .show();
                    return;
                } else {
                    loadInputUrl(currentUrl);
                }
                break;
            case modeFour:
                try {
                    // Rebuilds resultKeys from the store search. With text in the box, each store
                    // becomes a TopicMessage, and mKeys makes sure each id is added once. With an
                    // empty box, it falls back to showHistory.
                    resultKeys.clear();
                    mKeys.clear();
                    historyKeys.clear();
                    if (!TextUtils.isEmpty(currentUrl)) {
                        tagViewLayout.setVisibility(View.GONE);
                        mEvaluationStoreItems.clear();
                        if (actionFrom == modeOne || actionFrom == modeThree) {
                            showTagCloud(true);
                        }
                        if (resultStores.size() > 0) {
                            historyKeys.clear();
                            for (EvaluationStoreItem item : resultStores) {
                                TopicMessage adConfig = new TopicMessage();
                                adConfig.setStr(item.getDomain());
                                adConfig.setUrl(item.getUrl());
                                adConfig.setId(item.getId());
                                adConfig.setDomain(item.getDomain());
                                historyKeys.add(adConfig);
                            }

                        }

                        for (TopicMessage item : historyKeys) {
                            if (!mKeys.contains(item.getId())) {
                                resultKeys.add(item);
                                mKeys.add(item.getId());
                            }
                        }
                        if (null != historyAdapter) {
                            historyAdapter.setHistoryEnabled(false);
                            historyAdapter.refreshHistoryState();
                        }
                    } else {
                        showHistory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case modeFive:

                if (actionFrom == modeOne || actionFrom == modeThree) {
                    tagViewLayout.setVisibility(View.VISIBLE);
                    tagViewTitle
                            .getViewTreeObserver()
                            .addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {

                                        @Override
                                        public void onGlobalLayout() {
                                            if (tagViewTitle.getHeight() > 0) {

                                                showTagCloud(false);
                                                ActivityUtil.removeOnGlobalLayoutListener(tagViewTitle.getViewTreeObserver(), this);

                                            }

                                        }
                                    });
                }

                break;
            case modeSix:
                // The language of the toast follows the setting used throughout this screen.
                String errorTips = SettingsUtil.isComNewsChEnabledForContext(this) ? "数据出错"
                        : "error";
                ToastUtil.show(errorTips);
                break;

        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack() && canLoadPage && !isHomePage()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isHomePage() {
        Uri uri = Uri.parse(currentUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String homePage = scheme + "://" + host + "/";

        if (currentUrl.equals(homePage)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a progress dialog that cannot be cancelled and asks for product data for currentUrl;
     * the reply comes back under TAG_SP_INFO in onRequestSuccess or onRequestError.
     */
    private void requestSpInfo() {
        if (spInfoApi == null) {
            spInfoApi = new SingleProductApi3(this);
        }
        setProgressDialogCancelable(false);
        showProgressDialog();
        spInfoApi.fetchSpInfo(currentUrl, this, TAG_SP_INFO);
    }

    private static final String TAG_SP_INFO = "sp_info";

    /**
     * On any failure it falls back to image scraping (modeOne) and leaves the dialog up;
     * loadImageScript shows it again, and the JavaScript bridge dismisses it.
     */
    private void handleSpInfo(SingleProductResponse response) {
        if (response == null || !response.isSuccess() || response.getData() == null) {
            mHandler.sendEmptyMessage(modeOne);
            return;
        }
        dismissProgressDialog();
        openSpEditor(response.getData());
    }

    /**
     * Refuses a product whose spId is already in the caller's spIds list. Otherwise it builds an
     * ArticleProduct (mode 2 passes true and clears the price) and opens EditGoodActivity with the
     * caller's extras, under request code 21281 so that its OK result also closes this screen.
     */
    private void openSpEditor(@NonNull ProductDetail2 product) {
        ArrayList<String> existingSpIds = getIntent().getStringArrayListExtra("spIds");
        if (existingSpIds != null && existingSpIds.contains(product.spId)) {
            ToastUtil.show(getString(R.string.sp_already_added));
            return;
        }

        ArticleProduct productToEdit = ArticleProduct.fromSp(product, actionFrom == 2);
        if (actionFrom == 2) {
            productToEdit.setPrice(null);
        }

        Intent intent = EditGoodActivity.createIntent(this, productToEdit, getIntent().getExtras());
        startActivityForResult(intent, 21281);
    }

    @Override
    public void onRequestError(Object successObject, Object tag) {
        if (TAG_SP_INFO.equals(tag)) {
            handleSpInfo(null);
            return;
        }
        super.onRequestError(successObject, tag);
        mHandler.sendEmptyMessage(7);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		// Expands the cloud to unlimited lines (-1) and hides the button for the rest of this
		// screen's life.
		case R.id.store_tag_more:
			if (tagCloudLinkView == null) {
				return;
			}
			isShowAllStore = true;
			tagMore.setVisibility(View.GONE);
			tagCloudLinkView.setInitMaxLines(-1);
			tagCloudLinkView.drawTags();

			break;

		case R.id.store_done:
			// Mode 3 returns shareUrl under "disclosure.link" and closes at once.
			if (actionFrom == modeThree) {
				Intent intent = new Intent();
				intent.putExtra("disclosure.link", shareUrl);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}

			isDoneClick = true;
			// In search mode the button acts as cancel, and text removed with the clear button
			// comes back if the box is still empty.
			if (editMode) {
				hideKeyboard();
				setSearchMode(false);
                if (!TextUtils.isEmpty(editText) && TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText(editText);
                }
            } else {
				// Modes 0 and 2 try a product lookup first; every other mode goes straight to
				// image scraping.
				if (actionFrom == 0
						|| actionFrom == 2) {
					requestSpInfo();
				} else {
					mHandler.sendEmptyMessage(modeOne);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty text and the two timeout codes never count as errors. Otherwise the fixed titles
	 * count, and so does any text containing "error" or "Error" after its first character. So
	 * "Page error" counts, "error 500" does not because indexOf returns 0, and
	 * "net::ERR_NAME_NOT_RESOLVED" does not because "ERR" is upper case.
	 */
	private boolean isErrorPage() {
        if (TextUtils.isEmpty(pageError) || "net::ERR_TIMED_OUT".equals(pageError) || "net::ERR_CONNECTION_TIMED_OUT".equals(pageError)) {
            return false;
        }
        if ("网页无法打开".equals(pageError)
                || "找不到网页".equals(pageError)
                || "about:blank".equals(pageError)
                || "404".equals(pageError)
                || pageError.indexOf("error") > 0
                || pageError.indexOf("Error") > 0
                || "data:text/html;charset=utf-8;base64,".equals(pageError)) {
            return true;
        }
        return false;
    }

    /**
     * Puts lastUrl back into the box (firing the TextWatcher), locks loading and done, and loads a
     * local page with an error image. lastError is saved first so that onPageFinished can
     * recognise the repeat.
     */
    private void showLoadError() {
        setSearchMode(false);
        lastError = pageError;
        searchEditText.setText(lastUrl);
        try {
            canLoadPage = false;
            setDoneEnabled(false);

            StringBuffer html = new StringBuffer();
                html.append(getString(R.string.html_template_format_begin_to_textview));
                html.append("<center><br><br><br><br><br><br><br><img src='file:///android_res/drawable/show_error.png' width=165; height=142;></img></center>");
                html.append(getString(R.string.html_template_end));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
            webView.loadDataWithBaseURL(null, html.toString(),
                    "text/html", "utf-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void startSearch(int op) {
        if (isLoading()) {
            return;
        }

        showLoading();
        StoreListRequest storeListRequest = new StoreListRequest(
                getApplicationContext());
        storeListRequest.request(currentUrl,actionFrom == modeOne || actionFrom == modeThree ? false : true, 10, this, null);

    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void setupTitleBar() {

    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews() {
        RecyclerView list = (RecyclerView) findViewById(R.id.ptr_recyclerview);
        try {
            loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.setOnTouchListener((view, event) -> onListTouch(view, event));


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Shows resultKeys; row clicks go to onDmItemClick and key choices to onKeyChosen.
        historyAdapter = new SearchKeyRecyclerAdapter(this, resultKeys, 6);
        historyAdapter.applyDefaultStyle();
        historyAdapter.setHistoryEnabled(false);
        historyAdapter.setHistoryListener(this);
        historyAdapter.setOnDmItemClickListener(this);
        list.setAdapter(historyAdapter);

        storeDoneButton = (TextView) findViewById(R.id.store_done);
        storeDoneButton.setEnabled(false);
        storeDoneButton.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        backButton = (ImageView) findViewById(R.id.back_btn);
        searchInputLayout = (LinearLayout) findViewById(R.id.search_input_layout);
        searchInputLayout.setOnClickListener(this);

        searchInput = (EditTextWithDeleteButton) findViewById(R.id.search_input);
        searchEditText = searchInput.getEditText();
        final CharSequence searchHintMsg = SettingsUtil
                .isComNewsChEnabledForContext(this) ? "\u8f93\u5165\u7f51\u7ad9\u540d\u79f0\u6216\u5730\u5740"
                : "Enter a website name or address";
        searchEditText.setHint(searchHintMsg);
        // The hint is set again as a spanned string at an absolute 12 dp, smaller than the 14 sp
        // input text.
        SpannableString inputHint = new SpannableString(
                (SettingsUtil.isComNewsChEnabledForContext(this)) ? "\u8f93\u5165\u7f51\u7ad9\u540d\u79f0\u6216\u5730\u5740"
                        : "Enter a website name or address");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        inputHint.setSpan(ass, 0, inputHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannedString ss = new SpannedString(inputHint);
        searchEditText.setHint(ss);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        View clearTextButton = searchInput.getClearTextButton();
        clearTextButton.setOnClickListener(view -> onClearInput(view));

        searchEditText.setOnEditorActionListener((view, actionId, keyEvent) -> onSearchAction(view, actionId, keyEvent));

        // Moves the cursor to the end of the prefilled URL. The TextWatcher is added after this
        // setText, so the initial URL does not trigger a store search.
        if (!TextUtils.isEmpty(currentUrl)) {
            searchEditText.setText(currentUrl);
            Editable etable = searchEditText.getText();
            int seq = etable.length();
            Selection.setSelection(etable, seq);
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable mEditable) {
                // Every edit, including setText calls made elsewhere in this class, updates
                // currentUrl. An empty box shows history; any other text goes to onUrlEdited.
                final String text = mEditable.toString();
                currentUrl = text;
                if (mEditable.length() > 0) {
                    onUrlEdited();
                } else {
                    showHistory();
                }

            }
        });

        backButton.setOnClickListener(this);

        progress = (ProgressBar) findViewById(R.id.loadbar);
        webView = (DmWebView) findViewById(R.id.webview);

        webView.setDrawingCacheEnabled(true);
        webView.requestFocusFromTouch();
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(true);
        s.setBuiltInZoomControls(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //适配5.0不允许http和https混合使用情况
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Registers the bridge under "imagelist", the name the injected script calls.
        webView.addJavascriptInterface(new ImageListJsInterface(this), "imagelist");

        RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.web_layout);
        webviewCover = (LinearLayout) findViewById(R.id.webview_cover);


        toolbarHelper = new ToolbarHelper(this, this);

        mGridView = (GridView) findViewById(R.id.buttom_menu_layout);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(new ToolbarMenuAdapter(
                StoreWebViewActivity.this, 0, webView));
        webView.setWebViewClient(new CustomWebviewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());

        configureWebView();

        tagViewLayout = (RelativeLayout) findViewById(R.id.store_tagview_layout);
        tagViewTitle = (RelativeLayout) findViewById(R.id.store_tagview_title);
        tagMore = (TextView) findViewById(R.id.store_tag_more);
        tagMore.setOnClickListener(this);
        tagCloudLinkView = (TagCloudLinkView) findViewById(R.id.store_tagview);
        tagCloudLinkView.setShowFirstPadding(false);
        // Unless the caller asked for all stores, the cloud starts limited to 3 lines.
        if (!isShowAllStore) {
            tagCloudLinkView.setInitMaxLines(3);
        }

        searchEditText.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(clearTextButton, view, hasFocus));
    }

    /**
     * Only non-empty input is loaded. It is remembered in urlInput so that onUrlEdited can tell
     * when the user has typed something different. The setText fires the TextWatcher, which sets
     * currentUrl to the same text, so the comparison finds no change and no search starts.
     */
    private void loadInputUrl(String urlRaw) {
        if (!TextUtils.isEmpty(urlRaw)) {
            canLoadPage = true;
            urlInput = urlRaw;
            searchEditText.setText(urlInput);
            Editable etext = searchEditText.getText();
            int length = etext.length();
            Selection.setSelection(etext, length);
            hideKeyboard();
            setSearchMode(false);

            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Saves a capture of the WebView as a JPEG under Pictures/shopguide; if that fails, there is
     * simply no path. It then fills articleProduct with the page URL, title, host and scraped
     * images and opens ChoseGoodsImg1 with the mode, hosts, chosen images and capture path, under
     * request code 21281.
     */
    private void openGoodsChooser() {
        String screenBmpCachePath;
        try {
            Bitmap shareBitmap = ViewCaptureUtil.capture(webView, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            // The timestamp in the name gives each capture its own file.
            String bitmapName = "disclosure_screen_capture_cache_" + System.currentTimeMillis() + ".jpg";
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "shopguide";
            FileUtils.createDir(new File(dir));
            screenBmpCachePath = UriUtil.saveBitmap(this, shareBitmap, bitmapName, dir);
        } catch (Exception ex) {
            ex.printStackTrace();
            screenBmpCachePath = null;
        }

        try {
            // Temporary images recorded for a different product URL are reset before this page's
            // images are set.
            if (articleProduct != null && !TextUtils.isEmpty(articleProduct.getUrl()) && !webView.getUrl().equals(articleProduct.getUrl()) && articleProduct.getTempImgUrls().size() > 0) {
                articleProduct.setTempImgUrls(new ArrayList<>());
            }
            if (articleProduct == null) {
                articleProduct = new ArticleProduct();
            }
            articleProduct.setSameUrl(articleProduct.getLastUrl().equals(webView.getUrl()));
            articleProduct.setUrl(webView.getUrl());
            articleProduct.setTitle(pageTitle);
            articleProduct.setImageUrlList(mList);
            articleProduct.setTempImgUrls(imgUrls);


            stripAmazonPrefix(articleProduct);

            Uri uri = Uri.parse(webView.getUrl());
            String host = uri.getHost();
            articleProduct.setStore(host);
            Intent intent = new Intent(this, ChoseGoodsImg1.class);
            if (articleProduct != null) {
                intent.putExtra("mArticleProduct", articleProduct);
            }
            Intent activityIntent = getIntent();
            if (activityIntent.hasExtra("spIds")) {
                intent.putExtra("spIds", activityIntent.getStringArrayListExtra("spIds"));
            }
            intent.putExtra("actionFrom", actionFrom);
            intent.putExtra("imageloaderHostnames", imageloaderHostnames);

            intent.putExtra("mChoseImgUrls", mChoseImgUrls);
            if (!TextUtils.isEmpty(originalImages)) {
                intent.putExtra("originalimages", originalImages);
            }
            if (!TextUtils.isEmpty(screenBmpCachePath)) {
                intent.putExtra("key.screen.shoot.capture.cache", screenBmpCachePath);
            }
            startActivityForResult(intent, 21281);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search mode puts the cover over the page, hides the bottom bar and back button, and turns
     * done into an always-enabled cancel button. Browse mode hides the cover and labels done save
     * (modes 1 and 3) or add, enabled only while canLoadPage. editMode is always updated, but the
     * view changes are skipped when the cover already shows the requested state.
     */
    private void setSearchMode(boolean isSearchMode) {
        editMode = isSearchMode;
        try {
            if (isSearchMode) {
                if (webviewCover == null || webviewCover.getVisibility() == View.VISIBLE) {
                    return;
                }
                webviewCover.setVisibility(View.VISIBLE);
                if (bottomLayout.getVisibility() != View.GONE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (backButton.getVisibility() != View.GONE) {
                    backButton.setVisibility(View.GONE);
                }

                // Sizes are dp values scaled by App.density: 26 dp is 78 px at density 3. The two
                // modes differ only in the 10 dp left margin, which search mode adds because the
                // back button is hidden.
                RelativeLayout.LayoutParams params_search = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) (26 * App.density));
                params_search.addRule(
                        RelativeLayout.RIGHT_OF,
                        R.id.back_btn);
                params_search.addRule(
                        RelativeLayout.LEFT_OF,
                        R.id.store_done_layout);
                params_search.setMargins(
                        (int) (10 * App.density),
                        (int) (10 * App.density),
                        (int) (10 * App.density),
                        (int) (10 * App.density));
                searchInputLayout
                        .setLayoutParams(params_search);

                storeDoneButton.setBackgroundResource(R.drawable.bg_white);
                storeDoneButton.setBackgroundColor(getResources().getColor(R.color.white));
                storeDoneButton.setTextColor(getResources().getColor(R.color.dm_text_main));
                storeDoneButton.setText(SettingsUtil
                        .isComNewsChEnabledForContext(this) ? "取消" : "Canncel");
                storeDoneButton.setEnabled(true);
                storeDoneButton.getPaint().setFakeBoldText(true);
            } else {
                if (webviewCover == null || webviewCover.getVisibility() == View.GONE) {
                    return;
                }
                webviewCover.setVisibility(View.GONE);
                if (bottomLayout.getVisibility() != View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                if (backButton.getVisibility() != View.VISIBLE) {
                    backButton.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams params_search = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) (26 * App.density));
                params_search.addRule(
                        RelativeLayout.RIGHT_OF,
                        R.id.back_btn);
                params_search.addRule(
                        RelativeLayout.LEFT_OF,
                        R.id.store_done_layout);
                params_search.setMargins(
                        0,
                        (int) (10 * App.density),
                        (int) (10 * App.density),
                        (int) (10 * App.density));
                searchInputLayout
                        .setLayoutParams(params_search);
                storeDoneButton.setBackgroundResource(R.drawable.bg_ad_tips_pink3_selector);
                storeDoneButton.setTextColor(getResources().getColor(R.color.white));
                storeDoneButton.setText(actionFrom == modeOne || actionFrom == modeThree ? "保存" : "添加");
                setDoneEnabled(true);
                storeDoneButton.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onSearchAction(final TextView view, int id, final KeyEvent event) {
        switch (id) {
            case EditorInfo.IME_ACTION_SEARCH:
                final String text = this.searchEditText.getText().toString();
                currentUrl = text;
                shareUrl = text;
                if (!TextUtils.isEmpty(currentUrl) &&
                        !currentUrl.startsWith("http") &&
                                !currentUrl.startsWith("ftp")) {
                    currentUrl = "http://" + currentUrl;
                    shareUrl = currentUrl;
                    lastUrl = currentUrl;

                }

                if (!TextUtils.isEmpty(currentUrl)) {

                    TopicMessage adConfig = new TopicMessage();
                    adConfig.setId(currentUrl);
                    adConfig.setStr(currentUrl);
                    adConfig.setUrl(currentUrl);

                    adConfig.setDomain(currentUrl);
                    saveHistoryItem(adConfig, adConfig.getId(),false);

                    // When matches are listed, all their domains become the image hosts and are
                    // attached to the new history entry object.
                    if (resultKeys.size() > 0) {
                        if (null != imageloaderHostnames) {
                            imageloaderHostnames.clear();
                        } else {
                            imageloaderHostnames = new ArrayList<>();
                        }
                        for (TopicMessage item : resultKeys) {
                                    imageloaderHostnames
                                    .add(item.getDomain());

                        }
                        adConfig.setImageloaderHostnames(imageloaderHostnames);
                    }
                    mHandler.sendEmptyMessage(3);
                }
                break;
        }

        return false;
    }

    /**
     * 输入框焦点变化时，调整对齐方式和清除按钮的显示
     **/
    private void onInputFocusChanged(View clearButton, View v, boolean hasFocus) {
        // Gaining focus enters search mode; losing focus does not leave it.
        if (hasFocus) {
            setSearchMode(true);
        }
        searchEditText.setGravity(hasFocus ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        clearButton.setVisibility(hasFocus && searchEditText.getText().toString().length() > 0 ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Saves the text before clearing it so cancel can restore it; the clear fires the TextWatcher,
     * which shows history.
     */
    private void onClearInput(View v) {
        editText = searchEditText.getText().toString();
        searchEditText.setText("");
        searchInput.requestFocus();
        setLoadingState(1);
        setSearchMode(true);
    }

    private void onUrlEdited() {
        try {
            String currentEditUrl=searchEditText.getText().toString();
            String lastUrl=urlInput;
            if (!TextUtils
                    .isEmpty(lastUrl) && lastUrl.endsWith("/")) {
                lastUrl = lastUrl.substring(0, lastUrl.length() - 1);
            }
            if (!TextUtils.isEmpty(currentEditUrl) && currentEditUrl.endsWith("/")) {
                currentEditUrl = currentEditUrl.substring(0, currentEditUrl.length() - 1);
            }

            if (!TextUtils
                    .isEmpty(lastUrl)
                    && !lastUrl
                    .equals(currentEditUrl)) {
                currentUrl = searchEditText.getText().toString();
                startSearch(0);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去掉亚马逊标题前面的前缀
     */
    private void stripAmazonPrefix(ArticleProduct product) {
        if (product == null) {
            return;
        }
        // The pattern is case-insensitive and anchored at the start, with ":" or " | " ending the
        // prefix, and its "." matches any character; titles without the prefix are left as they
        // are.
        String name = product.getTitle();
        if (!TextUtils.isEmpty(name)) {
            // Amazon.com: Fortified Survival 1MO Individual Emergency Survival Food
            name = name.replaceAll("^[Aa][Mm][Aa][Zz][Oo][Nn].[Cc][Oo][Mm](:|( \\| ))", "");
            product.setTitle(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 21281) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 21280) {
            if (data != null && data.hasExtra("url")) {
                currentUrl = data.getStringExtra("url");
                shareUrl = currentUrl;

                lastUrl = currentUrl;
                if (
                        !currentUrl.startsWith("http") &&
                                !currentUrl.startsWith("ftp")) {
                    currentUrl = "http://" + currentUrl;
                    shareUrl = currentUrl;

                    lastUrl = currentUrl;
                }
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onDmItemClick(int pos) {
        hideKeyboard();
        setSearchMode(false);
        TopicMessage adConfig = null;
        if (!TextUtils.isEmpty(currentUrl)) {

            if (resultKeys.size() > pos) {
                adConfig = resultKeys.get(pos);
                if (adConfig != null) {
                    if (null != imageloaderHostnames) {
                        imageloaderHostnames.clear();
                    } else {
                        imageloaderHostnames = new ArrayList<>();
                    }
                    imageloaderHostnames.add(adConfig.getDomain());
                }
            }
        } else {
            if (disclosureHistoryList.size() >= pos && pos > 0) {
                adConfig = disclosureHistoryList.get(pos - 1);


                if (adConfig != null) {
                    if (null != imageloaderHostnames) {
                        imageloaderHostnames.clear();
                    } else {
                        imageloaderHostnames = new ArrayList<>();
                    }
                    if (!TextUtils.isEmpty(adConfig.getDomain())) {
                        imageloaderHostnames.add(adConfig.getDomain());
                    } else {
                        // Entries without a domain use the host list that onSearchAction attached
                        // to them.
                        imageloaderHostnames.addAll(adConfig.getImageloaderHostnames());
                    }

                }
            }
        }


        if (adConfig != null) {
            try {

                loadHistory();
                saveHistoryItem(adConfig,adConfig.getId(),false);
                loadHistory();
                if (null != historyAdapter) {
                    historyAdapter.setHistoryEnabled(false);
                    historyAdapter.refreshHistoryState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentUrl = adConfig.getUrl();
            final boolean startsWithHttp = currentUrl.startsWith("http");
            if (
                    !startsWithHttp && !currentUrl.startsWith("ftp")) {
                currentUrl = "http://" + currentUrl;
            }
            mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().register(this);
        setContentView(R.layout.goods_web_webview_layout);

        // With a translucent status bar, the top bar grows by the status bar height and is padded
        // down by it: a 24 px status bar and a 48 px title bar give 72 px with 24 px top padding.
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            View v = findViewById(R.id.top_layout);
            v.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            v.setPadding(0, getStatusBarHeight(), 0, 0);
            setTranslucentStatus(true);
        }

        currentUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        if (currentUrl != null) {
            final boolean startsWithHttp = currentUrl.startsWith("http");
            if (
                    !startsWithHttp && !currentUrl.startsWith("ftp")) {
                currentUrl = "http://" + currentUrl;
            }
        } else {
            currentUrl = "";
        }

        if (getIntent().hasExtra("isShowAllStore")) {
            isShowAllStore = getIntent().getBooleanExtra("isShowAllStore", false);
        }
        if (getIntent().hasExtra("imageloaderHostnames")) {

            imageloaderHostnames = getIntent().getStringArrayListExtra("imageloaderHostnames");

        }

        if (getIntent().hasExtra("actionFrom")) {
            actionFrom = getIntent().getIntExtra("actionFrom", 0);
        }
        if (getIntent().hasExtra("mArticleProduct")) {
            articleProduct = (ArticleProduct) getIntent().getSerializableExtra("mArticleProduct");
        }

        if (getIntent().hasExtra("originalimages")) {
            originalImages = getIntent().getStringExtra("originalimages");
        }
        // actionFrom values outside 0 to 3 keep the field's default path, the same file as modes 0
        // and 2.
        if (actionFrom == 0 || actionFrom == 2) {
            goodsCacheFile = FileUtils.ARTICLE_CACHE_DIR + "dl_edie_article_goods_file";
        } else if (actionFrom == 1) {
            goodsCacheFile = FileUtils.DISCLOSURE_CACHE_DIR + "dl_edie_disclousre_goods_file";
        } else if (actionFrom == 3) {
            goodsCacheFile = FileUtils.DISCLOSURE_CACHE_DIR + "dl_edit_disclosure_goods_to_get_link_temp_file";
        }

        if (getIntent().hasExtra("mChoseImgUrls")) {

            mChoseImgUrls = (ArrayList<String>) getIntent().getSerializableExtra("mChoseImgUrls");

        }
        canLoadPage = true;
        // Both copies start as the normalised intent URL, so an early error or share uses it.
        shareUrl = currentUrl;
        lastUrl = currentUrl;

        // Split on commas: "a.example,,b.example" gives three entries, including an empty one that
        // handleMessage skips.
        String blackList = SettingsUtil.getDisclosureBlackList(this);
        if(!TextUtils.isEmpty(blackList)){
            blockedDomains.clear();
            List<String> list = Arrays.asList(blackList.split(","));
            blockedDomains.addAll(list);
        }

        initPage(0);
        if (actionFrom == modeOne || actionFrom == modeThree) {
            loadStores();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        webView.destroy();
        ActivityStack.getInstance().unregister(this);
        if (spInfoApi != null) {
            spInfoApi.cancelRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageError = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickedIndex,
                            long id) {
        switch (clickedIndex) {
            case 0:
                if (canLoadPage && webView.canGoBack() && !isHomePage()) {
                    webView.goBack();
                }
                break;
            case 1:
                if (canLoadPage && webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case 2:
                if (canLoadPage) {
                    webView.reload();
                }
                break;
            case 3:
                toolbarHelper.showMenu(topLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Positive-button handler for the blocked-link dialog; AlertDialog closes itself when the
     * button is pressed.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }
}
