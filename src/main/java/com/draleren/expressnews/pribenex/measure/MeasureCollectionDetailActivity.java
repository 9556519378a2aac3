/*
 * Shows a collection detail screen. It reads the collection id, store id, resource id and
 * collection type from the launching Intent, requests the detail through DataService on an IO
 * thread, and on the main thread fills the header. It then builds one list fragment per returned
 * tab inside a ViewPager with a tab indicator. The sort radio group pushes the chosen order into
 * the fragment of the current tab, and AppBar scrolling fades in the compact title bar.
 * Subscriptions share one CompositeDisposable disposed in onDestroy, and the wording and analytics
 * events depend on whether collectionType is "groups".
 */
package com.draleren.expressnews.pribenex.measure;

import a0.CollectionTab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.bumptech.glide.request.RequestOptions;
import com.belvonor.android.databinding.ActivityMeasureCollectionDetailBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.mb.library.ui.adapter.BasePagerAdapter;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.util.DensityUtil;

import java.util.ArrayList;

import com.bumptech.glide.load.MultiTransformation;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import image.ImageLoader;
import image.ImageUrlUtil;

import qd.CollectionDetail;
import qd.DataService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import format.NumberFormatter;

/**
 * 众测 / 粉丝分享合集详情页
 * 页面结构：头部信息 + Tab 分类切换 + 排序切换 + 内容列表
 */
public class MeasureCollectionDetailActivity extends SlideBackAppCompatActivity {

    // 视图
    AppBarLayout appBarLayout;
    RelativeLayout titleBarLayout;
    RelativeLayout collapsedTitleBarLayout;
    ImageButton backButton;              // 返回按钮
    ImageButton closeButton;             // 关闭按钮
    TextView titleText;
    TextView statsText;
    TextView collapsedTitleText;
    TextView collapsedStatsText;
    SlideBackCompatibleViewPager viewPager;  // ViewPager
    MagicIndicator tabIndicator;
    /**
     * Tab titles in the same order as fragments and tabs, so index i in the indicator, the
     * ViewPager and tabs all refer to the same tab; stays null until the detail has loaded.
     */
    private String[] tabNames;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    // 数据
    private String storeId;
    private String resId;
    private String collectionId;
    /**
     * Any value other than "groups" gets the report wording and click events, except in onPause,
     * which checks for "reports" and treats every other value as ugc.
     */
    private String collectionType; // groups 或 reports

    /**
     * Starts as the tab whose id matches the launching collectionId, is then updated on every page
     * change, and is read by refreshCurrentFragment to find the visible fragment.
     */
    private int currentTabIndex = 0;

    private ArrayList<CollectionTab> tabs = new ArrayList<>();

    /**
     * Sort handed to newly created fragments; the radio group switches it between "hot" and "new".
     */
    private String sortOrder = "hot";

    //cancel subscribe
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Copies only extras that are present, so a missing extra leaves its field null; it runs
     * before the load because the request and the fragments are built from these values.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            collectionId = intent.getStringExtra("id");
        }
        if (intent.hasExtra("storeId")) {
            storeId = intent.getStringExtra("storeId");
        }
        if (intent.hasExtra("resId")) {
            resId = intent.getStringExtra("resId");
        }
        if (intent.hasExtra("collectionType")) {
            collectionType = intent.getStringExtra("collectionType");
        }
    }

    /**
     * 构建统计信息文本
     */
    @SuppressLint("DefaultLocale")
    private String buildStatsText(int contentNum, int viewNum, int likeNum) {
        return String.format("%s 篇%s \u00B7 %s 浏览 \u00B7 %s 个喜欢",
                NumberFormatter.format(contentNum),
                (TextUtils.equals(collectionType, "groups")) ? "内容" : "体验报告",
                NumberFormatter.format(viewNum),
                NumberFormatter.format(likeNum));
    }

    /**
     * 初始化Tab切换组件
     */
    private void setupTabIndicator() {
        tabIndicator.setBackgroundColor(0xffffffff);
        // Reads tabNames and the pager's adapter, so it must run after createTabFragments and
        // setupViewPager.
        MagicIndicatorHelper.setup(
            tabIndicator,
            viewPager,
            tabNames,
            false,
            DensityUtil.dp2px(8.0f),
            index -> onTabSelected(index)
        );
        // With zero or one tab there is nothing to switch between, so the indicator is removed
        // from the layout.
        if (tabNames.length <= 1) {
            tabIndicator.setVisibility(View.GONE);
        }
    }

    private static void onTabSelected(int index) {
    }

    /**
     * Builds one list fragment per tab in tab order, each filtered by that tab's filter ids and
     * given the current sort; storeId is passed as the fragment's resource id. When several tab
     * ids equal collectionId the last one wins, and when none does currentTabIndex keeps its
     * previous value.
     */
    private void createTabFragments() {
        ArrayList<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            CollectionTab tab = tabs.get(i);

            tabTitles.add(tab.getName());

            MeasureCollectionListFragment listFragment = MeasureCollectionListFragment.newInstance(collectionType, storeId, tab.getFilterIds(), sortOrder);
            fragments.add(listFragment);

            if (TextUtils.equals(collectionId, tab.getId())) {
                currentTabIndex = i;
            }
        }
        tabNames = new String[tabTitles.size()];
        tabTitles.toArray(tabNames);
    }

    /**
     * Set in onCreate before bindViews; every view reference below comes from it.
     */
    private ActivityMeasureCollectionDetailBinding binding;

    /**
     * 绑定视图引用
     */
    protected void bindViews() {
        appBarLayout = binding.appBarLayout;
        titleBarLayout = binding.titleBar;
        collapsedTitleBarLayout = binding.collapsedTitleBar;
        backButton = binding.backButton;
        // Back and close both just finish the activity.
        backButton.setOnClickListener(this::onBackClick);
        closeButton = binding.closeButton;
        closeButton.setOnClickListener(this::onCloseClick);
        titleText = binding.titleText;
        statsText = binding.statsText;
        collapsedTitleText = binding.collapsedTitleText;
        collapsedStatsText = binding.collapsedStatsText;
        viewPager = binding.viewPager;
        tabIndicator = binding.tabIndicator;
    }

    private void onBackClick(View v) {
        super.finish();
    }

    private void onCloseClick(View v) {
        super.finish();
    }

    /**
     * 设置ViewPager和Fragment
     */
    private void setupViewPager() {
        // The adapter is handed the fragments list filled by createTabFragments, so this must
        // follow it.
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new BasePagerAdapter<>(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The slide-back gesture is enabled only while page 0 is shown.
                setSlideBackEnabled(position == 0);
                currentTabIndex = position;
                // Labels the event with the selected tab's name; tabs and fragments share indices,
                // so position is valid for tabs.
                trackClick(TextUtils.equals(collectionType, "groups") ? "click-dm-ugc-heji-tab" : "click-dm-zhongce-heji-tab", tabs.get(position).getName());
            }
        });
    }

    /**
     * 初始化LoadingBar
     */
    @Override
    protected void initLoadingBar() {
        // Starts in the loading state; the empty state shows no button, and the retry button
        // reruns the load through retryLoad.
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyTextViewText(R.string.no_data_tip_select_address_v2);
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();
    }

    private void retryLoad() {
        loadingBar.startLoading();
        // After 500 ms, onRefresh calls loadData, which requests the whole detail again.
        loadingBar.postDelayed(this::onRefresh, 500);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    protected void loadData(int page) {
        // The detail is fetched in one piece whatever page is passed, and a call made while a
        // request is in progress is dropped.
        if (isLoading()) return;

        showProgress();
        // The request runs on the IO scheduler and both callbacks run on the main thread, where
        // they touch views; the disposable is kept so onDestroy can cancel a request still in
        // flight.
        Disposable disposable = dataService
                .getCollectionDetail(storeId, collectionType, resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            onDetailLoaded(response);
                        },
                        throwable -> {
                            onDetailLoadFailed(throwable);
                        });
        disposables.add(disposable);
    }

    private DataService dataService;

    /**
     * 设置监听器
     */
    @Override
    protected void setupListeners() {
        // The full title bar starts fully transparent, and updateTitleAlpha fades it in as the
        // AppBar collapses.
        titleBarLayout.setAlpha(0.0f);

        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);

        // 排序切换事件
        binding.sortGroup.setOnCheckedChangeListener(this::onSortChanged);

        // The section heading follows the same "groups" test as the stats text.
        if (TextUtils.equals(collectionType, "groups")) {
            binding.sectionTitle.setText("粉丝分享");
        } else {
            binding.sectionTitle.setText("众测体验报告");
        }
    }

    /**
     * AppBar滚动事件处理 - 控制标题透明度
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        updateTitleAlpha(verticalOffset);
    }

    private int lastOffset = 0;

    /**
     * 根据滚动偏移更新标题透明度
     *
     * @param offset AppBar的垂直偏移量
     */
    private void updateTitleAlpha(int offset) {
        // Repeated offsets are skipped; because lastOffset starts at 0, the first report from an
        // unscrolled AppBar changes nothing and the bar keeps the alpha set in setupListeners.
        if (offset == lastOffset) {
            return;
        }
        lastOffset = offset;
        int margin = collapsedTitleText.getTop();
        int collapsedHeight = collapsedTitleText.getHeight();
        float alpha = 0;
        // verticalOffset is 0 when the AppBar is expanded and grows negative while it collapses;
        // alpha stays 0 until the offset has passed the gap between the title bar's bottom and the
        // collapsed title's top.
        if (margin - titleBarLayout.getBottom() + offset >= 0) {
            alpha = 0;
        } else {
            // Example: with a gap (margin minus bar bottom) of 80 and a collapsedHeight of 40,
            // offset -100 gives -2*(-20)/40 - 1 = 0, offset -110 gives 0.5, offset -120 gives 1,
            // and offset -130 gives 1.5, which is capped to 1.
            alpha = (float) (-2 * (offset + (margin - titleBarLayout.getBottom()))) / collapsedHeight - 1;
            if (alpha > 1) {
                alpha = 1;
            }
        }
        titleBarLayout.setAlpha(alpha);
    }

    /**
     * 排序切换事件处理
     *
     * @param group 排序切换组
     * @param checkedId 选中的ID
     */
    private void onSortChanged(RadioGroup group, int checkedId) {
        // Stores the order, sends the matching click event with no label, then pushes the order to
        // the visible fragment only; the other tab fragments keep the order they were created with
        // or last received.
        if (checkedId == R.id.rb_hot) {
            sortOrder = "hot";
            trackClick(TextUtils.equals(collectionType, "groups") ? "click-dm-ugc-heji-sort-hot" : "click-dm-zhongce-heji-sort-hot", "");
        } else if (checkedId == R.id.rb_new) {
            sortOrder = "new";
            trackClick(TextUtils.equals(collectionType, "groups") ? "click-dm-ugc-heji-sort-new" : "click-dm-zhongce-heji-sort-new", "");
        }
        refreshCurrentFragment();
    }

    private Activity activity;
    private CollectionDetail collectionDetail;

    /**
     * 绑定数据 - 将合集数据显示到UI上
     *
     * @param detail 合集详情数据
     */
    private void bindCollection(CollectionDetail detail) {
        collectionDetail = detail;

        // Rounded corners with radius 8 and margin 3; the error drawable replaces a failed image
        // and the placeholder shows while it loads.
        RequestOptions op = RequestOptions.bitmapTransform(new MultiTransformation<>(new RoundedCornersTransformation(8, 3)));
        op.error(R.drawable.svg_bg_measure_detial_top);
        op.placeholder(R.drawable.deal_placeholder);
        String imageUrl = ImageUrlUtil.buildSizedUrl(detail.getImageUrl(), 0, 640, ImageUrlUtil.MODE_CROP);
        ImageLoader.load(activity, binding.bannerImage, imageUrl, op);

        // 更新标题和统计信息
        titleText.setText(detail.getCollectionName());
        collapsedTitleText.setText(detail.getCollectionName());

        // The expanded and the collapsed header show the same stats string.
        statsText.setText(buildStatsText(detail.getContentNum(), detail.getViewNum(), detail.getLikeNum()));
        collapsedStatsText.setText(buildStatsText(detail.getContentNum(), detail.getViewNum(), detail.getLikeNum()));

        // Order matters: fragments and tabNames must exist before setupViewPager gives the adapter
        // the fragments and setupTabIndicator reads tabNames.
        tabs = detail.getTabs();
        // 创建Tab对应的Fragment列表
        createTabFragments();

        // 初始化ViewPager和Tab切换器
        setupViewPager();
        setupTabIndicator();

        // 默认显示第一个Tab（currentTabIndex已经在createTabFragments中设置）
        if (currentTabIndex != 0) {
            // A matching tab other than the first is selected 100 ms later through rootView, which
            // fires onPageSelected and its event. ViewPager does not fire onPageSelected for the
            // initial page 0, so that click event is sent here with the fixed label 全部 rather than
            // the tab's name.
            rootView.postDelayed(this::selectCurrentTab, 100);
        } else {
            trackClick(TextUtils.equals(collectionType, "groups") ? "click-dm-ugc-heji-tab" : "click-dm-zhongce-heji-tab", "全部");
        }
    }

    /**
     * 选中当前Tab
     */
    private void selectCurrentTab() {
        viewPager.setCurrentItem(currentTabIndex);
    }

    /**
     * 刷新当前Fragment
     */
    private void refreshCurrentFragment() {
        // Guards against a sort change before the detail arrives, when no fragments exist yet;
        // every entry is a MeasureCollectionListFragment, so the cast holds.
        if (currentTabIndex < fragments.size()) {
            MeasureCollectionListFragment fragment = (MeasureCollectionListFragment) fragments.get(currentTabIndex);
            fragment.setSortOrder(sortOrder);
        }
    }

    private void trackClick(String eventName, String msg) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "zhongce";
        // Events with an empty message, such as the sort clicks, carry no label.
        if (!TextUtils.isEmpty(msg)) {
            event.label = msg;
        }
        AnalyticsTracker.EventSender.sendClickEvent("dm-zhongce-click", eventName, AnalyticsParams.create("zhongceheji"), event);
    }

    /**
     * 在页面销毁时取消所有订阅
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a request still in flight so its callbacks never reach the destroyed
        // activity.
        if (disposables != null) {
            disposables.dispose();
        }
    }


    /**
     * Clears both progress indicators first, then binds the detail only when the response reports
     * success; otherwise the error state is shown.
     */
    private void onDetailLoaded(ApiResponse response) throws Throwable {
        hideProgress();

        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        if (response.isSuccess()) {
            bindCollection((CollectionDetail) response.getData());
        } else {
            showErrorState();
        }
    }

    private void onDetailLoadFailed(Throwable throwable) throws Throwable {
        hideProgress();

        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        showErrorState();
    }

    /**
     * 显示错误状态UI
     */
    private void showErrorState() {
        // Hands the base class a count of zero items and a false flag for its load state.
        updateLoadState(0, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMeasureCollectionDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        activity = this;

        // 读取Intent参数
        readIntentExtras();

        // Created before startLoad, since loading goes through loadData, which uses it.
        dataService  = new DataService(this);

        // 初始化UI
        bindViews();

        // 沉浸式状态栏
        if (ScreenUtil.isImmersiveSupported(this)) {
            // Each title bar grows by the status bar height and pads its content below it; the
            // collapsing toolbar's minimum height matches, so collapsing stops at the title bar.
            int statusBarHeight = getStatusBarHeight();
            int variedHeight = statusBarHeight + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBarLayout.getLayoutParams().height = variedHeight;
            titleBarLayout.setPadding(0, statusBarHeight, 0, 0);

            collapsedTitleBarLayout.getLayoutParams().height = variedHeight;
            collapsedTitleBarLayout.setPadding(0, statusBarHeight, 0, 0);

            binding.collapsingToolbar.setMinimumHeight(variedHeight);

            setLightStatusBar(true);
        }

        // 从API加载数据
        startLoad(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page event needs the store and collection names, so nothing is sent until the detail
        // has loaded. Only "reports" counts as zhongce here; any other type, null included, is
        // sent as ugc.
        if (collectionDetail == null) return;
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        String eventName;
        if (TextUtils.equals(collectionType, "reports")) {
            event.category = "zhongce";
            eventName = "dm-zhongce-heji";
        } else {
            event.category = "ugc";
            eventName = "dm-deal-ugc-heji";
        }
        event.resId = resId;
        event.storeName = collectionDetail.getStoreName();
        event.collectionName = collectionDetail.getCollectionName();
        AnalyticsTracker.EventSender.sendPageEvent(eventName, event);
    }
}
