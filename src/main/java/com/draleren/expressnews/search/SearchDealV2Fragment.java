/*
 * Drives a deal search page that runs in two modes, chosen by showingKeywords. In keyword mode it
 * shows search history, a hot-keyword grid, rank charts and typed-ahead suggestions. In result
 * mode it shows a paged deal list with sort radios, an expired-deal switch, filters and a
 * correction strip. Requests go out through SearchDataLoader, RecommendRequest and SearchApi, and
 * each carries a tag rebuilt from the clock. onRequestSuccess matches the tag, then either posts a
 * handler message (2, 3 or 5) or renders the result at once. Sub-adapters are built once in
 * setupAdapters, and the show…State methods switch between layouts by hiding and showing them.
 */
package com.draleren.expressnews.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import core.SearchCallback;
import searchkit.SearchResultHost;
import searchkit.SearchResultPair;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.search.model.SearchDataResultV2Model;
import com.draleren.expressnews.dataengine.search.model.SuggestionModel;
import com.draleren.expressnews.kotlin.utils.LogUtils;
import com.draleren.expressnews.kotlin.utils.StringUtils;
import com.draleren.expressnews.search.adapter.DealSubAdapter;
import com.draleren.expressnews.search.adapter.DealSubOnlySpAdapter;
import com.draleren.expressnews.search.adapter.HotRecommendSubAdapter;
import com.draleren.expressnews.search.adapter.RelatedUgcAdapterView;
import com.draleren.expressnews.search.adapter.SearchDealRankAdapter;
import com.draleren.expressnews.search.adapter.SearchNoResultErrorCorrectionAdapter;
import com.draleren.expressnews.search.adapter.SearchSuggestionAdapter;
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import charts.ChartTabAdapter;

import callback.AdapterCallbacks;

import loader.SearchDataLoader;
import event.EmptyEvent;

import callback.ResponseCallback;

import gb.SearchResult;
import response.SearchResultResponse;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.feed.TopicType;
import app.feed.FeedObject;
import app.feed.HeaderItem;
import app.feed.HotKeyword;
import app.feed.Scheme;

import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import bus.EventBus;

import storemodel.EvaluationStoreItem;
import lb.SpMoreEvent;

import app.analytics.AnalyticsLogger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.qqlogin.AdTrackInfo;

import app.util.AppVariant;
import app.util.KeyboardUtil;
import util.ScrollUtil;

import app.callback.Callback;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import common.ItemPair;

import dealsearch.KeywordInfo;
import s.RecommendRequest;
import s.TopicMessage;

import app.product.ProductDetail2;

import config.AppSwitch;
import config.AppConfig;

import app.share.HistoryCache;

import torleza.DealFeedImpression;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import router.SourceRouter;
import io.reactivex.rxjava3.core.Observable;

import za.SearchApi;

public class SearchDealV2Fragment extends BaseSimpleFragment implements SearchResultHost, ResponseCallback {
    /**
     * Hosts every sub-adapter through the VirtualLayoutManager installed in setupAdapters.
     * ScrollUtil and the impression tracker also use it.
     */
    protected RecyclerView recyclerView;
    /**
     * The keyword whose results are held in deals. A new keyword that differs from it resets the
     * sort, the expired switch and the lists; the same keyword keeps them.
     */
    private String lastKeyword;
    /**
     * Created lazily in loadData(1), the first time a Context is available.
     */
    private RecommendRequest recommendRequest;
    private AnalyticsLogger eventLogger;
    private ExpiredFilterChangedListener expiredFilterListener;
    /**
     * Seconds since the epoch, taken when page 1 is requested. Later pages send the same value, so
     * every page of one search shares a timestamp.
     */
    private int requestTime;
    /**
     * The attached activity, when it implements SearchCallback; set in onAttach. Keyword choices
     * and scrolls are reported to it.
     */
    public SearchCallback callback;
    private DealFeedImpression impressionTracker;
    private Activity activity;
    private AppBarLayout appBarLayout;
    private View hotWordLabelLayout;
    private TextView hotWordLabel;
    private View sortConditionLayout;
    private TextView filterEntrance;
    private RadioButton generalSortRadio;
    private RadioButton latestSortRadio;
    private Switch expiredSwitch;
    private TagCloudViewSubAdapter historyAdapter;
    private ArrayList<String> historyKeywords;
    private DealSubOnlySpAdapter spOnlyAdapter;
    private RelatedUgcAdapterView relatedUgcAdapter;
    private HotRecommendSubAdapter hotRecommendAdapter;
    private ArrayList<HotKeyword> hotKeywords;
    private ChartTabAdapter chartTabs;
    private SearchDealRankAdapter rankAdapter;
    private SearchSuggestionAdapter suggestionAdapter;
    private DealSubAdapter dealAdapter;
    private AdapterCallbacks dealViewPool;
    /**
     * Read from the arguments and sent with SpMoreEvent when the "more" entry of the sp section is
     * tapped.
     */
    private int eventId;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next result page to request. reloadFromStart and searchByKeyword reset it to 1, and
     * renderSearchResult advances it after each rendered page.
     */
    protected int pageNumber;
    /**
     * The corrected keyword from the last first-page result. It is sent with every deal request
     * until resetKeyword clears it.
     */
    private String correctWord;
    private String searchKeyword;
    /**
     * The last non-empty suggester list. setSuggestions reuses it when a later response carries
     * none.
     */
    private final List<SuggestionModel> suggestions;
    /**
     * Classifies the last first-page result ("normal", "noresult", "expiredresult", "lessresult")
     * for analytics events.
     */
    private String resultType;
    /**
     * These base tags gain a timestamp on each request, so a response from an older request no
     * longer equals the current tag and is dropped.
     */
    private String suggestionTag;
    private String recommendTag;
    private String dealTag;
    /**
     * True for keyword mode (history, hot keywords, suggestions) and false for deal results. It is
     * saved across recreation as "isShowListKeys".
     */
    private boolean showingKeywords;
    private boolean hasMore;
    /**
     * Either "relevance" or "time". The sort radios set it, and it is sent with each deal request.
     */
    private String sortType;
    /**
     * Set when the user taps the expired-switch row and cleared by resetExpiredSwitch. It is sent
     * with requests next to the switch state.
     */
    private boolean expiredToggled;
    private final ArrayList<EvaluationStoreItem> evaluationItems;
    private final ArrayList<KeywordInfo> keywordInfos;
    private ArrayList<Deal> trendRankDeals;
    private ArrayList<Deal> hotRankDeals;
    /**
     * Maps a chart tab position to its chart type: 0 for the hot list and 1 for the trend list. An
     * absent key reads as 0.
     */
    private final SparseIntArray chartTypes;
    /**
     * suggestionItems is the deduplicated list bound to suggestionAdapter. pendingSuggestions
     * holds the raw list from the latest response until handler message 3 merges it.
     */
    private final ArrayList<SuggestionModel> suggestionItems;
    private final ArrayList<SuggestionModel> pendingSuggestions;
    /**
     * deals gathers the unique deals of every page loaded for the current search. fetchedDeals
     * holds only the latest page.
     */
    private final ArrayList<Deal> deals;
    private final ArrayList<Deal> fetchedDeals;
    private final ArrayList<ProductDetail2> spEntitiesList;
    /**
     * Deal ids already placed in deals. Cleared on page 1 so later pages cannot repeat a deal.
     */
    final LinkedHashSet<String> dealIds;
    /**
     * Dedupes suggestions in message 3 through SuggestionModel's equals and hashCode.
     */
    final LinkedHashSet<SuggestionModel> seenSuggestions;
    /**
     * Related feed items from the result, kept only when isDisplayableItem accepts their type.
     */
    private final ArrayList<TopicType> relationItems;
    private String fromPage;
    private final SearchNoResultErrorCorrectionAdapter errorCorrectionAdapter;
    @NonNull
    private ArrayList<String> filterIds;
    @NonNull
    private ArrayList<String> filterTypes;
    /**
     * Whether the sp and ugc sections may appear. updateShowSpSection recomputes it on each
     * first-page load.
     */
    private boolean showSpSection;
    private boolean refreshing;
    /**
     * True until the first tracked click after a new search. Click logs send it and then clear it;
     * loadByKeyword sets it again unless the load came from pull-to-refresh.
     */
    private boolean firstClick;
    /**
     * Cleared by the first deal-feed click. onPageLeave logs a no-action event only while it is
     * still true.
     */
    private boolean noDealClicked;
    private final SearchDataLoader searchApi;
    private final CompositeDisposable disposables;
    /**
     * When non-empty, the hot keyword with this name is held in pinnedKeywordItem and put first by
     * buildKeywordList.
     */
    private String pinnedKeyword;
    private HotKeyword pinnedKeywordItem;
    /**
     * buildKeywordList splits its candidates into these two lists: priority 100 goes to
     * priorityKeywords and the rest to normalKeywords. Their combined size decides whether the
     * refresh button shows.
     */
    private final ArrayList<HotKeyword> priorityKeywords;
    private final ArrayList<HotKeyword> normalKeywords;
    private String amazonUrl;
    /**
     * Held in a field so it can be detached and reattached around setChecked calls made by code,
     * which then trigger no reload.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedListener;
    /**
     * The last recommend-keyword response, stored by onRequestSuccess and read by handler message
     * 5.
     */
    TopicMessage keywordResponse;
    /**
     * Data of the latest successful deal response. It is null until one arrives, and code reading
     * it checks for that.
     */
    private SearchDataResultV2Model searchResult;

    /**
     * Builds the fragment with "fromPage" and "mEventId" arguments. The expired-filter listener is
     * kept only in the instance field and not in the bundle.
     */
    public static SearchDealV2Fragment newInstance(String fromPage, int eventId, ExpiredFilterChangedListener expiredFilterListener) {
        SearchDealV2Fragment fragment = new SearchDealV2Fragment();
        fragment.setOnExpiredFilterChangedListener(expiredFilterListener);
        Bundle args = new Bundle();
        args.putString("fromPage", fromPage);
        args.putInt("mEventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the defaults. The fragment starts in keyword mode on page 1, sorts by relevance, hides
     * expired deals and shows the sp section.
     */
    public SearchDealV2Fragment() {
        this.pageNumber = 1;
        this.correctWord = "";
        this.searchKeyword = "";
        this.suggestions = new ArrayList<>();
        this.resultType = "";
        this.suggestionTag = "request_search_suggestion";
        this.recommendTag = "request_search_recommend";
        this.dealTag = "request_search_deal";
        this.showingKeywords = true;
        this.hasMore = true;
        this.sortType = "relevance";
        this.expiredToggled = false;
        this.evaluationItems = new ArrayList<>();
        this.keywordInfos = new ArrayList<>();
        this.trendRankDeals = new ArrayList<>();
        this.hotRankDeals = new ArrayList<>();
        this.chartTypes = new SparseIntArray();

        this.suggestionItems = new ArrayList<>();
        this.pendingSuggestions = new ArrayList<>();
        this.deals = new ArrayList<>();
        this.fetchedDeals = new ArrayList<>();
        this.spEntitiesList = new ArrayList<>();

        this.dealIds = new LinkedHashSet<>();
        this.seenSuggestions = new LinkedHashSet<>();
        this.relationItems = new ArrayList<>();
        this.fromPage = "";
        this.errorCorrectionAdapter = new SearchNoResultErrorCorrectionAdapter();
        this.filterIds = new ArrayList<>();
        this.filterTypes = new ArrayList<>();
        this.showSpSection = true;
        this.refreshing = false;
        this.firstClick = true;
        this.noDealClicked = true;
        this.searchApi = new SearchDataLoader();
        this.disposables = new CompositeDisposable();
        this.pinnedKeyword = "";
        this.pinnedKeywordItem = null;
        this.priorityKeywords = new ArrayList<>();
        this.normalKeywords = new ArrayList<>();

        this.amazonUrl = "";

        // Wraps onExpiredSwitchChanged once, so the same instance can be removed and restored in
        // resetExpiredSwitch.
        this.onCheckedListener = (buttonView, isChecked) -> this.onExpiredSwitchChanged(buttonView, isChecked);
        this.keywordResponse = null;
        this.searchResult = null;
    }

    @Override
    protected void initTopView() {
    }

    /**
     * Fills the page once the view exists. In keyword mode with no suggestions it calls
     * loadData(0): that searches searchKeyword, or shows the default content when the keyword is
     * empty. In keyword mode with suggestions it shows the default content directly. In result
     * mode it loads when deals is empty, and otherwise rebinds the deals already held. Either way
     * it then requests the hot-keyword recommendations (loadData(1)) and the rank charts.
     */
    @Override
    protected void initFragment() {
        super.initFragment();
        pageNumber = 1;
        setupAdapters();
        if (showingKeywords) {
            if (suggestionItems.isEmpty()) {
                loadData(0);
            } else {
                loadDefaultContent();
            }
        } else if (deals.isEmpty()) {
            loadData(0);
        } else if (dealAdapter != null) {
            dealAdapter.setDealsAndRelations(deals, relationItems);
            dealAdapter.notifyDataSetChanged();
        } else {
            // When no deal adapter exists, handler message 2 refreshes the result layout from the
            // current lists.
            handler.sendEmptyMessage(2);
        }
        loadData(1);
        requestRankData();
    }

    /**
     * The page argument chooses the request kind and is not a page number. 0 loads suggestions or
     * deals for searchKeyword, or the default content when the keyword is empty. 1 fetches 20
     * recommended hot keywords. The actual result page comes from the pageNumber field.
     */
    @Override
    protected void loadData(int page) {
        // The hot-word label belongs to first-page results, so it is hidden before each fresh
        // search.
        if (pageNumber == 1 && hotWordLabelLayout != null) {
            hotWordLabelLayout.setVisibility(View.GONE);
        }
        if (page == 0) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (showingKeywords) {
                    searchByKeyword(searchKeyword);
                    return;
                } else {
                    loadByKeyword(searchKeyword);
                    return;
                }
            }
            if (showingKeywords) {
                loadDefaultContent();
            } else {
                this.handler.sendEmptyMessage(2);
            }
        } else if (page == 1) {
            if (recommendRequest == null && getContext() != null) {
                recommendRequest = new RecommendRequest(getContext());
            }
            if (recommendRequest != null) {
                // Gives the recommend request a fresh tag, so a reply to an earlier recommend
                // request is ignored.
                recommendTag = "request_search_recommend" + System.currentTimeMillis();
                recommendRequest.request(20, this, recommendTag);
            }
        }
    }

    /**
     * Ends the refresh animation after 100 ms. It then calls the base updateEmptyView with a count
     * of 1, whatever data is held.
     */
    protected void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
        }
        updateEmptyView(1, true);
    }

    /**
     * Clears the correction so the next request goes out uncorrected, and drops the remembered
     * suggestions.
     */
    public void resetKeyword() {
        correctWord = "";
        suggestions.clear();
    }

    /**
     * Keeps the remembered suggestions while a corrected word is still in effect.
     */
    public void clearSuggestionsIfNoKeyword() {
        if (TextUtils.isEmpty(correctWord)) {
            suggestions.clear();
        }
    }

    /**
     * Runs a result search with new filters. When the keyword is unchanged, the sort, the expired
     * switch and the loaded deals stay as they are, and only the filters change. A new keyword
     * resets them first.
     */
    public void searchWithFilters(String keyword, @NonNull ArrayList<String> newFilterIds, @NonNull ArrayList<String> newFilterTypes) {
        searchKeyword = keyword;
        if (!TextUtils.equals(this.lastKeyword, keyword)) {
            if (generalSortRadio != null) {
                generalSortRadio.setChecked(true);
            }
            resetExpiredSwitch();
            deals.clear();
            fetchedDeals.clear();
            relationItems.clear();
            if (dealAdapter != null) {
                dealAdapter.setDealsAndRelations(deals, relationItems);
                dealAdapter.notifyDataSetChanged();
            }
            this.lastKeyword = keyword;
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            // Each non-empty keyword searched here is added to the stored search history.
            AppStartupHelper.addSearchHistory(searchKeyword, activity, 0);
        }
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        filterIds = newFilterIds;
        filterTypes = newFilterTypes;
        // Switches to result mode before the reload, so loadData(0) takes the loadByKeyword path.
        showingKeywords = false;
        showPageLoadingState();
        ScrollUtil.scrollToPosition(recyclerView, 0);
        // Before the pager has made this page's view (the intent keyword in the host's onCreate),
        // initFragment loads the results for searchKeyword once the view exists.
        if (rootView != null) {
            reloadFromStart();
        }
        if (filterEntrance != null) {
            // The filter button is shown as selected while any filter id or type is active.
            filterEntrance.setSelected(!filterIds.isEmpty() || !filterTypes.isEmpty());
        }
    }

    /**
     * Finds the views and wires their listeners. The correction strip gets a two-column grid, and
     * the sort radios, expired switch, refresh layout and recycler view get their handlers.
     */
    @Override
    protected void initView() {
        RecyclerView errorCorrectionView = rootView.findViewById(de.com.belvonor.android.R.id.rv_error_correction);
        errorCorrectionView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        errorCorrectionView.setAdapter(errorCorrectionAdapter);
        errorCorrectionAdapter.setOnTitleHighLightClickListener(keyword -> onErrorCorrectionTitleClick(keyword));
        errorCorrectionAdapter.setOnItemClickListener((adapter, view, position) -> onErrorCorrectionItemClick(adapter, view, position));
        // Full-width items get no offsets. In the left column the item gets 15 dp on the left and
        // 6 dp on the right; in the right column the sides swap. The top offset is added from the
        // second row of half-width items on. With 2 spans and a full-width header at 0, positions
        // 1 and 2 give (p-1)/2 = 0, so no top offset, and position 3 gives 1, so 8 dp.
        errorCorrectionView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                if (spanSize == spanCount) {
                    return;
                }
                int spanIndex = params.getSpanIndex();
                if (spanIndex == 0) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(15.0f);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(6.0f);
                } else if (spanIndex == spanCount - 1) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(6.0f);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(15.0f);
                }
                if ((params.getBindingAdapterPosition() - 1) / spanCount > 0) {
                    outRect.top = com.blankj.utilcode.util.SizeUtils.dp2px(8.0f);
                }
            }
        });
        appBarLayout = rootView.findViewById(de.com.belvonor.android.R.id.appBarLayout);

        hotWordLabelLayout = rootView.findViewById(de.com.belvonor.android.R.id.llHotWordLabel);
        hotWordLabel = rootView.findViewById(de.com.belvonor.android.R.id.tvHotWordLabel);

        sortConditionLayout = rootView.findViewById(de.com.belvonor.android.R.id.layout_sort_condition);
        filterEntrance = rootView.findViewById(de.com.belvonor.android.R.id.filter_entrance);
        filterEntrance.setOnClickListener(v -> onFilterButtonClick(v));
        filterEntrance.setSelected(!filterIds.isEmpty() || !filterTypes.isEmpty());
        generalSortRadio = rootView.findViewById(de.com.belvonor.android.R.id.radio_sort_type_general);
        latestSortRadio = rootView.findViewById(de.com.belvonor.android.R.id.radio_sort_type_latest);
        generalSortRadio.setOnClickListener(v -> onTotalButtonClick(v));
        latestSortRadio.setOnClickListener(v -> onLatestButtonClick(v));
        generalSortRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onGeneralSortChecked(buttonView, isChecked));
        latestSortRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onLatestSortChecked(buttonView, isChecked));

        expiredSwitch = rootView.findViewById(de.com.belvonor.android.R.id.switch_display_expired_deals);
        expiredSwitch.setOnCheckedChangeListener(onCheckedListener);

        View expiredSwitchLayout = rootView.findViewById(de.com.belvonor.android.R.id.expired_deals_switch_layout);
        expiredSwitchLayout.setOnClickListener(this::onExpiredLayoutClick);
        refreshLayout = rootView.findViewById(de.com.belvonor.android.R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshing = true;
                reloadFromStart();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(0);
            }
        });
        recyclerView = rootView.findViewById(de.com.belvonor.android.R.id.recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return !showingKeywords && refreshLayout.getState() == RefreshState.Refreshing;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onPageScroll(0);
                }
            }
        });
    }

    /**
     * Opens the link only if a result supplied one through showAmazonEntry.
     */
    public void onAmazonClick() {
        LogUtils.log("open to amazon: 折扣TAB~~~");
        if (!TextUtils.isEmpty(amazonUrl)) {
            Navigator.openAmazon(amazonUrl, getActivity());
        }
    }

    /**
     * Handles UI updates posted after requests. Message 2 redraws the held deals in the result
     * layout. Message 3 shows merged suggestions. Message 5 shows hot keywords.
     */
    @Override
    protected void handleSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (dealAdapter != null) {
                    dealAdapter.notifyDataSetChanged();
                }
                showPageLoadingState();
                // With nothing fetched yet, load-more stays on so the user can still pull for a
                // page.
                if (fetchedDeals.isEmpty() && refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(true);
                }
                updateEmptyView(deals.size(), true);
                finishLoading();
                return;
            case 3:
                // Rebuilds suggestionItems from pendingSuggestions and drops duplicates, keeping
                // the first of each. For example, [a, b, a] becomes [a, b].
                seenSuggestions.clear();
                suggestionItems.clear();
                for (SuggestionModel item : pendingSuggestions) {
                    if (!seenSuggestions.contains(item)) {
                        suggestionItems.add(item);
                        seenSuggestions.add(item);
                    }
                }
                if (suggestionAdapter != null) {
                    suggestionAdapter.setData(suggestionItems);
                    suggestionAdapter.show();
                    suggestionAdapter.notifyDataSetChanged();
                }
                pendingSuggestions.clear();
                // With no suggestions, the history list is reloaded from storage; the
                // suggestion-only layout below still hides it.
                if (suggestionItems.isEmpty()) {
                    loadHistoryKeywords();
                }
                showNoMoreState();
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                finishLoading();
                return;
            case 5:
                if (keywordResponse != null && keywordResponse.getResultCode() == 0 && keywordResponse.getResponseData() != null) {
                    // A non-empty cached list wins over the freshly fetched one. The fetched list
                    // is still written to the cache, so the next visit shows it; on a first run
                    // with an empty cache the fetched list is shown at once.
                    ArrayList<HotKeyword> recommendations = getCachedKeywords();
                    ArrayList<HotKeyword> fetched = keywordResponse.getResponseData().getRecommendKey();
                    if (fetched != null) {
                        if (recommendations.isEmpty()) {
                            recommendations.addAll(fetched);
                        }
                        HistoryCache.getInstance().setRecommendList(fetched);
                    }
                    hotKeywords = buildKeywordList(recommendations);
                    hotRecommendAdapter.setRefreshButtonVisible(getKeywordCount() > 8);
                    hotRecommendAdapter.setData(hotKeywords);
                    hotRecommendAdapter.setFooterVisible(true);
                    updateImpressionCount();
                    // Keeps keyword metadata so logSearchEvent can attach the entry that matches
                    // the searched keyword.
                    if (keywordResponse.getResponseData().getKeywordInfoList() != null) {
                        keywordInfos.clear();
                        keywordInfos.addAll(keywordResponse.getResponseData().getKeywordInfoList());
                    }
                }
                finishLoading();
                return;
            default:
                return;
        }
    }

    /**
     * Ignores msg, which can be null from onDelayedRefresh. It stops the loading bar and ends
     * refresh and load-more as failed, without marking that no more data exists.
     */
    @Override
    protected void handleErrorMessage(Message msg) {
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
    }

    /**
     * Routes a response by its tag. A tag older than the current one matches nothing and the
     * response is dropped. Suggestions are also dropped once the page has left keyword mode. Deal
     * results are applied directly, and the other two kinds go through the handler.
     */
    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if (suggestionTag.equals(tag)) {
            if (result instanceof SearchResultResponse && showingKeywords) {
                SearchResultResponse response = (SearchResultResponse) result;
                if (response.isSuccess() && response.getData() != null) {
                    pendingSuggestions.clear();
                    // The response data is added unchecked as a raw Collection, which stands for
                    // SuggestionModel items.
                    pendingSuggestions.addAll((Collection) response.getData());
                    handler.sendEmptyMessage(3);
                } else {
                    finishLoading();
                }
            }
        } else if (recommendTag.equals(tag)) {
            if (result instanceof TopicMessage) {
                keywordResponse = (TopicMessage) result;
                handler.sendEmptyMessage(5);
            }
        } else if (dealTag.equals(tag) && (result instanceof SearchResult)) {
            LogUtils.log("search result v2: " + StringUtils.toText(result));
            applySearchResult((SearchResult) result);
        }
    }

    /**
     * True when the host SearchMultiActivity currently shows a fragment of this same class.
     */
    private boolean isActiveFragment() {
        boolean active = false;
        if (activity instanceof SearchMultiActivity) {
            SearchMultiActivity searchActivity = (SearchMultiActivity) activity;
            Fragment current = searchActivity.getCurrentFragment();
            if (getClass() == current.getClass()) {
                active = true;
            }
        }
        return active;
    }

    /**
     * Restoring the base tags means replies to requests still in flight, whose tags carry
     * timestamps, are ignored. The page then returns to its default keyword content.
     */
    public void resetSearch() {
        dealTag = "request_search_deal";
        suggestionTag = "request_search_suggestion";
        loadDefaultContent();
    }

    /**
     * Only errors whose tag is current reach the base handler. A failed deal request also stops
     * the refresh indicators on the UI thread.
     */
    @Override
    public void onRequestError(Object result, Object tag) {
        if (dealTag.equals(tag)) {
            super.onRequestError(result, tag);
            activity.runOnUiThread(this::onDelayedRefresh);
            return;
        }
        if (suggestionTag.equals(tag)) {
            super.onRequestError(result, tag);
            return;
        }
        if (recommendTag.equals(tag)) {
            super.onRequestError(result, tag);
        }
    }

    /**
     * Logs a no-action search event when the user leaves while this page is shown and no deal in
     * the feed was opened. totalHit is 0 when no result has arrived.
     */
    @Override
    public void onPageLeave() {
        if (isActiveFragment() && noDealClicked) {
            AnalyticsLogger logger = new AnalyticsLogger(activity);
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("category_value", "deal");
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            if (searchResult == null) {
                data.put("totalHit", 0);
            } else {
                data.put("totalHit", searchResult.getCounts());
            }
            data.put("isIncludeExpired", Boolean.TRUE);
            data.put("noAction", Boolean.TRUE);
            logger.logNoActionEvent(metric, data);
        }
    }

    private void onDelayedRefresh() {
        handleErrorMessage(null);
    }

    /**
     * Shows the loading bar and retries page 1 after a one-second delay.
     */
    private void retryLoad() {
        loadingBar.showLoading();
        loadingBar.postDelayed(() -> {
            reloadFromStart();
        }, 1000L);
    }

    /**
     * A failed rank request clears both rank lists, which hides the chart tabs through
     * updateChartTabs.
     */
    private void onRankingLoadFailed(Throwable err) throws Throwable {
        applyRankingData(null);
    }

    private void onPlainLoadFailed(Throwable err) throws Throwable {
        applyRankingData(null);
    }

    /**
     * Switches the rank list to the tapped tab's chart: type 0 shows hotRankDeals with "more" off,
     * and type 1 shows trendRankDeals with "more" on. Taps are ignored while no tabs exist.
     */
    private void onChartTabClick(int position, Object item) {
        if (chartTypes.size() == 0) {
            return;
        }
        int type = chartTypes.get(position);
        rankAdapter.setMoreEnabled(type != 0);
        rankAdapter.setData(type == 0 ? hotRankDeals : trendRankDeals);
        rankAdapter.notifyDataSetChanged();
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.source = "dm";
        analyticsEvent.module = "search";
        analyticsEvent.category = "deal";
        AnalyticsTracker.Companion.trackEvent("dm-search-click", type == 0 ? "click-dm-search-chart-deal" : "click-dm-search-chart-dealtrend", AnalyticsParams.build("search"), analyticsEvent);
    }

    /**
     * Uses the tab currently selected in chartTabs, not the tapped position, to pick the chart
     * scheme and the event name.
     */
    private void onChartMoreClick(int position, Object item) {
        Scheme schemeObj = new Scheme();
        int tab = chartTabs.getCurrentTab();
        if (chartTypes.size() == 0) {
            return;
        }
        int type = chartTypes.get(tab);
        schemeObj.scheme = type == 0 ? "belvonor://charts/main" : "belvonor://charts/trending";
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.source = "dm";
        analyticsEvent.module = "search";
        analyticsEvent.category = "deal";
        AnalyticsTracker.Companion.trackEvent("dm-search-click", type == 0 ? "click-dm-search-chart-deal-more" : "click-dm-search-chart-dealtrend-more", AnalyticsParams.build("search"), analyticsEvent);
        Navigator.openScheme(activity, schemeObj);
    }

    /**
     * Draws a new random set from the candidates. The cached recommendations are used while the
     * history section has content; otherwise the current result's hot list is used, or nothing
     * when no result exists. The change event is logged only in the first case.
     */
    private void onHotRecommendRefresh(View view) {
        ArrayList<HotKeyword> recommendations;
        if (!historyAdapter.isEmpty()) {
            recommendations = getCachedKeywords();
        } else if (searchResult != null) {
            recommendations = searchResult.getRecommendsHot();
        } else {
            recommendations = null;
        }
        hotKeywords = buildKeywordList(recommendations);
        hotRecommendAdapter.setRefreshButtonVisible(getKeywordCount() > 8);
        hotRecommendAdapter.setData(hotKeywords);
        updateImpressionCount();
        if (!historyAdapter.isEmpty()) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.source = "dm";
            analyticsEvent.module = "search";
            analyticsEvent.category = "deal";
            AnalyticsTracker.Companion.trackEvent("dm-search-click", "click-dm-search-deal-change", AnalyticsParams.build("search"), analyticsEvent);
        }
    }

    /**
     * Number of candidates sorted by the last buildKeywordList call. The refresh button shows only
     * when it exceeds the 8 slots.
     */
    private int getKeywordCount() {
        return priorityKeywords.size() + normalKeywords.size();
    }

    /**
     * Turns a tapped hot keyword into the search keyword and leaves keyword mode. It logs the
     * choice and informs the callback. The tap is also tracked when the history section has
     * content: hot is 1 gives "hot" and hot is 2 gives "new".
     */
    private void onHotKeywordClick(int position, Object item) {
        if (item instanceof HotKeyword) {
            HotKeyword keywordItem = (HotKeyword) item;
            if (!historyAdapter.isEmpty()) {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.source = "dm";
                analyticsEvent.module = "search";
                if (keywordItem.hot == 1) {
                    analyticsEvent.resultType = "hot";
                } else if (keywordItem.hot == 2) {
                    analyticsEvent.resultType = "new";
                }
                AnalyticsTracker.Companion.trackEvent("UIAction", "Search-Default-TrendingKeywordCellPressed", AnalyticsParams.build("search"), analyticsEvent);
            }
            searchKeyword = keywordItem.name;
            if (!TextUtils.equals(lastKeyword, searchKeyword)) {
                if (generalSortRadio != null) {
                    generalSortRadio.setChecked(true);
                }
                resetExpiredSwitch();
                deals.clear();
                fetchedDeals.clear();
                relationItems.clear();
                if (dealAdapter != null) {
                    dealAdapter.setDealsAndRelations(deals, relationItems);
                    dealAdapter.notifyDataSetChanged();
                }
                lastKeyword = searchKeyword;
            }
            showingKeywords = false;
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("category_value", "deal");
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            logSearchEvent("recommendKeywords", metric, data, null);
            SourceRouter.recordKeyword(activity, searchKeyword);
            if (callback != null) {
                callback.onKeywordChanged(searchKeyword, showingKeywords);
            }
            if (!TextUtils.isEmpty(searchKeyword)) {
                AppStartupHelper.addSearchHistory(searchKeyword, activity, 0);
            }
            // In both branches the tapped keyword is appended to the cached clicked list only when
            // there are more than 8 candidates. This is when the grid shows just a sample.
            int count = getKeywordCount();
            if (pinnedKeywordItem != null) {
                if (count > 8) {
                    ArrayList<HotKeyword> recommendList = HistoryCache.getInstance().getClickedKeywords();
                    if (recommendList == null) {
                        recommendList = new ArrayList<>();
                    }
                    recommendList.add(keywordItem);
                    HistoryCache.getInstance().saveClickedKeywords(recommendList);
                }
            } else if (count > 8) {
                ArrayList<HotKeyword> recommendList = HistoryCache.getInstance().getClickedKeywords();
                if (recommendList == null) {
                    recommendList = new ArrayList<>();
                }
                recommendList.add(keywordItem);
                HistoryCache.getInstance().saveClickedKeywords(recommendList);
            }
            refreshSearchBar();
        }
    }

    /**
     * Searches the tapped suggestion and logs its position both overall and among non-history
     * entries. The keyboard is hidden even when the item is not a suggestion.
     */
    private void onSuggestionClick(int position, Object item) {
        if (item instanceof SuggestionModel && callback != null) {
            showingKeywords = false;
            String originalKeyword = searchKeyword;
            SuggestionModel suggestion = (SuggestionModel) item;
            searchKeyword = suggestion.getKeyword();
            if (!TextUtils.equals(lastKeyword, searchKeyword)) {
                if (generalSortRadio != null) {
                    generalSortRadio.setChecked(true);
                }
                resetExpiredSwitch();
                deals.clear();
                fetchedDeals.clear();
                relationItems.clear();
                if (dealAdapter != null) {
                    dealAdapter.setDealsAndRelations(deals, relationItems);
                    dealAdapter.notifyDataSetChanged();
                }
                lastKeyword = searchKeyword;
            }
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("category_value", "deal");
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            String type = suggestion.getType();
            if (!TextUtils.isEmpty(type)) {
                data.put("type", type);
            }
            int adjustedPosition;
            if ("history".equals(type)) {
                adjustedPosition = position;
            } else {
                // Position among non-history items: skip the leading history entries
                Iterator<SuggestionModel> it = suggestionItems.iterator();
                int historyCount = 0;
                while (it.hasNext() && "history".equals(it.next().getType())) {
                    historyCount++;
                }
                adjustedPosition = position - historyCount;
            }
            data.put("sub_position", Integer.valueOf(adjustedPosition + 1));
            data.put("position", Integer.valueOf(position + 1));
            data.put("original", originalKeyword);
            logSearchEvent(AnalyticsLogger.ASSOCIATE, metric, data, "search_list");
            SourceRouter.recordKeyword(activity, searchKeyword);
            if (callback != null) {
                callback.onKeywordChanged(searchKeyword, showingKeywords);
            }
            if (!TextUtils.isEmpty(searchKeyword)) {
                AppStartupHelper.addSearchHistory(searchKeyword, activity, 0);
            }
        }
        refreshSearchBar();
    }

    /**
     * Tapping the row flips the switch, which fires onExpiredSwitchChanged and reloads. The event
     * name is read after the flip, so it names the new state.
     */
    private void onExpiredLayoutClick(View v) {
        expiredToggled = true;
        expiredSwitch.setChecked(!expiredSwitch.isChecked());
        String event = !expiredSwitch.isChecked() ? "SearchDealsView-HideExpiredSwitchToggled" : "SearchDealsView-ShowExpiredSwitchToggled";
        AnalyticsTracker.Companion.trackUiAction("UIAction", event);
    }

    /**
     * Tells the host about the new expired setting and scrolls to the top. It stops any refresh in
     * progress, drops the correction and suggestions, and reloads page 1.
     */
    private void onExpiredSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (expiredFilterListener != null) {
            expiredFilterListener.onExpiredFilterChanged(isChecked);
        }
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
            ((VirtualLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        resetKeyword();
        reloadFromStart();
        HashMap<String, Object> metric = new HashMap<>();
        metric.put("category_value", "deal");
        HashMap<String, Object> data = new HashMap<>();
        data.put("keyword", searchKeyword);
        logSearchEvent("deal_select", metric, data, null);
    }

    /**
     * Attaches the KeywordInfo whose recommendKey equals the searched keyword, ignoring case, as
     * JSON. If several match, the last one is kept.
     */
    private void logSearchEvent(String event, HashMap<String, Object> metric, HashMap<String, Object> data, String page) {
        if (keywordInfos.size() > 0 && !TextUtils.isEmpty(searchKeyword)) {
            for (KeywordInfo info : keywordInfos) {
                if (searchKeyword.equalsIgnoreCase(info.recommendKey)) {
                    data.put("keywordInfo", JSON.toJSONString(info));
                }
            }
        }
        new AnalyticsLogger(activity).logEvent("de.search_analysis", "search_event", "search_list", event, page, metric, data, this, "SEARCH.EVENT.LOG");
    }

    private void onRankDealClick(int position, Object item) {
        Navigator.openDeal(activity, (Deal) item, null);
    }

    /**
     * Logs a ugc click with its 1-based position and the firstClick flag, clearing the flag, and
     * then opens the item.
     */
    private void onUgcClick(int position, GaldaTixItem item) {
        ensureLogger();
        if (eventLogger != null) {
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("page", "search_list");
            metric.put("module", "ugc_content");
            metric.put("category_value", "deal");
            metric.put("type", item.contentType);
            metric.put("id", item.getId());
            metric.put("position", String.valueOf(position + 1));
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            data.put("isFirstClick", firstClick);
            if (firstClick) {
                firstClick = false;
            }
            eventLogger.logClickEvent(metric, data);
        }
        Navigator.openGaldaTix(activity, item, null);
    }

    /**
     * Opens the sp detail page and passes the keyword, the index and the firstClick flag in
     * AdTrackInfo. The flag is cleared once it has been sent.
     */
    private void onSpItemClick(int position, ProductDetail2 item) {
        if (item == null) {
            return;
        }
        trackSpClick("click-dm-dealsearchresult-searchsp-spdetail");
        Bundle args = new Bundle();
        args.putString("fromPage", "dealsearchresult");
        args.putString("rip", "dealsearchresult");
        args.putString("rip_value", "searchsp");
        args.putString("rip_position", String.valueOf(position + 1));
        args.putString("type", "sp");
        AdTrackInfo trackInfo = new AdTrackInfo();
        trackInfo.setKeyword(searchKeyword);
        trackInfo.setIndex(position);
        trackInfo.setFirstClick(firstClick);
        args.putSerializable("datastr", trackInfo);
        if (firstClick) {
            firstClick = false;
        }
        Navigator.openSpDetail(activity, item.spId, args);
    }

    private void onHistoryClick(int position, Object item) {
        onSearchKeywordChosen(item, "history");
    }

    /**
     * Opens a tapped feed item. A TopicType opens its scheme, a Deal opens its detail page, and a
     * GaldaTixItem goes to onUgcClick. Only the first two produce the deal click log below, which
     * records firstClick before it is cleared at the end.
     */
    private void onDealItemClick(int position, Object item) {
        Deal dealItem;
        Bundle args = new Bundle();
        args.putString("rip", "dealsearchresult");
        args.putString("rip_position", String.valueOf(position + 1));
        args.putString("rip_value", "deal");
        noDealClicked = false;
        if (item instanceof TopicType) {
            TopicType feedItem = (TopicType) item;
            dealItem = feedItem.getDeal();
            Navigator.openSchemeUrl(activity, feedItem.getScheme(), args);
        } else if (item instanceof Deal) {
            dealItem = (Deal) item;
            AdTrackInfo trackInfo = new AdTrackInfo();
            trackInfo.setKeyword(searchKeyword);
            trackInfo.setIndex(position);
            SourceRouter.recordKeyword(activity, searchKeyword);
            // The no-result feed click is tracked only when the current page came from the
            // correction branch of renderSearchResult.
            if ("noresult".equals(resultType)) {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.source = "dm";
                analyticsEvent.module = "search";
                analyticsEvent.category = "deal";
                analyticsEvent.resultType = "noresult";
                AnalyticsTracker.Companion.trackEvent("dm-search-click", "click-dm-search-no-result-feedlist", AnalyticsParams.build("searchresult"), analyticsEvent);
            }
            Navigator.openDealDetail(activity, dealItem, args, trackInfo);
            if (callback != null) {
                callback.onPageScroll(0);
            }
        } else {
            if (item instanceof GaldaTixItem) {
                onUgcClick(position, (GaldaTixItem) item);
            }
            dealItem = null;
        }
        ensureLogger();
        if (dealItem != null) {
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("contentType", "deal");
            metric.put("keyword", searchKeyword);
            metric.put("isFirstClick", firstClick);
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", dealItem.dealId);
            data.put("dealId", dealItem.dealId);
            data.put("page", "search_list");
            data.put("module", "feed_list");
            data.put("category_value", "deal");
            data.put("type", "deal");
            data.put("position", Integer.valueOf(position + 1));
            // The data map is passed as the first argument and the metric map as the second.
            if (eventLogger != null) {
                eventLogger.logClickEvent(data, metric);
            }
        }
        if (firstClick) {
            firstClick = false;
        }
    }

    /**
     * The clear button drops the history list to null and collapses the tags. The expand button
     * uncollapses them without reloading.
     */
    private void onTitleButtonClick(int position, Object item) {
        if (item instanceof View) {
            int viewId = ((View) item).getId();
            if (viewId == de.com.belvonor.android.R.id.btn_clear_submit) {
                historyKeywords = null;
                historyAdapter.setCollapsed(true);
                historyAdapter.setData(historyKeywords);
                historyAdapter.notifyDataSetChanged();
            } else if (viewId == de.com.belvonor.android.R.id.btn_expansion) {
                historyAdapter.setCollapsed(false);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Announces a filter-button tap by posting an EmptyEvent on the bus.
     */
    private static void onFilterButtonClick(View view) {
        EventBus.getInstance().post(new EmptyEvent());
        AnalyticsTracker.Companion.trackUiAction("UIAction", "SearchDealsView-FilterButtonClicked");
    }

    private static void onTotalButtonClick(View view) {
        AnalyticsTracker.Companion.trackUiAction("UIAction", "SearchDealsView-TotalButtonClicked");
    }

    private static void onLatestButtonClick(View view) {
        AnalyticsTracker.Companion.trackUiAction("UIAction", "SearchDealsView-LatestButtonClicked");
    }

    /**
     * The two radios are kept exclusive by hand, and only the transition to checked reloads.
     * setChecked notifies only on a real change, so the keyword-change resets elsewhere reload
     * from here only when "latest" was selected.
     */
    private void onGeneralSortChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            sortType = "relevance";
            latestSortRadio.setChecked(false);
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
                ((VirtualLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            reloadFromStart();
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("category_value", "deal");
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            logSearchEvent("general_sort", metric, data, null);
        }
    }

    /**
     * Mirrors onGeneralSortChecked, with sort "time" and the "new_sort" event.
     */
    private void onLatestSortChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            sortType = "time";
            generalSortRadio.setChecked(false);
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
                ((VirtualLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            reloadFromStart();
            HashMap<String, Object> metric = new HashMap<>();
            metric.put("category_value", "deal");
            HashMap<String, Object> data = new HashMap<>();
            data.put("keyword", searchKeyword);
            logSearchEvent("new_sort", metric, data, null);
        }
    }

    /**
     * Restarts paging so the next deal request fetches page 1 and renderSearchResult replaces the
     * list.
     */
    private void reloadFromStart() {
        pageNumber = 1;
        loadData(0);
    }

    private void scrollImpressionCheck() {
        impressionTracker.exposeVisibleItems(recyclerView);
    }

    /**
     * Replaces both rank lists, treating a null pair or side as empty, and then rebuilds the tabs.
     */
    private void applyRankingData(SearchResultPair<Deal> data) {
        hotRankDeals.clear();
        trendRankDeals.clear();
        if (data != null) {
            if (data.getFirst() != null) {
                hotRankDeals.addAll(data.getFirst());
            }
            if (data.getSecond() != null) {
                trendRankDeals.addAll(data.getSecond());
            }
        }
        updateChartTabs();
    }

    /**
     * On success, fetchedDeals becomes this page only and is rendered. On failure, load-more ends
     * as failed. finishLoading runs in both cases.
     */
    private void applySearchResult(SearchResult result) {
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        if (result.isSuccess() && result.getData() != null) {
            fetchedDeals.clear();
            searchResult = result.getData();
            if (searchResult.getDeals() != null) {
                fetchedDeals.addAll(searchResult.getDeals());
            }
            if (sortConditionLayout != null) {
                sortConditionLayout.setVisibility(View.VISIBLE);
            }
            showPageLoadingState();
            renderSearchResult();
        } else if (refreshLayout != null) {
            refreshLayout.finishLoadMore(100, false, false);
        }
        finishLoading();
    }

    /**
     * Merges the fetched page into the list and lays out the result page. Page 1 starts from empty
     * lists, and later pages append deals whose dealId is new. First-page-only work covers the
     * hot-word label, the correction strip, resultType and its page-view event, and impression
     * exposure. pageNumber is advanced at the end.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void renderSearchResult() {
        List<SuggestionModel> suggests;
        int totalCount;
        if (pageNumber == 1) {
            dealIds.clear();
            deals.clear();
            relationItems.clear();
            refreshLayout.setNoMoreData(false);
        }
        for (Deal deal : fetchedDeals) {
            if (deal != null && !dealIds.contains(deal.dealId)) {
                deals.add(deal);
                dealIds.add(deal.dealId);
            }
        }
        // More pages are assumed until the reported total fits in this page. For example, counts
        // 15 with 15 fetched ends paging, and counts 100 with 20 fetched keeps it on. An empty
        // page always ends paging.
        if (fetchedDeals.size() > 0) {
            hasMore = true;
            if (searchResult != null && (totalCount = searchResult.getCounts()) > 0 && totalCount <= fetchedDeals.size()) {
                hasMore = false;
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(100, true, !hasMore);
            }
        } else if (refreshLayout != null) {
            refreshLayout.finishLoadMore(100, true, true);
        }
        if (searchResult != null && searchResult.getRelationInfos() != null && searchResult.getRelationInfos().size() > 0) {
            // Nulls are removed from the response list. fromIterable without a scheduler emits
            // synchronously, so relationItems is filled before the code below reads it.
            searchResult.getRelationInfos().removeAll(Collections.singleton(null));
            Disposable relationsDisposable = Observable.fromIterable(searchResult.getRelationInfos()).filter(t -> {
                return isDisplayableItem(t);
            }).subscribe(item -> {
                relationItems.add(item);
            }, err -> {
                err.printStackTrace();
            });
            disposables.add(relationsDisposable);
        }
        if (pageNumber == 1) {
            if (searchResult != null && searchResult.getRelationInfos() != null && searchResult.getRelationInfos().size() > 0) {
                if (hotWordLabelLayout != null) {
                    hotWordLabelLayout.setVisibility(View.VISIBLE);
                }
                if (hotWordLabel != null) {
                    hotWordLabel.setText(searchKeyword);
                }
                // Resets the app bar offset to 0 so the keyword label is in view after a new first
                // page.
                if (appBarLayout != null) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                    if (params.getBehavior() instanceof AppBarLayout.Behavior) {
                        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                        if (behavior.getTopAndBottomOffset() != 0) {
                            behavior.setTopAndBottomOffset(0);
                        }
                    }
                }
            } else if (hotWordLabelLayout != null) {
                hotWordLabelLayout.setVisibility(View.GONE);
            }
        }
        // The standalone sp and ugc sections start hidden; the branches below decide whether to
        // show them.
        if (spOnlyAdapter != null) {
            spOnlyAdapter.hide();
            spOnlyAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setVisible(false);
        }
        if (pageNumber == 1 && searchResult != null) {
            String realCorrectWord = searchResult.getCorrectWord();
            // A new corrected word is passed to the host's requestDealFilter.
            if (realCorrectWord != null && realCorrectWord.length() > 0 && !realCorrectWord.equals(correctWord)) {
                ((SearchMultiActivity) activity).requestDealFilter(realCorrectWord);
            }
            suggests = searchResult.getSuggesters();
            // The result type is chosen in order. An external link gives "normal" plus the link
            // entry. A corrected word gives "noresult" plus the correction strip. An expired-only
            // result forces the switch on without firing its listener and gives "expiredresult".
            // Suggesters give "lessresult", and otherwise the type is "normal".
            if (!TextUtils.isEmpty(searchResult.getAmazonUrl())) {
                showAmazonEntry(searchResult.getAmazonUrl());
                resultType = "normal";
            } else if (!TextUtils.isEmpty(realCorrectWord)) {
                setSuggestions(suggests, realCorrectWord);
                resultType = "noresult";
            } else {
                if (searchResult.getExpired()) {
                    expiredSwitch.setOnCheckedChangeListener(null);
                    expiredSwitch.setChecked(true);
                    expiredSwitch.setOnCheckedChangeListener(onCheckedListener);
                    ((SearchMultiActivity) activity).requestDealFilter(lastKeyword);
                    resultType = "expiredresult";
                } else if (suggests != null && !suggests.isEmpty()) {
                    resultType = "lessresult";
                } else {
                    resultType = "normal";
                }
                setSuggestions(suggests, "");
            }
            if (AppSwitch.isTrackingEnabled()) {
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.source = "dm";
                analyticsEvent.module = "deal";
                analyticsEvent.resultType = resultType;
                AnalyticsTracker.Companion.trackPageView("dm-deal-searchresult", analyticsEvent);
            }
            // Stores the correction, which may be null or empty. Later requests then carry it, and
            // the inequality check above runs once per new word.
            this.correctWord = realCorrectWord;
        }
        if (impressionTracker != null) {
            impressionTracker.setKeyPrefix("");
        }
        // With no deals, related items are shown if any. Otherwise the page falls back to the hot
        // keywords and the hot deals, under a recommendation title with their own impression key
        // prefix.
        if (this.deals.isEmpty()) {
            if (searchResult != null) {
                if (relationItems.size() > 0) {
                    if (dealAdapter != null) {
                        dealAdapter.setDealsAndRelations(null, relationItems);
                        dealAdapter.setRecommendTitle(null);
                        updateImpressionCount();
                        dealAdapter.notifyDataSetChanged();
                    }
                } else {
                    hotKeywords = buildKeywordList(searchResult.getRecommendsHot());
                    hotRecommendAdapter.setData(hotKeywords);
                    hotRecommendAdapter.setFooterVisible(false);
                    updateImpressionCount();
                    hotRecommendAdapter.setRefreshButtonVisible(getKeywordCount() > 8);
                    showLoadingState();
                    if (dealAdapter != null) {
                        dealAdapter.setDealsAndRelations(searchResult.getHots(), null);
                        if (searchResult.getHots() != null && searchResult.getHots().size() > 0 && activity != null) {
                            if (impressionTracker != null) {
                                impressionTracker.setKeyPrefix("recommend_deal");
                            }
                            dealAdapter.setRecommendTitle("推荐折扣");
                            updateImpressionCount();
                        }
                        dealAdapter.notifyDataSetChanged();
                    }
                }
                // With no related items, the sp and ugc sections appear standalone. With related
                // items they are embedded in the deal adapter.
                if (showSpSection) {
                    if (relationItems.isEmpty()) {
                        if (spOnlyAdapter != null) {
                            spOnlyAdapter.show();
                            spOnlyAdapter.replaceSpSubjects(getSpList());
                        }
                        if (relatedUgcAdapter != null) {
                            ArrayList<GaldaTixItem> ugcs = new ArrayList<>();
                            if (searchResult.getOc() != null) {
                                ugcs.addAll(searchResult.getOc());
                            }
                            relatedUgcAdapter.setData(ugcs);
                            if (impressionTracker != null) {
                                relatedUgcAdapter.setImpression(impressionTracker.getUgcListImpression());
                            }
                        }
                    } else if (dealAdapter != null) {
                        dealAdapter.setSpList(getSpList());
                        dealAdapter.setUgcList(searchResult.getOc());
                    }
                }
            }
        } else if (dealAdapter != null) {
            dealAdapter.setDealsAndRelations(deals, relationItems);
            dealAdapter.setRecommendTitle(null);
            if (showSpSection) {
                dealAdapter.setSpList(getSpList());
                dealAdapter.setUgcList(searchResult != null ? searchResult.getOc() : null);
            } else {
                dealAdapter.notifyDataSetChanged();
            }
            updateImpressionCount();
        }
        // Impressions switch on once per search. The first check waits 500 ms so the rows can lay
        // out.
        if (pageNumber == 1 && impressionTracker != null) {
            impressionTracker.setEnabled(true);
            recyclerView.postDelayed(this::scrollImpressionCheck, 500L);
        }
        pageNumber++;
    }

    /**
     * When showSpSection is true, searchResult must not be null. Otherwise the result is an empty
     * list.
     */
    private ArrayList<ProductDetail2> getSpList() {
        if (showSpSection && searchResult.getSp() != null) {
            return searchResult.getSp();
        }
        return new ArrayList<>();
    }

    /**
     * Samples up to 8 hot keywords and puts any pinned one first. Priority-100 keywords fill the
     * slots first and the others top up to capacity, which drops to 7 when a pinned keyword is
     * present. For example, 3 priority and 10 normal with no pin give 3 plus 5 random normal,
     * shuffled. The source list loses its nulls.
     */
    private ArrayList<HotKeyword> buildKeywordList(ArrayList<HotKeyword> source) {
        ArrayList<HotKeyword> result = new ArrayList<>();
        priorityKeywords.clear();
        normalKeywords.clear();
        if (source != null && !source.isEmpty()) {
            source.removeAll(Collections.singleton(null));
            int capacity = 8;
            for (HotKeyword k : source) {
                if (!TextUtils.isEmpty(pinnedKeyword) && pinnedKeyword.equals(k.name)) {
                    pinnedKeywordItem = k;
                    capacity--;
                }
                if (k.getPriority() == 100) {
                    priorityKeywords.add(k);
                } else {
                    normalKeywords.add(k);
                }
            }
            String excludeName = pinnedKeywordItem != null ? pinnedKeywordItem.name : null;
            fillKeywords(8, priorityKeywords, excludeName, result);
            if (result.size() < capacity) {
                fillKeywords(capacity - result.size(), normalKeywords, excludeName, result);
            }
            Collections.shuffle(result);
            if (pinnedKeywordItem != null) {
                result.add(0, pinnedKeywordItem);
            }
        }
        return result;
    }

    // Adds up to targetCount keywords from pool to output, shuffling when the pool is larger
    private void fillKeywords(int targetCount, @NonNull List<HotKeyword> pool, @Nullable String excludeName, @NonNull List<HotKeyword> output) {
        // With an exclusion, the loop counts only non-excluded keywords and stops at min(pool
        // size, target). The pool is shuffled in place first when it is larger than the target.
        int count = 0;
        if (excludeName != null) {
            if (pool.size() > targetCount) {
                Collections.shuffle(pool);
            }
            int limit = Math.min(pool.size(), targetCount);
            for (HotKeyword k : pool) {
                if (!excludeName.equals(k.name)) {
                    output.add(k);
                    count++;
                    if (count >= limit) {
                        return;
                    }
                }
            }
        } else if (pool.size() <= targetCount) {
            output.addAll(pool);
        } else {
            Collections.shuffle(pool);
            output.addAll(pool.subList(0, targetCount));
        }
    }

    /**
     * Replaces the correction strip with a single entry for the external link. The link is stored
     * for onAmazonClick.
     */
    private void showAmazonEntry(String url) {
        List items = new ArrayList<>();
        amazonUrl = url;
        items.add(new ItemPair<>(10104, "\u6298\u6263"));
        errorCorrectionAdapter.setNewData(items);
    }

    /**
     * Builds the correction strip: a header entry whose inner code depends on whether a corrected
     * word and suggestions exist, then at most two suggestions. The loop breaks after index 1. An
     * empty suggester list falls back to the remembered one.
     */
    private void setSuggestions(List<SuggestionModel> suggests, String correctedWord) {
        List items = new ArrayList<>();
        if (suggests != null && !suggests.isEmpty()) {
            this.suggestions.clear();
            this.suggestions.addAll(suggests);
        } else {
            suggests = this.suggestions;
        }
        if (!TextUtils.isEmpty(correctedWord)) {
            if (!suggests.isEmpty()) {
                items.add(new ItemPair<>(10105, new ItemPair<>(103, correctedWord)));
                for (int i = 0; i < suggests.size(); i++) {
                    SuggestionModel suggest = suggests.get(i);
                    items.add(new ItemPair<>(10101, suggest));
                    if (i >= 1) {
                        break;
                    }
                }
            } else {
                items.add(new ItemPair<>(10105, new ItemPair<>(104, correctedWord)));
            }
        } else if (!suggests.isEmpty()) {
            items.add(new ItemPair<>(10105, new ItemPair<>(102, "")));
            for (int i = 0; i < suggests.size(); i++) {
                SuggestionModel suggest = suggests.get(i);
                items.add(new ItemPair<>(10101, suggest));
                if (i >= 1) {
                    break;
                }
            }
        }
        errorCorrectionAdapter.setNewData(items);
    }

    /**
     * Searches the highlighted corrected word, the same way a suggestion tap does, and tracks it
     * as a replacement click.
     */
    private void onErrorCorrectionTitleClick(String keyword) {
        onSearchKeywordChosen(keyword, "suggestion");
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.source = "dm";
        analyticsEvent.module = "search";
        analyticsEvent.category = "deal";
        analyticsEvent.resultType = "noresult";
        AnalyticsTracker.Companion.trackEvent("dm-search-click", "click-dm-search-no-result-replaceword", AnalyticsParams.build("searchresult"), analyticsEvent);
    }

    /**
     * The strip mixes headers, suggestions and the link entry, and only two entry types act. 10101
     * searches the suggestion at that position, and 10104 opens the link.
     */
    private void onErrorCorrectionItemClick(BaseQuickAdapter adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 10101:
                onSearchKeywordChosen(((SuggestionModel) ((ItemPair) errorCorrectionAdapter.getData().get(position)).getSecond()).getKeyword(), "suggestion");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.source = "dm";
                analyticsEvent.module = "search";
                analyticsEvent.category = "deal";
                analyticsEvent.resultType = resultType;
                analyticsEvent.position = String.valueOf(position);
                AnalyticsTracker.Companion.trackEvent("dm-search-click", "click-dm-search-result-recommend", AnalyticsParams.build("searchresult"), analyticsEvent);
                return;
            case 10104:
                onAmazonClick();
                return;
            default:
                return;
        }
    }

    /**
     * Reloads history from storage. The history adapter is updated separately.
     */
    private void loadHistoryKeywords() {
        historyKeywords = AppStartupHelper.getSearchHistory(activity, 0);
    }

    /**
     * Builds every section once. The order of the list sets the vertical order: history, sp, ugc,
     * hot keywords, suggestions, chart tabs, rank list and deals.
     */
    private void setupAdapters() {
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(manager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addHistoryAdapter(adapters);
        addSpOnlyAdapter(adapters);
        addRelatedUgcAdapter(adapters);
        addHotAdapter(adapters);
        addSuggestionAdapter(adapters);
        addChartAdapters(adapters);
        addDealAdapter(adapters);
        delegateAdapter.setAdapters(adapters);
    }

    private void refreshHistoryTags() {
        if (historyAdapter != null) {
            historyAdapter.setCollapsed(true);
            historyAdapter.setData(historyKeywords);
        }
    }

    /**
     * Returns a new list, so the shuffles and removals in buildKeywordList never change the list
     * the cache returned.
     */
    private ArrayList<HotKeyword> getCachedKeywords() {
        ArrayList<HotKeyword> cached = new ArrayList<>();
        ArrayList<HotKeyword> historical = HistoryCache.getInstance().getRecommendList();
        if (historical != null) {
            cached.addAll(historical);
        }
        return cached;
    }

    private void ensureLogger() {
        if (eventLogger == null && getContext() != null) {
            eventLogger = new AnalyticsLogger(getContext());
        }
    }

    /**
     * Shows the keyword landing page. It resets the sort and expired switch and rebuilds the hot
     * keywords from the cache when the cache has any. History is reloaded and shown collapsed, and
     * suggestions are cleared with load-more off.
     */
    private void loadDefaultContent() {
        if (generalSortRadio != null) {
            generalSortRadio.setChecked(true);
        }
        resetExpiredSwitch();
        ArrayList<HotKeyword> cached = getCachedKeywords();
        if (!cached.isEmpty()) {
            hotKeywords = buildKeywordList(cached);
            if (hotRecommendAdapter != null) {
                hotRecommendAdapter.setRefreshButtonVisible(getKeywordCount() > 8);
            }
        }
        suggestionItems.clear();
        loadHistoryKeywords();
        hasMore = false;
        pendingSuggestions.clear();
        if (historyAdapter != null) {
            historyAdapter.setCollapsed(true);
            historyAdapter.setData(historyKeywords);
        }
        if (hotRecommendAdapter != null) {
            hotRecommendAdapter.setData(hotKeywords);
            hotRecommendAdapter.setFooterVisible(true);
            updateImpressionCount();
        }
        showEmptyState();
        finishLoading();
    }

    /**
     * The listener is detached while unchecking, so the reset does not start a reload through
     * onExpiredSwitchChanged.
     */
    private void resetExpiredSwitch() {
        if (expiredSwitch != null) {
            expiredSwitch.setOnCheckedChangeListener(null);
            expiredSwitch.setChecked(false);
            expiredSwitch.setOnCheckedChangeListener(onCheckedListener);
        }
        expiredToggled = false;
    }

    /**
     * Accepts a related item only when its type is one of nine listed strings; null items and
     * other types are dropped.
     */
    public boolean isDisplayableItem(TopicType item) {
        return item != null && (TextUtils.equals(item.getType(), "deal") || TextUtils.equals(item.getType(), "local") || TextUtils.equals(item.getType(), "post") || TextUtils.equals(item.getType(), "guide") || TextUtils.equals(item.getType(), "guide_group") || TextUtils.equals(item.getType(), "tag") || TextUtils.equals(item.getType(), "activity") || TextUtils.equals(item.getType(), "public_test") || TextUtils.equals(item.getType(), "public_test_group"));
    }

    private SearchResultPair<Deal> combineRankingResults(@NonNull ApiResponse2<ArrayList<Deal>> hotRank, @NonNull ApiResponse2<ArrayList<Deal>> trendRank) {
        return new SearchResultPair<>(hotRank.getData(), trendRank.getData());
    }

    /**
     * With trending on, the hot and trend requests are zipped. Each failure is replaced by an
     * empty failed response, so one failing request still lets the other show. Otherwise only the
     * hot list is fetched. Results arrive on the main thread and are disposed in onDestroyView.
     */
    private void requestRankData() {
        Disposable disposable;
        if (AppConfig.trendingEnabled) {
            ApiResponse2<ArrayList<Deal>> empty = new ApiResponse2<>();
            empty.setCode(-1);
            empty.setSuccess(false);
            disposable = Observable.zip(SearchApi.with(activity).dealPage(1, 20).onErrorReturnItem(empty), SearchApi.with(activity).ugcPage(1, 20).onErrorReturnItem(empty), (hotRank, trendRank) -> combineRankingResults(hotRank, trendRank), true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> applyRankingData(result), err -> onRankingLoadFailed(err));
        } else {
            disposable = SearchApi.with(activity).dealPage(1, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> onPlainDealsLoaded(result), err -> onPlainLoadFailed(err));
        }
        disposables.add(disposable);
    }

    private void onPlainDealsLoaded(ApiResponse2<ArrayList<Deal>> res) throws Throwable {
        applyRankingData(new SearchResultPair<>((List) res.getData(), null));
    }

    /**
     * An empty keyword shows the landing page. firstClick is reset for every load except one
     * started by pull-to-refresh, which only clears the refreshing mark. Page 1 also scrolls to
     * the top and recomputes the sp section.
     */
    private void loadByKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            loadDefaultContent();
            return;
        }
        if (!refreshing) {
            firstClick = true;
        } else {
            refreshing = false;
        }
        if (pageNumber == 1) {
            ScrollUtil.scrollToPosition(recyclerView, 0);
            if (errorCorrectionAdapter.getItemCount() <= 0) {
                // The loading layout is skipped while the correction strip has entries, so the
                // strip stays visible during the request.
                showPageLoadingState();
            }
            updateShowSpSection();
            requestSearchDeals();
        } else {
            requestSearchDeals();
        }
    }

    /**
     * Each request gets a unique tag, so replies to superseded requests are ignored. The switch
     * state and expiredToggled travel with the keyword, correction, page, sort, filters and
     * requestTime.
     */
    private void requestSearchDeals() {
        dealTag = "request_search_deal" + System.currentTimeMillis();
        if (pageNumber == 1) {
            requestTime = (int) (System.currentTimeMillis() / 1000L);
        }
        searchApi.request(searchKeyword, correctWord, pageNumber, 20, sortType, expiredSwitch != null && expiredSwitch.isChecked(), expiredToggled, filterIds, filterTypes, requestTime, dealTag, this);
    }

    /**
     * The sp section is allowed only for unfiltered searches sorted by relevance.
     */
    private void updateShowSpSection() {
        if (filterIds.isEmpty() && filterTypes.isEmpty()) {
            showSpSection = generalSortRadio != null && generalSortRadio.isChecked();
        } else {
            showSpSection = false;
        }
    }

    private void addRelatedUgcAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        relatedUgcAdapter = new RelatedUgcAdapterView(activity, recyclerView);
        adapters.add(relatedUgcAdapter.asDelegate(24));
        relatedUgcAdapter.setOnItemClickListener((position, item) -> onRelatedUgcClick(position, item));
    }

    /**
     * Reports position 1 when the sp section has items above the ugc list, else 0. onUgcClick then
     * logs it as 2 or 1.
     */
    private void onRelatedUgcClick(int position, Object item) {
        onUgcClick(spOnlyAdapter.getItemCount() > 0 ? 1 : 0, (GaldaTixItem) item);
    }

    /**
     * The sp-only section's "more" entry posts SpMoreEvent with the event id and keyword. Item
     * taps open the sp detail page.
     */
    private void addSpOnlyAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        spOnlyAdapter = new DealSubOnlySpAdapter(activity, config);
        spOnlyAdapter.setSpListener(new Callback() {
            @Override
            public void onDone() {
                SearchDealV2Fragment.this.trackSpClick("click-dm-dealsearchresult-searchsp-more");
                EventBus.getInstance().post(new SpMoreEvent(SearchDealV2Fragment.this.eventId, SearchDealV2Fragment.this.searchKeyword));
            }

            @Override
            public void onResult(int index, Object result) {
                if (result instanceof FeedObject) {
                    SearchDealV2Fragment.this.onSpItemClick(index, ((FeedObject) result).spEntity);
                }
            }
        });
        adapters.add(spOnlyAdapter);
    }

    /**
     * History starts collapsed with a header item instead of a title. Its tags search through
     * onHistoryClick and its buttons go to onTitleButtonClick.
     */
    private void addHistoryAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper config = new SingleLayoutHelper();
        historyAdapter = new TagCloudViewSubAdapter(activity, config);
        historyAdapter.setCollapsed(true);
        historyAdapter.setShowTitle(false);
        HeaderItem titleItem = new HeaderItem();
        titleItem.resId = de.com.belvonor.android.R.drawable.icon_history_small;
        titleItem.text = getString(de.com.belvonor.android.R.string.search_history);
        historyAdapter.setHeader(titleItem);
        historyAdapter.setData(historyKeywords);
        historyAdapter.setTitleButtonListener((position, item) -> onTitleButtonClick(position, item));
        historyAdapter.setOnItemClickListener((position, item) -> onHistoryClick(position, item));
        adapters.add(historyAdapter);
    }

    private void addHotAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        GridLayoutHelper config = new GridLayoutHelper(2);
        config.setWeights(new float[]{50.0f, 50.0f});
        config.setGap(DensityUtil.dp(7.5f));
        hotRecommendAdapter = new HotRecommendSubAdapter(activity, config);
        hotRecommendAdapter.setFooterVisible(true);
        // The delegate passes a global position, so it is made relative to this adapter. Item
        // types 20 and 306 span both columns, and all others take one.
        config.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemPosition = position - getStartPosition();
                int type = hotRecommendAdapter.getItemViewType(itemPosition);
                return (type == 20 || type == 306) ? config.getSpanCount() : 1;
            }
        });
        HeaderItem headerHot = new HeaderItem();
        headerHot.resId = de.com.belvonor.android.R.drawable.icon_hots_small;
        headerHot.text = "热门搜索";
        hotRecommendAdapter.setHeader(headerHot);
        hotRecommendAdapter.setData(hotKeywords);
        hotRecommendAdapter.setOnRefreshListener(view -> onHotRecommendRefresh(view));
        updateImpressionCount();
        hotRecommendAdapter.setOnItemClickListener((position, item) -> onHotKeywordClick(position, item));
        adapters.add(hotRecommendAdapter);
    }

    private void addSuggestionAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        suggestionAdapter = new SearchSuggestionAdapter(activity, config);
        suggestionAdapter.setData(suggestionItems);
        suggestionAdapter.setOnItemClickListener((position, item) -> onSuggestionClick(position, item));
        adapters.add(suggestionAdapter);
    }

    /**
     * Builds the chart tab strip and, under it, the rank list. The rank list is padded by 15 dp
     * except at the top and starts bound to the hot rank list.
     */
    private void addChartAdapters(LinkedList<DelegateAdapter.Adapter> adapters) {
        chartTabs = new ChartTabAdapter(activity, recyclerView);
        chartTabs.setOnItemClickListener((position, item) -> onChartTabClick(position, item));
        adapters.add(chartTabs.asDelegate(313));
        MarginLayoutHelper config = new LinearLayoutHelper(0);
        int padding = DensityUtil.dp(15.0f);
        config.setPadding(padding, 0, padding, padding);
        rankAdapter = new SearchDealRankAdapter(activity, config);
        rankAdapter.setData(hotRankDeals);
        rankAdapter.setOnItemClickListener((position, item) -> onRankDealClick(position, item));
        rankAdapter.setOnMoreClickListener((position, item) -> onChartMoreClick(position, item));
        adapters.add(rankAdapter);
    }

    /**
     * An impression tracker is created only for the main package. Otherwise the deal adapter is
     * given null.
     */
    private void addDealAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        dealAdapter = new DealSubAdapter(activity, config);
        if (AppVariant.isMainPackage(activity)) {
            impressionTracker = new DealFeedImpression();
            impressionTracker.attach(recyclerView);
            impressionTracker.setDirectLog(visibleToUser);
        }
        dealAdapter.setImpression(impressionTracker);
        dealAdapter.setOnItemClickListener((position, item) -> onDealItemClick(position, item));
        dealAdapter.setSpListener(new Callback() {
            @Override
            public void onDone() {
                SearchDealV2Fragment.this.trackSpClick("click-dm-dealsearchresult-searchsp-more");
                EventBus.getInstance().post(new SpMoreEvent(SearchDealV2Fragment.this.eventId, SearchDealV2Fragment.this.searchKeyword));
            }

            @Override
            public void onResult(int index, Object result) {
                if (result instanceof FeedObject) {
                    SearchDealV2Fragment.this.onSpItemClick(index, ((FeedObject) result).spEntity);
                }
            }
        });
        dealAdapter.setViewPool(dealViewPool);
        adapters.add(dealAdapter);
    }

    /**
     * Builds tabs only for non-empty lists. When only the trend list has deals, chartTypes is
     * {0:1}, so the trend list is shown. When both are empty the tabs hide, and get(0) defaults to
     * 0, so the empty hot list is bound.
     */
    private void updateChartTabs() {
        if (chartTabs == null) {
            return;
        }
        chartTypes.clear();
        List<String> titles = new ArrayList<>();
        int index;
        if (!hotRankDeals.isEmpty()) {
            chartTypes.put(0, 0);
            titles.add("\u6392\u884c\u699c");
            index = 1;
        } else {
            index = 0;
        }
        if (!trendRankDeals.isEmpty()) {
            chartTypes.put(index, 1);
            titles.add("\u98d9\u5347\u699c");
        }
        chartTabs.setTabIndices(titles);
        if (rankAdapter != null) {
            rankAdapter.setData(chartTypes.get(0) == 0 ? hotRankDeals : trendRankDeals);
            chartTabs.setVisible(!rankAdapter.isHidden() && !titles.isEmpty());
        }
    }

    private void updateChartVisibility(boolean visible) {
        if (chartTabs != null) {
            chartTabs.setVisible(visible && chartTypes.size() > 0);
        }
        if (rankAdapter != null) {
            rankAdapter.setVisible(visible, true);
        }
    }

    /**
     * Counts the hot-keyword rows only while hot keywords and deals are both present, then adds
     * one for an sp section in the deal adapter. The total goes to the impression tracker.
     */
    private void updateImpressionCount() {
        int itemCount = 0;
        if (hotRecommendAdapter != null && !hotRecommendAdapter.getData().isEmpty() && !deals.isEmpty()) {
            itemCount = 0 + hotRecommendAdapter.getItemCount();
        }
        if (dealAdapter != null && dealAdapter.hasSpSection()) {
            itemCount++;
        }
        if (impressionTracker != null) {
            impressionTracker.setItemCount(itemCount);
        }
    }

    /**
     * Landing layout: history, charts and hot keywords are shown, and deals, sp, ugc and
     * suggestions are hidden. Pull-to-refresh and load-more are disabled, and the correction strip
     * is cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void showEmptyState() {
        ScrollUtil.scrollToPosition(recyclerView, 0);
        if (hotWordLabelLayout != null) {
            hotWordLabelLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        if (sortConditionLayout != null) {
            sortConditionLayout.setVisibility(View.GONE);
        }
        errorCorrectionAdapter.setNewData(null);
        if (dealAdapter != null) {
            dealAdapter.hide();
            dealAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.show();
            historyAdapter.notifyDataSetChanged();
        }
        updateChartVisibility(true);
        if (spOnlyAdapter != null) {
            spOnlyAdapter.hide();
            spOnlyAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setVisible(false);
        }
        if (hotRecommendAdapter != null) {
            hotRecommendAdapter.show();
            hotRecommendAdapter.notifyDataSetChanged();
            updateImpressionCount();
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No-result layout: deals and hot keywords are shown, the hot keywords only if there are any.
     * History, charts, sp, ugc and suggestions are hidden, and refresh and load-more are on.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected void showLoadingState() {
        if (hotWordLabelLayout != null) {
            hotWordLabelLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        if (sortConditionLayout != null) {
            sortConditionLayout.setVisibility(View.VISIBLE);
        }
        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }
        updateChartVisibility(false);
        if (spOnlyAdapter != null) {
            spOnlyAdapter.hide();
            spOnlyAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setVisible(false);
        }
        if (hotRecommendAdapter != null) {
            if (hotRecommendAdapter.getData() != null && !hotRecommendAdapter.getData().isEmpty()) {
                hotRecommendAdapter.show();
            } else {
                hotRecommendAdapter.hide();
            }
            hotRecommendAdapter.notifyDataSetChanged();
            updateImpressionCount();
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }
        if (dealAdapter != null) {
            dealAdapter.show();
            dealAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Suggestion-only layout used while typing. Every other section and the sort bar are hidden,
     * and refresh and load-more are off.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showNoMoreState() {
        if (hotWordLabelLayout != null) {
            hotWordLabelLayout.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        if (sortConditionLayout != null) {
            sortConditionLayout.setVisibility(View.GONE);
        }
        errorCorrectionAdapter.setNewData(null);
        if (dealAdapter != null) {
            dealAdapter.hide();
            dealAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }
        updateChartVisibility(false);
        if (spOnlyAdapter != null) {
            spOnlyAdapter.hide();
            spOnlyAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setVisible(false);
        }
        if (hotRecommendAdapter != null) {
            hotRecommendAdapter.hide();
            hotRecommendAdapter.notifyDataSetChanged();
            updateImpressionCount();
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.show();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Result layout: only the deal list and sort bar are visible. On page 1 the hot-word label and
     * correction strip are also cleared, so a later page keeps them.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showPageLoadingState() {
        if (pageNumber == 1) {
            if (hotWordLabelLayout != null) {
                hotWordLabelLayout.setVisibility(View.GONE);
            }
            errorCorrectionAdapter.setNewData(null);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        if (sortConditionLayout != null) {
            sortConditionLayout.setVisibility(View.VISIBLE);
        }
        if (dealAdapter != null) {
            dealAdapter.show();
            dealAdapter.notifyDataSetChanged();
        }
        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }
        updateChartVisibility(false);
        if (spOnlyAdapter != null) {
            spOnlyAdapter.hide();
            spOnlyAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setVisible(false);
        }
        if (hotRecommendAdapter != null) {
            hotRecommendAdapter.hide();
            hotRecommendAdapter.notifyDataSetChanged();
            updateImpressionCount();
        }
        if (suggestionAdapter != null) {
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(de.com.belvonor.android.R.layout.fragment_deal_search, container, false);
    }

    /**
     * Reloads and redraws the history tags when history changes, but only while attached.
     */
    @Override
    public void onHistoryChanged() {
        if (activity != null && isAdded()) {
            loadHistoryKeywords();
            refreshHistoryTags();
        }
    }

    /**
     * Cancels pending loader requests and Rx subscriptions with the view. clear() leaves the
     * CompositeDisposable usable if the view is created again.
     */
    @Override
    public void onDestroyView() {
        searchApi.cancel();
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Passes the base class's visibleToUser flag to the tracker on pause and on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (impressionTracker != null) {
            impressionTracker.setDirectLog(visibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (impressionTracker != null) {
            impressionTracker.setDirectLog(visibleToUser);
        }
    }

    /**
     * Keeps the activity for navigation and logging, and uses it as the callback when it
     * implements SearchCallback.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof SearchCallback) {
            callback = (SearchCallback) activity;
        }
    }

    /**
     * Restores the mode flag saved in onSaveInstanceState, then reads the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            showingKeywords = savedInstanceState.getBoolean("isShowListKeys");
        }
        Bundle args = getArguments();
        if (args != null) {
            fromPage = args.getString("mFromPage");
            eventId = args.getInt("mEventId", 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFromPage", fromPage);
        outState.putBoolean("isShowListKeys", showingKeywords);
        outState.putInt("mEventId", eventId);
    }

    /**
     * Stores the root view, which searchWithFilters checks before reloading, and then fills the
     * page.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initFragment();
    }

    /**
     * Sets up the empty state of the loading bar, and sets its retry button to reload page 1 after
     * a short delay.
     */
    @Override
    protected void initLoadingView() {
        loadingBar = rootView.findViewById(de.com.belvonor.android.R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyButtonVisibility(View.GONE);
            loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_default);
            loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_deal_list));
            loadingBar.setRetryButtonListener(this::retryLoad);
        }
    }

    /**
     * Handles typed text. A non-empty keyword stays in keyword mode and requests suggestions under
     * a new nanoTime tag, passing the history list. An empty keyword shows the landing page
     * instead.
     */
    public void searchByKeyword(String keyword) {
        pageNumber = 1;
        searchKeyword = keyword == null ? "" : keyword;
        if (!TextUtils.equals(lastKeyword, keyword)) {
            if (generalSortRadio != null) {
                generalSortRadio.setChecked(true);
            }
            resetExpiredSwitch();
            deals.clear();
            fetchedDeals.clear();
            relationItems.clear();
            if (dealAdapter != null) {
                dealAdapter.setDealsAndRelations(deals, relationItems);
                dealAdapter.notifyDataSetChanged();
            }
            lastKeyword = keyword;
        }
        ScrollUtil.scrollToPosition(recyclerView, 0);
        if (!TextUtils.isEmpty(keyword)) {
            showingKeywords = true;
            this.suggestionTag = "request_search_suggestion" + System.nanoTime();
            if (suggestionAdapter != null) {
                suggestionAdapter.setKeyword(keyword);
            }
            searchApi.requestSuggestions(keyword, historyKeywords, 0, suggestionTag, this);
            return;
        }
        loadDefaultContent();
    }

    /**
     * Sets the chosen keyword and leaves keyword mode without requesting deals itself; the
     * callback is told of the change. The resultType parameter here only decides whether the
     * history event is logged and does not change the field.
     */
    public void onSearchKeywordChosen(Object item, String resultType) {
        if (item instanceof String) {
            searchKeyword = (String) item;

            if (!TextUtils.equals(lastKeyword, searchKeyword)) {
                if (generalSortRadio != null) {
                    generalSortRadio.setChecked(true);
                }
                resetExpiredSwitch();
                deals.clear();
                fetchedDeals.clear();
                relationItems.clear();
                if (dealAdapter != null) {
                    dealAdapter.setDealsAndRelations(deals, relationItems);
                    dealAdapter.notifyDataSetChanged();
                }
                lastKeyword = searchKeyword;
            }

            showingKeywords = false;
            if ("history".equals(resultType)) {
                HashMap<String, Object> metric = new HashMap<>();
                metric.put("category_value", "deal");
                HashMap<String, Object> data = new HashMap<>();
                data.put("keyword", searchKeyword);
                logSearchEvent(AnalyticsLogger.HISTORY, metric, data, null);
                SourceRouter.recordKeyword(activity, searchKeyword);
            }

            if (callback != null) {
                callback.onKeywordChanged(searchKeyword, showingKeywords);
            }
            if (!TextUtils.isEmpty(searchKeyword)) {
                AppStartupHelper.addSearchHistory(searchKeyword, activity, 0);
            }

            refreshSearchBar();
        }
    }

    /**
     * Hides the soft keyboard after a keyword is chosen.
     */
    protected void refreshSearchBar() {
        KeyboardUtil.hideKeyboard(activity);
    }

    private void trackSpClick(String event) {
        AnalyticsTracker.Companion.trackClickWithPage("dm-sp-click", event, "dealsearchresult");
    }

    /**
     * Returns the live list filled by message 5, not a copy.
     */
    public ArrayList<KeywordInfo> getKeywordInfos() {
        return keywordInfos;
    }

    public void setOnExpiredFilterChangedListener(ExpiredFilterChangedListener listener) {
        expiredFilterListener = listener;
    }

    /**
     * False before the view exists, otherwise the switch's checked state.
     */
    public boolean isExpiredFilterOn() {
        return expiredSwitch != null && expiredSwitch.isChecked();
    }

    /**
     * Receives the new expired-switch state each time its listener fires.
     */
    public interface ExpiredFilterChangedListener {
        void onExpiredFilterChanged(boolean filterOn);
    }
}
