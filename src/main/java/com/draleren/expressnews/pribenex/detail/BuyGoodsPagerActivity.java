/*
 * Shows a mention list and the related products of one post or guide as pages of a ViewPager with
 * a tab indicator. onCreate reads the intent extras and sets the source type from the id that was
 * passed. initViews must run before setupTabs, because setupTabs uses the pager and indicator that
 * initViews looks up. setupTabs picks the pages from the show-all and select-page extras, replaces
 * the indicator with a plain title when there is only one page, and closes the activity when there
 * are none.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media.R;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.ScreenUtil;
import app.util.MagicIndicatorHelper;

public class BuyGoodsPagerActivity extends SlideBackAppCompatActivity {

    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    private BasePagerAdapter pagerAdapter;

    private PribeNex pribeNex;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private ArrayList<SimpleProduct> products = new ArrayList<>();
    /**
     * Passed to the products page as its columnRip, which becomes the rip value on web links.
     */
    private String saleTag = "post_sale_tag";
    /**
     * Stays "post" unless the intent carries a guide id.
     */
    private String sourceType = "post";
    private String fromPage = "";
    private int defaultTab = 0;

    @Override
    protected void initViews() {
        findViewById(de.com.belvonor.android.R.id.btn_back).setOnClickListener(this::onBackClick);
        tabIndicator = (MagicIndicator) findViewById(de.com.belvonor.android.R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(de.com.belvonor.android.R.id.pager);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(de.com.belvonor.android.R.layout.pager_activity_buy_goods_layout);

        // With a translucent status bar, the title bar grows by the status bar height and is
        // padded down by the same amount, so its content sits below the status bar.
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            View titleBar = findViewById(de.com.belvonor.android.R.id.title_bar);
            ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(de.com.belvonor.android.R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveMode(true);
        }

        Intent intent = getIntent();

        if (intent.hasExtra("key_single_product_list")) {
            products = intent.getParcelableArrayListExtra("key_single_product_list");
        }

        if (intent.hasExtra("key.pribenex.item")) {
            pribeNex = (PribeNex) intent.getSerializableExtra("key.pribenex.item");
        }
        fromPage = intent.getStringExtra("key_single_product_from_page");


        String guideId = null;
        // A guide id takes precedence over a post id. With neither, guideId stays null, sourceType
        // stays "post", and the products page keeps resId 0.
        if (intent.hasExtra("key_single_product_guide_id")) {
            sourceType = "guide";
            guideId = intent.getStringExtra("key_single_product_guide_id");
        } else if (intent.hasExtra("key_single_product_pribenex_id")) {
            sourceType = "post";
            guideId = intent.getStringExtra("key_single_product_pribenex_id");
        }

        initViews();
        setupTabs(guideId);
    }

    private void setupTabs(String guideId) {
        Intent intent = getIntent();
        // Both pages are shown by default; when key_show_all_tab is false, only the page named by
        // key_select_page is shown.
        boolean all = intent.getBooleanExtra("key_show_all_tab", true);
        String tab = intent.getStringExtra("key_select_page");
        List<String> titles = new ArrayList<>();

        boolean showMention = all || "page_mention_list".equals(tab);
        boolean showBuyGoods = all || "page_sp_list".equals(tab);

        fragments.clear();
        if (showMention) {
            MentionListFragment mentionListFragment = MentionListFragment.newInstance(guideId);
            fragments.add(mentionListFragment);
            titles.add("晒货中提及");
        }

        if (showBuyGoods) {
            // Starts on columnType 1, showing all products, with the category filter turned on.
            BuyGoodsFragment buyGoodsFragment = BuyGoodsFragment.newInstance(1, sourceType, guideId, saleTag, true);
            // Needed for post click tracking in the fragment, which is skipped while pribeNex is
            // null.
            buyGoodsFragment.setPribeNex(pribeNex);
            fragments.add(buyGoodsFragment);
            titles.add("相关商品");
        }

        // Index 1 is the products page when both pages are present.
        if ("page_sp_list".equals(tab)) {
            defaultTab = 1;
        } else {
            defaultTab = 0;
        }
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        MagicIndicatorHelper.setup(tabIndicator, viewPager, titles.toArray(new String[titles.size()]), true, 0);

        // With a single page, the indicator is hidden and that page's name is shown as a plain
        // title.
        if (titles.size() == 1) {
            tabIndicator.setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText(titles.get(0));
        } else {
            tabIndicator.setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.GONE);
        }

        viewPager.setCurrentItem(defaultTab);

        // When neither page is chosen, there is nothing to show and the activity closes.
        if (titles.size() == 0) {
            finish();
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
