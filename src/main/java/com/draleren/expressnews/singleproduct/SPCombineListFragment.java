/*
 * Shows a category's single-product page as a pull-to-refresh, vertically scrolling list built
 * from a stack of sub-adapters. Loading runs in two stages. First, loadData sends one combined
 * request, and onRequestSuccess builds the adapter stack from that response. It then chains
 * requestSps for a paged list: third-category groups for first-level categories, otherwise hot
 * products 20 at a time. The paged responses go through the append methods, which advance `page`
 * and drive the refresh layout's load-more and no-more-data state. Refresh, retry and reload all
 * reset `page` to 1 and restart from the combined request.
 */
package com.draleren.expressnews.singleproduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CategoryHotResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SpListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.UserTagInfoResponse;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.PtrToRefreshRecycler4Binding;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.singleproduct.adapter.SpDetailItemAdapter;
import com.draleren.expressnews.singleproduct.adapter.SpRelatedSpsAdapter;
import com.draleren.expressnews.singleproduct.adapter.ThirdCategorySpsAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import bus.EventBus;
import callback.AdapterCallbacks;
import de.com.belvonor.android.R;
import event.ShareDataUpdateEvent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.route.Navigator;
import app.model.share.ShareContent2;
import app.product.FansSpData;
import app.product.GuessLikeResult;
import app.product.NewSpData;
import app.product.ProductDetail2;
import spdata.PublicTestInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Relies on the base fragment for loadingBar, the isLoading/startLoading/finishLoading flag,
 * showLoadResult and the request callbacks that the requester reports back to.
 */
public class SPCombineListFragment extends BaseRecycleViewFragment  {
    private String rip;
    private String ripValue;
    private String categoryId;
    private String name;
    private String type;
    private String referUrl;
    protected int eventId;
    private boolean firstCategory;
    private Context context;
    /**
     * Next page index for requestSps. It is reset to 1 on refresh and reload, and raised only by
     * the append methods when a page came back with enough items to expect another.
     */
    private int page = 1;
    private int startPage = 1;
    PtrToRefreshRecycler4Binding binding;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private DelegateAdapter delegateAdapter;
    private SpDetailItemAdapter fansAdapter;
    private SpDetailItemAdapter newAdapter;
    private SingleViewSubAdapter hotHeaderAdapter;
    private SpRelatedSpsAdapter hotSpsAdapter;
    private SingleViewSubAdapter moreAdapter;
    private TextView allTextView;
    private ThirdCategorySpsAdapter thirdCategoryAdapter;
    private FansSpData fans;
    private NewSpData newList;
    private NewSpData hotList;
    /**
     * Accumulates hot products across pages. The same list instance is given to hotSpsAdapter at
     * construction and set on it again after each append.
     */
    private ArrayList<ProductDetail2> hotSps = new ArrayList<>();
    /**
     * Accumulates third-category groups across pages; cleared when page 1 arrives so a refresh
     * replaces rather than appends.
     */
    private ArrayList<NewSpData> thirdCategoryItems = new ArrayList<>();
    /**
     * Ordered stack of sub-adapters handed to delegateAdapter; the order of add calls is the order
     * the sections appear on screen.
     */
    private LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * Passed to the fans, new and third-category adapters when they are created, so it must be set
     * through setSourceInfo before initRecyclerView runs; a later assignment does not reach those
     * adapters.
     */
    private AdapterCallbacks sourceInfo;

    private SingleProductApi3 requester;
    private ShareContent2 shareInfo;

    /**
     * Stores the arguments under the same keys that onCreate reads back.
     */
    public static SPCombineListFragment newInstance(String mCategoryId,
                                                    String mCategoryName,
                                                    String type,
                                                    boolean isFirstCategory,
                                                    int eventId) {
        SPCombineListFragment fragment = new SPCombineListFragment();
        Bundle args = new Bundle();
        args.putString("mId", mCategoryId);
        args.putString("mName", mCategoryName);
        args.putString("mType", type);
        args.putInt("mEventId", eventId);
        args.putBoolean("mIsFirstCategory", isFirstCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Created on each attach and cancelled in onDestroyView, so responses for a destroyed view
        // are not delivered.
        requester = new SingleProductApi3(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            categoryId = args.getString("mId");
            name = args.getString("mName");
            firstCategory = args.getBoolean("mIsFirstCategory");
            rip = args.getString("rip");
            ripValue = args.getString("rip_value");
            type = args.getString("mType");
            eventId = args.getInt("mEventId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initLoadingBar and initRecyclerView read views from binding, so they can only work once
        // this has set it.
        binding = PtrToRefreshRecycler4Binding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_sp_history));
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();
    }
    private void retryLoad() {
        loadingBar.showLoading();
        // Shows the spinner first, then waits 1500 ms before reloading.
        loadingBar.postDelayed(this::reload, 1500);
    }

    @Override
    public void reload() {
        super.reload();
        // The argument to loadData is not used; the paged request that follows reads the page
        // field reset here.
        page = 1;
        loadData(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        // Cancels outstanding requests so their callbacks do not touch views after the binding is
        // dropped.
        requester.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvent deEvent = new AnalyticsEvent();
        deEvent.module = "sp";
        deEvent.platform = "dm";

        // First-level categories are tracked as a category page with a page name; others as a
        // hashtag detail page with a title.
        if (firstCategory) {
            deEvent.pageName = "sp-" + name;
            AnalyticsTracker.instance.trackPage("dm-sp-home-category", deEvent);
        }
        else {
            deEvent.title = name;
            AnalyticsTracker.instance.trackPage("dm-sp-hashtagdetail", deEvent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Exceptions from the base view setup are printed and swallowed, so the fragment stays
            // on screen even if setup fails partway.
            setupView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData(int page) {
        // Without a category id no request is sent and the empty state is shown right away.
        if (TextUtils.isEmpty(categoryId)) {
            showLoadResult(0, false);
            return;
        }
        // Drops the call while a load is in flight, so repeated refresh pulls do not send
        // duplicate combined requests.
        if (isLoading()) {
            return;
        }

        startLoading();

        // 需要请求的模块，一级分类额外请求热门列表
        StringBuilder moduleKeys = new StringBuilder();
        moduleKeys.append("fans");
        moduleKeys.append(",");
        moduleKeys.append("newList");

        if (firstCategory) {
            moduleKeys.append(",");
            moduleKeys.append("hotList");
        }
        // The module list is "fans,newList,hotList" for a first-level category and "fans,newList"
        // otherwise; the tag routes the response in the callbacks.
        requester.requestCombine(categoryId, type, moduleKeys.toString(), this, "request_combine");
    }

    @Override
    protected void initRecyclerView() {
        refreshLayout = binding.refreshContainer.refreshLayout;
        recyclerView = binding.refreshContainer.recyclerView;
        // Load-more stays off until the first page is appended; the append methods enable it.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // Built once here. Sub-adapters are attached to it only after data arrives, by the
        // response handlers.
        delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        initAdapters();
    }

    /**
     * Only creates the sub-adapters. Which ones are shown is decided per response in
     * onRequestSuccess.
     */
    private void initAdapters() {
        initFansAdapter();
        initNewAdapter();
        initHotAndMoreViews();

        // The third-category adapter exists only for first-level categories, matching requestSps,
        // which only requests third-category data in that case.
        if (firstCategory) {
            initThirdCategoryAdapter();
        }
    }

    private void initFansAdapter() {
        SingleLayoutHelper tagInfoCardAttributeFactory = new SingleLayoutHelper();
        fansAdapter = new SpDetailItemAdapter(context, tagInfoCardAttributeFactory, "type_fans");
        fansAdapter.setFromCategory(firstCategory);
        fansAdapter.setSlideBackListener(sourceInfo);
    }

    private void initNewAdapter() {
        SingleLayoutHelper tagInfoCardAttributeFactory = new SingleLayoutHelper();
        newAdapter = new SpDetailItemAdapter(context, tagInfoCardAttributeFactory, "type_new");
        newAdapter.setFromCategory(firstCategory);
        newAdapter.setSlideBackListener(sourceInfo);
    }

    private void initThirdCategoryAdapter() {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        thirdCategoryAdapter = new ThirdCategorySpsAdapter(context, adapterConfig);
        thirdCategoryAdapter.setSlideBackListener(sourceInfo);
    }

    /**
     * Builds the "Top榜" header with a 1 px divider inset by the pad15 margin on each side and its
     * "view all" link hidden. It also builds the ranked hot list capped at 99 items and a "more"
     * footer that opens the full hot list.
     */
    private void initHotAndMoreViews() {
        View viewDivider = getLayoutInflater().inflate(R.layout.customer_divide_viewgroup_sp, recyclerView, false);
        View viewGap = viewDivider.findViewById(R.id.view_gap);
        viewGap.setBackgroundColor(getResources().getColor(R.color.common_divider));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewGap.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.pad15);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.pad15);
        viewGap.setLayoutParams(layoutParams);
        TextView txtTitle  = viewDivider.findViewById(R.id.txt_title);
        TextView txtAll = viewDivider.findViewById(R.id.view_all_relate_post);

        txtTitle.setText("Top榜");
        txtAll.setVisibility(View.GONE);

        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        hotHeaderAdapter = new SingleViewSubAdapter(context, adapterConfig, 6);
        hotHeaderAdapter.setView(viewDivider);

        hotSpsAdapter = new SpRelatedSpsAdapter(context, hotSps);
        hotSpsAdapter.setMaxCount(99);
        hotSpsAdapter.setShowRank(true);
        hotSpsAdapter.setOnItemClickListener(this::onHotSpClick);
        hotSpsAdapter.setTrackerListener(this::trackHotSpClick);

        View more = getLayoutInflater().inflate(R.layout.layout_more, recyclerView, false);
        LinearLayout llMore = more.findViewById(R.id.llMore);
        allTextView = more.findViewById(R.id.txtAll);
        llMore.setVisibility(View.VISIBLE);
        llMore.setOnClickListener(this::onMoreClick);

        LinearLayoutHelper adapterConfig2 = new LinearLayoutHelper();
        moreAdapter = new SingleViewSubAdapter(context, adapterConfig2, 6);
        moreAdapter.setView(more);
    }

    @Override
    public void onRequestFailed(Object error, Object tag) {
        // Clears the loading flag before the detach check, so a later loadData is not blocked even
        // if this callback is ignored.
        finishLoading();

        if (isDetached() || context == null) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        // A failed combined request clears the stack and still requests the paged list, so the
        // page can show at least the paged section.
        if ("request_combine".equals(tag)) {
            adapters.clear();
            requestSps();
        }
        else if ("request_hot_sps".equals(tag) ||
                "request_third_category_sps".equals(tag)) {
            // A failed paged request shows the empty state only when it was the first page and no
            // other section is shown; otherwise the content already shown stays.
            if (page == 1 && adapters.size() == 0) {
                showLoadResult(0, false);
            }
        }
    }

    @Override
    public void onRequestSuccess(Object data, Object o) {
        finishLoading();

        if (isDetached() || context == null) {
            return;
        }

        if (loadingBar != null) {
            loadingBar.hideLoading();
        }

        if ("request_combine".equals(o) && (data instanceof UserTagInfoResponse)) {
            UserTagInfoResponse userTagInfoResponse = (UserTagInfoResponse) data;
            PublicTestInfo publicTestInfo = userTagInfoResponse.getData();
            referUrl = publicTestInfo.getReferUrl();
            name = publicTestInfo.getTitle();
            fans = publicTestInfo.getFans();
            newList = publicTestInfo.getNewList();
            shareInfo = publicTestInfo.getShare();
            // The stack is rebuilt from scratch on every combined response. Each section is added
            // only when its product list is non-empty.
            adapters.clear();
            boolean showFans = fans != null && fans.getSpList() != null && fans.getSpList().size() > 0;
            if (showFans) {
                fansAdapter.setFansData(fans);
                adapters.add(fansAdapter);
            }

            if (newList != null && newList.getSpList() != null && newList.getSpList().size() > 0) {
                // The new-list section draws a top gap only when a fans section sits above it.
                newAdapter.setShowGap(showFans);
                newAdapter.setNewData(newList);
                adapters.add(newAdapter);
            }

            if (firstCategory) {
                hotList = publicTestInfo.getHotList();
                // For first-level categories the hot section is filled from this response, not
                // from paging, and the footer text shows the total count from spCount.
                if (hotList != null && hotList.getSpList() != null && hotList.getSpList().size() > 0) {
                    hotSpsAdapter.setItems(this.hotList.getSpList());
                    allTextView.setText(getString(R.string.txt_more_num, hotList.getSpCount()));
                    adapters.add(hotHeaderAdapter);
                    adapters.add(hotSpsAdapter);
                    adapters.add(moreAdapter);
                }
            }
            delegateAdapter.setAdapters(adapters);
            recyclerView.setAdapter(delegateAdapter);
            // The paged request is chained after every combined success, whatever sections were
            // added.
            requestSps();
        }
        else if ("request_hot_sps".equals(o) && (data instanceof SpListResponse)) {
            SpListResponse spListResponse = (SpListResponse) data;
            GuessLikeResult result = spListResponse.getData();
            if (result != null && result.getData() != null) {
                // On the first page the hot header and list are appended below the combined
                // sections, without the "more" footer. If nothing at all would be shown, the empty
                // state is displayed instead.
                if (page == 1) {
                    if (adapters.size() == 0 && result.getData().size() == 0) {
                        showLoadResult(0, false);
                        refreshLayout.finishRefresh(100);
                        return;
                    }
                    adapters.add(hotHeaderAdapter);
                    adapters.add(hotSpsAdapter);
                    delegateAdapter.setAdapters(adapters);
                    recyclerView.setAdapter(delegateAdapter);
                }
                appendHotSps(result.getData());
            }
            else if (page == 1 && adapters.size() == 0) {
                showLoadResult(0, false);
                refreshLayout.finishRefresh(100);
            }
            else if (page > 1){
                showLoadResult(1, false);
                refreshLayout.finishLoadMore(100, true, false);
            }
        }
        else if ("request_third_category_sps".equals(o) && (data instanceof CategoryHotResponse)) {
            CategoryHotResponse categoryHotResponse = (CategoryHotResponse) data;
            ArrayList<NewSpData> items = categoryHotResponse.getData();
            if (items != null) {
                // Same first-page handling as the hot branch: append the third-category section,
                // or show the empty state when both the stack and the result are empty.
                if (page == 1) {
                    if (adapters.size() == 0 && items.size() == 0) {
                        showLoadResult(0, false);
                        refreshLayout.finishRefresh(100);
                        return;
                    }
                    adapters.add(thirdCategoryAdapter);
                    delegateAdapter.setAdapters(adapters);
                    recyclerView.setAdapter(delegateAdapter);
                }
                appendThirdCategorySps(items);
            }
            else if (page == 1 && adapters.size() == 0) {
                showLoadResult(0, false);
                refreshLayout.finishRefresh(100);
            }
            else if (page > 1){
                showLoadResult(1, false);
                refreshLayout.finishLoadMore(100, true, false);
            }
        }
    }

    // 一级分类请求三级分类列表，否则请求热门列表
    private void requestSps() {
        if (firstCategory) {
            requester.requestThirdCategorySps(categoryId, page, 5, this, "request_third_category_sps");
        }
        else {
            requester.requestHotSps(categoryId, page, 20, type, this, "request_hot_sps");
        }
    }

    private void appendThirdCategorySps(ArrayList<NewSpData> sps) {
        if (refreshLayout == null) {
            return;
        }
        // Only an empty list marks the end here, not a short one. For example, a page of 3 groups
        // still advances page and allows another load, and the next empty reply sets no-more-data.
        if (page == 1) {
            thirdCategoryItems.clear();
            refreshLayout.finishRefresh(100);
            refreshLayout.setEnableLoadMore(true);
            if(sps == null || sps.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            }
            else {
                refreshLayout.setNoMoreData(false);
                page ++;
            }
        }
        else{
            if(sps == null || sps.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            }
            else {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            }
        }
        if (sps != null && sps.size() > 0) {
            thirdCategoryItems.addAll(sps);
            thirdCategoryAdapter.setItems(thirdCategoryItems);
        }
    }

    /**
     * The parameter shadows the hotSps field; this.hotSps is the accumulated list and hotSps is
     * the page just received.
     */
    private void appendHotSps(ArrayList<ProductDetail2> hotSps) {
        if (refreshLayout == null) {
            return;
        }
        if (page == 1) {
            if (hotSps != null && hotSps.size() > 0) {
                // The first page publishes share data for the host, using the first product's
                // image together with the title, refer URL and share info from the combined
                // response.
                EventBus.getInstance().post(new ShareDataUpdateEvent(eventId, name, hotSps.get(0).imgUrl, referUrl, shareInfo));
            }

            this.hotSps.clear();
            refreshLayout.finishRefresh(100);
            refreshLayout.setEnableLoadMore(true);
            // A page shorter than the requested 20 ends paging. For example, 20 items move page
            // from 1 to 2 with more allowed, while 7 items leave page at 1 and set no-more-data.
            if (hotSps == null || hotSps.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            }
            else {
                refreshLayout.setNoMoreData(false);
                page ++;
            }
        }
        else{
            if(hotSps == null || hotSps.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            }
            else {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            }
        }

        // Empty pages change only the refresh state, never the list contents.
        if (hotSps != null && hotSps.size() > 0) {
            this.hotSps.addAll(hotSps);
            hotSpsAdapter.setItems(this.hotSps);
        }
    }

    /**
     * Top榜上拉加载更多
     */
    private void onLoadMore(RefreshLayout event) {
        // Uses the current page, already advanced by the last successful append.
        requestSps();
    }

    /**
     * Starts an automatic refresh on the layout, which fires onRefresh through the listener set in
     * initRecyclerView.
     */
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void onRefresh(RefreshLayout event) {
        // Resetting page first makes the chained paged request start over from page 1.
        page = 1;
        loadData(0);
    }

    private void onMoreClick(View v) {
        AnalyticsTracker.instance.trackEvent("dm-sp-click", "click-dm-sphome-category-hot-more", "sphome");
        Intent intent = new Intent(context, SPHotListActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private void onHotSpClick(int position, Object o) {
        // For first-level categories the hot adapter was filled from hotList, otherwise from the
        // accumulated hotSps, so the clicked position is looked up in the matching list. The rank
        // is sent 1-based, so position 0 becomes "1".
        ProductDetail2 spData = firstCategory ? hotList.getSpList().get(position) : hotSps.get(position);
        Navigator.openSpDetail(context, spData.spId, firstCategory?"spcategory":"sphashtagdetail", "hotSp", String.valueOf(position+ 1));
    }

    /**
     * The event name and page label depend on whether this is a first-level category or a hashtag
     * detail page.
     */
    private void trackHotSpClick(int position) {
        AnalyticsTracker.instance.trackEvent("dm-sp-click",
                firstCategory?"click-dm-sphome-category-hot-spdetail":"click-dm-hashtagdetail-hot-spdetail",
                firstCategory?"spcategory":"sphashtagdetail");

    }
    public void setSourceInfo(AdapterCallbacks sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
