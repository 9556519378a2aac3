/*
 * Shows the items of one collection as a paged list with pull-to-refresh and load-more, and lets
 * each row be liked or shared. onViewCreated resets `page` to 1 before startLoading. loadData runs
 * requestPage(page) on an IO thread and hands the response to onCollectionLoaded on the main
 * thread, which fills `items` and the adapter and then advances `page`. Adapter callbacks route to
 * toggleLike and share, and a successful like updates only the matching row. Pending requests live
 * in `disposables` and are cleared with the view.
 */
package com.draleren.expressnews.user.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.belvonor.android.databinding.FragmentUserEventsBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.dataengine.user.model.CollectionResponse;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.user.collection.adapter.OtherCollectionAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import toast.ToastUtil;

import app.model.share.ShareData;

import app.ui.share.ShareActionHandler;

import app.post.PostApi;

import callback.ApiCallbackAdapter;

import core.OnCollectionActionListener;
import account.UserSession;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;

import repository.FavoritesRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class OtherCollectionListFragment extends BaseSimpleFragment {
    private FragmentUserEventsBinding binding;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected OtherCollectionAdapter adapter;
    /**
     * Every row loaded so far, across pages. Its size is passed to finishLoading, and
     * updateLikeState searches it to find the row to redraw.
     */
    protected final ArrayList<CollectionItem> items = new ArrayList<>();
    /**
     * Next 1-based page to request. It only advances after a successful response, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;
    private String collectionId;
    private String sort;
    private Context context;
    private PostApi postApi;
    /**
     * Holds every in-flight page request and is cleared in onDestroyView, so no result arrives
     * after the views are released.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static OtherCollectionListFragment newInstance(String collectionId, String sort) {
        OtherCollectionListFragment fragment = new OtherCollectionListFragment();
        Bundle args = new Bundle();
        args.putString("collectionId", collectionId);
        args.putString("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEmptyView() {
        emptyView = binding.emptyView;
        emptyView.setEmptyButtonVisibility(View.GONE);
        emptyView.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        emptyView.setEmptyTextViewText(getResources().getString(R.string.no_data_ablum_detail_list));
        emptyView.refreshEmptyState();
    }

    @Override
    protected void loadData(int refreshType) {
        super.loadData(refreshType);
        // The request runs on the IO scheduler and the result is observed on the main thread
        // because both handlers touch views. Each call adds its subscription to `disposables`.
        Disposable disposable=requestPage(page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> OtherCollectionListFragment.this.onCollectionLoaded(result), e -> OtherCollectionListFragment.this.onLoadError(e));
        disposables.add(disposable);
    }

    /** The request for one page of 20 rows; a subclass lists other items the same way. */
    protected Observable<CollectionResponse> requestPage(int page) {
        return FavoritesRepository.getInstance(null).getCollectionItems(collectionId, page, 20, sort);
    }

    /**
     * A successful first page replaces everything. For example, 20 rows give `items` of size 20
     * and `page` 2, and the next response appends. A failed response goes to onLoadFailed and
     * leaves `page` unchanged.
     */
    private void onCollectionLoaded(CollectionResponse result) {
        if (result.isSuccess()) {
            if (page == 1) {
                items.clear();
                // onRefresh turned load-more off, so it is turned back on only once the first page
                // has arrived.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
            ArrayList<CollectionItem> list = result.getData();
            if (list != null) {
                items.addAll(list);
                if (page == 1) {
                    adapter.setItems(list);
                } else {
                    adapter.addItems(list);
                }
            } else if (page == 1) {
                adapter.setItems(new ArrayList<CollectionItem>());
            }
            // When the server reports no more rows, further load-more gestures are blocked.
            refreshLayout.setNoMoreData(!result.isHasMore());
            finishLoading(items.size(), true);
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            page++;
        } else {
            onLoadFailed();
        }
    }

    /**
     * A thrown error is handled the same way as a response whose isSuccess is false.
     */
    private void onLoadError(Throwable throwable) throws Throwable {
        onLoadFailed();
    }

    /**
     * Logged-out users are sent to LoginActivity instead. The current like flag picks delLike or
     * addLike, and the progress dialog is dismissed on every callback path. The row changes only
     * when the result is an ApiResponse whose code is 0; any other code shows a failure toast.
     */
    private void toggleLike(PribeNex item) {
        if (UserSession.isLoggedIn()) {
            if (item != null) {
                showProgressDialog();
                if (item.getIsLike()) {
                    postApi.delLike(item.getId(), new ApiCallbackAdapter() {
                        @Override
                        public void onFailure(Object error, Object tag) {
                            dismissProgressDialog();
                            ToastUtil.show("取消点赞失败");
                        }

                        @Override
                        public void onSuccess(Object result, Object tag) {
                            dismissProgressDialog();
                            if (result instanceof ApiResponse) {
                                ApiResponse response = (ApiResponse) result;
                                if (response.getResult().getCode() == 0) {
                                    updateLikeState(item, false);
                                } else {
                                    ToastUtil.show("取消点赞失败");
                                }
                            }
                        }
                    }, null);
                } else {
                    postApi.addLike(item.getId(), new ApiCallbackAdapter() {
                        @Override
                        public void onFailure(Object error, Object tag) {
                            dismissProgressDialog();
                            ToastUtil.show("点赞失败");
                        }

                        @Override
                        public void onSuccess(Object result, Object tag) {
                            dismissProgressDialog();
                            if (result instanceof ApiResponse) {
                                ApiResponse response = (ApiResponse) result;
                                if (response.getResult().getCode() == 0) {
                                    updateLikeState(item, true);
                                } else {
                                    ToastUtil.show("点赞失败");
                                }
                            }
                        }
                    }, null);
                }
            }
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * refreshLayout is null once onDestroyView has run, hence the check. Both refresh and
     * load-more are ended after 100 ms, because either gesture may have started the load.
     * finishLoading gets the current count with false, and `items` is left as it is.
     */
    private void onLoadFailed() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }
        finishLoading(items.size(), false);
    }

    //更新详情Item，不Notify刷新整个列表
    private void updateLikeState(PribeNex pribeNex, boolean isLike) {
        // Only the first post row equal to `pribeNex` is updated, then the loop stops. The count
        // never drops below zero: unliking at 0 stays 0, and liking at 3 gives 4.
        for (int i = 0; i < items.size(); i++) {
            CollectionItem item = items.get(i);
            if (item != null && TextUtils.equals(item.getDataType(), "post") && pribeNex.equals(item.getPost())) {
                int likeNum = item.getPost().getLikeNum();
                if (isLike) {
                    likeNum++;
                } else if (likeNum >= 1) {
                    likeNum--;
                }
                item.getPost().setIsLike(isLike);
                item.getPost().setLikeNum(likeNum);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Returns early when there is no item or the fragment is detached, and shows a toast when the
     * item can't be shared. App.shareTransaction receives a new timestamp-based value on each
     * share. A post uses its first image, if any. Other items use their own image, but only when
     * its URL is non-empty.
     */
    private void share(GaldaTixItem item, View anchorView) {
        if (item == null || getActivity() == null) {
            return;
        }
        if (!item.getCanShare()) {
            ToastUtil.show("这条帖子暂不支持分享");
            return;
        }
        ShareData shareData = new ShareData();
        App.shareTransaction = "WX" + System.currentTimeMillis();
        String ugcName = "";
        if (item.getAuthor() != null) {
            ugcName = item.getAuthor().getName();
        }
        if (item.isPost()) {
            if (item.getImages() != null && item.getImages().size() > 0) {
                shareData.setImgUrl(item.getImages().get(0).getUrl());
            }
        } else {
            if (item instanceof GaldaTixItem) {
                if (item.image != null && !TextUtils.isEmpty(item.image.getUrl())) {
                    shareData.setImgUrl(item.image.getUrl());
                }
            }
        }
        shareData.setTitle(item.title);
        shareData.setTabTitle(item.getDescription());
        shareData.setUsername(ugcName);
        shareData.setWapUrl(item.getUrl());
        ShareData.ShareTarget shareTarget = new ShareData.ShareTarget();
        shareTarget.setType(item.contentType);
        ShareData.UtmParams utmParams = new ShareData.UtmParams();
        // Posts and guides fill different target ids and UTM types, while typeId is the item id in
        // both cases.
        if (item.isPost()) {
            shareTarget.setPostId(item.getId());
            utmParams.type = "ugcpic";
        } else {
            shareTarget.setGuideId(item.getId());
            utmParams.type = "article";
        }
        utmParams.typeId = item.getId();
        shareData.setUtmParams(utmParams);
        // Mini-program info is attached only when the item's share data carries it.
        if (item.share != null && item.share.miniprogram != null) {
            shareData.setMiniProgramInfo(item.share.miniprogram);
        }
        shareData.setSharePlatform(shareTarget);
        // The dialog and the handler share one anchor view, and the handler receives the dialog's
        // item clicks.
        final ShareDialog shareDialog = new ShareDialog(getContext(), item);
        ShareActionHandler handler = new ShareActionHandler(shareData, getActivity(), shareDialog, getActivity(), null, null);
        handler.setAnchorView(anchorView);
        shareDialog.setOnItemListener(handler);
        shareDialog.show(anchorView);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = binding.refreshContainer.smartRefreshLayout;
        recyclerView = binding.refreshContainer.recyclerView;
        int backColor = getResources().getColor(R.color.dm_bg_light);
        refreshLayout.setBackgroundColor(backColor);
        binding.refreshContainer.contentLayout.setBackgroundColor(backColor);
        // A refresh resets `page` to 1 and disables load-more until the first page returns. A
        // load-more requests whatever `page` currently holds. Both pass 0 to loadData.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout event) {
                page = 1;
                refreshLayout.setEnableLoadMore(false);
                loadData(0);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout event) {
                loadData(0);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewSpacingDecoration());
        // Guide and post share actions both go to share(), and like taps go to toggleLike.
        adapter = new OtherCollectionAdapter(context, new OnCollectionActionListener() {
            @Override
            public void onShareGuide(GaldaTixItem _item, View view) {
                share(_item, view);
            }

            @Override
            public void onLike(PribeNex item) {
                toggleLike(item);
            }

            @Override
            public void onSharePost(PribeNex post, View itemView) {
                share(post, itemView);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the collection id and sort order saved by newInstance. A missing bundle leaves both
     * null. PostApi is created once per fragment instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            collectionId = bundle.getString("collectionId");
            sort = bundle.getString("sort");
        }
        context = getContext();
        postApi = new PostApi(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentUserEventsBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    /**
     * Pending requests are cleared first so no callback reaches the views being released. The
     * adapter is detached and the view references are dropped, and they are set again in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        refreshLayout = null;
        binding = null;
    }

    /**
     * Resets `page` so a recreated view starts from the first page. `items` keeps its old rows
     * until that first page succeeds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        page = 1;
        startLoading(0);
    }

    /**
     * Adds a 1dip gap above every row and an extra 48dip below the last row. No spacing is added
     * while the fragment has no context.
     */
    class RecyclerViewSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (getContext() != null) {
                outRect.top = getContext().getResources().getDimensionPixelSize(R.dimen.dip1);
                if (state != null && itemPosition == state.getItemCount() - 1) {
                    outRect.bottom = getContext().getResources().getDimensionPixelSize(R.dimen.dip48);
                }
            }
        }
    }
}
