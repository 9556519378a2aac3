/*
 * Shows a paged three-column grid of BrandItem entries for one discover type, fetched with
 * FavoriteRequest and shown through TagRVAdapter inside a SmartRefreshLayout. The inherited page
 * counter drives paging: pull-to-refresh resets it to 1, load-more reuses the current value, and
 * each successful response appends the results and advances it. requestData guards against
 * overlapping requests with isLoading and markLoading, and the success and failure callbacks
 * release that guard with finishLoading. Tapping an item opens its scheme through Navigator.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.route.Navigator;

import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.mb.library.ui.widget.LoadingHelper;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import app.post.BrandItem;

import java.util.ArrayList;

import tab.Reloadable;
import tagapi.FavoriteRequest;
import api.TagListResponse;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BrandAffiliateFragment extends BaseRecycleViewFragment implements Reloadable {

    private View rootView;

    private SmartRefreshLayout refreshLayout;

    TagRVAdapter tagAdapter;

    GridSpacingItemDecoration spacingDecoration;

    private final ArrayList<BrandItem> items = new ArrayList<>();

    private int discoverType;

    int spanCount = 3;


    /**
     * The discover type travels in the argument bundle under discover_type so it survives fragment
     * recreation; onCreate reads it back, and it stays 0 when no arguments are set.
     */
    public static BrandAffiliateFragment newInstance(int discoverType) {
        Bundle args = new Bundle();
        args.putInt("discover_type", discoverType);
        BrandAffiliateFragment fragment = new BrandAffiliateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            discoverType = getArguments().getInt("discover_type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.smart_refresh_layout, container, false);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(refresh -> onRefreshListener(refresh));
        refreshLayout.setOnLoadMoreListener(refresh -> onLoadMoreListener(refresh));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startLoading(0);
    }

    @Override
    protected void initLoadingView() {
        loadingHelper = new LoadingHelper(getActivity(), rootView);
        loadingHelper.setOnReloadListener(this);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.pad15);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // The lookup queries tagAdapter at layout time, so the adapter must be assigned before the
        // first layout pass; it is created below, before setAdapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 2 take the whole row
                boolean columnMode = tagAdapter.getItemViewType(position) == 0 ||
                        tagAdapter.getItemViewType(position) == 2;
                return columnMode ? layoutManager.getSpanCount() : 1;
            }
        });
        // Spacing uses the same span count as the layout manager so the gaps line up with the
        // three columns.
        spacingDecoration = new GridSpacingItemDecoration(spanCount, spaceSize, true);
        spacingDecoration.setHasHeader(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);
        tagAdapter = new TagRVAdapter(getContext(), items);
        tagAdapter.setHasMore(false);
        tagAdapter.setEmptyType(6);
        tagAdapter.setOnItemClickListener((parent, view, position, id) -> openItem(parent, view, position, id));
        tagAdapter.setEmptyBackground(R.drawable.background_for_all);
        recyclerView.setAdapter(tagAdapter);

    }

    @Override
    protected void requestData(int lastAdapterId) {
        // Skipping while a request is in flight keeps a pull and a load-more from both fetching
        // the same page and appending it twice.
        if (isLoading()) return;
        markLoading();

        FavoriteRequest request = new FavoriteRequest(getContext());
        // Page number and a fixed page size of 20 are sent as strings with this fragment as the
        // callback; onDataLoaded treats a result shorter than 20 as the last page.
        request.load(discoverType, null, String.valueOf(page), String.valueOf(20), this, null);
    }

    @Override
    protected void onRefresh(int lastAdapterId) {
        // Only a first-page refresh goes through the base handling; on later pages the loading
        // view is just dismissed via the handler.
        if (page == 1)
            super.onRefresh(lastAdapterId);
        else
            handler.post(() -> dismissLoading());
    }

    private void onDataLoaded(ArrayList<BrandItem> mItems) {
        // A first page replaces the list instead of appending to it, and ends the pull-to-refresh
        // animation.
        if (page == 1) {
            items.clear();
            refreshLayout.finishRefresh();
        }

        items.addAll(mItems);
        // finishLoadMore takes delay, success and noMoreData: a full page of 20 leaves load-more
        // enabled, while for example 7 results mark the end so no further page is asked for.
        if (mItems.size() >= 20) {
            refreshLayout.finishLoadMore(100, true, false);
        } else {
            refreshLayout.finishLoadMore(100, true, true);
            // The empty view appears only when nothing has been loaded at all; its text is Chinese
            // or English depending on SettingsUtil.
            if (items.isEmpty()) {
                loadingHelper.showEmpty(0, SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "没有数据" : "No Datas");
            }
        }
        page++;
        tagAdapter.notifyDataSetChanged();
    }

    protected void dismissLoading() {
        if (loadingHelper != null) loadingHelper.dismiss();
    }


    @Override
    public void onRequestSuccess(Object result, Object tag) {
        if (result instanceof TagListResponse) {
            TagListResponse rs = (TagListResponse) result;
            ArrayList<BrandItem> list = new ArrayList<>();
            // A response without data or tags becomes an empty list, so the page-1 path still
            // clears the grid and shows the empty view.
            if (rs != null && rs.getResponseData() != null && rs.getResponseData().getTags() != null) {
                list = rs.getResponseData().getTags();
            }
            loadingHelper.dismiss();
            finishLoading();
            onDataLoaded(list);
        }
    }

    @Override
    public void onRequestFailed(Object result, Object tag) {
        finishLoading();
        // Both refresh and load-more indicators are stopped because the failed request may have
        // come from either gesture; the error itself is passed to the inherited handler as
        // MSG_REQUEST_FAILED.
        refreshLayout.finishLoadMore(false);
        refreshLayout.finishRefresh();
        loadingHelper.dismiss();
        Message msg = Message.obtain();
        msg.what = MSG_REQUEST_FAILED;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private void openItem(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Adapter positions count the header row when there is one, so one is subtracted to
            // index items; any exception, such as an out-of-range index, is printed and the tap
            // ignored.
            position -= tagAdapter.hasHeader() ? 1 : 0;
            Navigator.openScheme(getContext(), items.get(position).getScheme());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefreshListener(RefreshLayout refresh) {
        refreshData();
    }

    private void refreshData() {
        if (isAdded()) {
            // Resetting page to 1 makes requestData fetch the first page and onDataLoaded replace
            // the list; isAdded skips this once the fragment is detached.
            page = 1;
            requestData(0);
        }
    }

    private void onLoadMoreListener(RefreshLayout refresh) {
        // Load-more leaves page unchanged, since onDataLoaded already advanced it after the
        // previous page.
        requestData(0);
    }
}
