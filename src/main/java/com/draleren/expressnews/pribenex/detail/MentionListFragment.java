/*
 * Shows the deals, products, locations and brands tied to one resource id as stacked sections of a
 * single RecyclerView, loaded in one request through PostRepository. The id arrives in the
 * arguments and is read in onCreate. initView builds the virtual layout and the header, and
 * onViewCreated asks the base class to start page 0. onDataLoaded hands each list to its adapter
 * and adds a header tab only for non-empty sections, recording in tabTypes which content type each
 * tab position stands for. Choosing a tab looks up that type to decide which adapters stay
 * visible, and item clicks go to Navigator with tracking data built from the resource id.
 */
package com.draleren.expressnews.pribenex.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import mention.MentionData;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.feed.HeaderItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.DensityUtil;

import app.product.ProductDetail2;

import brandmodel.Brand;
import brandmodel.BrandItem;

import app.route.Navigator;

import app.net.UrlUtils;

public class MentionListFragment extends BaseRecycleViewFragment {


    /**
     * Cleared in onDestroyView, so a response arriving after the view is gone is not delivered to
     * onDataLoaded, which touches views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onAttach, which runs before onCreate, where it is needed to build the repository.
     */
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private PostRepository dataSource;

    /**
     * Read from the "id" argument; sent with the request and copied into every tracking bundle and
     * search parameter map.
     */
    private String resId;
    private BrandAdapter brandAdapter;
    private MentionListHeaderLayout headerLayout;
    private MentionDealListAdapter dealAdapter;
    private MentionSpListAdapter spAdapter;


    @Override
    protected void initLoadingBar() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyImageViewResource(0);
            loadingBar.setEmptyTextViewText("暂无信息");
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
            // Retry shows the spinner again and refetches page 0.
            loadingBar.setRetryButtonListener(this::onRetryClick);
            loadingBar.showLoading();
        }
    }

    private LocationAdapter locationAdapter;
    /**
     * Position of the chosen header tab, translated through tabTypes into a content type; clamped
     * after each load so it cannot point past the tabs that exist.
     */
    private int selectedIndex;

    @Override
    protected void initView() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.recycler_view);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        // Everything comes in one response, so load-more is disabled from the start.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        DelegateAdapter adapter =
                new DmDelegateAdapter(
                        layoutManager,
                        false,
                        this.getClass().getSimpleName()
                );
        // The order of this list is the on-screen order of the sections: deals, products,
        // locations, brands.
        adapter.setAdapters(createAdapters());
        recyclerView.setAdapter(adapter);

        headerLayout = rootView.findViewById(R.id.mention_list_header);
        // Hidden until onDataLoaded has tab names to show.
        headerLayout.setShowCategory(false);
        headerLayout.setCategoryClickListener(this::onCategorySelected);
    }

    @Override
    protected void loadData(int page) {
        // Only page 0 makes a request; any other page does nothing because the whole result comes
        // at once.
        if (page == 0) {
            Disposable disposable = dataSource.getMentionList(resId)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onDataLoaded, this::onLoadError);
            disposables.add(disposable);
        }
    }

    // tab position -> content type
    private SparseIntArray tabTypes = new SparseIntArray();
    /**
     * For example, with deals and brands present but no products or locations, categories becomes
     * [all, deal, brand] and tabTypes maps 0→0, 1→1, 2→4, so tab 2 shows only brands.
     */
    private void onDataLoaded(ApiResponse<MentionData> apiResponse) {
        MentionData data = apiResponse.getData();
        // An unsuccessful response or missing data takes the same path as a network error.
        if (!apiResponse.isSuccess() || data == null) {
            onLoadFailed(null, null);
            return ;
        }

        tabTypes.clear();
        List<String> categories = new ArrayList<>();
        categories.add("全部");// 0: all
        tabTypes.append(0, 0);
        int tabIndex = 1;
        List<Deal> deals = data.getDeals();
        // Each adapter gets its list before the emptiness check, so a refresh replaces whatever
        // the previous response left in it.
        dealAdapter.setData(deals);
        if (deals != null && !deals.isEmpty()) {
            categories.add("折扣");// 1: deal
            tabTypes.append(tabIndex, 1);
            tabIndex++;
        }

        List<ProductDetail2> sps = data.getSps();
        spAdapter.setData(sps);
        if (sps != null && !sps.isEmpty()) {
            categories.add("商品");// 2: sp
            tabTypes.append(tabIndex, 2);
            tabIndex++;
        }

        List<GeoAddress> locations = data.getLocations();
        locationAdapter.setData(locations);
        if (locations != null && !locations.isEmpty()) {
            categories.add("地点");// 3: address
            tabTypes.append(tabIndex, 3);
            tabIndex++;
        }

        List<BrandItem> brands = data.getBrands();
        brandAdapter.setData(brands);
        if (brands != null && !brands.isEmpty()) {
            categories.add("品牌");// 4: brand
            tabTypes.append(tabIndex, 4);
        }

        // Entry 0 is always added, so the upper bound is at least 0; if a refresh leaves two tabs
        // where index 3 was chosen, it becomes 1.
        selectedIndex = Math.min(selectedIndex, tabTypes.size() - 1);
        // With fewer than three names there is at most one real section beside the all tab, and
        // the empty list makes setCategoryNames hide the header.
        if (categories.size() < 3) {
            categories.clear();
        }
        headerLayout.setCategoryNames(categories, selectedIndex);
        headerLayout.setShowCategory(true);

        // Applies the filter for the current tab to the new data and scrolls to the top.
        updateAdapterVisibility();

        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // Passes the total row count across all sections, headers included, together with the
        // success flag.
        finishLoad(recyclerView.getAdapter().getItemCount(), true);
    }
    @Override
    public void onLoadFailed(Object object, Object param) {
        refreshLayout.finishRefresh();
        finishLoad(recyclerView.getAdapter().getItemCount(), false);
    }
    private void onLoadError(Throwable throwable) throws Throwable {
        onLoadFailed(null, null);
    }
    /**
     * SparseIntArray.get returns 0 for a missing key, so an index with no entry falls through to
     * the all case.
     */
    private void updateAdapterVisibility() {
        switch (tabTypes.get(selectedIndex)) {
            case 0: // all
                dealAdapter.setVisible(true, true);
                brandAdapter.setVisible(true, true);
                locationAdapter.setVisible(true, true);
                spAdapter.setVisible(true, true);
                break;

            case 1: // deal
                dealAdapter.setVisible(true, true);
                brandAdapter.setVisible(false, true);
                locationAdapter.setVisible(false, true);
                spAdapter.setVisible(false, true);
                break;

            case 4: // brand
                dealAdapter.setVisible(false, true);
                brandAdapter.setVisible(true, true);
                locationAdapter.setVisible(false, true);
                spAdapter.setVisible(false, true);
                break;

            case 2: // sp
                dealAdapter.setVisible(false, true);
                brandAdapter.setVisible(false, true);
                locationAdapter.setVisible(false, true);
                spAdapter.setVisible(true, true);
                break;

            case 3: // address
                dealAdapter.setVisible(false, true);
                brandAdapter.setVisible(false, true);
                locationAdapter.setVisible(true, true);
                spAdapter.setVisible(false, true);
                break;
        }

        DensityUtil.scrollToPosition(recyclerView, 0);
    }

    /**
     * Assigns the four adapter fields, so it must run before any data arrives; initView calls it.
     * Each section gets its own LinearLayoutHelper.
     */
    private LinkedList<DelegateAdapter.Adapter> createAdapters() {
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // deal
        dealAdapter = new MentionDealListAdapter(context, new LinearLayoutHelper());
        dealAdapter.setOnItemClickListener(this::onDealClick);
        HeaderItem dealHeader = new HeaderItem();
        dealHeader.text = "折扣";
        dealAdapter.setHeader(dealHeader);

        adapters.add(dealAdapter);

        // sp
        spAdapter = new MentionSpListAdapter(context, new LinearLayoutHelper());
        spAdapter.setOnItemClickListener(this::onSpClick);
        HeaderItem spHeader = new HeaderItem();
        spHeader.text = "商品";
        spAdapter.setHeader(spHeader);

        adapters.add(spAdapter);

        // address
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        locationAdapter = new LocationAdapter(context, layoutHelper, true);
        // Tapping a location opens it through onLocationClick and does not mark it selected.
        locationAdapter.setSelectable(false);
        locationAdapter.setOnItemClickListener(this::onLocationClick);
        HeaderItem locationHeader = new HeaderItem();
        locationHeader.text = "地点";
        locationAdapter.setHeader(locationHeader);

        adapters.add(locationAdapter);

        // brand
        brandAdapter = new BrandAdapter(context, new LinearLayoutHelper());
        brandAdapter.setOnItemClickListener(this::onBrandClick);
        HeaderItem brandHeader = new HeaderItem();
        brandHeader.text = "品牌";
        brandAdapter.setHeader(brandHeader);

        adapters.add(brandAdapter);

        return adapters;
    }
    private void onDealClick(int index, Object object) {
        Deal deal = (Deal) object;
        // The adapter position becomes rip_position in the tracking bundle.
        Navigator.openDeal(context, deal, buildTrackBundle(index));
    }
    private void onSpClick(int index, Object object) {
        ProductDetail2 product = (ProductDetail2) object;
        // Warehouse products open by spId with the tracking bundle; all others open their
        // converted URL with the search parameters appended.
        if (product.isWareHouseSp()) {
            Navigator.openWarehouseSp(context, product.spId, buildTrackBundle(index));
        } else {
            String url = product.convertedProductUrl;
            Navigator.openUrl(UrlUtils.appendParams(url, buildSearchParams()), context);
        }
    }

    private void onLocationClick(int lindex, Object object) {
        GeoAddress address = (GeoAddress) object;
        Navigator.openLocation(context, null, address);
    }
    private void onBrandClick(int index, Object object) {
        Brand brand = (Brand) object;
        Navigator.openByType(context, "brand", brand.getId());
    }
    /**
     * Pull-to-refresh refetches the single page.
     */
    private void onRefresh(RefreshLayout layout) {
        loadData(0);
    }
    /**
     * The index is the header tab position, which updateAdapterVisibility maps through tabTypes.
     */
    private void onCategorySelected(int index, Object object) {
        this.selectedIndex = index;
        updateAdapterVisibility();
    }
    private void onRetryClick() {
        loadingBar.showLoading();
        loadData(0);
    }
    /**
     * Returns null for an empty id, so callers must check the result before adding it.
     */
    public static MentionListFragment newInstance(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        MentionListFragment fragment = new MentionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pribenex_mention_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startLoad(0);
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests before the base class tears down the view they would update.
        disposables.clear();
        super.onDestroyView();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = new PostRepository(context);

        Bundle args = getArguments();
        if (args != null) {
            resId = args.getString("id");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "dm";
        event.module = "ugc";
        // Sent on every resume, not only the first.
        AnalyticsTracker.EventSender.track("dm-ugc-ugcpicdetail-related", event);
    }

    // 构建埋点信息
    private Bundle buildTrackBundle(int position) {

        Bundle bundle = new Bundle();
        bundle.putString("fromPage", "post_detail");
        bundle.putString("rip", "post_detail");
        bundle.putString("rip_position", String.valueOf(position));
        bundle.putString("rip_value", "post_revelant_page");
        bundle.putString("res_id", resId);
        bundle.putString("click_page", "post_detail");

        return bundle;
    }

    /**
     * dm_data holds the URL-encoded JSON of a one-entry map; for resId "42" the JSON is
     * {"res_id":"42"}, encoded as %7B%22res_id%22%3A%2242%22%7D. If encoding throws, dm_data is
     * left out and the other parameters are still returned.
     */
    private HashMap<String, String> buildSearchParams() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("res_id", resId);
        HashMap<String, String> params = new HashMap<>();

        try {
            String dm_data = URLEncoder.encode(JSON.toJSONString(dataMap), "UTF-8");
            params.put("dm_data", dm_data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("rip", "post_detail");
        params.put("rip_value", "post_revelant_page");
        params.put("type", "sp");
        params.put("click_page", "post_detail");

        return params;
    }
}
