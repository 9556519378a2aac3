/*
 * Hosts two BrandAffiliateFragment tabs, discover types 1 and 2, in a swipe-back ViewPager with a
 * MagicIndicator tab strip. onCreate sizes the title bar for immersive mode, reads the starting
 * tab from the index extra and only then builds the pager, so the initial tab is known before
 * initViews runs. When AppSwitch is enabled, an analytics event naming the brand or store tab is
 * sent on each page change and again on each resume.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

import config.AppSwitch;

public class BrandAffiliateTabActivity extends SlideBackAppCompatActivity {

    private MagicIndicator indicator;

    /**
     * Titles line up by index with the fragments built in TabPagerAdapter, so both must keep the
     * same length and order.
     */
    private final String[] titles = new String[]{"热门品牌", "热门商家"};

    private SlideBackCompatibleViewPager viewPager;

    private int startIndex = 0;

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));

        viewPager = (SlideBackCompatibleViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position == 0);

                if (AppSwitch.isEnabled()) {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.source = "dm";
                    event.channel = "ugc";
                    // Position 0 is the brand tab; every other position is reported as the store
                    // tab.
                    String atmEmm = position == 0 ? "dm-ugc-tag-brand" : "dm-ugc-tag-store";
                    AnalyticsTracker.EventSender.send(atmEmm, event);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two pages, a limit of 2 keeps both fragments' views alive, so switching tabs
        // does not recreate the other fragment's view.
        viewPager.setOffscreenPageLimit(2);
        initIndicator();
        // The current item is set after the indicator is wired so the tab strip shows the starting
        // tab.
        viewPager.setCurrentItem(startIndex);
    }

    private void initIndicator() {
        indicator = findViewById(R.id.indicator);
        MagicIndicatorHelper.setup(indicator, viewPager, titles, true, 0, 0, null);
    }


    private class TabPagerAdapter extends FragmentPagerAdapter {

        final ArrayList<BrandAffiliateFragment> fragments = new ArrayList<>(2);

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(BrandAffiliateFragment.newInstance(1));
            fragments.add(BrandAffiliateFragment.newInstance(2));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_affiliate_tab_layout);
        if (ScreenUtil.isImmersiveEnabled(this)) {
            View layout = findViewById(R.id.title_layout);
            // In immersive mode the title bar grows by the status bar height and pads its content
            // down by the same amount, so its buttons sit below the status bar.
            layout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            layout.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }

        // A missing index extra opens the first tab.
        startIndex = getIntent().getIntExtra("index", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume also reports the visible tab, so returning to this screen is counted even without
        // a page change.
        if (viewPager != null && AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.source = "dm";
            event.channel = "ugc";
            String atmEmm = viewPager.getCurrentItem() == 0 ? "dm-ugc-tag-brand" : "dm-ugc-tag-store";
            AnalyticsTracker.EventSender.send(atmEmm, event);
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
