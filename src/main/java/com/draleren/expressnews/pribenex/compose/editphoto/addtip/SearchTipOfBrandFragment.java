/*
 * Lets the user pick a brand tag. With no search key it lists up to 20 hot brands; with a key it
 * runs a paged brand search, and when nothing matches it offers a custom tag built from the key.
 * Three sub-adapters stacked in one RecyclerView (hot brands, search results, custom tag) are
 * shown or hidden to switch between these states. requestData sends hot-brand requests with a null
 * extra and search requests with an increasing request id. onRequestSuccess uses that extra both
 * to route the response and to drop replies from superseded searches. Picking an item returns it
 * as JSON in the activity result and finishes the host activity.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import core.SearchCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.BrandTagSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.CustomTagSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.feed.HeaderItem;
import app.post.ArticleListResponse;
import util.ScrollUtil;
import tag.BrotherTag;

import label.LabelLinkParser;
import label.MoonShowItem;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import brandmodel.Brand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchTipOfBrandFragment extends BaseRecycleViewFragment implements BaseSubAdapter.OnItemClickListener, BaseSubAdapter.OnItemClick2Listener {

    private PostRepository dataManager;

    /**
     * Request mode passed to requestData: 1 loads hot brands, 0 runs the keyword search for
     * currentPage. The mode is chosen from whether searchKey is empty.
     */
    private int page = 1;
    /**
     * Current keyword; null or empty means hot-brand mode. It is set from the arguments and
     * replaced by performSearch.
     */
    private String searchKey = "";
    /**
     * Last hot-brand list received. performSearch reuses it when the key is cleared instead of
     * requesting it again.
     */
    private ArrayList<Brand> brandList;
    /**
     * Search results accumulated across pages; cleared when page 1 of a search arrives or when the
     * key becomes empty.
     */
    private ArrayList<Brand> searchResults = new ArrayList<>();
    private List<BrotherTag> customTags = new ArrayList<>();
    private SearchCallback listener;

    private String fromPage = "";

    /**
     * requestId counts search requests and travels back as the response extra. lastResultId is the
     * newest id accepted, and only responses with a larger id are shown.
     */
    private int requestId = 0;
    private int lastResultId = 0;
    private BrandTagSubAdapter brandTagAdapter;
    private BrandTagSubAdapter brandSearchAdapter;
    private CustomTagSubAdapter customTagAdapter;

    private PtrToRefreshRecycler5Binding binding;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private Activity activity;

    /**
     * Registers the host as the scroll callback when it implements SearchCallback, and creates the
     * repository that requestData needs; performSearch does nothing until this has run.
     */
    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        activity = host;
        if (activity instanceof SearchCallback) {
            listener = (SearchCallback) activity;
        }
        dataManager = new PostRepository(activity);
    }

    /**
     * currentPage is reset before the first request because search paging reads it. The first
     * request mode follows from the key in the arguments, e.g. an empty key loads hot brands (page
     * 1).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentPage = 1;
        initFragment();
        page = TextUtils.isEmpty(searchKey) ? 1 : 0;
        requestData(page);

        // Shows the section that matches the key before any data arrives.
        refreshSearchState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; a missing key leaves searchKey null, which the
        // TextUtils.isEmpty checks treat as empty.
        Bundle arg = getArguments();
        if (arg != null) {
            fromPage = arg.getString("from_page");
            searchKey = arg.getString("search_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PtrToRefreshRecycler5Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    protected void initListView() {
        // init adapter
        refreshLayout = binding.refreshLayout.smartRefreshLayout;
        recyclerView = binding.refreshLayout.recyclerView;
        // Load-more stays off until the first search response arrives, so hot-brand mode never
        // pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from the first search page, or reloads hot brands when
                // there is no key.
                currentPage = 1;
                if (!TextUtils.isEmpty(searchKey)) {
                    page = 0;
                } else {
                    page = 1;
                }
                requestData(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load more always continues the search at the currentPage advanced by
                // onSearchPageLoaded; with an empty key, requestData just closes the footer.
                requestData(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (listener != null) {
                    listener.onListScrolled(0);
                }
            }
        });

        initAdapters();
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        // The empty state shows only a text hint, with no button or image, offset from the top.
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_search_tag));
        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(de.com.belvonor.android.R.dimen.pad30));
        loadingBar.showLoading();
    }

    @Override
    protected void initExtraViews() {
    }

    @Override
    protected void requestData(int page) {
        // Only one request runs at a time, and a call made during loading is dropped; this is why
        // performSearch calls finishLoading first.
        if (isLoading()) {
            return;
        }
        startLoading();

        if (page == 0) {
            if (!TextUtils.isEmpty(searchKey)) {
                // Each search gets a fresh id, which comes back as the extra in onRequestSuccess
                // so stale responses can be detected.
                requestId += 1;
                dataManager.searchBrands(searchKey, currentPage, this, requestId);
            } else {
                // Nothing to search: close the load-more footer and clear the loading flag so
                // later requests are not blocked.
                refreshLayout.finishLoadMore();
                finishLoading();
            }
        } else if (page == 1) {
            // Hot brands are requested with a null extra, which is how onRequestSuccess tells them
            // apart from search results.
            dataManager.getHotBrands(20, this, null);
        }
    }

    /**
     * Shows or hides the hot-brand section and redraws it; true makes hot brands visible.
     */
    private void setBrandLoading(boolean showLoading) {
        if (showLoading) {
            brandTagAdapter.show();
        } else {
            brandTagAdapter.hide();
        }
        brandTagAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to search mode: hot brands hidden, search results shown.
     */
    private void refreshBrandStates() {
        setBrandLoading(false);
        setSearchLoading(true);
    }


    private void setSearchLoading(boolean showLoading) {
        if (!showLoading) {
            brandSearchAdapter.hide();
        } else {
            brandSearchAdapter.show();
        }
        brandSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSuccess(Object result, Object extra) {
        if (result instanceof ApiResponse2) {
            // Any ApiResponse2 ends the loading state first, whether it succeeded or not.
            this.onLoadFinished(true);
            ApiResponse2 response = (ApiResponse2) result;
            if (!response.isSuccess()) {
                if (!TextUtils.isEmpty(response.getError())) {
                    ToastUtil.show(response.getError());
                }
            } else if (extra == null && result instanceof ArticleListResponse) {
                brandList = ((ArticleListResponse) result).getData();
                if (TextUtils.isEmpty(searchKey)) {
                    showHotBrandList();
                }
            } else if (result instanceof ArticleListResponse) {
                refreshLayout.setEnableLoadMore(true);
                // Search responses carry their request id. Example: with lastResultId 4, a late
                // reply with id 3 is ignored, while id 5 is shown and becomes the new
                // lastResultId.
                int resultId = (Integer) extra;
                // ignore responses of outdated searches
                if (resultId > lastResultId) {
                    lastResultId = resultId;
                    ArticleListResponse listResponse = (ArticleListResponse) result;
                    onSearchPageLoaded(listResponse.getData(),
                            listResponse.isHasMore());
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Object result, Object extra) {
        super.onRequestFailed(result, extra);
        this.onLoadFinished(false);
    }

    /**
     * Shared cleanup for success and failure: hide the spinner, close the refresh and load-more
     * indicators after 100 ms, and clear the loading flag. Only a failure shows the empty view.
     */
    private void onLoadFinished(boolean success) {
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadMore(100);
        finishLoading();
        if (!success) {
            showEmptyView(0, false);
        }
    }

    private void setBrandTagList(ArrayList<Brand> tagList) {
        if (brandTagAdapter != null) {
            brandTagAdapter.setData(tagList);
        }
    }

    /**
     * Merges one search page into searchResults and advances paging. Example: page 1 with hasMore
     * true clears the old results, bumps currentPage to 2 and keeps load-more open. A later page
     * with hasMore false marks no more data and leaves currentPage unchanged.
     */
    private void onSearchPageLoaded(ArrayList<Brand> results, boolean hasMore) {
        if (currentPage == 1) {
            refreshLayout.setEnableLoadMore(true);
            searchResults.clear();
            refreshLayout.finishRefresh(100);
            if (!hasMore) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                currentPage++;
            }
        } else if (!hasMore) {
            refreshLayout.finishLoadMore(100, true, true);
        } else {
            refreshLayout.finishLoadMore(100, true, false);
            currentPage++;
        }
        loadedPage = currentPage;

        searchResults.addAll(results);

        refreshBrandStates();

        // No matches at all: text and article source pages show the empty view, and any other
        // source offers the typed key as a custom tag.
        if (searchResults.size() == 0) {
            if (TextUtils.equals(fromPage, "page_type_text")
                    || TextUtils.equals(fromPage, "page_type_article")) {
                showEmptyView(0, true);
            } else {
                showCustomSearchTag();
            }
        } else {
            // Results exist, so any custom tag left from an earlier empty search is hidden.
            customTagAdapter.hide();
            customTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces any previous custom tag with a single tag that has an empty id and the current key
     * as its title.
     */
    private void showCustomSearchTag() {
        customTags.clear();
        BrotherTag tag = new BrotherTag();
        tag.setId("");
        tag.setTitle(searchKey);
        customTags.add(tag);
        customTagAdapter.setData(customTags);
        customTagAdapter.show();
        customTagAdapter.notifyDataSetChanged();
    }

    /**
     * Aligns the visible section with the key: an empty key clears the search results and shows
     * hot brands; otherwise the search section is shown.
     */
    private void refreshSearchState() {
        if (TextUtils.isEmpty(searchKey)) {
            searchResults.clear();
            showHotBrandPanel();
        } else {
            refreshBrandStates();
        }
    }

    private void showHotBrandPanel() {
        setBrandLoading(true);
        setSearchLoading(false);
        customTagAdapter.hide();
        customTagAdapter.notifyDataSetChanged();
    }

    private void showHotBrandList() {
        setBrandTagList(brandList);
        showHotBrandPanel();
    }

    /**
     * The order in which adapters are added fixes the on-screen order: hot brands, then search
     * results, then the custom tag.
     */
    private void initAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addHotBrandAdapter(adapters);
        addSearchResultAdapter(adapters);
        addCustomTagAdapter(adapters);
        delegateAdapter.setAdapters(adapters);
    }

    private void addHotBrandAdapter(LinkedList<DelegateAdapter.Adapter> adapterLinkedList) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        brandTagAdapter = new BrandTagSubAdapter(activity, adapterConfig);
        // The header titles the hot-brand section.
        HeaderItem header = new HeaderItem();
        header.text = "热门品牌";
        brandTagAdapter.setHeader(header);
        brandTagAdapter.setOnItemClickListener(this);
        adapterLinkedList.add(brandTagAdapter);
    }

    private void addSearchResultAdapter(LinkedList<DelegateAdapter.Adapter> adapterLinkedList) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        brandSearchAdapter = new BrandTagSubAdapter(activity, adapterConfig);
        // The search adapter gets searchResults with no header. Later updates mutate that list and
        // then notify this adapter. It also reports secondary clicks, which are only tracked.
        brandSearchAdapter.setHeaderVisible(false);
        brandSearchAdapter.setData(searchResults);
        brandSearchAdapter.setOnItemClickListener(this);
        brandSearchAdapter.setOnItemClick2Listener(this);
        adapterLinkedList.add(brandSearchAdapter);
    }

    private void addCustomTagAdapter(LinkedList<DelegateAdapter.Adapter> adapterLinkedList) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        customTagAdapter = new CustomTagSubAdapter(activity, adapterConfig);
        customTagAdapter.setOnItemClickListener(this);
        customTagAdapter.setOnItemClick2Listener(this);
        // Hidden until a search returns no results.
        customTagAdapter.hide();
        adapterLinkedList.add(customTagAdapter);
    }

    public static SearchTipOfBrandFragment newInstance(String fromPage, String searchKey) {
        SearchTipOfBrandFragment fragment = new SearchTipOfBrandFragment();
        Bundle bundle = new Bundle();

        bundle.putString("from_page", fromPage);
        bundle.putString("search_key", searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Trims the query, scrolls to the top and starts the matching request. lastResultId is raised
     * to ++requestId, and requestData then increments requestId again. So the new request's id is
     * one above lastResultId, while every earlier in-flight search is at or below it and gets
     * discarded. Example: search 3 in flight, lastResultId 2; lastResultId becomes 4, the new
     * search goes out as 5, and a late reply for 3 is ignored.
     */
    public void performSearch(String query) {
        // Nothing to do before onAttach has created the repository.
        if (dataManager == null) {
            return;
        }
        // reset page
        currentPage = 1;

        String keyword = (TextUtils.isEmpty(query)) ? "" : query.trim();

        ScrollUtil.scrollToPosition(recyclerView, 0);
        searchKey = keyword;
        // Clears the loading flag so requestData does not drop this request behind one still in
        // flight.
        finishLoading();
        if (!TextUtils.isEmpty(searchKey)) {
            if (null != loadingBar) {
                loadingBar.showLoading();
            }
            lastResultId = ++requestId; // cancel previous request result
            page = 0;
            requestData(page);
        } else {
            // Cached hot brands are shown directly; the id bump still invalidates pending search
            // replies.
            if (brandList != null && brandList.size() > 0) {
                lastResultId = ++requestId; // cancel previous request result
                searchResults.clear();
                showHotBrandList();
                if (null != loadingBar) {
                    loadingBar.hideLoading();
                }
            } else {
                if (null != loadingBar) {
                    loadingBar.showLoading();
                }
                // No cached hot brands yet, so they are requested again; the id bump again
                // invalidates pending searches.
                lastResultId = ++requestId;
                page = 1;
                requestData(page);
            }
        }
    }

    /**
     * Reports the picked tag and converts a MoonShowItem before serialising. The JSON is returned
     * under extra_moon_show_tip with RESULT_OK, and the host activity finishes.
     */
    @Override
    public void onItemClick(int position, Object item) {
        LabelLinkParser.onTagPicked(item, activity);

        Intent intent = new Intent();
        Object mtt = item;
        if (item instanceof MoonShowItem) {
            mtt = LabelLinkParser.convert((MoonShowItem) item);
        }
        String json = LabelLinkParser.toJson(mtt);

        intent.putExtra("extra_moon_show_tip", json);
        activity.setResult(activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        // The repository created in onAttach is disposed together with the view.
        dataManager.dispose();
    }

    @Override
    public void onItemClick2(int position, Object item, View view) {
        // Secondary clicks from the search-result and custom-tag adapters only record an analytics
        // event.
        AnalyticsTracker.EventSender.trackEvent(
                "dm-ugc-click",
                "click-dm-ugc-tagsearchresult");
    }
}
