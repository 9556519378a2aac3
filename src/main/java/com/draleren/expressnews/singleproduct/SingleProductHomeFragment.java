/*
 * Shows the single-product home screen: a search bar with optional chart and compose entrances, a
 * horizontal category strip, and a two-column grid of sections, recently seen products and paged
 * recommended products. loadData calls reloadData, which calls loadHomeData to fire category,
 * section and seen-product requests. Every response comes back through onResponse, where a string
 * tag routes it to homeAdapter or cyCategoryAdapter. A scroll listener feeds two exposure paths:
 * handleScrollExposure times products in exposureMap, and handleIdleExposure queues visible
 * sections or products and posts them as an AdStatsEvent. onAttach must run before the views,
 * since it sets the variant flag and the API object that later calls use.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.ApiSpDataManagerKt;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.EntrancesResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.HomeOrderResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SpListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.CustomItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.singleproduct.adapter.CyCatrgoryAdapter;
import com.draleren.expressnews.singleproduct.adapter.SingleProductHomeAdapter;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.ComposeSheet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import app.feed.Scheme;

import app.product.Category;
import app.product.ChannelOption;
import app.product.GuessLikeResult;
import app.product.ProductDetail2;
import app.product.SpSection;

import app.route.Navigator;

import app.util.ActionDialogUtil;
import app.util.ActivityUtil;
import app.util.AppVariant;
import app.util.EmptyTip;
import util.RecyclerViewUtil;
import app.util.ScreenUtil;

import app.util.DensityUtil;

import callback.ApiCallback;

import events.AdStatsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import toast.ToastUtil;

import bus.EventBus;

import push.UnreadCounts;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import prefs.PrefsUtil;

import sort.SortDialog;

import config.AppConfig;

import event.ListUpdateMessage;

import account.UserSession;

import channel.CategoryOrderConfig;

/**
 * Serves as the ComposeSheet listener: onComposeSheetClick passes this to the sheet, so
 * onPostClick, onArticleClick and onDisclosureClick run when the user picks an option.
 */
public class SingleProductHomeFragment extends BaseRecycleViewFragment implements ComposeSheet.ComposeSheetListener {
    /**
     * Built only once in initView because of the null check, so the dialog and its listener
     * survive a repeated initView.
     */
    private SortDialog sortDialog;
    private SmartRefreshLayout refreshLayout;
    private CyCatrgoryAdapter cyCategoryAdapter;
    private SingleProductHomeAdapter homeAdapter;
    private ProductManager productManager;
    private SingleProductApi3 api;
    /**
     * Empty values mean recommended order; applySortOption sets both, and requestRecommendProducts
     * sends them with each sorted request.
     */
    private String sortKey = "", sortOrder = "";
    /**
     * applyCategories replaces this reference instead of copying into it, so it can point at the
     * server response list or at the list from productManager.getLocalCategories.
     */
    private List<Category> displayCategories = new ArrayList<>();
    /**
     * Blocks overlapping requestRecommendProductsOnce calls; onResponse and onFailure clear it for
     * the request_recommend_products tag.
     */
    private boolean recommendLoading = false;
    /**
     * Set in onAttach; when true, both exposure handlers return at once and load-more uses the
     * sorted endpoint instead of the channel endpoint.
     */
    private boolean isNonPrimaryVariant = false;
    private View rootView;
    /**
     * Adapter position of product index 0: section count plus header count plus one further row.
     * With 1 header and 3 sections it is 5, so adapter position 5 is product 0.
     */
    private int exposureBase = 0;
    /**
     * These four hold the last edge indices seen per scroll direction, in product-index space; a
     * handler acts only when the current edge differs from the stored one.
     */
    private int lastForwardEnd;
    private int lastBackwardStart;
    private int lastBackwardEnd;
    private int lastForwardStart;
    private AppBarLayout appBarLayout;
    /**
     * Records waiting to be posted; reportExposures clears the list after each post.
     */
    private final List<ExposureRecord> pendingExposures = new ArrayList<>();
    /**
     * Timed records that are still open. endExposure looks them up by spId, the value passed first
     * to the ExposureRecord constructor, so getId must return that value for lookups to hit.
     */
    private final HashMap<String, ExposureRecord> exposureMap = new HashMap<>();
    /**
     * Ids already queued for reporting, so a product still on screen is not queued twice;
     * endExposure removes an id so the product can count again when it returns.
     */
    private final List<String> exposedIds = new ArrayList<>();
    private final SortDialog.SortSelectListener sortSelectListener = this::onSortSelected;

    /**
     * Appends to the list it is given and returns that same list. Type 2 makes openCategory send
     * the entry to BrandStoreCategoryActivity with selectId "0".
     */
    private List<Category> addAllCategory(List<Category> displayCategories) {
        Category category = new Category();
        category.setId("0");
        category.setName("全部分类");
        category.setType(2);
        displayCategories.add(category);
        return displayCategories;
    }

    /**
     * Builds the strip from server data and the locally stored categories. The custom-id list only
     * chooses the branch; the order comes from localCategories. Example: local [A,B] and server
     * [B,C,A,All] gives [A,B,All], where C is dropped because it is not stored locally.
     */
    private void applyCategories(@NonNull List<Category> data) {
        // On first run, opens the preference screen with keyword "h", which goes through
        // launcherForOther because it is not "v".
        if (SettingsUtil.isShowWelcome(getActivity())) {
            SettingsUtil.setShowWelcome(getActivity(), false);
            openPreference("h");
        }

        // Clears the previous list before rebuilding it.
        displayCategories.clear();
        List<Category> localCategories = productManager.getLocalCategories();
        if (data == null || data.size() == 0) {
            // With no server data, the all-categories entry is appended to the list returned by
            // getLocalCategories, and that list is reused directly.
            displayCategories = addAllCategory(localCategories);
            homeAdapter.setCategories(displayCategories);
            cyCategoryAdapter.setCategories(displayCategories);
            return;
        }
        // 读取自定义频道
        List<String> categoryIdList = CategoryOrderConfig.getCustomCategoryIds(getActivity());
        // Safe here because empty data returned above; the last server entry is checked for being
        // an existing all-categories entry.
        Category lastCategory = data.get(data.size() - 1);
        if (categoryIdList.size() > 0) {// 若自定义频道列表不为空
            for (Category ctg : localCategories) {
                for (Category feedCategory : data) {
                    if (feedCategory.getId().equals(ctg.id)) {
                        displayCategories.add(feedCategory);
                        break;
                    }
                }
            }
            // Appends a fresh entry only when the server's last item is neither type 2 nor named
            // as the all entry. Otherwise it reuses that item and sets both fields, so either
            // marker alone is enough.
            if (lastCategory.getType() != 2 && !"全部分类".equals(lastCategory.getName())) {
                displayCategories = addAllCategory(displayCategories);
            } else {// 若服务器返回的已有最后一个全部的栏目，则使用
                lastCategory.setType(2);
                lastCategory.setName("全部分类");
                displayCategories.add(lastCategory);
            }
        } else {// 若自定义栏目列表为空
            if (lastCategory.getType() == 2 || "全部分类".equals(lastCategory.getName())) {// 若最后一个更多栏目已存在
                // Aliases the response list, so the next clear() empties the same object.
                displayCategories = data;
            } else {
                displayCategories = addAllCategory(data);
            }
        }
        homeAdapter.setCategories(displayCategories);
        cyCategoryAdapter.setCategories(displayCategories);
    }

    /**
     * Converts adapter positions to product indices and opens or closes timed records at the
     * viewport edges, two at a time to match two-column rows. GridLayoutManager extends
     * LinearLayoutManager, so the grid passes the type check. Example: with exposureBase 5 and an
     * upward scroll whose last fully visible position moves to 12, products 6 and 7 start timing.
     */
    private void handleScrollExposure(@NonNull RecyclerView recyclerView, int dy) {
        if (this.getActivity() == null || isNonPrimaryVariant) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Recomputed on every scroll. handleIdleExposure recomputes it the same way before use.
        exposureBase = homeAdapter.getSections().size() + homeAdapter.getHeaderCount() + 1;
        // The fully visible edges decide where timing starts; the partially visible edges decide
        // where it ends.
        int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        // Returns while no product row is fully visible yet: last must reach at least exposureBase
        // - 1.
        if (homeAdapter.getProducts() == null
            || homeAdapter.getProducts().size() == 0
            || last < 0
            || last < exposureBase - 1) {
            return;
        }
        // ---------------真实的商品列表 position ------------
        first = first - exposureBase;
        last = last - exposureBase;
        firstVisible = firstVisible - exposureBase;
        lastVisible = lastVisible - exposureBase;
        if (dy > 0) {// 列表向上滚动（手势在屏幕上从下向上滑动）
            if (lastForwardEnd != last) { // 最后一个完全显示发生变化
                lastForwardEnd = last;
                // Only the upper bound is checked here; recordExposure drops the negative index
                // that lastForwardEnd - 1 can produce.
                if (lastForwardEnd < homeAdapter.getProducts().size()) {
                    recordExposure(lastForwardEnd - 1);
                    recordExposure(lastForwardEnd);
                }
            }
            // The row leaving at the top ends timing for the product there and the one beside it.
            if (lastForwardStart != firstVisible) {// 第一个部分显示发生变化
                lastForwardStart = firstVisible;
                if (lastForwardStart >= 0 && lastForwardStart < homeAdapter.getProducts().size()) {
                    endExposure(lastForwardStart);
                    endExposure(lastForwardStart + 1);
                }
            }
        } else {// 列表向下滚动（手势在屏幕上从上向下滑动）
            if (lastBackwardStart != first) {// 第一个完全显示发生变化
                lastBackwardStart = first;
                if (lastBackwardStart >= 0 && lastBackwardStart < homeAdapter.getProducts().size()) {
                    recordExposure(lastBackwardStart);
                    recordExposure(lastBackwardStart + 1);
                }
            }
            // When scrolling down, the row leaving at the bottom ends timing for that product and
            // the one before it.
            if (lastBackwardEnd != lastVisible) { //最后一个部分显示发生变化
                lastBackwardEnd = lastVisible;
                if (lastBackwardEnd >= 0 && lastBackwardEnd < homeAdapter.getProducts().size()) {
                    endExposure(lastBackwardEnd - 1);
                    endExposure(lastBackwardEnd);
                }
            }
        }
    }

    /**
     * Runs when scrolling stops and has two exclusive modes. When the fully visible range lies in
     * the header and section rows, it reports section exposures only; otherwise it queues visible
     * products and posts them. Example: 1 header and 3 sections with first 0 and last 4 gives
     * section indices max(0,-1)=0 through min(3,2)=2.
     */
    private void handleIdleExposure(@NonNull RecyclerView recyclerView) {
        if (this.getActivity() == null || isNonPrimaryVariant) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        exposureBase = homeAdapter.getSections().size() + homeAdapter.getHeaderCount() + 1;
        // ----------区块列表曝光----------
        if (first <= homeAdapter.getSections().size() + homeAdapter.getHeaderCount()
            && last <= exposureBase) {
            first = Math.max(0, first - homeAdapter.getHeaderCount());
            last = Math.min(last - homeAdapter.getHeaderCount(), homeAdapter.getSections().size() - 1);
            for (int i = first; i <= last; i++) {
                SpSection section = homeAdapter.getSections().get(i);
                recordBlockExposure(section);
            }
            return;
        }

        // ----------真实的商品列表曝光---------------
        if (homeAdapter.getProducts() == null
            || homeAdapter.getProducts().size() == 0) {
            return;
        }
        // ---------------真实的商品列表 position ------------
        int start = Math.max(0, first - exposureBase);
        // When last is below exposureBase, end goes negative and the loop does nothing.
        int end = Math.min(last - exposureBase, homeAdapter.getProducts().size() - 1);
        for (int i = start; i <= end; i++) {
            recordProductExposure(i, homeAdapter.getProducts().get(i));
        }
        // Open records of products now visible were moved to the pending list above; the rest are
        // dropped without a report.
        exposureMap.clear();
        reportExposures(pendingExposures);
    }

    /**
     * Fetches page currentPage, 20 items, in the current sort order; the result returns under the
     * same tag as requestRecommendProductsOnce. Unlike that method, it does not check
     * recommendLoading.
     */
    private void requestRecommendProducts() {
        if (getActivity() == null) {
            return;
        }
        // 推荐
        api.requestSortedProducts(currentPage, 20, sortKey, sortOrder, this, "request_recommend_products");
    }

    /**
     * The request guard from the base fragment stops a second batch while one is running. The
     * three requests each call endRequest from their branch in onResponse.
     */
    private void loadHomeData() {
        if (isRequesting()) {
            return;
        }
        beginRequest();
        if (this.getActivity() == null) {
            return;
        }
        api.requestCategories(this, "request_categories");
        api.requestHomeSections("recommended-sp", this, "request_datas");
        api.requestSeenProducts(1, this, "request_datas_seen");
    }

    /**
     * Callers pass a 1-based position. createTime is set now, and endExposure measures visible
     * time from it.
     */
    private ExposureRecord buildExposureRecord(int position, ProductDetail2 productDetail2) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("position_type", "v");
        extra.put("dealId", productDetail2.dealId);

        // Attaches the A/B data last set by the request_datas response, so records built before
        // that response carry whatever the adapter held then.
        extra.put("abtest", homeAdapter.getAbtest());

        ExposureRecord exposureRecord = new ExposureRecord(
            productDetail2.spId,
            "sp",
            "sphome",
            position,
            String.valueOf(position),
            "sphome",
            "feed_list"
        );
        exposureRecord.setSub_model("recommendsp");
        exposureRecord.setCreateTime(System.currentTimeMillis());
        exposureRecord.setExtra(extra);
        return exposureRecord;
    }

    /**
     * Takes a 0-based index and stores a 1-based position. A second call for the same product
     * replaces the map entry, which restarts its timer.
     */
    private void recordExposure(int position) {
        if (position < 0 || position >= homeAdapter.getProducts().size()) {
            return;
        }
        ProductDetail2 productDetail2 = homeAdapter.getProducts().get(position);
        if (productDetail2 == null) {
            return;
        }
        ExposureRecord exposureRecord = buildExposureRecord(position + 1, productDetail2);
        exposureMap.put(exposureRecord.getId(), exposureRecord);
    }

    /**
     * Queues the open record only if it stayed visible for at least 1000 ms. Example: created at
     * t=0 and ended at t=1500 it is queued; ended at t=800 it is discarded. Queued records are
     * posted at the next idle pass.
     */
    private void endExposure(int position) {
        if (position < 0 || position >= homeAdapter.getProducts().size()) {
            return;
        }
        ProductDetail2 productDetail2 = homeAdapter.getProducts().get(position);
        if (productDetail2 == null) {
            return;
        }
        String dealId = productDetail2.spId;
        long currTime = System.currentTimeMillis();
        ExposureRecord exposureRecord = exposureMap.get(dealId);
        if (exposureRecord != null) {
            long duration = currTime - exposureRecord.getCreateTime();
            if (duration >= 1000) {
                pendingExposures.add(exposureRecord);
            }
            exposureMap.remove(dealId);
        }
        // Runs even with no open record, so the product is eligible again the next time it is
        // exposed.
        exposedIds.remove(dealId);
    }

    // 区块内最多前两个商品计入曝光
    private void recordBlockExposure(SpSection section) {
        if (section == null) {
            return;
        }
        ArrayList<ProductDetail2> list = null;
        String subModel;
        if (TextUtils.equals(section.getType(), "hotSingleProduct")) {
            list = section.getHotSingleProduct().spList;
            subModel = "hottopicsp";
        } else {
            subModel = "";
        }
        if (TextUtils.equals(section.getType(), "personalized")) {
            list = section.getPersonalized().spList;
            subModel = "personalizedsp";
        }
        if (TextUtils.equals(section.getType(), "soaring")) {
            list = section.getSoaring().spList;
            subModel = "sp_trending";
        }
        if (list != null && list.size() > 0) {
            // A list of size 1 gives lastIndex 0 and reports one item; a size of 2 or more gives 1
            // and reports the first two, at positions 1 and 2.
            int lastIndex = list.size() > 1 ? 1 : 0;
            for (int i = 0; i <= lastIndex; i++) {
                ProductDetail2 productDetail2 = list.get(i);
                if (productDetail2 != null) {
                    homeAdapter.addBlockExposure(i + 1, productDetail2.spId, subModel, productDetail2.dealId);
                }
            }
            homeAdapter.reportBlockExposures();
        }
    }

    /**
     * Prefers the cached record so the time it first appeared is kept. exposedIds stops a product
     * still in view from being queued again on later idle passes.
     */
    private void recordProductExposure(int position, ProductDetail2 productDetail2) {
        if (productDetail2 == null) {
            return;
        }
        ExposureRecord exposureRecord = buildExposureRecord(position + 1, productDetail2);
        String id = exposureRecord.getId();
        ExposureRecord cachedRecord = exposureMap.get(id);
        if (cachedRecord == null) {
            if (!exposedIds.contains(id)) {
                pendingExposures.add(exposureRecord);
                exposedIds.add(id);
            }
        } else {
            if (!exposedIds.contains(id)) {
                pendingExposures.add(cachedRecord);
                exposedIds.add(id);
            }
            exposureMap.remove(id);
        }
    }

    /**
     * The parameter shadows the field; callers pass the field, so the shared pending list is
     * posted and then emptied.
     */
    private void reportExposures(List<ExposureRecord> pendingExposures) {
        // 执行曝光
        if (pendingExposures == null || pendingExposures.size() == 0) {
            return;
        }
        EventBus.getInstance().post(new AdStatsEvent(pendingExposures));
        pendingExposures.clear();
    }

    /**
     * Ends both refresh animations after 100 ms. An empty first page with no sections shows the
     * empty state, pushed down by pad80 when the category strip has entries. In all other cases it
     * shows the network tip as a toast.
     */
    protected void finishLoading() {
        if (null != refreshLayout) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        if (currentPage == 1 && homeAdapter.getProducts().isEmpty() && homeAdapter.getSections().isEmpty()) {
            showEmptyState(0, false);
            if (!displayCategories.isEmpty()) {
                loadingBar.getErrorLayout().setPadding(0,
                    getResources().getDimensionPixelOffset(R.dimen.pad80), 0, 0);
                loadingBar.getEmptyLayout().setPadding(0,
                    getResources().getDimensionPixelOffset(R.dimen.pad80), 0, 0);
            } else {
                loadingBar.getErrorLayout().setPadding(0, 0, 0, 0);
                loadingBar.getEmptyLayout().setPadding(0, 0, 0, 0);
            }
        } else {
            ToastUtil.show(EmptyTip.getText(EmptyTip.CODE_NETWORK));
        }
    }

    /**
     * Reads rootView, so it needs onViewCreated to have run. Both the retry and empty buttons
     * reload after a 1500 ms delay.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            loadingBar.setEmptyButtonText(getResources().getString(R.string.load_refresh));
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
            loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_subject_list_history));
            loadingBar.setRetryButtonListener(this::retry);
            loadingBar.setEmptyButtonListener(this::onEmptyButtonClick);
            loadingBar.showLoading();
        }
    }

    private void retry() {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::loadData, 1500L);
    }

    /**
     * Resets to page 1 before the request so onResponse replaces the products instead of appending
     * them.
     */
    private void onSortSelected(String keyword) {
        applySortOption(keyword);
        currentPage = 1;
        requestRecommendProducts();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // android  标题透明效果
        if (getContext() != null
            && ScreenUtil.isImmersive(getContext())) {
            View main_search_layout = rootView.findViewById(R.id.main_search_layout);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams layoutParams = main_search_layout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.title_bar_height) + statusBarHeight;
            main_search_layout.setPadding(0, statusBarHeight, 0, 0);
        }
        // ---------- search 入口 ----------
        View search_layout = rootView.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this::onSearchClick);
        appBarLayout = rootView.findViewById(R.id.app_bar);

        // ---------- title 文案 ----------
        TextView search_text = rootView.findViewById(R.id.search_text);
        search_text.setText("搜索你想要的商品");
        // ---------- 榜单入口 ----------
        View ranking_list_entrance = rootView.findViewById(R.id.ranking_list_entrance);
        // Hiding the chart entrance adds a 15 dp left margin to the search box; the compose
        // entrance does the same on the right below.
        if (AppConfig.rankingHidden) {
            ranking_list_entrance.setVisibility(View.GONE);
            //商品卡搜索框间距
            ViewGroup.LayoutParams lp = rootView.findViewById(R.id.search_layout).getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = DensityUtil.dp2px(15.0F);
            }
        } else {
            ranking_list_entrance.setVisibility(View.VISIBLE);
            ranking_list_entrance.setOnClickListener(this::onChartsClick);
        }
        // ---------- 编辑入口 ----------
        View edit_disclosure_entrance = rootView.findViewById(R.id.edit_disclosure_entrance);
        // The compose entrance shows if any one of the three posting flags is on.
        if (AppConfig.postEnabled || AppConfig.disclosureEnabled || AppConfig.articleEnabled) {
            edit_disclosure_entrance.setVisibility(View.VISIBLE);
        } else {
            edit_disclosure_entrance.setVisibility(View.GONE);
            //商品卡搜索框间距
            ViewGroup.LayoutParams lp = rootView.findViewById(R.id.search_layout)
                .getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = DensityUtil.dp2px(15.0F);
            }
        }
        edit_disclosure_entrance.setOnClickListener(this::onComposeSheetClick);
        // ---------- 用户自定义频道栏 ----------
        RecyclerView categoryRecyclerView = rootView.findViewById(R.id.cy_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Spacing is pad5 and twice pad5, with edges included.
        int itemDecorationDimen = getActivity().getResources().getDimensionPixelSize(R.dimen.pad5);
        CustomItemDecoration customItemDecoration = new CustomItemDecoration(
            itemDecorationDimen, itemDecorationDimen * 2);
        customItemDecoration.setIncludeEdge(true);
        cyCategoryAdapter = new CyCatrgoryAdapter(getActivity());
        cyCategoryAdapter.setSortViewOnClickListener(this::onCategorySelected);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        categoryRecyclerView.setAdapter(cyCategoryAdapter);
        categoryRecyclerView.addItemDecoration(customItemDecoration);
        // ---------- 筛选 ----------
        if (sortDialog == null) {
            sortDialog = new SortDialog(getActivity());
            sortDialog.setOnSeclectListener(sortSelectListener);
            sortDialog.init();
        }
        // ---------- 刷新控件 ----------
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // productManager stays null when App.getInstance returns null, and applyCategories calls
        // it without a check.
        App app = App.getInstance();
        if (app != null) {
            productManager = app.getProductManager();
        }
        // ---------- 标题分划线 ----------
        View titleBarDivider = rootView.findViewById(R.id.title_bar_divider);
        titleBarDivider.setVisibility(View.GONE);
        // ---------- recyclerView 与 adapter 初始化并配置 ----------
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Tracks the last applied value so setVisibility runs only when the divider state
            // changes.
            private int lastDividerVisibility = View.GONE;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handleIdleExposure(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The divider shows while the list is scrolled away from the top or is moving down
                // the content.
                int dividerVisibility = (dy > 0 || recyclerView.computeVerticalScrollOffset() > 0) ? View.VISIBLE : View.GONE;
                if (dividerVisibility != lastDividerVisibility) {
                    titleBarDivider.setVisibility(dividerVisibility);
                    lastDividerVisibility = dividerVisibility;
                }
                // Zero-dy calls are skipped because handleScrollExposure treats any non-positive
                // dy as a downward scroll.
                if (dy != 0) {
                    handleScrollExposure(recyclerView, dy);
                }
            }
        });

        homeAdapter = new SingleProductHomeAdapter(getActivity());
        homeAdapter.setSortViewOnClickListener(new SingleProductHomeAdapter.SortViewClickListener() {
            @Override
            public void onFilterSelected(String keyword) {
                if (getActivity() != null) {
                    trackClick("click-dm-sphome-today-filter");
                    openPreference(keyword);
                }
            }

            @Override
            public void onCategoryClick(Category category) {
                openCategory(category);
            }

            @Override
            public void onSortClick() {
                onTodaySortClicked();
            }
        });
        RecommendProductItemDecoration itemDecoration =
            new RecommendProductItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pad1),
                getResources().getDimensionPixelSize(R.dimen.pad10),
                getResources().getDimensionPixelSize(R.dimen.pad10)
            );
        // Two columns. The listed view types span the full width; any other type takes one column,
        // so two such items share a row, matching the pairs handled in handleScrollExposure.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = homeAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                    case 510:
                    case 512:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(homeAdapter);
        // ---------- 刷新控件配置 ----------
        refreshLayout.setOnRefreshListener(this::onRefreshLoad);
        refreshLayout.setOnLoadMoreListener(this::onRecommendRefresh);
        // ---------- 数据加载 ----------
        showLoadingState();
        // Sets the label to the recommended option with an empty key, matching the initial
        // sortKey, before the first load.
        homeAdapter.setSort("", "推荐");
        refreshSelectedChannels();
        loadData();
    }

    private void onRefreshLoad(RefreshLayout event) {
        reloadData();
    }

    /**
     * In the primary variant, products are cleared and load-more is finished with more data still
     * allowed, so recommendations arrive through load-more. The non-primary variant requests page
     * 1 at once.
     */
    protected void reloadData() {
        loadHomeData();
        currentPage = 1;
        if (isNonPrimaryVariant) {
            requestRecommendProducts();
        } else {
            homeAdapter.setProducts(null);
            refreshLayout.finishLoadMore(100, true, false);
        }
    }

    /**
     * Posted from onResponse after setSections, so visibility is measured once the new rows are
     * laid out.
     */
    private void refreshExposure() {
        handleIdleExposure(recyclerView);
    }

    private void onTodaySortClicked() {
        trackClick("click-dm-sphome-today-sort");
        sortDialog.show();
    }

    /**
     * Uses the channel endpoint for "recommended-sp" and ignores sortKey and sortOrder. Its tag is
     * shared with the sorted request, so onResponse pages both the same way.
     */
    private void requestRecommendProductsOnce() {
        if (getActivity() == null || recommendLoading) {
            return;
        }
        recommendLoading = true;
        api.requestChannelProducts(currentPage, null, "recommended-sp", this, "request_recommend_products");
    }

    /**
     * Registered as field initializers, which meets the AndroidX rule that result launchers be
     * registered before the fragment is created.
     */
    ActivityResultLauncher<Intent> launcherForV = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onLauncherVResult
    );

    ActivityResultLauncher<Intent> launcherForOther = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onLauncherOtherResult
    );
    /**
     * The variant chooses the preference activity. Keyword "v" re-requests page 1 on return; any
     * other keyword scrolls to the top and refreshes everything.
     */
    private void openPreference(String keyword) {
        Intent intent = new Intent(getActivity(), isNonPrimaryVariant ? PreferencesActivity.class : PreferenceActivity.class);
        if (TextUtils.equals(keyword, "v")) {
            launcherForV.launch(intent);
        } else {
            launcherForOther.launch(intent);
        }
    }

    /**
     * A logged-in user gets a confirm dialog before the editor; others go to login. The analytics
     * event is sent in both cases.
     */
    @Override
    public void onPostClick() {
        if (getActivity() == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showConfirm(getActivity(), "post", this::onComposePostClick);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-click", "Home-ComposeSheet-UGCPic");

    }

    private void onComposePostClick(@NonNull DialogInterface dialog, int which) {
        long time = System.currentTimeMillis();
        // The session id is the prefix followed by the current time in milliseconds.
        App.composeSessionId = "create_ms" + time;
        Navigator.openPostEditor(getActivity());
    }

    @Override
    public void onArticleClick() {
        if (getActivity() == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showConfirm(getActivity(), "guide", this::onComposeArticleClick);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-click", "Home-ComposeSheet-Article");
    }

    private void onComposeArticleClick(@NonNull DialogInterface dialog, int which) {
        Intent intent = new Intent(getActivity(), EditArticleActivity.class);
        startActivity(intent);
    }

    /**
     * No confirmation step here: a logged-in user opens the disclosure editor directly.
     */
    @Override
    public void onDisclosureClick() {
        if (getActivity() == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), EditDisclosureActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends the click event with page and event params, then navigates through the charts scheme.
     */
    private void onChartsClick(View view) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.type = "sp";
        event.source = "dm";
        AnalyticsTracker.EventSender.sendEventWithParams("dm-sp-click", "click-dm-sp-topbar-chart",
            AnalyticsParams.forPage("sphome"), event);
        Scheme scheme = new Scheme();
        scheme.scheme = "exampleapp://charts/main";
        Navigator.openScheme(getContext(), scheme);
    }

    /**
     * Ignores responses once the activity is gone or finishing. Each branch needs both the right
     * tag and the right response type, and ends with endRequest to release the request guard.
     */
    @Override
    public void onResponse(Object message, Object tag) {
        Activity activity = getActivity();
        if (activity == null || ActivityUtil.isDestroyed(activity) || activity.isFinishing()) {
            return;
        }
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if ("request_categories".equals(tag)
            && message instanceof EntrancesResponse) {
            EntrancesResponse response = (EntrancesResponse) message;
            // Raw cast of the response payload to a category list.
            List<Category> data = (List) response.getData();
            if (data != null) {
                applyCategories(data);
            }
            endRequest();
        } else if ("request_datas".equals(tag)
            && message instanceof HomeOrderResponse) {
            HomeOrderResponse response = (HomeOrderResponse) message;
            ArrayList data = (ArrayList) response.getData();
            AbTest abTest = response.getAbtest();
            if (abTest != null) {
                homeAdapter.setAbtest(abTest);
            }
            if (data != null) {
                homeAdapter.setSections(data);
                recyclerView.post(this::refreshExposure);
            }
            // Clears the stored red-tip flag and posts a fresh UnreadCounts so listeners update
            // their badges.
            markRedTipsSeen();
            refreshLayout.finishRefresh(100);
            endRequest();
        } else if ("request_datas_seen".equals(tag)
            && message instanceof SpListResponse) {
            SpListResponse response = (SpListResponse) message;
            GuessLikeResult result = response.getData();
            if (result != null && result.getData() != null) {
                homeAdapter.setSeenProducts(result.getData());
            }
            endRequest();
        } else if ("request_recommend_products".equals(tag)
            && message instanceof SpListResponse) {
            recommendLoading = false;
            stopLoading();
            SpListResponse response = (SpListResponse) message;
            GuessLikeResult result = response.getData();
            if (result != null && result.getData() != null) {
                ArrayList<ProductDetail2> data = result.getData();
                // Example: on page 1 a non-empty result replaces the products and currentPage
                // becomes 2. An empty result marks no more data and leaves the page unchanged.
                if (currentPage == 1) {
                    homeAdapter.setProducts(data);
                } else {
                    homeAdapter.addProducts(data);
                }
                if (data.isEmpty()) {
                    refreshLayout.finishLoadMore(100, true, true);
                } else {
                    refreshLayout.resetNoMoreData();
                    refreshLayout.finishLoadMore(100, true, false);
                    currentPage++;
                }
                // Stores the page to request next; onFailure restores currentPage to it, which
                // undoes any page change made before the failed request.
                loadedPage = currentPage;
            }
            endRequest();
        }
    }

    private void markRedTipsSeen() {
        PrefsUtil.putBoolean("isFirst.Show.sp.list.Red.TipsInfo", false);
        UnreadCounts unreadCounts = new UnreadCounts();
        EventBus.getInstance().post(new ListUpdateMessage(unreadCounts));
    }

    /**
     * Releases the request guard before the activity check, so a late failure cannot leave the
     * guard set.
     */
    @Override
    public void onFailure(Object message, Object tag) {
        endRequest();
        Activity activity = getActivity();
        if (activity == null || ActivityUtil.isDestroyed(activity) || activity.isFinishing()) {
            return;
        }
        if ("request_recommend_products".equals(tag)) {
            stopLoading();
            recommendLoading = false;
            finishLoading();
            currentPage = loadedPage;
        }
        if ("request_datas".equals(tag)) {
            finishLoading();
        }
    }

    /**
     * Load-more follows the variant: sorted paging for the non-primary build, the guarded channel
     * request otherwise.
     */
    private void onRecommendRefresh(@NonNull RefreshLayout event) {
        if (isNonPrimaryVariant) {
            requestRecommendProducts();
        } else {
            requestRecommendProductsOnce();
        }
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    private void onEmptyButtonClick(View v) {
        loadingBar.showLoading();
        loadingBar.postDelayed(this::loadData, 1500L);
    }

    /**
     * Uses the saved liked labels when present; otherwise asks the server for the selected
     * channel.
     */
    private void refreshSelectedChannels() {
        List<ChannelOption> likedChannels = SettingsUtil.getLikeLabels();
        if (likedChannels != null) {
            updateChannelText(likedChannels);
        } else {
            loadChannelsFromServer();
        }
    }

    /**
     * Skips when homeAdapter has not been created yet.
     */
    private void setSelectedChannelText(StringBuffer text) {
        SingleProductHomeAdapter adapter = homeAdapter;
        if (adapter != null) {
            adapter.setSelectedChannelText(text);
        }
    }

    /**
     * Observed with this fragment as lifecycle owner. Each selected channel is saved and shown as
     * its own one-element list.
     */
    private void loadChannelsFromServer() {
        new ApiSpDataManagerKt().getGenderPreference()
            .observe(this, new RequestCallbackWrapperForJava<>(null, null, new ApiCallback<ArrayList<ChannelOption>>() {
                @Override
                public void onSuccess(@Nullable ArrayList<ChannelOption> channels) {
                    if (channels != null) {
                        for (ChannelOption channel : channels) {
                            if (channel.getSelected()) {
                                ArrayList<ChannelOption> selected = new ArrayList<>();
                                selected.add(channel);
                                SettingsUtil.saveLikeLabels(selected);
                                updateChannelText(selected);
                            }
                        }
                    }
                }
            }));
    }

    /**
     * Joins the names of selected channels with a full-width comma and deletes the trailing one.
     * Example: A selected, B not, C selected gives "A，C"; no selection passes an empty buffer.
     */
    private void updateChannelText(List<ChannelOption> channels) {
        StringBuffer buffer = new StringBuffer();
        for (ChannelOption channel : channels) {
            if (channel != null && channel.getSelected()) {
                buffer.append(channel.getName());
                buffer.append("，");
            }
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        setSelectedChannelText(buffer);
    }

    /**
     * Shows the sheet only when a context exists, but the analytics event is sent either way.
     */
    private void onComposeSheetClick(View view) {
        if (getContext() != null) {
            ComposeSheet composeSheet = new ComposeSheet(getContext(),
                "deal_main_page", this);
            composeSheet.show();
        }
        AnalyticsTracker.EventSender.sendEvent("UIAction", "Home-ComposeSheet");
    }

    private void openSearch() {
        AnalyticsTracker.EventSender.sendClick("dm-sp-click", "click-dm-sphome-search", "sphome");
        Intent intent = new Intent(getActivity(), SearchMultiActivity.class);
        // Opens search at index 1 and tags the source page for the search screen.
        intent.putExtra("SearchIndex", 1);
        intent.putExtra("fromPage", "sp_home_list");
        startActivity(intent);
    }

    public static SingleProductHomeFragment newInstance() {
        return new SingleProductHomeFragment();
    }

    /**
     * Public entry point; also used by the delayed retry and empty-button reloads.
     */
    public void loadData() {
        reloadData();
    }

    /**
     * Expands the app bar, jumps to the first row, then starts a refresh that reaches
     * onRefreshLoad through the listener set in initView.
     */
    public void scrollToTop() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Resets both values and then maps the label; two labels map to "hot". An unknown label leaves
     * the recommended order, but the adapter still receives the label as given.
     */
    private void applySortOption(@NonNull String selected) {
        sortOrder = "";
        sortKey = "";
        switch (selected) {
            case "推荐":
                sortKey = "";
                break;
            case "热门":
            case "最热":
                sortKey = "hot";
                break;
            case "最新":
                sortKey = "new";
                break;
            case "价格升序":
                sortKey = "price";
                sortOrder = "asc";
                break;
            case "价格降序":
                sortKey = "price";
                sortOrder = "desc";
                break;
            default:
                break;
        }
        homeAdapter.setSort(sortKey, selected);
    }

    private void onCategorySelected(@NonNull Category category) {
        openCategory(category);
    }

    /**
     * Type 2 opens the category browser at the given id. Types 3 and 4 open the same activity on
     * fixed tabs 1 and 0. Any other type opens the hot list for that category id.
     */
    private void openCategory(@NonNull Category category) {
        Intent intent = null;
        switch (category.getType()) {
            case 2:
                trackClick("click-dm-sphome-today-category");
                intent = new Intent(getActivity(), BrandStoreCategoryActivity.class);
                intent.putExtra("selectId", category.getId());
                intent.putExtra("title", category.getName());
                break;
            case 3:
                intent = new Intent(getActivity(), BrandStoreCategoryActivity.class);
                intent.putExtra("title", "商家");
                intent.putExtra("position", 1);
                break;
            case 4:
                intent = new Intent(getActivity(), BrandStoreCategoryActivity.class);
                intent.putExtra("title", "品牌");
                intent.putExtra("position", 0);
                break;
            default:
                AnalyticsTracker.EventSender.sendClick("dm-sp-click", "click-dm-sphome-category", "sphome");
                intent = new Intent(getActivity(), SPHotListActivity.class);
                intent.putExtra("categoryId", category.getId());
        }
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Stores rootView before initFragment(0), since initView and initLoadingBar look views up
     * through it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initFragment(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_product_home, container, false);
    }

    /**
     * Sets the variant flag and creates the API object before any view work, because both are read
     * from initView on.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isNonPrimaryVariant = !AppVariant.isMainPackage(context);
        api = new SingleProductApi3(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests so no responses arrive for a destroyed fragment.
        api.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.EventSender.sendPageView("dm-sp-home");
    }

    /**
     * Acts only on RESULT_OK: resets the list through the base prepareReload, requests page 1 for
     * the current variant, and reloads the channel label.
     */
    private void onLauncherVResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            prepareReload();
            currentPage = 1;
            // 重新请求数据
            if (isNonPrimaryVariant) {
                requestRecommendProducts();
            } else {
                requestRecommendProductsOnce();
            }
            refreshSelectedChannels();
        }
    }

    /**
     * On RESULT_OK, scrolls to the top and runs a full pull-down refresh, then reloads the channel
     * label.
     */
    private void onLauncherOtherResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            RecyclerViewUtil.scrollToPosition(recyclerView, 0);
            refreshLayout.autoRefresh();
            refreshSelectedChannels();
        }
    }

    /**
     * All clicks tracked this way share the category "dm-sp-click" and the page "sphome".
     */
    private void trackClick(String key) {
        AnalyticsTracker.EventSender.sendClick("dm-sp-click", key, "sphome");
    }
}
