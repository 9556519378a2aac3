/*
 * Shows a two-column grid of products, or of topic items when tagType is 3, loaded page by page
 * from an endpoint chosen by categoryId, tagType and any active filter, under a filter and sort
 * bar. Each fetch starts in requestData. onResponse copies the new page into pageItems or
 * pagePribeNexItems and posts message 2, and the handler then appends that page to the shown list
 * and advances page. The filter screen returns a JSON filterStr through onActivityResult; message
 * 3 redraws the bar and triggers a refresh that re-parses it. When hasImpression is set, scroll
 * callbacks collect item impressions and post them in batches on the EventBus.
 */
package com.draleren.expressnews.singleproduct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.AggFilterListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.FavoriteListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductAreaClient;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SpListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.LayoutFilterSortBinding;
import com.belvonor.android.databinding.PtrToRefreshRecycler3Binding;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListAdapter;
import com.draleren.expressnews.singleproduct.adapter.SubjectPribeNexSpAdapter;
import com.draleren.expressnews.singleproduct.filter.SPFilterConditionsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import bus.EventBus;

import config.AppSwitch;

import events.ImageEventResult;

import app.feed.Scheme;

import product.AggFilterData;
import app.product.Category;
import app.product.DealFilter;
import app.product.FansSpData;
import app.product.FilterParams;
import app.product.GuessLikeResult;
import app.product.NamedItem;
import app.product.ProductDetail2;
import product.TopicType;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.Navigator;

import sort.SortDialog;

import events.AdStatsEvent;

import toast.ToastUtil;

import app.util.AppVariant;
import app.util.EmptyTip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callers build it through one of the newInstance factories and may call setCategoryFilter,
 * setTagInfo and setEmptyActionListener before the view exists, because initView reads tagInfo
 * when it sets up the adapter and initSortMenu reads subCategories when it picks the sort dialog
 * mode.
 */
public class SingleProductListFragment extends BaseRecycleViewFragment {
    /**
     * Column count for both the grid and its spacing; the impression code also relies on two items
     * per row when it marks or drops items in pairs.
     */
    private final int spanCount = 2;

    /**
     * items holds every product loaded so far and backs listAdapter; pageItems holds only the
     * latest response, is cleared and refilled in onResponse, then appended to items in
     * handleSpResult.
     */
    private final ArrayList<ProductDetail2> items = new ArrayList<>();
    private final ArrayList<ProductDetail2> pageItems = new ArrayList<>();
    /**
     * Same pair for topic items, used only when tagType is 3: pagePribeNexItems holds the latest
     * response and pribeNexItems the accumulated list.
     */
    private final ArrayList<TopicType> pribeNexItems = new ArrayList<>();
    private final ArrayList<TopicType> pagePribeNexItems = new ArrayList<>();

    private Activity activity;
    PtrToRefreshRecycler3Binding binding;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private SingleProductListAdapter listAdapter;
    private SubjectPribeNexSpAdapter pribeNexAdapter;
    TextView totalCountView;
    LinearLayout filterSortLayout;
    ImageView filterIcon;
    TextView filterText;
    LinearLayout filterLayout;
    LinearLayout sortLayout;
    TextView sortText;
    protected int page = 1; // page index for pull refresh request
    /**
     * Value of page after the last page was merged; onError copies it back into page, so a failed
     * request never leaves the counter changed.
     */
    protected int nextPage = 1;
    /**
     * Kept as text because the product responses give a number that is turned into a string, while
     * the topic response already supplies a string.
     */
    private String totalCount = "0";
    private String categoryId = "";
    private String categoryName = "";

    private SingleProductApi3 productApi;

    private Category dealCategory;
    private ArrayList<Category> subCategories;

    private final int subjectType = 3;
    private String sortOrder = ""; // asc, desc
    /**
     * Set to "hot" or "new" by initSortMenu and to "hot", "new", "price" or "" by
     * filterSelectListener, then sent with every list request.
     */
    private String sortType = "hot";
    /**
     * Comma-joined ids of the categories picked on the filter screen, rebuilt in
     * updateFilterSummary; for tagType 0 category lists, requestData falls back to categoryId when
     * it is empty.
     */
    private String filterCategoryIds = "";

    protected String rip;
    protected String ripValue;

    /**
     * Selects the adapter, request method and analytics: 3 uses the topic adapter, 0 and 5 use the
     * category endpoint, other values use the tag endpoint, and 5 also turns on impressions.
     */
    private int tagType = 0;

    private EmptyActionListener emptyActionListener;
    /**
     * Sort dialog created once by initSortMenu and reused afterwards; showSortDialog expects it to
     * exist.
     */
    private SortDialog filterPopup;
    /**
     * A null value means no filter. Except for the "ugc_tag" source, it is rebuilt from filterStr
     * before each request, so filterStr is what really carries the selection.
     */
    private FilterParams filterParams;

    private String storeId;
    private String brandId;
    private String keyword;
    private String source;
    private boolean fromHashTag = false;
    /**
     * JSON from the filter screen. updateFilterBar clears it, and the empty value then makes
     * parseFilterParams set filterParams to null.
     */
    private String filterStr;

    /**
     * Starts non-null because the tag requests, openSpDetail and the adapter setup read it without
     * a null check, so setTagInfo must not be given null.
     */
    private FansSpData tagInfo = new FansSpData();

    protected int eventId = 0;
    /**
     * Cursor returned with each "GuessLike" page and sent back to fetch the next one.
     */
    private String pageContext;

    private boolean hideFilterSort = false;
    /**
     * Read from the arguments and also forced on for tagType 5 in onCreate; every impression path
     * returns early when it is false.
     */
    private boolean hasImpression = false;  // 曝光埋点

    private final int defaultType = 0;

    /**
     * Impressions recorded while the page is not visible; pendingExposureIds keeps them unique
     * until flushPendingExposures sends them.
     */
    private final List<ExposureRecord> pendingExposures = new ArrayList<>();
    private final List<String> pendingExposureIds = new ArrayList<>();
    /**
     * Batch of impressions that is ready to send; sendExposures empties it after posting.
     */
    private final List<ExposureRecord> exposedItems = new ArrayList<>();
    /**
     * Items that scrolled into view, keyed by id and timestamped by buildExposure; an entry
     * becomes an impression only if it is still there when scrolling stops, or is at least 1000 ms
     * old when it scrolls out.
     */
    private final HashMap<String, ExposureRecord> pendingExposureMap = new HashMap<>();
    /**
     * Ids already counted, checked to avoid duplicates; removeExposure drops an id when its item
     * leaves, so the item can be counted again when it comes back.
     */
    private final List<String> exposedIds = new ArrayList<>();
    /**
     * Positions seen on the previous scroll callback; trackVisibleItems compares them with the
     * current ones to find rows entering or leaving the screen.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    private int firstCompletelyVisiblePosition;
    private int lastCompletelyVisiblePosition;

    /**
     * Taken from the latest SpListResponse and attached to detail navigation and to every
     * impression record.
     */
    private AbTest abTest;

    public SingleProductListFragment() {
    }

    /**
     * Arguments for a tag-driven list; onCreate reads these keys back, and hideFilterSort keeps
     * the filter and sort bar hidden.
     */
    public static SingleProductListFragment newInstanceForTag(
            String categoryId,
            String categoryName,
            int tagType,
            String rip,
            String ripValue,
            int eventId,
            boolean hideFilterSort
    ) {
        SingleProductListFragment fragment = new SingleProductListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mCategoryId", categoryId);
        arguments.putString("mCategoryName", categoryName);
        arguments.putInt("tagType", tagType);
        arguments.putString("rip", rip);
        arguments.putString("rip_value", ripValue);
        arguments.putInt("eventId", eventId);
        arguments.putBoolean("hideFilterSort", hideFilterSort);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Arguments for a search-driven list; store, brand and keyword narrow filtered requests, and
     * source "ugc_tag" turns store and brand into a fixed filter in onCreate.
     */
    public static SingleProductListFragment newInstanceForSearch(
            String categoryId,
            String categoryName,
            String storeId,
            String brandId,
            String keyword,
            String source,
            boolean showPullRefresh,
            boolean fromHashTag,
            String rip,
            String ripValue
    ) {
        SingleProductListFragment fragment = new SingleProductListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mCategoryId", categoryId);
        arguments.putString("mCategoryName", categoryName);
        arguments.putString("store_id", storeId);
        arguments.putString("brand_id", brandId);
        arguments.putString("keyword", keyword);
        arguments.putString("source", source);
        arguments.putBoolean("enable_pull_to_refresh", showPullRefresh);
        arguments.putBoolean("from_hash_tag", fromHashTag);
        arguments.putString("rip", rip);
        arguments.putString("rip_value", ripValue);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Arguments for a plain category list; hasImpression turns on impression tracking for it.
     */
    public static SingleProductListFragment newInstanceForCategory(
            String categoryId,
            String categoryName,
            boolean hideFilterSort,
            boolean hasImpression
    ) {
        SingleProductListFragment fragment = new SingleProductListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mCategoryId", categoryId);
        arguments.putString("mCategoryName", categoryName);
        arguments.putBoolean("hideFilterSort", hideFilterSort);
        arguments.putBoolean("hasImpression", hasImpression);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        productApi = new SingleProductApi3(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field falls back to its declared default when the fragment has no arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 从参数中获取 分类的id和name
            this.categoryId = arguments.getString("mCategoryId");
            this.categoryName = arguments.getString("mCategoryName");
            this.storeId = arguments.getString("store_id");
            this.brandId = arguments.getString("brand_id");
            this.keyword = arguments.getString("keyword");
            // The fallback is the current field value, which is still null on first creation.
            this.source = arguments.getString("source", source);
            this.fromHashTag = arguments.getBoolean("from_hash_tag", false);
            this.rip = arguments.getString("rip");
            this.ripValue = arguments.getString("rip_value");
            this.tagType = arguments.getInt("tagType", 0);
            this.eventId = arguments.getInt("eventId", 0);
            this.hideFilterSort = arguments.getBoolean("hideFilterSort");
            this.hasImpression = arguments.getBoolean("hasImpression");
        }

        // tagType 5 always tracks impressions, whatever the arguments say.
        if (!hasImpression) {
            hasImpression = tagType == 5;
        }

        // For "ugc_tag" the filter is built once from the given ids, and because onViewCreated and
        // requestData skip parseFilterParams for this source it stays in force for every request.
        // For example, brandId "12" with no storeId gives one selected brand and no stores.
        if (TextUtils.equals(source, "ugc_tag")) {
            filterParams = new FilterParams();
            if (!TextUtils.isEmpty(brandId)) {
                NamedItem namedItem = new NamedItem();
                namedItem.id = this.brandId;
                this.filterParams.selectedBrands.add(namedItem);
            }

            if (!TextUtils.isEmpty(storeId)) {
                NamedItem namedItem = new NamedItem();
                namedItem.id = this.storeId;
                this.filterParams.selectedStores.add(namedItem);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PtrToRefreshRecycler3Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (tagType) {
            case 0 -> {
                AnalyticsEvent event = new AnalyticsEvent();
                event.contentType = "sp";
                event.platform = "dm";
                event.pageName = "sp-" + categoryName;
                AnalyticsTracker.EventSender.trackView("dm-sp-hot-category", event);
            }

            case 5 -> {
                AnalyticsEvent event = new AnalyticsEvent();
                event.contentType = "sp";
                event.platform = "dm";
                event.pageName = "sp-" + categoryName;
                AnalyticsTracker.EventSender.trackView("dm-sp-chart-category", event);
            }
        }

        // Sends the impressions that were collected while the page was not visible.
        if (hasImpression) {
            flushPendingExposures();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores filterParams from filterStr before the first load; "ugc_tag" keeps the filter
        // built in onCreate.
        if (!TextUtils.equals(source, "ugc_tag")) {
            parseFilterParams();
        }

        try {
            // initPage comes from the base fragment; any exception it throws is logged and the
            // view stays as built.
            this.initPage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        productApi.release();
    }

    @Override
    protected void initLoadingView() {
        this.loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);

        loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_sp_history));
        loadingBar.setEmptyButtonText(getResources().getString(de.com.belvonor.android.R.string.no_data_view_other));

        loadingBar.setEmptyButtonListener(this::openProductHome);
        if (categoryId.equals("Seen")) loadingBar.setEmptyButtonVisibility(View.VISIBLE);
        else if (
                categoryId.equals("myfav")) {
            loadingBar.setEmptyButtonVisibility(View.VISIBLE);
            loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_fav);
            loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_sp_fav));
        }
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Message 2 follows onResponse, once pageItems or pagePribeNexItems holds the new page.
        // Message 3 follows a result from the filter screen.
        switch (msg.what) {
            case 2:
                // The bar stays hidden from initView until the first response arrives, then is
                // shown unless hideFilterSort or one of the list kinds below rules it out.
                filterSortLayout.setVisibility(hideFilterSort ? View.GONE : View.VISIBLE);
                if (categoryId == null ||
                        TextUtils.equals(source, "ugc_tag") ||
                        categoryId.equals("Today") ||
                        categoryId.equals("myfav") ||
                        categoryId.equals("Seen")) {
                    filterSortLayout.setVisibility(View.GONE);
                }

                // totalCount was set by onResponse just before this message was posted.
                totalCountView.setText(String.format(getResources().getString(de.com.belvonor.android.R.string.total_sp_count), totalCount));

                // The branch matches the adapter chosen in initView, so tagType 3 always fills the
                // topic adapter and any other value fills the product adapter.
                if (tagType == 3) handlePribeNexResult();
                else handleSpResult();
                break;
            case 3:
                try {
                    // The summary is redrawn before scrollToTop starts the refresh, so
                    // filterCategoryIds already holds the new selection when requestData runs.
                    updateFilterSummary();
                    scrollToTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void retryLoad() {
        // Shows the spinner at once and reloads from page 1 after 500 ms.
        loadingBar.showLoading();
        loadingBar.postDelayed(this::reload, 500L);
    }

    @Override
    protected void initView() {
        // Wires the filter and sort bar, grid, refresh layout and impression scroll listener, and
        // picks the adapter from tagType; the base fragment calls it once the view exists.
        LayoutFilterSortBinding filterBinding = binding.filterSort;
        totalCountView = filterBinding.tvTotalCount;
        filterSortLayout = filterBinding.layoutFilterSort;
        filterIcon = filterBinding.ivFilter;
        filterText = filterBinding.tvFilter;
        filterLayout = filterBinding.spCategoryFilter;
        filterLayout.setOnClickListener(this);
        sortLayout = binding.filterSort.spCategorySort;
        sortLayout.setOnClickListener(this);

        sortText = binding.filterSort.tvSort;
        recyclerView = binding.refreshContainer.recyclerView;
        refreshLayout = binding.refreshContainer.smartRefreshLayout;

        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(spanCount,
                getResources().getDimensionPixelSize(de.com.belvonor.android.R.dimen.pad10), true);
        gridSpacingItemDecoration.setSpacingEnabled(true);
        // tagType 5 adds an extra offset to the grid spacing.
        if (tagType == 5) {
            gridSpacingItemDecoration.setExtraOffset(getResources().getDimensionPixelOffset(de.com.belvonor.android.R.dimen.pad61));
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);

        // Load-more stays off until handleSpResult or handlePribeNexResult gets the first page;
        // both refresh and load-more go through requestData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every completely visible product counts as seen, pending
                // or not, and the batch is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if ( ! hasImpression) {
                        return;
                    }

                    if (getActivity() != null && AppVariant.isMainPackage(getActivity())) {
                        // GridLayoutManager extends LinearLayoutManager, so the grid set below
                        // passes this check.
                        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                            return;
                        }
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstPosition = Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition() - 0);
                        // The last position is limited to the data size so the loop cannot read
                        // past the adapter's list.
                        int lastPosition = Math.min(layoutManager.findLastCompletelyVisibleItemPosition() - 0, listAdapter.getData().size() - 1);
                        for (int i = firstPosition; i <= lastPosition; i++) {
                            addVisibleExposure(i, listAdapter.getData().get(i));
                        }
                        // Entries that were not promoted in the loop are dropped, so the next
                        // scroll starts a fresh timing window.
                        pendingExposureMap.clear();
                        sendExposures(exposedItems);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pure horizontal or zero moves are ignored; dy 0 is kept for checkVisibleItems
                // after the first page loads.
                if (dy != 0) {
                    trackVisibleItems(recyclerView, dy);
                }
            }
        });

        // Only one adapter exists per instance: listAdapter stays null when tagType is 3, and
        // pribeNexAdapter stays null otherwise.
        if (tagType == 3) {
            pribeNexAdapter = new SubjectPribeNexSpAdapter(activity, pribeNexItems);
            pribeNexAdapter.setTrackerListener(SingleProductListFragment::trackUgcPicDetail);
            recyclerView.setAdapter(pribeNexAdapter);
        } else {
            listAdapter = new SingleProductListAdapter(activity, items);
            listAdapter.setCategoryId(categoryId);
            listAdapter.setDisplayType(SingleProductListAdapter.DISPLAY_PLAIN);
            listAdapter.setTagType(tagType);
            listAdapter.setOnItemClickListener(this::onItemClick);
            listAdapter.setTrackerListener(this::trackItemClick);
            // The adapter receives the aggregate info only if tagInfo was supplied before the view
            // was built.
            if (tagInfo != null) listAdapter.setAggregateInfo(tagInfo.getAggregateInfo());

            recyclerView.setAdapter(listAdapter);
        }

        // Hidden until the first response, when message 2 decides whether to show it.
        filterSortLayout.setVisibility(View.GONE);
        resetFilterText();
        initSortMenu();

        if (!TextUtils.equals(this.source, "ugc_tag")) {
            // Redraws the bar from any filterStr that survived, so a restored selection shows its
            // count.
            updateFilterSummary();
        }
    }

    public void refreshFilters() {
        // Resets sort to the default for the category and reloads from page 1, since autoRefresh
        // fires onRefresh; it does nothing before the view is built.
        try {
            if (refreshLayout != null) {
                initSortMenu();
                refreshLayout.autoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryFilter(List<Category> subCategories, Category dealCategory) {
        // The cast needs the caller to pass an ArrayList, and dealCategory must not be null; a
        // null id makes categoryId "" and then requestData returns without loading.
        this.subCategories = (ArrayList<Category>) subCategories;
        this.dealCategory = dealCategory;
        this.categoryId = this.dealCategory.getId() == null ? "" : this.dealCategory.getId();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTagInfo(FansSpData tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setEmptyActionListener(EmptyActionListener listener) {
        this.emptyActionListener = listener;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Handle the request's response
     */
    @Override
    public void onResponse(Object result, Object tag) {
        // Clears the in-flight flag before any early return, so a late reply to a detached
        // fragment does not block later requests.
        onRequestFinished();
        if (!isAdded() || activity == null) {
            return;
        }

        if (loadingBar != null) loadingBar.hideLoading();

        // handle favorite list response
        if ("extra.fav.sp.list".equals(tag)) {
            if (result instanceof FavoriteListResponse) {
                FavoriteListResponse response = (FavoriteListResponse) result;
                pageItems.clear();
                if (response.getResponseData() != null) {
                    totalCount = String.valueOf(response.getResponseData().getTotal());
                    pageItems.addAll(response.getResponseData().getData());
                } else {
                    totalCount = "0";
                }
            }
        } else {
            // Any other tag must carry a successful ApiResponse2; otherwise the failure view is
            // shown and no message is posted.
            if (!(result instanceof ApiResponse2)) {
                onDataLoaded(0, false);
                return;
            }

            ApiResponse2 apiResponse = (ApiResponse2) result;
            if (!apiResponse.isSuccess()) {
                onDataLoaded(0, false);
                return;
            }

            // A product page also updates abTest and the GuessLike cursor; missing data counts as
            // a total of "0" with an empty page.
            if (result instanceof SpListResponse) {
                SpListResponse response = (SpListResponse) result;
                abTest = response.getAbtest();
                pageItems.clear();
                GuessLikeResult guessLikeResult = response.getData();
                if (guessLikeResult != null && guessLikeResult.getData() != null) {
                    totalCount = String.valueOf(guessLikeResult.getTotal());
                    pageItems.addAll(guessLikeResult.getData());
                    pageContext = guessLikeResult.getPageContext();
                } else {
                    totalCount = "0";
                }
            } else if (result instanceof AggFilterListResponse) {
                AggFilterListResponse response = (AggFilterListResponse) result;
                pagePribeNexItems.clear();
                AggFilterData data = response.getData();
                if (data != null && data.getData() != null) {
                    totalCount = data.getTotal();
                    pagePribeNexItems.addAll(data.getData());
                } else {
                    totalCount = "0";
                }
            }
        }

        // Merging and view updates go through message 2 on the handler instead of happening here.
        handler.sendEmptyMessage(2);
    }

    /**
     * Handle the request's response error
     */
    @Override
    public void onError(Object error, Object tag) {
        // Releases the request flag first, as onResponse does, and stops both refresh and
        // load-more animations.
        onRequestFinished();
        if (!isAdded() || activity == null) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        if (tagType == 3) {
            // Nothing was shown yet, so the failure view replaces the list; when items are already
            // on screen the user gets a network toast and keeps them.
            if (page == 1 && pribeNexItems.isEmpty()) {
                if (filterSortLayout != null) filterSortLayout.setVisibility(View.GONE);
                onDataLoaded(pribeNexItems.size(), false);
            } else {
                ToastUtil.show(EmptyTip.getMessage(EmptyTip.CODE_NETWORK));
            }
        } else {
            if (page == 1 && items.isEmpty()) {
                if (filterSortLayout != null) filterSortLayout.setVisibility(View.GONE);
                onDataLoaded(items.size(), false);
            } else {
                ToastUtil.show(EmptyTip.getMessage(EmptyTip.CODE_NETWORK));
            }
        }

        // handle*Result only advances page after success, so this restores the last confirmed
        // value, for example 3 after pages 1 and 2 merged.
        page = nextPage;
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        // Pull-to-refresh restarts from page 1, and handleSpResult then clears the list before
        // adding the new page.
        this.page = 1;
        this.requestData(0);
    }

    private void onLoadMore(RefreshLayout refreshEvent) {
        // page already points at the next page because the previous merge advanced it.
        this.requestData(0);
    }

    private void parseFilterParams() {
        try {
            // An empty filterStr means no filter; malformed JSON is logged and leaves filterParams
            // as it was.
            if (!TextUtils.isEmpty(filterStr)) {
                filterParams = JSON.parseObject(filterStr, FilterParams.class);
            } else {
                filterParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Make the request for products list, with the filter params when set.
     */
    @Override
    protected void requestData(int otherType) {
        // Lists without a categoryId never load; the isRequesting check keeps a refresh and a
        // load-more from running at once.
        if (TextUtils.isEmpty(categoryId) || productApi == null) return;

        if (isRequesting()) return;

        // Marks the request in flight; onResponse or onError clear the mark, or the catch below
        // does if building the call throws.
        onRequestStart();
        try {
            if (!TextUtils.equals(source, "ugc_tag")) {
                parseFilterParams();
            }

            if (filterParams == null) {
                // Without a filter the endpoint is chosen by categoryId: "new" and "hot" share one
                // list call, while "Seen", "myfav", "spTrending" and "GuessLike" each have their
                // own; any other id is a category or a tag.
                if (this.categoryId.equals("new") || this.categoryId.equals("hot")) {
                    productApi.getSpList(page, sortType, sortOrder, this, "extra.sp.list");
                } else if (this.categoryId.equals("Seen")) {
                    productApi.getViewedList(page, this, "extra.sp.list");
                } else if (this.categoryId.equals("myfav")) {
                    SingleProductAreaClient client = new SingleProductAreaClient(activity);
                    // Favorites use their own client with 20 items per page and reply under
                    // "extra.fav.sp.list".
                    client.getFavoriteList(page, 20, this, "extra.fav.sp.list");
                } else if (this.categoryId.equals("spTrending")) {
                    productApi.getTrendingList(page, 20, this, "extra.sp.list");
                } else if (this.categoryId.equals("GuessLike")) {
                    // This list is paged by the pageContext of the last page, not by page; page 1
                    // starts without one.
                    productApi.getRecommendList(page == 1 ? null : pageContext, null, "recommended-sp", this, "extra.sp.list");
                } else {
                    if (tagType == 0 || tagType == 5) {
                        productApi.getCategoryList(page, this.categoryId, sortType, sortOrder, this, "extra.sp.list");
                    } else {
                        // Decides what categoryId means for a tag list: when it equals the tag id
                        // it adds nothing; otherwise it is sent as a brand id if the tag has
                        // getSpFromTags, or as a class id if it has getDealPrefixTags. For
                        // example, tag id 42 with categoryId "42" sends both empty.
                        String spTagId = String.valueOf(tagInfo.getId());
                        String brandId = "";
                        String spClassId = "";

                        if (!String.valueOf(tagInfo.getId()).equals(this.categoryId)) {
                            if (!TextUtils.isEmpty(tagInfo.getSpFromTags())) {
                                brandId = this.categoryId;
                            } else if (!TextUtils.isEmpty(tagInfo.getDealPrefixTags())) {
                                spClassId = this.categoryId;
                            }
                        }
                        productApi.getTagList(tagType, page, spTagId, brandId, spClassId, sortType, sortOrder, SingleProductListFragment.this, "extra.sp.list");
                    }
                }
            } else {
                // 拼接筛选参数
                StringBuilder storeIdSb = new StringBuilder("");
                // Ids are joined with a trailing comma that is trimmed below; for example, stores
                // "5" and "9" give "5,9,", then "5,9".
                for (NamedItem item : filterParams.selectedStores) {
                    storeIdSb.append(item.id).append(",");
                }
                StringBuilder brandIdSb = new StringBuilder("");
                for (NamedItem item : filterParams.selectedBrands) {
                    brandIdSb.append(item.id).append(",");
                }

                // spFilterDeal is read without a null check, so a parsed filter is expected to
                // carry it.
                DealFilter filterDeal = filterParams.spFilterDeal;
                String minDeal = filterDeal.minDeal;
                String maxDeal = filterDeal.maxDeal;

                String sid = storeIdSb.toString();
                if (sid.length() > 0) {
                    sid = sid.substring(0, sid.length() - 1);
                }

                String bid = brandIdSb.toString();
                if (brandIdSb.length() > 0) {
                    bid = bid.substring(0, bid.length() - 1);
                }

                // With a filter, "new" and "hot" go to the filtered list with the sort and price
                // limits; "Seen" and "myfav" ignore the filter.
                if (this.categoryId.equals("new") || this.categoryId.equals("hot")) {
                    productApi.getFilteredList(
                            page,
                            minDeal,
                            maxDeal,
                            sid,
                            this.filterCategoryIds,
                            bid,
                            this.keyword,
                            filterParams.minPrice,
                            filterParams.maxPrice,
                            sortType,
                            sortOrder,
                            this,
                            "extra.sp.list"
                    );
                } else if (this.categoryId.equals("Seen")) {
                    productApi.getViewedList(page, this, "extra.sp.list");
                } else if (this.categoryId.equals("myfav")) {
                    SingleProductAreaClient client = new SingleProductAreaClient(activity);
                    client.getFavoriteList(page, 20, this, "extra.fav.sp.list");
                } else {
                    if (tagType == 0) {
                        // tagType 0 filters inside the current category unless the filter screen
                        // picked categories; once set, filterCategoryIds keeps the value until
                        // updateFilterSummary rebuilds it.
                        if (TextUtils.isEmpty(this.filterCategoryIds)) {
                            this.filterCategoryIds = this.categoryId;
                        }

                        productApi.getFilteredList(
                                page,
                                minDeal,
                                maxDeal,
                                sid,
                                this.filterCategoryIds,
                                bid,
                                this.keyword,
                                filterParams.minPrice,
                                filterParams.maxPrice,
                                sortType,
                                sortOrder,
                                this,
                                "extra.sp.list"
                        );
                    } else {
                        String spTagId = String.valueOf(tagInfo.getId());
                        String brandId = "";
                        String spClassId = "";

                        // Same mapping of categoryId onto brand or class id as the unfiltered tag
                        // request.
                        if (!String.valueOf(tagInfo.getId()).equals(this.categoryId)) {
                            if (!TextUtils.isEmpty(tagInfo.getSpFromTags())) {
                                brandId = this.categoryId;
                            } else if (!TextUtils.isEmpty(tagInfo.getDealPrefixTags())) {
                                spClassId = this.categoryId;
                            }
                        }

                        productApi.getFilteredTagList(
                                tagType,
                                page,
                                spTagId,
                                brandId,
                                spClassId,
                                minDeal,
                                maxDeal,
                                sid,
                                this.filterCategoryIds,
                                bid,
                                this.keyword,
                                filterParams.minPrice,
                                filterParams.maxPrice,
                                sortType,
                                sortOrder,
                                this,
                                "extra.sp.list"
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the in-flight mark, since no callback will arrive for a call that never went
            // out.
            onRequestFinished();
        }
    }

    private void handleSpResult() {
        // Page 1 replaces the list and turns load-more on; an empty first page marks no more data,
        // otherwise page moves to 2.
        if (page == 1) {
            items.clear();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh(100);
            if (pageItems.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                ++page;
            }

            // For tagType 1 the first product image is posted with eventId so another screen can
            // use it.
            if (tagType == 1 && pageItems.size() > 0 && !TextUtils.isEmpty(pageItems.get(0).imgUrl)) {
                EventBus.getInstance().post(new ImageEventResult(eventId, pageItems.get(0).imgUrl));
            }
            // Waits 500 ms for the grid to lay out, then records the first screen of impressions.
            recyclerView.postDelayed(this::checkVisibleItems, 500);
        } else {
            // Later pages stop load-more when empty and advance page only when something arrived.
            if (pageItems.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                ++page;
            }
        }

        // Records the confirmed page for onError to restore.
        nextPage = page;

        // spTrending 最多显示100条
        if ("spTrending".equals(categoryId)) {
            // Caps the list at 100. For example, 90 shown plus 20 received adds only the first 10
            // and turns load-more off.
            if (items.size() < 100) {
                if (items.size() + pageItems.size() >= 100) {
                    int len = 100 - items.size();
                    items.addAll(pageItems.subList(0, len));
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    items.addAll(pageItems);
                }
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            items.addAll(pageItems);
        }

        // The adapter gets the full accumulated list each time, not just the new page.
        listAdapter.setItems(items);
        onDataLoaded(items.size(), true);
    }

    private void handlePribeNexResult() {
        // Same paging rules as handleSpResult for topic items, without the 100-item cap or the
        // first-screen impressions.
        if (page == 1) {
            pribeNexItems.clear();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishRefresh(100);
            if (pagePribeNexItems.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                ++page;
            }

            // The tagType check always holds here because only tagType 3 reaches this method.
            if (tagType == 3 && pagePribeNexItems.size() > 0 && !TextUtils.isEmpty(pagePribeNexItems.get(0).imgUrl)) {
                EventBus.getInstance().post(new ImageEventResult(eventId, pagePribeNexItems.get(0).imgUrl));
            }
        } else {
            if (pagePribeNexItems.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                ++page;
            }
        }

        nextPage = page;

        pribeNexItems.addAll(pagePribeNexItems);
        pribeNexAdapter.setItems(pribeNexItems);
        onDataLoaded(pribeNexItems.size(), true);
    }

    private void onItemClick(int position, Object data) {
        // Both click paths open the detail screen for the product at that adapter position.
        openSpDetail(position);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Sort and filter taps come from the bar wired in initView; the empty-button case calls
        // the listener when one is set.
        switch (v.getId()) {
            case de.com.belvonor.android.R.id.sp_category_sort:
                showSortDialog();
                break;
            case de.com.belvonor.android.R.id.sp_category_filter:
                openFilterActivity();
                break;

            case de.com.belvonor.android.R.id.loading_empty_btn:
                if (emptyActionListener != null) {
                    emptyActionListener.onEmptyAction(0);
                }

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one used in openFilterActivity; the returned filterStr
        // is applied by message 3.
        if (resultCode == Activity.RESULT_OK && requestCode == 22210) {
            filterStr = data.getStringExtra("filterStr");
            handler.sendEmptyMessage(3);
        }
    }

    private void showSortDialog() {
        // tagType 0 logs a category click and any other type logs an aggregate click before the
        // dialog opens.
        if (tagType == 0) {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-categoryhotsp-sort", "spcategory");
        } else {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click", "click-dm-aggregatesp-sort", "spaggregate");
        }
        filterPopup.show();
    }

    private void initSortMenu() {
        // Puts the sort back to its default, "热门" with type "hot", or "最新" with type "new" for the
        // "new" list, and clears the price arrow.
        sortLayout.setVisibility(View.VISIBLE);
        sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        sortText.setText("热门");
        sortType = "hot";
        sortOrder = "";

        if ("new".equals(categoryId)) {
            sortText.setText("最新");
            sortType = "new";

            // The dialog mode depends on the list kind but is fixed on first creation; later calls
            // only reset the existing dialog.
            if (filterPopup == null) {
                filterPopup = new SortDialog(getActivity(), 2);
                filterPopup.setOnSeclectListener(filterSelectListener);
            }
        } else if ("hot".equals(categoryId)) {
            if (filterPopup == null) {
                filterPopup = new SortDialog(getActivity(), 1);
                filterPopup.setOnSeclectListener(filterSelectListener);
            }
        } else {
            if (tagType == 1) {
                if (filterPopup == null) {
                    filterPopup = new SortDialog(getActivity(), 3);
                    filterPopup.setOnSeclectListener(filterSelectListener);
                }
            } else {
                // Category lists use mode 1 when subcategories were supplied through
                // setCategoryFilter and mode 3 otherwise.
                if (subCategories != null) {
                    if (filterPopup == null) {
                        filterPopup = new SortDialog(getActivity(), 1);
                        filterPopup.setOnSeclectListener(filterSelectListener);
                    }
                } else {
                    if (filterPopup == null) {
                        filterPopup = new SortDialog(getActivity(), 3);
                        filterPopup.setOnSeclectListener(filterSelectListener);
                    }
                }
            }
        }

        if (filterPopup != null) filterPopup.reset();
        // Keeps the adapter in step with the reset sort type.
        if (listAdapter != null) listAdapter.setSortType(sortType);
    }

    private final SortDialog.SortSelectListener filterSelectListener = new SortDialog.SortSelectListener() {

        @Override
        public void onSelect(String label) {
            sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            sortOrder = "";
            sortType = "";

            // The three "hot" labels all map to "hot"; an unknown label leaves sortType empty but
            // is still shown.
            switch (label) {
                case "推荐":
                case "最热":
                case "热门":
                    sortType = "hot";
                    break;

                case "最新":
                    sortType = "new";
                    break;

                // Both price labels show "价格" and differ only in sortOrder and the arrow icon.
                case "价格升序":
                    label = "价格";
                    sortType = "price";
                    sortOrder = "asc";
                    sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, de.com.belvonor.android.R.drawable.ic_money_a, 0);
                    break;

                case "价格降序":
                    label = "价格";
                    sortType = "price";
                    sortOrder = "desc";
                    sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, de.com.belvonor.android.R.drawable.ic_money_b, 0);
                    break;

                default:
                    break;
            }

            sortText.setText(label);
            if (listAdapter != null) {
                listAdapter.setSortType(sortType);
            }
            // autoRefresh runs onRefresh, so the list reloads from page 1 with the new sort.
            scrollToTop();
        }
    };

    private void updateFilterBar() {
        // Clears the selection, so the next request without the "ugc_tag" source goes unfiltered.
        filterStr = "";
        if (filterSortLayout != null) {
            resetFilterText();
            // These list kinds and the "ugc_tag" source never show the bar; the others show it
            // only when it is hidden and hideFilterSort allows it.
            if (categoryId.equals("Today") || categoryId.equals("Seen") || categoryId.equals("myfav") || TextUtils.equals(this.source, "ugc_tag")) {
                filterSortLayout.setVisibility(View.GONE);
            } else if (filterSortLayout.getVisibility() != View.VISIBLE) {
                filterSortLayout.setVisibility(hideFilterSort ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void openFilterActivity() {
        // Logs a category click for tagType 0 and an aggregate click otherwise, mirroring
        // showSortDialog.
        if (tagType == 0) {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click",
                    "click-dm-categoryhotsp-filter",
                    "spcategory");
        } else {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click",
                    "click-dm-aggregatesp-filter",
                    "spaggregate");
        }

        Intent intent = new Intent(activity, SPFilterConditionsActivity.class);
        intent.putExtra("spTagIds", categoryId);
        // Category lists pass their categories, "new" and "hot" the subcategory list and the
        // others the deal category; tag lists pass filter type 1 and the tag info.
        if (tagType == 0) {
            if (categoryId.equals("new") || categoryId.equals("hot")) {
                intent.putExtra("mSubCategories", subCategories);
            } else {
                intent.putExtra("mDealCategory", dealCategory);
            }
        } else {
            intent.putExtra("filterType", 1);
            intent.putExtra("prefixTags", tagInfo);
        }

        // The current selection goes along so the filter screen opens with it; the result comes
        // back in onActivityResult.
        intent.putExtra("filterStr", filterStr);
        startActivityForResult(intent, 22210);
    }


    private void updateFilterSummary() {
        // Shows the bar, then hides it again for list kinds that never filter.
        if (hideFilterSort) {
            filterSortLayout.setVisibility(View.GONE);
        } else {
            filterSortLayout.setVisibility(View.VISIBLE);
        }

        if (categoryId == null ||
                TextUtils.equals(this.source, "ugc_tag") ||
                categoryId.equals("Today") ||
                categoryId.equals("myfav") ||
                categoryId.equals("Seen")) {
            filterSortLayout.setVisibility(View.GONE);
            return;
        }

        // update filter summary UI
        try {
            // Rebuilds the label count from filterStr; an empty filterStr resets the bar and
            // clears the selection through updateFilterBar.
            if (!TextUtils.isEmpty(filterStr)) {
                FilterParams filterParams = JSON.parseObject(filterStr, FilterParams.class);
                StringBuilder filterSB = new StringBuilder();
                int i = 0;
                String tempMinPrice = filterParams.minPrice;
                String tempMaxPrice = filterParams.maxPrice;

                // Price limits count as one selection. For example, min "10" and max "50" give
                // "$10-$50", min "10" alone gives "$10以上", and max "50" alone gives "$50以内".
                if (!TextUtils.isEmpty(tempMinPrice) && !TextUtils.isEmpty(tempMaxPrice)) {
                    // Prices must parse as integers; any other text throws, the catch below logs
                    // it, and the bar keeps its earlier text.
                    if (Integer.parseInt(tempMinPrice) > 0 && Integer.parseInt(tempMaxPrice) > 0) {
                        i++;
                        filterSB.append("$").append(tempMinPrice).append("-").append("$").append(tempMaxPrice).append(", ");
                    }
                } else if (!TextUtils.isEmpty(tempMinPrice) && TextUtils.isEmpty(tempMaxPrice)) {
                    if (Integer.parseInt(tempMinPrice) > 0) {
                        i++;
                        filterSB.append("$").append(tempMinPrice).append("以上, ");
                    }
                } else if (TextUtils.isEmpty(tempMinPrice) && !TextUtils.isEmpty(tempMaxPrice)) {
                    if (Integer.parseInt(tempMaxPrice) > 0) {
                        i++;
                        filterSB.append("$").append(tempMaxPrice).append("以内, ");
                    }
                }

                // A non-empty deal label counts as one selection.
                if (!TextUtils.isEmpty(filterParams.spFilterDeal.dealStr)) {
                    i++;
                    filterSB.append(filterParams.spFilterDeal.dealStr).append(", ");
                }

                StringBuilder sb = new StringBuilder();
                // Reset before rebuilding so removing every category also clears the request
                // filter. For example, categories 3 and 7 give "3,7".
                filterCategoryIds = "";
                if (filterParams.selectedCategories != null && filterParams.selectedCategories.size() > 0) {
                    for (Category category : filterParams.selectedCategories) {
                        i++;
                        filterSB.append(category.getName()).append(", ");
                        sb.append(category.getId()).append(",");
                        filterCategoryIds = sb.toString();
                        filterCategoryIds = filterCategoryIds.substring(0, filterCategoryIds.length() - 1);
                    }
                }
                // Each selected store and brand adds one to the count and its name to the text.
                if (filterParams.selectedStores != null && filterParams.selectedStores.size() > 0) {
                    for (NamedItem item : filterParams.selectedStores) {
                        i++;
                        filterSB.append(item.name).append(", ");
                    }
                }

                if (filterParams.selectedBrands != null && filterParams.selectedBrands.size() > 0) {
                    for (NamedItem item : filterParams.selectedBrands) {
                        i++;
                        filterSB.append(item.name).append(", ");
                    }
                }

                String summary = "";
                // Drops the final ", " separator from the joined text.
                if (filterSB.length() > 2) {
                    summary = filterSB.substring(0, filterSB.length() - 2);
                }

                // The bar shows only the count in the form "已选(n)", for example "已选(3)" for a
                // price range and two brands.
                filterText.setText("已选(" + i + ")");

                filterIcon.setImageResource(de.com.belvonor.android.R.drawable.ic_filtrate_ed);
            } else {
                updateFilterBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetFilterText() {
        // Default bar text and icon, used when no filter is active.
        filterText.setText("筛选");
        filterIcon.setImageResource(de.com.belvonor.android.R.drawable.ic_filtrate);
    }

    @Override
    public void reload() {
        // Restarts paging from 1 and fetches; handleSpResult then replaces the list instead of
        // appending.
        super.reload();
        this.page = 1;
        this.requestData(0);
    }

    /**
     * Only the product list is checked. pribeNexItems is not.
     */
    public void reloadIfEmpty() {
        // Scrolls up and clears the filter before reloading, so the retry runs with default
        // filters.
        if (items.isEmpty()) {
            if (recyclerView != null) recyclerView.scrollToPosition(0);

            updateFilterBar();
            this.reload();
        }
    }

    public void scrollToTop() {
        // autoRefresh fires onRefresh, so this both scrolls to the top and reloads page 1.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public interface EmptyActionListener {
        /**
         * Callers receive 0 when the empty view's button is tapped.
         */
        void onEmptyAction(int typeOfAction);
    }

    private void openProductHome(View v) {
        // Opens the product home page through the app's scheme router.
        Scheme scheme = new Scheme();
        scheme.scheme = "exampleapp://product/home";

        Navigator.openScheme(getContext(), scheme);
    }

    private void openSpDetail(int index) {
        // The index is a position in items, which is the list the adapter shows.
        ProductDetail2 sp = items.get(index);
        if (sp == null) return;

        // Defaults fill in missing rip values, and "Top榜" is replaced by a fixed key both here and
        // for the category value.
        String tempRip = TextUtils.isEmpty(rip) ? "spcategoryhotsp" : rip;
        String tempRipValue = !TextUtils.isEmpty(this.ripValue) ? this.ripValue : "spflow";

        Bundle bundle = new Bundle();
        bundle.putString("aggInfo", tagInfo.getAggregateInfo());
        // tagType 5 and 0 add page and category context; other types send only the rip values, the
        // position and abTest.
        if (tagType == 5) {
            bundle.putString("fromPage", "chart_home|sp");
            bundle.putString("fromObj", "sp_click");
            bundle.putString("dealId", sp.dealId);
            bundle.putString("category_value", TextUtils.equals(this.categoryName, "Top榜") ? "spcategoryhotsp" : this.categoryName);
        } else if (tagType == 0) {
            bundle.putString("fromPage", "spcategoryhotsp");
            bundle.putString("category_value", this.categoryName);
        }
        bundle.putString("rip", tempRip);
        bundle.putString("rip_value", TextUtils.equals(tempRipValue, "Top榜") ? "spcategoryhotsp" : tempRipValue);
        // The position is 1-based, so the first item sends "1".
        bundle.putString("rip_position", String.valueOf(index + 1));
        if (abTest != null) {
            bundle.putSerializable("abtest", abTest);
        }

        Navigator.toSpDetail(activity, sp.spId, bundle);
    }

    private static void trackUgcPicDetail(int position) {
        // Topic item clicks are logged the same way whatever the list.
        AnalyticsTracker.EventSender.trackClick("dm-sp-click",
                "click-dm-aggregatesp-ugcpic-spdetail", "spcategory");
    }

    private void trackItemClick(int index) {
        // Hashtag lists log a purchase event when AppSwitch is enabled and skip the regular click
        // event in every case.
        if (fromHashTag) {
            ProductDetail2 prod = items.get(index);
            if (AppSwitch.isEnabled()) {
                AnalyticsEvent event = new AnalyticsEvent();
                event.contentType = "sp";
                event.platform = "dm";
                if (prod != null) {
                    // Uses the Chinese title when present, otherwise the English one, for an item
                    // name such as "id-title".
                    String title = !TextUtils.isEmpty(prod.titleCn) ? prod.titleCn : prod.titleEn;
                    event.itemName = String.format("%s-%s", prod.id, title);
                    event.storeName = prod.storeName;
                }

                AnalyticsTracker.EventSender.trackEvent("dm-ugcpic-buy", "buy-dm-ugchashtagdetail-product",
                        AnalyticsParams.forPage("ugchashtagdetail"), event);
            }

            return;
        }

        // Category and chart lists log a category click; other tag lists log an aggregate click.
        if (tagType == 0 || tagType == 5) {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click",
                    "click-dm-categoryhotsp-spdetail",
                    "spcategory");
        } else {
            AnalyticsTracker.EventSender.trackClick("dm-sp-click",
                    "click-dm-aggregatesp-spdetail",
                    "spaggregate");
        }
    }

    private void checkVisibleItems() {
        // dy 0 makes trackVisibleItems treat this as the first screen.
        trackVisibleItems(recyclerView, 0);
    }

    private void trackVisibleItems(RecyclerView recyclerView, int dy) {
        // Tracks impressions from the positions reported by the layout manager; it runs only when
        // hasImpression is set and in the main app package.
        if ( ! hasImpression) return;

        if (getActivity() != null && AppVariant.isMainPackage(getActivity())) {
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int tempFirstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition() - 0;
            int tempLastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition() - 0;
            int tempFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 0;
            int tempLastVisiblePosition = layoutManager.findLastVisibleItemPosition() - 0;

            // A negative result means no item is completely visible yet, so nothing is tracked.
            if (tempLastCompletelyVisiblePosition < 0) {
                return;
            }

            // First screen: every product from 0 to the last completely visible one counts at
            // once, with no 1000 ms wait.
            if (dy == 0) {
                firstCompletelyVisiblePosition = 0;
                lastCompletelyVisiblePosition = Math.min(tempLastCompletelyVisiblePosition, listAdapter.getData().size() - 1);
                for (int i = firstCompletelyVisiblePosition; i <= lastCompletelyVisiblePosition; ++i) {
                    ExposureRecord item = buildExposure(i + 1, listAdapter.getData().get(i));
                    // pageVisible comes from the base fragment; while it is false, impressions
                    // wait in pendingExposures until onResume or a scroll flushes them.
                    if (pageVisible) {
                        exposedItems.add(item);
                        exposedIds.add(item.getId());
                    } else {
                        if (!pendingExposureIds.contains(item.getId())) {
                            pendingExposureIds.add(item.getId());
                            pendingExposures.add(item);
                        }
                    }
                }
                sendExposures(exposedItems);
            } else if (dy > 0) {
                // Any scroll first sends impressions that were waiting while the page was hidden.
                flushPendingExposures();
                if (lastCompletelyVisiblePosition != tempLastCompletelyVisiblePosition) {
                    // scroll down: add the last completely visible item into pending exposures
                    lastCompletelyVisiblePosition = tempLastCompletelyVisiblePosition;
                    if (tempLastCompletelyVisiblePosition < listAdapter.getData().size()) {
                        // With two columns a new bottom row holds two items, so the last position
                        // and the one before it are both marked.
                        prepareExposure(lastCompletelyVisiblePosition - 1);
                        prepareExposure(lastCompletelyVisiblePosition);
                    }
                }

                if (firstVisiblePosition != tempFirstVisiblePosition) {
                    // scroll down: remove the top visible item from pending exposures
                    firstVisiblePosition = tempFirstVisiblePosition;
                    if (tempFirstVisiblePosition >= 0 && tempFirstVisiblePosition < listAdapter.getData().size()) {
                        // The row that left the top is removed in pairs, and removeExposure
                        // promotes items that stayed at least 1000 ms.
                        removeExposure(firstVisiblePosition);
                        removeExposure(firstVisiblePosition + 1);
                    }
                }
            } else {
                flushPendingExposures();
                // Scrolling up mirrors scrolling down: the new top row is marked and the row
                // leaving the bottom is removed.
                if (firstCompletelyVisiblePosition != tempFirstCompletelyVisiblePosition) {
                    // scroll up: add the first completely visible item into pending exposures
                    firstCompletelyVisiblePosition = tempFirstCompletelyVisiblePosition;
                    if (tempFirstCompletelyVisiblePosition >= 0 && tempFirstCompletelyVisiblePosition < listAdapter.getData().size()) {
                        prepareExposure(firstCompletelyVisiblePosition);
                        prepareExposure(firstCompletelyVisiblePosition + 1);
                    }
                }

                if (lastVisiblePosition != tempLastVisiblePosition) {
                    // scroll up: remove the last visible item from pending exposures
                    lastVisiblePosition = tempLastVisiblePosition;
                    if (tempLastVisiblePosition >= 0 && tempLastVisiblePosition < listAdapter.getData().size()) {
                        removeExposure(lastVisiblePosition - 1);
                        removeExposure(lastVisiblePosition);
                    }
                }
            }
        }
    }

    private void flushPendingExposures() {
        // sendExposures empties pendingExposures after posting; pendingExposureIds is not cleared
        // here.
        if (pendingExposures.size() > 0) {
            for (ExposureRecord item : pendingExposures) {
                exposedIds.add(item.getId());
            }

            sendExposures(pendingExposures);
        }
    }

    private ExposureRecord buildExposure(int position, ProductDetail2 ar) {
        // Builds one impression with a 1-based position; tagType 5 marks chart clicks and other
        // types mark feed items, with "Top榜" replaced by a fixed key.
        String fromValue = this.categoryName;
        int tempType = tagType;
        String fromObj = "sp_click";
        String fromPage;
        if (tempType == 5) {
            fromValue = TextUtils.equals(fromValue, "Top榜") ? "spcategoryhotsp" : fromValue;
            fromPage = "chart_home|sp";
        } else {
            fromObj = "feed_list";
            fromPage = "spcategoryhotsp";
        }

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("position_type", "v");
        extra.put("dealId", ar.dealId);
        if (abTest != null) extra.put("abtest", abTest);

        ExposureRecord exposureRecord = new ExposureRecord(ar.spId, "sp", fromValue, "", "", position, String.valueOf(position), false, fromPage, "", "", fromObj);
        // The creation time is what removeExposure measures the 1000 ms display against.
        exposureRecord.setCreateTime(System.currentTimeMillis());
        exposureRecord.setExtra(extra);
        return exposureRecord;
    }

    private void prepareExposure(int visiblePos) {
        // Out-of-range positions are ignored, so callers can pass a neighbour position without
        // checking it.
        if (visiblePos < 0 || visiblePos >= listAdapter.getData().size()) {
            return;
        }
        // 先把这些曝光item放到pendingExposureMap里，如果在1秒内跳走就不添加到曝光列表里
        ProductDetail2 ar = listAdapter.getData().get(visiblePos);
        if (ar == null) {
            return;
        }
        ExposureRecord exposureRecord = buildExposure(visiblePos + 1, ar);
        // A later call for the same item replaces the entry and restarts its timer.
        pendingExposureMap.put(exposureRecord.getId(), exposureRecord);
    }

    private void removeExposure(int visiblePos) {
        // Same range guard as prepareExposure.
        if (visiblePos < 0 || visiblePos >= listAdapter.getData().size()) {
            return;
        }

        ProductDetail2 ar = listAdapter.getData().get(visiblePos);
        if (ar == null) {
            return;
        }
        // The key is the item's spId, which is the id buildExposure passes to ExposureRecord.
        String id = ar.spId;
        long currTime = System.currentTimeMillis();
        ExposureRecord exposureRecord = pendingExposureMap.get(id);
        if (exposureRecord != null) {
            // Only items shown for at least 1000 ms are counted; for example, an entry created
            // 1200 ms ago is added and one created 400 ms ago is dropped.
            if ((currTime - exposureRecord.getCreateTime()) >= 1000) {
                exposedItems.add(exposureRecord);
            }
            pendingExposureMap.remove(id);
        }

        // Removing the id lets the item be counted again if it scrolls back into view.
        exposedIds.remove(id);
    }

    private void addVisibleExposure(int visiblePos, ProductDetail2 ar) {
        if (ar == null) {
            return;
        }

        // Used when scrolling stops: a pending entry is promoted with its original time, otherwise
        // a new record is used; either way an id already in exposedIds is not added again.
        ExposureRecord exposureRecord = buildExposure(visiblePos + 1, ar);
        String id = exposureRecord.getId();
        ExposureRecord temp = pendingExposureMap.get(id);
        if (temp == null) {
            if (!exposedIds.contains(id)) {
                exposedItems.add(exposureRecord);
                exposedIds.add(id);
            }
        } else {
            // 已曝光过的item，就不要再重复添加了
            if (!exposedIds.contains(id)) {
                exposedItems.add(temp);
                exposedIds.add(id);
            }
            pendingExposureMap.remove(id);
        }
    }

    private void sendExposures(List<ExposureRecord> exposures) {
        // A null or empty batch posts nothing.
        if (exposures == null || exposures.size() == 0) {
            return;
        }

        EventBus.getInstance().post(new AdStatsEvent(exposures));
        // Empties the caller's list after posting, so exposedItems and pendingExposures are reset
        // by this call.
        exposures.clear();
    }
}
