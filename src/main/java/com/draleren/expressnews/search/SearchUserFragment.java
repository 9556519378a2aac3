/*
 * Shows either the saved search history or user search results for the current keyword, in one
 * RecyclerView built from two vlayout sub-adapters (history tags above, user rows below) whose
 * visibility is swapped. An empty keyword means history mode; setKeyword or a tap on a history
 * word sets a keyword, and requestData sends a user search tagged with an incrementing request id.
 * onResponse and onError compare that id with requestId and latestResponseId, so stale replies are
 * dropped and only the reply to the newest request settles the loading view. Display changes are
 * posted as MSG_REFRESH_ALL or MSG_REFRESH_PART and applied in onHandleMessage. onViewCreated has
 * to run before setKeyword, since both use the views and adapters it prepares.
 */
package com.draleren.expressnews.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import core.SearchCallback;
import searchkit.SearchResultHost;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding;
import com.belvonor.android.databinding.SmartRefreshLayoutBinding;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.search.adapter.SearchUserAdapter;
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter;
import com.ns.developer.tagview.widget.TagCloudLinkView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.feed.TopicMessage;
import app.feed.HeaderItem;

import platform.PackageUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.model.share.UserInfo;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.KeyboardUtil;
import util.ScrollUtil;

import api.UserSearchRequest;
import api.UserSearchResponse;

import tag.FilterTag;

import config.AppSwitch;

public class SearchUserFragment extends BaseSimpleFragment implements TagCloudLinkView.OnTagSelectListener, SearchResultHost {

    /**
     * Message codes handled in onHandleMessage: PART switches to the user results, ALL switches
     * back to the history tags.
     */
    private static final int MSG_REFRESH_PART = 2;
    private static final int MSG_REFRESH_ALL = 4;

    /**
     * Incremented by every search or empty-keyword requestData call and sent as the response tag;
     * only the reply carrying the current value finishes the refresh and loading state.
     */
    private int requestId = 0;
    /**
     * Highest id seen in a handled response or error, or the id claimed by an empty-keyword
     * request; replies tagged with a smaller id are ignored.
     */
    private int latestResponseId = 0;
    private PtrToRefreshRecycler5Binding binding;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Activity activity;
    /**
     * Empty selects history mode, non-empty selects user-results mode; the value survives view
     * recreation, which onViewCreated relies on.
     */
    private String keyword = "";
    /**
     * Same list object is handed to historyAdapter.setData, so clearing it empties the tag cloud
     * once the adapter is notified.
     */
    private final ArrayList<String> historyKeywords = new ArrayList<>();
    private TagCloudViewSubAdapter historyAdapter;
    private final ArrayList<TopicMessage> historyItems = new ArrayList<>();
    /**
     * Current results, replaced as a whole by appendUsers; its size is what finishLoading
     * receives, and emptiness decides checkEmptyState's branch.
     */
    private final ArrayList<UserInfo> users = new ArrayList<>();
    private SearchUserAdapter userAdapter = null;

    public static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    /**
     * Assigned in onAttach only when the activity implements SearchCallback, otherwise it stays
     * null.
     */
    public SearchCallback searchListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initLoadingView and initView can reach the inflated views; set to null in
        // onDestroyView.
        binding = PtrToRefreshRecycler5Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initView assigns recyclerView and refreshLayout, which setupAdapters and
        // the refresh logic need, and both init calls read the binding from onCreateView.
        initLoadingView();
        initView();

        setupAdapters();
        // With no keyword the history is shown. With a keyword kept from before the view was
        // recreated, cached users are shown again, or checkEmptyState starts a new search when
        // there are none.
        if (TextUtils.isEmpty(keyword)) {
            showHistoryTags();
            handler.sendEmptyMessage(MSG_REFRESH_ALL);
        } else {
            if (users.isEmpty()) {
                checkEmptyState();
            } else {
                handler.sendEmptyMessage(MSG_REFRESH_PART);
            }
        }
    }

    /**
     * The order of dataList is the display order, so the history tags sit above the user rows; the
     * layout manager and delegate adapter are rebuilt on every onViewCreated.
     */
    private void setupAdapters() {
        VirtualLayoutManager laLayoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(laLayoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(laLayoutManager, false, this.getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> dataList = new LinkedList<>();
        addHistoryAdapter(dataList);
        addUserAdapter(dataList);

        delegateAdapter.setAdapters(dataList);
    }

    private void addUserAdapter(LinkedList<DelegateAdapter.Adapter> dataList) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        userAdapter = new SearchUserAdapter(activity, config);

        // A tap on a user row saves the current search keyword to history; nothing from the tapped
        // user is used.
        userAdapter.setOnItemClickListener((view, itemData) -> saveKeyword(view, itemData));
        dataList.add(userAdapter);
    }

    private void addHistoryAdapter(LinkedList<DelegateAdapter.Adapter> dataList) {
        SingleLayoutHelper decorationFactory = new SingleLayoutHelper();
        // historyAdapter is assigned before loadHistory runs, so showHistoryTags finds it non-null
        // and fills the tag cloud.
        historyAdapter = new TagCloudViewSubAdapter(activity, decorationFactory);
        historyAdapter.setStyle(0);
        historyAdapter.setViewType(22);
        HeaderItem headerItem = new HeaderItem();
        headerItem.resId = R.drawable.icon_history_small;
        headerItem.text = getString(R.string.search_history);
        historyAdapter.setHeader(headerItem);

        loadHistory();

        historyAdapter.setTitleButtonListener((view, itemData) -> onHistoryTitleClick(view, itemData));

        historyAdapter.setOnItemClickListener((view, itemData) -> onHistoryItemClick(view, itemData));

        dataList.add(historyAdapter);
    }

    /**
     * Rereads stored history into historyKeywords and pushes it to the adapter in collapsed form;
     * a null result leaves the list empty.
     */
    private void loadHistory() {
        historyKeywords.clear();
        ArrayList<String> keywords = AppStartupHelper.getHistory(activity, 0);
        if (keywords != null) historyKeywords.addAll(keywords);
        showHistoryTags();
        historyItems.clear();
    }

    /**
     * The button is identified from the View passed as itemData, and any other payload is ignored.
     * Clear empties historyKeywords and collapses the cloud; expansion opens it. Both refresh the
     * adapter.
     */
    private void onHistoryTitleClick(int view, Object itemData) {
        if (itemData instanceof View) {
            int id = ((View) itemData).getId();
            if (id == R.id.btn_clear_submit) {
                historyKeywords.clear();
                historyAdapter.setCollapsed(true);
                historyAdapter.notifyDataSetChanged();
            } else if (id == R.id.btn_expansion) {
                historyAdapter.setCollapsed(false);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Non-string payloads are ignored. Otherwise the tapped word becomes the keyword and is passed
     * to searchListener with false. It is saved to history when non-empty, and then the keyboard
     * is hidden.
     */
    private void onHistoryItemClick(int view, Object historyWord) {
        if (!(historyWord instanceof String)) {
            return;
        }

        keyword = (String) historyWord;
        searchListener.onSearch(keyword, false);
        if (!TextUtils.isEmpty(keyword)) {
            AppStartupHelper.saveHistory(keyword, activity, 0);
        }

        KeyboardUtil.hideKeyboard(activity);
    }

    private void saveKeyword(int view, Object itemData) {
        if (!TextUtils.isEmpty(keyword)) {
            AppStartupHelper.saveHistory(keyword, activity, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Kept as the Context for adapters, history storage and search requests.
        this.activity = activity;

        if (activity instanceof SearchCallback) {
            searchListener = (SearchCallback) activity;
        }
    }

    @Override
    public void refreshContent() {
        // Skipped when the fragment is not attached, because loadHistory needs the activity.
        if (!isAdded() || activity == null) return;
        loadHistory();
    }

    /**
     * History mode: the tag cloud is shown and refilled from historyKeywords, and the user rows
     * are hidden.
     */
    private void refreshAdapterData() {
        if (historyAdapter != null) {
            historyAdapter.show();
            historyAdapter.setData(historyKeywords);
        }

        if (userAdapter != null) {
            userAdapter.hide();
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Results mode, the mirror of refreshAdapterData: the tag cloud is hidden and the user rows
     * are shown with the current users.
     */
    private void swapAdapterData() {
        if (historyAdapter != null) {
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        }

        if (userAdapter != null) {
            userAdapter.show();
            userAdapter.setData(users);
        }
    }

    @Override
    protected void initLoadingView() {
        loadingView = binding.customLoadingBar;

        loadingView.setEmptyButtonVisibility(View.GONE);
        loadingView.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingView.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_search_user));
        loadingView.setRetryButtonListener(this::checkEmptyState);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Any running refresh or load-more animation is ended first, whichever message arrives.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(false);
        }

        switch (msg.what) {
            case MSG_REFRESH_ALL:
                // loadHistory leaves historyItems empty, so this rereads stored history before
                // showing it.
                if (historyItems.isEmpty()) {
                    loadHistory();
                }
                refreshAdapterData();

                // Outside the "com.belvonor.android" package, the loading state is settled from
                // the history count. In that package content is shown regardless of count.
                if (!"com.belvonor.android".equals(PackageUtil.getAppPackageName(activity))) {
                    finishLoading(historyKeywords.size(), true);
                } else {
                    loadingView.showContent();
                }
                break;
            case MSG_REFRESH_PART:
                swapAdapterData();
                // Passes the user count with true, as onResponse does for the latest reply.
                finishLoading(users.size(), true);
                break;
        }
    }

    @Override
    protected void initView() {
        SmartRefreshLayoutBinding refreshBinding = binding.refreshLayout;

        this.refreshLayout = refreshBinding.refreshLayout;
        this.recyclerView = refreshBinding.recyclerView;

        // Only pull-to-refresh is used; it reruns the search for the current keyword and does
        // nothing when the keyword is empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((refreshEvent ->
        {
            onRefresh(refreshEvent);
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, including the start of a drag, asks the host to hide
                // the input.
                if (searchListener != null) searchListener.hideInput(0);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void requestData(int reason) {
        if (!TextUtils.isEmpty(keyword)) {
            UserSearchRequest userSearchRequest = new UserSearchRequest(activity);
            int time = (int) (System.currentTimeMillis() / 1000);
            userSearchRequest.search("user", keyword, 1, 10, false, time, this, ++requestId);
        } else {
            latestResponseId = ++requestId;
            handler.sendEmptyMessage(MSG_REFRESH_ALL);
        }
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        retrySearch();
    }

    @Override
    public void onResponse(Object response, Object responseId) {
        if (!(responseId instanceof Integer)) {
            return;
        }
        int id = (Integer) responseId;

        // Ignore responses older than the latest handled one
        if (id < latestResponseId) {
            return;
        }

        latestResponseId = id;
        if (response instanceof UserSearchResponse) {
            UserSearchResponse userSearchResponse = (UserSearchResponse) response;
            if (userSearchResponse.getResponseData() != null && userSearchResponse.getResponseData().getUsers() != null) {
                appendUsers(userSearchResponse.getResponseData().getUsers());
            }

            // Earlier but not stale replies still update the list; only the reply to the latest
            // request ends the refresh, records the analytics event and settles loading.
            if (requestId == id) {
                if (refreshLayout != null) refreshLayout.finishRefresh();
                trackSearchResult();
                finishLoading(users.size(), true);
            }

        }
    }

    /**
     * Replaces the list instead of appending to it. Skipped before initView has run, since
     * refreshLayout is still null then.
     */
    private void appendUsers(List<UserInfo> users) {
        if (refreshLayout == null) {
            return;
        }

        this.users.clear();
        this.users.addAll(users);
        swapAdapterData();
    }

    private void trackSearchResult() {
        // The result event is sent only when AppSwitch is enabled.
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.brand = "dm";
            event.section = "user";
            AnalyticsTracker.EventSender.trackEvent("dm-user-searchresult", event);
        }
    }

    /**
     * Refilling always collapses the cloud again; nothing happens before addHistoryAdapter has
     * run.
     */
    private void showHistoryTags() {
        if (historyAdapter != null) {
            historyAdapter.setCollapsed(true);
            historyAdapter.setData(historyKeywords);
        }
    }

    @Override
    public void onError(Object response, Object responseId) {
        // Errors tagged with anything but the latest request id are dropped; a non-Integer tag
        // skips that check. Refresh and load-more end after a 100 ms delay, and loading is settled
        // with the user count and false.
        if (isDetached() || activity == null) return;

        if (responseId instanceof Integer) {
            int responseInt = (int) responseId;
            if (responseInt != requestId) return;
            latestResponseId = responseInt;
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        finishLoading(users.size(), false);
    }

    @Override
    public void onTagSelected(TagCloudLinkView tagCloudLinkView, FilterTag filterTag, int position) {
        // Calls onSearch and the save step only while no keyword is set; the input is hidden
        // whenever a listener exists.
        if (TextUtils.isEmpty(keyword)) {
            if (null != searchListener) {
                searchListener.onSearch(keyword, false);
                if (!TextUtils.isEmpty(keyword)) {
                    AppStartupHelper.saveHistory(keyword, activity, 0);
                }
            }
        }

        if (null != searchListener) searchListener.hideInput(0);
    }

    @Override
    public void onClick(View v) {
        // btn_clear_submit empties and collapses the history as the header clear button does;
        // btn_clear opens the collapsed cloud.
        int id = v.getId();

        if (id == R.id.btn_clear_submit) {
            historyKeywords.clear();
            historyAdapter.setCollapsed(true);
            historyAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_clear) {
            historyAdapter.setCollapsed(false);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // History is reread on every resume, so changes to stored history since the last load
        // appear.
        loadHistory();
    }

    /**
     * With no users, shows the spinner and calls retrySearch after 500 ms. With users, starts the
     * pull-to-refresh, whose listener also calls retrySearch. Does nothing before initView and
     * initLoadingView have run.
     */
    public void checkEmptyState() {
        if (loadingView == null || refreshLayout == null) return;

        if (users.isEmpty()) {
            loadingView.showLoading();
            loadingView.postDelayed(this::retrySearch, 500);
        } else {
            refreshLayout.autoRefresh();
        }
    }

    public void retrySearch() {
        // An empty keyword makes this a no-op, so no request id is used.
        if (!TextUtils.isEmpty(keyword)) {
            requestData(0);
        }
    }

    /**
     * Expects onViewCreated to have run, since it uses recyclerView and, for a non-empty keyword,
     * loadingView. Scrolls to the top, hides the history for a real keyword, and always calls
     * requestData, so an empty keyword goes back to history mode.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;

        ScrollUtil.scrollToPosition(recyclerView, 0);
        if (!TextUtils.isEmpty(keyword)) {
            if (historyAdapter != null) {
                historyAdapter.hide();
                historyAdapter.notifyDataSetChanged();
            }

            loadingView.showLoading();
        }

        requestData(0);
    }
}
