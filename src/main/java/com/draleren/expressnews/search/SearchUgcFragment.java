/*
 * Runs a content search screen that moves between three states: search history with two rank
 * charts when the keyword is empty, a suggestion list in tag-list mode, and a paged result feed in
 * list mode. One RecyclerView stacks the suggestion, history, chart-tab, rank and feed adapters
 * through a VirtualLayoutManager, and the show methods switch which of them are visible. loadData
 * and applySearchParams route through loadSearchPage. Suggestions and error-correction hints come
 * back through the ResponseCallback methods, keyed by a string tag, while result pages come from
 * an Rx request into onContentLoaded. keyword, contentType, sortType, selectedTags and pageNumber
 * are shared by every request path. initData must build the views before any load or
 * applySearchParams call, because those paths dereference the views.
 */
package com.draleren.expressnews.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventBus;

import callback.ResponseCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.CustomHorizontalRecyclerView;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.search.model.SuggestionModel;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment;
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter;
import com.draleren.expressnews.search.adapter.SearchHotKeysAdapter;
import com.draleren.expressnews.search.adapter.SearchNoResultErrorCorrectionAdapter;
import com.draleren.expressnews.search.adapter.SearchSuggestionAdapter;
import com.draleren.expressnews.search.adapter.SearchUgcRankAdapter;
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import config.AppSwitch;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import charts.ChartTabAdapter;
import de.com.belvonor.android.R;

import app.util.DensityUtil;

import event.EmptyEvent;

import app.feed.HeaderItem;
import app.feed.Scheme;

import hotkey.HotKeyItem;

import app.util.ActionDialogUtil;
import app.util.KeyboardUtil;
import helper.RecyclerScrollUtil;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.route.Navigator;

import io.reactivex.rxjava3.core.Observable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import response.SearchResultResponse;

import app.post.ShopGuideListResponse;

import loader.SearchDataLoader;
import searchkit.AppStartupHelper;
import core.SearchCallback;
import searchkit.SearchResultHost;
import searchkit.SearchResultPair;



import app.analytics.AnalyticsLogger;

import common.ItemPair;

import io.reactivex.rxjava3.schedulers.Schedulers;
/**
 * 单个文章的搜索
 */
public class SearchUgcFragment extends BaseKtFragment implements SearchResultHost, ResponseCallback, View.OnClickListener {

    // 当前搜索的关键字
    private String keyword = "";

    // 文章搜索的类型
    private String contentType = "";

    /**
     * Sort order sent with each result request: empty for the general sort, "hot" or "new" from
     * the matching radio handler.
     */
    private String sortType = "";

    // 当前用户标签的选择
    private final ArrayList<String> selectedTags = new ArrayList();

    /**
     * Fills the error-correction grid that replaces the feed when a result search comes back
     * empty; handleErrorCorrection builds its rows.
     */
    private final SearchNoResultErrorCorrectionAdapter errorCorrectionAdapter = new SearchNoResultErrorCorrectionAdapter();

    /**
     * Set true when the result feed is shown or filled, and false when the suggestion or history
     * states clear the feed.
     */
    protected boolean contentVisible;

    /**
     * One-based result page. Load more raises it before the request, a new search or sort resets
     * it to 1, and onSearchError rolls it back.
     */
    protected int pageNumber = 1;

    // 数据的请求
    private final SearchDataLoader searchRequester = new SearchDataLoader();
    /**
     * True only while applySearchParams programmatically checks the general sort button, so
     * onGeneralSortChecked does not start a second reload during the reset.
     */
    private boolean skipSortChange = false;

    private CustomLoadingBar loadingBar;

    // 根节点
    private View rootView2;

    // 搜索提示的List
    private final ArrayList<SuggestionModel> suggestions = new ArrayList();

    // 搜索历史
    private final ArrayList<String> historyKeywords = new ArrayList();

    // 文章的List
    protected final ArrayList<GaldaTixItem> contentItems = new ArrayList();

    // UGC搜索标签的列表内容
    private final ArrayList<HotKeyItem> hotKeyItems = new ArrayList();

    /**
     * Total hit count from the last successful result response; it is reported by trackPageExit.
     */
    private int totalHits = 0;

    // 历史搜索的Adapter
    private TagCloudViewSubAdapter historyTagAdapter;

    protected SmartRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    /**
     * Built in setupFeedAdapter over contentItems and null until setupDelegateAdapters has run,
     * which is why most callers check it.
     */
    protected DelegateAdapter.Adapter feedAdapter = null;

    // 请求的Disposable
    private Disposable pendingRequest;

    /**
     * Synthetic first chip of the hot-key strip. setHotKeyItems puts it at index 0 whenever there
     * are real items, and initViews sets its name.
     */
    private final HotKeyItem allKeysItem = new HotKeyItem();

    /**
     * When true, a non-empty keyword loads suggestions; when false, it loads result pages. It is
     * restored from the "isShowListTag" bundle key and replaced by applySearchParams.
     */
    private boolean isTagListMode = true;

    private View headLayout;

    private TextView filterEntrance;

    private RadioButton generalSortButton;

    // UGC候选的TAG的滚动
    private CustomHorizontalRecyclerView hotKeyRecycler;

    private RecyclerView errorCorrectionRecycler;

    private Switch expiredSwitch;

    private ChartTabAdapter chartTabs;

    private SearchUgcRankAdapter rankAdapter;

    private SearchHotKeysAdapter hotKeysAdapter;

    /**
     * Name of the hot-key chip currently marked as selected; it is forwarded to articleListener on
     * a tap.
     */
    private String selectedFilter;

    private SearchSuggestionAdapter suggestionAdapter;

    /**
     * Keys of the form contentType + "_" + id for items already in contentItems, used to drop
     * repeats across pages; it is cleared together with the list on page 1.
     */
    private final LinkedHashSet<String> seenContentKeys = new LinkedHashSet();

    /**
     * Set by pull-to-refresh and consumed by the next requestUgcList, so a refresh does not reset
     * firstClickPending.
     */
    private boolean refreshRequested = false;

    /**
     * Sent as isFirstClick with the next item click and then turned off; every list request that
     * is not a pull refresh turns it back on.
     */
    private boolean firstClickPending = true;

    /**
     * Turned off by any feed item click, after which trackPageExit logs nothing.
     */
    private boolean trackEnabled = true;

    private OnArticleChangedListener articleListener;

    private SearchCallback searchHost;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final ArrayList<GaldaTixItem> chartPosts = new ArrayList();

    private final ArrayList<GaldaTixItem> chartGuides = new ArrayList();

    /**
     * Maps a chart tab index to its chart kind, where 0 is the post chart and 1 is the guide
     * chart; it is empty when no tab exists. updateChartTabs rebuilds it.
     */
    private final SparseIntArray chartTypeByPosition = new SparseIntArray();

    private View dividerLine;

    /**
     * Title-button callback of the history block, dispatched on the view id passed as data. The
     * clear button empties only the in-memory list that the adapter shows.
     */
    private void onTagTitleButtonClick(int i, Object data) {
        if (data instanceof View) {

            int viewId = ((View) data).getId();
            if (viewId == R.id.btn_clear_submit) {
                // 清空所有的历史记录
                historyKeywords.clear();
                historyTagAdapter.setExpanded(true);
                historyTagAdapter.notifyDataSetChanged();
            } else if (viewId == R.id.btn_expansion) {
                // 收缩
                historyTagAdapter.setExpanded(false);
                historyTagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * historyKeywords is the same list object handed to the history adapter, so the tapped
     * position indexes it directly. The tap is logged, then performSearch hands the keyword to the
     * host and hides the keyboard.
     */
    private void onHistoryTagClick(int position, Object data) {
        if (!(data instanceof String)) {
            return;
        }

        // 直接进行数据的搜索
        HashMap extra = new HashMap();
        extra.put("category_value", "ugc_content");

        keyword = historyKeywords.get(position);

        // 从历史纪录框中直接搜索
        HashMap custom = new HashMap();
        custom.put("keyword", keyword);
        trackSearchEvent(AnalyticsLogger.HISTORY, extra, custom, null);
        performSearch(keyword, true);
    }

    /**
     * Shows the loading bar and re-runs the current search; reloadSearch only ends the refresh
     * when there is nothing to load.
     */
    private void onRetryClick() {
        loadingBar.showLoading();
        this.reloadSearch();
    }

    /**
     * Logs the click with a one-based position and whether it is the first click since the last
     * list request. It only reports the click; opening the item is left to the adapter.
     */
    private void onContentItemClick(int position, Object data) {
        if (!(data instanceof GaldaTixItem)) return;
        GaldaTixItem model = (GaldaTixItem) data;
        this.trackEnabled = false;
        AnalyticsLogger logger = new AnalyticsLogger(this.baseActivity);

        HashMap event = new HashMap();
        event.put("id", model.getId());
        event.put("type", model.contentType);
        event.put("page", "search_list");
        event.put("position", String.valueOf(position + 1));
        event.put("category_value", "ugc_content");

        HashMap custom = new HashMap();
        custom.put("keyword", this.keyword);
        custom.put("isFirstClick", this.firstClickPending);
        custom.put("contentType", this.contentType);

        // Cleared after the value is copied into the event, so only one click per result list
        // reports true.
        if (this.firstClickPending) {
            this.firstClickPending = false;
        }

        logger.logItemClick(event, custom);
    }

    /**
     * Feed tracker callback; it reports the click together with the active content type.
     */
    private void onFeedTrackerEvent(int i) {
        trackClick("click-dm-search-ugc-feedlist", this.contentType);
    }

    /**
     * The position is a tab index. chartTypeByPosition.get returns 0 for unmapped keys, so the
     * size check keeps an empty map from falling into the post chart. With only guides the map is
     * {0:1}: tab 0 shows the guide list, and the more button is enabled because it is enabled only
     * for guides.
     */
    private void onChartItemClick(int position, Object data) {
        if (this.chartTypeByPosition.size() == 0) {
            return;
        }
        int chartType = this.chartTypeByPosition.get(position);
        this.rankAdapter.setMoreEnabled(chartType != 0);
        this.rankAdapter.setItems(chartType == 0 ? this.chartPosts : this.chartGuides);
        this.rankAdapter.notifyDataSetChanged();
        // 这里可以进行析的上传
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "search";
        event.type = "ugc";
        AnalyticsTracker.EventSender.logClick("dm-search-click", chartType == 0 ? "click-dm-search-ugc-chart-post" : "click-dm-search-ugc-chart-guide", AnalyticsParams.forPage("search"), event);
    }

    /**
     * Opens the full chart for the currently selected tab, not for the rank item tapped, and picks
     * the scheme from that tab's chart kind.
     */
    private void onChartMoreClick(int i, Object data) {
        Scheme scheme = new Scheme();

        int selectedTab = this.chartTabs.getSelectedPosition();
        if (this.chartTypeByPosition.size() == 0) {
            return;
        }
        int chartType = this.chartTypeByPosition.get(selectedTab);
        scheme.scheme = chartType == 0 ? "belvonor://charts/post" : "belvonor://charts/guide";
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "search";
        event.type = "ugc";
        AnalyticsTracker.EventSender.logClick("dm-search-click", chartType == 0 ? "click-dm-search-ugc-chart-post-more" : "click-dm-search-ugc-chart-guide-more", AnalyticsParams.forPage("search"), event);

        Navigator.openScheme(this.baseActivity, scheme);
    }

    /**
     * In tag-list mode the position indexes suggestions, and the tap starts a new search with the
     * suggestion's keyword. In list mode it indexes contentItems and opens the item, with a bounds
     * check because the two lists can differ in length.
     */
    private void onSuggestionClick(int position, Object data) {
        if (this.isTagListMode) {
            // The keyword before the tap is kept so the log can report it as "original".
            String oldKeyword = this.keyword;
            SuggestionModel model = this.suggestions.get(position);
            this.keyword = model.getKeyword();

            // 用户进行数据的搜索
            HashMap event = new HashMap();
            event.put("category_value", "ugc_content");
            HashMap custom = new HashMap();
            custom.put("keyword", this.keyword);
            String type = model.getType();
            if (!TextUtils.isEmpty(type)) {
                custom.put("type", type);
            }

            // 非历史记录的位置不计算前面的历史记录
            int sub_position = position;
            if (!"history".equals(type)) {
                // Counts only the history entries at the head of the list and stops at the first
                // other type. For example, with [history, history, kw, kw] and a tap at position 3,
                // count is 2 and the sub position sent is 2 while the position sent is 4.
                int count = 0;
                for (SuggestionModel tempModel : this.suggestions) {
                    if (!"history".equals(tempModel.getType())) {
                        break;
                    }
                    count++;
                }
                sub_position = position - count;
            }

            // Both positions are reported one-based.
            custom.put("sub_position", sub_position + 1);
            custom.put("position", position + 1);
            custom.put("original", oldKeyword);

            trackSearchEvent(AnalyticsLogger.ASSOCIATE, event, custom, "search_list");
            performSearch(this.keyword, false);
        } else {
            if (position < contentItems.size()) {
                GaldaTixItem item = contentItems.get(position);
                Navigator.openItem(baseActivity, item, null);
            }
        }

        // The search bar update runs for both modes, and any exception from the host is ignored.
        try {
            if (this.searchHost != null) {
                this.searchHost.updateSearchBar(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A failed chart load is treated as no charts: both lists are cleared and the tabs are rebuilt
     * empty.
     */
    private void onChartsError(Throwable th) throws Throwable {
        this.applyChartData(null);
    }

    /**
     * Fires on both check and uncheck, but only the newly checked button acts. It scrolls to the
     * top, ends any pull refresh, shows the loading bar and reloads page 1 with the empty sort
     * type before logging.
     */
    private void onGeneralSortChecked(CompoundButton compoundButton, boolean isChecked) {
        if (this.skipSortChange) return;
        if (isChecked) {
            this.sortType = "";
            // Only a VirtualLayoutManager supports scrollToPositionWithOffset;
            // setupDelegateAdapters installs one.
            if (this.recyclerView != null && (this.recyclerView.getLayoutManager() instanceof VirtualLayoutManager)) {
                ((VirtualLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            // An ongoing pull refresh is closed, because restartFromFirstPage replaces that
            // request: requestUgcList disposes the pending one.
            if (this.refreshLayout.getState() == RefreshState.Refreshing) {
                this.refreshLayout.finishRefresh();
            }
            CustomLoadingBar customLoadingBar = this.loadingBar;
            if (customLoadingBar != null) {
                customLoadingBar.showLoading();
            }
            this.restartFromFirstPage();

            HashMap extra = new HashMap();
            extra.put("category_value", "ugc_content");
            HashMap data = new HashMap();
            data.put("keyword", this.keyword);
            trackSearchEvent("general_sort", extra, data, null);
        }
    }

    /**
     * Same sequence as the general sort with "hot". It has no skipSortChange check, because
     * applySearchParams only checks the general button.
     */
    private void onHotSortChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.sortType = "hot";
            if (this.recyclerView != null && (this.recyclerView.getLayoutManager() instanceof VirtualLayoutManager)) {
                ((VirtualLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            if (this.refreshLayout.getState() == RefreshState.Refreshing) {
                this.refreshLayout.finishRefresh();
            }
            CustomLoadingBar customLoadingBar = this.loadingBar;
            if (customLoadingBar != null) {
                customLoadingBar.showLoading();
            }
            this.restartFromFirstPage();

            HashMap extra = new HashMap();
            extra.put("category_value", "ugc_content");
            HashMap data = new HashMap();
            data.put("keyword", this.keyword);
            trackSearchEvent("hottest_sort", extra, data, null);
        }
    }

    /**
     * Same sequence as the general sort with "new".
     */
    private void onNewSortChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.sortType = "new";
            if (this.recyclerView != null && (this.recyclerView.getLayoutManager() instanceof VirtualLayoutManager)) {
                ((VirtualLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
            if (this.refreshLayout.getState() == RefreshState.Refreshing) {
                this.refreshLayout.finishRefresh();
            }
            CustomLoadingBar customLoadingBar = this.loadingBar;
            if (customLoadingBar != null) {
                customLoadingBar.showLoading();
            }
            this.restartFromFirstPage();

            HashMap extra = new HashMap();
            extra.put("category_value", "ugc_content");
            HashMap data = new HashMap();
            data.put("keyword", this.keyword);
            trackSearchEvent("new_sort", extra, data, null);
        }
    }

    /**
     * Listens to clicks, not to check changes, so the setChecked calls in applySearchParams do not
     * reach articleListener. Only a user tap reports the switch state that results from the tap.
     */
    private void onExpiredSwitchClick(View v) {
        OnArticleChangedListener OnArticleChangedListener = this.articleListener;
        if (OnArticleChangedListener != null) {
            OnArticleChangedListener.onGuideModeChanged(this.expiredSwitch.isChecked());
        }

        trackClickEvent("click-dm-search-ugc-guideswitch");
        HashMap extra = new HashMap();
        extra.put("category_value", "ugc_content");
        HashMap data = new HashMap();
        data.put("keyword", this.keyword);
        trackSearchEvent("guide_select", extra, data, null);
    }

    /**
     * The flag tells requestUgcList that this request came from pull-to-refresh.
     */
    private void onRefreshRequested(RefreshLayout RefreshLayout) {
        this.refreshRequested = true;
        restartFromFirstPage();
    }

    /**
     * The page is raised before the request, and onSearchError lowers it again if the request
     * fails.
     */
    private void onLoadMoreRequested(RefreshLayout RefreshLayout) {
        this.pageNumber++;
        this.loadSearchPage();
    }

    /**
     * Only rows of view type 10101 carry a SuggestionModel, as built in handleErrorCorrection. The
     * header row at position 0 is skipped, and because the position includes that header it
     * indexes the adapter data directly.
     */
    private void onErrorCorrectionItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (baseQuickAdapter.getItemViewType(position) == 10101) {
            SuggestionModel model = (SuggestionModel) ((ItemPair) errorCorrectionAdapter.getData().get(position)).getSecond();
            if (searchHost != null) {
                searchHost.setSearchKeyword(model.getKeyword(), false);
                searchHost.updateSearchBar(0);
            }

            // 点击出的结果
            AnalyticsEvent event = new AnalyticsEvent();
            event.source = "dm";
            event.category = "search";
            event.type = "ugc";
            AnalyticsTracker.EventSender.logClick("dm-search-click", "click-dm-search-result-recommend", AnalyticsParams.forPage("searchresult"), event);
        }
    }

    /**
     * The position indexes hotKeyItems, which begins with allKeysItem whenever the strip has
     * items.
     */
    private void onHotKeyClick(int position) {
        String key = this.hotKeyItems.get(position).getName();
        this.selectedFilter = key;
        this.hotKeysAdapter.setSelectedKey(key);
        this.hotKeysAdapter.notifyDataSetChanged();
        OnArticleChangedListener OnArticleChangedListener = this.articleListener;
        if (OnArticleChangedListener != null) {
            OnArticleChangedListener.onHotKeySelected(this.selectedFilter);
        }
    }

    /**
     * Posts an EmptyEvent on the shared bus and logs the filter tap; the fragment opens no filter
     * UI itself.
     */
    private void onFilterClick(View view) {
        EventBus.getInstance().post(new EmptyEvent());
        trackClickEvent("click-dm-search-ugc-filter");
    }

    /**
     * The listener receives the guide switch state and hot-key selections.
     */
    public static SearchUgcFragment newInstance(OnArticleChangedListener listener) {
        SearchUgcFragment fragment = new SearchUgcFragment();
        fragment.setOnArticleChangedListener(listener);
        return fragment;
    }

    /**
     * The host callbacks are set only when the activity implements SearchCallback. Without them
     * performSearch does no more than hide the keyboard.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SearchCallback) {
            this.searchHost = (SearchCallback) context;
        }
    }

    /**
     * Empty-keyword state: history and charts are visible, while the feed and suggestions are
     * emptied and refresh is disabled. toggleEmptyState(false) makes the header visible, so it
     * must run before the header is hidden again here.
     */
    private void showSuggestions() {
        toggleEmptyState(false);
        SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout != null) smartRefreshLayout.setEnableRefresh(false);
        if (this.headLayout != null) {
            this.headLayout.setVisibility(View.GONE);
        }
        if (this.feedAdapter != null) {
            this.contentItems.clear();
            this.contentVisible = false;
            this.feedAdapter.notifyDataSetChanged();
        }

        if (this.suggestionAdapter != null) {
            this.suggestions.clear();
            this.suggestionAdapter.setVisible(false, true);
        }

        if (this.historyTagAdapter != null) {
            this.historyTagAdapter.setStateVisible(true, true);
        }

        this.updateChartVisibility(true);
    }

    /**
     * Suggestion state: history and charts are hidden, and the suggestions are shown without
     * clearing them, because the caller has just filled them.
     */
    private void showSuggestionList() {
        this.toggleEmptyState(false);
        SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout != null) smartRefreshLayout.setEnableRefresh(false);
        if (this.headLayout != null) {
            this.headLayout.setVisibility(View.GONE);
        }
        if (this.feedAdapter != null) {
            this.contentItems.clear();
            this.contentVisible = false;
            this.feedAdapter.notifyDataSetChanged();
        }
        if (this.historyTagAdapter != null) {
            this.historyTagAdapter.setStateVisible(false, true);
        }
        this.updateChartVisibility(false);
        if (this.suggestionAdapter != null) {
            this.suggestionAdapter.setVisible(true, true);
        }
    }

    /**
     * Result state: it keeps contentItems, shows the sort/filter header, enables pull refresh, and
     * hides and empties the suggestion and history blocks.
     */
    private void showResultList() {
        this.toggleEmptyState(false);
        SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout != null) smartRefreshLayout.setEnableRefresh(true);
        if (this.feedAdapter != null) {
            this.contentVisible = true;
            this.feedAdapter.notifyDataSetChanged();
        }
        if (this.headLayout != null) {
            this.headLayout.setVisibility(View.VISIBLE);
        }
        if (this.historyTagAdapter != null) {
            this.historyTagAdapter.setStateVisible(false, true);
        }
        this.updateChartVisibility(false);
        if (this.suggestionAdapter != null) {
            this.suggestions.clear();
            this.suggestionAdapter.setVisible(false, true);
        }
    }

    /**
     * Cancels any in-flight result request and returns to the empty-keyword state. Both callers
     * shown clear suggestions first, so the saved history is always reloaded on those paths.
     */
    private void resetSearchState() {
        if (this.pendingRequest != null) {
            this.pendingRequest.dispose();
        }

        if (this.suggestions.isEmpty()) {
            this.loadHistoryTags();
        }

        if (this.historyTagAdapter != null) {
            this.historyTagAdapter.notifyDataSetChanged();
        }

        this.showSuggestions();
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
            this.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Used in list mode when the keyword is empty. It shows whatever is in contentItems and marks
     * no more data when fewer than 10 items are present.
     */
    private void finishFeedLoad() {
        if (this.feedAdapter != null) {
            this.feedAdapter.notifyDataSetChanged();
        }
        this.showResultList();
        this.refreshLayout.setNoMoreData(this.contentItems.size() < 10);
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
        this.loadingBar.hideLoading();
    }

    /**
     * Accepts null, from the error path, and null lists, from failed responses. Either way the
     * lists end up empty and the tabs drop that chart.
     */
    private void applyChartData(SearchResultPair<GaldaTixItem> searchResultPair) {
        this.chartPosts.clear();
        this.chartGuides.clear();
        if (searchResultPair != null) {
            if (searchResultPair.getPosts() != null) {
                this.chartPosts.addAll(searchResultPair.getPosts());
            }
            if (searchResultPair.getGuides() != null) {
                this.chartGuides.addAll(searchResultPair.getGuides());
            }
        }
        this.updateChartTabs();
    }

    /**
     * Only list mode with a keyword has pages to load; in every other case it just ends the
     * refresh after a 50 ms delay.
     */
    private void reloadSearch() {
        if (!this.isTagListMode && !TextUtils.isEmpty(this.keyword)) {
            // 如果是非标签模式
            this.loadSearchPage();
        } else {
            this.refreshLayout.finishRefresh(50);
        }
    }

    /**
     * Requests the first 20 entries of the post chart and of the guide chart. Each error becomes
     * errorResponse, whose data is null, so zip still emits and the failed chart simply comes out
     * empty. The subscription is kept in disposables, which onDestroyView clears.
     */
    private void loadCharts() {
        ApiResponse2<List<GaldaTixItem>> errorResponse = new ApiResponse2();
        errorResponse.setCode(-1);
        errorResponse.setSuccess(false);

        Observable<ApiResponse2<List<GaldaTixItem>>> postObs = UgcRepository.getInstance().getClickRankFeed("post", 1, 20)
                .onErrorReturnItem(errorResponse);
        Observable<ApiResponse2<List<GaldaTixItem>>> guideObs = UgcRepository.getInstance().getClickRankFeed("guide", 1, 20)
                .onErrorReturnItem(errorResponse);

        Disposable disposable = Observable.zip(postObs, guideObs, (postsResp, guidesResp) ->
                        this.combineCharts(postsResp, guidesResp), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyChartData, this::onChartsError);

        this.disposables.add(disposable);
    }

    /**
     * Every search event goes out with the same category strings and this fragment as callback;
     * only the event name, original page and the two maps vary.
     */
    private void trackSearchEvent(String event, HashMap<String, Object> extra, HashMap<String, Object> data, String originalPage) {
        AnalyticsLogger logger = new AnalyticsLogger(this.baseActivity);
        logger.logEvent(
                "de.search_analysis",
                "search_event",
                "search_list",
                event,
                originalPage,
                extra,
                data,
                this,
                "SEARCH.EVENT.LOG"
        );
    }

    /**
     * The suggestion request carries the current history, and its answer returns through
     * onDataReceived under the "search_keyword" tag. The adapter gets the keyword first so it is
     * ready when the answer arrives.
     */
    private void requestSearchKeyword() {
        suggestionAdapter.setKeyword(keyword);
        searchRequester.requestSuggestions(this.keyword, this.historyKeywords, 2, "search_keyword", this);
    }

    /**
     * Only resets the history block to expanded and redraws it; the list contents stay as they
     * are.
     */
    private void clearHistoryTags() {
        if (historyTagAdapter != null) {
            historyTagAdapter.setExpanded(true);
            historyTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * super.getClass() resolves to Object.getClass and gives this object's runtime class. Any
     * instance of this class that is the activity's current fragment therefore counts, and any
     * other activity type returns false.
     */
    private boolean isCurrentSearchPage() {
        boolean isSearchFragment = false;
        if (this.baseActivity instanceof SearchMultiActivity) {
            SearchMultiActivity activity = (SearchMultiActivity) this.baseActivity;
            if (super.getClass() == activity.getCurrentFragment().getClass()) {
                isSearchFragment = true;
            }
        }
        return isSearchFragment;
    }

    /**
     * A new list request turns firstClickPending back on, unless it comes from pull-to-refresh,
     * which only consumes its flag. The previous request is disposed, so only the latest page
     * answer reaches onContentLoaded. Pages hold 20 items.
     */
    private void requestUgcList() {
        if (!this.refreshRequested) {
            this.firstClickPending = true;
        } else {
            this.refreshRequested = false;
        }

        if (this.pendingRequest != null) {
            this.pendingRequest.dispose();
        }

        Observable<ShopGuideListResponse> searchObservable = UgcRepository.getInstance()
                .searchContents(this.contentType, this.keyword, this.sortType,
                        this.selectedTags, this.pageNumber, 20);

        this.pendingRequest = searchObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContentLoaded, e -> this.onSearchError(e));
    }

    /**
     * Starts no request itself. With a host it clears the feed, resets to page 1, saves a
     * non-empty keyword to history and passes the keyword to the host.
     */
    private void performSearch(String keyword, boolean hideKeyboard) {
        if (this.searchHost != null) {
            this.contentItems.clear();
            if (this.feedAdapter != null) {
                this.feedAdapter.notifyDataSetChanged();
            }

            this.pageNumber = 1;
            if (!TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveHistory(keyword, this.baseActivity, 0);
            }

            this.searchHost.setSearchKeyword(keyword, false);
            this.searchHost.updateSearchBar(0);
        }

        if (hideKeyboard) {
            KeyboardUtil.hide(baseActivity);
        }
    }

    /**
     * The header stays visible in both cases; only the refresh layout and the error-correction
     * grid swap places.
     */
    private void toggleEmptyState(boolean isEmpty) {
        if (isEmpty) {
            this.refreshLayout.setVisibility(View.GONE);
            this.headLayout.setVisibility(View.VISIBLE);
            this.errorCorrectionRecycler.setVisibility(View.VISIBLE);
        } else {
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.headLayout.setVisibility(View.VISIBLE);
            this.errorCorrectionRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * A usable response gives one full-width header row (10105) and then one 10101 row per
     * suggestion. For example, 3 suggestions make 4 rows, and the loading bar is told 4. Otherwise
     * the feed is shown again and the bar gets the current item count.
     */
    private void handleErrorCorrection(SearchResultResponse searchResultResponse) {
        if (searchResultResponse != null
                && searchResultResponse.isSuccess()
                && searchResultResponse.getData() != null
                && !searchResultResponse.getData().isEmpty()) {

            List data = (List) searchResultResponse.getData();
            List rows = new ArrayList();
            rows.add(new ItemPair(Integer.valueOf(10105), new ItemPair(Integer.valueOf(101), "")));
            Iterator it = data.iterator();
            while (it.hasNext()) {
                rows.add(new ItemPair(Integer.valueOf(10101), (SuggestionModel) it.next()));
            }
            this.errorCorrectionAdapter.setNewData(rows);
            loadingBar.updateResult(rows.size(), true);
        } else {
            toggleEmptyState(false);
            loadingBar.updateResult(contentItems.size(), true);
        }
    }

    /**
     * The adapter receives the suggestions list object itself before refreshing, and the view then
     * switches to the suggestion state.
     */
    private void onSuggestionsLoaded() {
        clearHistoryTags();
        if (suggestionAdapter != null) {
            suggestionAdapter.setItems(suggestions);
            suggestionAdapter.refreshData();
        }
        showSuggestionList();
    }

    /**
     * The extra field is set only when non-empty, so callers may pass null.
     */
    private void trackClick(String eventKey, String extra) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "ugc";
        event.source = "dm";
        if (!TextUtils.isEmpty(extra)) {
            event.extra = extra;
        }
        AnalyticsTracker.EventSender.logClick("dm-search-click", eventKey, AnalyticsParams.forPage("ugcsearchresult"), event);
    }

    /**
     * The order in which the adapters are added is their vertical order: suggestions, history,
     * chart tabs, rank list, feed. addFeedAdapter is also where feedAdapter is created.
     */
    private void setupDelegateAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this.baseActivity);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addSuggestionAdapter(adapters);
        addHistoryAdapter(adapters);
        addChartAdapters(adapters);
        addFeedAdapter(adapters);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Reloads the saved history into the shared list, so the history adapter sees it after the
     * redraw. It also empties suggestions.
     */
    private void loadHistoryTags() {
        ArrayList<String> history = AppStartupHelper.loadHistory(this.baseActivity, 0);
        this.historyKeywords.clear();
        if (history != null) {
            this.historyKeywords.addAll(history);
        }

        this.clearHistoryTags();
        this.suggestions.clear();
    }

    /**
     * Needs rootView2, so initData sets it first. Sort buttons get click listeners for logging and
     * separate checked listeners for reloading.
     */
    private void initViews() {
        dividerLine = rootView2.findViewById(R.id.line2);
        hotKeyRecycler = rootView2.findViewById(R.id.recycle_hot_key);
        hotKeysAdapter = new SearchHotKeysAdapter(this.baseActivity, hotKeyItems);
        hotKeysAdapter.setOnDmItemClickListener(this::onHotKeyClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.baseActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotKeyRecycler.setLayoutManager(layoutManager);

        SubcategoryCustomItemDecoration decoration = new SubcategoryCustomItemDecoration(this.baseActivity);
        hotKeyRecycler.addItemDecoration(decoration);
        hotKeyRecycler.setAdapter(hotKeysAdapter);

        headLayout = rootView2.findViewById(R.id.ll_head);
        headLayout.setVisibility(View.GONE);

        filterEntrance = rootView2.findViewById(R.id.filter_entrance);
        filterEntrance.setOnClickListener(this::onFilterClick);

        RadioButton sortGeneral = rootView2.findViewById(R.id.radio_sort_type_general);
        RadioButton sortHot = rootView2.findViewById(R.id.radio_sort_type_hot);
        RadioButton sortLatest = rootView2.findViewById(R.id.radio_sort_type_latest);
        generalSortButton = sortGeneral;

        sortGeneral.setOnClickListener(this::onTotalSortClick);
        rootView2.findViewById(R.id.radio_sort_type_hot).setOnClickListener(this::onHottestSortClick);
        rootView2.findViewById(R.id.radio_sort_type_latest).setOnClickListener(this::onLatestSortClick);

        sortGeneral.setOnCheckedChangeListener(this::onGeneralSortChecked);
        sortHot.setOnCheckedChangeListener(this::onHotSortChecked);
        sortLatest.setOnCheckedChangeListener(this::onNewSortChecked);

        expiredSwitch = rootView2.findViewById(R.id.switch_display_expired_ugc);
        expiredSwitch.setOnClickListener(this::onExpiredSwitchClick);
        refreshLayout = rootView2.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.dm_bg));
        refreshLayout.setOnRefreshListener(refreshRequestEvent -> this.onRefreshRequested(refreshRequestEvent));
        refreshLayout.setOnLoadMoreListener(refreshRequestEvent -> this.onLoadMoreRequested(refreshRequestEvent));
        // Load more stays off until onContentLoaded handles a successful page, and
        // applySearchParams turns it off again for each new search.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) rootView2.findViewById(R.id.recycler_view);
        rootView2.findViewById(R.id.smart_footer).setBackgroundColor(getResources().getColor(R.color.dm_bg));
        // In list mode, touches on the list are swallowed while a pull refresh runs, so items
        // cannot be tapped during the reload.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                return !isTagListMode && refreshLayout.getState() == RefreshState.Refreshing;
            }
        });
        // Every scroll state change asks the host to update the search bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                if (searchHost != null) {
                    searchHost.updateSearchBar(0);
                }
            }
        });

        // 候选的展示
        errorCorrectionRecycler = (RecyclerView) rootView2.findViewById(R.id.rv_error_correction);
        errorCorrectionRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        errorCorrectionRecycler.setAdapter(errorCorrectionAdapter);
        errorCorrectionAdapter.setOnItemClickListener(this::onErrorCorrectionItemClick);
        // Full-span rows, such as the header, get no offsets. The left column gets 15 dp outside
        // and 6 dp inside, and the right column the reverse. Rows after the first get 8 dp on top:
        // with the header at 0 and 2 spans, positions 1 and 2 give (p-1)/2 = 0 and no top, while 3
        // and 4 give 1 and get 8 dp.
        errorCorrectionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = layoutParams.getSpanSize();
                int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                if (spanSize == spanCount) {
                    return;
                }
                int spanIndex = layoutParams.getSpanIndex();
                if (spanIndex == 0) {
                    rect.left = com.blankj.utilcode.util.SizeUtils.dp2px(15.0f);
                    rect.right = com.blankj.utilcode.util.SizeUtils.dp2px(6.0f);
                } else if (spanIndex == spanCount - 1) {
                    rect.left = com.blankj.utilcode.util.SizeUtils.dp2px(6.0f);
                    rect.right = com.blankj.utilcode.util.SizeUtils.dp2px(15.0f);
                }
                if (((layoutParams.getBindingAdapterPosition() - 1) / spanCount) > 0) {
                    rect.top = com.blankj.utilcode.util.SizeUtils.dp2px(8.0f);
                }
            }
        });

        // setHotKeyItems uses the same literal as its default selectedFilter, so this chip starts
        // out selected.
        allKeysItem.setName("全部");

        // 设置Adapter的代理
        this.setupDelegateAdapters();
    }

    /**
     * The adapter holds historyKeywords itself, so clear and addAll on that list appear after a
     * notify. Results are capped at 22 lines.
     */
    private void addHistoryAdapter(LinkedList<DelegateAdapter.Adapter> arrayList) {
        BaseLayoutHelper config = new SingleLayoutHelper();
        config.setBgColor(Color.WHITE);
        this.historyTagAdapter = new TagCloudViewSubAdapter(this.baseActivity, config);
        this.historyTagAdapter.setGravity(0);
        this.historyTagAdapter.setMaxLines(22);
        this.historyTagAdapter.setSingleLine(true);

        HeaderItem header = new HeaderItem();
        header.resId = R.drawable.icon_history_small;
        header.text = getString(R.string.search_history);
        this.historyTagAdapter.setHeaderItem(header);
        this.historyTagAdapter.setItems(this.historyKeywords);
        this.historyTagAdapter.setTitleButtonListener(this::onTagTitleButtonClick);
        this.historyTagAdapter.setOnItemClickListener(this::onHistoryTagClick);

        arrayList.add(this.historyTagAdapter);
    }

    /**
     * The tabs show only when requested and at least one chart tab exists; the rank list follows
     * the flag alone.
     */
    private void updateChartVisibility(boolean visible) {
        ChartTabAdapter chartTabAdapter = this.chartTabs;
        if (chartTabAdapter != null) {
            chartTabAdapter.setHeaderVisible(visible && this.chartTypeByPosition.size() > 0);
        }
        SearchUgcRankAdapter searchUgcRankAdapter = this.rankAdapter;
        if (searchUgcRankAdapter != null) {
            searchUgcRankAdapter.setVisible(visible, true);
        }
    }

    /**
     * The retry button re-runs the current search through onRetryClick.
     */
    private void initLoadingBar() {
        this.loadingBar = (CustomLoadingBar) this.rootView2.findViewById(R.id.custom_loading_bar);
        this.loadingBar.setEmptyTextViewText(R.string.no_data_tip_no_search_result);
        this.loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        this.loadingBar.setRetryButtonListener(this::onRetryClick);
    }

    /**
     * Runs only when AppSwitch is enabled; onContentLoaded calls it once for each successful first
     * page.
     */
    private void trackUgcResult() {
        if (!AppSwitch.isEnabled()) {
            return;
        }
        AnalyticsEvent event = new AnalyticsEvent();
        event.source = "dm";
        event.category = "ugc";
        AnalyticsTracker.EventSender.logPageView("dm-ugc-searchresult", event);
    }

    /**
     * The tab index is tied to the chart kind only when posts exist. With both charts the map is
     * {0:0, 1:1}, while guides alone give {0:1}, so guides become tab 0. It returns early when
     * called before the chart adapters exist.
     */
    private void updateChartTabs() {
        if (this.chartTabs == null) {
            return;
        }
        this.chartTypeByPosition.clear();
        List<String> tabs = new ArrayList<>();
        int index = 0;
        if (!this.chartPosts.isEmpty()) {
            this.chartTypeByPosition.put(0, 0);
            tabs.add("晒货排行榜");
            index = 1;
        }
        if (!this.chartGuides.isEmpty()) {
            this.chartTypeByPosition.put(index, 1);
            tabs.add("文章排行榜");
        }
        this.chartTabs.setTabs(tabs);
        if (!tabs.isEmpty()) {
            // Tab 0 always exists here, and its chart kind picks the list shown first.
            this.rankAdapter.setItems(this.chartTypeByPosition.get(0) == 0 ? this.chartPosts : this.chartGuides);
            this.chartTabs.setHeaderVisible(!tabs.isEmpty());
        }
    }

    /**
     * The feed adapter is created here so that it joins the stacked list last.
     */
    private void addFeedAdapter(LinkedList<DelegateAdapter.Adapter> arrayList) {
        setupFeedAdapter();
        arrayList.add(feedAdapter);
    }

    /**
     * The rank list starts on posts, with 15 dp margins on the left, right and bottom. Tapping a
     * rank item opens it, and the more button opens the full chart.
     */
    private void addChartAdapters(LinkedList<DelegateAdapter.Adapter> arrayList) {
        this.chartTabs = new ChartTabAdapter(this.baseActivity, this.recyclerView);
        this.chartTabs.setOnItemClickListener(this::onChartItemClick);
        arrayList.add(this.chartTabs.createAdapter(313));

        LinearLayoutHelper config = new LinearLayoutHelper(0);
        int padding = DensityUtil.dp(15.0f);
        config.setMargin(padding, 0, padding, padding);
        config.setBgColor(Color.WHITE);
        this.rankAdapter = new SearchUgcRankAdapter(this.baseActivity, config);
        this.rankAdapter.setItems(this.chartPosts);
        this.rankAdapter.setOnItemClickListener(this::onRankItemClick);
        this.rankAdapter.setOnMoreClickListener(this::onChartMoreClick);
        arrayList.add(this.rankAdapter);
    }

    /**
     * The adapter holds the suggestions list itself, which is why clearing that list and notifying
     * is enough to empty the block.
     */
    private void addSuggestionAdapter(LinkedList<DelegateAdapter.Adapter> arrayList) {
        BaseLayoutHelper config = new LinearLayoutHelper();
        config.setBgColor(Color.WHITE);
        this.suggestionAdapter = new SearchSuggestionAdapter(this.baseActivity, config);
        this.suggestionAdapter.setItems(this.suggestions);
        this.suggestionAdapter.setOnItemClickListener(this::onSuggestionClick);
        arrayList.add(this.suggestionAdapter);
    }

    /**
     * Skipped when the fragment has no activity or is not attached, because loadHistoryTags reads
     * history through the activity.
     */
    @Override
    public void refreshHistory() {
        if (this.baseActivity == null || !isAdded()) {
            return;
        }
        this.loadHistoryTags();
    }

    /**
     * Logs a no-action exit only when this class is the activity's current fragment and no feed
     * item has been clicked.
     */
    @Override
    public void trackPageExit() {
        if (!this.isCurrentSearchPage() || !this.trackEnabled) {
            return;
        }
        AnalyticsLogger logger = new AnalyticsLogger(this.baseActivity);
        HashMap event = new HashMap();
        event.put("category_value", "ugc_content");

        HashMap data = new HashMap();
        data.put("keyword", this.keyword);
        data.put("totalHit", this.totalHits);
        data.put("contentType", this.contentType);
        data.put("noAction", true);
        logger.logPageExit(event, data);
    }

    /**
     * The loading, refresh and load-more indicators always stop; a failed response changes nothing
     * else. Page 1 clears the list and the dedupe keys first. Later pages insert only the new
     * rows: with 20 rows shown and 20 returned, of which 3 repeat, 17 rows are inserted at 20. An
     * empty list after dedupe switches to error correction.
     */
    protected void onContentLoaded(ShopGuideListResponse shopGuideListResponse) {
        CustomLoadingBar customLoadingBar = this.loadingBar;
        if (customLoadingBar != null) customLoadingBar.hideLoading();
        this.refreshLayout.finishLoadMore();
        this.refreshLayout.finishRefresh();

        if (shopGuideListResponse.isSuccess()) {
            this.totalHits = shopGuideListResponse.getSize();
            List<GaldaTixItem> data = shopGuideListResponse.getData();
            if (this.pageNumber == 1) {
                this.seenContentKeys.clear();
                this.contentItems.clear();
                this.trackUgcResult();
            }

            int prevCount = this.feedAdapter.getItemCount();
            if (data != null) {
                // 按类型和id去重
                for (GaldaTixItem model : data) {
                    String key = model.contentType + "_" + model.getId();
                    if (!this.seenContentKeys.contains(key)) {
                        this.contentItems.add(model);
                        this.seenContentKeys.add(key);
                    }
                }
            }

            this.contentVisible = true;
            if (this.pageNumber == 1) {
                this.showResultList();
            } else if (this.feedAdapter != null) {
                int inserted = this.feedAdapter.getItemCount() - prevCount;
                if (inserted > 0) {
                    this.feedAdapter.notifyItemRangeInserted(prevCount, inserted);
                }
            }

            if (this.contentItems.isEmpty()) {
                toggleEmptyState(true);
                this.errorCorrectionAdapter.setNewData(null);
                this.requestErrorCorrection();
            } else {
                toggleEmptyState(false);
            }

            this.refreshLayout.setEnableLoadMore(true);
            // No more pages once a page comes back empty, even if all its items were repeats that
            // the dedupe dropped.
            this.refreshLayout.setNoMoreData(data == null || data.isEmpty());
        }
    }

    /**
     * Also called by the sort handlers; the actual request depends on the mode and keyword checks
     * in reloadSearch.
     */
    public void restartFromFirstPage() {
        this.pageNumber = 1;
        this.reloadSearch();
    }


    /**
     * allFilter is not read. Items [a, b] become [all, a, b] with the all chip selected, while
     * null or empty leaves the strip empty and hides it and its divider. The view updates wait
     * until the adapter exists, but the scroll does not check that.
     */
    public void setHotKeyItems(ArrayList<HotKeyItem> allFilter, ArrayList<? extends HotKeyItem> items) {
        this.hotKeyItems.clear();
        this.selectedFilter = "全部";
        boolean hasItems = items != null && !items.isEmpty();
        if (hasItems) {
            this.hotKeyItems.addAll(items);
            this.hotKeyItems.add(0, this.allKeysItem);
        }
        if (this.hotKeysAdapter != null) {
            if (hasItems) {
                this.hotKeyRecycler.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                this.hotKeyRecycler.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            this.hotKeysAdapter.setSelectedKey(this.selectedFilter);
            this.hotKeysAdapter.notifyDataSetChanged();
        }

        // 滚动到开始的位置
        RecyclerScrollUtil.scrollToPosition(hotKeyRecycler, 0);
    }

    /**
     * Restores the mode saved by onSaveInstanceState, then builds the views; rootView2 has to be
     * set before initViews.
     */
    @Override
    public void initData(@Nullable Bundle b) {
        if (b != null) {
            this.isTagListMode = b.getBoolean("isShowListTag");
        }

        this.rootView2 = getView();
        initViews();
        initLoadingBar();
    }

    /**
     * Empty keyword: tag-list mode resets to history, while list mode just shows the current feed.
     * Non-empty keyword: tag-list mode requests suggestions, and list mode requests the current
     * page.
     */
    protected void loadSearchPage() {
        if (TextUtils.isEmpty(this.keyword)) {
            if (this.isTagListMode) {
                suggestions.clear();
                resetSearchState();
            } else {
                finishFeedLoad();
            }
        } else {
            if (this.isTagListMode) {
                requestSearchKeyword();
                return;
            }
            requestUgcList();
        }
    }

    /**
     * Results are dispatched by tag. A failed suggestion answer only ends the refresh and leaves
     * the old suggestions in place; error-correction answers go to handleErrorCorrection, which
     * also handles null and failures.
     */
    @Override
    public void onDataReceived(Object result, Object tag) {
        if (tag == null) {
            return;
        }
        if ("search_keyword".equals(tag)
                && (result instanceof SearchResultResponse)) {
            ApiResponse2 response = (SearchResultResponse) result;
            if (!response.isSuccess() || response.getData() == null) {
                if (this.refreshLayout != null) {
                    this.refreshLayout.finishRefresh();
                }
            } else {
                this.suggestions.clear();
                this.suggestions.addAll((Collection) response.getData());
                this.onSuggestionsLoaded();
            }

            if (this.loadingBar != null) {
                this.loadingBar.hideLoading();
            }
        } else if ("search_error_correction_request".equals(tag)
                && (result instanceof SearchResultResponse)) {
            handleErrorCorrection((SearchResultResponse) result);
        }
    }

    @Override
    public void onRequestStart(Object tag) {
    }

    /**
     * Moves the answer onto the main thread before it touches views.
     */
    @Override
    public void postDataReceived(Object result, Object tag) {
        this.baseActivity.runOnUiThread(() -> onDataReceivedOnUi(result, tag));
    }

    public void setOnArticleChangedListener(OnArticleChangedListener OnArticleChangedListener2) {
        this.articleListener = OnArticleChangedListener2;
    }

    /**
     * The adapter is given contentItems itself, so list changes show after a notify. The
     * fillGuideArticles disposable joins disposables, so it ends with the view.
     */
    protected void setupFeedAdapter() {
        PribeNexRecyclerAdapter adapter = new PribeNexRecyclerAdapter(this.getActivity(), null, this.contentItems, "", true);
        adapter.setOnItemClickListener(this::onContentItemClick);
        adapter.setListMode(false);
        adapter.setTrackerListener(this::onFeedTrackerEvent);
        this.feedAdapter = adapter;
        this.disposables.add(ActionDialogUtil.fillGuideArticles(this.hashCode(), this.contentItems, this.feedAdapter, ""));
    }

    /**
     * A failed error-correction request falls back to the plain empty state; any other failure
     * marks the loading bar as failed.
     */
    @Override
    public void onTaskError(Object error, Object tag) {
        if ("search_error_correction_request".equals(tag)) {
            handleErrorCorrection(null);
        } else {
            this.loadingBar.updateResult(1, false);
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * btn_clear collapses the history block; btn_clear_submit empties the in-memory list and
     * expands it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear: {
                if (this.historyTagAdapter != null) {
                    this.historyTagAdapter.setExpanded(false);
                    this.historyTagAdapter.notifyDataSetChanged();
                }
                return;
            }
            case R.id.btn_clear_submit: {
                this.historyKeywords.clear();
                if (this.historyTagAdapter != null) {
                    this.historyTagAdapter.setExpanded(true);
                    this.historyTagAdapter.notifyDataSetChanged();
                }
                return;
            }

            default:
                return;
        }
    }

    @Override
    @NonNull
    public View createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_ugc_search, viewGroup, false);
    }

    /**
     * The loader is released and every Rx subscription is stopped before the view goes away.
     * CompositeDisposable.clear leaves the container usable for a recreated view.
     */
    @Override
    public void onDestroyView() {
        this.searchRequester.release();
        this.disposables.clear();
        if (this.pendingRequest != null) {
            this.pendingRequest.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Saved under the key that initData reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("isShowListTag", this.isTagListMode);
    }

    /**
     * Does nothing until the views exist. A reset checks the general sort and turns the switch off
     * without reloading, through skipSortChange. Only the first content type is used, and "guide"
     * checks the switch: for example, ["guide"] gives contentType "guide" with the switch on. The
     * filter entrance looks selected when tags or a type are set. A non-empty keyword then loads
     * suggestions or page 1, depending on listMode; an empty one returns to history.
     */
    public void applySearchParams(String newKeyword, ArrayList<String> contentTypes,
                                  ArrayList<String> tags,
                                  boolean listMode, boolean resetFeed) {
        if (this.expiredSwitch == null || this.refreshLayout == null) return;
        this.skipSortChange = resetFeed;
        if (resetFeed) {
            this.sortType = "";
            this.generalSortButton.setChecked(true);
            this.expiredSwitch.setChecked(false);
        }
        this.skipSortChange = false;
        if (!contentTypes.isEmpty()) {
            this.contentType = contentTypes.get(0);
            this.expiredSwitch.setChecked(TextUtils.equals(this.contentType, "guide"));
        } else {
            this.contentType = "";
            this.expiredSwitch.setChecked(false);
        }
        this.selectedTags.clear();
        if (!tags.isEmpty()) {
            this.selectedTags.addAll(tags);
        }
        boolean selected = !this.selectedTags.isEmpty() || !TextUtils.isEmpty(this.contentType);
        this.filterEntrance.setSelected(selected);
        this.pageNumber = 1;
        this.keyword = !TextUtils.isEmpty(newKeyword) ? newKeyword : "";
        this.refreshLayout.setEnableLoadMore(false);
        RecyclerScrollUtil.scrollToPosition(this.recyclerView, 0);
        this.isTagListMode = listMode;
        if (!TextUtils.isEmpty(newKeyword)) {
            CustomLoadingBar customLoadingBar = this.loadingBar;
            if (customLoadingBar != null) {
                customLoadingBar.showLoading();
            }
            if (this.isTagListMode) {
                this.contentItems.clear();
                if (this.feedAdapter != null) {
                    this.feedAdapter.notifyDataSetChanged();
                }
                this.requestSearchKeyword();
                return;
            }
            this.suggestions.clear();
            if (this.suggestionAdapter != null) {
                this.suggestionAdapter.notifyDataSetChanged();
            }
            this.requestUgcList();
            return;
        }
        if (this.loadingBar != null) {
            loadingBar.hideLoading();
        }
        this.suggestions.clear();
        this.resetSearchState();
    }

    /**
     * The selection marker changes whatever the name. The strip scrolls only to the first item
     * whose name matches, so an unknown name does not move it.
     */
    public void selectHotKey(String keyword) {
        this.selectedFilter = keyword;
        this.hotKeysAdapter.setSelectedKey(keyword);
        this.hotKeysAdapter.notifyDataSetChanged();

        // 移动到选中的keyword
        for (int i = 0; i < hotKeyItems.size(); i++) {
            if (TextUtils.equals(keyword, hotKeyItems.get(i).getName())) {
                RecyclerScrollUtil.smoothScrollToPosition(hotKeyRecycler, i, 100);
                break;
            }
        }
    }

    /**
     * Starts the search for the current state and loads both charts in parallel.
     */
    @Override
    public void loadData() {
        this.loadSearchPage();
        this.loadCharts();
    }

    /**
     * Rank items are GaldaTixItem, so the data is cast directly and opened.
     */
    private void onRankItemClick(int i, Object data) {
        Navigator.openItem(this.baseActivity, (GaldaTixItem) data, null);
    }

    private void onDataReceivedOnUi(Object result, Object tag) {
        onDataReceived(result, tag);
    }

    /**
     * Undoes the page step from load more: a failed page 3 leaves 2, and a failed page 1 gives 0,
     * which is clamped to 1. The bar gets the current item count so shown results stay.
     */
    private void onSearchError(Throwable th) throws Throwable {
        int previousPage = this.pageNumber - 1;
        this.pageNumber = previousPage;
        if (previousPage < 1) {
            this.pageNumber = 1;
        }
        this.loadingBar.updateResult(this.contentItems.size(), false);
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
    }

    private void onHottestSortClick(View view) {
        trackClickEvent("click-dm-search-ugc-hottest");
    }

    private void onLatestSortClick(View view) {
        trackClickEvent("click-dm-search-ugc-latest");
    }

    private void onTotalSortClick(View view) {
        trackClickEvent("click-dm-search-ugc-total");
    }

    /**
     * Either list may be null when its response was errorResponse; applyChartData skips null
     * lists.
     */
    private SearchResultPair<GaldaTixItem> combineCharts(@NonNull ApiResponse2<List<GaldaTixItem>> postsResp,
                                                              @NonNull ApiResponse2<List<GaldaTixItem>> guidesResp) {
        return new SearchResultPair<>(postsResp.getData(), guidesResp.getData());
    }

    /**
     * The answer comes back through onDataReceived or onTaskError under the
     * "search_error_correction_request" tag.
     */
    private void requestErrorCorrection() {
        this.searchRequester.requestErrorCorrection(this.keyword, 2, "search_error_correction_request", this);
    }

    /**
     * Sends the click with no extra value.
     */
    private void trackClickEvent(String eventValue) {
        trackClick(eventValue, null);
    }

    /**
     * onGuideModeChanged receives the switch state after a user tap, and onHotKeySelected receives
     * the chip name that was tapped.
     */
    public interface OnArticleChangedListener {
        void onGuideModeChanged(boolean enabled);

        void onHotKeySelected(String filter);
    }

}
