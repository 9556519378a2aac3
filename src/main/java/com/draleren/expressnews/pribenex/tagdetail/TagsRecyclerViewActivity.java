/*
 * Shows a three-column grid of brand items for a tag group, loaded 20 per page with
 * pull-to-refresh and load-more. Intent extras pick the group id and discover type, which are sent
 * with the current page to FavoriteRequest, and results come back to this activity through
 * onResponse or onError. showTags replaces or appends to the tags list the adapter was built from
 * and advances page, the next page to request. savedPage keeps the page reached after the last
 * successful load so onError can roll back a failed refresh. The loading bar, title, views and
 * loading are supplied by overriding hooks of SlideBackAppCompatActivity.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvonor.android.databinding.ActivityPtrToRefreshRecyclerviewBinding;
import com.belvonor.android.databinding.SmartRefreshLayoutBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.GridSpacingItemDecoration;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import app.post.BrandItem;
import tagmodel.TagGroup;

import java.util.ArrayList;

import toast.ToastUtil;

import tagapi.FavoriteRequest;
import api.TagListResponse;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.route.Navigator;

import app.util.EmptyTip;

import config.AppSwitch;

public class TagsRecyclerViewActivity extends SlideBackAppCompatActivity {


    private ActivityPtrToRefreshRecyclerviewBinding binding;

    SmartRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    private String groupId;

    private int discoverType;
    TagGroup groupTag;
    TagRVAdapter adapter;

    GridSpacingItemDecoration spacingDecoration;

    /**
     * Shared by the GridLayoutManager and the spacing decoration so both agree on the column
     * count.
     */
    int spanCount = 3;

    ArrayList<BrandItem> tags = new ArrayList<>();

    /**
     * Read in onCreate before initLayout and used in initViews to turn 5 into pixels; density 3
     * gives 15px padding.
     */
    float density = 1F;

    /**
     * The next page to request; it starts at 1, moves up only when a page returns items, and
     * returns to 1 on pull-to-refresh.
     */
    private int page = 1;
    private int savedPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPtrToRefreshRecyclerviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // Later extras win: groupTagId overrides the id taken from groupTag, which overrides
        // groupId. With groupId "a" and groupTagId "b", "b" is requested; discoverType stays 0
        // without its extra.
        Intent intent = getIntent();
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId");
        }
        if (intent.hasExtra("groupTag")) {
            groupTag = (TagGroup) intent.getSerializableExtra("groupTag");
            if (groupTag != null) {
                groupId = groupTag.getId();
            }
        }
        if (intent.hasExtra("groupTagId")) {
            groupId = intent.getStringExtra("groupTagId");
        }
        if (intent.hasExtra("discoverType")) {
            discoverType = intent.getIntExtra("discoverType", 0);
        }

        initLayout(0);

        // Runs after initLayout, so types 1 and 2 get these fixed titles; other types keep the
        // title already shown.
        if (discoverType == 1) {
            boolean isChinese = SettingsUtil.isComNewsChEnabled();
            topTitleView.setCenterText(isChinese ? "热门品牌" : "Brand");
        } else if (discoverType == 2) {
            boolean isChinese = SettingsUtil.isComNewsChEnabled();
            topTitleView.setCenterText(isChinese ? "热门商家" : "Affilate");
        }

    }

    @Override
    protected void onResume(){
        super.onResume();

        // The analytics event is sent on every resume while the switch is on.
        if (AppSwitch.isEnabled()) {

            final AnalyticsEvent event = new AnalyticsEvent();
            event.site = "dm";
            event.module = "ugc";
            AnalyticsTracker.EventSender.send("dm-ugc-topic", event);
        }

    }

    /**
     * When the adapter has a header, positions shift by one: position 1 maps to tags[0]. Any
     * exception, such as a bad index or a missing scheme, is caught and printed so a click cannot
     * crash the screen.
     */
    private void onTagItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The adapter's header occupies the first position
            int pos = position - (adapter.hasHeader() ? 1 : 0);
            Navigator.openScheme(TagsRecyclerViewActivity.this, tags.get(pos).getScheme());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns before initViews has set refreshLayout. Example: a first load with items clears the
     * list, enables load-more and moves page from 1 to 2; a later empty page leaves page at 2 and
     * tells the layout there is no more data.
     */
    private void showTags(ArrayList<BrandItem> data) {
        if (refreshLayout == null) return;

        if (1 == page) {
            tags.clear();

            refreshLayout.finishRefresh(100);
            refreshLayout.setEnableLoadMore(true);
            if (data == null || data.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                page++;
            }
        } else {
            if (data == null || data.size() == 0) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            }
        }
        // Recorded only here, after a successful page, so onError can restore it.
        savedPage = page;

        if (data != null) {
            tags.addAll(data);
        }
        // The empty view is given the total count after appending, not the size of this page.
        adapter.notifyDataSetChanged();

        showEmptyView(tags.size(), true);

    }

    @Override
    protected void initLoadingBar() {
        loadingBar = binding.content.loadingBar;

        // The empty text follows the app language, and retry goes through retryLoad.
        String emptyTextViewText = "No Datas";
        boolean isChinese = SettingsUtil.isComNewsChEnabledForContext(this.getApplicationContext());
        if (isChinese) {
            emptyTextViewText = "没有数据";
        }
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(emptyTextViewText);
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.startLoading();
    }

    @Override
    protected void initTopTitle() {
        if (topTitleView != null) {
            topTitleView.setLeftImageRes(R.drawable.title_icon_back_pink);
            if (groupTag != null)
                topTitleView.setCenterText(groupTag.getName());
        }
    }

    @Override
    protected void loadData(int startCount) {
        // startCount is ignored; the request uses page and a fixed size of "20", and is skipped
        // while one is in flight.
        if (isRequesting()) return;

        showProgress();
        new FavoriteRequest(this).load(discoverType, groupId, String.valueOf(page), "20", this, null);

    }

    @Override
    protected void refreshTitle() {
        if (topTitleView != null) {
            if (groupTag != null)
                topTitleView.setCenterText(groupTag.getName());
        }

    }

    @Override
    protected void updateTitle() {
        if (topTitleView != null) {
            if (groupTag != null)
                topTitleView.setCenterText(groupTag.getName());
        }
    }


    @Override
    public void onError(Object volleyError, Object tag) {
        dismissProgress();

        if (refreshLayout != null) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        if (page == 1 && tags.isEmpty()) {
            showEmptyView(tags.size(), false);
        } else {
            ToastUtil.show(EmptyTip.getTip(EmptyTip.CODE_NETWORK));
        }
        page = savedPage;

    }

    @Override
    public void onResponse(Object response, Object tag) {
        dismissProgress();
        if (loadingBar != null) {
            loadingBar.stopLoading();
        }

        // Responses of other types only stop the progress indicators. Missing data ends a first
        // load with the empty view and a later one with no more data, without advancing page.
        if (response instanceof TagListResponse) {
            TagListResponse result = (TagListResponse) response;

            if (result.getResponseData() == null || result.getResponseData().getTags() == null) {
                if (1 == page) {
                    refreshLayout.finishRefresh(100);
                    showEmptyView(0, true);
                } else {
                    refreshLayout.finishLoadMore(100, true, true);
                }
            } else {
                // The group is replaced from the response only on the first page and only if one
                // came in the intent.
                if (page == 1) {
                    if (topTitleView != null) {
                        if (groupTag != null) {
                            groupTag = result.getResponseData().getTagGroup();
                            topTitleView.setCenterText(groupTag.getName());
                        }
                    }
                }
                showTags(result.getResponseData().getTags());
            }
        }
    }


    /**
     * Restarts the loading indicator and calls reload after 1500 ms.
     */
    private void retryLoad() {
        loadingBar.startLoading();
        loadingBar.postDelayed(this::reload, 1500);
    }

    @Override
    public void onLeftTitleClick(View view) {
        finish();
    }


    @Override
    protected void initViews() {
        SmartRefreshLayoutBinding x = binding.content.refreshContent;
        recyclerView = x.recyclerView;
        refreshLayout = x.smartRefreshLayout;

        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.dip5);
        spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, true);
        spacingDecoration.setEdgeEnabled(true);

        recyclerView.addItemDecoration(spacingDecoration);
        adapter = new TagRVAdapter(this, tags);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(((parent, view, position, id) -> {
            onTagItemClick(parent, view, position, id);
        }));

        // Stays off until the first showTags call turns it on.
        refreshLayout.setEnableLoadMore(false);

        // A refresh during a running request only closes the spinner and keeps page; otherwise
        // page resets to 1 before loading. Load-more requests the current page, and loadData drops
        // it if a request is running.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                            @Override
                            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                                if (TagsRecyclerViewActivity.this.isRequesting()) {
                                    refreshLayout.finishRefresh(100);
                                    return;
                                }
                                page = 1;
                                TagsRecyclerViewActivity.this.loadData(0);
                            }

                            @Override
                            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                                TagsRecyclerViewActivity.this.loadData(0);
                            }
                        }

        );
    }


}
