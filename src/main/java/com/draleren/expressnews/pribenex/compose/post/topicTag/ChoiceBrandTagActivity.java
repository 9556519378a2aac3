/*
 * Lets the user pick up to ten brands from a hot-brand list or from a paged keyword search, then
 * returns the picks to the caller as JSON. Brands already chosen arrive as JSON under "brand_list"
 * and seed both selectedBrands and the parallel id list used to reject duplicates. Typing is
 * debounced by 250 ms and then goes through onKeywordChanged. That method either redisplays the
 * hot list or calls requestData(0) for a search, and onSuccess routes each reply by the mode value
 * passed back as the callback param. The list stacks three sections (the selected-brand panel, hot
 * brands, search results), and showing or hiding them switches between browse and search layouts.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.ActivityChoiceTopicTagBinding;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.EditTextWithDeleteButtonExt;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.BrandTagSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.com.belvonor.android.R;

import core.SearchCallback;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.feed.HeaderItem;

import java.util.ArrayList;
import java.util.LinkedList;

import toast.ToastUtil;

import app.post.ArticleListResponse;

import app.util.ScreenUtil;
import app.util.KeyboardUtil;

import brandmodel.Brand;

public class ChoiceBrandTagActivity extends SlideBackAppCompatActivity implements SearchCallback {

    private ActivityChoiceTopicTagBinding binding;

    ImageButton backButton;
    TextView confirmView;
    TextView titleView;
    EditTextWithDeleteButtonExt searchBar;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private EditText searchEditText;
    private Context context;

    private BrandTagPanel selectedTagAdapter;
    private SingleViewSubAdapter selectedHeaderAdapter;
    private BrandTagSubAdapter hotAdapter;
    private BrandTagSubAdapter searchAdapter;

    private PostRepository presenter;
    /**
     * Current search text as last dispatched by onKeywordChanged; empty means browse mode.
     */
    private String keyword;
    /**
     * Keyword sent with the search still in flight, compared with keyword when the reply arrives.
     */
    private String requestedKeyword;
    /**
     * Next search page to request; reset to 1 for each new keyword and advanced only by
     * appendSearchResults on a full page.
     */
    private int pageNo = 1;
    /**
     * Copied from pageNo each time a search page is appended.
     */
    private int searchPageNo = 1;
    private final ArrayList<Brand> searchResults = new ArrayList<>();
    /**
     * Null until the first hot-brand reply; kept so clearing the search can redisplay hot brands
     * without another request.
     */
    private ArrayList<Brand> hotBrands;

    //选中的list
    private ArrayList<Brand> selectedBrands = new ArrayList<>();
    //选择的品牌的id集合，用于剔重
    private final ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    protected void initLoadingBar() {
        // The empty state shows only the no-search-result text: no button and no image (resource
        // 0), pinned near the top with a pad10 offset.
        loadingBar = binding.ptrToRefreshRecycler.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_search_tag));
        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(R.dimen.pad10));
        loadingBar.startLoading();
    }

    @Override
    protected void requestData(int pageNo) {
        // Ignores the call while a load is already running.
        if (isLoading()) {
            return;
        }
        showProgress();
        // The parameter shadows the field and is a mode, not a page: 0 requests a search page, 1
        // requests hot brands. The same value travels as the callback param so onSuccess can tell
        // the replies apart.
        if (pageNo == 0) {
            if (!TextUtils.isEmpty(keyword)) {
                // Remembers which keyword this request was for, so a reply for an older keyword
                // can be detected.
                requestedKeyword = keyword;
                // The page number comes from the field pageNo, while the mode value 0 is only
                // echoed back.
                presenter.searchBrands(keyword, this.pageNo, this, pageNo);
            } else {
                // Search mode with no keyword sends nothing and only ends the progress and load more.
                dismissProgress();
                refreshLayout.finishLoadMore(100);
            }
        } else if (pageNo == 1) {
            // Asks for 10 hot brands.
            presenter.getHotBrands(10, this, pageNo);
        }
    }

    @Override
    public void onSuccess(Object response, Object param) {
        if (response instanceof ApiResponse2) {
            // Indicators stop for any ApiResponse2 reply, whether it succeeded or not.
            finishLoading(true);
            ApiResponse2 apiResponse2 = (ApiResponse2) response;
            if (apiResponse2.isSuccess()) {
                if (response instanceof ArticleListResponse) {
                    // param is the mode value given to requestData: 1 for hot brands, 0 for
                    // search.
                    if (Integer.parseInt(param.toString()) == 1) {
                        hotBrands = ((ArticleListResponse) response).getData();
                        refreshSearchResults();
                    } else if (Integer.parseInt(param.toString()) == 0) {
                        // If the text changed while the request was in flight, the reply is
                        // dropped and the current keyword is searched instead; e.g. a reply for
                        // "ni" arriving after the user typed "nik" is discarded.
                        if (!TextUtils.equals(requestedKeyword, keyword)) {
                            requestData(0);
                            return;
                        }
                        // Load more stays off until the first search page arrives.
                        refreshLayout.setEnableLoadMore(true);
                        appendSearchResults(((ArticleListResponse) response).getData());
                    }
                }
            } else if (!TextUtils.isEmpty(apiResponse2.getError())) {
                // A failed reply is shown as a toast only when it carries error text.
                ToastUtil.show(apiResponse2.getError());
            }
        }
    }

    @Override
    public void onFailure(Object data, Object extra) {
        super.onFailure(data, extra);
        // Passing false makes finishLoading update the empty view from the current search-result
        // count.
        finishLoading(false);
    }

    /**
     * Stops the loading bar, ends pull-to-refresh and load-more after a 100 ms delay, and hides
     * progress; the empty view is only updated when the argument is false.
     */
    private void finishLoading(boolean noData) {
        if (loadingBar != null) {
            loadingBar.stopLoading();
        }
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadMore(100);
        dismissProgress();
        if (!noData) {
            updateEmptyView(searchResults.size(), false);
        }
    }

    @Override
    protected void initView() {
        titleView = binding.titleText;
        backButton = binding.backButton;
        // Clicks on both buttons are handled in onClick by view id.
        backButton.setOnClickListener(this);
        confirmView = binding.confirmButton;
        confirmView.setOnClickListener(this);
        searchBar = binding.searchInput;
        refreshLayout = binding.ptrToRefreshRecycler.refreshLayout.smartRefreshLayout;
        recyclerView = binding.ptrToRefreshRecycler.refreshLayout.recyclerView;

        titleView.setText("选择品牌");
        // The delete button refocuses the field and reopens the keyboard.
        searchBar.setOnDeleteClickListener(this::onClearSearch);
        searchEditText = searchBar.getEditText();

        // Disabled here and turned on once search results arrive.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshEvent) {
                // Refresh restarts at page 1 in whichever mode is active: search while a keyword
                // is set, hot brands otherwise.
                pageNo = 1;
                if (!TextUtils.isEmpty(keyword)) {
                    requestData(0);
                } else {
                    requestData(1);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
                // Load more is always a search request, using the page that appendSearchResults
                // advanced.
                requestData(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the keyboard and the cursor.
                onSearchStateChanged(0);
            }
        });

        // initRecyclerView must run before the update*Header calls below, because they use the
        // adapters it creates.
        initSearchInput();
        initRecyclerView();

        // 初始化可见性
        updateSelectedHeader(false);
        // At start only the hot-brand section is visible.
        updateHotHeader(true);
        updateSearchHeader(false);

        setSearchFocus(true);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_button:
                Intent intent = new Intent();
                // The result uses the same "brand_list" key this screen reads on start, so a
                // caller can pass it back in to continue a selection.
                intent.putExtra("brand_list", JSON.toJSONString(selectedBrands));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChoiceTopicTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        // With an immersive status bar, the title bar grows by the status bar height, and top
        // padding keeps its contents below the bar.
        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            View titleBar = binding.titleBar;
            ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
            layoutParams.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);

            setTranslucentStatusBar(true);
        }
        // Released in onDestroy.
        presenter = new PostRepository(this);

        //初始化选中的集合
        String chosenIds = getIntent().getStringExtra("brand_list");
        // If parsing throws, the exception is printed and the list keeps the brands already
        // assigned.
        if (!TextUtils.isEmpty(chosenIds)) {
            try {
                selectedBrands = (ArrayList<Brand>) JSON.parseArray(chosenIds, Brand.class);
                for (Brand brand : selectedBrands) {
                    // Keeps selectedIds in step with selectedBrands so addBrand can reject
                    // duplicates by id.
                    selectedIds.add(brand.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1 is the value requestData treats as the hot-brand request.
        initAndRequest(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    private void onSearchFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The cursor hides when focus leaves; onSearchTouch shows it again.
            searchEditText.setCursorVisible(false);
        }
    }

    private boolean onSearchTouch(View v, MotionEvent event) {
        searchEditText.setCursorVisible(true);
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    private void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            // Empty text returns to browse mode, reusing cached hot brands when there are any and
            // requesting them otherwise.
            if (hotBrands != null && !hotBrands.isEmpty()) {
                updateEmptyView(hotBrands.size(), true);
                refreshSearchResults();
            } else {
                requestData(1);
            }
        } else {
            // A new keyword restarts paging at 1, so appendSearchResults replaces the old results
            // instead of appending to them.
            pageNo = 1;
            searchPageNo = 1;
            requestData(0);
        }
    }

    private void onHotItemClick(int index, Object o) {
        // A hot-brand pick keeps the search text as it is.
        addBrand(o, false);
    }

    private void onSearchItemClick(int index, Object o) {
        // A search-result pick also clears the search text.
        addBrand(o, true);
    }

    private boolean onSearchAction(TextView tv, int actionId, KeyEvent event) {
        // Reacts only to the keyboard's search action, which initSearchInput enables.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onKeywordChanged(searchEditText.getText().toString());
            searchEditText.setCursorVisible(false);
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                // The keyboard stays open when the text is empty.
                hideKeyboard();
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // The search runs once, on key release.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String key = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    hideKeyboard();
                    onKeywordChanged(key);
                }
            }
            // Enter and Search are consumed on both press and release, so they never reach the
            // field's default key handling.
            handled = true;
        }
        return handled;
    }

    private void onClearSearch(View v) {
        setSearchFocus(true);
        // 1 opens the soft keyboard in onSearchStateChanged.
        onSearchStateChanged(1);
    }

    private void initSelectedAdapter(LinkedList<DelegateAdapter.Adapter> list) {
        selectedTagAdapter = new BrandTagPanel(context);
        selectedTagAdapter.setOnItemDelListener(new BrandTagPanel.OnItemDelListener() {
            @Override
            public void onTagClick(int position, Object data) {
                // Removes the brand from both lists so they stay in step, then redraws the panel.
                selectedBrands.remove(data);
                selectedIds.remove(((Brand) data).getId());
                updateSelectedList();
            }

            @Override
            public void onClear() {
                selectedBrands.clear();
                selectedIds.clear();
                updateSelectedList();
            }
        });
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        // The selected-brand panel view is wrapped as a single row so it can sit in the delegate
        // list.
        selectedHeaderAdapter = new SingleViewSubAdapter(this, adapterConfig, 1);
        selectedHeaderAdapter.setView(selectedTagAdapter.inflateView(recyclerView));
        list.add(selectedHeaderAdapter);
    }

    private void initHotAdapter(LinkedList<DelegateAdapter.Adapter> list) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        hotAdapter = new BrandTagSubAdapter(context, adapterConfig);
        HeaderItem headerItem = new HeaderItem();
        headerItem.text = "热门品牌";
        hotAdapter.setHeader(headerItem);
        hotAdapter.setOnItemClickListener(this::onHotItemClick);
        list.add(hotAdapter);
    }

    private void initSearchAdapter(LinkedList<DelegateAdapter.Adapter> list) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        searchAdapter = new BrandTagSubAdapter(context, adapterConfig);
        // The search section has no header and binds the same searchResults list that
        // appendSearchResults fills.
        searchAdapter.setHeaderVisible(false);
        searchAdapter.setData(searchResults);
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);
        list.add(searchAdapter);
    }

    private void initRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);
        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        // The order added here is the order on screen: selected panel, hot brands, search results.
        initSelectedAdapter(adapters);
        initHotAdapter(adapters);
        initSearchAdapter(adapters);

        delegateAdapter.setAdapters(adapters);
    }

    private void initSearchInput() {
        searchEditText.setHint("搜索品牌");
        searchEditText.setLines(1);
        searchEditText.setEllipsize(TextUtils.TruncateAt.END);
        searchEditText.setOnFocusChangeListener(this::onSearchFocusChange);
        searchEditText.setOnTouchListener(this::onSearchTouch);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        searchEditText.setHintTextColor(getResources().getColor(R.color.color_aaa));
        float searchEtTextSize = searchEditText.getTextSize();
        Drawable drawable = getResources().getDrawable(R.drawable.belvonor_search_innericon_gray);
        // The icon is capped at the text size; e.g. with a 39 px text size and an icon 48 px wide,
        // it is drawn 39 px wide.
        drawable.setBounds(0, 0, (int) Math.min(searchEtTextSize, drawable.getMinimumWidth()), (int) Math.min(searchEtTextSize, drawable.getMinimumHeight()));
        // 8 dp converted to pixels.
        searchEditText.setCompoundDrawablePadding((int) (8F * getResources().getDisplayMetrics().density));
        searchEditText.setCompoundDrawables(drawable, null, null, null);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setOnEditorActionListener(this::onSearchAction);
        searchEditText.setOnKeyListener(this::onSearchKey);
        //粘贴的时候无法回调OnKeyListener，只能另行监听文本变化
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                // Every pending callback and message on handler is cancelled before the new post,
                // so only the last edit within 250 ms is dispatched; typing "abc" quickly gives
                // one dispatch with "abc".
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> dispatchKeyword(searchStr), 250);
            }

            private void dispatchKeyword(String keyword) {
                onKeywordChanged(keyword);
            }
        });
    }

    private void updateSelectedHeader(boolean visible) {
        if (visible) {
            //显示分组header
            selectedHeaderAdapter.show();
        } else {
            //隐藏分组header
            selectedHeaderAdapter.hide();
        }
        // The notify lets the list redraw after the section is shown or hidden.
        selectedHeaderAdapter.notifyDataSetChanged();
    }

    private void updateHotHeader(boolean visible) {
        if (visible) {
            hotAdapter.show();
        } else {
            hotAdapter.hide();
        }
        hotAdapter.notifyDataSetChanged();
    }

    private void updateAllHeaders() {
        // Switches to the search layout: the selected panel and hot section are hidden, and the
        // results are shown.
        updateSelectedHeader(false);
        updateHotHeader(false);
        updateSearchHeader(true);
    }

    private void updateSearchHeader(boolean visible) {
        if (!visible) {
            searchAdapter.hide();
        } else {
            searchAdapter.show();
        }
        searchAdapter.notifyDataSetChanged();
    }

    protected void hideKeyboard() {
        KeyboardUtil.hide(this);
    }

    private void addBrand(Object brand, boolean needClear) {
        Brand newBrand = (Brand) brand;

        // At most 10 brands; with 10 already chosen, the 11th is refused with a toast.
        if (selectedBrands.size() >= 10) {
            ToastUtil.show("最多仅允许添加10个品牌");
            return;
        }

        // Duplicates are detected by id through selectedIds, not by object.
        if (selectedIds.contains(newBrand.getId())) {
            ToastUtil.show("已添加过该品牌");
            return;
        }

        ToastUtil.show("已选择");

        selectedBrands.add(newBrand);
        selectedIds.add(newBrand.getId());

        //如果是搜索状态下点击，则清除输入内容
        if (needClear) {
            // Clearing the text fires the watcher; 250 ms later onKeywordChanged("") refreshes the
            // panel, either through refreshSearchResults or through the hot-brand reply.
            searchEditText.setText("");
        } else {
            //如果是热门点击，更新一下选择列表,searchtext清空时会触发ui更新，所以此时不用调用
            updateSelectedList();
        }
    }

    private void setSearchFocus(boolean focus) {
        // Sets whether the field can take focus, then asks for focus.
        searchEditText.setFocusable(focus);
        searchEditText.setFocusableInTouchMode(focus);
        searchEditText.requestFocus();
    }

    private void updateHotList() {
        hotAdapter.setData(hotBrands);
        // The hot section hides when the list is null or empty.
        if (hotBrands != null && hotBrands.size() > 0) {
            updateHotHeader(true);
        } else {
            updateHotHeader(false);
        }
    }

    private void refreshSearchResults() {
        // Drops all search results and goes back to the browse layout with the selected panel and
        // hot list.
        searchResults.clear();
        searchAdapter.setData(searchResults);
        updateSearchHeader(false);
        updateSelectedList();
        updateHotList();
    }

    private void appendSearchResults(ArrayList<Brand> newBrands) {
        // Page 1 is the first page of a new search, so old results are cleared before the new ones
        // are added.
        if (pageNo == 1) {
            refreshLayout.setEnableLoadMore(true);
            searchResults.clear();
            refreshLayout.finishRefresh(100);
            // 20 is the page size: a shorter page is the last one, and finishLoadMore's third
            // argument marks that no more data is left.
            if (newBrands.isEmpty() || newBrands.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.setNoMoreData(false);
                // A full first page moves to page 2; if page 2 then returns 7 items, no more data
                // is marked and pageNo stays 2.
                pageNo += 1;
            }
        } else {
            if (newBrands.isEmpty() || newBrands.size() < 20) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                refreshLayout.finishLoadMore(100, true, false);
                pageNo += 1;
            }
        }
        searchPageNo = pageNo;
        searchResults.addAll(newBrands);
        searchAdapter.setData(searchResults);
        updateAllHeaders();
        // The empty view reflects the total results so far, not just this page.
        updateEmptyView(searchResults.size(), true);
    }

    private void updateSelectedList() {
        // The panel always gets the current list, and its row is shown only when the list is not
        // empty.
        selectedTagAdapter.updateBrands(selectedBrands);
        if (selectedBrands != null && selectedBrands.size() > 0) {
            updateSelectedHeader(true);
        } else {
            updateSelectedHeader(false);
        }
    }

    @Override
    public void onSearchStateChanged(int state) {
        // A positive state shows the keyboard; zero or less hides the keyboard and the cursor.
        if (state > 0) {
            KeyboardUtil.show(this);
        } else {
            searchEditText.setCursorVisible(false);
            hideKeyboard();
        }

    }

    @Override
    public void setSearchText(String text, boolean trigger) {
        searchEditText.setText(text);
        // Moves the cursor to the end of the text. setText also fires the text watcher, so the
        // keyword is sent 250 ms later.
        Selection.setSelection(searchEditText.getText(), searchEditText.getText().length());
        searchEditText.setCursorVisible(false);
    }

}
