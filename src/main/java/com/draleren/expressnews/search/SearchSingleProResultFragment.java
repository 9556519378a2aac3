/*
 * Runs the single-product tab of a search screen. Before a search it shows one stacked list of
 * search history, ranking tabs and keyword suggestions; after a search it shows a paged two-column
 * product grid with sort and deal-only filters. Requests go out through productSearchApi or
 * searchDataLoader with this fragment as the callback, and onResponse routes each reply by its
 * request tag, posting handler messages 1 and 3 so onHandleMessage updates the grid. An empty
 * result switches to noResultMode, which loads keyword corrections and pages a hot-product list
 * instead. Scroll listeners build exposure records for product cards and post them in batches on
 * the event bus.
 */
package com.draleren.expressnews.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import searchkit.SearchCallback;
import searchkit.SearchResultHost;
import searchkit.SearchResultPair;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SpListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import de.com.belvonor.android.R;
import com.belvonor.android.databinding.FragmentSearchSingleProBinding;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.search.model.SuggestionModel;
import com.draleren.expressnews.kotlin.utils.LogUtils;
import com.draleren.expressnews.search.adapter.SearchNoResultErrorCorrectionAdapter;
import com.draleren.expressnews.search.adapter.SearchSpRankAdapter;
import com.draleren.expressnews.search.adapter.SearchSuggestionAdapter;
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter;
import com.draleren.expressnews.singleproduct.adapter.SingleProductListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.analytics.AnalyticsLogger;
import app.feed.HeaderItem;
import app.feed.Scheme;
import app.product.DealFilter;
import app.product.FilterParams;
import app.product.GuessLikeResult;
import app.product.ProductDetail2;
import app.route.Navigator;
import app.util.AppVariant;
import util.ScrollUtil;
import app.util.DensityUtil;
import app.qqlogin.AdTrackInfo;

import charts.ChartTabAdapter;

import loader.SearchDataLoader;
import event.EmptyEvent;
import response.SearchResultResponse;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;
import bus.EventBus;

import events.AdStatsEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import common.ItemPair;

import config.AppConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class SearchSingleProResultFragment extends BaseSimpleFragment implements SearchResultHost {

    /**
     * Set in onCreateView and nulled in onDestroyView, so view lookups through it are only valid
     * between those two calls.
     */
    private FragmentSearchSingleProBinding binding;
    /**
     * Captured in onAttach; it is the context for the sub-adapters, history storage, analytics
     * logging and navigation.
     */
    private Activity hostActivity;

    /**
     * Hosts the history, ranking and suggestion sub-adapters through one VirtualLayoutManager; its
     * visibility is always toggled opposite to resultPlaceholder.
     */
    RecyclerView suggestionListView;
    private ChartTabAdapter chartTabAdapter;
    private TagCloudViewSubAdapter historyTagAdapter;
    private SearchSpRankAdapter rankAdapter;
    View resultPlaceholder;
    private SearchSuggestionAdapter suggestionAdapter;

    LinearLayout noResultLayout;
    RecyclerView errorCorrectionList;
    /**
     * Created once with the fragment so initViews can attach it, and applyErrorCorrection refills
     * it whenever a correction reply arrives.
     */
    private final SearchNoResultErrorCorrectionAdapter errorCorrectionAdapter = new SearchNoResultErrorCorrectionAdapter();

    SmartRefreshLayout refreshLayout;
    private SingleProductListAdapter productAdapter;
    RecyclerView productRecyclerView;

    RelativeLayout filterBar;
    TextView headerButton;
    RadioGroup sortRadioGroup;
    RadioButton defaultSortRadio;
    RadioButton latestSortRadio;
    RadioButton priceSortRadio;
    LinearLayout dealSwitchContainer;
    Switch dealSwitch;

    /**
     * Built in onAttach, so any request made before attach would find it null.
     */
    private SingleProductApi3 productSearchApi;
    /**
     * Null means no filter selection; requestProducts then sends empty strings for every filter
     * field.
     */
    private FilterParams filterParams;

    /**
     * Both request tags get a fresh timestamp suffix per request, so onResponse only accepts the
     * reply whose tag equals the latest one and ignores replies to older requests.
     */
    private String hotRequestTag = "PRO_HOT";
    private String productRequestTag = "PRO";

    /**
     * Text the suggestions were requested for, sent as "original" in the analytics params of a
     * suggestion click.
     */
    private String originalKeyword;
    private String searchKeyword;
    /**
     * Replaced by each read from AppStartupHelper and also passed to the suggestion request.
     */
    private ArrayList<String> historyKeywords = new ArrayList<>();
    /**
     * Ranking lists filled by applyResults: topProducts feeds rank type 0, trendingProducts rank
     * type 1.
     */
    private ArrayList<ProductDetail2> trendingProducts = new ArrayList<>();
    private ArrayList<ProductDetail2> topProducts = new ArrayList<>();
    /**
     * Maps a visible ranking tab position to its rank type (0 top, 1 trending), rebuilt by
     * refreshRankTabs; with only trending data it holds {0 -> 1}.
     */
    private final SparseIntArray rankTypeIndex = new SparseIntArray();
    private final ArrayList<SuggestionModel> suggestions = new ArrayList<>();
    /**
     * Latest page from onResponse; the reply's own list may replace it, and onHotLoaded or
     * onProductsLoadedUi appends it to the shown list.
     */
    private ArrayList<ProductDetail2> fetchedProducts = new ArrayList<>();
    /**
     * Accumulated search result pages bound to productAdapter; cleared on each page-1 result.
     */
    private final ArrayList<ProductDetail2> productList = new ArrayList<>();
    /**
     * Accumulated hot-product pages shown while noResultMode is on.
     */
    private final ArrayList<ProductDetail2> hotProductList = new ArrayList<>();

    /**
     * Reset to true on each page-1 result and sent in the product click tracking info, so only the
     * first product opened after a new result is flagged.
     */
    private boolean firstClick = true;
    /**
     * Set false when a suggestion or history tag starts a search; no code here sets it back to
     * true.
     */
    public boolean suggestEnabled = true;
    /**
     * Analytics source handed to performSearch by searchWithFilter; set to the associate or
     * history source by the matching click handlers.
     */
    private String trackingSource;
    /**
     * Empty for hot and new sorting, "asc" or "desc" when sorting by price.
     */
    private String sortDirection = "";
    private String sortType = "hot";
    private DealOnlyListener filterListener;
    /**
     * Next page to request; only grows when a full page of 20 arrives, and page-1 requests reset
     * it.
     */
    private int pageIndex = 1;
    /**
     * Copy of pageIndex after a successful search page, restored by onFailure.
     */
    private int lastPage = 1;
    private boolean dealOnly = false;
    /**
     * True while the grid shows hot products after an empty search; it decides which request
     * load-more sends and which tracking labels a product click uses.
     */
    private boolean noResultMode = false;
    /**
     * Analytics params for the next searchWithFilter call: replaced by a suggestion click, cleared
     * by a history click.
     */
    private HashMap<String, Object> extraParams = new HashMap<>();
    /**
     * Set when a radio check changes; the price radio's click listener runs after its check-change
     * callback and uses this to swallow that same tap, so the first price tap only selects
     * ascending.
     */
    private boolean sortRefreshPending = false;
    /**
     * While true, the next switch to the hot radio is ignored, which lets resetSortUi check it
     * without tracking or refreshing.
     */
    private boolean initialSortSkip = true;

    SearchResultResponse lastSuggestionResponse = null;
    private final SearchDataLoader searchDataLoader = new SearchDataLoader();
    /**
     * Fallback link from the last product reply; while it is empty openAmazonFallback navigates
     * nowhere.
     */
    private String noDataUrl = "";

    /**
     * Non-null only when the host activity implements SearchCallback; otherwise suggestion,
     * history and correction clicks start no search.
     */
    public SearchCallback searchCallback;

    /**
     * Stored in every exposure record: "hottopicsp" while the hot list is shown, empty for search
     * results.
     */
    private String listPageSource = "";

    /**
     * Subtracted from layout positions to get data indexes; nothing in this class changes it from
     * 0.
     */
    private int headerOffset = 0;
    /**
     * Edge positions remembered between onScrolled calls, so checkVisibleItems only handles an
     * edge when it moved.
     */
    private int firstCompleteIndex;
    private int lastCompleteIndex;
    private int lastVisibleIndex;
    private int firstVisibleIndex;
    /**
     * Records gathered on the initial pass while the fragment is not visible to the user; posted
     * on the next scroll, with visibleExposureIds preventing duplicates.
     */
    private final List<ExposureRecord> visibleExposures = new ArrayList<>();
    private final List<String> visibleExposureIds = new ArrayList<>();
    /**
     * Batch posted by flushExposures, which then clears it.
     */
    private final List<ExposureRecord> pendingExposures = new ArrayList<>();
    /**
     * Records for items that became fully visible during a scroll, keyed by spId; their creation
     * time lets removeExposure test a one-second dwell.
     */
    private final HashMap<String, ExposureRecord> exposureCache = new HashMap<>();
    /**
     * Ids already queued, so trackExposure does not queue an item twice; removeExposure drops an
     * id when the item leaves, allowing it to count again.
     */
    private final List<String> exposedIds = new ArrayList<>();

    /**
     * Holds the ranking-list subscriptions and is cleared in onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept as a field so resetDealSwitch can detach and reattach the same listener instance.
     */
    private final CompoundButton.OnCheckedChangeListener dealSwitchListener =
            (buttonView, isChecked) -> onDealSwitchChanged(buttonView, isChecked);

    /**
     * Resets the price arrow first, so leaving price sort shows the neutral icon; the price branch
     * sets ascending and records no click event here.
     */
    private void onSortChanged(RadioGroup group, int checkedId) {
        priceSortRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.svg_ic_price_normal, 0);
        if (checkedId == R.id.radio_sort_type_hot) {
            // Consumes the skip flag once, leaving sort state and list untouched.
            if (initialSortSkip) {
                initialSortSkip = false;
                return;
            }
            trackClick("click-dm-searchresult-sort", "spsearchresult");
            sortDirection = "";
            sortType = "hot";
            sortRefreshPending = true;
        } else if (checkedId == R.id.radio_sort_type_latest) {
            trackClick("click-dm-searchresult-sort", "spsearchresult");
            sortDirection = "";
            sortType = "new";
            sortRefreshPending = true;
        } else if (checkedId == R.id.radio_sort_type_price) {
            priceSortRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.svg_ic_price_up, 0);
            sortType = "price";
            sortDirection = "asc";
            sortRefreshPending = true;
        }
        // Every branch except the skipped hot one reaches here and reloads page 1 through the
        // refresh layout.
        productAdapter.setSortType(sortType);
        scrollToTopAndRefresh();
    }

    /**
     * Repeated taps on the already checked price radio flip the direction: asc becomes desc and
     * desc becomes asc, each reloading from the top. Trace: first tap sets asc and the pending
     * flag, and this handler clears the flag and returns; second tap changes no check, so asc
     * turns into desc.
     */
    private void onPriceSortClick(View v) {
        if (sortRefreshPending) {
            sortRefreshPending = false;
            return;
        }
        trackClick("click-dm-searchresult-sort", "spsearchresult");
        if (TextUtils.equals(sortDirection, "asc")) {
            priceSortRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.svg_ic_price_down, 0);
            sortType = "price";
            sortDirection = "desc";
            productAdapter.setSortType("price");
            scrollToTopAndRefresh();
        } else if (TextUtils.equals(sortDirection, "desc")) {
            priceSortRadio.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.svg_ic_price_up, 0);
            sortType = "price";
            sortDirection = "asc";
            productAdapter.setSortType("price");
            scrollToTopAndRefresh();
        }
    }

    /**
     * Toggling the switch fires dealSwitchListener, which leads to onDealSwitchChanged and a
     * reload.
     */
    private void onDealSwitchClick(View v) {
        dealSwitch.setChecked(!dealSwitch.isChecked());
        AnalyticsTracker.EventSender.sendClickEvent(
                "dm-search-click", "click-dm-search-sp-dealswitch", "spsearchresult");
    }

    /**
     * Taps past the end of the list are ignored; otherwise the chosen keyword is searched through
     * the host with analytics params stored in extraParams, which searchWithFilter later passes to
     * performSearch.
     */
    private void onSuggestionClick(int position, Object item) {
        if (position >= suggestions.size()) {
            return;
        }
        suggestEnabled = false;
        SuggestionModel suggestion = suggestions.get(position);
        String keyword = suggestion.getKeyword();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        String type = suggestion.getType();
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        int subPosition;
        if ("history".equals(type)) {
            subPosition = position;
        } else {
            // Position among non-history suggestions: skip the leading history entries
            int historyCount = 0;
            Iterator<SuggestionModel> it = suggestions.iterator();
            while (it.hasNext() && "history".equals(it.next().getType())) {
                historyCount++;
            }
            // Example: for [history, history, kw, kw], tapping position 3 counts 2 leading history
            // entries, so sub_position is 2 and position is 4 after the +1 below.
            subPosition = position - historyCount;
        }
        paramMap.put("sub_position", subPosition + 1);
        paramMap.put("position", position + 1);
        paramMap.put("original", originalKeyword);
        // Marks the next search as coming from a suggestion; onHistoryTagClick sets the history
        // source instead.
        trackingSource = AnalyticsLogger.ASSOCIATE;
        extraParams = paramMap;
        if (searchCallback != null) {
            searchCallback.search(keyword, true);
            searchCallback.selectTab(0);
        }
    }

    /**
     * The explicit scroll only runs for a VirtualLayoutManager; scrollToTopAndRefresh below
     * scrolls the list to the top either way.
     */
    private void onDealSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (productRecyclerView != null &&
                productRecyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
            ((VirtualLayoutManager) productRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(0, 0);
        }
        // requestProducts reads this flag, and the listener lets the owner of the fragment follow
        // the change.
        dealOnly = isChecked;
        if (filterListener != null) {
            filterListener.onDealOnlyChanged(isChecked);
        }
        scrollToTopAndRefresh();
    }

    /**
     * Used when the ranking list flag is off: the hot reply fills only the top list, and a failed
     * reply leaves both lists empty.
     */
    private void onProductsLoaded(SpListResponse response) throws Throwable {
        ArrayList<ProductDetail2> items = null;
        if (response.isSuccess() && response.getData() != null) {
            items = response.getData().getData();
        }
        applyResults(new SearchResultPair<>(items, null));
    }

    private void onErrorCorrectionItemClick(
            BaseQuickAdapter adapter, View view, int position) {
        // View types come from applyErrorCorrection; only 10101 rows carry a SuggestionModel to
        // search.
        switch (adapter.getItemViewType(position)) {
            // corrected keyword suggestion
            case 10101 -> {
                // Safe to cast because applyErrorCorrection wraps each SuggestionModel in an
                // ItemPair typed 10101.
                ItemPair item = (ItemPair) errorCorrectionAdapter.getData().get(position);
                SuggestionModel model = (SuggestionModel) item.getSecond();
                if (searchCallback != null) {
                    searchCallback.search(model.getKeyword(), false);
                    searchCallback.selectTab(0);
                }
                AnalyticsEvent event = new AnalyticsEvent();
                event.app = "dm";
                event.page = "search";
                event.contentType = "sp";
                AnalyticsTracker.EventSender.sendEvent(
                        "dm-search-click",
                        "click-dm-search-result-recommend",
                        AnalyticsParams.forPage("searchresult"),
                        event);
            }
            // footer and empty entries open the fallback link
            case 10102, 10103, 10104 -> openAmazonFallback();
            default -> {
            }
        }
    }

    /**
     * Empty or null batches post nothing; otherwise the batch is posted as one AdStatsEvent and
     * the caller's list is cleared for the next batch.
     */
    private void flushExposures(List<ExposureRecord> records) {
        if (records == null || records.size() == 0) {
            return;
        }
        EventBus.getInstance().post(new AdStatsEvent(records));
        records.clear();
    }

    /**
     * Either side becomes null when its reply failed or had no data, so one ranking can still show
     * when the other fails.
     */
    private SearchResultPair<ProductDetail2> combineResults(
            @NonNull SpListResponse hotResponse,
            @NonNull SpListResponse freshResponse) {
        ArrayList<ProductDetail2> topItems = null;
        ArrayList<ProductDetail2> trendingItems = null;
        if (hotResponse.isSuccess() && hotResponse.getData() != null) {
            topItems = hotResponse.getData().getData();
        }
        if (freshResponse.isSuccess() && freshResponse.getData() != null) {
            trendingItems = freshResponse.getData().getData();
        }
        return new SearchResultPair<>(topItems, trendingItems);
    }

    /**
     * The listener is set before the fragment is returned, so deal switch changes can reach it
     * from the first toggle.
     */
    public static Fragment newInstance(DealOnlyListener listener) {
        SearchSingleProResultFragment fragment = new SearchSingleProResultFragment();
        fragment.setFilterListener(listener);
        return fragment;
    }

    /**
     * Both lists are cleared before refilling, so null results, or a null side, leave that ranking
     * empty and its tab is dropped by refreshRankTabs.
     */
    private void applyResults(SearchResultPair<ProductDetail2> results) {
        topProducts.clear();
        trendingProducts.clear();
        if (results != null) {
            if (results.getFirst() != null) {
                topProducts.addAll(results.getFirst());
            }
            if (results.getSecond() != null) {
                trendingProducts.addAll(results.getSecond());
            }
        }
        refreshRankTabs();
    }

    /**
     * The listener is removed around setChecked(false) so resetting the switch does not call
     * onDealSwitchChanged and start a second reload.
     */
    private void resetDealSwitch() {
        if (dealSwitch != null) {
            dealSwitch.setOnCheckedChangeListener(null);
            dealSwitch.setChecked(false);
            dealOnly = false;
            dealSwitch.setOnCheckedChangeListener(dealSwitchListener);
        }
    }

    /**
     * Runs when an item scrolls out. A record cached on entry is queued only if it stayed at least
     * 1000 ms: cached at t and removed at t+1500 is queued, at t+400 it is dropped. Dropping the
     * id from exposedIds lets the item count again when it returns.
     */
    private void removeExposure(int index) {
        if (index < 0 || index >= productAdapter.getData().size()) {
            return;
        }
        ProductDetail2 item = productAdapter.getData().get(index);
        if (item == null) {
            return;
        }
        String id = item.spId;
        long now = System.currentTimeMillis();
        ExposureRecord cached = exposureCache.get(id);
        if (cached != null) {
            // Only count items that stayed on screen for at least a second
            if (now - cached.getCreateTime() >= 1000) {
                pendingExposures.add(cached);
            }
            exposureCache.remove(id);
        }
        exposedIds.remove(id);
    }

    /**
     * Runs for each fully visible item when scrolling stops. Without a cached record it queues a
     * fresh one unless the id was already queued; with one it queues the cached record, which
     * keeps its earlier time, and removes it from the cache.
     */
    private void trackExposure(int index, ProductDetail2 item) {
        if (item == null) {
            return;
        }
        ExposureRecord record = buildExposure(index + 1, item);
        String id = record.getId();
        ExposureRecord cached = exposureCache.get(id);
        if (cached == null) {
            if (!exposedIds.contains(id)) {
                record.setCreateTime(System.currentTimeMillis());
                pendingExposures.add(record);
                exposedIds.add(id);
            }
        } else {
            if (!exposedIds.contains(id)) {
                pendingExposures.add(cached);
                exposedIds.add(id);
            }
            exposureCache.remove(id);
        }
    }

    /**
     * Sends page pageIndex with the current sort, keyword and deal flag; with filterParams the id
     * lists are sent as comma-joined strings via trimBrackets. Any exception is printed and no
     * request goes out.
     */
    private void requestProducts() {
        // Cleared first so later load-more calls page the search results rather than the hot list.
        noResultMode = false;
        try {
            productRequestTag = "PRO" + System.currentTimeMillis();
            if (filterParams == null) {
                productSearchApi.searchProducts(pageIndex, "", "", "",
                        "", "", "",
                        "", sortType, sortDirection, searchKeyword, dealOnly, this, productRequestTag);
            } else {
                String categories = trimBrackets(
                        filterParams.mSelectedSPCIds.toString());
                String sids = trimBrackets(
                        filterParams.mSelectedSpSIds.toString());
                String brands = trimBrackets(
                        filterParams.mSelectedSpBIds.toString());
                DealFilter filterDeal = filterParams.spFilterDeal;
                productSearchApi.searchProducts(pageIndex,
                        filterDeal.minDeal,
                        filterDeal.maxDeal,
                        sids,
                        categories,
                        brands,
                        filterParams.minPrice,
                        filterParams.maxPrice,
                        sortType, sortDirection, searchKeyword, dealOnly, this, productRequestTag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void requestInitialData() {
        // With the flag on, both rankings are requested together; onErrorReturnItem turns a failed
        // stream into a failed response with code -1, so zip still emits and combineResults treats
        // that side as empty.
        if (AppConfig.rankListEnabled) {
            SpListResponse fallback = new SpListResponse();
            fallback.setCode(-1);
            fallback.setSuccess(false);
            Observable<SpListResponse> hotObs =
                    productSearchApi.getHotProducts(1, "hot", null).onErrorReturnItem(fallback);
            Observable<SpListResponse> freshObs =
                    productSearchApi.getTrendingProducts(1, 20).onErrorReturnItem(fallback);
            // The delay-error flag lets zip pair up both values before reporting an error that
            // gets past the fallbacks; results are applied on the main thread.
            Disposable disposable = Observable.zip(
                    hotObs, freshObs,
                    (a, b) -> combineResults(a, b), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            results -> applyResults(results),
                            err -> onCombinedError(err));
            disposables.add(disposable);
        } else {
            // With the flag off only the hot ranking is loaded, and any error clears both
            // rankings.
            Disposable disposable = productSearchApi.getHotProducts(1, "hot", null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onProductsLoaded(response),
                            err -> onHotRequestError(err));
            disposables.add(disposable);
        }
    }

    /**
     * Pages the hot list with the shared pageIndex; the reply is matched in onResponse by
     * hotRequestTag.
     */
    private void requestHotProducts() {
        hotRequestTag = "PRO_HOT" + System.currentTimeMillis();
        productSearchApi.requestHotProducts(pageIndex, "hot", sortDirection, this, hotRequestTag);
    }

    // Exposure tracking for product items entering or leaving the viewport while scrolling
    private void checkVisibleItems(RecyclerView recyclerView, int dy) {
        // Exposure tracking only runs in the main app package. dy 0 is the first pass after a
        // page-1 result; positive dy handles items entering at the bottom and leaving at the top,
        // negative dy the reverse, two positions at a time to match the two grid columns.
        if (getActivity() == null || !AppVariant.isMainPackage(getActivity())) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition() - headerOffset;
        int lastCompletelyVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition() - headerOffset;
        int firstVisibleItemPosition =
                layoutManager.findFirstVisibleItemPosition() - headerOffset;
        int lastVisibleItemPosition =
                layoutManager.findLastVisibleItemPosition() - headerOffset;
        // Nothing is fully visible, or only header rows are, so there is nothing to record.
        if (lastCompletelyVisibleItemPosition < 0) {
            return;
        }
        if (dy == 0) {
            firstCompleteIndex = 0;
            // Clamped to the data size; with 3 items and layout position 5 fully visible, indexes
            // 0 to 2 are recorded.
            lastCompleteIndex = Math.min(lastCompletelyVisibleItemPosition,
                    productAdapter.getData().size() - 1);
            for (int i = firstCompleteIndex; i <= lastCompleteIndex; i++) {
                ExposureRecord record = buildExposure(
                        i + 1, productAdapter.getData().get(i));
                record.setCreateTime(System.currentTimeMillis());
                // Visible fragments queue at once; hidden ones park the records in
                // visibleExposures until the next scroll flushes them.
                if (isVisibleToUser) {
                    pendingExposures.add(record);
                    exposedIds.add(record.getId());
                } else if (!visibleExposureIds.contains(record.getId())) {
                    visibleExposureIds.add(record.getId());
                    visibleExposures.add(record);
                }
            }
            flushExposures(pendingExposures);
        } else if (dy > 0) {
            flushVisibleExposures();
            // A new last fully visible position means a row entered at the bottom, so that index
            // and the one before it are cached with their entry time.
            if (lastCompleteIndex != lastCompletelyVisibleItemPosition) {
                lastCompleteIndex = lastCompletelyVisibleItemPosition;
                if (lastCompleteIndex < productAdapter.getData().size()) {
                    cacheExposure(lastCompleteIndex - 1);
                    cacheExposure(lastCompleteIndex);
                }
            }
            // A changed first visible position means the top row scrolled away, so that index and
            // its neighbour are checked for dwell time and released.
            if (firstVisibleIndex != firstVisibleItemPosition) {
                firstVisibleIndex = firstVisibleItemPosition;
                if (firstVisibleIndex >= 0
                        && firstVisibleIndex < productAdapter.getData().size()) {
                    removeExposure(firstVisibleIndex);
                    removeExposure(firstVisibleIndex + 1);
                }
            }
        } else {
            flushVisibleExposures();
            // Scrolling up mirrors the downward case: the new top row is cached and the row at the
            // bottom edge is released.
            if (firstCompleteIndex != firstCompletelyVisibleItemPosition) {
                firstCompleteIndex = firstCompletelyVisibleItemPosition;
                if (firstCompleteIndex >= 0
                        && firstCompleteIndex < productAdapter.getData().size()) {
                    cacheExposure(firstCompleteIndex);
                    cacheExposure(firstCompleteIndex + 1);
                }
            }
            if (lastVisibleIndex != lastVisibleItemPosition) {
                lastVisibleIndex = lastVisibleItemPosition;
                if (lastVisibleIndex >= 0
                        && lastVisibleIndex < productAdapter.getData().size()) {
                    removeExposure(lastVisibleIndex - 1);
                    removeExposure(lastVisibleIndex);
                }
            }
        }
    }

    /**
     * Each search goes to the analytics logger with its source event and params; the reply tag is
     * "SEARCH.EVENT.LOG".
     */
    private void logSearchEvent(String event, HashMap<String, Object> params) {
        new AnalyticsLogger(hostActivity).log(
                "de.search_analysis", "sp_search_event", "ProductsearchSpList", event, null, params, this,
                "SEARCH.EVENT.LOG");
    }

    /**
     * Posts exposures parked by a hidden dy 0 pass and resets their duplicate check.
     */
    private void flushVisibleExposures() {
        if (visibleExposures.size() > 0) {
            flushExposures(visibleExposures);
            visibleExposureIds.clear();
        }
    }

    /**
     * Shows the result area in a loading state and empties the grid before a new search; does
     * nothing when the views have not been bound.
     */
    private void resetResultViews() {
        if (suggestionListView == null) {
            return;
        }
        suggestionListView.setVisibility(View.GONE);
        suggestions.clear();
        suggestionAdapter.notifyDataSetChanged();
        resultPlaceholder.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.GONE);
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        productList.clear();
        productAdapter.notifyDataSetChanged();
    }

    /**
     * The flag stays true while the hot radio is checked so onSortChanged swallows that check; if
     * hot is already checked no callback fires and the flag is simply reset.
     */
    private void resetSortUi() {
        initialSortSkip = true;
        sortType = "hot";
        sortDirection = "";
        defaultSortRadio.setChecked(true);
        initialSortSkip = false;
    }

    /**
     * True shows history and rankings with the chart tabs only when a ranking has data; false
     * shows only suggestions.
     */
    private void switchTabs(boolean showHistory) {
        historyTagAdapter.setVisible(showHistory, true);
        rankAdapter.setVisible(showHistory, true);
        chartTabAdapter.setTabsVisible(showHistory && rankTypeIndex.size() > 0);
        suggestionAdapter.setVisible(!showHistory, true);
    }

    /**
     * A non-null filter bar means the views are bound, so the radio buttons can be reset.
     */
    private void resetFilterBar() {
        if (filterBar != null) {
            resetSortUi();
        }
    }

    /**
     * Appends a hot page and decides paging the same way as search results: page 1 with 20 items
     * moves pageIndex to 2 and keeps load-more open, while page 1 with 12 items marks no more
     * data.
     */
    private void onHotLoaded() {
        listPageSource = "hottopicsp";
        if (pageIndex == 1) {
            hotProductList.clear();
            refreshLayout.finishRefresh(100);
            // Fewer than 20 items is treated as the last page.
            if (fetchedProducts.isEmpty() || fetchedProducts.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                pageIndex++;
            }
            ScrollUtil.scrollToPosition(productRecyclerView, 0);
        } else if (!fetchedProducts.isEmpty() && fetchedProducts.size() >= 20) {
            refreshLayout.finishLoadMore(100, true, false);
            pageIndex++;
        } else {
            refreshLayout.finishLoadMore(100, true, true);
        }
        hotProductList.addAll(fetchedProducts);
        productAdapter.setSortType("hot");
        productAdapter.setItemStyle(SingleProductListAdapter.DISPLAY_PLAIN);
        productAdapter.setProducts(hotProductList);
        showLoadResult(hotProductList.size(), true);
    }

    /**
     * Shows a search page. On page 1 it clears the old list, re-arms first-click tracking and
     * load-more, and scrolls to the top; later pages are appended after the same 20-item page
     * rule.
     */
    private void onProductsLoadedUi() {
        listPageSource = "";
        suggestionListView.setVisibility(View.GONE);
        resultPlaceholder.setVisibility(View.VISIBLE);
        productRecyclerView.setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.VISIBLE);
        filterBar.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
        if (pageIndex == 1) {
            firstClick = true;
            refreshLayout.setEnableLoadMore(true);
            productList.clear();
            refreshLayout.finishRefresh(100);
            if (fetchedProducts.isEmpty() || fetchedProducts.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                pageIndex++;
            }
            ScrollUtil.scrollToPosition(productRecyclerView, 0);
            // The delay gives the grid time to lay out before the dy 0 exposure pass reads visible
            // positions.
            productRecyclerView.postDelayed(() -> checkVisibleItemsOnIdle(), 500);
        } else if (!fetchedProducts.isEmpty() && fetchedProducts.size() >= 20) {
            refreshLayout.finishLoadMore(100, true, false);
            pageIndex++;
        } else {
            refreshLayout.finishLoadMore(100, true, true);
        }
        // Saved after the increment, so onFailure restores the page that should be requested next.
        lastPage = pageIndex;
        productList.addAll(fetchedProducts);
        productAdapter.setProducts(productList);
        // An empty list switches to noResultMode: the correction list is blanked, corrections and
        // hot page 1 are requested, and later load-more pages the hot list.
        if (productList.isEmpty()) {
            AnalyticsTracker.EventSender.sendPageEvent("dm-sp-searchresult-none");
            noResultLayout.setVisibility(View.VISIBLE);
            errorCorrectionAdapter.setNewData(null);
            productRecyclerView.setVisibility(View.VISIBLE);
            noResultMode = true;
            pageIndex = 1;
            requestErrorCorrection();
            requestHotProducts();
        } else {
            noResultLayout.setVisibility(View.GONE);
            AnalyticsTracker.EventSender.sendPageEvent("dm-sp-searchresult");
        }
    }

    /**
     * Shows the suggestion rows loaded in onResponse in place of the result area and hides history
     * and rankings.
     */
    private void showSuggestions() {
        if (suggestionListView == null) {
            return;
        }
        trackClick("click-dm-searchrecommend-inputmatch", "spsearchrecommend");
        suggestionListView.setVisibility(View.VISIBLE);
        resultPlaceholder.setVisibility(View.GONE);
        suggestionAdapter.setData(suggestions);
        switchTabs(false);
    }

    /**
     * Tabs are added only for non-empty rankings, so positions stay consecutive: top empty and
     * trending filled gives one tab mapped {0 -> 1}. With no tabs, get(0) returns the default 0
     * and the empty top list is bound with the tabs hidden.
     */
    private void refreshRankTabs() {
        if (chartTabAdapter == null) {
            return;
        }
        rankTypeIndex.clear();
        List<String> tabTitles = new ArrayList<>();
        int position = 0;
        if (!topProducts.isEmpty()) {
            rankTypeIndex.put(position++, 0);
            tabTitles.add("好货Top榜");
        }
        if (!trendingProducts.isEmpty()) {
            rankTypeIndex.put(position++, 1);
            tabTitles.add("好货飙升榜");
        }
        chartTabAdapter.setTitles(tabTitles);
        if (!rankAdapter.isHidden()) {
            rankAdapter.setData(rankTypeIndex.get(0) == 0 ? topProducts : trendingProducts);
            chartTabAdapter.setTabsVisible(!tabTitles.isEmpty());
        }
    }

    /**
     * The index is the 1-based grid position used as both the numeric and string position of the
     * record.
     */
    private ExposureRecord buildExposure(int index, ProductDetail2 item) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("position_type", "v");
        ExposureRecord record = new ExposureRecord(item.spId, "sp", "sp", "",
                listPageSource, "", index, String.valueOf(index), false, "search_list", "", "", "feed_list",
                params);
        record.setCreateTime(System.currentTimeMillis());
        return record;
    }

    /**
     * Builds the correction list as a 10105 header, one 10101 row per suggestion and one closing
     * row, 10103 after an even count and 10102 after an odd one; 3 suggestions give 5 rows. Null,
     * failed or empty replies give only a 10104 row.
     */
    private void applyErrorCorrection(SearchResultResponse response) {
        List<ItemPair<Integer, ?>> items = new ArrayList<>();
        if (response != null && response.isSuccess() &&
                response.getData() != null && !response.getData().isEmpty()) {
            List<SuggestionModel> suggestionsList = response.getData();
            items.add(new ItemPair<>(10105,
                    new ItemPair<>(101, "")));
            for (SuggestionModel model : suggestionsList) {
                items.add(new ItemPair<>(10101, model));
            }
            ItemPair adItem;
            if (suggestionsList.size() % 2 == 0) {
                adItem = new ItemPair<>(10103, "");
            } else {
                adItem = new ItemPair<>(10102, "");
            }
            items.add(adItem);
        } else {
            items.add(new ItemPair<>(10104, "单品"));
        }
        errorCorrectionAdapter.setNewData(items);
    }

    /**
     * The history tag cloud starts collapsible with a header whose button callback goes to
     * onHistoryTitleClick and whose tags go to onHistoryTagClick.
     */
    private void addHistoryAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper deco = new SingleLayoutHelper();
        historyTagAdapter = new TagCloudViewSubAdapter(hostActivity, deco);
        historyTagAdapter.setShowHeader(true);
        historyTagAdapter.setStyle(0);
        historyTagAdapter.setCollapsible(true);
        HeaderItem title = new HeaderItem();
        title.resId = R.drawable.icon_history_small;
        title.text = getString(R.string.search_history);
        historyTagAdapter.setTitle(title);
        historyTagAdapter.setTitleButtonListener(
                (position, item) -> onHistoryTitleClick(position, item));
        historyTagAdapter.setOnItemClickListener(
                (position, item) -> onHistoryTagClick(position, item));
        adapters.add(historyTagAdapter);
    }

    /**
     * Adds the chart tab row followed by the ranking list, which starts bound to topProducts; it
     * uses productRecyclerView's context, so the product views must be bound first.
     */
    private void addRankAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        chartTabAdapter = new ChartTabAdapter(
                productRecyclerView.getContext(), suggestionListView);
        chartTabAdapter.setOnItemClickListener(
                (position, item) -> onRankTabClick(position, item));
        adapters.add(chartTabAdapter.createAdapter(313));
        MarginLayoutHelper spacing = new LinearLayoutHelper(0);
        int dp15 = DensityUtil.dp2px(15.0F);
        // 15 dp left, right and bottom margins with no top margin.
        spacing.setMargin(dp15, 0, dp15, dp15);
        rankAdapter = new SearchSpRankAdapter(
                productRecyclerView.getContext(), spacing);
        rankAdapter.setData(topProducts);
        rankAdapter.setOnItemClickListener(
                (position, item) -> onRankItemClick(position, item));
        rankAdapter.setOnMoreClickListener(
                (position, item) -> onRankMoreClick(position, item));
        adapters.add(rankAdapter);
    }

    /**
     * Sets up the two-column product grid, pull-to-refresh and the sort and deal controls.
     * Load-more starts disabled and is turned on by the first page-1 search result.
     */
    private void setupProductList() {
        Context ctx = hostActivity;
        GridSpacingItemDecoration decoration =
                new GridSpacingItemDecoration(
                        2,
                        getResources().getDimensionPixelSize(R.dimen.pad10),
                        true);
        decoration.setHeaderEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(e -> onPullRefresh(e));
        refreshLayout.setOnLoadMoreListener(e -> onPullLoadMore(e));
        productAdapter = new SingleProductListAdapter(ctx, productList);
        productAdapter.setOnItemClickListener(productItemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(ctx, 2);
        productRecyclerView.addItemDecoration(decoration);
        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.setAdapter(productAdapter);
        // Exposure tracking: each scroll step updates the entry cache, and stopping the scroll
        // commits exposures for fully visible items.
        productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    @NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only an idle list in the main package is processed.
                if (newState != RecyclerView.SCROLL_STATE_IDLE
                        || getActivity() == null
                        || !AppVariant.isMainPackage(getActivity())) {
                    return;
                }
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager lm =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = Math.max(0,
                        lm.findFirstCompletelyVisibleItemPosition() - headerOffset);
                int last = Math.min(
                        lm.findLastCompletelyVisibleItemPosition() - headerOffset,
                        productAdapter.getData().size() - 1);
                for (int i = first; i <= last; i++) {
                    trackExposure(i, productAdapter.getData().get(i));
                }
                // Cached records not taken by the idle pass are discarded, so dwell timing
                // restarts with the next scroll.
                exposureCache.clear();
                flushExposures(pendingExposures);
            }

            @Override
            public void onScrolled(
                    @NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero-distance calls are skipped; the dy 0 pass only comes from
                // checkVisibleItemsOnIdle.
                if (dy != 0) {
                    checkVisibleItems(recyclerView, dy);
                }
            }
        });
        headerButton.setOnClickListener(v -> onLinkClick(v));
        sortRadioGroup.setOnCheckedChangeListener(
                (group, checkedId) -> onSortChanged(group, checkedId));
        priceSortRadio.setOnClickListener(v -> onPriceSortClick(v));
        dealSwitch.setOnCheckedChangeListener(dealSwitchListener);
        dealSwitchContainer.setOnClickListener(v -> onDealSwitchClick(v));
        // Runs after the radio listener is attached so the skip flag swallows the default check.
        resetSortUi();
    }

    private void addSuggestionAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        suggestionAdapter = new SearchSuggestionAdapter(hostActivity, config);
        suggestionAdapter.setOnItemClickListener(
                (position, item) -> onSuggestionClick(position, item));
        adapters.add(suggestionAdapter);
    }

    /**
     * Out-of-range indexes and null items are ignored; a record cached again for the same id
     * replaces the older one and its time.
     */
    private void cacheExposure(int index) {
        if (index < 0 || index >= productAdapter.getData().size()) {
            return;
        }
        ProductDetail2 item = productAdapter.getData().get(index);
        if (item == null) {
            return;
        }
        ExposureRecord record = buildExposure(index + 1, item);
        exposureCache.put(record.getId(), record);
    }

    /**
     * The clicked header view decides the action: the clear button wipes stored and shown history
     * and collapses to 3 lines, the expand button shows all lines.
     */
    private void onHistoryTitleClick(int position, Object item) {
        if (!(item instanceof View)) {
            return;
        }
        View v = (View) item;
        int id = v.getId();
        if (id == R.id.btn_clear_submit) {
            historyKeywords.clear();
            AppStartupHelper.clearHistory(getContext(), 0);
            historyTagAdapter.setData(historyKeywords);
            historyTagAdapter.setMaxLines(3);
            historyTagAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_expansion) {
            historyTagAdapter.setMaxLines(-1);
            showHistoryPanel();
        }
    }

    /**
     * Non-string items are ignored; a tag click starts a host search with the history source and
     * no extra params.
     */
    private void onHistoryTagClick(int position, Object item) {
        if (!(item instanceof String)) {
            return;
        }
        suggestEnabled = false;
        trackClick("click-dm-searchrecommend-searchhistory", "spsearchrecommend");
        trackingSource = AnalyticsLogger.HISTORY;
        extraParams.clear();
        String keyword = item.toString();
        if (searchCallback != null) {
            searchCallback.search(keyword, true);
            searchCallback.selectTab(0);
        }
    }

    /**
     * Keeps the loading state for 1500 ms before reloading page 1.
     */
    private void onRetry() {
        loadingBar.showLoading();
        loadingBar.postDelayed(() ->
                        reloadFromStart(),
                1500);
    }

    /**
     * The more button is only enabled for the trending ranking, and the tapped tab's ranking is
     * bound and tracked with its own label.
     */
    private void onRankTabClick(int position, Object item) {
        if (rankTypeIndex.size() == 0) {
            return;
        }
        int rankType = rankTypeIndex.get(position);
        rankAdapter.setMoreEnabled(rankType != 0);
        rankAdapter.setData(rankType == 0 ? topProducts : trendingProducts);
        rankAdapter.notifyDataSetChanged();
        AnalyticsEvent event = new AnalyticsEvent();
        event.app = "dm";
        event.page = "search";
        event.contentType = "sp";
        String label = rankType == 0
                ? "click-dm-search-sp-chart-sp"
                : "click-dm-search-sp-chart-sptrend";
        AnalyticsTracker.EventSender.sendEvent(
                "dm-search-click", label, AnalyticsParams.forPage("search"), event);
    }

    private void onRankItemClick(int position, Object item) {
        ProductDetail2 product = (ProductDetail2) item;
        Navigator.openProductDetail(hostActivity, product.spId, null);
    }

    /**
     * Opens the full list for the selected tab's ranking; does nothing when no ranking tabs exist.
     */
    private void onRankMoreClick(int position, Object item) {
        Scheme scheme = new Scheme();
        int currentTab = chartTabAdapter.getSelectedPosition();
        if (rankTypeIndex.size() == 0) {
            return;
        }
        int rankType = rankTypeIndex.get(currentTab);
        scheme.scheme = rankType == 0
                ? "belvonor://product/hot"
                : "belvonor://product/trending";
        AnalyticsEvent event = new AnalyticsEvent();
        event.app = "dm";
        event.page = "search";
        event.contentType = "sp";
        String label = rankType == 0
                ? "click-dm-search-sp-chart-sp-more"
                : "click-dm-search-sp-chart-sptrend-more";
        AnalyticsTracker.EventSender.sendEvent(
                "dm-search-click", label, AnalyticsParams.forPage("search"), event);
        Navigator.openScheme(hostActivity, scheme);
    }

    /**
     * Pull-to-refresh always restarts the search results at page 1.
     */
    private void onPullRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        requestProducts();
    }

    /**
     * Load-more sends the next page of whichever list is currently shown.
     */
    private void onPullLoadMore(RefreshLayout refreshLayout) {
        if (noResultMode) {
            requestHotProducts();
        } else {
            requestProducts();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        pageIndex = 1;
        requestProducts();
    }

    /**
     * Skips while detached or before initViews has created the history adapter.
     */
    @Override
    public void refreshHistory() {
        if (hostActivity == null || !isAdded()) {
            return;
        }
        if (historyTagAdapter == null) {
            return;
        }
        historyKeywords = AppStartupHelper.getHistory(hostActivity, 0);
        historyTagAdapter.setData(historyKeywords);
        historyTagAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(
                getResources().getString(R.string.no_data_tip_subject_list_history));
        loadingBar.setRetryButtonListener(() -> onRetry());
    }

    /**
     * The reply comes back to onResponse tagged "KEYWORDS" and replaces the suggestion rows.
     */
    public void requestSuggestions(String keyword) {
        originalKeyword = keyword;
        suggestionAdapter.setKeyword(keyword);
        searchDataLoader.requestSuggestions(
                keyword, historyKeywords, 1,
                "KEYWORDS", this);
    }

    /**
     * Message 1 follows a product reply and message 3 a hot-list reply, both posted by onResponse
     * with fetchedProducts already set.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1 -> {
                if (loadingBar != null) {
                    loadingBar.hideLoading();
                }
                onProductsLoadedUi();
            }
            case 3 -> onHotLoaded();
        }
    }

    /**
     * Rereads stored history each time, so newly saved searches appear.
     */
    public void showHistoryPanel() {
        if (suggestionListView == null) {
            return;
        }
        suggestionListView.setVisibility(View.VISIBLE);
        resultPlaceholder.setVisibility(View.GONE);
        historyKeywords = AppStartupHelper.getHistory(hostActivity, 0);
        historyTagAdapter.setData(historyKeywords);
        switchTabs(true);
    }

    /**
     * autoRefresh ends in onPullRefresh, which resets pageIndex to 1; nothing happens before the
     * views are bound.
     */
    public void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            productRecyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Adds the keyword to the given params before logging, saves non-empty keywords to history and
     * loads page 1. Sort and deal settings are reset only when the keyword differs from the last
     * one, so refining a filter keeps them.
     */
    public void performSearch(
            String keyword, String source, HashMap<String, Object> params) {
        params.put("keyword", keyword);
        logSearchEvent(source, params);
        if (!TextUtils.isEmpty(keyword)) {
            AppStartupHelper.saveHistory(keyword, hostActivity, 0);
        }
        pageIndex = 1;
        resetResultViews();
        if (!TextUtils.equals(searchKeyword, keyword)) {
            resetFilterBar();
            resetDealSwitch();
        }
        searchKeyword = keyword;
        if (filterParams != null) {
            headerButton.setSelected(true);
        } else {
            headerButton.setSelected(false);
        }
        trackClick("SKU-Search-Results", "spsearchresult");
        requestProducts();
    }

    /**
     * Sends the analytics source and params stored by the last suggestion or history click.
     */
    public void searchWithFilter(String keyword, FilterParams params) {
        filterParams = params;
        performSearch(keyword, trackingSource, extraParams);
    }

    /**
     * Uses the caller's source with fresh empty params instead of the stored ones.
     */
    public void searchWithFilterAndSource(
            String keyword, FilterParams params, String source) {
        filterParams = params;
        performSearch(keyword, source, new HashMap<>());
    }

    /**
     * Tracked on every call, while navigation only happens when the last product reply supplied a
     * fallback link.
     */
    public void openAmazonFallback() {
        LogUtils.log("open to amazon: 单品TAB~~~");
        trackClick("click-dm-searchresult-none-amazon", "spsearchresult-none");
        if (!TextUtils.isEmpty(noDataUrl)) {
            Navigator.openUrl(noDataUrl, getActivity());
        }
    }

    /**
     * Binds views and builds both lists. The product grid is set up before the ranking request,
     * the sub-adapters are attached once all three exist, and the history panel is shown last
     * because it needs historyTagAdapter.
     */
    @Override
    protected void initViews() {
        suggestionListView = binding.recyclerViewSuggestion;
        resultPlaceholder = binding.resultContainer;
        noResultLayout = binding.layoutNoResult;
        refreshLayout = binding.refreshLayout;
        productRecyclerView = binding.recyclerViewProducts;
        filterBar = binding.layoutFilterSort.filterBar;
        headerButton = binding.layoutFilterSort.btnFilter;
        sortRadioGroup = binding.layoutFilterSort.radioGroupSort;
        defaultSortRadio = binding.layoutFilterSort.radioSortTypeHot;
        latestSortRadio = binding.layoutFilterSort.radioSortTypeLatest;
        priceSortRadio = binding.layoutFilterSort.radioSortTypePrice;
        dealSwitchContainer = binding.layoutFilterSort.dealSwitchLayout;
        dealSwitch = binding.layoutFilterSort.dealSwitch;
        errorCorrectionList = binding.recyclerViewCorrection;
        errorCorrectionList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        errorCorrectionList.setAdapter(errorCorrectionAdapter);
        errorCorrectionAdapter.setOnItemClickListener(
                (adapter, view, pos) -> onErrorCorrectionItemClick(adapter, view, pos));
        // Full-width rows get no spacing; the left column gets 15 dp outside and 6 dp inside, the
        // right column the reverse. Rows after the first get 8 dp on top: positions 1 and 2 give
        // (p-1)/2 = 0, position 3 gives 1.
        errorCorrectionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams lp =
                        (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                if (spanSize == spanCount) {
                    return;
                }
                int spanIndex = lp.getSpanIndex();
                if (spanIndex == 0) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(6.0F);
                } else if (spanIndex == spanCount - 1) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(6.0F);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);
                }
                if ((lp.getBindingAdapterPosition() - 1) / spanCount > 0) {
                    outRect.top = com.blankj.utilcode.util.SizeUtils.dp2px(8.0F);
                }
            }
        });
        suggestionListView.setVisibility(View.VISIBLE);
        VirtualLayoutManager vLm = new VirtualLayoutManager(hostActivity);
        suggestionListView.setLayoutManager(vLm);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(vLm, false, getClass().getSimpleName());
        suggestionListView.setAdapter(delegateAdapter);
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addHistoryAdapter(adapters);
        addRankAdapter(adapters);
        addSuggestionAdapter(adapters);
        setupProductList();
        requestInitialData();
        delegateAdapter.setAdapters(adapters);
        showHistoryPanel();
    }

    /**
     * Opens the product detail with tracking extras; labels depend on noResultMode, and only the
     * first click after a page-1 result carries firstClick true.
     */
    BaseSubAdapter.OnItemClickListener productItemClickListener = new BaseSubAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int index, Object item) {
            List<ProductDetail2> items = productAdapter.getData();
            if (items == null || items.size() == 0) {
                ToastUtil.show("数据出错!");
                return;
            }
            ProductDetail2 product = items.get(index);
            String from = noResultMode ? "spsearchresult-none" : "spsearchresult";
            if (noResultMode) {
                trackClick("click-dm-searchresult-none-hotsp", "spsearchresult-none");
            } else {
                trackClick("click-dm-searchresult-spdetail", "spsearchresult");
            }
            Bundle bundle = new Bundle();
            bundle.putString("fromPage", "spsearchresult");
            bundle.putString("rip", from);
            bundle.putString("rip_value", "spflow");
            bundle.putString("rip_position", String.valueOf(index + 1));
            AdTrackInfo trackInfo = new AdTrackInfo();
            trackInfo.setKeyword(searchKeyword);
            trackInfo.setIndex(index);
            trackInfo.setFirstClick(firstClick);
            bundle.putSerializable("datastr", trackInfo);
            if (firstClick) {
                firstClick = false;
            }
            Navigator.openProductDetail(hostActivity, product.spId, bundle);
        }
    };

    /**
     * Routes each reply by tag, ignoring replies once the views are gone. Product and hot replies
     * set fetchedProducts and hand off to onHandleMessage; keyword and correction replies update
     * their lists directly.
     */
    @Override
    public void onResponse(Object status, Object tag) {
        dismissProgress();
        if (productRecyclerView == null) {
            return;
        }
        if ("KEYWORDS".equals(tag)
                && status instanceof SearchResultResponse) {
            lastSuggestionResponse = (SearchResultResponse) status;
            suggestions.clear();
            if (lastSuggestionResponse.isSuccess() &&
                    lastSuggestionResponse.getData() != null) {
                // The raw cast copies the reply's suggestion data into the typed list.
                suggestions.addAll((Collection) lastSuggestionResponse.getData());
            }
            showSuggestions();
            refreshLayout.finishRefresh();
        } else if (productRequestTag.equals(tag)
                && status instanceof SpListResponse) {
            SpListResponse response = (SpListResponse) status;
            GuessLikeResult guessLike = response.getData();
            fetchedProducts.clear();
            if (guessLike != null) {
                if (guessLike.getData() != null) {
                    // Replaces the list reference instead of copying items; the clear above only
                    // empties the old list.
                    fetchedProducts = guessLike.getData();
                }
                noDataUrl = guessLike.getNoDataUrl();
            }
            handler.sendEmptyMessage(1);
        } else if (hotRequestTag.equals(tag)
                && status instanceof SpListResponse) {
            SpListResponse response = (SpListResponse) status;
            // A failed hot page shows the failure state and leaves the hot list unchanged.
            if (!response.isSuccess()) {
                showLoadResult(0, false);
                return;
            }
            fetchedProducts.clear();
            GuessLikeResult guessLike = response.getData();
            if (guessLike != null && guessLike.getData() != null) {
                fetchedProducts = guessLike.getData();
            }
            handler.sendEmptyMessage(3);
        } else if ("search_error_correction_request".equals(tag)
                && status instanceof SearchResultResponse) {
            SearchResultResponse correction = (SearchResultResponse) status;
            applyErrorCorrection(correction);
        }
    }

    /**
     * Any error clears both rankings and removes their tabs.
     */
    private void onCombinedError(Throwable err) throws Throwable {
        applyResults(null);
    }

    private void onHotRequestError(Throwable err) throws Throwable {
        applyResults(null);
    }

    /**
     * Runs the dy 0 exposure pass on the product list.
     */
    private void checkVisibleItemsOnIdle() {
        checkVisibleItems(productRecyclerView, 0);
    }

    /**
     * The reply comes back to onResponse or onFailure tagged "search_error_correction_request".
     */
    private void requestErrorCorrection() {
        searchDataLoader.requestErrorCorrection(
                searchKeyword, 1,
                "search_error_correction_request",
                this);
    }

    private void trackClick(String eventName, String source) {
        AnalyticsTracker.EventSender.sendClickEvent("dm-sp-click", eventName, source);
    }

    /**
     * Drops the first and last characters and all spaces, turning a list's "[12, 34]" into
     * "12,34".
     */
    private String trimBrackets(String text) {
        return text.substring(1, text.length() - 1).replace(" ", "");
    }

    private void reloadFromStart() {
        refresh();
    }

    /**
     * Only posts an empty event on the event bus; the handler lives outside this class.
     */
    private static void onLinkClick(View v) {
        EventBus.getInstance().post(new EmptyEvent());
    }

    public boolean isDealOnly() {
        return dealOnly;
    }

    public void setFilterListener(DealOnlyListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Cancels loader and API requests and disposes ranking subscriptions so late replies do not
     * touch released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchDataLoader.cancel();
        if (binding != null) {
            binding = null;
        }
        productSearchApi.cancelRequests();
        disposables.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.EventSender.sendPageEvent("dm-sp-searchrecommend");
    }

    @Override
    public void onViewCreated(
            @NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPage(0);
    }

    /**
     * Ends refresh and load-more as failed, shows an empty correction list for failed correction
     * requests, and restores pageIndex from lastPage. The failure state only shows when page 1
     * failed.
     */
    @Override
    public void onFailure(Object status, Object tag) {
        dismissProgress();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        if ("search_error_correction_request".equals(tag)) {
            applyErrorCorrection(null);
        }
        if (pageIndex == 1) {
            showLoadResult(productList.size(), false);
        }
        ToastUtil.show("网络不给力啊");
        pageIndex = lastPage;
    }

    /**
     * Told every time the deal-only switch changes.
     */
    public interface DealOnlyListener {
        void onDealOnlyChanged(boolean isDealOnly);
    }

    /**
     * Picks up the search callback when the host activity implements it and creates the API that
     * all product requests use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        if (hostActivity instanceof SearchCallback) {
            searchCallback = (SearchCallback) hostActivity;
        }
        productSearchApi = new SingleProductApi3(hostActivity);
    }

    /**
     * Inflates through the binding, which initViews reads for every view.
     */
    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentSearchSingleProBinding.inflate(
                getLayoutInflater(), container, false);
        return binding.getRoot();
    }
}
