/*
 * Loads the products related to one post or guide from UgcRepository page by page and shows them
 * in a two-column grid with pull-to-refresh and load-more. onCreate parses the arguments from
 * newInstance, and onViewCreated sets up the empty view and the list and then starts the first
 * load. When enabled, a category header changes columnType, which picks the dealType sent with
 * each request. page holds the next page to request and loadedPage the value page had after the
 * last successful result, so a failed request can roll page back. A product tap sends analytics
 * chosen by columnType and product type, then opens a product detail, a handled link or a web
 * page.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.PribenexMentionListFragmentBinding;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.detail.BuyGoodsRecyclerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.EmptyTip;
import app.util.DensityUtil;
import app.net.UrlUtils;
import app.route.Navigator;
import config.AppSwitch;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Shows the products related to a post or a guide, optionally filtered by category.
 */

public class BuyGoodsFragment extends BaseSimpleFragment {
    /**
     * Stays 0 when pageType or the id string is missing, or when the string is not an integer.
     */
    private int resId; // id of the post or guide
    private String pageType; // "post" or "guide"
    /**
     * Added as the rip parameter to web links whose path contains exec.
     */
    private String columnRip;

    private boolean showFilter;
    /**
     * Product filter: 1 shows all, 2 goods, 3 discounts, matching the header labels and the empty
     * texts in initEmptyView; loadData maps it to a dealType and onCategorySelected changes it.
     */
    private int columnType;
    /**
     * Set only through setPribeNex; while it is null, trackDealClick and trackRelatedClick send
     * nothing.
     */
    private PribeNex pribeNex;

    private Context context;

    MentionListHeaderLayout categoryHeader;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private BuyGoodsRecyclerAdapter adapter;
    /**
     * The adapter is built on this same list, so every change here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<SimpleProduct> products = new ArrayList<>();
    /**
     * Next page to request; reset to 1 by onRefresh and advanced by applyProducts only when a page
     * returns products.
     */
    private int page = 1;
    /**
     * Copy of page after the last successful result; finishLoading restores page from it.
     */
    private int loadedPage = 1;

    private PribenexMentionListFragmentBinding binding;

    private Disposable disposable;

    /**
     * The id goes in as a string and is parsed in onCreate; type becomes the initial columnType.
     */
    public static BuyGoodsFragment newInstance(int type, String pageType, String resId, String columnRip, boolean showFilter) {
        BuyGoodsFragment fragment = new BuyGoodsFragment();
        Bundle args = new Bundle();
        args.putInt("column-type", type);
        args.putString("type", pageType);
        args.putString("column_resId", resId);
        args.putString("column_rip", columnRip);
        args.putBoolean("show_filter", showFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            if (args.containsKey("type")) {
                pageType = args.getString("type");
            }
            columnType = args.getInt("column-type");
            if (args.containsKey("column_rip")) {
                columnRip = args.getString("column_rip");
            }

            String resIdString = null;
            if (args.containsKey("column_resId")) {
                resIdString = args.getString("column_resId");
            }
            showFilter = args.getBoolean("show_filter", false);

            // The id is parsed only when both the page type and the id string are present; a parse
            // failure leaves resId at 0.
            if (null != pageType && null != resIdString) {
                try {
                    resId = Integer.parseInt(resIdString);
                } catch (Exception e) {
                    // ignore convert error
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = PribenexMentionListFragmentBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending request keeps its result from reaching views after they are
        // destroyed.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvent e = new AnalyticsEvent();
        e.platform = "dm";
        e.module = "ugc";
        AnalyticsTracker.tracker.trackScreen("dm-ugc-ugcpicdetail-product", e);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmptyView();
        initViews();
    }

    @Override
    protected void initEmptyView() {
        loadingBar = binding.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        // The empty text follows columnType at view creation; a later category change does not
        // update it.
        if (columnType == 1) {
            loadingBar.setEmptyTextViewText("没有数据");
        } else if (columnType == 2) {
            loadingBar.setEmptyTextViewText("哎呀，没有相关商品");
        } else if (columnType == 3) {
            loadingBar.setEmptyTextViewText("哎呀，没有相关折扣");
        } else {
            loadingBar.setEmptyTextViewText("没有数据");
        }
        // The retry button reloads through refreshIfEmpty.
        loadingBar.setRetryButtonListener(this::refreshIfEmpty);
    }

    //刷新
    public void refreshIfEmpty() {
        // Does nothing until initEmptyView and initViews have set both views. With an empty list
        // the loading view is shown and onRefresh runs after 500 ms; otherwise autoRefresh fires
        // the refresh listener, which also ends in onRefresh.
        if (null == loadingBar || null == refreshLayout) {
            return;
        }
        if (products.isEmpty()) {
            //展示加载中效果
            loadingBar.showLoading();
            //延迟加载
            loadingBar.postDelayed(this::onRefresh, 500);
        } else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = binding.refreshContainer.refreshLayout;
        recyclerView = binding.refreshContainer.recyclerView;
        categoryHeader = binding.mentionListHeader;

        // Load-more stays off until the first page result arrives; applyProducts enables it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefreshListener);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreListener);

        // Adds the spacing decoration only when none is present, so spacing is never applied
        // twice.
        if (0 == recyclerView.getItemDecorationCount()) {
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dip8), true);
            itemDecoration.setSpacingEnabled(true);
            recyclerView.addItemDecoration(itemDecoration);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BuyGoodsRecyclerAdapter(context, products);
        adapter.setTrackerListener(this::onProductClick);
        adapter.setOnReloadListener(this::onRetryRequest);
        recyclerView.setAdapter(adapter);

        // Starts the first load, through the delayed path while the list is still empty.
        refreshIfEmpty();

        // Maps header positions to columnType: 0 to 1, 1 to 3, 2 to 2. indexOfValue finds the
        // position for the current columnType; for example, columnType 3 selects position 1, and a
        // value not in the map gives -1.
        if (showFilter) {
            List<String> categories = new ArrayList<>(3);
            categories.add("全部");
            categoryIndexes.put(0, 1);
            categories.add("折扣");
            categoryIndexes.put(1, 3);
            categories.add("商品");
            categoryIndexes.put(2, 2);
            categoryHeader.setCategoryNames(categories, categoryIndexes.indexOfValue(columnType));
            categoryHeader.setCategoryClickListener(this::onCategorySelected);
        }
        categoryHeader.setShowCategory(showFilter);
    }

    @Override
    public void onRefresh() {
        // A refresh always requests page 1; applyProducts then replaces the list instead of
        // appending to it.
        page = 1;
        loadData(0);
    }

    /**
     * Error path for a request. It returns early once the fragment is detached and ends both
     * indicators. A toast appears unless this was a page 1 request with products still listed; for
     * a page 1 request on an empty list the count is set to 0. page then returns to loadedPage.
     * For example, after pages 1 and 2 have loaded, both are 3; a failed refresh set page to 1,
     * and this restores 3 so the next load-more asks for page 3.
     */
    protected void finishLoading() {
        if (isDetached() || null == context) {
            return;
        }

        if (null != refreshLayout) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        if (page == 1 && !products.isEmpty()) {
            applyProductsCount(products.size(), false);
        } else {
            if (page == 1) {
                applyProductsCount(0, false);
            }
            ToastUtil.show(EmptyTip.getMessage(EmptyTip.CODE_NETWORK));
        }
        page = loadedPage;
    }

    @Override
    protected void loadData(int position) {
        // dealType is "4" for columnType 2 and "2" for columnType 3; for all products it stays
        // null.
        String dealType = null;
        if (columnType == 2) {
            dealType = "4";
        } else if (columnType == 3) {
            dealType = "2";
        }
        // Drops any request still running, so an older, slower response cannot land after a newer
        // one and change page.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = UgcRepository.getInstance().getRelationProducts(resId, pageType, dealType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataResult, this::onLoadError);
    }

    private void onCategorySelected(int position, Object model) {
        // Switches the filter and reloads from page 1; either branch of refreshIfEmpty ends in
        // onRefresh, so the old list is replaced.
        columnType = categoryIndexes.get(position);
        refreshIfEmpty();
    }

    private void onRefreshListener(RefreshLayout event) {
        onRefresh();
    }

    private void onLoadMoreListener(RefreshLayout event) {
        // Requests the current page, which applyProducts has already moved past the last loaded
        // one.
        loadData(0);
    }

    private void onRetryRequest() {
        loadData(0);
    }

    private void onDataResult(ApiResponse2 result) throws Throwable {
        // The response data is cast to a product list without a check.
        final ArrayList<SimpleProduct> products = (ArrayList<SimpleProduct>) result.getData();
        onDataLoaded(products);
    }

    private void onDataLoaded(ArrayList<SimpleProduct> products) {
        if (null != loadingBar) {
            loadingBar.hideLoading();
        }

        // A null list is not passed to applyProducts. On page 1 it shows zero products; on a later
        // page it ends load-more and marks that no more data exists.
        if (null != products) {
            applyProducts(products);
        } else if (1 == page) {
            refreshLayout.finishRefresh(100);
            applyProductsCount(0, true);
        } else {
            refreshLayout.finishLoadMore(100, true, true);
        }
    }

    private void onLoadError(Throwable throwable) throws Throwable {
        finishLoading();
    }

    /**
     * On page 1 it clears the list, ends the refresh and enables load-more. A non-empty result
     * then advances page, an empty one marks no more data, and the grid scrolls to the top. On
     * later pages a non-empty result advances page and an empty one ends load-more. For example,
     * 20 products on page 1 make page and loadedPage 2; if page 2 comes back empty, page stays 2
     * and load-more stops.
     */
    private void applyProducts(ArrayList<SimpleProduct> products) {
        if (null == refreshLayout) {
            return;
        }

        if (page == 1) {
            this.products.clear();
            refreshLayout.finishRefresh(100);

            refreshLayout.setEnableLoadMore(true);

            if (null != products && products.size() != 0) {
                refreshLayout.setNoMoreData(false);
                page++;
            } else {
                refreshLayout.finishLoadMore(100, true, true);
            }

            DensityUtil.scrollToPosition(recyclerView, 0);
        } else {
            if (null != products && products.size() != 0) {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            } else {
                refreshLayout.finishLoadMore(100, true, true);
            }
        }

        // Records the advanced page so finishLoading can roll back to it after a failed request.
        loadedPage = page;
        if (null != products) {
            this.products.addAll(products);
        }

        adapter.notifyDataSetChanged();
        // The count passed on is the whole accumulated list, not only this page.
        applyProductsCount(this.products.size(), true);
    }

    private void onProductClick(int index) {
        // index comes from the adapter; an index outside the list is ignored.
        if (index < 0 || index >= products.size()) {
            return;
        }

        SimpleProduct product = products.get(index);

        if (AppSwitch.isTrackingEnabled()) {
            // In the all view, type "2" products get deal tracking plus an all-tab event and page
            // view, and type "4" gets related tracking. The goods view gets related tracking, and
            // the discounts view gets deal tracking plus an event that also carries the item id.
            if (columnType == 1) {
                if ("2".equals(product.getType())) {
                    trackDealClick(product);
                    AnalyticsEvent event = new AnalyticsEvent();
                    if (!TextUtils.isEmpty(product.getTitle())) {
                        event.title = product.getTitle();
                    }
                    AnalyticsTracker.tracker.trackEvent("dm-ugc-click","click-dm-ugcpicdetail-all", null, event);
                    AnalyticsTracker.tracker.trackPage("dm-ugc-picdetail-all");
                } else if ("4".equals(product.getType())) {
                    trackRelatedClick(product);
                }
            } else if (columnType == 2) {
                trackRelatedClick(product);
            } else if (columnType == 3){
                trackDealClick(product);
                AnalyticsEvent event = new AnalyticsEvent();
                if (!TextUtils.isEmpty(product.getTitle())) {
                    event.title = product.getTitle();
                }
                if (!TextUtils.isEmpty(product.getId())) {
                    event.itemId = product.getId();
                }
                AnalyticsTracker.tracker.trackEvent("dm-ugc-click","click-dm-ugcpicdetail-deal", null, event);
            }
        }

        String spId;
        // Type "4" products go to the product detail when isWareHouseSp is true. Otherwise the buy
        // URL opens with the buildBuyParams parameters appended. The position in the tracking args
        // is 1-based.
        if ("4".equals(product.getType())) {
            Bundle trackingArgs = buildTrackingArgs(index + 1, "post_detail");
            if (product.isWareHouseSp()) {
                spId = product.getSpId();
                Navigator.openSpDetail(context, spId, trackingArgs);
            } else {
                HashMap<String, String> clickParams = buildBuyParams();
                Navigator.openUrl(UrlUtils.appendParams(product.getBuyUrl(), clickParams), context);
            }
        } else {
            // For other types the buy URL is first offered to Navigator.handleUrl; only when that
            // returns false is it opened as a web page.
            spId = product.getBuyUrl();
            String clickPage = "";
            Bundle trackingArgs = buildTrackingArgs(index + 1, clickPage);
            if (!Navigator.handleUrl(spId, context, trackingArgs)) {
                String productUrl = product.getBuyUrl();
                Uri parseUri = Uri.parse(productUrl);
                // Only URLs whose path contains exec get click_page, which depends on whether the
                // page type is post, and rip when columnRip is not empty.
                if (null != parseUri && null != parseUri.getPath() && parseUri.getPath().contains("exec")) {
                    HashMap<String, String> params = new HashMap<>();

                    if ("post".equals(pageType)) {
                        params.put("click_page", "post_buy_list");
                    } else {
                        params.put("click_page", "guide_buy_list");
                    }
                    if (!TextUtils.isEmpty(columnRip)) {
                        params.put("rip", columnRip);
                    }
                    productUrl = UrlUtils.appendParams(productUrl, params);
                }
                String appName = null;
                // The page title is the localized app name, followed by " - " and the product
                // title when the title is not empty.
                if (SettingsUtil.isComNewsChEnabledForContext(this.context)) {
                    appName = this.context.getResources().getString(R.string.app_name_CN) + (TextUtils.isEmpty(product.getTitle()) ? "" : " - " + product.getTitle());
                } else {
                    appName = this.context.getResources().getString(R.string.app_name_EN) + (TextUtils.isEmpty(product.getTitle()) ? "" : " - " + product.getTitle());
                }

                Navigator.openWebPage(product.getDealSummary(), appName, productUrl, this.context);
            }
        }
    }

    private void trackDealClick(SimpleProduct product) {
        // Only posts are tracked, and only after setPribeNex has been called.
        if ("post".equals(pageType) && (pribeNex != null) && AppSwitch.isTrackingEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.module = "ugc";
            // item and author are sent as "id-title" and "id-name" strings, and categoryPath is
            // sent only when it is not empty.
            event.item = product.getId() + "-" + product.getTitle();
            event.store = product.getStoreName();
            if (null != pribeNex) {
                event.postId = pribeNex.getId();
                if (null != pribeNex.getAuthor()) {
                    event.author = pribeNex.getAuthor().getId() + "-" + pribeNex.getAuthor().getName();
                }
                if ((null != pribeNex.getGoogleAnalyticsInfo()) && !TextUtils.isEmpty(pribeNex.getGoogleAnalyticsInfo().getCategoryPath())) {
                    event.categoryPath = pribeNex.getGoogleAnalyticsInfo().getCategoryPath();
                }
            }
            AnalyticsTracker.tracker.trackEvent("dm-ugcpic-click", "click-dm-ugcpicdetail-deal", null, event);
        }
    }

    private void trackRelatedClick(SimpleProduct product) {
        // Uses the same post and pribeNex guard as trackDealClick, but the event carries no
        // product details.
        if ("post".equals(pageType) && (pribeNex != null) && AppSwitch.isTrackingEnabled()) {
            AnalyticsTracker.tracker.trackEventParams("dm-sp-click", "click-dm-ugcpicdetailallrelatedsp-spdetail", AnalyticsParams.of("ugcpicdetailallrelatedsp"));
        }
    }

    /**
     * pos is the 1-based grid position. click_page is added only when page is not empty, so the
     * non-type-4 branch, which passes "", leaves it out.
     */
    private Bundle buildTrackingArgs(int pos, String page) {
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", "post_detail");
        bundle.putString("rip", "post_detail");
        bundle.putString("rip_position", String.valueOf(pos));
        bundle.putString("rip_value", "goods_revelant_page");
        bundle.putString("res_id", String.valueOf(resId));
        if (!TextUtils.isEmpty(page)) {
            bundle.putString("click_page", page);
        }
        return bundle;
    }

    private HashMap<String, String> buildBuyParams() {
        // dm_data is the URL-encoded JSON object holding res_id. If the encoding throws, dm_data
        // is left out and the fixed parameters are still returned.
        HashMap<String, String> dmDataMap = new HashMap<>();
        dmDataMap.put("res_id", String.valueOf(resId));

        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("dm_data", URLEncoder.encode(JSON.toJSONString(dmDataMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("rip", "post_detail");
        params.put("rip_value", "goods_revelant_page");
        params.put("type", "sp");
        params.put("click_page", "post_detail");
        return params;
    }

    /**
     * Must be called before products are tapped for post click tracking to run.
     */
    public void setPribeNex(PribeNex pribeNex) {
        this.pribeNex = pribeNex;
    }

    /**
     * Header position to columnType. It is filled in initViews only when showFilter is set, and
     * put overwrites existing keys, so running initViews again adds no duplicates.
     */
    private final SparseIntArray categoryIndexes = new SparseIntArray();
}
