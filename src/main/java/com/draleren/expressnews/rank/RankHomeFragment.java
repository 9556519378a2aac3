/*
 * Shows top rankings per category as a horizontal row of category items above a pager holding one
 * list page per category. initView binds views and calls initData, which builds categories from
 * the app's category configs, then one list fragment per category, then the row. A row tap moves
 * the pager, and the pager's page callback moves the highlight, so currentIndex, row and pager
 * stay in step. It also offers a share dialog with fixed share data, and it reports share clicks
 * and each resume to analytics. Inside RankHomeActivity its own title bar is hidden.
 */
package com.draleren.expressnews.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import listener.OnSuggestClickListener;

import com.belvonor.android.databinding.FragmentRankHomeBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.widget.MyViewPager;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.main.MainActivity;

import de.com.belvonor.android.R;

import app.product.Category;
import app.model.share.ShareData;
import app.ui.share.ShareActionHandler;
import app.util.DensityUtil;
import app.util.ScreenUtil;

import category.CategoryConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class RankHomeFragment extends BaseRecycleViewFragment implements ViewPager.OnPageChangeListener {

    private FragmentRankHomeBinding binding;
    private Activity activity;

    View titleBar;
    RecyclerView categoryList;
    MyViewPager viewPager;

    ImageView shareButton;

    private RankCategoryAdapter categoryAdapter;
    private ShareDialog sharePopup;

    /**
     * Index shared by categories, fragments and titles. It must stay below categories.size()
     * wherever it is used to look up a category.
     */
    private int currentIndex = 0;

    /**
     * Filled by buildCategories; one entry per pager page, in the same order.
     */
    private final List<Category> categories = new ArrayList<>();

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    private ShareData shareInfo = null;

    /**
     * Builds the share data once, with a fixed title, text and URL whatever the region. The dialog
     * is created once and keeps that data.
     */
    private void showSharePopup() {
        if (shareInfo == null) {

            shareInfo = new ShareData();
            shareInfo.setTitle("ShopHub . Top 100 排行榜");
            shareInfo.setTabTitle("ShopHub . Top 100 排行榜" + "(来自 @示例商城 Android客户端下载地址:http://short.example/app )");
            shareInfo.setUsername("示例用户");
            shareInfo.setWapUrl("https://m.shophub-de.example/popular-deals");
            final ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();


            shareInfo.setSharePlatform(shareTarget);
        }

        if (sharePopup == null) {
            sharePopup = new ShareDialog(activity);
            sharePopup.setOnItemListener(new ShareActionHandler(shareInfo, activity, sharePopup, activity, shareListener, fragmentScope));
        }
        sharePopup.show(viewPager.getRootView());
    }

    /**
     * Categories must be built first, because both the pager and the row are derived from them.
     * The final setCurrentItem restores currentIndex.
     */
    protected void initData() {
        buildCategories();
        setupViewPager();
        setupCategoryList();
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Nothing is set up when there are no categories. The highlight is set from
     * categories.get(currentIndex), so currentIndex must be a valid category index here.
     */
    private void setupCategoryList() {
        if (categories == null || categories.size() == 0) {
            return;
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryList.setLayoutManager(layoutManager);
        final SubcategoryCustomItemDecoration divider = new SubcategoryCustomItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.pad4), 0);
        categoryList.addItemDecoration(divider);
        categoryAdapter = new RankCategoryAdapter(activity);
        categoryAdapter.setOnItemClickListener(position -> onCategorySelected(position));
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setSelectedPath(categories.get(currentIndex).getCategoryPath());
        categoryAdapter.setCategories(categories);
    }

    /**
     * Keeps only the configs whose shouldShowTop returns true, in config order. The category id
     * becomes the path and the Chinese name becomes the label, except that the id "New" gets a
     * fixed label.
     */
    private void buildCategories() {
        final List<CategoryConfig> categoryConfigs = App.getInstance().getConfigManager().getCategoryConfigs();
        categories.clear();
        for (CategoryConfig categoryConfig : categoryConfigs) {
            if (categoryConfig.shouldShowTop(activity)) {
                final Category item = new Category();
                item.setCategoryPath(categoryConfig.getCategory_id());
                item.setCategoryName(categoryConfig.getName_ch());
                if ("New".equals(categoryConfig.getCategory_id())) {
                    item.setCategoryName("总榜");
                }
                categories.add(item);
            }
        }
    }

    /**
     * Only moves the pager. The pager's page-change callback then updates the highlight, and does
     * so only when the page actually changes.
     */
    private void onCategorySelected(int position) {
        currentIndex = position;
        viewPager.setCurrentItem(position);
    }

    private final OnSuggestClickListener shareListener = platform -> trackShareClick(platform);

    /**
     * Same key-to-name mapping as in RankHomeActivity, but without the "more" key. An unlisted key
     * sends nothing.
     */
    private static void trackShareClick(String platform) {
        String eventName = null;
        if ("wechatfriend".equals(platform)) {
            eventName = "click-dm-chart-share-wechatmoments";
        } else if ("wechat".equals(platform)) {
            eventName = "click-dm-chart-share-wechatfriend";
        } else if ("weibo".equals(platform)) {
            eventName = "click-dm-chart-share-sinaweibo";
        } else if ("qq".equals(platform)) {
            eventName = "click-dm-chart-share-qq";
        } else if ("qqzone".equals(platform)) {
            eventName = "click-dm-chart-share-qzone";
        } else if ("facebook".equals(platform)) {
            eventName = "click-dm-chart-share-facebook";
        } else if ("email".equals(platform)) {
            eventName = "click-dm-chart-share-email";
        } else if ("copylink".equals(platform)) {
            eventName = "click-dm-chart-share-copylink";
        } else if ("message".equals(platform)) {
            eventName = "click-dm-chart-share-message";
        }

        if (!TextUtils.isEmpty(eventName)) {
            final AnalyticsEvent event = new AnalyticsEvent();
            event.module = "chart";
            event.site = "dm";

            AnalyticsTracker.Companion.send("dm-chart-click", eventName, AnalyticsParams.ofChannel("chart"), event);
        }
    }

    /**
     * Creates one RankHomeListFragment per category, with its path, its name and a fixed "2". The
     * child fragment manager is used because these pages are nested inside this fragment.
     */
    private void setupViewPager() {
        fragments.clear();
        titles.clear();
        for (int i = 0; i < categories.size(); i++) {
            final Category categoryItem = categories.get(i);
            final String titlePath = categoryItem.getCategoryPath();
            String fid = "2";
            titles.add(categoryItem.getCategoryName());

            RankHomeListFragment rankHomeListFragment = RankHomeListFragment.newInstance(titlePath, categoryItem.getCategoryName(), fid);
            fragments.add(rankHomeListFragment);
        }

        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initView() {
        titleBar = binding.titleBar;
        categoryList = binding.recyclerView;
        viewPager = binding.viewPager;

        shareButton = binding.btnShare;
        shareButton.setOnClickListener((view -> onShareClick(view)));

        viewPager.addOnPageChangeListener(this);

        initData();

        // In MainActivity on tablets the title bar grows by the status bar height and is padded by
        // the same amount. In RankHomeActivity the bar is hidden because that activity draws its
        // own header.
        if (activity instanceof MainActivity) {
            if (getContext() != null && ScreenUtil.isPad(getContext())) {
                titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        } else if (activity instanceof RankHomeActivity) {
            titleBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments.size() > 0) {
            final Fragment fragment = fragments.get(viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRankHomeBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        final Fragment fragment = fragments.get(position);
        if (fragment instanceof RankHomeListFragment) {
            ((RankHomeListFragment) fragment).onTabSelected();
        }

        DensityUtil.scrollTo(categoryList, position - 2);
        currentIndex = position;
        categoryAdapter.setSelectedPath(categories.get(position).getCategoryPath());
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        final AnalyticsEvent event = new AnalyticsEvent();
        event.module = "deal";
        event.site = "dm";
        AnalyticsTracker.Companion.trackEvent("dm-deal-chart", event);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPage(0);
    }

    private void onShareClick(View view) {
        showSharePopup();
    }

    /**
     * Takes no arguments, so the list pages rebuild all state from the app's category configs.
     */
    public static RankHomeFragment newInstance() {
        return new RankHomeFragment();
    }

}
