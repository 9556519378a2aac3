/*
 * Shows a tabbed ranking screen: a ViewPager of SingleProductListFragment pages, one per category,
 * with a MagicIndicator tab strip bound to it. Categories come from the ProductManager store when
 * it has any; otherwise a network request fetches them, and its result is saved back to the store.
 * Either way, a synthetic "hot" entry and, when AppConfig.trendingEnabled is set, "spTrending" and
 * "GuessLike" entries are inserted before the pages are built. setupCategories rebuilds the pages,
 * then the indicator, then selects the requested tab. Page callbacks keep selectedIndex and
 * categoryId in step and log analytics, and the title bar offers back and share buttons.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import topic.TopicMessage;
import topic.TopicType;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CategoriesResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.FragmentSpHotListBinding;
import com.belvonor.android.databinding.TitleCustomerLayoutBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.mb.library.ui.widget.ShareDialog;
import com.mb.library.ui.widget.TabPageIndicator;
import com.draleren.expressnews.analytics.AnalyticsTracker;

import de.com.belvonor.android.R;

import app.model.share.ShareData;
import app.product.Category;
import app.ui.share.ShareActionHandler;
import app.util.AppVariant;
import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.util.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import storage.FileUtils;

import config.AppConfig;

public class SPHotListFragment extends BaseRecycleViewFragment implements ViewPager.OnPageChangeListener, TabPageIndicator.OnPageChangedListener, TopicType, TopicMessage, SingleProductListFragment.EmptyActionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so view lookups through it are only valid
     * between those two calls.
     */
    private FragmentSpHotListBinding binding;

    private Activity activity;
    /**
     * Source of the persisted category list; read on first layout, after a successful request and
     * on category changes.
     */
    private ProductManager categoryStore;

    /**
     * Rebuilt in setupPages in the same order as categories, so a pager position indexes both
     * lists.
     */
    private final ArrayList<Fragment> pageFragments = new ArrayList<>();
    /**
     * Replaced with a new list, not cleared, on each rebuild; the navigator adapter reads this
     * field at call time, so it sees the latest titles.
     */
    private ArrayList<String> pageTitles = new ArrayList<>();

    ImageView btnBack;
    TextView titleView;
    TextView subtitleView;
    ImageView btnShare;

    MagicIndicator magicIndicator;
    SlideBackCompatibleViewPager viewPager;
    /**
     * The displayed list: the real categories plus the synthetic "hot", "spTrending" and
     * "GuessLike" entries inserted at the front.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Holds only the real categories, without the synthetic entries; every page fragment receives
     * this same list as its filter source.
     */
    private final List<Category> categoryCache = new ArrayList<>();
    /**
     * Id of the tab to open, taken from the arguments and then updated to the current page's id in
     * onPageSelected.
     */
    private String categoryId;
    private String categoryName;

    /**
     * Last known pager position; it is the fallback tab when no category matches categoryId.
     */
    private int selectedIndex = 0;
    /**
     * Set when the pager starts settling and cleared by the next onPageChanged, so that call skips
     * its filter refresh.
     */
    private boolean userScrolling = false;

    private ShareDialog shareDialog;
    /**
     * Built once on the first share tap and reused afterwards, as is the dialog that wraps it.
     */
    private ShareData shareInfo = null;

    private void loadCategories() {
        // Drops the call while a request is already running, so a retry tap cannot start a second
        // one; the tag string must match the one checked in onRequestSuccess.
        if (isRequesting()) return;
        onStartLoading();
        SingleProductAreaClient singleProductAreaClient = new SingleProductAreaClient(activity);
        singleProductAreaClient.getCategories(this, "request_single_product_area_categories");
    }

    private void showShareDialog() {
        if (getContext() == null) return;
        // The share URL is picked by the first matching region check; with no match the first URL
        // stays as the default.
        if (shareInfo == null) {
            String shareUrl = "https://m.shop-us.example/product/hot-all";
            if (AppVariant.isCanada(getContext())) {
                shareUrl = "https://m.shop-ca.example/product/hot-all";
            } else if (AppVariant.isUk(getContext())) {
                shareUrl = "https://m.shop-uk.example/product/hot-all";
            } else if (AppVariant.isAustralia(getContext())) {
                shareUrl = "https://m.shop-au.example/product/hot-all";
            } else if (AppVariant.isFrance(getContext())) {
                shareUrl = "https://m.shop-fr.example/product/hot-all";
            } else if (AppVariant.isGermany(getContext())) {
                shareUrl = "https://m.shop-de.example/product/hot-all";
            }
            shareInfo = new ShareData();
            shareInfo.setTitle("ShopApp . 抢好货排行榜");
            shareInfo.setUsername("示例小编");
            shareInfo.setWapUrl(shareUrl);
            ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
            shareInfo.setSharePlatform(sharePlatform);
            ShareData.UtmParams utmParams = new ShareData.UtmParams();
            utmParams.type = "hotsp";
            shareInfo.setUtmParams(utmParams);
        }
        // The handler captures shareInfo at creation, so both objects stay paired for the
        // fragment's lifetime.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            ShareActionHandler shareHandle = new ShareActionHandler(shareInfo, activity, shareDialog, activity, null, pageSource);
            shareDialog.setOnItemListener(shareHandle);
        }

        shareDialog.show(viewPager.getRootView());
    }

    /**
     * Returns true and moves the pager to the first category whose id equals the given id; a null
     * id matches nothing, because the comparison runs on the category side.
     */
    private boolean selectCategory(String id) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getId().equals(id)) {
                onEmptyAction(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 always holds the "hot" entry, ahead of the real categories.
     */
    private void addTopCategory() {
        Category category = new Category();
        category.setId("hot");
        category.setName("Top榜");
        categories.add(0, category);
    }

    /**
     * Called after addTopCategory. With "hot" plus at least one real category, for example a size
     * of 3, "spTrending" goes to index 1 and "GuessLike" to index 2, right after "hot". With a
     * size of 1 or less, both go in at 0 and 1, ahead of "hot".
     */
    private void addTrendingCategory() {
        Category category = new Category();
        category.setId("spTrending");
        category.setName("飙升榜");
        if (categories.size() > 1) {
            categories.add(1, category);
            categories.add(2, createGuessLikeCategory());
        } else {
            categories.add(0, category);
            categories.add(1, createGuessLikeCategory());
        }
    }

    private Category createGuessLikeCategory() {
        Category category = new Category();
        category.setId("GuessLike");
        category.setName("猜你喜欢");
        return category;
    }

    /**
     * Order matters: the adapter and titles must exist before the indicator reads getCount and
     * binds to the pager, and selection needs both.
     */
    private void setupCategories(String id) {
        setupPages();
        setupMagicIndicator();
        selectCategoryById(id);
    }

    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Line height is 2.5 dp converted to pixels by the app's screen density.
                indicator.setLineHeight((int) (2.5 * App.density));
                indicator.setColors(getResources().getColor(R.color.color_ff4560));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.color_bfbfbf));
                titleView.setSelectedColor(getResources().getColor(R.color.color_ff4560));
                titleView.setTextSize(16);
                titleView.setText(pageTitles.get(index));
                // Each title captures its own index, so a tap logs the click and jumps the pager
                // straight to that page.
                titleView.setOnClickListener(v -> onTitleClick(index, v));
                titleView.setPadding(
                    DensityUtil.dip2px(activity, 12.5), 0,
                    DensityUtil.dip2px(activity, 12.5), 0);
                return titleView;
            }

            private void onTitleClick(int index, View view) {
                AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-categoryhotsp-floatbar", "spcategoryhot");
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                // The count follows the current pageTitles list, so the navigator matches the
                // pages from the latest rebuild.
                return pageTitles == null ? 0 : pageTitles.size();
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets the indicator follow pager swipes, so only taps need explicit handling.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Shows the spinner right away and starts the request 500 ms later through the loading bar's
     * message queue.
     */
    private void reloadCategories() {
        loadingBar.showLoading();
        loadingBar.postDelayed(() -> loadCategories(), 500);
    }

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static SPHotListFragment newInstance(String id, String categoryName) {
        SPHotListFragment fragment = new SPHotListFragment();
        Bundle args = new Bundle();
        args.putString("category_id", id);
        args.putString("name", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupPages() {
        pageFragments.clear();
        pageTitles = new ArrayList<>();
        // Each page is keyed by the category id and receives the shared real-category list plus
        // its own category as its filter, and it reports empty actions back to this fragment.
        for (final Category category : categories) {
            final String name = category.getId();
            pageTitles.add(category.getName());
            SingleProductListFragment fragment = SingleProductListFragment.newInstanceForCategory(name, category.getName(), true, true);
            fragment.setEmptyActionListener(this);
            fragment.setCategoryFilter(categoryCache, category);
            pageFragments.add(fragment);
        }
        // Old page views are removed before the new adapter is set, so stale pages do not remain.
        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), pageFragments, pageTitles));
        // Opens the page matching categoryId when one exists, otherwise falls back to the
        // remembered selectedIndex.
        if (!selectCategory(categoryId)) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * With a null or unknown id, selectedIndex keeps its previous value. Either way, the pager and
     * the indicator are both moved to that index.
     */
    private void selectCategoryById(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (categoryId != null && categoryId.equals(category.getId())) {
                selectedIndex = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectedIndex);
        magicIndicator.onPageSelected(selectedIndex);
    }

    @Override
    protected void setupLoadingBar() {
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        // Retry goes through reloadCategories, which shows the spinner and then refetches.
        loadingBar.setRetryButtonListener(() -> reloadCategories());
        loadingBar.showLoading();
    }

    @Override
    public void onPageChanged(int position) {
        selectedIndex = position;
        // Only refresh when the change was not caused by a settling scroll
        if (!userScrolling) {
            // Unless a settle was flagged, the newly reached page reloads its filters. The flag is
            // cleared in every case, so one settle suppresses only one refresh.
            if (pageFragments.get(position) instanceof SingleProductListFragment) {
                SingleProductListFragment fragment = (SingleProductListFragment) pageFragments.get(position);
                fragment.refreshFilters();
            }
        }
        userScrolling = false;
    }

    @Override
    protected void initViews() {

        TitleCustomerLayoutBinding titleLayout = binding.titleLayout;
        titleView = titleLayout.tvTitle;
        subtitleView = titleLayout.tvSubtitle;
        btnBack = titleLayout.btnBack;
        btnBack.setOnClickListener(this);
        btnShare = binding.titleLayout.btnShare;
        btnShare.setOnClickListener(this);
        magicIndicator = binding.magicIndicator;
        viewPager = binding.viewPager;

        titleView.setText("\u2f24\u5bb6\u90fd\u5728\u62a2");
        subtitleView.setText("\u6700\u8fd12\u2f29\u65f6\u5546\u54c1\u4eba\u2f53\u6392\ufa08\u699c\uff0c\u6bcf10\u5206\u949f\u66f4\u65b0\u4e00\u6b21");
        subtitleView.setVisibility(View.VISIBLE);

        categoryStore = App.getInstance().getProductManager();

        // The default key is cleared on every layout pass, before any page loads.
        FileUtils.reset(FileUtils.DEFAULT_KEY);

        viewPager.addOnPageChangeListener(this);
        categories = categoryStore.getCategories();
        // With nothing stored yet, the screen waits for the request; otherwise it builds the tabs
        // from the stored copy at once.
        if (categories == null || categories.isEmpty()) {
            loadCategories();
        } else {
            // The real categories are copied before the synthetic entries are inserted, so
            // categoryCache stays free of them.
            categoryCache.addAll(categories);
            addTopCategory();
            if (AppConfig.trendingEnabled) {
                addTrendingCategory();
            }
            if (loadingBar != null) {
                loadingBar.hideLoading();
            }
            setupCategories(categoryId);
        }
    }

    @Override
    public void onRequestSuccess(Object responseString, Object tag) {
        stopLoading();
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if ("request_single_product_area_categories".equals(tag)) {
            if (responseString instanceof CategoriesResponse) {
                CategoriesResponse response = (CategoriesResponse) responseString;
                // Missing response data or a missing category list leads to the same empty view.
                if (response.getResponseData() != null) {
                    if (response.getResponseData().getCategories() != null) {
                        categoryCache.clear();
                        categoryCache.addAll(response.getResponseData().getCategories());
                        ProductManager.saveCategories(activity, JSON.toJSONString(categoryCache));

                        // The tabs are rebuilt from the store after saving, not from the response
                        // object directly.
                        categories = categoryStore.getCategories();
                        addTopCategory();
                        if (AppConfig.trendingEnabled) {
                            addTrendingCategory();
                        }
                        setupCategories(categoryId);
                    } else {
                        showEmptyView(0, true);
                    }
                } else {
                    showEmptyView(0, true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes only to the page currently shown in the pager.
        if (pageFragments != null && pageFragments.size() > 0) {
            Fragment fragment = pageFragments.get(viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back finishes the host activity instead of popping this fragment.
        if (id == R.id.btn_back) {
            activity.finish();
        } else if (id == R.id.btn_share) {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-hotsp-share", "hotsp");
            showShareDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        if (getArguments() != null) {
            Bundle args = getArguments();
            categoryId = args.getString("category_id");
            categoryName = args.getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is inflated with the fragment's own inflater, not the one passed in, and is
        // not attached to the container.
        binding = FragmentSpHotListBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settling state sets the flag; onPageChanged clears it.
        if (ViewPager.SCROLL_STATE_SETTLING == state) {
            userScrolling = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position must be valid for both lists, since a rebuild can briefly leave them out of
        // step.
        if (position >= 0 && position < pageFragments.size() && position < categories.size()) {
            // selectedIndex still holds the previous position here, so the key is cleared only on
            // a real switch; selectPage sets selectedIndex first, which skips this reset.
            if (selectedIndex != position) {
                FileUtils.reset(FileUtils.DEFAULT_KEY);
            }
            final Fragment fragment = pageFragments.get(position);
            if (fragment instanceof SingleProductListFragment) {
                ((SingleProductListFragment) fragment).reloadIfEmpty();
            }
            // The id is remembered so that a later rebuild in setupPages returns to this category.
            categoryId = categories.get(position).getId();
            AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-hotsp-category", "hotsp");
            selectedIndex = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is logged on every resume, not only on the first display.
        AnalyticsTracker.EventSender.trackPageView("dm-sp-hot");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the status bar is translucent, the placeholder grows to the status bar height plus
        // 48 dp, and its top padding moves the title content below the status bar.
        if (ScreenUtil.supportsTranslucentStatus(activity)) {

            View statusPlaceHolder = binding.titleLayout.statusBarView;
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = statusPlaceHolder.getLayoutParams();
            layoutParams.height = statusBarHeight + ScreenUtil.dp2px(activity, 48.0F);
            statusPlaceHolder.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }
        // The loading bar is set up before initViews, because initViews may start a request or
        // hide the spinner.
        setupLoadingBar();
        initViews();
    }

    @Override
    public void selectPage(int position) {
        try {
            // Out-of-range positions are ignored; negative values are not checked here and are
            // left to the pager.
            if (position < pageFragments.size()) {
                selectedIndex = position;
                viewPager.setCurrentItem(position);
                magicIndicator.onPageSelected(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCategoriesChanged(int operation, String id, boolean isFollowing) {
        // A nonzero operation rebuilds every tab from the store and selects the given id.
        // Operation 0 with isFollowing only moves to that tab, and anything else is ignored.
        if (operation != 0) {
            categories = categoryStore.getCategories();
            addTopCategory();
            if (AppConfig.trendingEnabled) {
                addTrendingCategory();
            }
            setupCategories(id);
        } else if (isFollowing) {
            selectCategoryById(id);
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        // Failures show the empty view with false, while empty or malformed success data in
        // onRequestSuccess uses true.
        stopLoading();
        showEmptyView(0, false);
    }

    @Override
    public void onEmptyAction(int position) {
        // Pages call this to move the pager; selectCategory uses it as well.
        viewPager.setCurrentItem(position);
    }
}
