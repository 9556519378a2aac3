/*
 * Shows the products of one aggregate as a set of swipeable lists, with a share menu. The
 * aggregate id comes from the launching intent, and loadData asks the presenter for the
 * aggregate's info. onResult stores the reply and calls setupContent. That turns the
 * comma-separated tag string into tags, with one list fragment per tag in the ViewPager, draws the
 * tab strip and moves to the tab whose id matches aggId. Sharing uses shareParams, filled from the
 * aggregate, plus the first image from EventBus whose owner hash matches this activity; shareTag
 * and App.wxShareTag decide whether a share-success broadcast belongs here.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import listener.OnSuggestClickListener;
import callback.TabActionListener;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.AggInfoResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.belvonor.android.databinding.ActivitySearchSingleProTagBinding;
import com.belvonor.android.databinding.SearchBinding;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.TabPageIndicator;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.search.SearchMultiActivity;

import app.model.share.ShareData;
import app.product.Category;
import app.product.FansSpData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import app.ui.share.ShareActionHandler;
import app.util.ScreenUtil;
import app.util.ShareHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import toast.ToastUtil;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.tauth.IUiListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import bus.EventBus;
import facebookshare.FacebookShareHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import files.FileUtils;
import events.ImageEventResult;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
public class SPContentListActivity extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener, TabPageIndicator.TabSelectListener, TabActionListener, SingleProductListFragment.EmptyActionListener {
    private ActivitySearchSingleProTagBinding binding;
    ImageView backButton;
    RelativeLayout searchLayout;
    TextView searchTitle;
    MagicIndicator magicIndicator;
    ImageView tipImage;
    RelativeLayout tabContainer;
    ViewPager viewPager;
    ImageButton shareButton;
    private Activity activity;
    private SingleProductApi3 presenter;
    private ShareDialog shareDialog;
    private ShareHelper shareHelper;
    /**
     * Tab titles, replaced in buildPages and read by the tab adapter; index i matches
     * fragments.get(i) and tags.get(i).
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Aggregate id from the intent's "aggId" extra; it is sent in the info request and is also the
     * id of the prepended "全部" tab.
     */
    private String initialAggId;
    private FansSpData aggInfo;
    private ArrayList<Category> tags = new ArrayList<>();
    /**
     * Filled by onAggImage with the first matching image URL; stays empty until such an event
     * arrives.
     */
    private String imgUrl = "";
    /**
     * Hash of this activity, passed to each list fragment and compared against the owner hash of
     * EventBus image events to filter out other pages' images.
     */
    private int activityHash = 0;
    /**
     * Tag of the share this activity started; the receiver only reacts while it still equals
     * App.wxShareTag.
     */
    private String shareTag;
    private int currentPosition = 0;
    private ShareActionHandler itemListener;
    // 分享参数
    private ShareData shareParams = new ShareData();
    private int listType = 1;
    /**
     * Id of the tag to select or currently shown; starts as the intent's aggId and is updated by
     * onPageSelected.
     */
    private String aggId = "";
    private Disposable subscription;
    /**
     * Set when the pager settles after a swipe so the following onTabClick does not scroll the
     * list to top.
     */
    private boolean pendingSwipe = false;
    private ShareSuccessReceiver shareReceiver;

    /**
     * 页面标签处理：tags-以逗号相隔的一个标签列表
     */
    private void loadTags() {
        // Starts empty, so a null aggInfo or two empty tag strings yield no tags; spFromTags takes
        // priority over dealPrefixTags.
        String[] tagNames = {};
        if (aggInfo != null && !TextUtils.isEmpty(aggInfo.getSpFromTags())) {
            tagNames = aggInfo.getSpFromTags().split(",");
        } else if (aggInfo != null && !TextUtils.isEmpty(aggInfo.getDealPrefixTags())) {
            tagNames = aggInfo.getDealPrefixTags().split(",");
        }
        // Example: "disclosure,ugc,abc" gives tags named 爆料, 晒单 and abc, each with its raw token
        // as id. tags is only appended to here, so this runs once per loaded aggregate.
        for (String s : tagNames) {
            Category tag = new Category();
            tag.setId(s);
            if ("disclosure".equals(s)) {
                tag.setName("爆料");
            } else if ("ugc".equals(s)) {
                tag.setName("晒单");
            } else {
                tag.setName(s);
            }
            tags.add(tag);
        }
        // 不足两个标签时，Tab就不需要显示
        if (tags.size() < 2) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            Category tag = new Category();
            tag.setId(initialAggId);
            tag.setName("全部");
            tags.add(0, tag);
        }
    }

    /**
     * 分享处理
     */
    private void showShareDialog() {
        // The dialog and its item handler are created once and reused. The handler holds
        // shareParams, which is never reassigned, so later prepareShareData calls still reach it.
        // loadingBar must already be set by initEmptyView because it serves as anchor and root
        // view.
        shareTag = App.wxShareTag;
        try {
            if (shareDialog == null) {
                // 分享弹出菜单初始化
                shareDialog = new ShareDialog(this);
                itemListener = new ShareActionHandler(shareParams, this, shareDialog, this, tagClickListener, eventView);
                itemListener.setAnchorView(loadingBar);
                shareDialog.setOnItemListener(itemListener);
            }
            // Set on every call, so each time the dialog is shown it reports the chosen share
            // type.
            shareDialog.setOnShareTypeListener(type -> postPlaceholder(type.ordinal()));
            shareDialog.showMenu(loadingBar.getRootView());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标签聚合布局处理
     */
    private void setupContent() {
        // loadTags must run first because loadContent builds pages and tabs from tags. The null
        // check keeps the receiver from being registered twice.
        loadTags();
        loadContent();
        FileUtils.clearDir(FileUtils.TEMP_DIR);

        if (shareReceiver == null) {
            shareReceiver = new ShareSuccessReceiver();
            registerShareReceiver();
        }
    }

    /**
     * 页面数据加载处理
     */
    private void loadData() {
        // 避免重复加载
        if (isLoading()) {
            return;
        }
        showLoading();
        presenter.loadAggregateInfo(initialAggId, this, null);
    }

    /**
     * 聚合标签栏处理
     */
    private void initTabIndicator() {
        magicIndicator.setPadding(0, 0, 0, 0);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // 如果Tab少于四个，则平分
        commonNavigator.setAdjustMode(tags.size() < 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                // Line height is 2.5 dp in pixels, truncated: density 3 gives 7.5, cast to 7.
                indicator.setLineHeight((int) (2.5 * App.density));
                indicator.setColors(getResources().getColor(de.com.belvonor.android.R.color.color_ff4560));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(de.com.belvonor.android.R.color.color_bfbfbf));
                titleView.setSelectedColor(getResources().getColor(de.com.belvonor.android.R.color.color_ff4560));
                titleView.setTextSize(16);
                titleView.setText(titles.get(index));
                // Tapping a title moves the pager; the indicator follows through the
                // ViewPagerHelper binding below.
                titleView.setOnClickListener(view -> onTitleClick(index, view));
                int padding = activity.getResources().getDimensionPixelOffset(tags.size() < 4 ? de.com.belvonor.android.R.dimen.pad3 : de.com.belvonor.android.R.dimen.pad15);
                titleView.setPadding(padding, 0, padding, 0);
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                // Count follows titles, which buildPages fills before this adapter is installed.
                return titles == null ? 0 : titles.size();
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 分享参数
     */
    private void prepareShareData() {
        shareParams.setImgUrl(imgUrl);
        // Both titles use the agg_title format with the aggregate title and product count. Callers
        // must have a non-null aggInfo, which onShareClick checks.
        shareParams.setTitle(buildTitle(aggInfo.getTitle(), aggInfo.getSpCount()));
        shareParams.setTabTitle(buildTitle(aggInfo.getTitle(), aggInfo.getSpCount()));
        shareParams.setWapUrl(aggInfo.getReferUrl());
        ShareData.ShareTarget par = new ShareData.ShareTarget();
        par.setType("post");
        par.setPostId(String.valueOf(aggInfo.getId()));
        shareParams.setSharePlatform(par);
        ShareData.UtmParams utmParams = new ShareData.UtmParams();
        utmParams.type = "dpagg";
        utmParams.typeId = String.valueOf(aggInfo.getId());
        shareParams.setUtmParams(utmParams);
        // A fresh timestamp tag is published globally, so a share-success broadcast is handled
        // only while no other share has replaced the tag.
        shareTag = "WX" + System.currentTimeMillis();
        App.wxShareTag = shareTag;
        shareHelper = new ShareHelper(activity, loadingBar, shareParams);
    }

    /**
     * 绑定界面控件
     */
    protected void bindViews() {
        // Connects the views from the binding and attaches back, search and share clicks; it runs
        // in onCreate before any field below is read.
        backButton = binding.ivBack;
        backButton.setOnClickListener(this::onBackClick);
        SearchBinding searchBinding = binding.searchBar;
        searchTitle = searchBinding.tvSearchHint;
        searchLayout = searchBinding.searchLayout;
        searchLayout.setOnClickListener(this::onSearchClick);
        magicIndicator = binding.magicIndicator;
        tipImage = binding.ivTip;
        tabContainer = binding.tabLayout;
        viewPager = binding.viewPager;
        shareButton = binding.btnShare;
        shareButton.setOnClickListener(this::onShareButtonClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    private void onShareButtonClick(View view) {
        onShareClick();
    }

    private void reloadData() {
        loadData();
    }

    /**
     * 空界面处理
     */
    @Override
    protected void initEmptyView() {
        // Assigns loadingBar, which sharing and onResult use later, so this must run before
        // loadData.
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_sp_history));
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.startLoading();
    }

    private void retryLoad() {
        loadingBar.startLoading();
        // Restarts the spinner and sends the request again after 500 ms.
        loadingBar.postDelayed(this::reloadData, 500L);
    }

    /**
     * Handles the local share-success broadcast. It shares again with the current shareParams only
     * when shareTag is set and still matches App.wxShareTag.
     */
    class ShareSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.wxop.share.success".equals(intent.getAction())) {
                if (!TextUtils.isEmpty(shareTag) && shareTag.equals(App.wxShareTag)) {
                    if (shareParams != null) {
                        new ShareHelper(activity, loadingBar, shareParams).share();
                    }
                }
            }
        }
    }

    /**
     * 打开搜索页面
     */
    public void openSearch() {
        // Records the click, then opens the search screen on index 1 with "sp_home_list" as its
        // source page.
        AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-aggregatesp-search", "spaggregate");
        Intent intent = new Intent(this, SearchMultiActivity.class);
        intent.putExtra("SearchIndex", 1);
        intent.putExtra("fromPage", "sp_home_list");
        startActivity(intent);
    }

    /**
     * 分享
     */
    public void onShareClick() {
        // Without loaded aggregate data there is nothing to share, so a toast is shown instead.
        if (aggInfo == null) {
            ToastUtil.show("数据未初始化");
            return;
        }
        AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-aggregatesp-share", "spaggregate");
        prepareShareData();
        showShareDialog();
    }

    @SuppressLint("StringFormatInvalid")
    private String buildTitle(String title, int count) {
        return String.format(activity.getResources().getString(de.com.belvonor.android.R.string.agg_title), title, count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The toolbar stays visible only while the first page is the one being scrolled.
        if (position == 0) {
            setToolbarVisible(true);
        } else {
            setToolbarVisible(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The temp directory is cleared only on a real page change, not when the same index is
        // reported again.
        if (currentPosition != position) {
            FileUtils.clearDir(FileUtils.TEMP_DIR);
        }
        Fragment fragment = fragments.get(position);
        if (fragment instanceof SingleProductListFragment) {
            SingleProductListFragment listFragment = (SingleProductListFragment) fragment;
            // 切换到当前页时触发加载
            listFragment.reloadIfEmpty();
            // Records the shown tag's id; "Today" is used only when page 0 is not a list fragment.
            aggId = listFragment.getCategoryId();
        } else if (position == 0) {
            aggId = "Today";
        }
        currentPosition = position;
        AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-aggregatesp-floatbar", "spaggregate");
        if (position == 0) {
            setToolbarVisible(true);
        } else {
            setToolbarVisible(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settling state is recorded; onTabClick clears the flag.
        if (ViewPager.SCROLL_STATE_SETTLING == state) {
            pendingSwipe = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-view event for the aggregate; the title is added only once data has loaded.
        AnalyticsEvent extra = new AnalyticsEvent();
        extra.category = "sp";
        extra.source = "dm";
        if (aggInfo != null) {
            extra.title = aggInfo.getTitle();
        }
        AnalyticsTracker.EventSender.trackPage("dm-sp-aggregatesp-all", extra);
    }

    private static void onPlaceholder(int type) {
    }

    private void postPlaceholder(int type) {
        runOnUiThread(() -> onPlaceholder(type));
    }

    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.wxop.share.success");
        // Local broadcasts stay within this app; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                shareReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result goes to the Facebook helper first; any exception from either handler is
            // caught and printed.
            FacebookShareHelper.getInstance()
                    .onActivityResult(requestCode, resultCode, data);
            // QQ分享
            if (requestCode == 10103 || requestCode == 10104) {
                if (resultCode == Activity.RESULT_OK) {
                    Tencent.handleResultData(data, shareCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissDialog() {
        if ((shareDialog != null)) {
            shareDialog.dismissMenu();
        }
    }

    /**
     * QQ分享回调
     */
    IUiListener shareCallback = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (shareDialog != null) {
                shareDialog.dismissMenu();
            }
            if (shareHelper != null) {
                shareHelper.share();
            }
        }

        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };

    private static void trackSuggestClick(String platString) {
        if (TextUtils.isEmpty(platString)) {
            return;
        }
        if ("wechatfriend".equals(platString) ||
                "wechat".equals(platString) ||
                "weibo".equals(platString) ||
                "qq".equals(platString) ||
                "qqzone".equals(platString) ||
                "facebook".equals(platString) ||
                "email".equals(platString) ||
                "copylink".equals(platString) ||
                "message".equals(platString)) {
        }
    }

    /**
     * Passed to ShareActionHandler as its suggest-click listener.
     */
    private OnSuggestClickListener tagClickListener = SPContentListActivity::trackSuggestClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchSingleProTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // On immersive screens the title bar grows by the status bar height and is padded down by
        // it, e.g. a 72 px status bar plus a 132 px title bar gives 204 px.
        if (ScreenUtil.supportsImmersive(this)) {
            View titleBar = binding.titleBar;
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(de.com.belvonor.android.R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);

            setStatusBarImmersive(true);
        }
        bindViews();
        searchTitle.setText("搜索你想要的商品");
        // activityHash and activity must be set before loadContent builds fragments and before any
        // share runs.
        activityHash = this.hashCode();
        activity = this;
        presenter = new SingleProductApi3(this);
        Intent intent = getIntent();
        if (intent.hasExtra("aggId")) {
            // Without the extra, initialAggId stays null and aggId stays empty, so selectTag keeps
            // the first page.
            initialAggId = aggId = intent.getStringExtra("aggId");
        }
        initEmptyView();
        loadData();
    }

    @Override
    protected void loadContent() {
        super.loadContent();
        // Image events are handled on the main thread; onDestroy disposes this subscription.
        subscription = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onAggImage(o), Throwable::printStackTrace);

        tipImage.setVisibility(View.GONE);
        // buildPages fills titles before initTabIndicator reads them, and selectTag needs both the
        // pager and the indicator.
        buildPages();
        initTabIndicator();
        selectTag(aggId);
    }

    private void buildPages() {
        fragments.clear();
        // title
        titles = new ArrayList<String>();
        for (Category category : tags) {
            String tag = category.getId();
            titles.add(category.getName());
            listType = 1;
            // List type 3 is used for every page when aggregateInfo is "user", otherwise 1.
            if("user".equals(aggInfo.getAggregateInfo())){
                listType = 3;
            }
            SingleProductListFragment listFragment = SingleProductListFragment
                    .newInstanceForTag(tag,category.getName(), listType, "spaggregatesp",
                            "spflow",
                            activityHash, false);
            listFragment.setEmptyActionListener(this);
            // Each fragment gets its own category, the shared aggregate and this activity's hash.
            listFragment.setCategoryFilter(null, category);
            listFragment.setTagInfo(aggInfo);
            fragments.add(listFragment);
        }

        viewPager.removeAllViews();
        viewPager.addOnPageChangeListener(this);
        // Fragments and titles are passed together, so page i shows titles.get(i).
        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 定位标签
     *
     * @param position 要定位的标签ID
     */
    private void selectTag(String position) {
        // 取得页签的下标
        for (int i = 0; i < tags.size(); i++) {
            // Finds the first tag whose id equals position. If none matches, or position is null,
            // currentPosition keeps its value (0 at start). When tabs are shown, aggId initially
            // equals initialAggId, so the page opens on "全部" at index 0.
            if (position != null && position.equals(tags.get(i).getId())) {
                currentPosition = i;
                break;
            }
        }
        viewPager.setCurrentItem(currentPosition);
        // 滑动至定位的标签
        magicIndicator.onPageSelected(currentPosition);
    }

    @Override
    public void onTabSelect(int position) {
        try {
            // Positions at or past the fragment count are ignored.
            if (position < fragments.size()) {
                currentPosition = position;
                viewPager.setCurrentItem(position);
                // 滑动至定位的标签
                magicIndicator.onPageSelected(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabClick(int position) {
        // Only a direct tap scrolls the current list to top; after a swipe the flag is consumed
        // and cleared.
        currentPosition = position;
        // 非滑动切换时，通知当前列表页
        if (!pendingSwipe && fragments.get(position) instanceof SingleProductListFragment) {
            ((SingleProductListFragment) fragments.get(position)).scrollToTop();
        }
        pendingSwipe = false;
    }

    private void onAggImage(Object object) throws Throwable {
        if (object instanceof ImageEventResult) {
            ImageEventResult result = (ImageEventResult) object;
            if (activityHash == result.getOwnerHash()) {
                // Keeps the first image URL that arrives for this activity; later events do not
                // overwrite it.
                if(TextUtils.isEmpty(imgUrl)) {
                    imgUrl = result.getImageUrl();
                }
            }
        }
    }

    @Override
    public void onResult(Object result, Object tag) {
        // Loading stops on any reply. A failed response and a successful one with null data both
        // go to onError2, differing in the boolean passed.
        hideLoading();
        if(loadingBar != null){
            loadingBar.stopLoading();
        }
        // 聚合页数据接口返回
        if (result instanceof AggInfoResponse) {
            boolean success = ((ApiResponse2) result).isSuccess();
            if (!success) {
                onError2(0, false);
                return;
            }
            aggInfo = ((AggInfoResponse) result).getData();
            if (aggInfo != null) {
                setupContent();
            } else {
                onError2(0, true);
            }
        }
    }

    @Override
    public void onError(Object error, Object tag) {
        hideLoading();
        onError2(0, false);
    }

    @Override
    protected void onDestroy() {
        // Detaches the share handler, unregisters the receiver, disposes the EventBus subscription
        // and cancels pending presenter requests.
        super.onDestroy();

        if (shareDialog != null) {
            shareDialog.setOnItemListener(null);
        }

        shareDialog = null;

        if (shareReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    shareReceiver);

        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        presenter.cancel();
    }

    @Override
    public void onEmptyAction(int actionType) {
        // The action type is used directly as the page index.
        viewPager.setCurrentItem(actionType);
    }
}
