/*
 * Drives a search screen whose list shows one of three layouts: recent and hot keywords while no
 * keyword is set, keyword suggestions while the user types, and paged guide results after a
 * keyword is committed. The suggestMode flag and the keyword field choose the layout. requestData,
 * setKeyword and the click handlers start network loads. Replies come back through onDataResult,
 * tagged "search_keyword", "hot_key" or "search_error_correction_request", or through the RxJava
 * subscription in requestGuideList. Guide pages are merged into guideItems by appendGuideItems,
 * which also advances page and drops repeated items through seenKeys. When a committed keyword
 * yields nothing, a separate grid of corrected keywords replaces the list.
 */
package com.draleren.expressnews.search;

import loadmore.FooterInfo;
import tab.Reloadable;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import core.SearchCallback;
import searchkit.SearchResultHost;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.adapter.FooterLoadingSubAdapter;
import dialog.LoadingDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.search.model.SuggestionModel;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.adapter.SearchGuideV2Adapter;
import com.draleren.expressnews.search.adapter.SearchNoResultErrorCorrectionAdapter;
import com.draleren.expressnews.search.adapter.SearchSuggestionAdapter;
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter;
import com.ns.developer.tagview.widget.TagCloudLinkView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ge.HashtagHeaderView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import loader.SearchDataLoader;
import response.SearchResultResponse;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.feed.HeaderItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;
import tag.FilterTag;

import app.analytics.AnalyticsLogger;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.post.ShopGuideListResponse;

import app.util.AppVariant;
import app.util.DensityUtil;
import app.util.EmptyTip;
import app.util.KeyboardUtil;

import common.ItemPair;

import s.HotKeyRequester;
import s.HotKeyResponse;

import config.AppSwitch;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
/**
 * Sections of one virtual-layout list are shown or hidden as the state changes, rather than being
 * swapped between views. The footer's reload listener and the tag-cloud selection callback both
 * route back into this class.
 */
public class SearchGuideV2Fragment extends BaseSimpleFragment implements TagCloudLinkView.OnTagSelectListener, Reloadable, SearchResultHost, HashtagHeaderView {
    /**
     * Set in onAttach and used as the context for adapters, analytics, history storage and the
     * hot-key requester; it is null until the fragment is attached.
     */
    private Activity activity;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView errorCorrectionView;
    private final SearchNoResultErrorCorrectionAdapter errorCorrectionAdapter = new SearchNoResultErrorCorrectionAdapter();
    /**
     * One-based number of the next guide page to fetch. It is reset to 1 for each new keyword and
     * incremented after every merge in appendGuideItems.
     */
    private int page = 1;
    /**
     * Never null once setKeyword has run, because a null keyword is stored as the empty string; an
     * empty keyword means the history-and-hot layout.
     */
    private String keyword = "";
    private TagCloudViewSubAdapter hotKeywordAdapter = null;
    private FooterLoadingSubAdapter footerAdapter;
    /**
     * Refilled in place rather than replaced. Click positions in onSuggestionClick index into this
     * list, so it must match what the suggestion section shows.
     */
    private final ArrayList<SuggestionModel> suggestions = new ArrayList<>();
    /**
     * Passed to the footer's setLoadMoreEnabled; set true when a page brings items and false when
     * a page is empty or the list is unpaged.
     */
    private boolean hasMore = true;
    private TagCloudViewSubAdapter historyAdapter;
    /**
     * Loaded from stored history under slot 0, shown by the history section, and passed along with
     * each suggestion request.
     */
    private ArrayList<String> historyKeywords = new ArrayList<>();
    private SearchSuggestionAdapter suggestionAdapter;
    private SearchResultResponse keywordResponse = null;
    private HotKeyResponse hotKeyResponse = null;
    /**
     * Last guide response received; trackNoAction reads its size as the total hit count.
     */
    private ShopGuideListResponse guideResult;
    /**
     * guideItems holds every guide item shown so far, while pendingItems holds only the latest
     * page until appendGuideItems merges it and empties it.
     */
    private final ArrayList<GaldaTixItem> guideItems = new ArrayList<>();
    private final ArrayList<GaldaTixItem> pendingItems = new ArrayList<>();
    private SearchGuideV2Adapter guideAdapter;
    /**
     * Keys of the form contentType + "_" + id for items already in guideItems. It is cleared on
     * page 1, so repeats are dropped only within one search.
     */
    private final LinkedHashSet<String> seenKeys = new LinkedHashSet<>();
    /**
     * True for the suggestion, history and hot layouts and false for guide results. It is saved
     * and restored under "isShowListTag".
     */
    private boolean suggestMode = true;
    /**
     * Present only when the attached activity implements SearchCallback, so every use is
     * null-checked.
     */
    private SearchCallback host;
    /**
     * Set by pull-to-refresh and cleared by requestGuideList, which uses it to keep isFirstClick
     * unchanged across a refresh.
     */
    private boolean isRefreshing = false;
    /**
     * Sent with a guide click and then set to false, so only the first guide click after a fresh
     * search is reported as first.
     */
    private boolean isFirstClick = true;
    /**
     * Cleared by any guide item click and read by trackNoAction. Nothing in this class sets it
     * back to true.
     */
    private boolean canLogExposure = true;
    private HotKeyRequester hotKeyRequester;
    private final SearchDataLoader suggestionRequester = new SearchDataLoader();
    /**
     * Holds the guide-search subscriptions so onDestroyView can dispose them and stop replies from
     * reaching a torn-down view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * At most ten entries, because onHotKeysLoaded stops adding at ten. The hot section and both
     * hot-click paths index into this list by position.
     */
    private final ArrayList<String> hotKeywords = new ArrayList<>();
    /**
     * Limits the error toast to one per requestData call, since requestData resets the flag.
     */
    private boolean hasReportedError = false;

    /**
     * Creates a fresh AnalyticsLogger on each call and sends fixed event identifiers along with
     * this fragment. position may be null, as the history-click path passes it that way.
     */
    private void logSearchEvent(String contentType, HashMap<String, Object> params, HashMap<String, Object> category, String position) {
        AnalyticsLogger recorder = new AnalyticsLogger(activity);
        recorder.logEvent(
                "de.search_analysis",
                "search_event",
                "search_list",
                contentType,
                position,
                params,
                category,
                this,
                "SEARCH.EVENT.LOG"
        );
    }

    /**
     * Does nothing until addHistoryAdapter has run; otherwise it sets the history section's
     * default state to true and redraws it.
     */
    private void expandHistory() {
        if (historyAdapter != null) {
            historyAdapter.setDefaultState(true);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when the host is a SearchMultiActivity whose current fragment has exactly
     * this runtime class; any other host gives false.
     */
    private boolean isSameTypeAsTopFragment() {
        boolean sameType = false;
        if ((this.activity instanceof SearchMultiActivity)) {
            Fragment frag = ((SearchMultiActivity) this.activity).getCurrentFragment();

            if (this.getClass() == frag.getClass()) {
                sameType = true;
            }
        }

        return sameType;
    }

    /**
     * A null, failed or empty reply hides the correction grid and shows the "no data" placeholder
     * instead. Otherwise the grid gets a tip row followed by one row per suggested keyword.
     */
    private void showErrorCorrection(SearchResultResponse response) {
        if (response == null || !response.isSuccess() || response.getData() == null || response.getData().isEmpty()) {
            toggleEmptyView(false);
            if (this.loadingBar != null) {
                this.loadingBar.showEmpty(de.com.belvonor.android.R.drawable.icon_no_data_article, this.getString(de.com.belvonor.android.R.string.article_empty), "", null);
            }
        } else {
            List<SuggestionModel> list = response.getData();
            // a "no result" tip row first, then one row per suggested keyword
            List<ItemPair<Integer, ?>> data = new ArrayList<>();
            // The tip goes first. The item decoration counts grid rows from position 1, and the
            // click handler ignores any row whose type is not 10101.
            ItemPair errorTip = new ItemPair(10105, new ItemPair<>(101, ""));
            data.add(errorTip);
            for (SuggestionModel model : list) {
                // Type 10101 marks each suggestion row, and it is the only type
                // onErrorCorrectionItemClick acts on.
                ItemPair pair = new ItemPair(10101, model);
                data.add(pair);
            }
            this.errorCorrectionAdapter.setNewData(data);
        }
    }

    /**
     * Runs after a successful suggestion reply. It shows the suggestion section alone and turns
     * paging off, because suggestions arrive as a single unpaged list.
     */
    private void showKeywordResults() {
        expandHistory();

        if (suggestionAdapter != null) {
            suggestionAdapter.setData(suggestions);
            suggestionAdapter.show();
        }

        markNoMore();
        // Hides the guide, history and hot sections and shows suggestions, leaving the refresh
        // gesture disabled.
        resetForSearch();

        // Each site-variant branch runs the same footer steps. A variant that matches none of the
        // four checks leaves the footer as it was.
        if (AppVariant.isMainSite(activity) || AppVariant.isLiteSite(activity) || AppVariant.isBetaSite(activity)) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(false);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        } else if (AppVariant.isGlobalSite(activity)) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(false);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        } else if (AppVariant.isLocalSite(activity)) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(false);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        } else if (AppVariant.isTestSite(activity)) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(false);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must run after setupViews, because initView assigns recyclerView. The order of the adapters
     * list sets the section order from top to bottom: suggestions, history, guide, hot keywords,
     * then the footer.
     */
    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DmDelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addSuggestionAdapter(adapters);
        addHistoryAdapter(adapters);
        addGuideAdapter(adapters);
        addHotAdapter(adapters);
        SingleLayoutHelper sectionConfig = new SingleLayoutHelper();

        // The footer's reload listener is this fragment, so a footer retry ends in reload(), which
        // posts reloadFromTop.
        footerAdapter = new FooterLoadingSubAdapter(activity, sectionConfig, 1);
        footerAdapter.setReloadListener(this);
        adapters.add(footerAdapter);

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Refills historyKeywords in place so the history section, which was given that list, sees the
     * new entries; a null result from storage leaves the list empty.
     */
    private void loadHistory() {
        ArrayList<String> keywords = AppStartupHelper.getHistory(activity, 0);

        this.historyKeywords.clear();
        if (keywords != null) {
            historyKeywords.addAll(keywords);
        }

        expandHistory();
        // Emptying suggestions here makes the later suggestions.isEmpty() checks choose the
        // history layout.
        suggestions.clear();
    }

    /**
     * Item clicks in the guide section go to onGuideItemClick with the row position and the bound
     * item.
     */
    private void addGuideAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        guideAdapter = new SearchGuideV2Adapter(activity, config);
        guideAdapter.setOnItemClickListener((position, item) -> {
            onGuideItemClick(position, item);
        });

        adapters.add(guideAdapter);
    }

    /**
     * The history section reports its header buttons through the title-button listener and its
     * keyword chips through the item listener.
     */
    private void addHistoryAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper sectionConfig = new SingleLayoutHelper();

        historyAdapter = new TagCloudViewSubAdapter(activity, sectionConfig);
        historyAdapter.setDisplayMode(0);
        historyAdapter.setViewType(22);

        HeaderItem headerItem = new HeaderItem();
        headerItem.resId = de.com.belvonor.android.R.drawable.icon_history_small;
        headerItem.text = getString(de.com.belvonor.android.R.string.search_history);

        historyAdapter.setHeader(headerItem);
        historyAdapter.setData(historyKeywords);
        // For title buttons the item argument is the clicked View, which onHistoryTitleClick tells
        // apart by view id.
        historyAdapter.setTitleButtonListener((position, item) -> {
            onHistoryTitleClick(position, item);
        });
        historyAdapter.setOnItemClickListener((position, item) -> {
            onHistoryItemClick(position, item);
        });

        adapters.add(historyAdapter);
    }

    /**
     * Clicks here arrive with a position that onHotItemClick uses as an index into hotKeywords,
     * the same list this section displays.
     */
    private void addHotAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper sectionConfig = new SingleLayoutHelper();

        hotKeywordAdapter = new TagCloudViewSubAdapter(activity, sectionConfig);
        hotKeywordAdapter.setViewType(23);

        HeaderItem headerItem = new HeaderItem();
        headerItem.resId = de.com.belvonor.android.R.drawable.icon_hots_small;
        headerItem.text = "热门搜索";

        hotKeywordAdapter.setHeader(headerItem);
        hotKeywordAdapter.setData(hotKeywords);
        hotKeywordAdapter.setOnItemClickListener((position, item) -> {
            onHotItemClick(position, item);
        });

        adapters.add(hotKeywordAdapter);
    }

    /**
     * Clicks here reach onSuggestionClick, which reads either suggestions or guideItems depending
     * on suggestMode.
     */
    private void addSuggestionAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        suggestionAdapter = new SearchSuggestionAdapter(activity, config);
        suggestionAdapter.setData(suggestions);
        suggestionAdapter.setOnItemClickListener((position, item) -> {
            onSuggestionClick(position, item);
        });

        adapters.add(suggestionAdapter);
    }

    /**
     * The click is counted before the type check, so a row whose item is not a GaldaTixItem is
     * counted but gets no detailed log. position is zero-based, and the log reports it plus one.
     */
    private void onGuideItemClick(int position, Object item) {
        trackGuideClick("click-dm-search-guide-feedlist");
        if (!(item instanceof GaldaTixItem)) {
            return;
        }
        GaldaTixItem show = (GaldaTixItem) item;
        canLogExposure = false;
        AnalyticsLogger recorder = new AnalyticsLogger(activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", show.getId());
        params.put("type", show.contentType);
        params.put("page", "search_list");
        params.put("position", String.valueOf(position + 1));
        params.put("category_value", "instruction");
        HashMap<String, Object> category = new HashMap<>();
        category.put("keyword", keyword);
        // The current isFirstClick value is recorded before it is cleared, so the first click logs
        // true and later clicks log false.
        category.put("isFirstClick", isFirstClick);
        category.put("contentType", "guide");
        if (isFirstClick) {
            isFirstClick = false;
        }
        recorder.logResultClick(params, category);
    }

    /**
     * The clear button empties only the in-memory history list and sets the default state to true;
     * the expansion button sets it to false. Other views are ignored.
     */
    private void onHistoryTitleClick(int position, Object item) {
        if (item instanceof View) {
            View view = (View) item;

            int id = view.getId();
            if (id == de.com.belvonor.android.R.id.btn_clear_submit) {
                historyKeywords.clear();
                historyAdapter.setDefaultState(true);
                historyAdapter.notifyDataSetChanged();
            } else if (id == de.com.belvonor.android.R.id.btn_expansion) {
                historyAdapter.setDefaultState(false);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Commits the tapped history keyword with suggestMode off and page reset. The host is told
     * about it, non-empty keywords are stored again in history, an event is logged without a
     * position, and the keyboard is hidden.
     */
    private void onHistoryItemClick(int position, Object item) {
        if (item instanceof String) {
            keyword = (String) item;
            suggestMode = false;

            page = 1;
            if (host != null) {
                host.onSearchKeyword(keyword, false);
            }
            if (!TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveHistory(keyword, activity, 0);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("category_value", "instruction");
            HashMap<String, Object> category = new HashMap<>();
            category.put("keyword", keyword);
            logSearchEvent(AnalyticsLogger.HISTORY, params, category, null);
            hideKeyboard();
        }
    }

    /**
     * Without a host nothing is committed, but the keyboard is still hidden both through the host
     * and directly. Exceptions from hideSoftInput are swallowed.
     */
    private void onHotItemClick(int position, Object item) {
        if (host != null) {
            suggestMode = false;

            keyword = hotKeywords.get(position);
            page = 1;
            host.onSearchKeyword(keyword, false);
            if (!TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveHistory(keyword, activity, 0);
            }
        }

        try {
            if (host != null) {
                host.hideSoftInput(0);
            }
        } catch (Exception e) {
        }

        hideKeyboard();
    }

    /**
     * In suggest mode a tap commits the tapped suggestion. Otherwise the position is read as an
     * index into guideItems and that guide is opened, after a bounds check.
     */
    private void onSuggestionClick(int position, Object item) {
        if (suggestMode) {
            if (host != null) {
                // suggestMode is cleared before the host call, so onSearchKeyword always receives
                // false here.
                suggestMode = false;
                // Keeps the text the user typed so it can be logged as "original" next to the
                // chosen keyword.
                String original = keyword;
                SuggestionModel suggest = suggestions.get(position);
                keyword = suggest.getKeyword();
                page = 1;
                host.onSearchKeyword(keyword, suggestMode);
                if (!TextUtils.isEmpty(keyword)) {
                    AppStartupHelper.saveHistory(keyword, activity, 0);
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("category_value", "instruction");
                HashMap<String, Object> category = new HashMap<>();
                category.put("keyword", keyword);

                String type = suggest.getType();
                if (!TextUtils.isEmpty(type)) {
                    category.put("type", type);
                }

                // position among non-history suggestions, skipping the leading history entries
                int subPos = position;
                if (!"history".equals(suggest.getType())) {
                    int historySize = 0;
                    for (SuggestionModel model : suggestions) {
                        if ("history".equals(model.getType())) {
                            historySize++;
                        } else {
                            break;
                        }
                    }
                    subPos = position - historySize;
                }

                category.put("sub_position", subPos + 1);
                category.put("position", position + 1);
                category.put("original", original);
                logSearchEvent(AnalyticsLogger.ASSOCIATE, params, category, "search_list");
            }
        } else {
            if (position < guideItems.size()) {
                GaldaTixItem show = guideItems.get(position);
                Navigator.openGuide(activity, show, null);
            }
        }

        try {
            if (host != null) {
                host.hideSoftInput(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used as the RxJava success consumer, hence the throws clause. On success the page's items
     * replace pendingItems; a failed reply leaves pendingItems as it was, which is empty after the
     * previous merge. Either way the merge runs and the refresh, load-more and loading bar are
     * finished.
     */
    private void onGuideResult(ShopGuideListResponse response) throws Throwable {
        guideResult = response;
        if (guideResult.isSuccess()) {
            pendingItems.clear();

            List<GaldaTixItem> items = guideResult.getData();
            if (items != null && !items.isEmpty()) {
                pendingItems.addAll(items);
            }
        }
        appendGuideItems();

        loadNextPage(guideItems.size(), true);

        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }

        if (loadingBar != null) {
            loadingBar.dismiss();
        }
    }

    /**
     * Marks the request as a refresh so requestGuideList keeps isFirstClick, then restarts from
     * page 1.
     */
    private void onRefreshListener(RefreshLayout event) {
        isRefreshing = true;
        reloadGuide();
    }

    /**
     * Acts only on rows of type 10101. position indexes the adapter data, which includes the tip
     * row at index 0. The host gets the corrected keyword with suggest mode off, and a recommend
     * click is tracked.
     */
    private void onErrorCorrectionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int type = adapter.getItemViewType(position);
        if (type == 10101) {
            ItemPair<?, ?> pair = (ItemPair<?, ?>) errorCorrectionAdapter.getData().get(position);
            SuggestionModel suggestionModel = (SuggestionModel) pair.getSecond();
            if (host != null) {
                host.onSearchKeyword(suggestionModel.getKeyword(), false);
                host.hideSoftInput(0);
            }
            AnalyticsEvent event = new AnalyticsEvent();
            event.product = "dm";
            event.module = "search";
            event.contentType = "guide";
            AnalyticsTracker.Companion.trackClick("dm-search-click", "click-dm-search-result-recommend",
                    AnalyticsParams.of("searchresult"), event);
        }
    }

    /**
     * Bound to the error placeholder's retry action; it shows the spinner again and reloads from
     * page 1.
     */
    private void onRetryClick(View view) {
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        reloadGuide();
    }

    /**
     * Idle layout: the history and hot sections are shown, the guide and suggestion lists are
     * emptied and hidden, and pull-to-refresh is disabled.
     */
    private void resetAllAdapters() {
        toggleEmptyView(false);
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
        }

        if (guideAdapter != null) {
            guideItems.clear();
            guideAdapter.hide();
            guideAdapter.notifyDataSetChanged();
        }

        if (suggestionAdapter != null) {
            suggestions.clear();
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }

        if (historyAdapter != null) {
            historyAdapter.show();
            historyAdapter.notifyDataSetChanged();
        }

        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.show();
            hotKeywordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the hot list to the hot section again and redraws it; it does nothing more before
     * initAdapters has run.
     */
    private void refreshHotKeys() {
        toggleEmptyView(false);
        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.setData(hotKeywords);
            hotKeywordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Suggestion-only layout. Unlike the other two reset methods it keeps the suggestions list,
     * which showKeywordResults has just filled.
     */
    private void resetForSearch() {
        toggleEmptyView(false);
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
        }

        if (guideAdapter != null) {
            guideItems.clear();
            guideAdapter.hide();
            guideAdapter.notifyDataSetChanged();
        }

        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }

        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.hide();
            hotKeywordAdapter.notifyDataSetChanged();
        }

        if (suggestionAdapter != null) {
            suggestionAdapter.show();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Guide-only layout with pull-to-refresh enabled; the suggestion list is emptied so a later
     * guide click cannot index stale suggestions.
     */
    private void resetForGuide() {
        toggleEmptyView(false);
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
        }

        if (guideAdapter != null) {
            guideAdapter.show();
            guideAdapter.notifyDataSetChanged();
        }

        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }

        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.hide();
            hotKeywordAdapter.notifyDataSetChanged();
        }

        if (suggestionAdapter != null) {
            suggestions.clear();
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges pendingItems into guideItems, dropping keys already seen. It then switches layouts on
     * page 1 or notifies inserted rows on later pages, sets the footer from the page size, and
     * falls back to the correction grid when nothing is shown. It always ends by emptying
     * pendingItems, advancing page and stopping the loading state.
     */
    private void appendGuideItems() {
        // A short page (fewer than ten) or an empty guideItems, checked before merging, hides the
        // footer at first. The page-size block below then sets the footer again.
        if (pendingItems.isEmpty() || pendingItems.size() < 10 || guideItems.size() == 0) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(hasMore);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        }

        // A first page clears the dedupe keys and the item list and records one result view.
        if (page == 1) {
            seenKeys.clear();
            markHasMore();
            guideItems.clear();
            trackGuideResult();
        }

        // The count is read before merging so that the inserted range can be computed afterwards.
        int prevCount = guideAdapter != null ? guideAdapter.getItemCount() : 0;
        // skip items already shown, keyed by content type and id
        for (GaldaTixItem item : pendingItems) {
            String key = item.contentType + "_" + item.getId();
            if (!seenKeys.contains(key)) {
                guideItems.add(item);
                seenKeys.add(key);
            }
        }

        if (guideAdapter != null) {
            guideAdapter.setData(guideItems);
            guideAdapter.show();
        }

        if (page == 1) {
            resetForGuide();
        } else {
            if (guideAdapter != null) {
                // Rebinds the old last row, then inserts the new range. For example, a count of 20
                // growing to 35 rebinds row 19 and inserts 15 rows starting at 20.
                guideAdapter.notifyItemChanged(prevCount - 1);

                int currCount = guideAdapter.getItemCount();
                guideAdapter.notifyItemRangeInserted(prevCount, currCount - prevCount);
            }
        }

        // Any non-empty page keeps paging on and shows the loading footer, even if every item was
        // a repeat; only an empty page turns paging off.
        if (pendingItems.size() > 0) {
            hasMore = true;
            if (footerAdapter != null) {
                FooterInfo stateInfo = new FooterInfo();
                stateInfo.footerInfo = SettingsUtil.isComNewsChEnabled() ? "加载中..." : "Loading";
                stateInfo.mode = FooterLoadingSubAdapter.MODE_LOADING;
                footerAdapter.setFooterParameter(stateInfo);
                footerAdapter.setLoadMoreEnabled(hasMore);
                footerAdapter.show();
                footerAdapter.notifyDataSetChanged();
            }
        } else {
            hasMore = false;
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(hasMore);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        }

        // Nothing to show after the merge: the refresh list is swapped for the correction grid,
        // its old rows are cleared, and a correction request goes out whose reply comes back
        // through onDataResult.
        if (guideItems.isEmpty()) {
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(hasMore);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
            toggleEmptyView(true);
            errorCorrectionAdapter.setNewData(null);
            requestErrorCorrection();

        } else {
            toggleEmptyView(false);
        }

        if (page == 1 && guideItems.isEmpty()) {
            if (loadingBar != null) {
                loadingBar.showEmpty(de.com.belvonor.android.R.drawable.icon_no_data_article, getString(de.com.belvonor.android.R.string.article_empty), "", null);
            }
        }

        pendingItems.clear();
        // page advances after every merge, including an empty one, so the next request asks for
        // the following page.
        ++page;
        stopLoading();

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

    }

    /**
     * Accepts only a reply with result code 0 and a non-null keyword list; any other reply leaves
     * hotKeywords unchanged. When no suggestions are shown, it reloads history and moves to the
     * idle layout.
     */
    private void onHotKeysLoaded() {
        markHasMore();
        if (hotKeyResponse != null && hotKeyResponse.getResultCode() == 0 && hotKeyResponse.getResponseData() != null && hotKeyResponse.getResponseData().getSubjectKeywords() != null) {
            List<String> keywords = hotKeyResponse.getResponseData().getSubjectKeywords();
            hotKeywords.clear();
            for (String subjectKeyword : keywords) {
                // Only the first ten keywords are kept; the loop continues but adds nothing more.
                // A reply of 20 keywords therefore yields ten.
                if (hotKeywords.size() < 10) {
                    hotKeywords.add(subjectKeyword);
                }
            }
        }

        if (suggestions.isEmpty()) {
            loadHistory();
            markNoMore();
        }

        if (hotKeywordAdapter != null) {
            hotKeywordAdapter.setData(hotKeywords);
        }

        if (suggestions.isEmpty()) {
            resetAllAdapters();
        }
        if (footerAdapter != null) {
            footerAdapter.hide();
            footerAdapter.notifyDataSetChanged();
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * While a load is running it only ends the refresh animation, so the spinner does not stay on.
     * Otherwise it restarts from page 1, fetches hot keys again only in the idle state, and goes
     * through requestData.
     */
    private void reloadGuide() {
        boolean loading = isLoading();
        if (loading) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }

        page = 1;
        if (suggestMode && TextUtils.isEmpty(keyword)) {
            requestHotKeys();
        }
        requestData(0);
    }

    /**
     * Idle layout without a network call. History is reloaded only when no suggestions are held,
     * and the footer is hidden.
     */
    private void showHistoryState() {
        markHasMore();
        if (suggestions.isEmpty()) {
            loadHistory();
            markNoMore();
        }

        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }

        resetAllAdapters();
        if (footerAdapter != null) {
            footerAdapter.hide();
            footerAdapter.notifyDataSetChanged();
        }

        stopLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Shows the guide items already held, without a request. pendingItems is emptied by each
     * merge, so after a merge this branch marks no more pages and hides the footer.
     */
    private void showGuideState() {
        markHasMore();

        if (guideAdapter != null) {
            guideAdapter.notifyDataSetChanged();
        }
        resetForGuide();

        if (pendingItems.isEmpty() || pendingItems.size() < 10) {
            markNoMore();
            if (footerAdapter != null) {
                footerAdapter.setLoadMoreEnabled(hasMore);
                footerAdapter.hide();
                footerAdapter.notifyDataSetChanged();
            }
        }

        stopLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Reads suggestionAdapter without a null check, so it must run after initAdapters. The reply
     * arrives in onDataResult under the "search_keyword" tag.
     */
    private void requestSuggestions() {
        suggestionAdapter.setKeyword(keyword);
        suggestionRequester.loadSuggestions(keyword, historyKeywords, 3, "search_keyword", this);
    }

    /**
     * A fresh search resets isFirstClick, while a refresh only clears isRefreshing. The current
     * page is requested with a size of 20 on the io scheduler, and the reply is handled on the
     * main thread.
     */
    private void requestGuideList() {
        if (!isRefreshing) {
            isFirstClick = true;
        } else {
            isRefreshing = false;
        }

        Disposable disposable = UgcRepository.getInstance()
                .searchContents(
                        "guide",
                        keyword,
                        "",
                        null,
                        page,
                        20
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::onGuideResult,
                    throwable -> {
                        // Errors are printed, and the loading state, refresh and loading bar are
                        // ended.
                        throwable.printStackTrace();
                        // Ending the loading state lets the isLoading guard in requestData allow
                        // the next request.
                        stopLoading();
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                        if (loadingBar != null) {
                            loadingBar.dismiss();
                        }
                    }
                );

        disposables.add(disposable);
    }

    /**
     * Shows exactly one of the refreshable list and the correction grid.
     */
    private void toggleEmptyView(boolean show) {
        if (show) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }

            if (errorCorrectionView != null) {
                errorCorrectionView.setVisibility(View.VISIBLE);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (errorCorrectionView != null) {
                errorCorrectionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a click with the given action under the guide search-result page.
     */
    private void trackGuideClick(String action) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.module = "ugc";
        event.product = "dm";
        AnalyticsTracker.Companion.trackClick("dm-search-click", action, AnalyticsParams.of("guidesearchresult"), event);
    }

    /**
     * Records a result view only when the switch is on; appendGuideItems calls it once for each
     * first page.
     */
    private void trackGuideResult() {
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.product = "dm";
            event.module = "guide";
            AnalyticsTracker.Companion.trackView("dm-guide-searchresult", event);
        }
    }

    /**
     * initView must come before the other steps and before initAdapters in onViewCreated, because
     * it looks up refreshLayout, recyclerView and errorCorrectionView.
     */
    @Override
    protected void setupViews(int dataSource) {
        initArguments();
        initView();
        initListener();
        initTitle();
        initEmptyView();
        initProgressDialog();
    }

    /**
     * Ignored before attachment or after detachment, since loadHistory needs the activity to read
     * storage.
     */
    @Override
    public void reloadHistory() {
        if (activity != null && isAdded()) {
            loadHistory();
        }
    }

    /**
     * Entry point for the host. A null keyword becomes empty and the list scrolls to the top. A
     * non-empty keyword shows the spinner and requests either suggestions or a guide page; an
     * empty keyword returns to the idle layout.
     */
    public void setKeyword(String keyword, Boolean suggestMode) {
        page = 1;
        this.keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        DensityUtil.scrollToPosition(recyclerView, 0);
        this.suggestMode = suggestMode;
        if (!TextUtils.isEmpty(keyword)) {
            if (loadingBar != null) {
                loadingBar.showLoading();
            }

            // These requests are sent directly instead of through requestData, so the isLoading
            // check and startLoading there do not apply to them.
            if (this.suggestMode) {
                guideItems.clear();
                if (guideAdapter != null) {
                    guideAdapter.notifyDataSetChanged();
                }
                requestSuggestions();
            } else {
                suggestions.clear();
                if (suggestionAdapter != null) {
                    suggestionAdapter.notifyDataSetChanged();
                }
                requestGuideList();
            }
        } else {
            if (loadingBar != null) {
                loadingBar.dismiss();
            }
            suggestions.clear();
            showHistoryState();
        }
    }

    /**
     * Creates the fragment with no arguments; the keyword arrives later through setKeyword.
     */
    public static SearchGuideV2Fragment newInstance() {
        return new SearchGuideV2Fragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(de.com.belvonor.android.R.layout.fragment_guide_search, container, false);
    }

    /**
     * The loading bar is looked up before setupViews so the later steps can show or dismiss it.
     * After the adapters exist, the held state chooses between requesting data and redrawing what
     * is already held, and an empty keyword also needs hot keywords, fetched only when none are
     * held.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.loadingBar = view.findViewById(de.com.belvonor.android.R.id.custom_loading_bar);
        this.loadingBar.setBackgroundColor(getResources().getColor(de.com.belvonor.android.R.color.white));
        setupViews(0);
        initAdapters();

        if (suggestMode) {
            expandHistory();
            refreshHotKeys();
            if (suggestions.isEmpty()) {
                loadData(0);
            } else {
                showHistoryState();
            }
        } else {
            if (guideItems.isEmpty()) {
                loadData(0);
            } else {
                showGuideState();
            }
        }

        if (TextUtils.isEmpty(keyword)) {
            if (hotKeywords.size() > 0) {
                showHistoryState();
            } else {
                requestHotKeys();
            }
        }
    }

    /**
     * The error placeholder with retry appears only when the first page has nothing to show. The
     * toast appears once per requestData call, and pull-to-refresh is enabled again so the user
     * can retry.
     */
    @Override
    protected void onRequestError(Message msg) {
        super.onRequestError(msg);
        if (page == 1 && guideItems.isEmpty()) {
            if (loadingBar != null) {
                loadingBar.showError(de.com.belvonor.android.R.drawable.icon_not_connect, getString(de.com.belvonor.android.R.string.tips_load_error), getString(de.com.belvonor.android.R.string.tips_click_to_reload), v -> onRetryClick(v));
            }
        }
        if (!hasReportedError) {
            hasReportedError = true;
            ToastUtil.show(EmptyTip.getMessage(msg.obj));
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(true);
        }
    }

    /**
     * Behaves like a hot-keyword click, but commits only in suggest mode; the keyboard is hidden
     * either way.
     */
    @Override
    public void onTagSelected(TagCloudLinkView view, FilterTag tag, int position) {
        if (suggestMode) {
            if (host != null) {
                suggestMode = false;
                keyword = hotKeywords.get(position);
                page = 1;
                host.onSearchKeyword(keyword, false);
                if (!TextUtils.isEmpty(keyword)) {
                    AppStartupHelper.saveHistory(keyword, activity, 0);
                }
            }
        }
        try {
            if (host != null) {
                host.hideSoftInput(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replies are dropped while the keyword is empty, except hot keys. For example, a suggestion
     * reply that arrives after the text was cleared is ignored. Every reply that is accepted
     * dismisses the loading bar.
     */
    @Override
    public void onDataResult(Object dataModel, Object tag) {
        if (!TextUtils.isEmpty(keyword) || "hot_key".equals(tag)) {
            if ("search_keyword".equals(tag)) {
                if (dataModel instanceof SearchResultResponse) {
                    stopLoading();
                    this.keywordResponse = (SearchResultResponse) dataModel;
                    if (this.keywordResponse.isSuccess() && this.keywordResponse.getData() != null) {
                        suggestions.clear();
                        // The reply data is cast to a collection of SuggestionModel without a
                        // check.
                        suggestions.addAll((Collection<SuggestionModel>) this.keywordResponse.getData());
                        showKeywordResults();
                    } else {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            } else if ("hot_key".equals(tag)) {
                if (dataModel instanceof HotKeyResponse) {
                    hotKeyResponse = (HotKeyResponse) dataModel;
                    onHotKeysLoaded();
                }
            } else if ("search_error_correction_request".equals(tag) && dataModel instanceof SearchResultResponse) {
                showErrorCorrection((SearchResultResponse) dataModel);
            }

            if (this.loadingBar != null) {
                this.loadingBar.dismiss();
            }
        }
    }

    /**
     * A failed correction request shows the empty placeholder, hot-key failures are ignored, and
     * every other failure goes to the base class.
     */
    @Override
    public void onDataError(Object dataModel, Object tag) {
        if ("search_error_correction_request".equals(tag)) {
            showErrorCorrection(null);
        } else if (!"hot_key".equals(tag)) {
            super.onDataError(dataModel, tag);
        }
    }

    /**
     * Uses the Activity overload of onAttach. host is set only when the activity implements
     * SearchCallback.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof SearchCallback) {
            this.host = (SearchCallback) activity;
        }
    }

    /**
     * Only suggestMode is restored from saved state. The hot-key requester uses the activity
     * stored by onAttach, which runs before onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            suggestMode = savedInstanceState.getBoolean("isShowListTag");
        }

        hotKeyRequester = new HotKeyRequester(activity);
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(activity);
    }

    /**
     * Asks for 20 hot keywords, of which onHotKeysLoaded keeps ten.
     */
    private void requestHotKeys() {
        hotKeyRequester.load(20, this, "hot_key");
    }

    /**
     * Called by the footer's reload listener. Posting to the handler runs the reload after the
     * current callback returns.
     */
    @Override
    public void reload() {
        handler.post(this::reloadFromTop);
    }

    private void reloadFromTop() {
        requestData(0);
    }

    /**
     * The isLoading guard drops overlapping calls. Only type 0 starts any work; other types only
     * start the loading state. Exceptions are printed instead of being thrown.
     */
    @Override
    protected void requestData(int type) {
        try {
            if (isLoading()) {
                return;
            }
            hasReportedError = false;
            startLoading();

            if (type == 0) {
                if (!TextUtils.isEmpty(keyword)) {
                    if (suggestMode) {
                        requestSuggestions();
                    } else {
                        requestGuideList();
                    }
                } else {
                    // With no keyword there is nothing to fetch, so the layout is rebuilt from
                    // held data.
                    if (suggestMode) {
                        suggestions.clear();
                        showHistoryState();
                    } else {
                        showGuideState();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the refresh layout, the main list and the correction grid from rootView, which
     * onViewCreated has already set.
     */
    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(de.com.belvonor.android.R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(event -> onRefreshListener(event));

        recyclerView = rootView.findViewById(de.com.belvonor.android.R.id.recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // block touches on the guide list while it is refreshing
                return !suggestMode && refreshLayout.getState() == RefreshState.Refreshing;
            }
        });
        // Every scroll-state change asks the host to hide the keyboard, and exceptions from that
        // call are ignored.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    if (host != null) {
                        host.hideSoftInput(0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        errorCorrectionView = rootView.findViewById(de.com.belvonor.android.R.id.rv_error_correction);
        // The correction grid has two columns; rows that span both columns, such as the tip, get
        // no spacing.
        errorCorrectionView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        errorCorrectionView.setAdapter(errorCorrectionAdapter);
        errorCorrectionAdapter.setOnItemClickListener((adapter, view, position) -> onErrorCorrectionItemClick(adapter, view, position));
        errorCorrectionView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = lp.getSpanSize();
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

                if (spanSize == spanCount) {
                    return;
                }
                // The left column gets 15dp outside and 6dp inside, and the right column the
                // reverse. A spanCount of 2 makes both checks reachable.
                int spanIndex = lp.getSpanIndex();
                if (spanIndex == 0) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(6.0F);
                } else if (spanIndex == spanCount - 1) {
                    outRect.left = com.blankj.utilcode.util.SizeUtils.dp2px(6.0F);
                    outRect.right = com.blankj.utilcode.util.SizeUtils.dp2px(15.0F);
                }

                // the first row is the full-width tip, so rows are counted from position 1
                int position = lp.getBindingAdapterPosition();
                // Positions are counted from 1, past the tip. With two columns, positions 1 and 2
                // form row 0 with no top gap, and positions 3 and 4 form row 1 with an 8dp gap.
                int verticalPosition = (position - 1) / spanCount;
                if (verticalPosition > 0) {
                    outRect.top = com.blankj.utilcode.util.SizeUtils.dp2px(8.0F);
                }
            }
        });
    }

    /**
     * Releases the suggestion requester and disposes pending guide requests before the base
     * teardown, so late replies do not touch views that are gone.
     */
    @Override
    public void onDestroyView() {
        suggestionRequester.release();
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Logs an exit without action only when this fragment is the one on top and no guide item was
     * clicked. The hit count is 0 until a guide reply has arrived.
     */
    @Override
    public void trackNoAction() {
        if (isSameTypeAsTopFragment() && canLogExposure) {
            AnalyticsLogger recorder = new AnalyticsLogger(activity);
            HashMap<String, Object> params = new HashMap<>();
            params.put("category_value", "instruction");
            HashMap<String, Object> category = new HashMap<>();
            category.put("keyword", keyword);
            if (guideResult == null) {
                category.put("totalHit", 0);
            } else {
                category.put("totalHit", guideResult.getSize());
            }
            category.put("noAction", true);
            recorder.logResultExit(params, category);
        }
    }

    /**
     * Only suggestMode is saved; the keyword and the lists are not.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isShowListTag", suggestMode);
    }

    /**
     * btn_clear sets the history default state to false, while btn_clear_submit empties the
     * in-memory list and sets it to true; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case de.com.belvonor.android.R.id.btn_clear: {
                if (historyAdapter != null) {
                    historyAdapter.setDefaultState(false);
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            }
            case de.com.belvonor.android.R.id.btn_clear_submit: {
                historyKeywords.clear();
                if (historyAdapter != null) {
                    historyAdapter.setDefaultState(true);
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void initProgressDialog() {
        // Builds the progress dialog with the activity, so this must run after onAttach.
        this.loadingDialog = LoadingDialog.create(activity);
        this.loadingDialog.setMessage("loading...");
    }

    @Override
    protected void loadData(int type) {
        requestData(type);
    }

    private void markHasMore() {
        hasMore = true;
    }

    private void markNoMore() {
        hasMore = false;
    }

    /**
     * Asks for corrections of the current keyword. The reply reaches showErrorCorrection through
     * onDataResult, and a failure reaches it with null through onDataError.
     */
    private void requestErrorCorrection() {
        suggestionRequester.loadCorrections(keyword, 3, "search_error_correction_request", this);
    }
}
