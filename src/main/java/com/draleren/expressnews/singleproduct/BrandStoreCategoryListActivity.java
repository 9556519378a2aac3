/*
 * Shows a paged, pull-to-refresh list of tags loaded through SingleProductApi3. onCreate reads the
 * aggId, title, subTitle and type extras. requestPage sends either a tag-info request by aggId,
 * when type is "tag", or a list-by-type request, ten items per page, with this activity as the
 * callback. onSuccess passes AutoTagInfoResponse data to onPageLoaded, which replaces or extends
 * the shared tags list and advances page. onFailure restores page from startPage and shows the
 * empty view or a toast. Refresh, load-more and the retry button all lead to requestPage.
 */
package com.draleren.expressnews.singleproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.AutoTagInfoResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.belvonor.android.databinding.ActivityBrandStoreCategoryHotBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.singleproduct.adapter.BrandStoreCategoryListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import app.product.TagModels;
import toast.ToastUtil;
import app.util.EmptyTip;
import app.util.ScreenUtil;

/**
 * 品牌店分类列表
 */
public class BrandStoreCategoryListActivity extends SlideBackAppCompatActivity {

    private ActivityBrandStoreCategoryHotBinding binding;

    /**
     * Set to this in onCreate and used as the context for the layout manager and the adapter.
     */
    private Activity activity;

    private SingleProductApi3 listApi;   //API
    /**
     * The one list the adapter is built with. It is cleared on a first-page load and appended to
     * on later pages.
     */
    private final ArrayList<TagModels.ResTag> tags = new ArrayList<>();
    /**
     * Next page number to request. It starts at 1, is reset to 1 for a reload, and grows only
     * after a non-empty page.
     */
    private int page = 1;
    /**
     * Copy of page after the last successful load; onFailure uses it to restore page.
     */
    private int startPage = 1;

    private BrandStoreCategoryListAdapter adapter;

    private String title;
    private String subTitle;
    private String type;
    private String aggId;

    TextView titleText;
    TextView subtitleText;
    ImageView backButton;    //返回
    ImageView rightIcon;

    RecyclerView listView;
    SmartRefreshLayout refreshLayout;

    //====================================InitState===============================
    @Override
    protected void initEmptyView() {
        loadingBar = binding.content.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);   //没有数据
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_sp_history));

        // A retry goes through retryLoad, not straight to loadFirstPage.
        loadingBar.setRetryButtonListener(this::retryLoad);
        loadingBar.showLoading();  //显示黑白遮蔽层
    }

    private void retryLoad() {
        loadingBar.showLoading();
        // The loading view is shown, and the first page is requested 500 ms later.
        loadingBar.postDelayed(this::loadFirstPage, 500);
    }


    //=================初始化加载页面======================================
    /**
     * 加载初始化页
     */
    private void loadFirstPage() {
        requestPage(0);
    }

    @Override
    protected void requestPage(int action) {
        // 0 reloads from the first page, any other value loads the next page
        if (action == 0) {
            // page is reset before the in-flight check below.
            page = 1;
        }

        // While a request is running, any new request is dropped.
        if (isRequesting()) {
            return;
        }

        showProgress();

        // Only the "tag" type uses aggId. Any other value, including null, goes to the
        // list-by-type request.
        if ("tag".equals(type)) {
            listApi.requestTagInfo(aggId, page, 10, BrandStoreCategoryListActivity.this, null);
        } else {
            listApi.requestTagListByType(page, 10, type, BrandStoreCategoryListActivity.this, null);
        }
    }


    @Override
    protected void initViews() {
        titleText = binding.titleBar.tvTitle;
        subtitleText = binding.titleBar.tvSubTitle;
        backButton = binding.titleBar.btnBack;
        backButton.setOnClickListener(this::onBackClicked);

        rightIcon = binding.titleBar.btnShare;

        listView = binding.content.refreshContainer.recyclerView;
        refreshLayout = binding.content.refreshContainer.smartRefreshLayout;

        // The intent title shows until the first page replaces it with the title from the server.
        titleText.setText(title);

        if (!TextUtils.isEmpty(subTitle)) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subTitle);
        }
        rightIcon.setVisibility(View.GONE);

        // Pull-to-refresh passes 0 (reload from page 1); load-more passes 1 (next page).
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                requestPage(0);
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                requestPage(1);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);

        // The adapter gets the same tags list that onPageLoaded fills.
        adapter = new BrandStoreCategoryListAdapter(activity, tags);
        listView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        finish();
    }

    //=============================SingleProductApi3回调==================================================================================

    /**
     * 从分类对象的接口回来的数据
     *
     * @param data
     */
    private void onPageLoaded(TagModels data) {
        // page is 1 only for a first-page response, because requestPage resets page for reloads
        // and a successful load always moves it past 1.
        if (page == 1) {
            titleText.setText(data.getTitle());

            if (!TextUtils.isEmpty(data.getSubTitle())) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(data.getSubTitle());
            }

            // Load-more is switched back on for each first page, since an earlier empty page may
            // have marked the list as having no more data.
            refreshLayout.setEnableLoadMore(true);

            // Cleared here so the addAll below replaces the list instead of appending to it.
            tags.clear();

            refreshLayout.finishRefresh(100);

            if (data.getTags().isEmpty()) {
                // An empty first page marks the list as having no more data.
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                // For example, a first page of 10 tags moves page from 1 to 2.
                page++;
            }

        } else {
            if (data.getTags().isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            }
        }

        // Example: after pages 1 and 2, page and startPage are both 3. A refresh then sets page to
        // 1, and if it fails, onFailure puts page back to 3.
        startPage = page;
        tags.addAll(data.getTags());
        adapter.updateData(tags);

        // The empty view is driven by the total number of tags now held.
        updateEmptyView(tags.size(), true);
    }


    @Override
    public void onSuccess(Object response, Object tag) {

        // Progress is hidden for every response; a response of any other type has no further
        // effect.
        hideProgress();
        if (null != loadingBar) {
            loadingBar.hideLoading();
        }

        if(response instanceof AutoTagInfoResponse) {

            // An unsuccessful response, or one without data, is handled as a failed request: the
            // list stays as it is.
            if (!((ApiResponse2) response).isSuccess()) {
                onFailure(null, response);
                return;
            }

            // getData may be null; that case is handled as a failure below.
            TagModels tmdata = ((AutoTagInfoResponse) response).getData();

            if (null != tmdata) {
                onPageLoaded(tmdata);
            } else {
                onFailure(null, response);
            }
        }
    }

    @Override
    public void onFailure(Object error, Object response) {

        hideProgress();

        if (null != refreshLayout) {
            // Stops both spinners and reports the load-more as not successful.
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100, false, false);
        }

        // The empty-state view appears only when nothing is listed yet. Otherwise a network toast
        // shows and the current list stays.
        if (page == 1 && tags.isEmpty()) {
            updateEmptyView(tags.size(), false);
        } else {
            ToastUtil.show(EmptyTip.getTip(EmptyTip.CODE_NETWORK));
        }

        // Restores page so the next load-more asks for the same page again.
        page = startPage;
    }


    //=============================Lifecycle function============================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBrandStoreCategoryHotBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // In immersive mode the title bar grows by the status bar height, and its top padding
        // pushes the content below the status bar.
        if (ScreenUtil.isImmersive(this)) {
            View statusBarView = binding.titleBar.titleLayout;

            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);

            statusBarView.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersive(true);
        }

        activity = this;
        // The API gets this activity as its context; replies come back through onSuccess and
        // onFailure.
        listApi = new SingleProductApi3(this);

        Intent intent = getIntent();

        // A missing extra leaves its field null. A null type sends the list-by-type request with a
        // null type.
        if (intent.hasExtra("aggId")) {
            aggId = intent.getStringExtra("aggId");
        }

        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }

        if (intent.hasExtra("subTitle")) {
            subTitle = intent.getStringExtra("subTitle");
        }

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        initPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the API's pending requests when the screen is destroyed.
        listApi.cancelRequests();
    }

}
