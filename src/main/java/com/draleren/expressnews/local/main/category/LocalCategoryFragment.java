/*
 * Shows a paged, pull-to-refresh list of local feed entries (deals, articles and businesses) for
 * one category tab, fetched through DealApi with city, category, sort, source and business
 * filters. A request runs on the io scheduler, and its response reaches handleListResponse on the
 * main thread, which fills fetchedItems and posts message 1. handleMessage then merges those
 * entries into items, dropping repeated ids per kind and keeping pinned entries at the top, and
 * finishLoad advances page. Pull-to-refresh, filter and city changes restart at page 1, while
 * scrolling near the end asks for the next page. The inherited loading flag keeps requestData from
 * starting a second request; the restart paths first dispose the pending one and release the flag.
 */
package com.draleren.expressnews.local.main.category;

import tab.Reloadable;
import common.StyleConfig;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.DmItemClickListener;

import category.TopicMessage;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.HashtagHeaderView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.mb.library.ui.widget.XPtrClassicFrameLayout;
import com.mb.library.ui.widget.LoadingHelper;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.route.Navigator;

import api.DealApi;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import refresh.RefreshHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import toast.ToastUtil;
public class LocalCategoryFragment extends BaseRecycleViewFragment implements Reloadable, DmItemClickListener {
    XPtrClassicFrameLayout ptrLayout;
    LocalRecyclerAdapter adapter;
    /**
     * Top-level category sent with every request; setCategory replaces it before reapplying the
     * filters.
     */
    int topCategoryId;
    private View rootView;

    /**
     * Merged list shown by the adapter; it is passed to the adapter's constructor and again
     * through setData after every merge.
     */
    ArrayList<FeedItem> items = new ArrayList();
    /**
     * Entries of the latest successful response: refilled by handleListResponse and consumed by
     * message 1.
     */
    ArrayList<FeedItem> fetchedItems = new ArrayList<>();
    /**
     * Ids already shown, one set per kind of entry, so an entry repeated across pages is added
     * once; all three sets are cleared with items when page is 1.
     */
    LinkedHashSet<String> dealIds = new LinkedHashSet<>();
    LinkedHashSet<String> articleIds = new LinkedHashSet<>();
    LinkedHashSet<String> businessIds = new LinkedHashSet<>();

    /**
     * Set by onDmItemClick and saved into the arguments under rankstate so onCreate can restore
     * it.
     */
    public int rankState = 0;
    int pageSize = 20;
    TopicMessage selectedCategory = null;
    /**
     * Kept non-null by applyFilter and resetFilter, so requestData calls getId on it without a
     * check.
     */
    TopicMessage selectedSubCategory = new TopicMessage();
    private String sourceId = "";
    String sortType = "distance";
    String keywordFilter = "";
    String priceFilter = "";
    String areaFilter = "";
    /**
     * Set when sourceId changes or the view is destroyed with a source set; onResume then
     * refreshes, and a merged response clears it.
     */
    boolean needRefresh = false;
    /**
     * Set in onCreate so the first onResume starts a refresh, then cleared there.
     */
    boolean isFirstResume = false;
    private String cityId = "";
    boolean isSceneList = false;
    /**
     * Kept as text: the scroll listener loads more only on "true", and finishLoad turns load-more
     * off only on "false".
     */
    String hasNext = "true";
    private int currIndex = 0;
    /**
     * Initial state for the checkbox and the value saved in onSaveInstanceState; requestData reads
     * the checkbox itself.
     */
    private boolean businessFilterChecked = false;
    private CheckBox businessFilterCheckBox;
    private LinearLayoutManager layoutManager;
    private DealApi requestService;
    private boolean isAllTab;

    /**
     * Receives the category and county counts after each successful page, together with the tab's
     * top category and all-tab flag, so the host can show them.
     */
    public interface CategoryUpdateListener {
        void onCategoriesLoaded(int categoryId, ArrayList<TopicMessage> cateList, ArrayList<TopicMessage> areaList, boolean isAllTab);
    }

    CategoryUpdateListener callback;
    private android.app.Activity activity;

    /**
     * Keeps the activity for inflating the layout, building DealApi and running work on the UI
     * thread.
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private CompositeDisposable disposables = new CompositeDisposable();
    private ArrayList<TopicMessage> cateCount;
    private ArrayList<TopicMessage> countyCount;

    @Override
    public void onReload() {
        requestData(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            topCategoryId = args.getInt("topCategoryId");
            cityId = args.getString("cityId");
            isSceneList = args.getBoolean("isScenceList");
            currIndex = args.getInt("currIndex", 0);
            if (args.containsKey("rankstate")) {
                rankState = args.getInt("rankstate");
            }
            isAllTab = args.getBoolean("isAllTab", false);
            if (args.containsKey("businessFilterChecked")) {
                businessFilterChecked = args.getBoolean("businessFilterChecked", false);
            }
        }
        isFirstResume = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // rootView survives view destruction, so a recreated view reuses the inflated layout
            // and its adapter; onDestroyView detaches it from its old parent so it can be added
            // again.
            if (rootView == null) {
                rootView = LayoutInflater.from(activity).inflate(R.layout.local_category_fragment_tabs, null);
                initContent(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    protected void initLoadingView() {
        loadingHelper = new LoadingHelper(activity, rootView);
        loadingHelper.setOnReloadListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {

                    // cateCount and countyCount only change when a response carries them, so the
                    // callback may get the previous lists or null. This message is sent after
                    // successful responses only.
                    if (callback != null) {
                        callback.onCategoriesLoaded(topCategoryId, cateCount, countyCount, isAllTab);
                    }

                    needRefresh = false;

                    // page is 1 after any refresh, so the new response replaces the list instead
                    // of extending it.
                    if (page == 1) {
                        items.clear();
                        dealIds.clear();
                        articleIds.clear();
                        businessIds.clear();
                    }

                    // Pinned items are inserted right after the pinned items already in the list
                    if (fetchedItems != null && fetchedItems.size() > 0) {
                        fetchedItems.remove(null);
                        Iterator<FeedItem> iterator = fetchedItems.iterator();
                        while (iterator.hasNext()) {
                            FeedItem feedItem = iterator.next();
                            String isTop = feedItem.isTop;

                            // Deal-like kinds are keyed by local deal id. Example on page 1 with
                            // empty items: pinned deal A goes to index 0, unpinned deal B is
                            // appended, then pinned article C counts one pinned entry and goes to
                            // index 1, giving A, C, B.
                            if ("local".equals(feedItem.getType()) || "deal".equals(feedItem.getType())
                                    || "local_guide".equals(feedItem.getType())
                                    || "local_activity".equals(feedItem.getType())
                                    || "local_event".equals(feedItem.getType())) {
                                if ("true".equals(isTop)) {
                                    if (!dealIds.contains(feedItem.getLocalDeal().dealId)) {
                                        int count = 0;
                                        for (int i = 0; i < items.size(); i++) {
                                            if ("true".equals(items.get(i).isTop)) {
                                                count++;
                                            }
                                        }
                                        items.add(count, feedItem);
                                        dealIds.add(feedItem.getLocalDeal().dealId);
                                    }
                                    // Pinned entries are taken out of fetchedItems whether or not
                                    // they were added; unpinned ones stay until the next
                                    // successful response clears it.
                                    iterator.remove();
                                } else {
                                    if (!dealIds.contains(feedItem.getLocalDeal().dealId)) {
                                        items.add(feedItem);
                                        dealIds.add(feedItem.getLocalDeal().dealId);

                                    }
                                }
                            } else if ("guide".equals(feedItem.getType()) || "post".equals(feedItem.getType())) {
                                if ("true".equals(isTop)) {
                                    if (!articleIds.contains(feedItem.getArticle().getId())) {
                                        int count = 0;
                                        for (int i = 0; i < items.size(); i++) {
                                            if ("true".equals(items.get(i).isTop)) {
                                                count++;
                                            }
                                        }
                                        items.add(count, feedItem);
                                        articleIds.add(feedItem.getArticle().getId());
                                    }
                                    iterator.remove();
                                } else {
                                    if (!articleIds.contains(feedItem.getArticle().getId())) {
                                        items.add(feedItem);
                                        articleIds.add(feedItem.getArticle().getId());
                                    }
                                }
                            } else if ("local_business".equals(feedItem.getType())) {
                                if ("true".equals(isTop)) {
                                    if (!businessIds.contains(feedItem.getBusiness().getId())) {
                                        int count = 0;
                                        for (int i = 0; i < items.size(); i++) {
                                            if ("true".equals(items.get(i).isTop)) {
                                                count++;
                                            }
                                        }
                                        items.add(count, feedItem);
                                        businessIds.add(feedItem.getBusiness().getId());
                                    }
                                    iterator.remove();
                                } else {
                                    if (!businessIds.contains(feedItem.getBusiness().getId())) {
                                        items.add(feedItem);
                                        businessIds.add(feedItem.getBusiness().getId());
                                    }
                                }
                            }
                        }
                    }

                    // The adapter gets the same items list again, with the current scene flag,
                    // before being notified.
                    adapter.setShowEmptyView(false);
                    adapter.setData(items);
                    adapter.setSceneList(isSceneList);
                    adapter.notifyDataSetChanged();
                    // finishLoad releases the loading flag and advances page; it runs only after a
                    // completed merge.
                    finishLoad();
                } catch (Exception e) {
                    // An exception in the merge skips finishLoad, so the loading flag stays set
                    // and page is not advanced.
                    e.printStackTrace();
                }
                break;

            // Posted from onProtocolFailure and for unsuccessful list responses. The load ends here without merging or advancing the
            // page.
            case 10:
                if (ptrLayout != null) {
                    ptrLayout.refreshComplete();
                }
                break;
        }
    }

    @Override
    public void onProtocolSuccess(Object result, Object tag) {

    }

    @Override
    public void onProtocolFailure(Object uri, Object data) {
        super.onProtocolFailure(uri, data);
        handler.sendEmptyMessage(10);
    }

    @Override
    protected void requestData(int action) {
        // A pending request blocks another; the refresh paths call disposables.clear and
        // stopLoading first so this guard lets them through.
        if (isLoading()) {
            return;
        }
        startLoading();
        try {
            // The footer switch is posted to the handler; a failure to post is only logged and the
            // request still goes out.
            handler.post(() -> showLoadingFooter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestService == null) {
            requestService = new DealApi(activity);
        }
        // The business filter counts only while the checkbox is visible, and initViews hides it
        // for scene lists.
        boolean businessFilter = businessFilterCheckBox.getVisibility() == View.VISIBLE && businessFilterCheckBox.isChecked();
        Disposable subscribe = null;
        // With a chosen category its id goes in the fifth argument; scene_list requests send
        // topCategoryId in the seventh argument, cate_list requests in the fourth.
        if (selectedCategory != null) {
            if (isSceneList) {
                subscribe = requestService.requestLocalList(cityId, "scene_list",
                                sortType, null, "" + selectedCategory.getId(),
                                selectedSubCategory.getId(), topCategoryId + "", page + "",
                                pageSize + "", sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                response -> {
                                    handleListResponse(response);
                                },

                                error -> {
                                    onLoadError(error);
                                }

                        );

            } else {
                subscribe = requestService.requestLocalList(cityId, "cate_list",
                                sortType, topCategoryId + "", "" + selectedCategory.getId(),
                                selectedSubCategory.getId(), null, page + "",
                                pageSize + "", sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                response -> {
                                    handleListResponse(response);
                                },

                                error -> {
                                    onLoadError(error);
                                }
                        );
            }
        }else{
            // Without a chosen category the category argument is empty; the same scene_list and
            // cate_list split applies.
            if(topCategoryId == 0){
                if (isSceneList) {
                    subscribe = requestService.requestLocalList(cityId, "scene_list",
                                    sortType, "", "",
                                    selectedSubCategory.getId(), topCategoryId + "", page + "",
                                    pageSize + "", sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    response -> {
                                        handleListResponse(response);
                                    },

                                    error -> {
                                        onLoadError(error);
                                    }
                            );

                } else {
                    subscribe = requestService.requestLocalList(cityId, "cate_list",
                                    sortType, topCategoryId + "", "",
                                    selectedSubCategory.getId(), "", page + "", pageSize + "",
                                    sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    response -> {
                                        handleListResponse(response);
                                    },

                                    error -> {
                                        onLoadError(error);
                                    }
                            );
                }
            } else {
                if (isSceneList) {
                    subscribe = requestService.requestLocalList(cityId, "scene_list",
                                    sortType, "", "",
                                    selectedSubCategory.getId(), topCategoryId + "", page + "",
                                    pageSize + "", sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    response -> {
                                        handleListResponse(response);
                                    },

                                    error -> {
                                        onLoadError(error);
                                    }
                            );

                } else {
                    subscribe = requestService.requestLocalList(cityId, "cate_list",
                                    sortType, topCategoryId + "", "",
                                    selectedSubCategory.getId(), "", page + "", pageSize + "",
                                    sourceId, "", businessFilter, isAllTab).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    response -> {
                                        handleListResponse(response);
                                    },

                                    error -> {
                                        onLoadError(error);
                                    }
                            );
                }
            }

        }
        // Each branch assigns subscribe; holding it in the CompositeDisposable lets the refresh
        // paths and onDestroy cancel it.
        disposables.add(subscribe);
    }

    /**
     * Message 1 is sent only when isSuccess() is true. On failure loading state is released, message
     * 10 ends the load, the error is shown and fetchedItems keeps its previous contents.
     */
    private void handleListResponse(HashtagHeaderView response) throws Throwable {
        if (response.isSuccess()) {
            fetchedItems.clear();
            if (response.getData() != null) {
                hasNext = String.valueOf(response.getData().isHasNext());
                if (response.getData().getObjects() != null) {
                    fetchedItems.addAll(response.getData().getObjects());
                }
                if (response.getData().getCateCount() != null) {
                    cateCount = response.getData().getCateCount();
                }
                if (response.getData().getCountyCount() != null) {
                    countyCount = response.getData().getCountyCount();
                }
            }
        } else {
            ToastUtil.show(response.getError());
            stopLoading();
            handler.sendEmptyMessage(10);
            return;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Errors release loading and stop the refresh animation directly, without message 10; page and
     * items are unchanged, so the next request asks for the same page.
     */
    private void onLoadError(Throwable error) throws Throwable {
        error.printStackTrace();
        stopLoading();
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    protected void initViews() {
        ptrLayout = (XPtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ptr_recyclerview);
        businessFilterCheckBox = (CheckBox) rootView.findViewById(R.id.check_business_filter);

        // Pull-to-refresh resets page to 1; the autoRefresh calls elsewhere in this class start a
        // refresh through the same handler.
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                page = 1;
                requestData(0);
            }

            @Override
            public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Visibility is fixed here from isSceneList, which requestData relies on to ignore the
        // filter for scene lists.
        businessFilterCheckBox.setVisibility(isSceneList ? View.GONE : View.VISIBLE);
        businessFilterCheckBox.setChecked(businessFilterChecked);
        // The click handler does not write businessFilterChecked; the new checked state reaches
        // the request through the checkbox.
        businessFilterCheckBox.setOnClickListener( this::onBusinessFilterClick);
        ptrLayout.setDisableHorizontalMove(true);
        adapter = new LocalRecyclerAdapter(activity, items);
        StyleConfig config = new StyleConfig();
        config.backgroundRes = R.color.white;
        adapter.setShowEmptyView(false);
        adapter.setStyleConfig(config);
        adapter.setListType(0);
        adapter.setSceneList(isSceneList);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DmDividerItemDecoration divider = new DmDividerItemDecoration(activity,
                LinearLayoutManager.VERTICAL, R.drawable.dm_recycler_horiz_divider_6dp);
        recyclerView.addItemDecoration(divider);
        // Loads the next page while scrolling: requestData is called without resetting page, and
        // its loading guard drops repeats while a page is pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // The sum of first and last visible positions is compared to the item count.
                // Example: 20 items with positions 8 to 12 visible gives 20, which is at least 20,
                // so the next page is requested.
                if ("true".equals(hasNext) && ((firstVisiblePosition + lastVisiblePosition) >= items.size())) {
                    requestData(0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setShowEmptyView(false);
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Updated on every scroll and read only by the load-more check.
     */
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;


    /**
     * Switches the adapter footer to a loading label chosen by the SettingsUtil flag for this
     * activity.
     */
    private void showLoadingFooter() {

        if (adapter != null) {
            adapter.setLoadMoreText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "加载中..." : "loading...");
            adapter.setShowEmptyView(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When hasNext is "false", load-more is turned off and the footer shows a no-data label for an
     * empty list or nothing otherwise; any other value keeps load-more on.
     */
    private void finishLoad() {
        stopLoading();
        adapter.setShowEmptyView(false);
        if (!"false".equals(hasNext)) {
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
            if (items.size() == 0) {
                adapter.setLoadMoreText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "暂无数据" : "No Data");
            } else {
                adapter.setLoadMoreText("");
            }
        }
        adapter.notifyDataSetChanged();
        // page advances after each merged response; every restart path sets it back to 1 before
        // requesting.
        page++;
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void onDmItemClick(int state) {
        rankState = state;
        refreshData();
    }

    private void onBusinessFilterClick(View view) {
        // While the header is already refreshing, the pending request is dropped and page 1 is
        // requested directly; otherwise autoRefresh goes through onRefresh.
        if (ptrLayout.isRefreshing()) {
            page = 1;
            disposables.clear();
            stopLoading();
            requestData(0);
        } else {
            ptrLayout.autoRefresh();
        }
    }

    private void refreshData() {
        // The loading view is shown on the UI thread only when initLoadingView has created it; the
        // request then restarts from page 1 without autoRefresh.
        if (loadingHelper != null) {
            activity.runOnUiThread(this::refreshPage);
        }

        page = 1;
        disposables.clear();
        stopLoading();
        requestData(0);
    }

    /**
     * Writes the keys read in onCreate; rankstate and businessFilterChecked are not set here, so a
     * new fragment keeps their field defaults.
     */
    public static LocalCategoryFragment newInstance(int currIndex, int topCategoryId, String cityId, boolean isScenceList, boolean isAllTab) {
        LocalCategoryFragment fragment = new LocalCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("currIndex", currIndex);
        args.putInt("topCategoryId", topCategoryId);
        args.putString("cityId", cityId);
        args.putBoolean("isScenceList", isScenceList);
        args.putBoolean("isAllTab", isAllTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes on the first resume, and on later resumes only after needRefresh was set.
            if (isFirstResume || needRefresh) {
                if (ptrLayout != null) {
                    ptrLayout.autoRefresh();
                }
            }
            if (isFirstResume) {
                isFirstResume = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("rankstate", rankState);
            args.putString("sourceId", sourceId);
            args.putInt("topCategoryId", topCategoryId);
            args.putString("cityId", cityId);
            args.putBoolean("isScenceList", isSceneList);
            args.putInt("currIndex", currIndex);
            args.putBoolean("isAllTab", isAllTab);
            args.putBoolean("businessFilterChecked", businessFilterChecked);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching rootView lets onCreateView return the cached view to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // A source filter that was set means the list must reload when the view returns, since
        // sourceId and the text filters are cleared below.
        if (!TextUtils.isEmpty(sourceId)) {
            needRefresh = true;
        }
        sourceId = "";
        keywordFilter = "";
        priceFilter = "";
        // isSceneList goes back to the value from the arguments, or false when there are none.
        isSceneList = getArguments() != null && getArguments().getBoolean("isScenceList");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    public void setSourceId(String keywords) {
        // A changed value marks needRefresh so the next onResume reloads; no request is started
        // here.
        if (sourceId != null && !sourceId.equals(keywords)) {
            needRefresh = true;
        }
        sourceId = keywords;
    }

    /**
     * Sets the top category, then the filters, whose autoRefresh requests with both.
     */
    public void setCategory(int categoryId, TopicMessage category, TopicMessage subCategory, String sortType) {
        this.topCategoryId = categoryId;
        applyFilter(category, subCategory, sortType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly; a bad position or a failure while opening the scheme is
        // caught and logged.
        try {
            FeedItem selectedPost = items.get(position);
            if (selectedPost != null) {
                if (selectedPost.getScheme() != null) {
                    Navigator.open(activity, selectedPost.getScheme());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyFilter(TopicMessage category, TopicMessage subCategory, String sortType) {
        this.selectedCategory = category;
        this.selectedSubCategory = subCategory;
        this.sortType = sortType;
        // A null subCategory becomes an empty TopicMessage so requestData can read its id.
        if (this.selectedSubCategory == null) {
            this.selectedSubCategory = new TopicMessage();
        }
        // Before initViews ptrLayout is null, so no refresh starts here; the stored values are
        // used by the first onResume refresh.
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }

    /** Lists the given city from now on; with reload the list is loaded again at once. */
    public void changeCity(String cityId, boolean reload) {
        this.cityId = cityId;
        if (reload) {
            refresh();
        }
    }

    public void refresh() {
        // Does nothing before initViews has created ptrLayout.
        if (ptrLayout != null) {
            if (ptrLayout.isRefreshing()) {
                page = 1;
                disposables.clear();
                stopLoading();
                requestData(0);
            } else {
                ptrLayout.autoRefresh();
            }
        }
    }

    private void refreshPage() {
        loadingHelper.showLoading();
    }


    public void resetFilter(boolean reload) {
        // Clears the filters and selections and redraws, but starts no request; the next refresh
        // sends the cleared values.
        keywordFilter = "";
        priceFilter = "";
        areaFilter = "";
        selectedCategory = null;
        selectedSubCategory = new TopicMessage();
        if (adapter != null) {
            adapter.setShowEmptyView(false);
            adapter.notifyDataSetChanged();
        }
    }


    public int getTopCategoryId() {
        return topCategoryId;
    }

    public boolean isAllTab() {
        return isAllTab;
    }

    public void setBusinessFilterChecked(boolean checked) {
        this.businessFilterChecked = checked;
    }

    public void setCallback(CategoryUpdateListener callback) {
        this.callback = callback;
    }

    public String getSelectedCategoryId() {
        // Null when no category is selected, as after resetFilter.
        return selectedCategory != null ? selectedCategory.getId() : null;
    }

    /** Whether a page request is in flight (the activity ignores a tab reselect meanwhile). */
    @Override
    public boolean isLoading() {
        return super.isLoading();
    }
}
