/*
 * Shows one user's followers, followings or blacklist, chosen by the type argument (0, 1 or 3), as
 * a paged RecyclerView inside a SmartRefreshLayout. onCreate reads the user id and type from the
 * arguments, and onViewCreated wires the refresh and load-more callbacks and starts an auto
 * refresh. Each load asks FavoritesRepository for one page of PAGE_SIZE users on the io scheduler
 * and handles the reply on the main thread. mPageNum holds the next page to request, dataList is
 * shared with the adapter, and hashSet keeps the ids already shown so repeats across pages are
 * dropped. Subscriptions are collected in disposables and cleared when the view is destroyed.
 */
package com.draleren.expressnews.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.activity.BaseSimpleFragment;
import com.draleren.expressnews.dataengine.user.model.SpFilterParams;
import com.draleren.expressnews.search.adapter.FansListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.model.share.UserInfo;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import account.UserSession;

import repository.FavoritesRepository;

import toast.ToastUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 我的 粉丝 关注 列表
 */
public class FansListFragment extends BaseSimpleFragment {

    private View rootView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView;
    private FansListAdapter mFansListAdapter;
    private String uid;

    /**
     * Next page to request. Refresh resets it to 1, and it advances only after a successful reply,
     * so a failed load-more asks for the same page again.
     */
    private int mPageNum = 1;
    private int type = 0; // 3：黑名单

    /**
     * Receives the total from the first page of each successful load; it may be null.
     */
    private OnDataReadyListener dataReadyListener;

    interface OnDataReadyListener {
        void onDataReady(int total);
    }

    /**
     * Held by the adapter through setData, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private final ArrayList<UserInfo> dataList = new ArrayList<>();

    /**
     * Ids already added to dataList. It is cleared when page 1 arrives so that a refresh starts
     * from scratch.
     */
    private final HashSet<String> hashSet = new HashSet<>();

    /**
     * The argument keys here must match those read in onCreate. A missing type falls back to 0
     * there.
     */
    public static FansListFragment newInstance(String userId, int type) {
        FansListFragment fragment = new FansListFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ptr_to_refresh_recycler5, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            uid = arguments.getString("user_id");
            type = arguments.getInt("type", 0);
        }
    }

    /**
     * onDestroyView clears it rather than disposing it, so it can take new subscriptions if the
     * view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSmartRefreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and turns load-more off until onListLoaded succeeds
                // and turns it back on.
                mPageNum = 1;
                mSmartRefreshLayout.setNoMoreData(false);
                mSmartRefreshLayout.setEnableLoadMore(false);
                loadData();
            }
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFansListAdapter = new FansListAdapter(getActivity(), null);
        mFansListAdapter.setData(dataList);
        // Blacklist entries get no follow button.
        mFansListAdapter.setFollowButtonVisible(type != 3);
        recyclerView.setAdapter(mFansListAdapter);


        initEmptyView();

        // The first load goes through onRefresh, which sets the page to 1.
        mSmartRefreshLayout.autoRefresh();
    }

    private static final int PAGE_SIZE = 20;

    /**
     * Does nothing when the fragment has no context or when type is not 0, 1 or 3. Types 0 and 1
     * parse uid as an int, while the blacklist request passes the string as it is.
     */
    private void loadData() {
        if (getContext() == null) {
            return;
        }
        if (type == 0) {
            // A uid that does not parse, including a null one, is printed and no request is made.
            try {
                Disposable subscribe = FavoritesRepository.getInstance(getContext())
                        .getFollowers(Integer.parseInt(uid), mPageNum, PAGE_SIZE)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> onListLoaded(result), error -> onFollowersError(error));
                disposables.add(subscribe);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            Disposable subscribe = FavoritesRepository.getInstance(getContext())
                    .getFollowing(Integer.parseInt(uid), mPageNum, PAGE_SIZE)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> onListLoaded(result), error -> onFollowingError(error));
            disposables.add(subscribe);
        } else if (type == 3) {// 黑名单
            Disposable subscribe = FavoritesRepository.getInstance(getContext())
                    .getBlackList(uid, mPageNum, PAGE_SIZE)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> onListLoaded(result), error -> onFansError(error));
            disposables.add(subscribe);
        }
    }

    /**
     * On page 1 the failed refresh also disables refresh and load-more, which leaves the empty
     * view's retry as the way back. On later pages only the load-more is ended as failed. mPageNum
     * is left unchanged in both cases.
     */
    private void showLoadError() {
        if (mPageNum == 1) {
            mSmartRefreshLayout.finishRefresh(false);
            if (getContext() != null) {
                mSmartRefreshLayout.setEnableRefresh(false);
                mSmartRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            mSmartRefreshLayout.finishLoadMore(false);
        }
        ToastUtil.show("加载失败");
    }

    /**
     * The three error handlers behave alike. They declare Throwable to fit RxJava's Consumer.
     */
    private void onFollowersError(Throwable error) throws Throwable {
        showLoadError();
    }

    private void onFollowingError(Throwable error) throws Throwable {
        showLoadError();
    }

    private void onFansError(Throwable error) throws Throwable {
        showLoadError();
    }

    /**
     * Ends the pending refresh or load-more before looking at the reply. A null reply therefore
     * stops the spinner but leaves the page number and the list unchanged.
     */
    private void onListLoaded(SpFilterParams spFilterParams) {
        loadingBar.hideLoading();

        if (mPageNum == 1) {
            // Cleared here even when the reply is null, while dataList is cleared only on success
            // further down.
            hashSet.clear();
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishLoadMore();
        }

        if (spFilterParams == null) {
            return;
        }

        if (spFilterParams.isSuccess()) {
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(true);
            boolean more;
            // Only the first page replaces the list and reports the total to the listener.
            if (mPageNum == 1) {
                dataList.clear();

                if (dataReadyListener != null) {
                    dataReadyListener.onDataReady(spFilterParams.getTotal());
                }
            }

            ArrayList<UserInfo> data = spFilterParams.getData();
            // The blacklist relies on the server's hasMore flag. The other lists assume more pages
            // until one comes back empty: for example, a page of 20 keeps load-more on, and an
            // empty next page sets no-more-data.
            if (type == 3) {
                more = spFilterParams.isHasMore();
            } else {
                more = data != null && !data.isEmpty();
            }

            if (data != null) {
                // 去除已加载过的重复用户
                for (Iterator<UserInfo> iterator = data.iterator(); iterator.hasNext(); ) {
                    UserInfo userInfo = iterator.next();
                    if (!hashSet.contains(userInfo.getId())) {
                        hashSet.add(userInfo.getId());
                    } else {
                        iterator.remove();
                    }
                }
                dataList.addAll(data);
            }

            mSmartRefreshLayout.setNoMoreData(!more);
            mFansListAdapter.notifyDataSetChanged();
            // Advanced after the list is applied. After the first page it equals 2, which the
            // check below relies on.
            mPageNum++;

            // An empty list after the first page turns off both refresh and load-more, which
            // leaves the empty view showing.
            if (dataList.isEmpty() && mPageNum == 2) {
                mSmartRefreshLayout.setEnableRefresh(false);
                mSmartRefreshLayout.setEnableLoadMore(false);
            }
            updateEmptyView(dataList.size(), true);

        } else {
            // A reply that reports failure takes the same error path as a network error, but only
            // while the fragment has a context.
            if (getContext() != null) {
                showLoadError();
            }
        }

    }

    @Override
    protected void initEmptyView() {
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            if (type == 1) {
                loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_fans_list);
                // isMine is true only for a logged-in viewer whose id equals the non-empty uid. It
                // chooses between the own-list and other-user empty texts.
                boolean isMine = UserSession.isLoggedIn() && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserSession.getUserId());
                loadingBar.setEmptyTextViewText(isMine ? R.string.no_data_tip_fans_list : R.string.no_data_tip_other_fans_list);
            } else if (type == 0) {
                loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
                boolean isMine = UserSession.isLoggedIn() && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, UserSession.getUserId());
                loadingBar.setEmptyTextViewText(isMine ? R.string.no_data_tip_followers_list : R.string.no_data_tip_other_followers_list);
            } else if (type == 3) {
                loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
                loadingBar.setEmptyTextViewText(R.string.no_data_tip_black_list);
            }
            loadingBar.setEmptyButtonVisibility(View.GONE);
            // Retry shows the loading state and waits 1500 ms before calling reload(0).
            loadingBar.setRetryButtonListener(() -> {
                loadingBar.showLoading();
                loadingBar.postDelayed(() -> delayedRetry(), 1500);
            });
        }
    }

    private void delayedRetry() {
        reload(0);
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        this.dataReadyListener = listener;
    }
}
