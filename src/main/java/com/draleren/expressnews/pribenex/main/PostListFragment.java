/*
 * Shows a two-column feed of user posts for one top category, optionally filtered by a horizontal
 * strip of sub-categories, with pull-to-refresh and paging. Arguments written by newInstance are
 * read back in onCreate; initViews wires the refresh layout and the category strip, then
 * initRecyclerView sets up the feed. Every load goes through requestData, which picks a repository
 * query from the category type and selection; onPageResponse sends success to onPostsLoaded and
 * failure to onLoadFailed. currentPage is the next page to fetch and loadedPage is the last value
 * confirmed by a good response, so a failed load rolls back to it. The posts list and adapter are
 * fields, so a recreated view reuses them.
 */
package com.draleren.expressnews.pribenex.main;

import tab.Reloadable;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.AnalyticsLogger;
import app.post.TopicMessage;
import app.util.ActionDialogUtil;
import app.util.DensityUtil;
import app.product.Category;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.galdatix.main.GuideCategoryRecyclerAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtil;

import listener.DataResultListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import config.AppSwitch;

public class PostListFragment extends BaseRecycleViewFragment implements Reloadable, DataResultListener {
    private String pageTitle;
    private int topCategoryId;
    private int topCategoryLevel;
    private String topCategoryName;
    private String topCategoryType;
    private RecyclerView categoryRecycler;
    private final ArrayList<Category> subCategories = new ArrayList<>();
    private PribeNexRecyclerAdapter postAdapter;
    private final ArrayList<GaldaTixItem> posts = new ArrayList<>();
    private GuideCategoryRecyclerAdapter categoryAdapter;
    private SmartRefreshLayout refreshLayout;
    private Activity activity;
    private Category selectedCategory = null;
    private String sourceId = "";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    /**
     * Packs the arguments under the same keys that onCreate reads. The type and the sub-category
     * list are stored only when non-null, so an absent type reads back as null and an absent list
     * leaves subCategories empty.
     */
    public static PostListFragment newInstance(int topCategoryId, int topCategoryLevel, String topCategoryName, ArrayList<Category> categoryItems, String pageTitle, String type) {
        PostListFragment fragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topCategoryId", topCategoryId);
        bundle.putInt("topCategoryLevel", topCategoryLevel);
        bundle.putString("topCategoryName", topCategoryName);
        bundle.putString("pageTitle", pageTitle);
        if (type != null) {
            bundle.putString("topCategoryType", type);
        }
        if (categoryItems != null) {
            bundle.putSerializable("sub_categories", categoryItems);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onReload() {
        requestData(0);
    }

    @Override
    public void onPageRefreshDone() {

    }

    private void onPageError(Throwable throwable) throws Throwable {
        onLoadFailed();
    }

    /**
     * Ends both refresh and load-more spinners after 100 ms and marks the load as failed. It
     * reports the current post count, and it resets currentPage to loadedPage. For example, if
     * page 1 succeeded (loadedPage 2) and page 2 then fails, the next load-more asks for page 2
     * again.
     */
    private void onLoadFailed() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        onDataLoaded(posts.size(), false);
        this.currentPage = this.loadedPage;
    }

    /**
     * Load-more stays disabled until onPostsLoaded handles a first page and turns it back on, so a
     * scroll to the bottom cannot request page 2 while page 1 is reloading.
     */
    private void refreshData() {
        refreshLayout.setEnableLoadMore(false);
        loadingBar.showLoading();
        currentPage = 1;
        requestData(0);
    }

    /**
     * A failed response shows the server's error text, or the fixed fallback text when that is
     * empty, and then goes through the same failure path as a thrown error.
     */
    private void onPageResponse(TopicMessage<List<PribeNexAdItem>> listTopicMessage) throws Throwable {
        if (listTopicMessage.isSuccess()) {
            onPostsLoaded(listTopicMessage.getData(), listTopicMessage.isHasMore());
            onDataLoaded(posts.size(), true);
        } else {
            String errorMsg = listTopicMessage.getError();
            ToastUtil.show((TextUtils.isEmpty(errorMsg)) ? "请求出错啦" : errorMsg);
            onLoadFailed();
        }
    }

    /**
     * Does not open a dialog: it logs a UGC event with the source "category_list" through
     * AnalyticsLogger.
     */
    private void showReportDialog(String action, String contentType, String id, String tab) {
        AnalyticsLogger reporter = new AnalyticsLogger(getContext());
        reporter.logUgcEvent(action, contentType, id, "category_list", tab, this, null);
    }

    /**
     * A pull-to-refresh restarts at page 1. A load-more instead requests currentPage, which
     * onPostsLoaded has already moved to the next page.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        this.currentPage = 1;
        requestData(0);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        requestData(0);
    }

    /**
     * The adapter is created only once and keeps pointing at the posts field, so a recreated view
     * shows the posts already loaded. The item-change subscription is keyed by this fragment's
     * hashCode and is added to disposables, which onDestroyView clears.
     */
    protected void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager;
        if (postAdapter == null) {
            postAdapter = new PribeNexRecyclerAdapter(activity, null, posts, "");
            postAdapter.setOnItemClickListener(this);
            postAdapter.from = 1;
        }
        Disposable disposable = ActionDialogUtil.subscribeItemChanges(hashCode(), posts, postAdapter, "");
        disposables.add(disposable);

        DensityUtil.apply(recyclerView);
        recyclerView.setAdapter(postAdapter);
        RecyclerView.ItemDecoration dmDividerItemDecoration = ActionDialogUtil.createItemDecoration();
        recyclerView.addItemDecoration(dmDividerItemDecoration);
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Item animations are turned off, so inserts and full refreshes redraw at once.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for inflation and for building adapters and layout managers.
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.topCategoryId = bundle.getInt("topCategoryId");
            this.topCategoryLevel = bundle.getInt("topCategoryLevel");
            this.topCategoryName = bundle.getString("topCategoryName");
            this.pageTitle = bundle.getString("pageTitle");
            this.topCategoryType = bundle.getString("topCategoryType");
            // sourceId is written to the arguments only by onSaveInstanceState, so it is present
            // only after a saved state.
            if (bundle.containsKey("sourceId")) {
                this.sourceId = bundle.getString("sourceId");
            }
            if (bundle.containsKey("sub_categories")) {
                ArrayList<Category> categoryItems = (ArrayList<Category>) bundle.getSerializable("sub_categories");
                // The list is cleared before the bundle's list is added, so re-creating the
                // fragment does not duplicate sub-categories.
                this.subCategories.clear();
                this.subCategories.addAll(categoryItems);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_post_tab, container, false);
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = getView().findViewById(R.id.custom_loading_bar);
        // Clears the empty-state image before setting the article image. The retry button runs
        // reload, which restarts at page 1.
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText("暂无攻略文章");
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_article);
        loadingBar.setRetryButtonListener(this::reload);
    }

    @Override
    protected void requestData(int type) {
        // Clearing drops any request still in flight, so only the latest request's response
        // reaches onPageResponse.
        requestDisposables.clear();
        Observable<TopicMessage<List<PribeNexAdItem>>> observable;
        // Picks the query by type. HOT_RECOMMEND with topCategoryId 0 loads tag content with a
        // null tag, and HOT_RECOMMEND with another id loads hot recommendations sorted by "-new".
        // Any other type loads the selected sub-category by its parsed id, or the top category
        // when nothing is selected. Every query asks for 20 items per page.
        if ("HOT_RECOMMEND".equals(topCategoryType)) {
            if (topCategoryId == 0) {
                observable = UgcRepository.getInstance().getFindContentsByTag(null, currentPage, 20);
            } else {
                observable = UgcRepository.getInstance().getHotRecommend(topCategoryId, currentPage, 20, "-new");
            }
        } else {
            int categoryId = selectedCategory != null ? Integer.parseInt(selectedCategory.getId()) : topCategoryId;
            observable = UgcRepository.getInstance().getFindContents(categoryId, currentPage, 20);
        }
        // The network call runs on the IO scheduler, and the handlers run on the main thread,
        // where they touch views.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageResponse, this::onPageError);
        requestDisposables.add(disposable);
    }

    /**
     * oldCount is read before posts changes, so the insert notice below covers only the new rows.
     * PribeNexAdItem items go into a GaldaTixItem list, so each one is a GaldaTixItem.
     */
    private void onPostsLoaded(List<PribeNexAdItem> postList, boolean hasMore) {
        int oldCount = postAdapter.getItemCount();
        // Page 1 replaces the list. The page counter moves forward only when items arrived, so an
        // empty first page keeps currentPage at 1.
        if (this.currentPage == 1) {
            refreshLayout.setEnableLoadMore(true);
            posts.clear();
            if (postList == null || postList.isEmpty()) {
                refreshLayout.finishRefresh();
                refreshLayout.setNoMoreData(true);
            } else {
                posts.addAll(postList);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                this.currentPage++;
            }
            postAdapter.notifyDataSetChanged();
        } else {
            if (postList == null || postList.isEmpty()) {
                refreshLayout.setNoMoreData(true);
            } else {
                // For hot recommendations, later pages are checked against the last 20 posts only,
                // which is one page size, using GaldaTixItem equality. For example, with 45 posts
                // only indices 25 to 44 are compared, and an item that repeats one of them is
                // skipped.
                if ("HOT_RECOMMEND".equals(topCategoryType)) {
                    int count = posts.size();
                    List<GaldaTixItem> previousPosts =
                            new ArrayList<>(count >= 20 ? posts.subList(count - 20, count) : posts);
                    for (GaldaTixItem post : postList) {
                        if (!previousPosts.contains(post)) {
                            posts.add(post);
                        }
                    }
                } else {
                    posts.addAll(postList);
                }
                refreshLayout.finishLoadMore();
                this.currentPage++;
            }
            postAdapter.notifyItemRangeInserted(oldCount, postAdapter.getItemCount() - oldCount);
        }
        // This runs last and decides the final no-more-data state, overriding the
        // setNoMoreData(true) calls above. loadedPage then records the page that a later failure
        // will roll back to.
        refreshLayout.setNoMoreData(!hasMore);
        this.loadedPage = this.currentPage;
    }

    /**
     * Unlike refreshData, this leaves load-more enabled while page 1 reloads.
     */
    public void reload() {
        loadingBar.showLoading();
        currentPage = 1;
        requestData(0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initUi();
        // Any spinners left from before the view was destroyed are stopped. Posts kept from an
        // earlier view only re-enable load-more, and an empty list starts a fresh first load.
        loadingBar.hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (!posts.isEmpty()) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshData();
        }
    }

    @Override
    protected void initViews() {
        View fragmentView = getView();
        // Returns without setting up anything when the view is not yet attached.
        if (fragmentView == null) {
            return;
        }
        refreshLayout = fragmentView.findViewById(R.id.smart_refresh_layout);
        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        // Load-more starts off and is turned on once page 1 has loaded.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        categoryRecycler = fragmentView.findViewById(R.id.horiz_taggroup);
        categoryAdapter = new GuideCategoryRecyclerAdapter(activity, subCategories);
        categoryRecycler.setAdapter(categoryAdapter);
        if (subCategories.isEmpty()) {
            categoryRecycler.setVisibility(View.GONE);
        }
        refreshLayout.setBackgroundResource(R.drawable.background_for_all);
        fragmentView.findViewById(R.id.smart_footer).setBackgroundResource(R.drawable.background_for_all);
        // When the first sub-category's name matches this literal, it is selected by default. A
        // selection kept from an earlier view is re-marked by reference, so only that same
        // Category object shows as selected.
        if (!subCategories.isEmpty() && "\u5168\u90e8".equals(subCategories.get(0).getName())) {
            if (selectedCategory == null) {
                subCategories.get(0).isSelected = true;
                selectedCategory = subCategories.get(0);
            } else {
                for (int i = 0, count = subCategories.size(); i < count; ++i) {
                    subCategories.get(i).isSelected = selectedCategory == subCategories.get(i);
                }
            }
        }
        categoryAdapter.setOnItemClickListener((AdapterView.OnItemClickListener)(adapterView, view, i, l) -> onCategorySelected(adapterView, view, i, l));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                // Converts dp to pixels, rounding half up. For example, at density 3.0 the top
                // becomes (int)(30.5) = 30 px and the bottom (int)(18.5) = 18 px.
                outRect.top = (int) (App.density * 10.0f + 0.5);
                outRect.bottom = (int) (App.density * 6.0f + 0.5);
            }
        });
        DmDividerItemDecoration decoration = new DmDividerItemDecoration(activity, DmDividerItemDecoration.HORIZONTAL,
                R.drawable.dm_recycler_horiz_divider_10dp);
        decoration.setIncludeEdge(true);
        categoryRecycler.addItemDecoration(decoration);
        initRecyclerView();
    }

    /**
     * The values are written into the arguments bundle rather than outState, so onCreate reads
     * them back from getArguments after the fragment is re-created.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("sourceId", sourceId);
            bundle.putInt("topCategoryId", topCategoryId);
            bundle.putInt("topCategoryLevel", topCategoryLevel);
            bundle.putString("topCategoryName", topCategoryName);
            bundle.putString("pageTitle", pageTitle);
            if (topCategoryType != null) {
                bundle.putString("topCategoryType", topCategoryType);
            }
            if (!subCategories.isEmpty()) {
                bundle.putSerializable("sub_categories", subCategories);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, is used so both composites accept new subscriptions when the view is
        // recreated. Pending responses are dropped and can no longer touch views that are gone.
        disposables.clear();
        requestDisposables.clear();
    }

    private void onCategorySelected(AdapterView<?> adapterView, View view, int position, long id) {
        int selectedPos = -1;
        // Finds the index of the last selected sub-category, or -1 when none is selected.
        for (int j = 0, size = subCategories.size(); j < size; ++j) {
            if (subCategories.get(j).isSelected) {
                selectedPos = j;
            }
        }
        boolean categoryChanged = false;
        for (int j = 0, size = subCategories.size(); j < size; ++j) {
            if (j == position) {
                //首项不是全部栏目
                if (!"全部".equals(subCategories.get(0).getName())) {
                    if (selectedPos == -1 || (selectedPos >= 0 && selectedPos != j)) {
                        categoryChanged = true;
                    }
                } else {
                    if (selectedPos >= 0 && selectedPos != j) {
                        categoryChanged = true;
                    }
                }
                // The tapped item is always marked selected and becomes selectedCategory, which
                // requestData then uses for its id.
                subCategories.get(j).isSelected = true;
                if (subCategories.get(j).isSelected) {
                    selectedCategory = subCategories.get(j);
                } else {
                    selectedCategory = null;
                }
            } else {
                subCategories.get(j).isSelected = false;
            }
        }

        categoryAdapter.notifyDataSetChanged();
        // Only a real change scrolls the feed to the top and reloads page 1 for the new category.
        // The strip is redrawn in every case.
        if (categoryChanged) {
            recyclerView.scrollToPosition(0);
            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The bounds check skips positions outside the posts list. Only items that are posts or
        // articles are logged, and the tracked click carries the page title.
        if (position < posts.size()) {
            // posts holds GaldaTixItem; the members read here are all on GaldaTixItem.
            GaldaTixItem item = posts.get(position);
            if (item == null || !item.isPostOrArticle()) {
                return;
            }
            showReportDialog("ugc_click", item.contentType, item.getId(), "");

            AnalyticsEvent event = new AnalyticsEvent();
            event.source = "dm";
            event.channel = "ugc";
            event.page = pageTitle;
            AnalyticsTracker.EventSender.trackClick("dm-ugc-click", "click-dm-ugc-category-feed",
                    AnalyticsParams.create("ugccategory"), event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page views are sent only when the app switch is on. Recommendation tabs report "ugc-"
        // plus the top category name as the page. Category tabs report pageTitle instead, and the
        // sub-category is the fixed label when pageTitle equals the top category name.
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.source = "dm";
            analyticsEvent.channel = "ugc";

            String eventName;
            analyticsEvent.page = "ugc-" + topCategoryName;
            analyticsEvent.category = topCategoryName;
            if ("HOT_RECOMMEND".equals(topCategoryType)) {
                eventName = "dm-ugc-recommend";
            } else {
                eventName = "dm-ugc-category";
                analyticsEvent.subCategory = TextUtils.equals(pageTitle, topCategoryName) ? "全部" : topCategoryName;
                analyticsEvent.page = pageTitle;
            }
            AnalyticsTracker.EventSender.trackPageView(eventName, analyticsEvent);
        }
    }

    @Override
    public void scrollToTop() {
        // Jumps to the top, then starts an automatic refresh, which runs onRefresh and reloads
        // from page 1.
        if (!posts.isEmpty() && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }
}
