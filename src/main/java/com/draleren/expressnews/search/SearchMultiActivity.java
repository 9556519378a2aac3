/*
 * Runs a tabbed search screen: a ViewPager of result pages for deals and single products, plus UGC
 * posts, guides and users depending on AppConfig, all sharing one keyword box and one right-side
 * drawer of filter tags. Every text change, Enter press and page switch goes through
 * searchInFragment, which acts on the current page by its type; searchOnInput tells it whether the
 * text is still being typed or has been committed. Drawer contents come back from network requests
 * matched by tag: deal filters from DealFilterRequester, product conditions and counts from
 * SingleProductApi3, and UGC filters from UgcRepository through RxJava. The selected ids for each
 * page are kept in lists on the activity. initView must run before initTabTitles and
 * initTabIndicator, and tabIndexMap must be filled before a SearchIndex extra is turned into a
 * pager position.
 */
package com.draleren.expressnews.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;



import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CountResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.FilterConditionsResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import config.AppConfig;

import de.com.belvonor.android.R;

import dealsearch.DealFilterRequester;
import dealsearch.FilterResponse;
import dealsearch.FilterResponseData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import dealsearch.KeywordInfo;

import app.util.DensityUtil;

import event.EmptyEvent;

import tag.FilterTag;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import net.lucode.hackware.magicindicator.MagicIndicator;

import bus.EventBus;

import searchkit.AppStartupHelper;
import core.SearchCallback;
import searchkit.SearchResultHost;

import app.analytics.AnalyticsLogger;

import router.SourceRouter;

import app.product.Category;
import app.product.DealFilter;
import app.product.FilterData;
import app.product.FilterParams;
import app.product.NamedItem;

import lb.SpMoreEvent;

import toast.ToastUtil;

import ugcfilter.DealCategory;
import ugcfilter.UgcFilterData;

import app.util.KeyboardUtil;
import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

/**
 * Implements the SearchCallback hooks that the pages call for keyboard and keyword control, and
 * overrides onRequestSuccess and onRequestFailed for the requests that pass this activity as their
 * callback; each network result is routed by its tag.
 */
public class SearchMultiActivity extends SlideBackAppCompatActivity implements searchkit.SearchCallback {

    /**
     * Tab titles in pager order. initTabTitles fills them under the same conditions as
     * initFragments, and initTabIndicator reads them.
     */
    protected String[] fragmentTitles;
    private DrawerLayout drawerLayout; // 侧边筛选栏
    private ProgressBar loadingBar;  // 加载进度
    private TextView resetButton;  // 重置
    private TextView confirmButton;  // 确认
    private RelativeLayout categoryFilterLayout;  // 分类筛选
    private TextView categoryTitle;   // 分类标题
    private TagCloudLinkView dealTypeTagView;   // 促销类型
    private TextView categoryCountText;   // 分类数量
    private TagCloudLinkView categoryTagView;   // 分类
    private ImageButton categoryExpander;  // 分类-展开
    private RelativeLayout sellerFilterLayout;  // 商户筛选
    private TextView sellerTitle;   // 商户标题
    private TextView sellerCountText;   // 商户数量
    private TagCloudLinkView sellerTagView;   // 商户标签
    private ImageButton sellerExpander;  // 商户
    private EditText minPriceInput;
    private EditText maxPriceInput;
    private LinearLayout priceFilterLayout;
    private RelativeLayout brandFilterLayout; // 品牌布局弹层
    private TagCloudLinkView brandTagView; // 品牌弹层
    private EditText searchEdit;  // 搜索框
    private ImageView clearButton;   // 清除按钮
    private ViewPager viewPager;   // viewPager
    private ArrayList<Fragment> fragments;   // 所有页面的集合
    private Disposable eventDisposable;
    /**
     * Set to this activity's hashCode in onCreate and handed to the deal page. onBusEvent acts on
     * an SpMoreEvent only when it carries this id, so an event meant for another search screen
     * does not switch tabs here.
     */
    private int activityId;
    /**
     * Keyword set by code, from the key extra, onNewIntent or setKeyword. afterTextChanged
     * compares the text to it once, treats a match as a committed search, and then empties it.
     */
    private String initialKeyword;
    private DealFilterRequester dealFilterRequester;

    //用来记录filter请求的唯一标识，用来确认是哪一次请求
    private String filterRequestTag = "request_search_deal_filter";
    /**
     * Like filterRequestTag, it gets a new timestamp suffix on every count request in
     * searchSpProducts. onRequestSuccess accepts a CountResponse only under the latest tag, so a
     * slower earlier reply cannot overwrite the confirm count.
     */
    private String productCountTag = "search_pro_count";
    /**
     * Last committed keyword of each page: deal, UGC and single product. searchInFragment clears
     * that page's filter selections when a newly committed keyword differs from it.
     */
    private String lastKeyword;
    private String lastUgcKeyword;
    private String lastSpKeyword;
    /**
     * Keyword of the latest deal filter request. Every text change empties it; while it is set,
     * onDealFilterChanged and searchInFragment use it in place of the box text.
     */
    private String pendingDealKeyword;
    private final ArrayList<FilterTag> dealCategoryTags = new ArrayList<>(); // deal分类标签
    private final ArrayList<FilterTag> dealSellerTags = new ArrayList<>();  // deal商户标签
    private final ArrayList<String> selectedDealCategoryIds = new ArrayList<>();  // 选择的分类
    private final ArrayList<String> selectedDealStoreIds = new ArrayList<>();  // 选择的商户
    private final ArrayList<FilterTag> selectedDealStoreTags = new ArrayList<>();  // 选择的商户
    private final ArrayList<FilterTag> spCategoryTags = new ArrayList<>();
    private final ArrayList<FilterTag> ugcTypeTags = new ArrayList<>();
    private final ArrayList<String> selectedUgcTypes = new ArrayList<>(); // 选择的Ugc分类
    private final ArrayList<String> selectedUgcTags = new ArrayList<>();  // 选择的Ugc的Tag;
    private final ArrayList<FilterTag> selectedUgcTagItems = new ArrayList<>();
    private SingleProductApi3 searchRequester;
    /**
     * One-shot guard for priceTextWatcher. It is set before a price box is changed by code, so
     * that change starts no product search; the next afterTextChanged of either box consumes it
     * and resets it.
     */
    private boolean suppressTextWatch = false;
    /**
     * Discount range of the product filter. applyDealTypeRange turns dealType (0 to 4) into
     * dealStr, minDeal and maxDeal.
     */
    private final DealFilter dealFilter = new DealFilter();
    private final ArrayList<String> selectedSpDealTypes = new ArrayList<>();  // 选择的促销类型
    private final ArrayList<String> selectedSpCategoryIds = new ArrayList<>();
    private final ArrayList<String> selectedSpStoreIds = new ArrayList<>();
    private final ArrayList<String> selectedSpBrandIds = new ArrayList<>();
    private final ArrayList<FilterTag> dealTypeTags = new ArrayList<>();
    private final ArrayList<FilterTag> spCategoryTagItems = new ArrayList<>();
    private final ArrayList<FilterTag> spStoreTagItems = new ArrayList<>();
    private final ArrayList<FilterTag> spBrandTagItems = new ArrayList<>();
    /**
     * True after a UGC hot word is picked. onUgcCountLoaded then updates only the confirm count
     * and does not rebuild the drawer options or the page's hot keys.
     */
    private boolean ugcSellerMode = false;
    /**
     * True while the user is typing, when searchInFragment runs only the light typing path. False
     * once a keyword is committed by Enter or by a keyword set from code, which runs the full
     * search with filters.
     */
    private boolean searchOnInput = true;
    private String fromPage = "";
    protected String searchHint = "";
    //是否记录过一次SP搜索,主要用来判断SP搜索入口埋点 sp_search_event 是否只发送一次
    private boolean hasLoggedSpSearch = false;
    /**
     * Set on every page selection and reset at the end of searchInFragment, so logTabScroll
     * reports only the first search after a tab switch.
     */
    private boolean pageJustChanged = false;
    /**
     * Holds the UGC filter subscriptions made by loadUgcCount. It is cleared in onDestroy so their
     * results stop being delivered.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Maps the logical SearchIndex value to a pager position: 0 deal, 1 products, 2 UGC, 3 guides,
     * 4 users, following initFragments. Example: with UGC on, guides separate and users off, the
     * map is 0→0, 1→1, 2→2, 3→3; with UGC off, 3→2. SparseIntArray.get returns 0 for a missing
     * key, so the index of a disabled tab opens the deal page.
     */
    private final SparseIntArray tabIndexMap = new SparseIntArray();

    /**
     * A positive value shows the keyboard and returns to typing mode. Any other value hides the
     * keyboard and the cursor and leaves searchOnInput as it is.
     */
    @Override
    public void setKeyboardVisible(int show) {
        if (show > 0) {
            KeyboardUtil.show(this);
            searchOnInput = true;
        } else {
            searchEdit.setCursorVisible(false);
            KeyboardUtil.hide(this);
        }
    }

    /**
     * Reports the deal page's expired-items switch, and false on any other page. Every deal filter
     * request sends this value.
     */
    public boolean isDealFilterActive() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SearchDealV2Fragment) {
            return ((SearchDealV2Fragment) fragment).isExpiredFilterOn();
        }
        return false;
    }

    /**
     * Lets a page put a keyword in the box. For a non-empty keyword, afterTextChanged finds the
     * text equal to initialKeyword and switches to a committed search, which overrides the flag
     * passed here. Turning hot-word mode off on the UGC page makes the next UGC reply rebuild the
     * drawer.
     */
    @Override
    public void setKeyword(String keyword, boolean searchOnInput) {
        this.searchOnInput = searchOnInput;
        this.initialKeyword = keyword;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SearchUgcFragment) {
            ugcSellerMode = false;
        }

        // setText fires afterTextChanged synchronously, and that runs the search; the caret is
        // then moved to the end of the text.
        searchEdit.setText(keyword);
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
    }

    /**
     * A new timestamped tag marks this as the latest deal filter request, so replies to earlier
     * ones are ignored by onRequestSuccess and onRequestFailed. The selected category and store
     * ids are sent so that the returned counts match the current choice.
     */
    public void requestDealFilter(@NonNull String keyword) {
        filterRequestTag = "request_search_deal_filter" + System.currentTimeMillis();
        dealFilterRequester.requestFilter("deal", keyword, isDealFilterActive(), selectedDealCategoryIds, selectedDealStoreIds, this, filterRequestTag);
        this.pendingDealKeyword = keyword;
    }

    /**
     * 请求结果获取
     *
     * @param result API返回的对象
     * @param tag    请求时的 tag
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onRequestSuccess(Object result, Object tag) {
        // The loading bar is hidden for every reply, whether it matches a branch or not.
        loadingBar.setVisibility(View.GONE);
        // Replies are routed by tag and result type. A deal filter or count reply whose tag is not
        // the latest of its kind matches no branch and is dropped.
        if (filterRequestTag.equals(tag) && result instanceof FilterResponse) {
            FilterResponseData responseData = ((FilterResponse) result).getResponseData();
            if (responseData != null) {
                showDealFilterResult(responseData.getCategory1(), responseData.getStores(), responseData.getTotalNum());
            } else {
                // A reply without data still redraws the deal drawer, with no sellers and a
                // confirm count of 0.
                showDealFilterResult(null, null, 0);
            }
        } else if ("condition".equals(tag) && result instanceof FilterConditionsResponse) {
            FilterData data = ((FilterConditionsResponse) result).getData();
            // The product filter conditions fill the drawer, and then a count is requested for the
            // current selection without searching the list again.
            showSpFilterOptions(data.getHotTags(), data.getHotStores(), data.getHotBrands());
            refreshProductCount(false);
        } else if (productCountTag.equals(tag) && result instanceof CountResponse) {
            // getData returns a boxed number, which is narrowed to int for the confirm label.
            int count = ((CountResponse) result).getData().intValue();
            confirmButton.setText(formatConfirmCount(count));
        }
    }

    @Override
    protected void initView() {
        // In immersive mode the search bar is moved down below the status bar, plus 9dp.
        if (ScreenUtil.isImmersive(this)) {
            View searchBar = findViewById(R.id.search_edit_layout);
            if (searchBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) searchBar.getLayoutParams()).topMargin = getStatusBarHeight() + ScreenUtil.dip2px(this, 9.0F);
            }
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The filter drawer starts locked closed. It is unlocked only in showDealFilterResult when
        // categories arrive, or in showUgcFilterOptions.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The activity's slide-back gesture is off while the drawer is open and on again when it
        // closes.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                setSlideBackEnabled(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                setSlideBackEnabled(true);
            }
        });
        loadingBar = findViewById(R.id.progress_loading);
        resetButton = findViewById(R.id.btn_reset_filter);
        resetButton.setOnClickListener(this::onResetFilter);
        confirmButton = findViewById(R.id.btn_confirm_filter);
        // Confirm only closes the drawer, because each tag tap has already started its own search.
        confirmButton.setOnClickListener(this::onConfirmFilter);

        categoryFilterLayout = findViewById(R.id.rl_categories_filter);
        categoryTitle = findViewById(R.id.title_category_filter);
        dealTypeTagView = findViewById(R.id.filter_deal);
        // The discount tags take effect only on the product page; onDealTypeSelected returns early
        // on any other page.
        dealTypeTagView.setShowFirstPadding(false);
        dealTypeTagView.setOnTagSelectListener(this::onDealTypeSelected);

        categoryCountText = findViewById(R.id.txt_category_num);
        categoryTagView = findViewById(R.id.filter_category);
        categoryTagView.setShowFirstPadding(false);
        // The category, seller and brand clouds start at a limit of 7 lines; the expander buttons
        // switch the first two between this limit and -1.
        categoryTagView.setInitMaxLines(7);
        categoryTagView.setOnTagSelectListener(this::onCategorySelected);

        sellerFilterLayout = findViewById(R.id.rl_sellers_filter);
        sellerTitle = findViewById(R.id.title_seller_filter);
        sellerCountText = findViewById(R.id.txt_seller_num);
        sellerTagView = findViewById(R.id.filter_seller);
        sellerTagView.setShowFirstPadding(false);
        sellerTagView.setInitMaxLines(7);
        sellerTagView.setOnTagSelectListener(this::onSellerSelected);

        brandFilterLayout = findViewById(R.id.rl_brand_filter);
        brandTagView = findViewById(R.id.filter_brand);
        brandTagView.setShowFirstPadding(false);
        brandTagView.setInitMaxLines(7);
        brandTagView.setOnTagSelectListener(this::onBrandSelected);
        categoryExpander = findViewById(R.id.category_filter_expander);
        categoryExpander.setOnClickListener(this::toggleCategoryExpand);
        sellerExpander = findViewById(R.id.seller_filter_expander);
        sellerExpander.setOnClickListener(this::toggleSellerExpand);
        // resetButton has been found at this point, so the reset helpers can set its enabled state
        // from the selection lists.
        updateUgcResetButton();
        // initPriceFilter also builds the fixed discount tags, so it has to run after
        // dealTypeTagView is found.
        initPriceFilter();

        searchEdit = findViewById(R.id.edit_search_key_word);
        Intent intent = getIntent();
        initialKeyword = intent.getStringExtra("key");
        int searchIndex = intent.getIntExtra("SearchIndex", 0);
        // A store_id extra on the deal page (SearchIndex 0) preselects that store and uses the key
        // extra as the tag label. lastKeyword is set to the same keyword, so the first committed
        // deal search does not see it as new and clear the preselected store.
        if (searchIndex == 0 && intent.hasExtra("store_id")) {
            String storeId = intent.getStringExtra("store_id");
            if (!TextUtils.isEmpty(storeId)) {
                selectedDealStoreIds.add(storeId);
                selectedDealStoreTags.add(new FilterTag(storeId, initialKeyword));
                lastKeyword = initialKeyword;
            }
        }
        updateDealResetButton();
        // Hint passed by the caller. It is shown on the deal page and becomes the keyword when
        // Enter is pressed on an empty box.
        searchHint = intent.getStringExtra("Search.Hint");
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this::onClearClick);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancel);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each page change locks the drawer until filter data for the new page arrives, and
            // turns UGC hot-word mode off when no hot word is selected. It then runs the current
            // text on the new page in the current mode.
            @Override
            public void onPageSelected(int position) {
                pageJustChanged = true;
                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                if (selectedUgcTags.isEmpty() && selectedUgcTagItems.isEmpty()) {
                    ugcSellerMode = false;
                }
                searchInFragment(searchEdit.getText().toString(), searchOnInput);
                // Position 1 is always the product page, because initFragments always adds the
                // deal and product pages first. The product-search entry event is logged at most
                // once per activity.
                if (position == 1) {
                    searchEdit.setHint("搜索你想要的商品");

                    if (!hasLoggedSpSearch) {
                        hasLoggedSpSearch = true;
                        new AnalyticsLogger(SearchMultiActivity.this).logPageEventNoRip("de.search_analysis",
                                "sp_search_event", "home",
                                AnalyticsLogger.BOX, null,
                                null, SearchMultiActivity.this, "SEARCH.EVENT.LOG");
                    }
                } else if (position == 0 && !TextUtils.isEmpty(searchHint)) {
                    searchEdit.setHint(searchHint);
                } else {
                    if (SettingsUtil.isComNewsChEnabled()) {
                        searchEdit.setHint("搜索" + getResources().getString(R.string.app_name_CN));
                    } else {
                        searchEdit.setHint("Search on " + getResources().getString(R.string.app_name_EN));
                    }
                }

                // SearchResultHost pages are told when they become visible; leaving is reported to
                // them only by releaseFragments.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof SearchResultHost) {
                    ((SearchResultHost) fragment).onTabSelected();
                }

                // Opening the guide page also sends its own click event, marked as UGC content.
                if (fragment instanceof SearchGuideV2Fragment) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.contentType = "ugc";
                    event.source = "dm";
                    AnalyticsTracker.EventSender.logEvent("dm-search-click", "Search-TabBar-3-Pressed", AnalyticsParams.ofPage("guidesearchresult"), event);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initFragments();

        searchEdit.setOnClickListener(this::onSearchEditClick);
        searchEdit.setOnKeyListener(this::onSearchKey);
        // Watches every text change, typed or set by code, and drives the search. Its two fields
        // detect the same text arriving again and again.
        searchEdit.addTextChangedListener(new TextWatcher() {
            private String previousText;
            private int repeatCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit discards the keyword of the pending deal filter request, so later
                // filter refreshes use the new text.
                pendingDealKeyword = null;
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                // The deal page is told that the keyword changed before the search below runs.
                if (fragment instanceof SearchDealV2Fragment) {
                    ((SearchDealV2Fragment) fragment).resetKeyword();
                }
                if (s == null || s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Text equal to the keyword set by code is treated once as committed, so the full
                // search runs. initialKeyword is then emptied, so typing the same word later
                // counts as input. Any other non-empty text switches to typing mode; an empty box
                // keeps the current mode.
                if (!TextUtils.isEmpty(initialKeyword) && TextUtils.equals(initialKeyword, s)) {
                    searchOnInput = false;
                    initialKeyword = "";
                } else if (s != null && s.length() != 0) {
                    searchOnInput = true;
                }
                if (s != null) {
                    searchInFragment(s.toString(), searchOnInput);
                }

                // Counts passes in a row with the same text. On the fifth, an exception naming the
                // text is sent to Crashlytics and the count goes back to 1. A loop that keeps
                // setting the same text is reported at pass 5, then at pass 9, and so on.
                if (s != null) {
                    if (TextUtils.equals(previousText, s.toString())) {
                        repeatCount++;
                    } else {
                        repeatCount = 1;
                    }

                    if (repeatCount >= 5) {
                        //同一个输入重复5次，上报一次
                        repeatCount = 1;
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("SearchMultiActivity mEditKeyword afterTextChanged - " + s));
                    }
                    previousText = s.toString();
                }
            }
        });

        // Without a caller hint, the box shows the app-name hint in the chosen language.
        if (!TextUtils.isEmpty(searchHint)) {
            searchHint = intent.getStringExtra("Search.Hint");
            searchEdit.setHint(searchHint);
        } else {
            if (SettingsUtil.isComNewsChEnabled()) {
                searchEdit.setHint("搜索" + getResources().getString(R.string.app_name_CN));
            } else {
                searchEdit.setHint("Search on " + getResources().getString(R.string.app_name_EN));
            }
        }
        // An incoming keyword is set with searchOnInput false, so afterTextChanged runs a
        // committed search on page 0. Page 0 is current at this point because onCreate moves the
        // pager only after initView returns.
        if (!TextUtils.isEmpty(initialKeyword)) {
            searchOnInput = false;
            searchEdit.setText(initialKeyword);
            Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
        } else {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
        }
        // Focus is requested in both cases; when a keyword was passed, onCreate has already set
        // the soft input to hidden.
        searchEdit.requestFocus();
    }

    /**
     * Example: if R.string.confirm is OK and total is 42, the label becomes OK(42).
     */
    private String formatConfirmCount(int total) {
        return String.format("%s(%d)", getString(R.string.confirm), total);
    }

    /**
     * Callback given to the product page by initFragments. It refreshes only the confirm count,
     * and refreshProductCount reads the page's own deal-only state.
     */
    private void onSpCountRefresh(boolean dealOnly) {
        refreshProductCount(false);
    }

    private void onCancel(View v) {
        finish();
    }

    private void onConfirmFilter(View v) {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /**
     * Both price boxes share priceTextWatcher, so editing either one refreshes the product count
     * and list. The unlimited button clears both.
     */
    private void initPriceFilter() {
        priceFilterLayout = findViewById(R.id.ll_filter_sp_price);
        minPriceInput = findViewById(R.id.sp_filter_minprice);
        minPriceInput.setHint("最低价");
        minPriceInput.addTextChangedListener(priceTextWatcher);
        maxPriceInput = findViewById(R.id.sp_filter_maxprice);
        maxPriceInput.setHint("最高价");
        maxPriceInput.addTextChangedListener(priceTextWatcher);
        findViewById(R.id.sp_filter_unlimit).setOnClickListener(this::clearPriceInputs);
        initDealTypeTags();
    }

    /**
     * The tab strip is shown only with more than one title; it draws a 5dp line and no arrow.
     */
    private void initTabIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        if (fragmentTitles.length > 1) {
            magicIndicator.setVisibility(View.VISIBLE);

            int mLineHeight = DensityUtil.dp2px(5.0F);
            int mArrowHeight = 0;
            MagicIndicatorHelper.setup(magicIndicator, viewPager, fragmentTitles
                    , true, mLineHeight, mArrowHeight
                    , null);
        } else {
            magicIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * onDealTypeSelected parses ids 1 to 4 into dealFilter.dealType, and applyDealTypeRange turns
     * each into a discount ratio range; for example, id 2 gives 0.3 to 0.5.
     */
    private void initDealTypeTags() {
        FilterTag tag = new FilterTag("1", "3折以下");
        dealTypeTags.add(tag);
        tag = new FilterTag("2", "3-5折");
        dealTypeTags.add(tag);
        tag = new FilterTag("3", "5-8折");
        dealTypeTags.add(tag);
        tag = new FilterTag("4", "8折以上");
        dealTypeTags.add(tag);
        dealTypeTagView.setTags(dealTypeTags);
        dealTypeTagView.drawTags();
    }

    /**
     * Builds the titles under the same AppConfig conditions and in the same order as
     * initFragments, so title i belongs to page i. Each page added also records its logical index
     * in tabIndexMap. With guideInUgc set, the UGC title also covers guides and there is no
     * separate guide page.
     */
    private void initTabTitles() {
        ArrayList<String> names = new ArrayList<>();
        names.add("折扣");
        tabIndexMap.put(0, 0);
        names.add("抢好货");
        tabIndexMap.put(1, 1);
        int index = 2;
        if (AppConfig.ugcEnabled) {
            names.add(AppConfig.guideInUgc ? "晒晒圈/攻略" : "晒晒圈");
            tabIndexMap.put(2, index++);
        }
        if (!AppConfig.guideInUgc) {
            names.add("攻略");
            tabIndexMap.put(3, index++);
        }
        if (AppConfig.userSearchEnabled) {
            names.add("用户");
            tabIndexMap.put(4, index++);
        }
        // The deal and product titles are always added, so the array holds at least two entries.
        fragmentTitles = new String[names.size()];
        if (fragmentTitles.length > 1) {
            names.toArray(fragmentTitles);
        }
    }

    /**
     * The flag is set before each setText because each clear consumes it in priceTextWatcher. One
     * product search is then started directly.
     */
    private void clearPriceInputs(View v) {
        suppressTextWatch = true;
        minPriceInput.setText("");
        suppressTextWatch = true;
        maxPriceInput.setText("");
        refreshSpSearch();
    }

    private final TextWatcher priceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A change made by code only clears the flag; a user edit refreshes the product count
            // and list.
            if (suppressTextWatch) {
                suppressTextWatch = false;
            } else {
                refreshSpSearch();
            }
        }
    };

    /**
     * EmptyEvent opens the filter drawer; DrawerLayout lets code open a drawer that is locked
     * closed. SpMoreEvent switches to the product page, but only when its owner id is this
     * activity's.
     */
    private void onBusEvent(Object event) throws Throwable {
        if (event instanceof EmptyEvent) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        } else if (event instanceof SpMoreEvent && ((SpMoreEvent) event).getOwnerId() == activityId) {
            viewPager.setCurrentItem(tabIndexMap.get(1));
        }
    }

    /**
     * Called by the deal page when its own filter state changes. It updates the reset button and
     * requests new deal filter data, using the keyword of the pending request instead of the box
     * text when there is one.
     */
    private void onDealFilterChanged(boolean dealOnly) {
        updateDealResetButton();
        String keyword = searchEdit.getText().toString();
        String requestKeyword;
        if (!TextUtils.isEmpty(pendingDealKeyword)) {
            requestKeyword = pendingDealKeyword;
        } else {
            requestKeyword = keyword;
        }
        requestDealFilter(requestKeyword);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the result of loadUgcCount, and drops it if the user has meanwhile left the UGC
     * page. A failed reply, or one without data, clears the page's hot keys and the drawer.
     * Otherwise hot-word mode updates only the count, while normal mode redraws types, hot words
     * and count.
     */
    private void onUgcCountLoaded(ApiResponse2 response) throws Throwable {
        loadingBar.setVisibility(View.GONE);
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (!(fragment instanceof SearchUgcFragment)) {
            return;
        }
        UgcFilterData data = (UgcFilterData) response.getData();
        if (!response.isSuccess() || data == null) {
            ((SearchUgcFragment) fragment).setHotKeyItems(null, null);
            showUgcFilterOptions(null, null, 0);
            return;
        }
        if (ugcSellerMode) {
            confirmButton.setText(formatConfirmCount(data.getTotalNum()));
        } else {
            ((SearchUgcFragment) fragment).setHotKeyItems(data.getTags(), data.getHotKeyWords());
            showUgcFilterOptions(data.getTypes(), data.getHotKeyWords(), data.getTotalNum());
        }
    }

    /**
     * Handled like an empty reply: the UGC page, if still current, loses its hot keys, and the
     * drawer shows empty UGC options with a count of 0.
     */
    private void onUgcCountError(Throwable throwable) throws Throwable {
        loadingBar.setVisibility(View.GONE);
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchUgcFragment) {
            ((SearchUgcFragment) fragment).setHotKeyItems(null, null);
        }
        showUgcFilterOptions(null, null, 0);
    }

    /**
     * Reset depends on the page. On the product page all product selections and prices are cleared
     * and one product search runs. On the deal and UGC pages the selections and tag flags are
     * cleared, the clouds are redrawn, and the current text is searched again in the current mode.
     * In every case the reset button ends up disabled.
     */
    private void onResetFilter(View v) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchSingleProResultFragment) {
            clearSpFilterState();
            for (FilterTag tag : spCategoryTagItems) {
                tag.setSelected(false);
            }
            for (FilterTag tag : spStoreTagItems) {
                tag.setSelected(false);
            }
            for (FilterTag tag : spBrandTagItems) {
                tag.setSelected(false);
            }
            categoryTagView.drawTags();
            sellerTagView.drawTags();
            brandTagView.drawTags();
            refreshSpSearch();
        } else {
            if (fragment instanceof SearchDealV2Fragment) {
                selectedDealCategoryIds.clear();
                selectedDealStoreIds.clear();
                selectedDealStoreTags.clear();
                for (FilterTag tag : dealCategoryTags) {
                    tag.setSelected(false);
                }
                for (FilterTag tag : dealSellerTags) {
                    tag.setSelected(false);
                }
                ((SearchDealV2Fragment) fragment).clearSuggestionsIfNoKeyword();
            } else if (fragment instanceof SearchUgcFragment) {
                ugcSellerMode = false;
                selectedUgcTypes.clear();
                selectedUgcTags.clear();
                selectedUgcTagItems.clear();
                for (FilterTag tag : spCategoryTags) {
                    tag.setSelected(false);
                }
                for (FilterTag tag : ugcTypeTags) {
                    tag.setSelected(false);
                }
            }
            categoryTagView.drawTags();
            if (categoryExpander != null) {
                // The expander stays visible when the cloud holds more tags than it shows, or when
                // it is already expanded so that it can be collapsed. Example: 20 tags with 15
                // shown under the 7-line limit keeps it visible.
                if (categoryTagView.getTags() != null && ((categoryTagView.getShowTagCount() < categoryTagView.getTags().size()) || categoryExpander.isSelected())) {
                    categoryExpander.setVisibility(View.VISIBLE);
                } else {
                    categoryExpander.setVisibility(View.GONE);
                }
            }
            sellerTagView.drawTags();
            if (sellerExpander != null) {
                if (sellerTagView.getTags() != null && ((sellerTagView.getShowTagCount() < sellerTagView.getTags().size()) || sellerExpander.isSelected())) {
                    sellerExpander.setVisibility(View.VISIBLE);
                } else {
                    sellerExpander.setVisibility(View.GONE);
                }
            }
            loadingBar.setVisibility(View.VISIBLE);
            searchInFragment(searchEdit.getText().toString(), searchOnInput);
        }
        resetButton.setEnabled(false);
    }

    /**
     * Tapping the box returns to typing mode. If a keyword had been committed and the box is not
     * empty, hot-word mode is turned off and the text is searched again at once as input.
     */
    private void onSearchEditClick(View v) {
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchEdit.setCursorVisible(true);
        boolean keywordChanged = !searchOnInput;
        searchOnInput = true;
        if (keywordChanged && !TextUtils.isEmpty(searchEdit.getText())) {
            ugcSellerMode = false;
            searchInFragment(searchEdit.getText().toString(), searchOnInput);
        }
    }

    /**
     * Handles Enter and the search key. Both key-down and key-up are consumed, but work is done on
     * key-up only. An empty box takes the caller's hint as its keyword.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = searchHint;
                    // setText runs afterTextChanged, which searches the hint text in the current
                    // mode before the committed search below.
                    searchEdit.setText(keyword);
                }
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof SearchDealV2Fragment) {
                    KeyboardUtil.hide(this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("category_value", "deal");
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("keyword", keyword);
                    // The deal page adds, as fastjson JSON, the keyword info whose recommendKey
                    // matches the keyword ignoring case. If several match, the last one is kept,
                    // because each put replaces the previous value.
                    ArrayList<KeywordInfo> keywordInfo = ((SearchDealV2Fragment) fragment).getKeywordInfos();
                    if (keywordInfo != null && keywordInfo.size() > 0 && !TextUtils.isEmpty(keyword)) {
                        for (KeywordInfo info : keywordInfo) {
                            if (keyword.equalsIgnoreCase(info.recommendKey)) {
                                data.put("keywordInfo", JSON.toJSONString(info));
                            }
                        }
                    }
                    logSearchEvent(AnalyticsLogger.BUTTON_ENTER, params, data, null);
                    // The deal, UGC and guide pages log the Enter search with their category and
                    // record the keyword through SourceRouter; the product and user pages do
                    // neither.
                    SourceRouter.recordKeyword(this, keyword);
                } else if (fragment instanceof SearchUgcFragment) {
                    KeyboardUtil.hide(this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("category_value", "ugc_content");
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("keyword", keyword);
                    logSearchEvent(AnalyticsLogger.BUTTON_ENTER, params, data, null);
                    SourceRouter.recordKeyword(this, keyword);
                } else if (fragment instanceof SearchGuideV2Fragment) {
                    KeyboardUtil.hide(this);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("category_value", "instruction");
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("keyword", keyword);
                    logSearchEvent(AnalyticsLogger.BUTTON_ENTER, params, data, null);
                    SourceRouter.recordKeyword(this, keyword);
                }
                // The keyword is then committed: typing mode ends, hot-word mode is turned off,
                // and the current page runs its full search.
                searchOnInput = false;
                ugcSellerMode = false;
                searchInFragment(keyword, searchOnInput);

                if (!TextUtils.isEmpty(keyword)) {
                    KeyboardUtil.hide(this);
                }

                // The cursor is hidden whenever the box is left holding a non-empty keyword.
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    searchEdit.setCursorVisible(false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * On the product page only, the discount tags act as a single-choice group: tapping the chosen
     * tag clears it and tapping another replaces it. Example: choosing tag 3 gives dealType 3,
     * which applyDealTypeRange turns into 0.5 to 0.8; then the count and list are refreshed.
     */
    private void onDealTypeSelected(TagCloudLinkView view, FilterTag tag, int position) {
        Fragment currentFragment = fragments.get(viewPager.getCurrentItem());
        if (!(currentFragment instanceof SearchSingleProResultFragment)) {
            return;
        }
        selectedSpDealTypes.clear();
        tag.setSelected(!tag.isSelected());
        if (tag.isSelected()) {
            selectedSpDealTypes.add(tag.getId());
        }
        for (FilterTag item : dealTypeTags) {
            item.setSelected(selectedSpDealTypes.contains(item.getId()));
        }
        dealTypeTagView.setTags(dealTypeTags);
        dealTypeTagView.drawTags();
        if (!selectedSpDealTypes.isEmpty()) {
            dealFilter.dealType = Integer.parseInt(selectedSpDealTypes.get(0));
        } else {
            dealFilter.dealType = 0;
        }
        applyDealTypeRange();
        refreshSpSearch();
    }

    /**
     * A category tap depends on the page. Products: up to 5 categories, and a sixth shows a toast;
     * the choice is copied by id into spCategoryTagItems before the search. Deal: one category at
     * a time, and any chosen store is dropped. UGC: one type at a time, and any chosen hot word is
     * dropped.
     */
    private void onCategorySelected(TagCloudLinkView view, FilterTag tag, int position) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchSingleProResultFragment) {
            // The limit applies only when adding; a selected tag can always be removed.
            if (!tag.isSelected() && selectedSpCategoryIds.size() >= 5) {
                ToastUtil.show(getString(R.string.deal_search_filter_category_count_limit));
                return;
            }
            tag.setSelected(!tag.isSelected());
            for (FilterTag item : spCategoryTagItems) {
                if (item.getId().equals(tag.getId())) {
                    item.setSelected(tag.isSelected());
                    break;
                }
            }
            // The contains check stores each id only once; removal deletes the first matching id.
            if (tag.isSelected() && !selectedSpCategoryIds.contains(tag.getId())) {
                selectedSpCategoryIds.add(tag.getId());
            } else {
                selectedSpCategoryIds.remove(tag.getId());
            }
            categoryTagView.setTags(spCategoryTagItems);
            categoryTagView.drawTags();
            refreshSpSearch();
            return;
        }
        if (fragment instanceof SearchDealV2Fragment) {
            selectedDealCategoryIds.clear();
            selectedDealStoreIds.clear();
            selectedDealStoreTags.clear();
            // Other category tags keep their flags here; showDealFilterResult resets every flag
            // from selectedDealCategoryIds when the next deal filter reply arrives.
            tag.setSelected(!tag.isSelected());
            if (tag.isSelected()) {
                selectedDealCategoryIds.add(tag.getId());
            }
            updateDealResetButton();
            ((SearchDealV2Fragment) fragment).clearSuggestionsIfNoKeyword();
        } else if (fragment instanceof SearchUgcFragment) {
            ugcSellerMode = false;
            selectedUgcTypes.clear();
            selectedUgcTags.clear();
            selectedUgcTagItems.clear();
            tag.setSelected(!tag.isSelected());
            // The cloud's current tags are cast to FilterTag without a check. When the tapped type
            // becomes selected, every other type is unselected; unselecting it leaves the rest as
            // they are.
            ArrayList<FilterTag> categoryTags = (ArrayList<FilterTag>) (ArrayList) categoryTagView.getTags();
            for (FilterTag item : categoryTags) {
                if (item != tag && tag.isSelected()) {
                    item.setSelected(false);
                }
            }
            if (tag.isSelected()) {
                selectedUgcTypes.add(tag.getId());
            }
        }
        categoryTagView.drawTags();
        if (categoryExpander != null) {
            if (categoryTagView.getTags() != null && ((categoryTagView.getShowTagCount() < categoryTagView.getTags().size()) || categoryExpander.isSelected())) {
                categoryExpander.setVisibility(View.VISIBLE);
            } else {
                categoryExpander.setVisibility(View.GONE);
            }
        }

        // The deal and UGC paths end by searching the current text in the current mode; with a
        // committed keyword this refreshes both the results and the drawer data.
        loadingBar.setVisibility(View.VISIBLE);
        searchInFragment(searchEdit.getText().toString(), searchOnInput);
    }

    /**
     * A seller tap depends on the page. Products: up to 5 stores, copied by id into
     * spStoreTagItems. Deal: up to 5 stores, kept as ids and as tags. UGC: the cloud holds hot
     * words with a single choice; hot-word mode is turned on and the page is told which hot key
     * was picked.
     */
    private void onSellerSelected(TagCloudLinkView view, FilterTag tag, int position) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchSingleProResultFragment) {
            if (!tag.isSelected() && selectedSpStoreIds.size() >= 5) {
                ToastUtil.show(getString(R.string.deal_search_filter_store_count_limit));
                return;
            }
            tag.setSelected(!tag.isSelected());
            for (FilterTag item : spStoreTagItems) {
                if (item.getId().equals(tag.getId())) {
                    item.setSelected(tag.isSelected());
                    break;
                }
            }
            if (tag.isSelected() && !selectedSpStoreIds.contains(tag.getId())) {
                selectedSpStoreIds.add(tag.getId());
            } else {
                selectedSpStoreIds.remove(tag.getId());
            }
            sellerTagView.setTags(spStoreTagItems);
            sellerTagView.drawTags();
            refreshSpSearch();
            return;
        }
        if (fragment instanceof SearchDealV2Fragment) {
            if (!tag.isSelected() && selectedDealStoreIds.size() >= 5) {
                ToastUtil.show(getString(R.string.deal_search_filter_store_count_limit));
                return;
            }
            tag.setSelected(!tag.isSelected());
            // Ids and tags are added and removed together, so selectedDealStoreIds and
            // selectedDealStoreTags stay in step.
            if (tag.isSelected() && !selectedDealStoreTags.contains(tag)) {
                selectedDealStoreIds.add(tag.getId());
                selectedDealStoreTags.add(tag);
            } else {
                selectedDealStoreIds.remove(tag.getId());
                selectedDealStoreTags.remove(tag);
            }
            updateDealResetButton();
            ((SearchDealV2Fragment) fragment).clearSuggestionsIfNoKeyword();
        } else if (fragment instanceof SearchUgcFragment) {
            // Hot-word mode makes the next UGC count reply update only the confirm count and not
            // the options.
            ugcSellerMode = true;
            tag.setSelected(!tag.isSelected());
            selectedUgcTags.clear();
            selectedUgcTagItems.clear();
            if (tag.isSelected()) {
                selectedUgcTags.add(tag.getId());
                selectedUgcTagItems.add(tag);
                ((SearchUgcFragment) fragment).selectHotKey(tag.getId());
            }
            // Flags are synced from selectedUgcTags by id, so at most the tapped word remains
            // selected.
            for (FilterTag item : ugcTypeTags) {
                if (item != null) {
                    item.setSelected(selectedUgcTags.contains(item.getId()));
                }
            }
            sellerTagView.setTags(ugcTypeTags);
        }
        sellerTagView.drawTags();
        if (sellerExpander != null) {
            if (sellerTagView.getTags() != null && ((sellerTagView.getShowTagCount() < sellerTagView.getTags().size()) || sellerExpander.isSelected())) {
                sellerExpander.setVisibility(View.VISIBLE);
            } else {
                sellerExpander.setVisibility(View.GONE);
            }
        }
        // Every seller tap outside the product page ends with a search of the current text in the
        // current mode.
        searchInFragment(searchEdit.getText().toString(), searchOnInput);
    }

    /**
     * Brands are used only on the product page: up to 5 can be chosen, copied by id into
     * spBrandTagItems, and each change refreshes the count and list. Taps on other pages are
     * ignored.
     */
    private void onBrandSelected(TagCloudLinkView view, FilterTag tag, int position) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchSingleProResultFragment) {
            if (!tag.isSelected() && selectedSpBrandIds.size() >= 5) {
                ToastUtil.show(getString(R.string.deal_search_filter_brand_count_limit));
                return;
            }
            tag.setSelected(!tag.isSelected());
            for (FilterTag item : spBrandTagItems) {
                if (item.getId().equals(tag.getId())) {
                    item.setSelected(tag.isSelected());
                    break;
                }
            }
            if (tag.isSelected() && !selectedSpBrandIds.contains(tag.getId())) {
                selectedSpBrandIds.add(tag.getId());
            } else {
                selectedSpBrandIds.remove(tag.getId());
            }
            brandTagView.setTags(spBrandTagItems);
            brandTagView.drawTags();
            refreshSpSearch();
        }
    }

    /**
     * The expander's selected state records whether the category cloud is expanded. The state and
     * the line limit are flipped together and the cloud is redrawn.
     */
    private void toggleCategoryExpand(View v) {
        if (categoryExpander.isSelected()) {
            categoryExpander.setSelected(false);
            categoryTagView.setInitMaxLines(7);
        } else {
            categoryExpander.setSelected(true);
            categoryTagView.setInitMaxLines(-1);
        }
        categoryTagView.drawTags();
    }

    /**
     * Same toggle as toggleCategoryExpand, applied to the seller cloud.
     */
    private void toggleSellerExpand(View v) {
        if (sellerExpander.isSelected()) {
            sellerExpander.setSelected(false);
            sellerTagView.setInitMaxLines(7);
        } else {
            sellerExpander.setSelected(true);
            sellerTagView.setInitMaxLines(-1);
        }
        sellerTagView.drawTags();
    }

    /**
     * Clearing the box goes through afterTextChanged, which hides the clear button and runs the
     * current page's empty-keyword branch, for example clearing the deal filters. The keyboard is
     * then shown in typing mode.
     */
    private void onClearClick(View v) {
        searchEdit.setText("");
        searchEdit.setCursorVisible(true);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        setKeyboardVisible(1);
    }

    /**
     * Builds the tag that the platform's FragmentPagerAdapter gives each page; for example, pager
     * id 7 and index 2 give android:switcher:7:2.
     */
    private static String fragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Returns the page fragment the FragmentManager already holds under that tag, or null, which
     * lets initFragments reuse pages kept across recreation.
     */
    private Fragment findFragmentAt(int index) {
        String tag = fragmentTag(viewPager.getId(), index);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each page is looked up at index fragments.size() at that moment, so the list order is the
     * pager order and must match initTabTitles. A fragment that is found is reused as it is; only
     * new instances get the callbacks passed to newInstance.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        Fragment fragment = findFragmentAt(fragments.size());
        if (fragment == null) {
            fragment = SearchDealV2Fragment.newInstance(fromPage, activityId, this::onDealFilterChanged);
        }
        fragments.add(fragment);

        fragment = findFragmentAt(fragments.size());
        if (fragment == null) {
            fragment = SearchSingleProResultFragment.newInstance(this::onSpCountRefresh);
        }
        fragments.add(fragment);

        if (AppConfig.ugcEnabled) {
            fragment = findFragmentAt(fragments.size());
            if (fragment == null) {
                // The UGC callbacks keep the drawer in step with the page: switching guide mode
                // selects only the guide type, and picking a hot key goes through
                // onUgcTypeSelected.
                fragment = SearchUgcFragment.newInstance(new SearchUgcFragment.OnArticleChangedListener() {
                    @Override
                    public void onGuideModeChanged(boolean isGuideMode) {
                        selectedUgcTypes.clear();
                        selectedUgcTags.clear();
                        selectedUgcTagItems.clear();
                        for (FilterTag item : spCategoryTags) {
                            item.setSelected(false);
                            // Every type tag is unselected first. The one whose id is guide, in
                            // any letter case, then follows the new mode and becomes the only
                            // stored type.
                            if (TextUtils.equals(item.getId().toLowerCase(), "guide")) {
                                item.setSelected(isGuideMode);
                                if (isGuideMode) {
                                    selectedUgcTypes.add(item.getId());
                                }
                            }
                        }
                        categoryTagView.setTags(spCategoryTags);
                        categoryTagView.drawTags();
                        if (categoryExpander != null) {
                            if (categoryTagView.getTags() != null && ((categoryTagView.getShowTagCount() < categoryTagView.getTags().size()) || categoryExpander.isSelected())) {
                                categoryExpander.setVisibility(View.VISIBLE);
                            } else {
                                categoryExpander.setVisibility(View.GONE);
                            }
                        }
                        searchInFragment(searchEdit.getText().toString(), searchOnInput);
                    }

                    @Override
                    public void onHotKeySelected(String hotKey) {
                        onUgcTypeSelected(hotKey);
                    }
                });
            }
            fragments.add(fragment);
        }

        if (!AppConfig.guideInUgc) {
            fragment = findFragmentAt(fragments.size());
            if (fragment == null) {
                fragment = SearchGuideV2Fragment.newInstance();
            }
            fragments.add(fragment);
        }
        if (AppConfig.userSearchEnabled) {
            fragment = findFragmentAt(fragments.size());
            if (fragment == null) {
                fragment = SearchUserFragment.newInstance();
            }
            fragments.add(fragment);
        }
        // Views already in the pager are removed before a new adapter is set over the rebuilt
        // list.
        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter<>(getSupportFragmentManager(), fragments));
    }

    /**
     * Only the first selected UGC type is sent, or an empty string when none is chosen, along with
     * the box text and the selected hot words. The request runs on the IO scheduler and the reply
     * comes back on the main thread.
     */
    private void loadUgcCount() {
        String contentType = selectedUgcTypes.isEmpty() ? "" : selectedUgcTypes.get(0);
        Disposable disposable = UgcRepository.getInstance()
                .searchFilter(contentType, searchEdit.getText().toString(), selectedUgcTags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUgcCountLoaded, this::onUgcCountError);
        compositeDisposable.add(disposable);
    }

    /**
     * Turns dealType into a label and a ratio range held as strings: 1 gives 0 to 0.3, 2 gives 0.3
     * to 0.5, 3 gives 0.5 to 0.8, and 4 gives 0.8 to 1. Any other value, 0 included, empties all
     * three, and buildSpFilter then treats the discount as unset.
     */
    private void applyDealTypeRange() {
        switch (dealFilter.dealType) {
            case 1: {
                dealFilter.dealStr = "3折以下";
                dealFilter.minDeal = "0";
                dealFilter.maxDeal = "0.3";
                break;
            }
            case 2: {
                dealFilter.dealStr = "3-5折";
                dealFilter.minDeal = "0.3";
                dealFilter.maxDeal = "0.5";
                break;
            }
            case 3: {
                dealFilter.dealStr = "5-8折";
                dealFilter.minDeal = "0.5";
                dealFilter.maxDeal = "0.8";
                break;
            }
            case 4: {
                dealFilter.dealStr = "8折以上";
                dealFilter.minDeal = "0.8";
                dealFilter.maxDeal = "1";
                break;
            }
            default: {
                dealFilter.dealStr = "";
                dealFilter.minDeal = "";
                dealFilter.maxDeal = "";
                break;
            }
        }
    }

    /**
     * Shows the deal drawer and hides the product-only widgets: price, counts and brands. A
     * non-empty category list replaces dealCategoryTags, while an empty or null one keeps the
     * previous categories. Sellers are always rebuilt, and their section is hidden when none
     * arrive. Selection flags come from the selected id lists, so choices survive a refresh.
     */
    private void showDealFilterResult(ArrayList<GuideArticleObject> categoryList, ArrayList<GuideArticleObject> sellerList, int totalCount) {
        priceFilterLayout.setVisibility(View.GONE);
        categoryCountText.setVisibility(View.GONE);
        sellerCountText.setVisibility(View.GONE);
        brandFilterLayout.setVisibility(View.GONE);
        brandTagView.setVisibility(View.GONE);
        categoryFilterLayout.setVisibility(View.VISIBLE);
        sellerFilterLayout.setVisibility(View.VISIBLE);

        if (categoryList != null && categoryList.size() > 0) {
            dealCategoryTags.clear();
            for (GuideArticleObject object : categoryList) {
                if (object != null) {
                    FilterTag tag = new FilterTag(object.getId(), object.getName());
                    dealCategoryTags.add(tag);
                }
            }
        }
        for (FilterTag tag : dealCategoryTags) {
            tag.setSelected(selectedDealCategoryIds.contains(tag.getId()));
        }
        categoryTagView.setTags(dealCategoryTags);
        categoryTagView.drawTags();
        if (categoryExpander != null) {
            if (categoryTagView.getTags() != null && ((categoryTagView.getShowTagCount() < categoryTagView.getTags().size()) || categoryExpander.isSelected())) {
                categoryExpander.setVisibility(View.VISIBLE);
            } else {
                categoryExpander.setVisibility(View.GONE);
            }
        }

        dealSellerTags.clear();
        if (sellerList != null && sellerList.size() > 0) {
            for (GuideArticleObject object : sellerList) {
                if (object != null) {
                    FilterTag tag = new FilterTag(object.getId(), object.getName());
                    if (selectedDealStoreIds.contains(tag.getId())) {
                        tag.setSelected(true);
                    }
                    dealSellerTags.add(tag);
                }
            }
            sellerFilterLayout.setVisibility(View.VISIBLE);
        } else {
            sellerFilterLayout.setVisibility(View.GONE);
        }
        sellerTagView.setTags(dealSellerTags);
        sellerTagView.drawTags();
        if (sellerExpander != null) {
            if (sellerTagView.getTags() != null && ((sellerTagView.getShowTagCount() < sellerTagView.getTags().size()) || sellerExpander.isSelected())) {
                sellerExpander.setVisibility(View.VISIBLE);
            } else {
                sellerExpander.setVisibility(View.GONE);
            }
        }
        confirmButton.setText(formatConfirmCount(totalCount));
        if (categoryList != null && categoryList.size() > 0) {
            // The drawer is unlocked only when categories arrived; otherwise its lock mode stays
            // as it was.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * 为侧边栏过滤UI设置标题
     */
    private void setTitlesForTab(String tabName) {
        // The deal and product pages share the category and seller titles, and UGC relabels them
        // as types and hot words. Any other name leaves the titles unchanged.
        switch (tabName) {
            case "deal":
            case "sp": {
                categoryTitle.setText("分类");
                sellerTitle.setText("商家");
                break;
            }
            case "ugc": {
                categoryTitle.setText("类型");
                sellerTitle.setText("热门词");
                break;
            }
        }
    }

    /**
     * Shows the product drawer with the price, brand and count widgets. Categories, stores and
     * brands are each cut to their first 12 entries and rebuilt with flags from the selected ids.
     * A list that is null or empty hides its section. The expanders are hidden, and this method
     * does not unlock the drawer.
     */
    private void showSpFilterOptions(ArrayList<Category> categoryList, ArrayList<NamedItem> storeList,
                                     ArrayList<NamedItem> brandList) {
        priceFilterLayout.setVisibility(View.VISIBLE);
        categoryCountText.setVisibility(View.VISIBLE);
        sellerCountText.setVisibility(View.VISIBLE);
        brandFilterLayout.setVisibility(View.VISIBLE);
        brandTagView.setVisibility(View.VISIBLE);
        categoryExpander.setVisibility(View.GONE);
        sellerExpander.setVisibility(View.GONE);
        categoryFilterLayout.setVisibility(View.VISIBLE);
        sellerFilterLayout.setVisibility(View.VISIBLE);

        if (categoryList == null || categoryList.isEmpty()) {
            categoryFilterLayout.setVisibility(View.GONE);
            categoryTagView.setVisibility(View.GONE);
        } else {
            spCategoryTagItems.clear();
            // Example: if 30 categories arrive, 12 tags are shown. A selected id beyond the first
            // 12 stays in selectedSpCategoryIds but has no tag.
            int total = Math.min(categoryList.size(), 12);
            for (int i = 0; i < total; i++) {
                Category category = categoryList.get(i);
                FilterTag tag = new FilterTag(category.getId(), category.getName());
                if (selectedSpCategoryIds.contains(category.getId())) {
                    tag.setSelected(true);
                }
                spCategoryTagItems.add(tag);
            }
            categoryTagView.setTags(spCategoryTagItems);
            categoryTagView.drawTags();
            categoryTagView.setVisibility(View.VISIBLE);
        }

        if (storeList == null || storeList.isEmpty()) {
            sellerFilterLayout.setVisibility(View.GONE);
            sellerTagView.setVisibility(View.GONE);
        } else {
            spStoreTagItems.clear();
            int total = Math.min(storeList.size(), 12);
            for (int i = 0; i < total; i++) {
                NamedItem store = storeList.get(i);
                FilterTag tag = new FilterTag(store.id, store.name);
                if (selectedSpStoreIds.contains(store.id)) {
                    tag.setSelected(true);
                }
                spStoreTagItems.add(tag);
            }
            sellerTagView.setTags(spStoreTagItems);
            sellerTagView.drawTags();
            sellerTagView.setVisibility(View.VISIBLE);
        }

        if (brandList == null || brandList.isEmpty()) {
            brandFilterLayout.setVisibility(View.GONE);
            brandTagView.setVisibility(View.GONE);
        } else {
            spBrandTagItems.clear();
            int total = Math.min(brandList.size(), 12);
            for (int i = 0; i < total; i++) {
                NamedItem brand = brandList.get(i);
                FilterTag tag = new FilterTag(brand.id, brand.name);
                if (selectedSpBrandIds.contains(brand.id)) {
                    tag.setSelected(true);
                }
                spBrandTagItems.add(tag);
            }
            brandTagView.setTags(spBrandTagItems);
            brandTagView.drawTags();
            brandTagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the UGC drawer. Type tags are built only while spCategoryTags is empty, with getName
     * as id and getNameCn as label; later calls only refresh their flags from selectedUgcTypes.
     * Hot words are rebuilt on every call with the name as both id and label, or cleared when none
     * arrive. The drawer is always unlocked here.
     */
    private void showUgcFilterOptions(ArrayList<DealCategory> categoryList, ArrayList<DealCategory> storeList,
                                      int totalCount) {
        priceFilterLayout.setVisibility(View.GONE);
        categoryCountText.setVisibility(View.GONE);
        sellerCountText.setVisibility(View.GONE);
        brandFilterLayout.setVisibility(View.GONE);
        brandTagView.setVisibility(View.GONE);
        categoryFilterLayout.setVisibility(View.VISIBLE);
        sellerFilterLayout.setVisibility(View.VISIBLE);

        if (spCategoryTags.isEmpty() && categoryList != null) {
            for (DealCategory category : categoryList) {
                if (category != null) {
                    FilterTag tag = new FilterTag(category.getName(), category.getNameCn());
                    if (selectedUgcTypes.contains(tag.getId())) {
                        tag.setSelected(true);
                    }
                    spCategoryTags.add(tag);
                }
            }
        } else {
            for (FilterTag tag : spCategoryTags) {
                tag.setSelected(selectedUgcTypes.contains(tag.getId()));
            }
        }
        categoryTagView.setTags(spCategoryTags);
        categoryTagView.drawTags();
        if (categoryExpander != null) {
            if (categoryTagView.getTags() != null && ((categoryTagView.getShowTagCount() < categoryTagView.getTags().size()) || categoryExpander.isSelected())) {
                categoryExpander.setVisibility(View.VISIBLE);
            } else {
                categoryExpander.setVisibility(View.GONE);
            }
        }

        if (storeList != null && storeList.size() > 0) {
            ugcTypeTags.clear();
            for (DealCategory hotKey : storeList) {
                if (hotKey != null) {
                    FilterTag tag = new FilterTag(hotKey.getName(), hotKey.getName());
                    if (selectedUgcTags.contains(tag.getId())) {
                        tag.setSelected(true);
                    }
                    ugcTypeTags.add(tag);
                }
            }
            sellerFilterLayout.setVisibility(View.VISIBLE);
        } else {
            sellerFilterLayout.setVisibility(View.GONE);
            ugcTypeTags.clear();
        }
        sellerTagView.setTags(ugcTypeTags);
        sellerTagView.drawTags();
        if (sellerExpander != null) {
            if (sellerTagView.getTags() != null && ((sellerTagView.getShowTagCount() < sellerTagView.getTags().size()) || sellerExpander.isSelected())) {
                sellerExpander.setVisibility(View.VISIBLE);
            } else {
                sellerExpander.setVisibility(View.GONE);
            }
        }
        confirmButton.setText(formatConfirmCount(totalCount));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Collects the product filter. It returns null when no price, discount, category, store or
     * brand is set, so an unfiltered search can be told apart. Otherwise it enables the reset
     * button, and the params refer to this activity's own selection lists rather than copies.
     */
    private FilterParams buildSpFilter() {
        String min = minPriceInput.getText().toString().trim();
        String max = maxPriceInput.getText().toString().trim();
        boolean hasFilter = !TextUtils.isEmpty(min) || !TextUtils.isEmpty(max) || !TextUtils.isEmpty(dealFilter.dealStr)
                || !selectedSpCategoryIds.isEmpty() || !selectedSpStoreIds.isEmpty()
                || !selectedSpBrandIds.isEmpty();
        if (!hasFilter) {
            return null;
        }
        resetButton.setEnabled(true);
        FilterParams params = new FilterParams();
        params.minPrice = min;
        params.maxPrice = max;
        params.spFilterDeal = dealFilter;
        params.mSelectedSPCIds = selectedSpCategoryIds;
        params.mSelectedSpSIds = selectedSpStoreIds;
        params.mSelectedSpBIds = selectedSpBrandIds;
        return params;
    }

    /**
     * Drops the first and last characters of a List.toString result and removes spaces: [12, 34]
     * becomes 12,34, and [] becomes an empty string. The value must be at least two characters
     * long.
     */
    private String stripBrackets(String value) {
        return value.substring(1, value.length() - 1).replace(" ", "");
    }

    /**
     * Requests the product filter conditions for the box text. The reply is matched by the
     * constant tag condition, so every such reply is accepted.
     */
    private void requestSpCondition() {
        searchRequester.requestConditions(0, "", searchEdit.getText().toString(), this, "condition");
    }

    /**
     * Requests the product count for the current keyword and filter under a new timestamped tag.
     * With null params every filter value is sent as null; otherwise the id lists are sent as
     * comma-joined strings built by stripBrackets.
     */
    private void searchSpProducts(FilterParams params, boolean dealOnly) {
        productCountTag = "search_pro_count" + System.currentTimeMillis();
        String minDeal = null;
        String maxDeal = null;
        String seller = null;
        String store = null;
        String brand = null;
        String minPrice = null;
        String maxPrice = null;
        if (params != null) {
            DealFilter dealFilter = params.spFilterDeal;
            minDeal = dealFilter.minDeal;
            maxDeal = dealFilter.maxDeal;
            minPrice = params.minPrice;
            maxPrice = params.maxPrice;
            // Example: selected categories [5, 9] are sent as 5,9.
            seller = stripBrackets(params.mSelectedSPCIds.toString());
            store = stripBrackets(params.mSelectedSpSIds.toString());
            brand = stripBrackets(params.mSelectedSpBIds.toString());
        }
        searchRequester.requestProductCount(null, null, null, minDeal, maxDeal, seller,
                store, brand, minPrice, maxPrice,
                searchEdit.getText().toString(), dealOnly, this, productCountTag);
    }

    /**
     * All search events share the same page and event names; only the event type, params, data and
     * trace id vary.
     */
    private void logSearchEvent(String eventType, HashMap<String, Object> params, HashMap<String, Object> data, String traceId) {
        AnalyticsLogger logger = new AnalyticsLogger(this);
        logger.logPageEvent("de.search_analysis",
                "search_event",
                "search_list", eventType, traceId, params, data, this, "SEARCH.EVENT.LOG");
    }

    /**
     * Shows the loading bar and refreshes the product count, plus the result list when the product
     * page is current.
     */
    private void refreshSpSearch() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshProductCount(true);
    }

    /**
     * The count request is always sent, even when another page is current. It uses the product
     * page's deal-only state when that page is current, and false otherwise. The list is searched
     * again only when refreshList is true and the product page is current, and the reset button
     * follows whether any product filter is set.
     */
    private void refreshProductCount(boolean refreshList) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        boolean dealOnly = false;
        if (fragment instanceof SearchSingleProResultFragment) {
            dealOnly = ((SearchSingleProResultFragment) fragment).isDealOnly();
        }
        FilterParams params = buildSpFilter();
        resetButton.setEnabled(params != null);
        searchSpProducts(params, dealOnly);
        if (!refreshList || !(fragment instanceof SearchSingleProResultFragment)) {
            return;
        }
        ((SearchSingleProResultFragment) fragment).searchWithFilterAndSource(searchEdit.getText().toString(), params, AnalyticsLogger.BUTTON_ENTER);
    }

    /**
     * Logs the first search after a tab change as a scroll_tab event; later searches on the same
     * tab are skipped because searchInFragment clears pageJustChanged. The deal category is only
     * passed along with the deal page, which the cast below relies on.
     */
    private void logTabScroll(Fragment fragment, String keyword, String category) {
        if (!pageJustChanged) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(category)) {
            params.put("category_value", category);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("keyword", keyword);
        if (TextUtils.equals(category, "deal")) {
            ArrayList<KeywordInfo> keywordInfo = ((SearchDealV2Fragment) fragment).getKeywordInfos();
            if (keywordInfo != null && keywordInfo.size() > 0 && !TextUtils.isEmpty(keyword)) {
                for (KeywordInfo info : keywordInfo) {
                    if (keyword.equalsIgnoreCase(info.recommendKey)) {
                        data.put("keywordInfo", JSON.toJSONString(info));
                    }
                }
            }
        }
        logSearchEvent("scroll_tab", params, data, null);
    }

    /**
     * Tells every SearchResultHost page that it is being left; onDestroy calls this.
     */
    private void releaseFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SearchResultHost) {
                ((SearchResultHost) fragment).onPageLeave();
            }
        }
    }

    /**
     * Back first closes an open filter drawer; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The soft input starts hidden when a keyword is passed and visible otherwise. Order matters
     * here: initView builds the views and pages, initTabTitles fills tabIndexMap, and only then
     * can the SearchIndex extra be turned into a pager position. The event bus is subscribed last,
     * on the main thread, and its errors are only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(R.layout.activity_search);
        if (ScreenUtil.isImmersive(this)) {
            View filterView = findViewById(R.id.filter_layout);
            if (filterView != null && filterView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) filterView.getLayoutParams()).topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dip22);
            }
            setImmersive(true);
        }
        // Also given to the deal page; onBusEvent compares SpMoreEvent owners against it.
        activityId = hashCode();
        dealFilterRequester = new DealFilterRequester(this);
        searchRequester = new SingleProductApi3(this);
        if (getIntent().hasExtra("fromPage")) {
            fromPage = getIntent().getStringExtra("fromPage");
        }
        initView();
        initTabTitles();
        initTabIndicator();
        Intent intent = getIntent();
        if (intent != null) {
            int index = intent.getIntExtra("SearchIndex", 0);
            // Moving to a page other than 0 fires onPageSelected, which searches the current box
            // text on that page.
            viewPager.setCurrentItem(tabIndexMap.get(index));
        }
        setSlideBackEnabled(true);
        eventDisposable = EventBus.getInstance()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onBusEvent(o), Throwable::printStackTrace);
    }

    /**
     * Subscriptions are disposed before the pages are told they are left and before the base class
     * tears down.
     */
    @Override
    protected void onDestroy() {
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        compositeDisposable.clear();
        releaseFragments();
        super.onDestroy();
    }

    /**
     * Reuses this screen for a new search request. It switches to the requested page and updates
     * fromPage, and a non-empty key is committed as the new keyword through afterTextChanged.
     * setIntent makes later getIntent calls see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int index = intent.getIntExtra("SearchIndex", 0);
            viewPager.setCurrentItem(tabIndexMap.get(index));
            if (intent.hasExtra("fromPage")) {
                fromPage = intent.getStringExtra("fromPage");
            }

            String keyword = intent.getStringExtra("key");
            if (!TextUtils.isEmpty(keyword)) {
                searchOnInput = false;
                initialKeyword = keyword;
                searchEdit.setText(keyword);
                Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
            } else {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
            }
            searchEdit.requestFocus();
        }
        setIntent(intent);
    }

    /**
     * The filter lists are not kept in the saved state, so the drawer is closed and locked until
     * new filter data unlocks it.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * The Chinese or English style is applied on every resume, according to the current setting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsUtil.isComNewsChEnabledForContext(this)) {
            applyChineseStyle();
        } else {
            applyEnglishStyle();
        }
    }

    /**
     * Only a failed deal filter request under the latest tag empties the deal drawer; other
     * failures only hide the loading bar after the base handling.
     */
    @Override
    public void onRequestFailed(Object result, Object tag) {
        super.onRequestFailed(result, tag);
        loadingBar.setVisibility(View.GONE);
        if (filterRequestTag.equals(tag)) {
            showDealFilterResult(null, null, 0);
        }
    }

    /**
     * Reset is enabled while any deal category or store is selected; the method does nothing
     * before resetButton is found.
     */
    private void updateDealResetButton() {
        if (resetButton != null) {
            resetButton.setEnabled(!selectedDealCategoryIds.isEmpty() || !selectedDealStoreIds.isEmpty());
        }
    }

    private void updateUgcResetButton() {
        if (resetButton != null) {
            resetButton.setEnabled(!selectedUgcTypes.isEmpty() || !selectedUgcTags.isEmpty());
        }
    }

    /**
     * Empties the deal tag lists and selections, hides their sections, sets the count to 0 and
     * locks the drawer closed. searchInFragment calls it when the deal keyword is cleared or
     * replaced, so filters chosen for one keyword are dropped with it.
     */
    private void clearDealFilterState() {
        if (dealCategoryTags != null) {
            dealCategoryTags.clear();
            if (categoryFilterLayout != null) {
                categoryFilterLayout.setVisibility(View.GONE);
            }
            if (categoryTagView != null) {
                categoryTagView.setTags(dealCategoryTags);
                categoryTagView.drawTags();
            }
        }
        if (dealSellerTags != null) {
            dealSellerTags.clear();
            if (sellerFilterLayout != null) {
                sellerFilterLayout.setVisibility(View.GONE);
            }
            if (sellerTagView != null) {
                sellerTagView.setTags(dealSellerTags);
                sellerTagView.drawTags();
            }
        }
        if (selectedDealCategoryIds != null) {
            selectedDealCategoryIds.clear();
        }
        if (selectedDealStoreIds != null) {
            selectedDealStoreIds.clear();
        }
        if (selectedDealStoreTags != null) {
            selectedDealStoreTags.clear();
        }
        updateDealResetButton();
        confirmButton.setText(formatConfirmCount(0));
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Clears the prices, discount, categories, stores and brands of the product page. The flag is
     * set before each setText so neither clear starts a search. The tag lists stay as they are;
     * only the discount tags are unselected here.
     */
    private void clearSpFilterState() {
        suppressTextWatch = true;
        minPriceInput.setText("");
        suppressTextWatch = true;
        maxPriceInput.setText("");
        selectedSpDealTypes.clear();
        selectedSpCategoryIds.clear();
        selectedSpStoreIds.clear();
        selectedSpBrandIds.clear();
        dealFilter.dealType = 0;
        applyDealTypeRange();
        for (FilterTag tag : dealTypeTags) {
            tag.setSelected(false);
        }
        dealTypeTagView.drawTags();
    }

    /**
     * Does for the UGC lists what clearDealFilterState does for the deal lists. Because it empties
     * the type tags, the next showUgcFilterOptions builds them again from the reply.
     */
    private void clearUgcFilterState() {
        if (spCategoryTags != null) {
            spCategoryTags.clear();
            if (categoryFilterLayout != null) {
                categoryFilterLayout.setVisibility(View.GONE);
            }
            if (categoryTagView != null) {
                categoryTagView.setTags(spCategoryTags);
                categoryTagView.drawTags();
            }
        }
        if (ugcTypeTags != null) {
            ugcTypeTags.clear();
            if (sellerFilterLayout != null) {
                sellerFilterLayout.setVisibility(View.GONE);
            }
            if (sellerTagView != null) {
                sellerTagView.setTags(ugcTypeTags);
                sellerTagView.drawTags();
            }
        }
        if (selectedUgcTypes != null) {
            selectedUgcTypes.clear();
        }
        if (selectedUgcTags != null) {
            selectedUgcTags.clear();
        }
        if (selectedUgcTagItems != null) {
            selectedUgcTagItems.clear();
        }
        updateUgcResetButton();
        confirmButton.setText(formatConfirmCount(0));
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Runs keyword on the current page, in typing mode when keywordChanged is true and as a
     * committed search when it is false. Committed non-empty keywords are saved to history on the
     * deal, UGC, guide and user pages. The page-change marker is cleared at the end.
     */
    private void searchInFragment(String keyword, boolean keywordChanged) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof SearchDealV2Fragment) {
            setTitlesForTab("deal");
            if (!keywordChanged && !TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveKeyword(keyword, this, 0);
            }
            // An empty box clears the deal filters and resets the page. A committed keyword that
            // differs from lastKeyword first clears the filters, then searches with the selected
            // ids and requests new filter data. While typing, only searchByKeyword runs.
            if (TextUtils.isEmpty(keyword)) {
                clearDealFilterState();
                ((SearchDealV2Fragment) fragment).resetSearch();
            } else if (!keywordChanged) {
                if (!TextUtils.equals(lastKeyword, keyword)) {
                    clearDealFilterState();
                }
                lastKeyword = keyword;
                ((SearchDealV2Fragment) fragment).searchWithFilters(keyword,
                        selectedDealCategoryIds, selectedDealStoreIds);
                logTabScroll(fragment, keyword, "deal");
                String filterKeyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(pendingDealKeyword)) {
                    filterKeyword = pendingDealKeyword;
                }
                requestDealFilter(filterKeyword);
            } else {
                ((SearchDealV2Fragment) fragment).searchByKeyword(keyword);
            }
        } else if (fragment instanceof SearchSingleProResultFragment) {
            setTitlesForTab("sp");
            // On the product page, typing asks for suggestions. A committed keyword clears the
            // filters if it is new, requests filter conditions, and searches with buildSpFilter's
            // params, which are null when nothing is set. An empty box clears the filters and
            // shows the history panel.
            if (!TextUtils.isEmpty(keyword)) {
                if (keywordChanged) {
                    ((SearchSingleProResultFragment) fragment).requestSuggestions(keyword);
                } else {
                    if (!TextUtils.equals(lastSpKeyword, keyword)) {
                        clearSpFilterState();
                    }
                    lastSpKeyword = keyword;
                    requestSpCondition();
                    FilterParams params = buildSpFilter();
                    ((SearchSingleProResultFragment) fragment).searchWithFilter(keyword, params);
                    logTabScroll(fragment, keyword, "");
                }
            } else {
                clearSpFilterState();
                ((SearchSingleProResultFragment) fragment).showHistoryPanel();
            }
        } else if (fragment instanceof SearchUgcFragment) {
            setTitlesForTab("ugc");
            // clearSelection tells the UGC page to drop its own selection, but only when a
            // committed keyword replaces an earlier non-empty one; the first keyword leaves it
            // false.
            boolean clearSelection = false;
            if (!keywordChanged && !TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveKeyword(keyword, this, 0);
                logTabScroll(fragment, keyword, "ugc_content");
            }
            if (TextUtils.isEmpty(keyword)) {
                clearUgcFilterState();
            } else if (!keywordChanged) {
                if (!TextUtils.equals(lastUgcKeyword, keyword)) {
                    clearSelection = !TextUtils.isEmpty(lastUgcKeyword);
                    clearUgcFilterState();
                } else {
                    updateUgcResetButton();
                }
                lastUgcKeyword = keyword;
                // UGC drawer data is loaded only for committed keywords. While typing, the page
                // gets the text and current selections with no count request.
                loadUgcCount();
            }
            ((SearchUgcFragment) fragment).applySearchParams(keyword, selectedUgcTypes,
                    selectedUgcTags, keywordChanged, clearSelection);
        } else if (fragment instanceof SearchGuideV2Fragment) {
            if (!keywordChanged && !TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveKeyword(keyword, this, 0);
                logTabScroll(fragment, keyword, "instruction");
            }
            ((SearchGuideV2Fragment) fragment).setKeyword(keyword, keywordChanged);
        } else if (fragment instanceof SearchUserFragment) {
            if (!keywordChanged && !TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveKeyword(keyword, this, 0);
            }
            ((SearchUserFragment) fragment).setKeyword(keyword);
            if (!TextUtils.isEmpty(keyword)) {
                logTabScroll(fragment, keyword, "");
            }
        }
        // Reset here so logTabScroll logs at most once per page change.
        pageJustChanged = false;
    }

    /**
     * Called when the UGC page picks a hot key. The fixed value 全部 leaves the hot-word selection
     * empty. Any other value becomes the single selected hot word, even when no tag in ugcTypeTags
     * has that id. The drawer flags and the expander are synced before the search runs in the
     * current mode.
     */
    private void onUgcTypeSelected(String selectedType) {
        ugcSellerMode = true;
        selectedUgcTags.clear();
        selectedUgcTagItems.clear();
        if (!TextUtils.equals(selectedType, "全部")) {
            FilterTag tag = new FilterTag(selectedType, selectedType);
            tag.setSelected(true);
            selectedUgcTags.add(selectedType);
            selectedUgcTagItems.add(tag);
        }
        for (FilterTag item : ugcTypeTags) {
            if (item != null) {
                item.setSelected(selectedUgcTags.contains(item.getId()));
            }
        }
        sellerTagView.setTags(ugcTypeTags);
        sellerTagView.drawTags();
        if (sellerExpander != null) {
            if (sellerTagView.getTags() != null && ((sellerTagView.getShowTagCount() < sellerTagView.getTags().size()) || sellerExpander.isSelected())) {
                sellerExpander.setVisibility(View.VISIBLE);
            } else {
                sellerExpander.setVisibility(View.GONE);
            }
        }
        searchInFragment(searchEdit.getText().toString(), searchOnInput);
    }

    /**
     * Returns the page the pager shows; the page list must already have been built by
     * initFragments.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(viewPager.getCurrentItem());
    }
}
