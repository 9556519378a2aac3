/*
 * Shows one page of a user's collected items in a RecyclerView with pull-to-refresh and paging;
 * onViewCreated picks the layout manager, item decoration and adapter once, from pageType.
 * onCreate reads the arguments, which fix the user, the type, the source page and the flags.
 * Refresh resets pageIndex to 1 and load-more calls requestData, which picks a FavoritesRepository
 * query from isSearchMode, collectionType and fromPage. Results come back on the main thread to
 * onLoadSuccess or onLoadError, which update dataList, the adapter and the empty or error view.
 * Deletion, bus-posted ItemRemovedEvent and removeCollections each edit dataList and the adapter
 * together, and subscriptions live in compositeDisposable and the bus disposable until onDestroy.
 */
package com.draleren.expressnews.user.collection;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.SlideRecyclerView;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.dataengine.user.model.CollectionResponse;
import com.draleren.expressnews.galdatix.disclosure.DisclosureMainActivity;
import com.draleren.expressnews.user.collection.adapter.UserCollectionAdapter;
import com.draleren.expressnews.user.collection.adapter.UserCollectionBaseAdapter;
import com.draleren.expressnews.user.collection.adapter.UserCollectionDisclosureAdapter;
import com.draleren.expressnews.user.collection.adapter.UserCollectionPribeNexAdapter;
import com.draleren.expressnews.user.collection.adapter.UserCollectionSkuAdapter;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import app.util.AppVariant;
import util.RecyclerViewUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;
import bus.EventBus;
import config.AppConfig;
import de.com.belvonor.android.R;
import app.util.DensityUtil;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import event.ItemRemovedEvent;
import events.FavoritesReloadEvent;
import events.ScrollEvent;
import favorites.FavoritesEditListener;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import dialog.LoadingDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import repository.FavoritesRepository;
import app.route.Navigator;
import toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCollectionListFragment extends BaseSimpleFragment {
    /**
     * Number of items asked for in each repository query.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Type 1 is the "all" page; pageType also falls back to it when the all-types flag is set in
     * the arguments.
     */
    private static final int COLLECTION_TYPE_ALL = 1;
    /**
     * Only compared in onMoreClick, where it picks the analytics label.
     */
    private static final int COLLECTION_TYPE_UNEXPIRED_DEAL = Integer.MAX_VALUE;
    private static final int COLLECTION_TYPE_SKU = 3;
    private static final int COLLECTION_TYPE_PRIBENEX = 4;
    private static final int COLLECTION_TYPE_DISCLOSURES = 6;// 爆料
    private static final int COLLECTION_TYPE_STORE = 7;
    /**
     * Both listeners are handed to the adapter constructor in onViewCreated, so they must be set
     * before the view is created; setting them later never reaches an adapter that already exists.
     */
    protected UserCollectionBaseAdapter.LongClickListener longClickListener;
    protected UserCollectionBaseAdapter.SelectStateListener selectStateListener;
    /**
     * collectionType drives the queries and the empty-view text and can change through
     * setCollectionType; pageType fixes the layout and adapter class and is only set in onCreate.
     */
    private int collectionType = COLLECTION_TYPE_ALL;
    private int pageType = COLLECTION_TYPE_ALL;
    /**
     * 1-based number of the next page to request; onLoadSuccess increments it after each response,
     * so it always points one past the last page handled.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private String userId;
    /**
     * Items loaded so far, across pages; the loading, deletion and removal paths all edit it, and
     * getDataList hands out this same list.
     */
    private final List<CollectionItem> dataList = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Subscription to the EventBus for removed items; it is kept across view re-creation and only
     * disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Latest load request; requestData replaces it each time, and removing the old one from the
     * composite also disposes it, so a stale in-flight page never reaches onLoadSuccess.
     */
    private Disposable loadDisposable;
    private SlideRecyclerView recyclerView;
    /**
     * Drag-and-drop wrapper around the adapter, present only on the edit-collection page and
     * released in onDestroyView.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private LoadingDialog loadingDialog;
    private UserCollectionBaseAdapter adapter;
    private RecyclerViewDragDropManager dragManager;
    private boolean isEditMode = false;
    private DataLoadListener dataLoadListener;
    private boolean isSearchMode = false;
    private String searchKeyword;
    private String collectionId;
    private String fromPage;
    private String sort;
    private SectionChangeListener sectionChangeListener;
    private String currentSection;
    private boolean canSlide;
    /**
     * Echoed back in the FavoritesReloadEvent posted after a successful delete.
     */
    private int eventId;
    /**
     * Inflated in onCreateView; onViewCreated finds every child view through it.
     */
    private View rootView;

    /**
     * type 的含义：
     * 2：折扣
     * 3：好货
     */
    public static UserCollectionListFragment newInstance(String userId, int type, boolean isAllPageView, boolean isSearchMode,
                                                         String collectionId, String fromPage, String sort,
                                                         boolean canSlide, int eventId) {
        // Each key written here is read back under the same name in onCreate, so the two must
        // change together; isAllPageView true forces the "all" list layout whatever the type.
        UserCollectionListFragment fragment = new UserCollectionListFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("type", type);
        args.putBoolean("all_type_page", isAllPageView);
        args.putBoolean("search_mode", isSearchMode);
        args.putString("collectionId", collectionId);
        args.putString("fromPage", fromPage);
        args.putString("sort", sort);
        args.putBoolean("canSlide", canSlide);
        args.putInt("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both types stay COLLECTION_TYPE_ALL and fromPage stays null.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("user_id");
            collectionType = args.getInt("type");
            boolean isAllPageView = args.getBoolean("all_type_page", false);
            // Example: type 3 with isAllPageView false gives pageType 3, a two-column grid; with
            // true, pageType is 1 and the page is a linear list, while collectionType stays 3 for
            // the queries.
            pageType = isAllPageView ? COLLECTION_TYPE_ALL : collectionType;
            isSearchMode = args.getBoolean("search_mode");
            collectionId = args.getString("collectionId");
            fromPage = args.getString("fromPage");
            sort = args.getString("sort");
            canSlide = args.getBoolean("canSlide");
            eventId = args.getInt("eventId");
        }
    }

    /**
     * Disposes every load and delete subscription so none of their callbacks touch the fragment
     * after destruction, then ends the bus subscription that outlived the views.
     */
    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Tears down in this order: adapter cleanup, drag manager release, detaching the adapter and
     * animator from the list, then unwinding the wrapper chain. The adapter field itself is kept,
     * so a re-created view reuses it and its data through the adapter == null checks in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.onDestroy();
        }

        if (dragManager != null) {
            dragManager.release();
            dragManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            // Unwinds the wrapper adapters built by createWrappedAdapter.
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        // The detail page gives the loading bar wrap-content height and top padding on its error
        // and empty layouts; other pages fill the parent with no padding. Both branches set all
        // three values, so nothing carries over from the other branch.
        if (fromPage.equals("page_detail")) {
            loadingBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadingBar.getErrorLayout().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.pad80), 0, 0);
            loadingBar.getEmptyLayout().setPadding(0, getResources().getDimensionPixelOffset(R.dimen.pad80), 0, 0);
        } else {
            loadingBar.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            loadingBar.getErrorLayout().setPadding(0, 0, 0, 0);
            loadingBar.getEmptyLayout().setPadding(0, 0, 0, 0);
        }


        recyclerView.setCanSlide(canSlide);

        final int bgColor = getResources().getColor(R.color.dm_bg_light);
        refreshLayout.setBackgroundColor(bgColor);
        rootView.findViewById(R.id.smart_footer).setBackgroundColor(bgColor);
        // Load-more continues at the current pageIndex, while refresh starts again at page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clears the no-more-data flag and blocks load-more until onLoadSuccess turns it
                // back on, so a page-2 request can't run alongside the page-1 reload.
                pageIndex = 1;
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(false);
                requestData();
            }
        });

        // SKU page: white background and a two-column grid; the adapter is only built when none
        // exists, keeping loaded data when the view is re-created.
        if (pageType == COLLECTION_TYPE_SKU) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridItemDecoration2());
            if (adapter == null) {
                adapter = new UserCollectionSkuAdapter(getContext(), longClickListener, selectStateListener);
                adapter.setEditMode(isEditMode);

            }
        } else if (pageType == COLLECTION_TYPE_PRIBENEX) {
            // PribeNex page: two-column staggered grid with its own decoration.
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dm_bg_light));
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new StaggeredItemDecoration());
            if (adapter == null) {
                adapter = new UserCollectionPribeNexAdapter(getContext(), longClickListener, selectStateListener);
                adapter.setEditMode(isEditMode);
            }
        } else if (pageType == COLLECTION_TYPE_DISCLOSURES) {
            // 爆料
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dm_bg_light));
            // Disclosure page: same two-column grid and decoration as the SKU page, with its own
            // adapter.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridItemDecoration2());
            if (adapter == null) {
                adapter = new UserCollectionDisclosureAdapter(getContext(), longClickListener, selectStateListener);
                adapter.setEditMode(isEditMode);
            }
        } else {
            // All other page types, the "all" page included, get a linear list backed by
            // UserCollectionAdapter; the per-item delete, select mode, dragging and section names
            // below all rely on that adapter.
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dm_bg_light));
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ListItemDecoration());
            if (adapter == null) {
                // Example: pageType 1, edit mode on and fromPage "page_edit_collection" gives
                // false; the same with fromPage "page_list" gives true; any pageType other than 1
                // gives false.
                final boolean isResolveVisible = pageType == COLLECTION_TYPE_ALL && (!isEditMode || !"page_edit_collection".equals(fromPage));
                // The fourth argument is false only when edit mode is on and fromPage is
                // "page_list".
                adapter = new UserCollectionAdapter(getContext(), isResolveVisible, pageType, !(isEditMode && "page_list".equals(fromPage)),
                        longClickListener, selectStateListener);
                adapter.setEditMode(isEditMode);
                // The swipe delete on a row routes to deleteCollection with that row's position,
                // type and id.
                adapter.setOnItemDelListener((position, dataType, itemCollectionId) ->
                        deleteCollection(position, dataType, itemCollectionId));

                if (isEditMode && "page_edit_collection".equals(fromPage)) {
                    ((UserCollectionAdapter) adapter).setSelectMode(true);
                }

            }


            // On the edit-collection page the adapter is wrapped for long-press dragging, and the
            // wrapper becomes the list's adapter; for that reason the plain adapter is only
            // attached further down for other pages.
            if ("page_edit_collection".equals(fromPage)) {
                dragManager = new RecyclerViewDragDropManager();
                dragManager.setInitiateOnLongPress(true);
                dragManager.setInitiateOnMove(false);
                // Steps run in this order: wrap the adapter, set the wrapper and the drag animator
                // on the list, then attach the manager to the list.
                wrappedAdapter = dragManager.createWrappedAdapter(adapter);
                final DraggableItemAnimator animator = new DraggableItemAnimator();
                recyclerView.setAdapter(wrappedAdapter);
                recyclerView.setItemAnimator(animator);
                dragManager.attachRecyclerView(recyclerView);

                ((UserCollectionAdapter) adapter).setEditListener(new FavoritesEditListener() {
                    // While a drag edit is running, pull-to-refresh and load-more are both
                    // switched off so neither gesture starts a reload; onEditEnd turns them back
                    // on.
                    @Override
                    public void onEditStart() {
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                    }

                    @Override
                    public void onEditEnd() {
                        refreshLayout.setEnableRefresh(true);
                        refreshLayout.setEnableLoadMore(true);
                    }
                });
            }

            // Added only in the linear branch, which is why the cast to LinearLayoutManager and to
            // UserCollectionAdapter below hold.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (adapter == null || linearLayoutManager == null) {
                        return;
                    }
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // Section of the topmost visible item, compared with currentSection below.
                    String sectionName = ((UserCollectionAdapter) adapter).getSectionName(firstVisibleItem);
                    // While the first item is visible, posts how far it has scrolled above the
                    // list's top; e.g. a list top of 0 and a child top of -30 posts 30.
                    if (firstVisibleItem == 0) {
                        // 通知第一个item相对列表顶部的偏移
                        View view = UserCollectionListFragment.this.recyclerView.getChildAt(0);
                        if (view != null) {
                            int sectionHeight = UserCollectionListFragment.this.recyclerView.getTop() - view.getTop();
                            EventBus.getInstance().post(new ScrollEvent(sectionHeight));
                        }
                    }
                    // The listener is only told when the section changes; TextUtils.equals treats
                    // two nulls as equal.
                    if (!TextUtils.equals(currentSection, sectionName)) {
                        if (sectionChangeListener != null) {
                            sectionChangeListener.onSectionChanged(sectionName);
                        }
                        currentSection = sectionName;

                    }
                }
            });
        }
        // Pages other than edit-collection attach the plain adapter here; the edit page already
        // set the drag wrapper.
        if (!"page_edit_collection".equals(fromPage)) {
            recyclerView.setAdapter(adapter);
        }


        // Turns off the change crossfade so in-place item updates redraw directly.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // With no data, a fresh view (page 1) starts an animated refresh that goes through
        // onRefresh. A re-created view whose first page came back empty has pageIndex 2, so it
        // shows the empty view instead of loading again.
        if (dataList.size() == 0) {
            if (pageIndex == 1) {
                refreshLayout.autoRefresh();
            } else {
                showEmptyView();
            }
        }
        afterViewCreated();
        // Subscribes only if no live subscription exists, so re-created views don't add a second
        // listener. An error ends the Rx stream and marks it disposed, so the next onViewCreated
        // subscribes again.
        if (disposable == null || disposable.isDisposed()) {
            disposable = EventBus.getInstance().toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        onItemRemovedEvent(event);
                    }, Throwable::printStackTrace);

        }
    }

    /**
     * Only the "all" page, type 2 and the disclosure page react. The first item whose deal id or
     * disclosure id equals the event id is removed; the break is needed because going on with the
     * for-each after remove would throw ConcurrentModificationException. The adapter is then fully
     * reloaded even when nothing matched.
     */
    private void onItemRemovedEvent(Object event) throws Throwable {
        if (event != null && event instanceof ItemRemovedEvent) {
            if (collectionType == COLLECTION_TYPE_ALL || collectionType == 2 || collectionType == COLLECTION_TYPE_DISCLOSURES) {
                if (adapter != null) {
                    String id = ((ItemRemovedEvent) event).getId();
                    for (CollectionItem item : dataList) {
                        if (item == null) {
                            continue;
                        }
                        if ((item.getDeal() != null && TextUtils.equals(item.getDeal().dealId, id))
                                || (item.getDisclosures() != null) && TextUtils.equals(item.getDisclosures().getId(), id)) {
                            dataList.remove(item);
                            break;
                        }
                    }
                    adapter.replaceData(dataList);
                    adapter.notifyDataSetChanged();
                    // Shows the empty view once the last item is gone.
                    if (dataList.size() == 0) {
                        showEmptyView();
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers' edits change the fragment's data.
     */
    public List<CollectionItem> getDataList() {
        return dataList;
    }

    public String getCurrentSection() {
        return currentSection;
    }

    /**
     * Expects the adapter to exist, i.e. a call after onViewCreated.
     */
    public void setItems(List<CollectionRequestItem> items) {
        adapter.setItems(items);
    }

    /**
     * An idle layout gets an animated refresh that runs onRefresh. In any other state the page is
     * reset and requested directly; in the loading or finishing states a blocking dialog is also
     * shown, which onLoadSuccess or onLoadError dismisses.
     */
    private void refreshData() {
        RefreshState state = refreshLayout.getState();
        if (state == RefreshState.None) {
            refreshLayout.autoRefresh();
        } else {
            pageIndex = 1;
            requestData();
            if (state == RefreshState.Loading || state == RefreshState.LoadFinish || state == RefreshState.RefreshFinish) {
                showLoadingDialog();
            }
        }
    }

    private void requestData() {
        // Returns without a request while the fragment is detached from its context.
        if (getContext() == null) {
            return;
        }
        // Cursor for later pages taken from the last loaded item; page 1, an empty list or a null
        // last item send 0.
        long lastTime = 0;
        if (pageIndex > 1 && dataList.size() > 0 && dataList.get(dataList.size() - 1) != null) {
            lastTime = dataList.get(dataList.size() - 1).getPageLastTime();
        }

        final Observable<CollectionResponse> observable;

        if (!isSearchMode) {
            if (collectionType == COLLECTION_TYPE_PRIBENEX) {
                ArrayList<Integer> collectionTypes = new ArrayList<>();
                collectionTypes.add(COLLECTION_TYPE_PRIBENEX);
                // The PribeNex type always requests types 4 and 5 together, in list and add pages
                // alike.
                collectionTypes.add(5);
                if ("page_add_collection".equals(fromPage)) {
                    observable = FavoritesRepository.getInstance(getContext()).getCollectionsForAdd(userId, collectionTypes, null,
                            collectionId, lastTime, pageIndex, PAGE_SIZE);
                } else {
                    observable = FavoritesRepository.getInstance(getContext()).getCollectionsByTypes(userId, collectionTypes, lastTime, pageIndex, PAGE_SIZE);
                }
            } else {
                // The detail page queries by collectionId with sort and ignores userId and
                // lastTime.
                if (TextUtils.equals(fromPage, "page_detail")) {
                    observable = FavoritesRepository.getInstance(getContext()).getCollectionDetail(collectionId, pageIndex, PAGE_SIZE, sort);
                } else if ("page_add_collection".equals(fromPage)) {
                    // The add page asks for items of the current type only, together with the
                    // target collectionId.
                    ArrayList<Integer> collectionTypes = new ArrayList<>();
                    collectionTypes.add(collectionType);
                    observable = FavoritesRepository.getInstance(getContext()).getCollectionsForAdd(userId, collectionTypes, null,
                            collectionId, lastTime, pageIndex, PAGE_SIZE);
                } else if ("page_edit_collection".equals(fromPage)) {
                    observable = FavoritesRepository.getInstance(getContext()).getCollectionForEdit(collectionId, pageIndex, PAGE_SIZE);
                } else {
                    // With the merged setting, the "all" list asks for types 2 and 3 together
                    // instead of type 1.
                    if (collectionType == COLLECTION_TYPE_ALL && AppConfig.dealAndSkuMerged) {
                        ArrayList<Integer> collectionTypes = new ArrayList<>();
                        collectionTypes.add(2);
                        collectionTypes.add(COLLECTION_TYPE_SKU);
                        observable = FavoritesRepository.getInstance(getContext()).getCollectionsByTypes(userId, collectionTypes, lastTime, pageIndex, PAGE_SIZE);
                    } else {
                        observable = FavoritesRepository.getInstance(getContext()).getCollectionsByType(userId, collectionType, lastTime, pageIndex, PAGE_SIZE);
                    }
                }
            }
        } else {
            // Search builds the same type set as the list paths and adds the keyword;
            // searchCollections receives a fixed 0 where the other queries take pageIndex.
            ArrayList<Integer> collectionTypes = new ArrayList<>();
            if (collectionType == COLLECTION_TYPE_PRIBENEX) {
                collectionTypes.add(COLLECTION_TYPE_PRIBENEX);
                collectionTypes.add(5);
            } else if (collectionType == COLLECTION_TYPE_ALL && AppConfig.dealAndSkuMerged) {
                collectionTypes.add(2);
                collectionTypes.add(COLLECTION_TYPE_SKU);
            } else {
                collectionTypes.add(collectionType);
            }
            if ("page_add_collection".equals(fromPage)) {
                observable = FavoritesRepository.getInstance(getContext()).getCollectionsForAdd(userId, collectionTypes, searchKeyword,
                        collectionId, lastTime, pageIndex, PAGE_SIZE);
            } else {
                observable = FavoritesRepository.getInstance(getContext()).searchCollections(userId, collectionTypes, searchKeyword, lastTime, 0, PAGE_SIZE);
            }
        }
        // Runs the query on the io scheduler and delivers the result to the main thread, where
        // every view update below happens.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadSuccess, this::handleLoadError);
        if (loadDisposable != null) {
            compositeDisposable.remove(loadDisposable);
        }
        loadDisposable = disposable;
        compositeDisposable.add(disposable);
    }

    /**
     * Adapts to the Consumer signature; the throwable is not used.
     */
    private void handleLoadError(Throwable throwable) throws Throwable {
        onLoadError();
    }

    /**
     * Steps run in this order: dismiss the dialog, clear the list on page 1, and finish both
     * gestures, which also re-enables those onRefresh switched off. A null or failed response then
     * goes to onLoadError.
     */
    private void onLoadSuccess(CollectionResponse response) {
        dismissLoadingDialog();
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            dataList.clear();
        }
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        if (response == null || !response.isSuccess()) {
            onLoadError();
            return;
        }
        loadingBar.hide();
        // An empty first page with nothing loaded switches off both gestures, clears the adapter
        // and shows the empty view; any empty page marks the end of data.
        if (response.getData() == null || response.getData().isEmpty()) {
            if (pageIndex == 1 && dataList.size() == 0) {
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                adapter.replaceData(dataList);
                showEmptyView();
            }
            refreshLayout.setNoMoreData(true);
        } else {
            List<CollectionItem> items = response.getData();
            // dataList always accumulates, while the adapter is replaced on page 1 and appended to
            // on later pages.
            dataList.addAll(items);
            if (pageIndex == 1) {
                adapter.replaceData(items);
            } else {
                adapter.addData(items);
            }
        }
        if (pageIndex == 1) {
            // A fresh first page scrolls back to the top.
            RecyclerViewUtil.scrollToPosition(recyclerView, 0);
        }
        if (dataLoadListener != null) {
            dataLoadListener.onDataLoaded();
        }
        // Runs for empty pages too; e.g. an empty page 1 leaves pageIndex at 2, which
        // onViewCreated reads as "already loaded, show empty".
        pageIndex++;
    }

    private void handleDeleteError(Throwable throwable) throws Throwable {
        onDeleteError();
    }

    /**
     * Reorders the arguments for onDeleteSuccess.
     */
    private void handleDeleteSuccess(int index, ApiResponse2 response) throws Throwable {

        onDeleteSuccess(response, index);
    }

    /**
     * Search mode shows a generic no-results text with no button. Otherwise the text depends on
     * collectionType; the detail page replaces it and hides the button, and the other pages get a
     * button that runs onMoreClick. The section is reset to null and the listener told even when
     * there is no context.
     */
    private void showEmptyView() {
        int titleResId = R.string.dm_tips_user_collection_empty;
        String noDataWord = "";
        if (this.getContext() != null) {
            if (isSearchMode) {
                noDataWord = getString(R.string.dm_tips_no_related_data);
                loadingBar.showEmpty(R.drawable.icon_no_data_fav, noDataWord, "", null);
            } else {
                noDataWord = getString(titleResId);
                if (collectionType == 2) {
                    noDataWord = "还没有收藏的折扣";
                } else if (collectionType == COLLECTION_TYPE_SKU) {
                    noDataWord = "还没有收藏的好货";
                } else if (collectionType == COLLECTION_TYPE_PRIBENEX) {
                    // For type 4 the text depends on the app edition.
                    if (this.getContext() != null && AppVariant.isGuideEdition(this.getContext())) {
                        noDataWord = "还没有收藏的攻略";
                    } else {
                        noDataWord = "还没有收藏的晒货/文章";
                    }
                } else if (collectionType == COLLECTION_TYPE_DISCLOSURES) {
                    noDataWord = "还没有收藏的爆料";
                } else if (collectionType == COLLECTION_TYPE_STORE) {
                    noDataWord = "还没有收藏的商家";
                }
                if (fromPage.equals("page_detail")) {
                    noDataWord = "还没添加任何内容";
                    loadingBar.setEmptyButtonVisibility(View.GONE);
                    loadingBar.showEmptyWithoutButton(R.drawable.icon_no_data_default, noDataWord, null);
                } else {
                    loadingBar.setEmptyButtonVisibility(View.VISIBLE);
                    loadingBar.showEmpty(R.drawable.icon_no_data_fav, noDataWord, getString(R.string.no_data_view_other),
                            this::onMoreClick);
                }
            }
        }
        if (sectionChangeListener != null) {
            sectionChangeListener.onSectionChanged(null);
        }
        currentSection = null;
    }

    /**
     * The index is the adapter position from the delete callback and is used on dataList directly,
     * so both must hold the same order. On success the item is dropped, the adapter reloaded, the
     * open swipe row closed and a reload event with eventId and collectionId posted; a non-success
     * response is handled as an error.
     */
    private void onDeleteSuccess(ApiResponse2 response, int index) {
        hideProgress();
        if (response.isSuccess()) {
            ToastUtil.show("已从收藏夹移除");
            dataList.remove(index);
            adapter.replaceData(dataList);
            if (recyclerView != null) {
                recyclerView.closeOpenedItem();
            }
            EventBus.getInstance().post(new FavoritesReloadEvent(eventId, collectionId));

        } else {
            onDeleteError();
        }
    }

    /**
     * Closes the swiped row so it slides back, hides the progress and shows a failure toast.
     */
    private void onDeleteError() {
        if (recyclerView != null) {
            recyclerView.closeOpenedItem();
        }
        hideProgress();
        ToastUtil.show("删除失败!");
    }

    /**
     * An empty keyword only sets the flag. With a view, the animated refresh goes through
     * onRefresh; without one, requestData is called directly and returns early if there is no
     * context.
     */
    protected void enterSearchMode(String searchKeyword) {
        isSearchMode = true;
        this.searchKeyword = searchKeyword;
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.autoRefresh();
                loadingBar.setLoadingState(View.GONE);
            } else {
                requestData();
            }

        }
    }

    /**
     * When page 1 fails with nothing loaded, both gestures are switched off and the error view
     * with a retry action replaces the list; otherwise the loaded items stay and only the toast
     * shows. Load-more is finished as failed every time.
     */
    private void onLoadError() {
        dismissLoadingDialog();
        if (pageIndex == 1) {
            refreshLayout.finishRefresh(false);
            if (dataList.size() == 0) {
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                if (this.getContext() != null) {
                    loadingBar.showError(R.drawable.icon_not_connect, getString(R.string.tips_load_error),
                            getString(R.string.tips_click_to_reload), this::onRetryClick);
                }
                if (sectionChangeListener != null) {
                    sectionChangeListener.onSectionChanged(null);
                }
                currentSection = null;
            }
        }
        refreshLayout.finishLoadMore(false);
        if (this.getContext() != null) {
            ToastUtil.show("加载失败");
        }
    }

    /**
     * Turns refresh back on, since onLoadError switched it off, then reloads through onRefresh.
     */
    private void onRetryClick(View v) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh();
    }

    /**
     * Opens the content area matching collectionType and records which one in an analytics event.
     * The final branch covers type 2, the unexpired type, the "all" type and any other value, all
     * of which open the deal home.
     */
    private void onMoreClick(View v) {
        String contName;
        if (collectionType == COLLECTION_TYPE_SKU) {
            Navigator.open(getContext(), "exampleapp://product/home");
            contName = "好货";
        } else if (collectionType == COLLECTION_TYPE_PRIBENEX) {
            String key;
            if (AppVariant.isGuideEdition(getContext())) {
                key = "exampleapp://guide/main";
                contName = "攻略";
            } else {
                key = "exampleapp://pribenex/main";
                contName = "晒晒圈";
            }
            Navigator.open(getContext(), key);
        } else if (collectionType == COLLECTION_TYPE_STORE) {
            Navigator.open(getContext(), "exampleapp://local/main");
            contName = "商家";
        } else if (collectionType == COLLECTION_TYPE_DISCLOSURES) {
            startActivity(new Intent(getContext(), DisclosureMainActivity.class));
            contName = "爆料";
        } else {
            Navigator.open(getContext(), "exampleapp://home/deal");

            if (collectionType == 2) {
                contName = "折扣";
            } else if (collectionType == COLLECTION_TYPE_UNEXPIRED_DEAL) {
                contName = "未过期折扣";
            } else {
                contName = "全部";
            }
        }
        // The event's category, action and label are filled in before it is passed to track.
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "dm";
        event.action = "user";
        event.label = contName;

        AnalyticsTracker.EventSender.track("dm-user-click", "click-dm-user-collection-more",
                AnalyticsParams.fromPage("usercollection"), event);
    }

    /**
     * Returns false outside edit mode or before an adapter exists.
     */
    public boolean isSelectAll() {
        if (isEditMode && adapter != null) {
            return adapter.isSelectAll();
        }
        return false;
    }

    /**
     * 删除收藏
     */
    private void deleteCollection(final int index, String collectionType, String collectionId) {
        // The parameters collectionType and collectionId hide the fields of the same name: the
        // request item carries the row's own type and id, while removeFromCollection gets the
        // field this.collectionId. The index is carried through to onDeleteSuccess, and the
        // subscription is held in compositeDisposable until onDestroy.
        showProgress();
        List<CollectionRequestItem> list = new ArrayList<>();
        CollectionRequestItem item = new CollectionRequestItem();
        item.setCollectionId(collectionId);
        item.setDataType(collectionType);
        list.add(item);
        Disposable disposable = FavoritesRepository.getInstance(getContext()).removeFromCollection(this.collectionId, list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleDeleteSuccess(index, response),
                        this::handleDeleteError);
        compositeDisposable.add(disposable);
    }

    /**
     * The adapter drops the items first, then each non-null request item removes the first
     * dataList entry whose toRequestItem form equals it; the break stops the iteration right after
     * the change to the list. Once the list is empty, the empty view shows and a refresh is
     * scheduled 2000 ms later.
     */
    public void removeCollections(List<CollectionRequestItem> items) {
        if (adapter != null) {
            adapter.removeItems(items);
        }
        for (CollectionRequestItem item : items) {
            if (item == null) {
                continue;
            }
            for (CollectionItem tempItem : dataList) {
                if (item.equals(UserCollectionBaseAdapter.toRequestItem(tempItem))) {
                    dataList.remove(tempItem);
                    break;
                }
            }
        }
        //全部删除，直接显示Empty View
        if (dataList.size() == 0) {
            showEmptyView();
            refreshLayout.autoRefresh(2000);
        }
    }

    /**
     * Does nothing before the view exists.
     */
    public void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Clears the keyword, the page and the list but leaves isSearchMode as it is.
     */
    protected void resetData() {
        searchKeyword = null;
        pageIndex = 1;
        dataList.clear();
        if (adapter != null) {
            adapter.replaceData(dataList);
        }
    }

    /**
     * Builds the dialog once and reuses it; its reset override clears the message again. It can't
     * be cancelled by touch or back, so only the load callbacks dismiss it.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), R.style.LoadingDialogTheme) {
                @Override
                public void reset() {
                    super.reset();
                    loadingDialog.setMessage(null);
                    loadingDialog.updateView();
                }
            };
            loadingDialog.setMessage(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelableOnBack(false);
            loadingDialog.updateView();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only UserCollectionAdapter provides a selected list; any other adapter gives null.
     */
    public List<CollectionRequestItem> getSelectedItems() {
        if (adapter instanceof UserCollectionAdapter) {
            return ((UserCollectionAdapter) adapter).getSelectedItems();
        }
        return null;
    }

    public HashMap<String, CollectionRequestItem> getSelectedMap() {
        if (adapter != null) {
            return adapter.getSelectedMap();
        }
        return null;
    }

    /**
     * Only acts in edit mode with an adapter present.
     */
    public void setSelectAll(boolean selectAll) {
        if (isEditMode && adapter != null) {
            adapter.setAllSelected(selectAll);
        }
    }

    /**
     * Allowed only on the "all" page and needs the view to exist. Example: switching from 1 to 3
     * keeps the linear layout, since pageType is fixed, but the next queries ask for type 3; the
     * gesture flags are reset before refreshData reloads.
     */
    public void setCollectionType(int type) {
        if (pageType != COLLECTION_TYPE_ALL) {
            throw new UnsupportedOperationException("setCollectionType when pageType=" + pageType);
        }
        collectionType = type;
        refreshLayout.setNoMoreData(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshData();
    }

    /**
     * Stored so an adapter built later in onViewCreated starts in the same mode.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (adapter != null) {
            adapter.setEditMode(isEditMode);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is kept in rootView for the lookups in onViewCreated.
        rootView = inflater.inflate(R.layout.smart_refresh_slide_layout, container, false);
        return rootView;
    }

    public void setOnDataLoadListener(DataLoadListener listener) {
        dataLoadListener = listener;
    }

    /**
     * Must be called before onViewCreated to reach the adapter.
     */
    public void setOnDataLongClickListener(UserCollectionBaseAdapter.LongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnDataSelectStateChangeListener(UserCollectionBaseAdapter.SelectStateListener listener) {
        this.selectStateListener = listener;
    }

    public void setOnSectionChangeListener(SectionChangeListener listener) {
        this.sectionChangeListener = listener;
    }

    /**
     * Only stores the keyword; it neither turns on search mode nor loads.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Called after every successful response is handled, empty pages included.
     */
    public interface DataLoadListener {
        void onDataLoaded();
    }

    /**
     * Receives null whenever the empty or error view replaces the list.
     */
    public interface SectionChangeListener {
        void onSectionChanged(String newSection);
    }

    /**
     * Two-column spacing keyed on adapter position: odd positions (right column) get half of dip8
     * on the left and dip10 on the right, even positions the mirror, so the gap between columns
     * totals dip8.
     */
    class GridItemDecoration2 extends RecyclerView.ItemDecoration {

        public GridItemDecoration2() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (getContext() != null) {
                if (position % 2 == 1) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dip8) / 2;
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dip10);
                } else {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.dip10);
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dip8) / 2;
                }
                // Positions 0 and 1 form the first row and get the top margin.
                if (position <= 1) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dip10);
                }

                // Example: with 5 items, positions 3 and 4 get the large dip48 bottom and the rest
                // get dip10.
                if (state != null && position >= state.getItemCount() - 2) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dip48);
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dip10);
                }
            }
        }
    }

    /**
     * Linear spacing: a dip1 top on every item on the "all" page, otherwise on every item but the
     * first, and a dip48 bottom on the last item.
     */
    class ListItemDecoration extends RecyclerView.ItemDecoration {

        public ListItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (getContext() != null) {
                if (pageType == COLLECTION_TYPE_ALL || position > 0) {
                    outRect.top = getContext().getResources().getDimensionPixelSize(R.dimen.dip1);
                }

                if (state != null && position == state.getItemCount() - 1) {
                    outRect.bottom = getContext().getResources().getDimensionPixelSize(R.dimen.dip48);
                }
            }


        }
    }

    /**
     * Uses the span index rather than the position, since a staggered item can land in either
     * column. Span 1 gets 3dp left and 6dp right, span 0 the mirror, so inner gaps total 6dp.
     */
    class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            if ((lp.getSpanIndex() & 1) != 0) {
                outRect.left = DensityUtil.dp2px(3.0F);
                outRect.right = DensityUtil.dp2px(6.0F);
            } else {
                outRect.right = DensityUtil.dp2px(3.0F);
                outRect.left = DensityUtil.dp2px(6.0F);
            }
            int position = parent.getChildAdapterPosition(view);
            if (state != null) {
                int count = state.getItemCount();
                // Items from position 2 on get a 6dp top gap; the first two sit flush with the
                // top.
                if (position >= 2) {
                    outRect.top = DensityUtil.dp2px(6.0F);
                } else {
                    outRect.top = 0;
                }
                // The last two positions get the larger dip40 bottom.
                if (getContext() != null && position >= count - 2) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dip40);
                }

            }
        }
    }
}
