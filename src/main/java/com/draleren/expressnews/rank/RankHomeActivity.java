/*
 * Runs the ranking screen: a pager of ranking pages with a tab indicator, a collapsing header and
 * a share dialog. onCreate binds the views, then builds the page and title lists (which pages
 * appear depends on the region variant and config flags), then wires the indicator to those
 * titles, then picks the starting page from the intent. As the app bar collapses,
 * onAppBarOffsetChanged derives an alpha that applyHeaderAlpha uses to cross-fade the title bar
 * with the second back and share buttons and to widen the indicator padding. Share and tab clicks
 * go to analytics, and activity results go to the page on screen.
 */
package com.draleren.expressnews.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import listener.OnSuggestClickListener;

import com.belvonor.android.databinding.ActivityRankHomeBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.MyViewPager;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.rank.hot.HotCommentsWallFragment;

import de.com.belvonor.android.R;

import app.model.share.ShareData;
import app.ui.share.ShareActionHandler;
import app.util.AppVariant;
import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;

import net.lucode.hackware.magicindicator.MagicIndicator;

import config.AppConfig;

public class RankHomeActivity extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener {
    private ActivityRankHomeBinding binding;
    private Activity activity;
    private ShareDialog shareDialog;

    View btnBack;
    View btnBack2;
    View btnRight;
    View btnRight2;

    /**
     * fragments and titles are parallel lists: the same index ties a page to its tab title, and
     * both the pager adapter and the indicator read them, so they must be filled in the same
     * order.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    /**
     * Position of the shown page: taken from the intent, replaced by what the pager reports after
     * setCurrentItem, then kept current by onPageSelected.
     */
    private int currentTabIndex = 0;

    /**
     * Built lazily on the first share click and reused afterwards.
     */
    private ShareData shareInfo = null;

    AppBarLayout appBarLayout;
    RelativeLayout titleBar;
    RelativeLayout indicatorLayout;
    MagicIndicator magicIndicator;
    MyViewPager viewPager;


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The expanded and the collapsed header each have their own back and share buttons, and
        // each pair maps to the same action.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_back2:
                finish();
                break;
            case R.id.btn_right:
            case R.id.btn_right2:
                showSharePopup();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRankHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;

        bindViews();

        // On tablets the app bar is made taller by the status bar height and padded by the same
        // amount, so its content sits below the status bar once the screen is drawn immersive.
        if (ScreenUtil.isPad(this)) {
            appBarLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.pad88);
            appBarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }

        setupPages();
        setupIndicator();

        if (getIntent().hasExtra("key.tab.index")) {
            currentTabIndex = getIntent().getIntExtra("key.tab.index", 0);
            // Index 5 stands for the hot-comments page, whose position depends on the enabled tabs
            if (currentTabIndex == 5) {
                // Finds the first page whose class simple name matches the hot-comments fragment
                // and uses its list position. If no such page exists, currentTabIndex stays 5 and
                // is passed to the pager as is.
                final Iterator<Fragment> iterator = fragments.iterator();
                int index = 0;
                boolean found = false;
                while (iterator.hasNext() && !found) {
                    final Fragment fragment = iterator.next();
                    if (HotCommentsWallFragment.class.getSimpleName().equals(fragment.getClass().getSimpleName())) {
                        currentTabIndex = index;
                        found = true;
                    }
                    index++;
                }
            }
        }

        viewPager.setEnableScroll(false);
        viewPager.setCurrentItem(currentTabIndex);
        // Reads back the position the pager actually settled on, so currentTabIndex reflects the
        // pager rather than the requested index.
        currentTabIndex = viewPager.getCurrentItem();
        magicIndicator.onPageSelected(currentTabIndex);
        // Starts in the expanded state: alpha 0 shows the title bar fully and hides the second
        // buttons.
        applyHeaderAlpha(0);

        // Read after the first applyHeaderAlpha(0), which needs no padding because alpha 0 yields
        // zero padding.
        indicatorPadding = activity.getResources().getDimensionPixelOffset(R.dimen.pad44);

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
    }

    /**
     * Last delta handled, so repeated callbacks with the same offset are skipped.
     */
    private int lastOffset = 0;

    /**
     * delta is the app bar offset minus the status bar height. Adding the gap between the title
     * bar's bottom and the indicator's top gives how far the indicator has moved past the title
     * bar.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        final int delta = offset - getStatusBarHeight();
        if (delta == lastOffset) return;

        lastOffset = delta;

        final int extraOffset = indicatorLayout.getTop() - titleBar.getBottom();
        final int localOffset = delta + extraOffset;

        final int extraHeight = indicatorLayout.getHeight();

        // Fade in the collapsed header once the indicator scrolls past the title bar
        final float alpha = localOffset >= 0 ? 0f : (float) -2 * (float) localOffset / extraHeight - 1;
        applyHeaderAlpha(alpha);
    }

    /**
     * Must run before setupPages and setupIndicator, which use the cached viewPager and
     * magicIndicator. The activity itself is the click listener for all four header buttons.
     */
    protected void bindViews() {
        btnBack = binding.btnBack;
        btnBack.setOnClickListener(this);
        btnBack2 = binding.btnBack2;
        btnBack2.setOnClickListener(this);
        btnRight = binding.btnRight;
        btnRight.setOnClickListener(this);
        btnRight2 = binding.btnRight2;
        btnRight2.setOnClickListener(this);

        appBarLayout = binding.appBarLayout;
        titleBar = binding.titleBar;
        indicatorLayout = binding.layoutIndicator;
        magicIndicator = binding.magicIndicator;
        viewPager = binding.viewPager;
    }

    /**
     * The first two pages are always present. The rest are added only when the region is not the
     * Germany variant, each behind its own flag, with hot comments last. Each title is added next
     * to its fragment, which keeps the lists parallel.
     */
    private void setupPages() {
        fragments.clear();

        titles.add("折扣");
        RankHomeFragment feedFragment = RankHomeFragment.newInstance();
        fragments.add(feedFragment);

        titles.add("好货");
        RankSpFragment spFragment = RankSpFragment.newInstance();
        fragments.add(spFragment);

        if (!AppVariant.isGermany(this)) {
            if (AppConfig.trendingEnabled) {
                titles.add("飙升榜");
                RankTrendingFragment trendingFragment = RankTrendingFragment.newInstance();
                fragments.add(trendingFragment);

            }

            if (AppConfig.postEnabled || AppConfig.ugcEnabled) {
                titles.add("晒货");
                RankUgcFragment rankFragmentUgcPost = RankUgcFragment.newInstance("post");
                fragments.add(rankFragmentUgcPost);
            }
            if (AppConfig.guideEnabled || AppConfig.ugcEnabled) {
                titles.add("文章");
                RankUgcFragment rankFragmentUgcGuide = RankUgcFragment.newInstance("guide");
                fragments.add(rankFragmentUgcGuide);
            }
            if (AppVariant.isHotCommentsEnabled(this)) {
                final HotCommentsWallFragment fragment = HotCommentsWallFragment.newInstance("rank");
                fragments.add(fragment);
                titles.add("热评");
            }
        }
        // The activity listens to page changes so it can track currentTabIndex and the first-page
        // state.
        viewPager.addOnPageChangeListener(this);
        viewPager.removeAllViews();


        viewPager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments, titles));
    }

    /**
     * Horizontal indicator padding at full collapse. It is zero until onCreate reads it from
     * resources.
     */
    private int indicatorPadding;

    /**
     * Clamps alpha to the range 0 to 1. The title bar gets the complement, so at 0.5 both headers
     * are half visible and the indicator gets half of indicatorPadding on each side. At exactly 0
     * the second buttons are set to GONE instead of just being transparent.
     */
    private void applyHeaderAlpha(float alpha) {
        if (alpha < 0) alpha = 0;
        if (alpha > 1) alpha = 1;

        titleBar.setAlpha(1 - alpha);
        btnBack2.setAlpha(alpha);
        btnRight2.setAlpha(alpha);


        if (alpha == 0) {
            btnBack2.setVisibility(View.GONE);
            btnRight2.setVisibility(View.GONE);
        } else {
            btnBack2.setVisibility(View.VISIBLE);
            btnRight2.setVisibility(View.VISIBLE);
        }

        int padding = (int) (indicatorPadding * alpha);
        magicIndicator.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        final Fragment fragment = fragments.get(position);
        currentTabIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
            setFirstPage(true);
        } else {
            setFirstPage(false);
        }
    }



    /**
     * Must run after setupPages, because the titles array is read here. Selected and normal tab
     * colours are both white. A tab click is reported through trackCategoryClick.
     */
    private void setupIndicator() {
        final int color = activity.getResources().getColor(R.color.white);
        final int colorNormal = activity.getResources().getColor(R.color.white);
        MagicIndicatorHelper.setup(magicIndicator, viewPager, titles.toArray(new String[titles.size()]), false, 0, color, colorNormal, position -> trackCategoryClick(position));
    }

    /**
     * The share URL is picked by region variant and falls back to the first URL when no variant
     * matches. The dialog is created once and keeps the shareInfo it was given, so later clicks
     * reuse the same data.
     */
    private void showSharePopup() {

        if (shareInfo == null) {
            String shareUrl = "https://m.shophub.example/cn/popular-deals";

            if (AppVariant.isCanada(this)) {
                shareUrl = "https://m.shophub-ca.example/popular-deals";
            } else if (AppVariant.isUk(this)) {
                shareUrl = "https://m.shophub-uk.example/popular-deals";
            } else if (AppVariant.isAustralia(this)) {
                shareUrl = "https://m.shophub-au.example/popular-deals";
            } else if (AppVariant.isFrance(this)) {
                shareUrl = "https://m.shophub-fr.example/popular-deals";
            } else if (AppVariant.isGermany(this)) {
                shareUrl = "https://m.discount-de.example/popular-deals";
            }

            shareInfo = new ShareData();
            shareInfo.setTitle("ShopHub . Top 100 排行榜");
            shareInfo.setTabTitle("");
            shareInfo.setUsername("示例用户");
            shareInfo.setWapUrl(shareUrl);
            final ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();

            shareInfo.setSharePlatform(shareTarget);
            ShareData.UtmParams utmParams = new ShareData.UtmParams();
            utmParams.type = "rank";
            shareInfo.setUtmParams(utmParams);
        }

        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
            shareDialog.setOnItemListener(new ShareActionHandler(shareInfo, activity, shareDialog, activity, shareListener, activityScope));
        }
        shareDialog.show(viewPager.getRootView());
    }

    /**
     * Passed to the share handler; each platform key it reports is handed to trackShareClick.
     */
    private final OnSuggestClickListener shareListener = platform -> trackShareClick(platform);

    /**
     * Maps a platform key to an analytics button name. A null or unlisted key leaves btnName null,
     * so no event is sent.
     */
    private static void trackShareClick(String platform) {
        String btnName = null;
        if ("wechatfriend".equals(platform)) {
            btnName = "click-dm-chart-share-wechatmoments";
        } else if ("wechat".equals(platform)) {
            btnName = "click-dm-chart-share-wechatfriend";
        } else if ("weibo".equals(platform)) {
            btnName = "click-dm-chart-share-sinaweibo";
        } else if ("qq".equals(platform)) {
            btnName = "click-dm-chart-share-qq";
        } else if ("qqzone".equals(platform)) {
            btnName = "click-dm-chart-share-qzone";
        } else if ("facebook".equals(platform)) {
            btnName = "click-dm-chart-share-facebook";
        } else if ("email".equals(platform)) {
            btnName = "click-dm-chart-share-email";
        } else if ("copylink".equals(platform)) {
            btnName = "click-dm-chart-share-copylink";
        } else if ("message".equals(platform)) {
            btnName = "click-dm-chart-share-message";
        } else if ("more".equals(platform)) {
            btnName = "click-dm-chart-share-more";
        }
        if (!TextUtils.isEmpty(btnName)) {
            final AnalyticsEvent event = new AnalyticsEvent();
            event.module = "chart";
            event.site = "dm";

            AnalyticsTracker.Companion.send("dm-chart-click", btnName, AnalyticsParams.ofChannel("chart"), event);
        }

    }

    /**
     * Sends the same fixed event for every tab, whatever position is passed in.
     */
    private static void trackCategoryClick(int position) {
        AnalyticsTracker.Companion.track("dm-sp-click", "click-dm-categoryhotsp-floatbar", "spcategoryhot");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null && fragments.size() > 0) {
            final Fragment fragment = fragments.get(viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
