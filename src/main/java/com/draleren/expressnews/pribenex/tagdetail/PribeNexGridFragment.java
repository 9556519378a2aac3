/*
 * Shows a two-column staggered grid of GaldaTixItem posts for one tag, loaded 20 at a time through
 * CollectionRequest and sorted by latest or hot via a radio group. Tag name and the recommend flag
 * come from saved state or arguments in onCreate, where the recommend flag also swaps the latest
 * sort key. Every loadData call tags its request with a fresh timestamped requestTag, and
 * onRequestSuccess only accepts a response carrying the current tag, so results from an earlier
 * sort or page are dropped. Each accepted page appends to the shared items list and reports the
 * total to an optional ItemCountListener.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import tab.Reloadable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.ActionDialogUtil;
import app.util.DensityUtil;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.ShopGuideResponseData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.LoadingHelper;
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import api.CollectionRequest;
import api.ListResponse;

public class PribeNexGridFragment extends BaseSimpleFragment implements Reloadable {
    private View rootView;
    private RecyclerView recyclerView;
    private PribeNexRecyclerAdapter adapter;
    private ArrayList<GaldaTixItem> items = new ArrayList<>();
    private int totalCount;
    private ItemCountListener itemCountListener;
    private Disposable disposable;

    private String tagName;
    private boolean isRecommend;
    /**
     * Replaced by a timestamped value on each load; holds the tag of the only request whose result
     * is still accepted.
     */
    private String requestTag = "request_ugc_collection";

    /**
     * Next page to fetch, starting at 1; a successful response advances it and a sort change
     * resets it.
     */
    private int page = 1;

    /**
     * Sort used for the latest option, new normally and essenceTime for recommended lists;
     * orderSort holds the sort currently applied.
     */
    private String sortKey = "new";

    private String orderSort = "new";

    private boolean showOrderType = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moon_show_grid, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.moon_show_grid);

        RadioGroup topicSortLayout = rootView.findViewById(R.id.order_type_layout);
        if (!showOrderType) {
            topicSortLayout.setVisibility(View.GONE);
        } else {
            topicSortLayout.check(R.id.order_type_latest);
            topicSortLayout.setOnCheckedChangeListener((group, checkedId) -> onOrderTypeChanged(group, checkedId));

        }

        adapter = new PribeNexRecyclerAdapter(getActivity(), null, items, "");
        // The returned subscription is kept so onDestroyView can dispose it when the view goes
        // away.
        disposable = ActionDialogUtil.subscribeItemUpdates(this.hashCode(), items, adapter, "");
        recyclerView.setAdapter(adapter);
        adapter.setHasMore(true);

        adapter.setReloadable(this);
        adapter.setOnItemClickListener(this);

        DensityUtil.configure(recyclerView);
        adapter.viewMode = 1;

        recyclerView.addItemDecoration(ActionDialogUtil.gridDecoration());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        initLoadingView();
        return rootView;
    }

    private void onOrderTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.order_type_latest) {
            sortByLatest();
        } else {
            sortByHot();
        }
    }

    public static PribeNexGridFragment newInstance(String tagName, boolean isRecommend) {

        Bundle args = new Bundle();
        PribeNexGridFragment fragment = new PribeNexGridFragment();
        args.putString("tag_name", tagName);
        args.putBoolean("is_recommend", isRecommend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startLoading(0);
    }

    @Override
    protected void initLoadingView() {
        loadingHelper = new LoadingHelper(getActivity(), rootView);
        loadingHelper.setOnReloadListener(this);
    }

    @Override
    public void onRequestSuccess(Object object, Object tag) {
        // finishLoading runs for any response, even one whose tag is stale and whose data is
        // otherwise ignored.
        finishLoading();
        if (requestTag.equals(tag)) {
            if ((object instanceof ListResponse)) {
                loadingHelper.dismiss();
                ListResponse rs = (ListResponse) object;

                ShopGuideResponseData data = rs.getResponseData();
                ArrayList<GaldaTixItem> list = null;
                // Page 1 means a fresh load or sort change, so old items are cleared before the
                // count below is taken.
                if (page == 1) {
                    items.clear();
                }

                // Adapter count before the new items are added; it marks where the inserted range
                // begins.
                int position = adapter.getItemCount();
                if (data != null) {
                    totalCount = data.total;
                    if (itemCountListener != null) {
                        itemCountListener.onItemCountUpdated(totalCount, this);
                    }
                    list = data.getData();
                    if (list != null) {
                        items.addAll(list);
                    }
                    // Paging ends when the list reaches the server total or a page comes back
                    // empty; for example, with a total of 45, the third page brings items to 45
                    // and turns hasMore off.
                    if (items.size() >= totalCount || list == null || list.isEmpty()) {
                        adapter.setHasMore(false);
                    } else {
                        adapter.setHasMore(true);
                    }
                }
                if (page == 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The last row already shown is refreshed, then only the appended range is
                    // announced rather than redrawing the whole grid.
                    adapter.notifyItemChanged(position - 1);
                    adapter.notifyItemRangeInserted(position, adapter.getItemCount() - position);
                }
                page++;
            }
        }
    }

    private void refreshAfterRequest(Object tag) {
        // The loading view is dismissed only for a failure of the current request, so an older
        // failure does not hide loading started for a newer one.
        if (loadingHelper != null && requestTag.equals(tag)) {
            loadingHelper.dismiss();
        }
        finishLoading();
    }

    @Override
    protected void requestData(int lastAdapterId) {
        loadData(orderSort);
    }

    @Override
    public void onRequestFailed(Object object, Object tag) {
        super.onRequestFailed(object, tag);
        handler.post(() -> refreshAfterRequest(tag));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Tag name and recommend flag are saved so onCreate can restore them in preference to the
        // arguments.
        outState.putString("tag_name", tagName);
        outState.putBoolean("is_recommend", isRecommend);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tagName = savedInstanceState.getString("tag_name");
            isRecommend = savedInstanceState.getBoolean("is_recommend", false);
        } else if (getArguments() != null) {
            Bundle arguments = getArguments();
            tagName = arguments.getString("tag_name");
            isRecommend = arguments.getBoolean("is_recommend", false);
        }

        // Recommended lists use essenceTime both as the latest sort and as the starting sort.
        if (isRecommend) {
            sortKey = "essenceTime";
            orderSort = "essenceTime";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void sortByHot() {
        // Both sort methods scroll to the top and restart at page 1, so the first response clears
        // the old list.
        recyclerView.getLayoutManager().scrollToPosition(0);
        page = 1;
        orderSort = "hot";
        loadData(orderSort);
    }

    public void sortByLatest() {
        recyclerView.getLayoutManager().scrollToPosition(0);
        page = 1;
        // Latest resolves to sortKey, so recommended lists go back to essenceTime rather than new.
        orderSort = sortKey;
        loadData(orderSort);
    }

    protected void loadData(String sort) {
        loadingHelper.showLoading();
        CollectionRequest request = new CollectionRequest(getActivity());
        requestTag = "request_ugc_collection" + System.currentTimeMillis();
        // An empty sort falls back to sortKey; each call asks for 20 items of the current page
        // under the new requestTag.
        request.request(tagName, isRecommend, page, 20, !TextUtils.isEmpty(sort) ? sort : sortKey, false, this, requestTag);
    }

    @Override
    public void onRetry() {
        // Retry repeats the current page with the sort in effect.
        loadData(orderSort);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setOnUpdateItemCountListener(ItemCountListener listener) {
        itemCountListener = listener;
    }

    public interface ItemCountListener {
        /**
         * Receives the server total and the reporting fragment, so one listener can tell several
         * instances apart.
         */
        void onItemCountUpdated(int count, Fragment fragment);
    }
}
