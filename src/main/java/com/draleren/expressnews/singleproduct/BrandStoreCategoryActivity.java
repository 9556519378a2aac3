/*
 * Shows a tabbed screen whose pages come from pageTitles. onCreate reads the intent extras and
 * fills pageTitles only when a "position" extra is present; initViews then builds one fragment per
 * title in setupPages and attaches a MagicIndicator tab strip to the same ViewPager in
 * setupMagicIndicator. ViewPagerHelper keeps the tab strip and the pager in step, and the activity
 * also listens to page changes so the slide-back gesture works only on the first page. onClick
 * handles the back button and the search bar, which opens SearchMultiActivity, and each resume
 * sends a page analytics event carrying the title extra.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import topic.TopicMessage;

import com.belvonor.android.databinding.ActivityHashTagBinding;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.MyViewPager;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.search.SearchMultiActivity;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import app.util.DensityUtil;
import app.util.ScreenUtil;
import app.util.WindowUtils;

/**
 * 标签分类页
 */
public class BrandStoreCategoryActivity extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener, TopicMessage {


    /**
     * Inflated in onCreate. Every view field is read from it in initViews, so initViews must run
     * after setContentView.
     */
    private  ActivityHashTagBinding binding;

    /**
     * Set only from the "title" extra and used only as the title of the page event in onResume. It
     * stays null when the extra is absent.
     */
    private String title;
    /**
     * Passed to every BrandStoreFragment built in setupPages, so it has to be read from the intent
     * before initViews runs.
     */
    private String aggId;
    /**
     * Passed to each SPCategoryListFragment built in setupPages, read from the intent before
     * initViews for the same reason.
     */
    private String selectId;

    ImageView backButton;
    TextView searchText;
    RelativeLayout searchLayout;

    MagicIndicator magicIndicator;
    RelativeLayout tabContainer;
    MyViewPager viewPager;




    /**
     * Page shown when the screen opens: the "position" extra, or 0 without it.
     * ViewPager.setCurrentItem clamps an out-of-range value to the last page.
     */
    private int position = 0;    //页签index


    /**
     * Index i here must match index i of pageTitles, because the adapter receives both lists and
     * tab i selects page i.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();   //fragment list
    private final ArrayList<String> pageTitles = new ArrayList<>();    //页签title list



    //=================init=======================================
    private void setupPages()
    {
        //包含所有的fragment
        fragments.clear();

        // Fragments are added in title order. A title matching none of the three strings adds no
        // fragment, which would leave this list shorter than pageTitles.
        for (String pageTitle : pageTitles) {
            if ("商家".equals(pageTitle)) {
                //商家
                BrandStoreFragment hotFragment = BrandStoreFragment.newInstance(aggId);
                // The 商家 and 品牌 branches build the same fragment type with the same aggId, so
                // those two pages differ only by their tab title.
                fragments.add(hotFragment);
            } else if ("品牌".equals(pageTitle)) {
                //品牌
                BrandStoreFragment sqFragment = BrandStoreFragment.newInstance(aggId);
                fragments.add(sqFragment);
            } else if ("分类".equals(pageTitle)) {
                //分类
                SPCategoryListFragment slFragment = SPCategoryListFragment.newInstance(selectId);
                fragments.add(slFragment);
            }
        }

        // A category list page is added only when there are no titles, so the pager holds one
        // page per title. With no titles it still shows this single page.
        if (pageTitles.isEmpty()) {
            SPCategoryListFragment slFragment = SPCategoryListFragment.newInstance(selectId);
            fragments.add(slFragment);
        }

        // Clears the pager's child views before the new adapter is set.
        viewPager.removeAllViews();
        // setupPages runs once, from initViews, so this listener is registered once and feeds
        // onPageScrolled and onPageSelected below.
        viewPager.addOnPageChangeListener(this);

        // With no titles, the adapter gets one fragment and an empty title list.
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
        viewPager.setAdapter(pagerAdapter);
    }


    // The tabs read pageTitles; a tab tap moves the pager, and the pager's moves select the tab.
    private void setupMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The 2.5 dp line is converted with App.density and truncated. At density 3.0 this
                // gives (int) 7.5 = 7 px.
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
                // index is captured per title view, so tapping the title at index 1 moves the
                // pager to page 1.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                titleView.setPadding(DensityUtil.dip2px(context, 12.5), 0, DensityUtil.dip2px(context, 12.5), 0);
                return titleView;
            }

            @Override
            public int getCount() {
                // The tab count comes from pageTitles. With no titles the strip is empty while the
                // pager still holds its single category page.
                return pageTitles.size();
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding after setNavigator lets pager scrolling move the indicator line and the title
        // colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initViews() {
        backButton = binding.imageBtnBack;
        // The back button and the search text both use this activity as their listener; the click
        // is dispatched in onClick by view id.
        backButton.setOnClickListener(this);

        searchText = binding.searchBar.searchText;
        searchText.setOnClickListener(this);

        searchLayout = binding.searchBar.searchLayout;

        magicIndicator = binding.magicIndicator;
        tabContainer = binding.tabLayout;
        viewPager = binding.viewPager;

        // setupPages must run before setupMagicIndicator and before setCurrentItem, because both
        // rely on the pager already having its adapter.
        setupPages();
        setupMagicIndicator();

        viewPager.setCurrentItem(position);

        // The search bar only shows a hint text here; it is not an input field, since a tap opens
        // the search screen.
        searchText.setText("搜索你想要的商品");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != fragments && fragments.size() > 0) {
            // Forwards the result to the fragment of the visible page. getCurrentItem is a valid
            // index into fragments because the adapter was built from this list.
            fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    //=================onclick=======================================
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back and search ids are handled here,
        // and any other id falls through.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image_btn_back: {
                finish();
                break;
            }
            case R.id.search_text: {//搜索栏
                // The click event is sent before the search screen starts.
                AnalyticsTracker.EventSender.sendClickEvent("dm-sp-click", "click-dm-categorysearch-search", "spcategorysearch");
                Intent intent = new Intent(this, SearchMultiActivity.class);
                // SearchIndex 1 and the fromPage tag are read by SearchMultiActivity.
                intent.putExtra("SearchIndex", 1);
                intent.putExtra("fromPage", "sp_home_list");
                startActivity(intent);

                break;
            }
        }
    }

    //=============================Lifecycle function============================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityHashTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // In immersive mode the title bar grows by the status bar height and gets the same top
        // padding. For example, a 24 px status bar and a 48 px title bar dimension give a 72 px
        // bar whose content starts 24 px down.
        if (ScreenUtil.isImmersive(this)) {
            WindowUtils.applyImmersiveMode(this);
            View statusBarView = binding.titleLayout;

            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);

            statusBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersive(true);
        }

        Intent intent = getIntent();

        // This is the only place that fills pageTitles. Without a "position" extra the list stays
        // empty, and setupPages falls back to a single category list page.
        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", 0);
            // Only the A-Z entrances (商家, 品牌) ask for a tab: 品牌 at 0, 商家 at 1.
            pageTitles.add("品牌");
            pageTitles.add("商家");
        }

        // aggId and selectId must be read before initViews, because setupPages hands them to the
        // fragments it creates.
        if (intent.hasExtra("aggId")) {
            aggId = intent.getStringExtra("aggId");
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("selectId")) {
            selectId = intent.getStringExtra("selectId");
        }

        initViews();
    }





    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position parameter shadows the field. Slide-back is enabled only while page 0 is the
        // page being scrolled from.
        if (position == 0) {
            setSlideBackEnabled(true);
        } else {
            setSlideBackEnabled(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Repeats the rule once a page settles, so the gesture stays off on every page after the
        // first.
        if (position == 0) {
            setSlideBackEnabled(true);
        } else {
            setSlideBackEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "sp";
        event.source = "dm";
        // title may be null when no "title" extra was passed.
        event.title = title;

        AnalyticsTracker.EventSender.sendPageEvent("dm-sp-hashtagtopicdetail", event);
    }

    @Override
    public void onTopicMessage(int v) {

    }



}
