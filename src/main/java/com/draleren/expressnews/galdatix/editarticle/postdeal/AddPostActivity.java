/*
 * Shows the user's own posts in a two-column grid, lets them search and page through them, and
 * returns the chosen posts to the calling screen under the "post_list" extra. A search (keyboard
 * action or debounced typing), a pull-to-refresh or a retry resets the inherited page counter to 1
 * and calls loadData. loadData cancels any request still running and asks UgcRepository for 20
 * posts matching keyword. Results go to appendPosts, which replaces or extends postList and
 * advances the page; failures go to finishLoading. The adapter reports selection changes, which
 * swap the Done button with the other header view.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import tab.Reloadable;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import searchkit.AppStartupHelper;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.ui.activity.BaseListAppCompatAct;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.EditTextWithDeleteButton;
import com.mb.library.ui.widget.updownwidget.JClassicsFooter;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.ActionDialogUtil;
import app.util.KeyboardUtil;
import app.util.ScreenUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
/**
 * Implements Reloadable so reload re-requests the current page, and SelectionListener so the
 * adapter can report whether anything is selected.
 */
public class AddPostActivity extends BaseListAppCompatAct implements Reloadable, PribeNexRecyclerAdapter.SelectionListener {
    private Activity hostActivity;
    private ImageView imgBack;
    private TextView titleView;
    private Disposable loadDisposable;
    private EditTextWithDeleteButton searchInput;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PribeNexRecyclerAdapter postAdapter;
    /**
     * The same list instance is given to the adapter, so the adapter sees changes made here once
     * it is notified.
     */
    private final ArrayList<GaldaTixItem> postList = new ArrayList<>();
    /**
     * Passed to the adapter as its selection list; this class never adds to it itself.
     */
    private final ArrayList<GaldaTixItem> selectedPosts = new ArrayList<>();
    /**
     * Sent with every page request; only the search paths change it.
     */
    private String keyword = "";
    private TextView doneView;
    private TextView postDoView;

    @Override
    protected void initViews() {
        imgBack = findViewById(R.id.img_back);
        titleView = findViewById(R.id.img_title);
        doneView = findViewById(R.id.img_done);
        postDoView = findViewById(R.id.app_post_do);
        // Done stays hidden until onSelectionChanged reports a selection.
        doneView.setVisibility(View.GONE);
        postDoView.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        doneView.setOnClickListener(this);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setBackgroundResource(R.color.dm_bg);
        View footer = findViewById(R.id.smart_footer);
        footer.setBackgroundResource(R.color.dm_bg);
        recyclerView = findViewById(R.id.recycler_view);
        JClassicsFooter refreshFooterWrapper = findViewById(R.id.smart_footer);
        refreshFooterWrapper.setTitleBackgroundResource(R.color.dm_bg);
        searchInput = findViewById(R.id.search_input);
        initSearchInput();
        initRecyclerView();
        refreshLayout.setOnRefreshListener(refreshLayout1 -> onRefresh(refreshLayout1));
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> onLoadMore(refreshLayout1));
    }

    @Override
    protected void setEnglishTexts() {
        titleView.setText("Add Post");
        doneView.setText("Done");
    }

    @Override
    protected void setChineseTexts() {
        titleView.setText("添加晒货");
        doneView.setText("完成");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_done) {
            Intent intent = new Intent();
            // The result holds whatever the adapter reports as selected. Back finishes without
            // setting a result.
            intent.putExtra("post_list", postAdapter.getSelectedItems());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_post);
        // With a translucent status bar, the title bar grows by the status bar height and is
        // padded by the same amount, so its content sits below the status bar.
        if (ScreenUtil.isTranslucentStatusSupported(this)) {
            View titleLayout = findViewById(R.id.title_layout1);
            titleLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarTranslucent(true);
        }
        hostActivity = this;
        initPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyLanguage();
    }

    private void clearSearchFocus() {
        searchInput.getEditText().clearFocus();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Does not reset page, so this loads the page after the last successful one, because
        // appendPosts advances page.
        loadData(0);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Setting page to 1 makes appendPosts clear the list instead of appending.
        page = 1;
        clearSearchFocus();
        loadData(0);
    }


    /**
     * Page 1 replaces the list; later pages append to it. Example: the grid shows 20 posts and
     * page 2 returns 20 more. adapterItemCount is 20 and postList grows to 40, so
     * notifyItemRangeInserted(20, 20) runs and page becomes 3. A null posts list adds nothing but
     * still finishes the load.
     */
    private void appendPosts(List posts, boolean hasMore) {
        // Read before postList changes so it marks where the new items start.
        int adapterItemCount = postAdapter.getItemCount();
        if (page == 1) {
            postList.clear();
        }
        if (posts != null) {
            postList.addAll(posts);
        }
        if (page == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(!hasMore);
            postAdapter.notifyDataSetChanged();
        } else {
            if (!hasMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(true);
            }
            postAdapter.notifyItemRangeInserted(adapterItemCount, postAdapter.getItemCount() - adapterItemCount);
        }
        onDataLoaded(postList.size(), true);
        // page advances only on success, so a failed load is retried with the same page.
        page++;
    }

    private void initRecyclerView() {
        postAdapter = new PribeNexRecyclerAdapter(this, listConfig, postList, null);
        postAdapter.setSelectionListener(this);
        postAdapter.setSelectMode(true);
        postAdapter.setOnItemClickListener(this);
        postAdapter.viewMode = 1;
        postAdapter.setSelectedItems(selectedPosts);
        recyclerView.setAdapter(postAdapter);
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(ActionDialogUtil.createItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void reload() {
        loadData(0);
    }

    @Override
    protected void initLoadingBar() {
        loadingBar = findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar
                .setEmptyTextViewText(R.string.no_data_tip_no_post);
        loadingBar.setEmptyButtonVisibility(View.GONE);
        // Retry starts over from page 1.
        loadingBar.setRetryButtonListener(() -> refresh());
        loadingBar.showLoading();
    }

    private void refresh() {
        loadingBar.showLoading();
        page = 1;
        loadData(0);
    }

    /**
     * Ends a failed load. The refresh is marked failed only when the first page was requested, and
     * any load-more is always ended as failed.
     */
    public void finishLoading() {
        onDataLoaded(postList.size(), false);
        if (page == 1) {
            refreshLayout.finishRefresh(false);
        }
        refreshLayout.finishLoadMore(false);
    }

    private boolean onSearchAction(EditText editText, TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The assignment inside the argument sets keyword before startSearch runs; startSearch
            // sets it again. The keyword is saved and the keyboard hidden only when the text is
            // not empty. Returning false leaves the event unconsumed.
            startSearch(keyword = editText.getText().toString());
            if (!TextUtils.isEmpty(keyword)) {
                AppStartupHelper.saveSearchKeyword(keyword, hostActivity, 5);
                KeyboardUtil.hideKeyboard(hostActivity);
            }
        }
        return false;
    }


    /**
     * Shows the loading bar and starts again from page 1 with the new text.
     */
    private void startSearch(String searchText) {
        loadingBar.showLoading();
        page = 1;
        keyword = searchText;
        loadData(0);
    }

    private void initSearchInput() {
        EditText editText = searchInput.getEditText();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setHint(SettingsUtil.isComNewsChEnabledForContext(hostActivity) ? "请输入关键词搜索晒货"
                : "Please enter your keywords to search for the posts");
        float textSize = editText.getTextSize();
        Drawable res = hostActivity.getResources().getDrawable(R.drawable.local_category_search_icon);
        // The icon is clamped to the text size. For example, 42px text and a 64x64 icon give 42x42
        // bounds, while a 30x30 icon keeps 30x30.
        res.setBounds(0, 0, (int) Math.min(textSize, res.getMinimumWidth()), (int) Math.min(textSize,
                res.getMinimumHeight()));
        // 8dp of padding in pixels; at density 2.75 this gives 22.
        editText.setCompoundDrawablePadding((int) (hostActivity.getResources().getDisplayMetrics()
                .density * 8.0F));
        editText.setCompoundDrawables(res, null, null, null);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setOnEditorActionListener((tv, actionId, event) -> onSearchAction(editText, tv,
                actionId, event));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Debounce typing before searching
                handler.removeCallbacksAndMessages(null);
                // Each edit clears everything pending on handler and restarts a 250 ms timer, so
                // only text left unchanged for 250 ms triggers startSearch.
                handler.postDelayed(() -> performSearch(s), 250L);
            }

            private void performSearch(Editable s) {
                startSearch(s.toString());
            }
        });
    }

    /**
     * Any stream error just ends the loading state; page is not advanced.
     */
    private void onLoadError(Throwable e) throws Throwable {
        finishLoading();
    }

    /**
     * A response that reports failure is handled like an error.
     */
    private void onLoadSuccess(ApiResponse2 response) throws Throwable {
        if (response.isSuccess()) {
            appendPosts((List) response.getData(), response.isHasMore());
        } else {
            finishLoading();
        }
    }

    @Override
    protected void loadData(int startPos) {
        // Cancelling the earlier request keeps a slower old response from appending to results for
        // a newer search or page.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // views can be touched.
        loadDisposable = UgcRepository.getInstance().searchOwnContents(keyword, page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onLoadSuccess(response), e -> onLoadError(e));
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps callbacks from touching views after the activity is destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        if (hasSelection) {
            // Swaps the views only when Done is not already visible.
            if (doneView.getVisibility() != View.VISIBLE) {
                doneView.setVisibility(View.VISIBLE);
                postDoView.setVisibility(View.GONE);
            }
        } else {
            doneView.setVisibility(View.GONE);
            postDoView.setVisibility(View.VISIBLE);
        }
    }
}
