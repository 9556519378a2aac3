/*
 * Shows a business's vouchers as swipeable tabs and lets the user add the selected one to the cart
 * or buy it at once. onCreate reads the business, voucher and type extras and runs initPage, which
 * builds the views, an empty pager and the tab strip, then starts loading; the voucher-detail
 * reply fills vouchers and venue, rebuilds the pager and refreshes the bottom bar. selectedIndex,
 * kept in step by onPageSelected, is the shared position that the bottom bar, the buy and cart
 * clicks and view tracking read from vouchers. Replies reach onRequestSuccess or onRequestFailed
 * and are told apart by the tag string sent with each request. A cart-count listener registered
 * during view setup keeps the badge current and is removed in onDestroy under the same key.
 */
package com.draleren.expressnews.local.venue.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.BusinessVouchers;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.PreOrderGroup;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.MyViewPager;
import com.draleren.expressnews.local.payment.activity.CartPaymentActivity;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;

import java.util.ArrayList;

import toast.ToastUtil;
import app.util.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import api.PaymentStatusLoader;
import orderapi.PreOrderResponse;

import common.AdCacheManager;

import api.CartApiRequest;
import cart.CartManager;
import cart.CartResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherDetailResponse;

import account.UserSession;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import platform.PackageUtil;
public class VoucherMainDetailActivity extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Business whose vouchers are requested; it stays empty when the launching intent has no
     * "businessId" extra.
     */
    private String businessId = "";
    /**
     * Voucher to open first, read from the "mVoucherId" extra. setupViewPager matches it as text
     * against each voucher's id, and an empty value leaves the first tab selected.
     */
    private String voucherId = "";
    /**
     * Sent with the detail request and handed to each tab fragment. setupTitleBar shows the
     * voucher title for 3 and the package title for 4, and sets no title for any other value.
     */
    private int detailType = 3;
    private DealVenue venue;
    private Context context;
    /**
     * Each successful detail reply replaces this list rather than appending to it. Afterwards it
     * holds only entries with a non-null voucher, so index i here is tab i.
     */
    private ArrayList<VoucherItem> vouchers = new ArrayList();

    private MyViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private ArrayList<Fragment> fragments = new ArrayList();
    private ArrayList<String> titles = new ArrayList();
    /**
     * Position of the current tab. setupViewPager resets it and onPageSelected updates it; every
     * reader bounds-checks it against vouchers before use.
     */
    private int selectedIndex = 0;

    private RelativeLayout bottomBuyLayout;
    private TextView addToCartView;
    private TextView buyNowView;
    private TextView priceView;
    private TextView valueView;

    private TextView cartBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(de.com.belvonor.android.R.layout.voucher_detail_activity_layout);

        // Each extra is read only when present, so otherwise the field defaults above hold.
        if (getIntent().hasExtra("businessId")) {
            businessId = getIntent().getStringExtra("businessId");
        }

        if (getIntent().hasExtra("mVoucherId")) {
            voucherId = getIntent().getStringExtra("mVoucherId");
        }

        if (getIntent().hasExtra("type")) {
            detailType = getIntent().getIntExtra("type", 3);
        }

        context = this;
        initPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cart listener under the same key that registerCartListener used, so the
        // finished screen gets no more badge updates.
        CartManager.getInstance().removeListener("VoucherMainDetailActivity");
    }

    @Override
    protected void initPage(int invokeSrc) {
        try {
            // Views are built first because the later steps and loadData use them. Any exception
            // from the whole sequence is reported to Crashlytics and not rethrown, so the screen
            // stays as far as setup got.
            initViews();
            initData();
            setupTitleBar();
            initTitle();
            // The loading state stays up until onRequestSuccess switches it to content or to the
            // empty state.
            loadingBar.showLoading();
            loadData(invokeSrc);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void initViews() {
        // the title bar and loading bar of the page (this page sets itself up in its own initPage)
        super.initViews();
        // main content
        viewPager = findViewById(de.com.belvonor.android.R.id.view_pager);
        magicIndicator = findViewById(de.com.belvonor.android.R.id.magic_indicator);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(selectedIndex);
        magicIndicator.onPageSelected(selectedIndex);
        // At this point vouchers is still empty, so the pager gets an adapter with no pages. The
        // detail reply calls setupViewPager again to fill it.
        setupViewPager();
        initMagicIndicator();

        // bottom bar
        bottomBuyLayout = findViewById(de.com.belvonor.android.R.id.bottom_buy_layout);
        priceView = findViewById(de.com.belvonor.android.R.id.voucher_price);
        valueView = findViewById(de.com.belvonor.android.R.id.voucher_value);
        addToCartView = findViewById(de.com.belvonor.android.R.id.voucher_addbuy);
        addToCartView.setOnClickListener(this);
        buyNowView = findViewById(de.com.belvonor.android.R.id.voucher_buy);
        buyNowView.setOnClickListener(this);

        RelativeLayout buyIconLayout = findViewById(de.com.belvonor.android.R.id.buy_icon_layout);
        buyIconLayout.setOnClickListener(this);
        // The cart shortcut is hidden unless the running app's package name equals this exact
        // literal.
        if (!"com.belvonor.android".equals(PackageUtil.getAppPackageName(this))) {
            buyIconLayout.setVisibility(View.GONE);
        }
        cartBadgeView = findViewById(de.com.belvonor.android.R.id.buy_num);

        // Registered only after the badge view is found, so the first update has a view to draw
        // into.
        registerCartListener();
    }

    /**
     * Rebuilds the tabs from vouchers, adding one title and one fragment per entry with a non-null
     * voucher. Skipped entries don't advance index, so positions agree with the filtered list.
     * Example: voucher ids 11, 12, 13 with voucherId "12" give selectedIndex 1. No match leaves 0,
     * and with duplicate ids the last match wins.
     */
    private void setupViewPager() {
        fragments.clear();
        titles.clear();
        selectedIndex = 0;
        if (vouchers != null && vouchers.size() > 0) {
            int index = 0;
            for (VoucherItem voucherItem : vouchers) {
                if (voucherItem == null || voucherItem.voucher == null) {
                    continue;
                }
                titles.add(voucherItem.voucher.voucherName);
                if (!TextUtils.isEmpty(voucherId) && TextUtils.equals(voucherId, String.valueOf(voucherItem.voucher.id))) {
                    selectedIndex = index;
                }
                VoucherDetailFragment dealDetailMainFragment = VoucherDetailFragment.newInstance(voucherItem, venue, detailType);
                fragments.add(dealDetailMainFragment);
                index++;
            }
        }
        // Old page views are dropped and a fresh adapter is set, then the remembered tab is shown.
        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter<>(getSupportFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Builds the tab strip. Titles come from titles, the underline matches the title width with
     * 15dp side padding, and tapping a title moves the pager. ViewPagerHelper then forwards pager
     * scrolls and selections to the indicator.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from titles on each call, which is why the detail reply calls
                // notifyDataSetChanged after rebuilding them.
                return (titles == null) ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The line is two density-independent pixels tall, scaled by the screen density.
                indicator.setLineHeight((int) (App.density * 2));
                indicator.setColors(getResources().getColor(de.com.belvonor.android.R.color.dm_main));
                indicator.setPadding(DensityUtil.dip2px(VoucherMainDetailActivity.this.context, 15.0), 0, DensityUtil.dip2px(VoucherMainDetailActivity.this.context, 15.0), 0);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                //noinspection deprecation
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(de.com.belvonor.android.R.color.text_color_66));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(de.com.belvonor.android.R.color.dm_main));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(view -> selectItem(index, view));
                colorTransitionPagerTitleView.setPadding(DensityUtil.dip2px(VoucherMainDetailActivity.this.context, 15.0), 0, DensityUtil.dip2px(VoucherMainDetailActivity.this.context, 15.0), 0);
                return colorTransitionPagerTitleView;
            }

            private void selectItem(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void fetchData(int invokeSrc) {
        // A request already in flight makes this a no-op. Otherwise earlier requests are cancelled
        // before the detail request is sent with the "api_voucher_detail" tag, which both result
        // callbacks route on.
        if (isLoading()) {
            return;
        }
        cancelRequests();
        CartApiRequest cartApiRequest = new CartApiRequest(this);
        cartApiRequest.getVoucherDetail(businessId, String.valueOf(detailType), String.valueOf(voucherId), this, "api_voucher_detail");
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setLeftImageRes(de.com.belvonor.android.R.drawable.title_icon_back_pink);
        if (detailType == 3) {
            titleBar.setCenterText("代金券详情");
        } else if (detailType == 4) {
            titleBar.setCenterText("套餐详情");
        }
    }

    @Override
    protected void onMessage(Message message) {
        super.onMessage(message);
    }

    @Override
    protected void handleMessage(Message message) {
        // 2000 is the what code this file posts for failed cart and order actions. message.obj
        // carries the server tip, and an empty tip falls back to the generic failure text.
        if (message.what == 2000) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                dismissDialog();
            }
            ToastUtil.show(!TextUtils.isEmpty((String) message.obj) ? (String) message.obj : "操作失败！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }

    @Override
    public void onRequestFailed(Object apiResponse, Object api) {
        hideLoadingDialog();

        // Routing depends on the tag given with each request. A null tag or an unknown tag is
        // ignored once the dialog has been hidden.
        if (api == null) {
            return;
        }
        if ("api_voucher_detail".equals(api.toString())) {
            // Failures of the detail load go to the base class, while cart and pre-order failures
            // become a toast through message 2000.
            super.onRequestFailed(apiResponse, api);
        } else if ("api_cart_pre_order".equals(api.toString())) {
            String msg = "下单失败！";
            if (apiResponse instanceof ApiResponse) {
                // getTips may replace the default text with server text; if that text is empty,
                // handleMessage's fallback covers it.
                msg = ((ApiResponse) apiResponse).getTips();
            }
            handler.obtainMessage(2000, msg).sendToTarget();
        } else if ("api_add_cart".equals(api.toString())) {
            String msg = "加入购物车失败！";
            if (apiResponse instanceof ApiResponse) {
                msg = ((ApiResponse) apiResponse).getTips();
            }
            handler.obtainMessage(2000, msg).sendToTarget();
        }
    }

    @Override
    public void onRequestSuccess(Object apiResponse, Object api) {
        hideLoadingDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissDialog();
        }

        if (api == null) {
            return;
        }

        // The detail reply counts as success only when its data holds at least one voucher entry.
        // Anything else, including a response of another type, switches the loading bar to its
        // empty state.
        if ("api_voucher_detail".equals(api.toString())) {
            boolean success = false;
            if (apiResponse instanceof VoucherDetailResponse) {
                VoucherDetailResponse response = (VoucherDetailResponse) apiResponse;
                if (response.getResponseData() != null && response.getResponseData().getData() != null) {
                    BusinessVouchers data = response.getResponseData().getData();
                    if (data.getVouchers() != null && data.getVouchers().size() > 0) {
                        success = true;
                        venue = data.getBusiness();
                        // Keeps only the entries that become tabs, so list indexes match tab positions.
                        vouchers = new ArrayList<>();
                        for (VoucherItem item : data.getVouchers()) {
                            if (item != null && item.voucher != null) {
                                vouchers.add(item);
                            }
                        }
                        // The tabs are rebuilt before the indicator is notified and the bottom bar
                        // is refreshed, because both read the titles and selectedIndex that
                        // setupViewPager sets.
                        setupViewPager();
                        if (navigatorAdapter != null) {
                            navigatorAdapter.notifyDataSetChanged();
                        }
                        updateBottomBar();
                    }
                }
            }
            if (success) {
                loadingBar.showContent();
            } else {
                loadingBar.setLoadingState(CustomLoadingBar.STATE_EMPTY);
            }
        } else if ("api_cart_pre_order".equals(api.toString())) {
            boolean success = false;
            String msg = "下单失败！";
            if (apiResponse instanceof PreOrderResponse) {
                PreOrderResponse cartPreOrder = (PreOrderResponse) apiResponse;
                // When the reply holds a cart order, the payment screen opens with it; otherwise
                // the server tip becomes the failure message.
                if (cartPreOrder.getResponseData() != null && cartPreOrder.getResponseData().getCartOrder() != null) {
                    success = true;
                    // 下单页面
                    CartPaymentActivity.start(this, cartPreOrder.getResponseData().getCartOrder(), "1");
                } else {
                    msg = cartPreOrder.getTips();
                }
            }
            if (!success) {
                handler.obtainMessage(2000, msg).sendToTarget();
            }
        } else if ("api_add_cart".equals(api.toString())) {
            boolean success = false;
            String msg = "加入购物车失败！";
            if (apiResponse instanceof CartResponse) {
                CartResponse cart = (CartResponse) apiResponse;
                // On success the shared cart count is refreshed, and the badge follows through the
                // listener added in registerCartListener.
                if (cart.getResponseData() != null && cart.getResponseData().isSuccess()) {
                    success = true;
                    ToastUtil.show("加入购物车成功！");
                    CartManager.getInstance().refreshCount(true);
                } else {
                    msg = cart.getTips();
                }
            }
            if (!success) {
                // The server tip is shown directly when the reply reports no success, or the
                // default text when the reply is of another type.
                ToastUtil.show(msg);
            }
        }
    }

    @Override
    public void onRetry() {
        // Retry re-sends the detail request through fetchData. The isLoading guard there drops the
        // retry if a request is already pending.
        fetchData(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == de.com.belvonor.android.R.id.voucher_addbuy) {
            // Add to cart acts on the tab at selectedIndex and, unlike buy now, has no login check
            // here.
            if (vouchers != null && selectedIndex >= 0 && selectedIndex < vouchers.size()) {
                VoucherItem voucherItem = vouchers.get(selectedIndex);
                VoucherInfo voucher = voucherItem.voucher;
                if (voucher != null) {
                    String voucherIdText = String.valueOf(voucher.id);
                    addToCart(voucherIdText);
                }
                AdCacheManager.trackVoucherEvent(context, "add-to-cart", voucher, venue, "Local Biz Voucher");
            }
        } else if (id == de.com.belvonor.android.R.id.voucher_buy) {
            // Buying needs a signed-in user. Otherwise the login screen opens and nothing is
            // ordered.
            if (!UserSession.isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }

            buyNow();
        } else if (id == de.com.belvonor.android.R.id.buy_icon_layout) {
            startActivity(new Intent(context, LocalShoppingCarActivity.class));
        }
    }

    /**
     * Sends one unit of the given voucher id with the "api_add_cart" tag. The call is skipped
     * while another request is loading, and earlier requests are cancelled first.
     */
    private void addToCart(String packageId) {
        if (isLoading()) {
            return;
        }
        cancelRequests();
        // An empty message makes showLoadingDialog choose its default loading text.
        showLoadingDialog("");
        CartApiRequest cartApiRequest = new CartApiRequest(context);
        cartApiRequest.addCart(packageId, 1, this, "api_add_cart");
    }

    /**
     * Builds a pre-order of exactly one group holding one goods line and sends it with the
     * "api_cart_pre_order" tag. The line carries the selected voucher's id and version with
     * quantity 1, under the voucher's goods group id. onRequestSuccess turns the reply into the
     * payment screen.
     */
    private void buyNow() {
        if (vouchers == null || selectedIndex < 0 || selectedIndex >= vouchers.size()) {
            return;
        }
        VoucherItem voucherItem = vouchers.get(selectedIndex);
        VoucherInfo voucher = voucherItem.voucher;
        if (voucher != null) {
            if (isLoading()) {
                return;
            }
            cancelRequests();
            PaymentStatusLoader paymentStatusLoader = new PaymentStatusLoader(this);
            ArrayList<PreOrderGroup> preOrderGroups = new ArrayList();

            PreOrderGroup preOrderGroup = new PreOrderGroup();
            preOrderGroup.setGoodsGroupId(voucher.goodsGroupId);
            PreOrderGroup.PreOrderGoods preOrderGoods = new PreOrderGroup.PreOrderGoods();
            preOrderGoods.setVersion(voucher.version);
            preOrderGoods.setQuantity(1);
            preOrderGoods.setId(voucher.id);
            ArrayList<PreOrderGroup.PreOrderGoods> preOrderGoodsList = new ArrayList();
            preOrderGoodsList.add(preOrderGoods);
            preOrderGroup.setGoods(preOrderGoodsList);

            preOrderGroups.add(preOrderGroup);

            showLoadingDialog("下单中...");
            paymentStatusLoader.requestPreOrder(preOrderGroups, this, "api_cart_pre_order");
            // The instant-buy event is tracked as soon as the request is sent, whatever its
            // result.
            AdCacheManager.trackVoucherEvent(context, "instant-buy", voucher, venue, "Local Biz Voucher");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracking runs before selectedIndex changes, so it records the tab being left, not the
        // one just selected.
        trackVoucherView();
        selectedIndex = position;
        // The slide-back gesture is on only for the first tab; on later tabs, horizontal swipes go
        // to the pager alone.
        if (position == 0) {
            setSwipeBackEnabled(true);
        } else {
            setSwipeBackEnabled(false);
        }
        updateBottomBar();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        // Leaving the screen also records the tab shown at that moment.
        trackVoucherView();
        super.onPause();
    }

    /**
     * Builds a page-view label from "local-biz-voucher" followed by formatted parts for city,
     * voucher id, voucher name and venue name, in that order. A missing venue or an out-of-range
     * tab leaves the matching parts empty.
     */
    private void trackVoucherView(){
        String cityName = "";
        String spotName = "";
        String price = "";
        if (venue != null) {
            cityName = venue.getRegionName();
            spotName = venue.getName();
            if (TextUtils.isEmpty(spotName)) {
                // The English name is used when the main name is empty.
                spotName = venue.getNameEn();
            }
            if (!TextUtils.isEmpty(venue.eventDistance)) {
                // The venue's eventDistance, when it is not empty, is the value passed as the
                // price argument.
                price = venue.eventDistance;
            }
        }
        String voucherId = "";
        String voucherName = "";
        if (vouchers != null && selectedIndex >= 0 && selectedIndex < vouchers.size()) {
            if (vouchers.get(selectedIndex).voucher != null) {
                voucherId = String.valueOf(vouchers.get(selectedIndex).voucher.id);
                voucherName = vouchers.get(selectedIndex).voucher.voucherName;
            }
        }
        String label = "local-biz-voucher" + AdCacheManager.formatLabelPart(cityName, true) + AdCacheManager.formatLabelPart(voucherId, true) + AdCacheManager.formatLabelPart(voucherName, true) + AdCacheManager.formatLabelPart(spotName, true);
        AdCacheManager.trackPageView(context, label, cityName, "", price);
    }

    /**
     * Hides the bar when no valid tab is selected or its voucher is null. Otherwise it shows the
     * price, shows the value text only when it is non-empty, and sets both buttons from the
     * voucher's state and stock.
     */
    private void updateBottomBar() {
        if (vouchers == null || selectedIndex < 0 || selectedIndex >= vouchers.size()) {
            bottomBuyLayout.setVisibility(View.GONE);
            return;
        }
        VoucherItem voucherItem = vouchers.get(selectedIndex);
        VoucherInfo voucher = voucherItem.voucher;
        if (voucher != null) {
            bottomBuyLayout.setVisibility(View.VISIBLE);
            priceView.setText(voucher.priceDesc);
            if (!TextUtils.isEmpty(voucher.valueDesc)) {
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(voucher.valueDesc);
            } else {
                valueView.setVisibility(View.GONE);
            }

            // Only state 1 can be bought, and only while sku is above 0. When sku is 0 or below,
            // the sold-out label is shown; any other state shows the off-shelf label. In both
            // cases the buttons are grey and unclickable.
            if (voucher.state == 1) {
                // 上架
                if (voucher.sku <= 0) {
                    // 已售空
                    buyNowView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.color_div_EF));
                    buyNowView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.color_afafaf));
                    buyNowView.setText("已售空");
                    buyNowView.setClickable(false);
                    addToCartView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.color_div_EF));
                    addToCartView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.color_afafaf));
                    addToCartView.setClickable(false);
                } else {
                    buyNowView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.dm_main));
                    buyNowView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.white));
                    buyNowView.setText("立即购买");
                    buyNowView.setClickable(true);
                    addToCartView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.dm_main_tran10));
                    addToCartView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.dm_main));
                    addToCartView.setClickable(true);
                }
            } else {
                buyNowView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.color_div_EF));
                buyNowView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.color_afafaf));
                buyNowView.setText("已下架");
                buyNowView.setClickable(false);
                addToCartView.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.color_div_EF));
                addToCartView.setTextColor(getResources().getColor(de.com.belvonor.android.R.color.color_afafaf));
                addToCartView.setClickable(false);
            }
        } else {
            bottomBuyLayout.setVisibility(View.GONE);
        }
    }

    private void registerCartListener() {
        updateCartBadge();
        // This key must stay equal to the one onDestroy removes.
        CartManager.getInstance().addListener("VoucherMainDetailActivity", this::refreshCartBadge);
        // The badge was already drawn from the cached count just above; this asks the cart manager
        // to refresh that count.
        CartManager.getInstance().refreshCount(false);
    }

    private void refreshCartBadge() {
        updateCartBadge();
    }

    /**
     * Shows the count when it is above 0, capped as text at "99+". For example, 7 shows "7", 150
     * shows "99+", and 0 hides the badge.
     */
    private void updateCartBadge() {
        if (cartBadgeView == null) {
            return;
        }
        if (CartManager.getInstance().getCount() > 0) {
            cartBadgeView.setVisibility(View.VISIBLE);
            if (CartManager.getInstance().getCount() > 99) {
                cartBadgeView.setText("99+");
            } else {
                cartBadgeView.setText(String.valueOf(CartManager.getInstance().getCount()));
            }
        } else {
            cartBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog on first use. An empty message picks the default loading text in Chinese
     * or English, depending on the SettingsUtil flag.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        if (TextUtils.isEmpty(message)) {
            setLoadingMessage(SettingsUtil.isComNewsChEnabled() ? "加载中..." : "loading...");
        } else {
            setLoadingMessage(message);
        }
        super.showDialog();
    }
}
