/*
 * Shows a paged list of guides in a pull-to-refresh list. onViewCreated wires the views and asks
 * for page 1; refresh always reloads page 1 and load-more asks for nextPage. Each request runs on
 * an IO thread and is handled on the main thread by onLoaded or onFailed, the only code that
 * changes guides and nextPage. The adapter draws from the guides list itself, so that list is
 * changed in place and each change is followed by notifyDataSetChanged.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.galdatix.revision.adapter.GaldaTixListAdapter;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.post.ShopGuideListResponse;
import de.com.belvonor.android.R;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The guide centre's "newest" tab: all guides, newest first, page by page. */
public class GaldaTixListFragment extends Fragment {

    /**
     * Also the end-of-list test: a page holding fewer items than this turns load-more off.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Filled in place because the adapter holds this very list; page 1 replaces its contents and
     * later pages append.
     */
    private final List<GaldaTixItem> guides = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArticleRepository repository;
    private GaldaTixListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CustomLoadingBar loadingBar;
    /**
     * Page asked for by the next load-more; only a successful response moves it forward.
     */
    private int nextPage = 1;

    public static GaldaTixListFragment create() {
        return new GaldaTixListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ptr_to_refresh_recycler5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        repository = new ArticleRepository(getContext());
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingBar = view.findViewById(R.id.custom_loading_bar);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        adapter = new GaldaTixListAdapter(getContext(), guides);
        adapter.setDisplayType(3);
        delegateAdapter.addAdapter(adapter);
        recyclerView.setAdapter(delegateAdapter);
        refreshLayout.setOnRefreshListener(layout -> load(1));
        refreshLayout.setOnLoadMoreListener(layout -> load(nextPage));
        // The loading bar shows until the first result or failure replaces it.
        loadingBar.showLoading();
        load(1);
    }

    /** Back to the top, and the first page loaded again. */
    public void scrollToTopAndReload() {
        // Before onViewCreated no views exist, so the call does nothing.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // autoRefresh fires the refresh listener, which runs load(1).
        refreshLayout.autoRefresh();
    }

    private void load(int page) {
        // Each subscription is kept in disposables so that onDestroyView can cancel it.
        disposables.add(repository.getContentList(page, PAGE_SIZE, "-publishTime", null, null, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onLoaded(page, response), e -> onFailed()));
    }

    private void onLoaded(int page, ShopGuideListResponse response) {
        // An unsuccessful response counts as a failure and leaves the list and nextPage as they
        // were, so the next load-more asks for the same page again.
        if (!response.isSuccess()) {
            onFailed();
            return;
        }
        List<GaldaTixItem> data = response.getData();
        if (page == 1) {
            guides.clear();
        }
        if (data != null) {
            guides.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // For example, loading page 3 sets nextPage to 4, whatever the size of the data.
        nextPage = page + 1;
        loadingBar.showResult(guides.size(), true);
        refreshLayout.finishRefresh();
        // For example, a page of 12 with PAGE_SIZE 20 turns load-more off, while a full page of 20
        // keeps it on; the next page then decides.
        if (data == null || data.size() < PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }

    private void onFailed() {
        // Either gesture may have started the request, so both are finished; the list keeps what
        // it already held.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        loadingBar.showResult(guides.size(), false);
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so that a late response doesn't touch the views of a destroyed layout.
        disposables.clear();
        super.onDestroyView();
    }
}
