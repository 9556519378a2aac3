/*
 * Shows the user's favorites collections in a list headed by a "create" row, filtered as all,
 * create or follow, with pull-to-refresh and paged load-more. loadPage requests the current page
 * for the current filter. onListLoaded merges the results into favorites and favoriteIds, which
 * favoritesAdapter shares, and then advances page. Events from the shared EventBus insert, remove
 * or reorder entries in place, or restart loading from page 1. The header opens
 * EditFavoritesActivity with request code 1, and onActivityResult then opens the detail of the
 * saved collection.
 */
package com.draleren.expressnews.user.collection;

import app.favorites.CreateFavoritesItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import events.FavoritesReloadEvent;
import events.FavoriteCreatedEvent;
import events.FavoriteRemovedEvent;
import event.FavoritesRefreshEvent;
import events.FavoriteUpdatedEvent;
import events.FavoritesInvalidatedEvent;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.FragmentFavoritesBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.user.collection.adapter.ManagerCollectionAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import dialog.LoadingDialog;

import util.ViewUtils;

import app.route.Navigator;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import bus.EventBus;

import app.util.DensityUtil;

import repository.FavoritesRepository;

public class FavoritesFragment extends BaseSimpleFragment {
    private SingleViewSubAdapter headerAdapter;
    private ManagerCollectionAdapter favoritesAdapter;
    /**
     * Handed to favoritesAdapter by reference in initView, so each change here is followed by a
     * notify call on that adapter.
     */
    private final List<FavoriteCollection> favorites = new ArrayList<>();
    /**
     * Ids of the entries in favorites. Items whose id is already present are skipped when a later
     * page repeats them.
     */
    private final HashSet<String> favoriteIds = new HashSet<>();
    private FragmentFavoritesBinding binding;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next 1-based page to request. It is reset to 1 for a fresh load and incremented only after a
     * successful response.
     */
    private int page;
    private FavoritesRepository repository;
    /**
     * The EventBus subscription is kept apart from disposables because loadPage clears that
     * container before each request.
     */
    private Disposable subscription;
    private String filter = "all";
    private LoadingDialog loadingDialog;
    private CompositeDisposable disposables;


    /**
     * Retry from the empty or error state restarts at page 1 and shows the state view's loading
     * indicator.
     */
    private void onRetry() {
        stateView.showLoading();
        page = 1;
        loadPage(0);
    }

    private void onEvent(Object o) throws Throwable {
        if (o instanceof FavoriteCreatedEvent) {
            // Under the "follow" filter a newly created collection is not inserted into the list.
            if (filter.equals("follow")) {
                return;
            }
            FavoriteCollection resource = ((FavoriteCreatedEvent) o).getCollection();
            favorites.add(0, resource);
            favoriteIds.add(resource.getId());
            favoritesAdapter.notifyItemInserted(0);
            // Refreshes the empty or content state, because the list may have been empty before
            // this insert.
            updateContentState(favorites.size(), true);
        } else if (o instanceof FavoriteRemovedEvent) {
            String id = ((FavoriteRemovedEvent) o).getId();
            // Found by id: FavoriteCollection has no equality of its own.
            int pos = -1;
            for (int i = 0; i < favorites.size() && pos == -1; i++) {
                if (TextUtils.equals(id, favorites.get(i).getId())) {
                    pos = i;
                }
            }
            if (pos != -1) {
                favorites.remove(pos);
                favoriteIds.remove(id);
                favoritesAdapter.notifyItemRemoved(pos);
                updateContentState(favorites.size(), true);
            }
        } else if (o instanceof FavoriteUpdatedEvent) {
            FavoriteCollection resource = ((FavoriteUpdatedEvent) o).getFavorite();
            int pos = favorites.indexOf(resource);
            if (pos != -1) {
                favorites.remove(pos);
                favoritesAdapter.notifyItemRemoved(pos);
            }
            favoriteIds.add(resource.getId());
            // The updated entry is inserted at the top of the list.
            favorites.add(0, resource);
            favoritesAdapter.notifyItemInserted(0);
        } else if (o instanceof FavoritesReloadEvent || o instanceof FavoritesInvalidatedEvent) {
            // autoRefresh fires the refresh listener, which calls reload and sets page to 1 again.
            page = 1;
            refreshLayout.autoRefresh();
        } else if (o instanceof FavoritesRefreshEvent) {
            page = 1;
            refreshLayout.autoRefresh();
        }

    }

    /**
     * On page 1 the list and id set are emptied first, so a refresh replaces the contents. Later
     * pages append only unseen ids. For example, after page 1 returns 20 items, page becomes 2,
     * and load-more asks for page 2.
     */
    private void onListLoaded(FavoriteCollectionPage response) throws Throwable {
        if (response.isSuccess()) {
            if (page == 1) {
                favorites.clear();
                favoriteIds.clear();
            }
            List<FavoriteCollection> data = (List) response.getData();
            if (data != null) {
                for (FavoriteCollection item : data) {
                    if (!favoriteIds.contains(item.getId())) {
                        favorites.add(item);
                        favoriteIds.add(item.getId());
                    }
                }
            }
            favoritesAdapter.notifyDataSetChanged();
            if (page == 1) {
                // The header row is hidden under the "follow" filter and shown otherwise.
                headerAdapter.setVisible(!"follow".equals(filter), true);
                // Refresh and load-more stay disabled from initView until the first successful
                // page 1 turns them on here.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.finishRefresh(true);
                ViewUtils.setVisibility(binding.listLayout.recyclerView, View.VISIBLE);
            }
            refreshLayout.finishLoadMore(true);

            // When the response says there is no more, load-more is shown as finished until a
            // later page 1 response resets it.
            refreshLayout.setNoMoreData(!response.isHasMore());

            page++;

            updateContentState(favorites.size(), true);
            hideLoading();
            return;
        }
        // A response that arrives but reports failure is handled the same way as a request error.
        onLoadError(null, null);
    }

    // open favorite editor
    private void openEditor(Context context, int position, Object item) {
        // The intent has no "detail" extra, so EditFavoritesActivity opens in create mode. Request
        // code 1 is what onActivityResult checks for.
        Intent intent = new Intent(context, EditFavoritesActivity.class);
        startActivityForResult(intent, 1);
    }

    // open collection detail
    private static void openCollection(Context context, int position, Object item) {
        // Items that are not a FavoriteCollection are ignored.
        if (item instanceof FavoriteCollection) {
            Navigator.openCollectionDetail(context, ((FavoriteCollection) item).getId());
        }
    }

    /**
     * Any id other than the two named buttons selects "follow".
     */
    private void onFilterChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.filter_all) {
            filter = "all";
        } else if (checkedId == R.id.filter_creation) {
            filter = "create";
        } else {
            filter = "follow";
        }
        applyFilter();
    }

    private void subscribeEvents() {
        // Disposes an earlier subscription so that repeated calls never leave two handlers for
        // each event.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> onEvent(t), Throwable::printStackTrace);
    }

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFavoritesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // page must be 1 before the first loadPage, which reads it as the page to request.
        page = 1;
        initView();
        initStateView();
        stateView.showLoading();
        loadPage(0);
        subscribeEvents();
    }

    // load data failed
    @Override
    public void onLoadError(Object data, Object e) {
        // On a failed first page the refresh spinner is stopped as failed, and pull-to-refresh is
        // enabled so the user can try again. In every case the list's current contents are kept.
        if (page == 1) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.finishRefresh(false);
        }
        headerAdapter.setVisible(!"follow".equals(filter), true);
        updateContentState(favorites.size(), false);
        hideLoading();
        refreshLayout.finishLoadMore(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        trackPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    private void trackPageView() {
        if (userVisible && isResumed()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.category = "user";
            event.source = "dm";
            AnalyticsTracker.EventSender.trackPage("dm-user-favorites-home", event);
        }
    }


    @Override
    protected void initStateView() {
        (stateView = binding.emptyView).setEmptyImageViewResource(0);
        stateView.setEmptyTextViewText("还没有添加任何收藏夹");
        stateView.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        stateView.setRetryButtonListener(() -> onRetry());
    }

    @Override
    protected void loadPage(int pageSize) {
        // Cancels any list request still in flight, so that a slower reply for an older page or
        // filter cannot be merged after this one. The request always uses the page field, the
        // current filter and a size of 20.
        disposables.clear();
        Disposable disposable = repository.getFavorites(filter, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onListLoaded(response), t -> onListLoadError(t));
        disposables.add(disposable);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = binding.listLayout.refreshLayout;
        refreshLayout.setOnRefreshListener(e -> onRefreshRequested(e));
        refreshLayout.setOnLoadMoreListener((e -> onLoadMoreRequested(e)));
        // Both gestures stay off until onListLoaded enables them after the first successful page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        Context context = getContext();
        int bg = context.getResources().getColor(R.color.dm_bg_light);
        refreshLayout.setBackgroundColor(bg);
        binding.listLayout.contentContainer.setBackgroundColor(bg);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        RecyclerView listView = binding.listLayout.recyclerView;
        listView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // create header for create favorite
        CreateFavoritesItem itemCreateFavorite = new CreateFavoritesItem(context, listView);
        itemCreateFavorite.setOnItemClickListener((position, item) -> openEditor(context, position, item));
        itemCreateFavorite.setItemVisible(true);
        // The header is the first adapter, so when it is visible it sits at adapter position 0,
        // which the item decoration relies on.
        headerAdapter = itemCreateFavorite.createAdapter(0);
        adapters.add(headerAdapter);

        // create favorite list adapter
        LinearLayoutHelper config = new LinearLayoutHelper();
        favoritesAdapter = new ManagerCollectionAdapter(context, config);
        favoritesAdapter.setOnItemClickListener((position, item) -> openCollection(context, position, item));
        favoritesAdapter.setData(favorites);
        adapters.add(favoritesAdapter);

        delegateAdapter.setAdapters(adapters);
        listView.setAdapter(delegateAdapter);

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Under "follow" the header is hidden, so each row after the first is pulled up by
                // 10dp. Otherwise the header at position 0 gets 10dp above and below, the first
                // favorite at position 1 has no offset, and each later row is pulled up by 10dp.
                int pos = parent.getChildAdapterPosition(view);
                if ("follow".equals(filter)) {
                    if (pos > 0) {
                        outRect.top = -DensityUtil.dp2px(10.0F);
                    }
                } else if (pos == 0) {
                    outRect.top = DensityUtil.dp2px(10.0F);
                    outRect.bottom = DensityUtil.dp2px(10.0F);
                } else if (pos > 1) {
                    outRect.top = -DensityUtil.dp2px(10.0F);
                }
            }
        });
        // set filter listener
        binding.filterGroup.check(R.id.filter_all);
        // The listener is attached after check(filter_all), so the initial selection does not
        // start a second load on top of the one in onViewCreated.
        binding.filterGroup.setOnCheckedChangeListener(this::onFilterChanged);


    }

    // handle result from editor page
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful editor save launched with code 1. A delete sets RESULT_OK
        // without an intent, so data is null and nothing opens.
        if (requestCode == 1 && data != null && resultCode == Activity.RESULT_OK && data.hasExtra("collection_id")) {
            // open the saved collection
            String id = data.getStringExtra("collection_id");
            if (!TextUtils.isEmpty(id)) {
                Navigator.openCollectionDetail(getContext(), id);
            }
        }
    }

    private void onListLoadError(Throwable t) throws Throwable {
        onLoadError(null, null);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        reload();
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        loadPage(0);
    }

    private void reload() {
        page = 1;
        loadPage(0);
    }

    private void applyFilter() {
        handleLoadState();
    }

    /**
     * When the refresh layout is idle, autoRefresh shows the refresh header and reaches reload
     * through the listener. Otherwise it reloads directly. In the Loading, LoadFinish and
     * RefreshFinish states it also covers the list with the loading dialog, which onListLoaded or
     * onLoadError later hides.
     */
    private void handleLoadState() {
        RefreshState state = binding.listLayout.refreshLayout.getState();
        if (state == RefreshState.None) {
            refreshLayout.autoRefresh();
        } else {
            reload();
            if (state == RefreshState.Loading || state == RefreshState.LoadFinish || state == RefreshState.RefreshFinish) {
                showLoading();
            }
        }
    }

    protected void showLoading() {
        // The dialog is built once and reused. It cannot be dismissed by touching outside or by
        // back, so it stays up until hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), R.style.LoadingDialogTheme) {
                @Override
                public void reset() {
                    super.reset();
                    loadingDialog.setText(null);
                    loadingDialog.refreshView();
                }
            };
            loadingDialog.setText(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setBackCancelable(false);
            loadingDialog.refreshView();
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated calls loadPage, which adds to it.
        disposables = new CompositeDisposable();
        repository = FavoritesRepository.getInstance(App.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending list request. The event subscription is disposed separately because
        // it is not part of disposables.
        disposables.clear();
        if (subscription != null) {
            subscription.dispose();
        }
    }


}
