/*
 * Shows a paged list of the tags a user follows, with pull-to-refresh and load-more. The user id
 * comes from the arguments that newInstance builds, and onViewCreated wires up the refresh layout
 * and adapter, then starts an automatic refresh. Each refresh or load-more calls loadTags for
 * currentPage, which subscribes on an IO thread and delivers on the main thread. onTagsLoaded
 * appends the page to tagList, passes the list to the adapter and advances currentPage; failures
 * go to showLoadError. Subscriptions are collected in a CompositeDisposable that is cleared in
 * onDestroyView.
 */
package com.draleren.expressnews.user;

import android.content.Intent;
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
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.dataengine.user.model.UserListResponse;
import com.draleren.expressnews.pribenex.compose.post.topicTag.TopicTagSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import tag.TagItem;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.util.IntentFactory;
import app.route.Navigator;
import repository.FavoritesRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import toast.ToastUtil;

public class TagsFollowFragment extends BaseSimpleFragment {
    private String userId;
    private View rootView  = null;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page to request, starting at 1; it advances only after a successful response and
     * goes back to 1 on refresh.
     */
    private int currentPage = 1;
    private RecyclerView tagsRecyclerView;
    /**
     * Collects every page loaded since the last refresh and is cleared when page 1 arrives.
     */
    private ArrayList<TagItem> tagList = new ArrayList<>();
    private TopicTagSubAdapter tagsAdapter;
    private CompositeDisposable requestDisposables = new CompositeDisposable();
    private OnDataReadyListener dataReadyListener;
    /**
     * Receives the total count carried by the first page of each refresh.
     */
    interface OnDataReadyListener {
        void onTotalLoaded(int total);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("user_id");
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ptr_to_refresh_recycler5, container, false);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // clear disposes pending requests but keeps the container usable, so a recreated view can
        // add new ones.
        requestDisposables.clear();
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = this.rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // A refresh restarts at page 1 and turns load-more off until the first page
                // arrives; onTagsLoaded turns it back on after a successful response.
                currentPage = 1;
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(false);
                loadTags();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                // Load-more reuses currentPage, which onTagsLoaded has already advanced past the
                // last page received.
                loadTags();
            }
        });

        this.tagsRecyclerView = rootView.findViewById(R.id.recycler_view);
        this.tagsRecyclerView.setBackgroundColor(android.graphics.Color.WHITE);
        this.tagsRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.tagsAdapter = new TopicTagSubAdapter(this.getContext(), new LinearLayoutHelper());
        this.tagsAdapter.setOnItemClickListener(this::onTagClick);
        this.tagsRecyclerView.setAdapter(this.tagsAdapter);
        loadingBar = (CustomLoadingBar) rootView.findViewById(R.id.custom_loading_bar);
        this.refreshLayout.autoRefresh();
    }

    private void loadTags() {
        if (getContext() != null) {
            // Requests 50 tags per page; userId is parsed as an int, so it must hold a numeric id.
            // Nothing is requested while the fragment has no context.
            Disposable disposable = FavoritesRepository.getInstance(getContext()).getFollowedTags(Integer.parseInt(userId), currentPage, 50)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTagsLoaded, this::onLoadFailed);
            this.requestDisposables.add(disposable);
        }
    }

    private void onLoadFailed(Throwable throwable) throws Throwable {
        showLoadError();
    }

    private void onRetryClick(View view) {
        loadingBar.showLoading();
        loadTags();
    }

    private void onTagClick(int position, Object data) {
        TagItem item = (TagItem) data;
        // A tag with a scheme opens through the navigator; otherwise the tag screen opens only
        // when the tag has a title, passed as flagtagname.
        if (item.getScheme() != null) {
            Navigator.openScheme(getContext(), item.getScheme());
        } else {
            Intent intent = IntentFactory.createTagIntent(this.getContext());
            if (!TextUtils.isEmpty(item.getTitle())) {
                intent.putExtra("flagtagname", item.getTitle());
                startActivity(intent);
            }
        }
    }

    public void setOnDataReadyListener(OnDataReadyListener listener) {
        this.dataReadyListener = listener;
    }

    public static TagsFollowFragment newInstance(String userId) {
        TagsFollowFragment fragment = new TagsFollowFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoadError() {
        // A failed first page turns off refresh and load-more and shows an error view whose retry
        // calls onRetryClick; a failed later page only ends the load-more and keeps the list. A
        // failure toast is shown in both cases.
        if (currentPage == 1) {
            refreshLayout.finishRefresh(false);
            if (getContext() != null) {
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                loadingBar.showError(R.drawable.icon_not_connect,
                        getString(R.string.tips_load_error),
                        getString(R.string.tips_click_to_reload),
                        this::onRetryClick);
            }
        } else {
            refreshLayout.finishLoadMore(false);
        }
        ToastUtil.show("加载失败");
    }

    private void onTagsLoaded(UserListResponse response) {
        // The loading bar is hidden and the running refresh or load-more is finished before the
        // response is checked.
        loadingBar.hide();
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // A null response ends the spinner but changes nothing else.
        if (response != null) {
            if (response.isSuccess()) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                if (currentPage == 1) {
                    tagList.clear();
                    if (dataReadyListener != null) {
                        dataReadyListener.onTotalLoaded(response.getTotal());
                    }
                }
                // An empty or missing page marks no more data, and on page 1 it also shows the
                // empty view and turns off pulling. For example, pages of 50, 50, then 0 items
                // leave 100 tags and currentPage at 4.
                if (response.getData() != null && response.getData().size() > 0) {
                    tagList.addAll((Collection) response.getData());
                } else {
                    refreshLayout.setNoMoreData(true);
                    if (currentPage == 1) {
                        if (getContext() != null) {
                            refreshLayout.setEnableRefresh(false);
                            refreshLayout.setEnableLoadMore(false);
                            loadingBar.showEmpty(R.drawable.icon_no_data_default,
                                    "没有关注的标签", "",
                                    View.GONE);
                        }
                    }
                }
                // The whole accumulated list goes to the adapter after every successful page,
                // including an empty one.
                this.tagsAdapter.setData(tagList);
                currentPage++;
            } else {
               if (getContext() != null) {
                  showLoadError();
               }
            }
        }
    }
}
