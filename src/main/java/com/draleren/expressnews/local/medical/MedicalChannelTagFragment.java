/*
 * Shows a paged list of shops for one channel and city, filtered by category selections and sorted
 * either as "hot" or by "distance". Arguments from newInstance set the channel, city and starting
 * category ids. onViewCreated starts the first load, which fetches both the category tree and page
 * one of the list through CartApiRequest, and onResponse routes each result by its request tag.
 * The category strip and the drawer's full category layout share one listener, so any selection
 * change rebuilds the filter and reloads from page one. The inherited page and lastPage fields
 * hold the next page to fetch and the value to restore after a failed request.
 */
package com.draleren.expressnews.local.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixCategoryFilter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.draleren.expressnews.local.main.CartNumView;
import com.draleren.expressnews.local.main.category.LocalRecyclerAdapter;
import com.draleren.expressnews.local.main.search.LocalSearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ScreenUtil;

import app.route.Navigator;

import common.AdCacheManager;

import api.CartApiRequest;
import api.ShopListResponse;
import api.TagListResponse;

public class MedicalChannelTagFragment extends BaseRecycleViewFragment {

    private SmartRefreshLayout refreshLayout;

    private LocalRecyclerAdapter adapter;

    private LoadingDialog loadingDialog;

    private DrawerLayout drawerLayout;

    private LocalChannelCategoryLayout categoryLayout;

    private LocalAllCategoryLayout allCategoryLayout;

    private View rootView;

    private Activity activity;

    private TextView centerText;

    private String channelType;

    private String cityId;

    private String topId;

    private String subId;

    private String tagId;

    /**
     * Category tree from the "api_tags" response; it stays null until that response arrives, and
     * several methods return early or skip the title while it is null.
     */
    private GuideCategory category;

    private TextView guideNumText;

    private CartNumView cartNumView;

    private RadioGroup sortGroup;

    /**
     * Shared with the adapter by reference, so it is cleared and appended in place and the adapter
     * is notified rather than replaced.
     */
    private final ArrayList<FeedItem> items = new ArrayList<>();

    private CartApiRequest dataRequester;

    /**
     * Tag of the most recent list request, built from the current time so each request gets its
     * own tag; onResponse and onResponseError drop list results whose tag differs, so a late reply
     * to an older request cannot overwrite newer data.
     */
    private String requestTag;

    /**
     * Filter sent as sub-category JSON with every list request; it starts from the sub_id and
     * tag_id arguments and is replaced from the category strip's selection on each category
     * change.
     */
    private GaldaTixCategoryFilter categoryFilter;

    /**
     * Sent as the sort parameter; onSortChanged only ever sets "hot" or "distance", and
     * syncSortRadio maps any value containing "distance" to the sort_new button.
     */
    private String sortOrder = "hot";

    /**
     * One listener instance is given to both the category strip and the drawer layout, so either
     * view can open or close the drawer or trigger a reload.
     */
    private CategoryListener categoryListener = new CategoryListener() {
        @Override
        public void onOpenAllCategories() {
            openCategoryDrawer();
        }

        @Override
        public void onCloseAllCategories() {
            closeCategoryDrawer();
        }

        @Override
        public void onCategoryChanged() {
            reloadFromFirstPage();
        }

        @Override
        public void onChildrenSelected(List<GuideCategory.GaldaTixChild> list) {
            // The drawer's selection is copied back into the strip first, because
            // reloadFromFirstPage reads the filter from the strip.
            categoryLayout.setSelectedChildren(list);
            reloadFromFirstPage();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requester is built from the activity saved in onAttach, which runs before onCreate.
        dataRequester = new CartApiRequest(activity);
        Bundle bundle = getArguments();
        // Each key is read only if present; newInstance leaves out empty values, so those fields
        // stay null.
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                channelType = bundle.getString("type");
            }
            if (bundle.containsKey("city_id")) {
                cityId = bundle.getString("city_id");
            }
            if (bundle.containsKey("top_id")) {
                topId = bundle.getString("top_id");
            }
            if (bundle.containsKey("sub_id")) {
                subId = bundle.getString("sub_id");
            }
            if (bundle.containsKey("tag_id")) {
                tagId = bundle.getString("tag_id");
            }
        }
        // Default filter before the user picks anything, taken from the launch arguments.
        categoryFilter = new GaldaTixCategoryFilter(subId, tagId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(de.com.belvonor.android.R.layout.fragment_medical_channel_tag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // With a translucent status bar, the title bar is made taller by the status bar height and
        // padded by the same amount so its content sits below the bar; the drawer menu gets the
        // same top padding.
        if (getContext() != null && ScreenUtil.isTranslucentStatusBar(getContext())) {
            View titleBar = rootView.findViewById(de.com.belvonor.android.R.id.title_bar);
            titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(de.com.belvonor.android.R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            View allCategoryLayout = rootView.findViewById(de.com.belvonor.android.R.id.menu_filter_all);
            if (allCategoryLayout != null) {
                allCategoryLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            }
            setTranslucentStatusBar(true);
        }

        initView();
        initLoadingBar();
        // Items survive in the fragment when only the view is recreated, so the first load with
        // tags (action 0) runs only when nothing has been fetched yet.
        if (items.isEmpty()) {
            if (loadingBar != null) {
                loadingBar.showLoading();
            }
            page = 1;
            loadData(0);
        }

    }

    @Override
    public void onDestroyView() {
        // Stops the observer started at the end of initView, so it does not outlive the view.
        if (cartNumView != null)
            cartNumView.stopObserve();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Both names stay empty if the tag response has not arrived, so the tracked path then has
        // empty city and category segments.
        String cityName = "";
        String categoryName = "";
        if (category != null) {
            cityName = category.getCityName();
            categoryName = category.getName();
        }
        AdCacheManager.trackPageView(activity, "local-channel-biz-list" + AdCacheManager.toPathSegment(cityName, true) + AdCacheManager.toPathSegment(categoryName, true), cityName, "");
        super.onPause();
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = (CustomLoadingBar) rootView.findViewById(de.com.belvonor.android.R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyImageViewResource(0);
            loadingBar.setEmptyTextViewText("暂无商家");
            loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_article);
            // Retry reloads page one, and also refetches tags while the category is still unknown.
            loadingBar.setRetryButtonListener(() -> retryLoad());
        }
    }

    /**
     * Consumes the back key on its down event only, closing the drawer if open and otherwise
     * finishing the activity; other keys return false so the caller can handle them.
     */
    public boolean onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrCloseDrawer();
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        centerText = (TextView) rootView.findViewById(de.com.belvonor.android.R.id.center_text);
        centerText.setAlpha(1.0f);
        rootView.findViewById(de.com.belvonor.android.R.id.btn_back).setOnClickListener(this::onBackButtonClicked);
        rootView.findViewById(de.com.belvonor.android.R.id.btn_search).setOnClickListener(this::openSearch);
        categoryLayout = (LocalChannelCategoryLayout) rootView.findViewById(de.com.belvonor.android.R.id.category_layout);
        categoryLayout.setType(channelType);
        updateCategoryTitle();
        categoryLayout.setCategoryListener(categoryListener);

        guideNumText = (TextView) rootView.findViewById(de.com.belvonor.android.R.id.guide_num);
        sortGroup = (RadioGroup) rootView.findViewById(de.com.belvonor.android.R.id.sort_guide);
        sortGroup.setVisibility(View.GONE);
        guideNumText.setVisibility(View.GONE);
        // The radio is checked before the change listener is attached, so setting the initial
        // state does not fire onSortChanged and start an extra reload.
        syncSortRadio();
        sortGroup.setOnCheckedChangeListener(this::onSortChanged);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(de.com.belvonor.android.R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onPullDown);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Load-more stays off until the first page arrives successfully; onResponse enables it.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) rootView.findViewById(de.com.belvonor.android.R.id.recycler_view);
        adapter = new LocalRecyclerAdapter(activity, items);
        adapter.setItemStyle(0);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        setupDrawer();

        cartNumView = rootView.findViewById(de.com.belvonor.android.R.id.cart_num_view);
        cartNumView.startObserve();
    }

    /**
     * Keeps the drawer locked closed unless open, so it cannot be swiped open and is reached only
     * through openCategoryDrawer; while it is open the lock is released and slide-back on the
     * hosting activity is turned off so swipes go to the drawer.
     */
    private void setupDrawer() {
        drawerLayout = rootView.findViewById(de.com.belvonor.android.R.id.id_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (activity instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) activity).setSlideBackEnabled(true);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                if (activity instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) activity).setSlideBackEnabled(false);
                }
            }

        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        allCategoryLayout = rootView.findViewById(de.com.belvonor.android.R.id.menu_filter_all);
        allCategoryLayout.setType(channelType);
        allCategoryLayout.setCategoryListener(categoryListener);
    }

    /**
     * Creates the dialog once and reuses it; it cannot be cancelled by touch or back, so it stays
     * until a list response or error for the current request tag hides it.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, de.com.belvonor.android.R.style.LoadingDialogTheme) {
                @Override
                public void onDismissed() {
                    super.onDismissed();
                    // The loading text is cleared on every dismissal, so text set for one showing
                    // does not carry over to the next.
                    loadingDialog.setLoadingText(null);
                }
            };
            loadingDialog.setLoadingText(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setBackCancelable(false);
            loadingDialog.initWindow();
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Does nothing when already at the top (scroll offset 0); otherwise it jumps straight to item
     * 0, checking the layout manager types in order.
     */
    private void scrollListToTop() {
        if (null != recyclerView && recyclerView.computeVerticalScrollOffset() > 0) {
            if (recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
                ((VirtualLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    }

    private void retryLoad() {
        loadingBar.showLoading();
        refreshFromNetwork();
    }

    private void onBackButtonClicked(View view) {
        goBackOrCloseDrawer();
    }

    private void openSearch(View view) {
        Intent intent = new Intent(activity, LocalSearchActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("channelType", channelType);
        startActivity(intent);
    }

    private void onPullDown(RefreshLayout event) {
        refreshFromNetwork();
    }

    /**
     * Restarts at page one; while the category tree is still null it uses action 0 so the tags are
     * fetched again, otherwise only the list.
     */
    private void refreshFromNetwork() {
        page = 1;
        if (category == null) {
            loadData(0);
        } else {
            loadData(1);
        }
    }


    /**
     * Fetches whatever page is current; after a successful page n, onResponse has already moved
     * page to n + 1.
     */
    private void onLoadMore(RefreshLayout event) {
        loadData(1);
    }

    // 0 also reloads the category tags, 1 only fetches the list page
    @Override
    protected void loadData(final int requestAction) {
        // Any other action value sends no request.
        if (requestAction == 0
                || requestAction == 1) {
            if (requestAction == 0) {
                // Tag responses use the fixed "api_tags" tag, so onResponse can tell them apart
                // from list responses, whose tags carry a timestamp.
                dataRequester.requestTags(cityId, channelType, this, "api_tags");
            }

            requestTag = "api_list_" + System.currentTimeMillis();
            dataRequester.requestList(topId, sortOrder, page, buildSubCategoryJson(), this, requestTag);
        }
    }

    @Override
    public void onResponse(Object result, Object tag) {
        // Only the latest list request is handled here; stale list replies match neither branch
        // and are dropped.
        if (requestTag.equals(tag)) {
            hideLoadingDialog();
            ShopListResponse res = (ShopListResponse) result;
            if (res.isSuccess() && res.getResponseData() != null && res.getResponseData().getData() != null) {
                // A first page replaces the list and shows the count header and sort buttons,
                // which stay hidden until then.
                if (page == 1) {
                    items.clear();
                    guideNumText.setVisibility(View.VISIBLE);
                    sortGroup.setVisibility(View.VISIBLE);
                }
                guideNumText.setText(String.format("共%s个商家", res.getResponseData().getTotal() + ""));
                List<FeedItem> list = res.getResponseData().getData();
                if (list != null) {
                    items.addAll(list);
                }
                adapter.notifyDataSetChanged();
                updateLoadingBar(items.size(), true);
                // A first page came from a pull-down or reload, so the refresh ends, load-more is
                // enabled, and the no-more-data flag is set from hasMore; later pages end the
                // load-more state instead.
                if (page == 1) {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishRefresh();
                    refreshLayout.setNoMoreData(!res.getResponseData().isHasMore());
                    scrollListToTop();
                } else {
                    if (!res.getResponseData().isHasMore()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                }
                // Moves to the next page and records it as the fallback; e.g. after page 1
                // succeeds, page and lastPage are both 2, and the next load-more asks for page 2.
                lastPage = ++page;
            } else {
                // A failed or empty response is treated like a network error, which restores page
                // and ends the refresh state.
                onResponseError(result, tag);
            }
        } else if ("api_tags".equals(tag)) {
            TagListResponse res = (TagListResponse) result;
            if (res.getResponseData() != null) {
                // The title and drawer are updated even when the tag response has no data, using
                // whatever category was held before.
                category = res.getResponseData().getData();
                markSelectedCategories();
            }
            updateCategoryTitle();
            updateAllCategoryChildren();
        }
    }

    @Override
    public void onResponseError(Object error, Object tag) {
        // Errors for tag requests or stale list requests are ignored; only the current list
        // request resets page to lastPage, so a failed load-more is retried with the same page
        // number.
        if (requestTag.equals(tag)) {
            hideLoadingDialog();
            page = lastPage;
            updateRefreshState(items.size(), items.size() > 0);
        }
    }

    private void updateRefreshState(int count, boolean hasData) {
        refreshLayout.finishRefresh(hasData);
        refreshLayout.finishLoadMore(hasData);
        // Marks no more data after any failure, so load-more stays idle until a later first-page
        // success resets the flag from hasMore.
        refreshLayout.setNoMoreData(true);
        updateLoadingBar(count, hasData);
    }

    private void openCategoryDrawer() {
        // Refreshes the drawer's lists from the current tree and the strip's selection before
        // opening, so the drawer shows the latest selection.
        updateAllCategoryChildren();
        drawerLayout.openDrawer(allCategoryLayout);
    }

    private void closeCategoryDrawer() {
        drawerLayout.closeDrawer(allCategoryLayout);
    }

    private void syncSortRadio() {
        if (sortGroup != null) {
            sortGroup.check(sortOrder.contains("distance") ? de.com.belvonor.android.R.id.sort_new : de.com.belvonor.android.R.id.sort_hot);
        }
    }

    private void onSortChanged(RadioGroup group, int checkedId) {
        if (checkedId == de.com.belvonor.android.R.id.sort_new) {
            sortOrder = "distance";
        } else {
            sortOrder = "hot";
        }
        refreshList();
    }

    /**
     * When a refresh or load is already running, the request is sent directly; otherwise the list
     * is scrolled to top and autoRefresh runs the refresh header, which reaches refreshFromNetwork
     * through onPullDown.
     */
    private void refreshList() {
        if (refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.getState() == RefreshState.Loading) {
            refreshFromNetwork();
        } else {
            scrollListToTop();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Falls back to the launch arguments when the strip has no selection, then restarts at page
     * one. lastPage is set to 1 too, so a failure leaves page at 1 rather than at a deeper page.
     */
    private void reloadFromFirstPage() {
        categoryFilter = categoryLayout.getSelectedMedicalCategory();
        if (categoryFilter == null) {
            categoryFilter = new GaldaTixCategoryFilter(subId, tagId);
        }

        page = 1;
        lastPage = 1;
        loadData(1);
        // The dialog is hidden again by onResponse or onResponseError for this request's tag.
        showLoadingDialog();
    }

    /**
     * Turns the filter into an array of objects, each with an "id" and a "tags" array only when
     * that item has tags. For example, one item with id 5 and tags 7 and 9 gives
     * [{"id":5,"tags":[7,9]}]; a null or empty filter gives []. On a JSONException the items built
     * so far are returned.
     */
    private JSONArray buildSubCategoryJson() {
        JSONArray subCategories = new JSONArray();
        try {
            if (categoryFilter != null
                    && categoryFilter.subCategories != null
                    && categoryFilter.subCategories.size() > 0) {
                for (int i = 0; i < categoryFilter.subCategories.size(); i++) {
                    GaldaTixCategoryFilter.GaldaTixFilterItem filterItem = categoryFilter.subCategories.get(i);
                    JSONObject subCategory = new JSONObject();
                    subCategory.put("id", filterItem.id);
                    if (filterItem.tags != null && filterItem.tags.size() > 0) {
                        JSONArray tags = new JSONArray();
                        for (Long tagId : filterItem.tags) {
                            tags.put(tagId);
                        }
                        subCategory.put("tags", tags);
                    }
                    subCategories.put(subCategory);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subCategories;
    }

    /**
     * The strip always gets the category, even null, while the title and the drawer header are set
     * only once the tree is known, as "city·category".
     */
    private void updateCategoryTitle() {
        if (category != null) {
            String title = String.format("%s·%s", category.getCityName(), category.getName());
            centerText.setText(title);
            allCategoryLayout.setTextName(title);
        }
        categoryLayout.setCategory(category);
    }

    /**
     * Marks the launch selection in the fetched tree: the first child whose id equals sub_id is
     * checked, and under it either the one grandchild matching tag_id or, when tag_id is empty,
     * every grandchild. For example, sub_id "12" with no tag_id checks child 12 and all its
     * children. Nothing is marked when sub_id is empty or no child matches.
     */
    private void markSelectedCategories() {
        if (category == null) return;
        if (TextUtils.isEmpty(subId)) {
            return;
        }
        if (category.getChildren() == null || category.getChildren().size() <= 0) {
            return;
        }
        for (int i = 0; i < category.getChildren().size(); i++) {
            GuideCategory.GaldaTixChild child = category.getChildren().get(i);
            if (TextUtils.equals(subId, String.valueOf(child.getId()))) {
                child.setChecked(true);
                if (child.getChildren() != null && child.getChildren().size() > 0) {
                    for (int k = 0; k < child.getChildren().size(); k++) {
                        GuideCategory.GaldaTixChild chrn = child.getChildren().get(k);
                        if (!TextUtils.isEmpty(tagId)) {
                            if (TextUtils.equals(tagId, String.valueOf(chrn.getId()))) {
                                chrn.setChecked(true);
                                break;
                            }
                        } else {
                            chrn.setChecked(true);
                        }
                    }
                }
                break;
            }
        }
    }

    private void updateAllCategoryChildren() {
        if (category == null) return;
        // Passes the full child list together with the strip's current children, so the drawer can
        // show both the choices and what is selected.
        allCategoryLayout.setCategories(category.getChildren(), categoryLayout.getChildList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the list, and items with no scheme do nothing when
        // clicked.
        if (position >= 0 && position < items.size()) {
            FeedItem item = items.get(position);
            if (null != item && item.getScheme() != null) {
                Navigator.openScheme(activity, item.getScheme());
            }
        }
    }

    /**
     * Only non-empty values are stored, so onCreate leaves the other fields null; they are put as
     * Serializable Strings, which getString reads back.
     */
    public static MedicalChannelTagFragment newInstance(String channelKey, String cityId, String topId, String subId, String tagId) {
        MedicalChannelTagFragment fragment = new MedicalChannelTagFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(channelKey)) {
            bundle.putSerializable("type", channelKey);
        }
        if (!TextUtils.isEmpty(cityId)) {
            bundle.putSerializable("city_id", cityId);
        }
        if (!TextUtils.isEmpty(topId)) {
            bundle.putSerializable("top_id", topId);
        }
        if (!TextUtils.isEmpty(subId)) {
            bundle.putSerializable("sub_id", subId);
        }
        if (!TextUtils.isEmpty(tagId)) {
            bundle.putSerializable("tag_id", tagId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void goBackOrCloseDrawer() {
        // Back first closes an open category drawer and only finishes the activity when the drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(allCategoryLayout)) {
            drawerLayout.closeDrawer(allCategoryLayout);
        } else {
            if (activity != null) activity.finish();
        }
    }

}
