/*
 * Lets the user search for a deal and pick one, which is returned to the calling screen with
 * RESULT_OK under the "deal_detail" extra; deals whose ids arrive in the "ids" extra cannot be
 * picked. Typing runs onKeywordChanged, which asks for suggestions, while Enter, a suggestion tap
 * or a submitted keyword run search, which asks for a deal page and, on page 1, for filter tags.
 * Responses come back through onRequestSuccess or onRequestError and are matched by tag. One
 * recycler holds a suggestion adapter and a deal adapter, and showSuggestions and showResults
 * switch between them. Shared fields such as pageIndex, currentKeyword, the selected id lists and
 * textWatcherEnabled carry state from one callback to the next.
 */
package com.draleren.expressnews.pribenex.compose.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import core.SearchCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.ActivityChoiceDealListBinding;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.compose.post.selectdeal.SelectDealDefaultFragment;
import com.draleren.expressnews.search.adapter.DealSubAdapter;
import com.draleren.expressnews.search.adapter.SearchOnWordsSubAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import de.com.belvonor.android.R;

import app.analytics.AnalyticsLogger;
import app.feed.SuggestItem;
import app.util.KeyboardUtil;
import app.util.ScreenUtil;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import searchapi.DealSearchResponse;
import searchapi.FilterData;
import searchapi.FilterResponse;
import searchapi.FilterTag;
import searchapi.SearchApi;
import searchapi.SuggestionResponse;

import router.SourceRouter;

public class ChoiceDealListActivity extends SlideBackAppCompatActivity implements SearchCallback {

    /**
     * Generated view binding for the whole screen; bindViews takes every widget field from it.
     */
    private ActivityChoiceDealListBinding binding;
    private DrawerLayout drawerLayout;

    private EditText searchEditText;
    private RadioButton sortGeneralRadio;
    private RadioButton sortLatestRadio;
    private TextView filterEntrance;
    private Switch hideExpiredSwitch;
    private RelativeLayout searchResultLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView dealRecyclerView;

    private ProgressBar loadingProgress;
    private ImageButton categoryExpander;
    private RecyclerView categoryRecyclerView;
    private ImageButton sellerExpander;
    private RecyclerView sellerRecyclerView;

    private TextView resetFilterButton;
    private TextView confirmFilterButton;

    private FilterTagAdapter categoryAdapter;
    private FilterTagAdapter sellerAdapter;
    private SearchOnWordsSubAdapter suggestionAdapter;
    private DealSubAdapter dealAdapter;

    /**
     * Always this activity; it is passed wherever a context or host is needed.
     */
    private Activity host;

    private SearchApi dealRequester;

    /**
     * The three request tags are compared with the tag each response carries. refreshRequestTags
     * appends the current time to them, so a response tagged with an older value no longer matches
     * and is dropped.
     */
    private String filterRequestTag = "request_search_filter";
    private String dealRequestTag = "search_deal_list";
    private String suggestionRequestTag = "search_suggestion";

    /**
     * Keyword of the last search, or the empty keyword from onKeywordChanged; showResults uses it
     * to decide whether the default panel shows, and analytics logs it as the original keyword.
     */
    private String currentKeyword;

    /**
     * Backing list of the suggestion adapter, refilled in place on each suggestion response.
     */
    private ArrayList<String> suggestionKeywords = new ArrayList<>();
    /**
     * Backing list of the deal adapter; updateDeals, onKeywordChanged and setFilterPanelVisible
     * clear or fill it in place.
     */
    private ArrayList<Deal> deals = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Each non-empty page raises it by one in updateDeals,
     * and every new search, filter change or pull-to-refresh sets it back to 1.
     */
    private int pageIndex = 1;
    private SelectDealDefaultFragment filterFragment;

    /**
     * At most one category id is kept here (see onCategoryItemClicked), and at most five seller
     * ids in the list below; both go with every deal and filter request.
     */
    private final ArrayList<String> selectedCategoryIds = new ArrayList<>();
    private final ArrayList<String> selectedSellerIds = new ArrayList<>();

    /**
     * The all lists hold the tags from the last filter response. The visible lists hold the same
     * tags in display order, with selected tags moved to the front by applySelectedFilters.
     */
    private final ArrayList<FilterTag> allCategories = new ArrayList<>();
    private final ArrayList<FilterTag> visibleCategories = new ArrayList<>();
    private final ArrayList<FilterTag> allSellers = new ArrayList<>();
    private final ArrayList<FilterTag> visibleSellers = new ArrayList<>();

    private GridLayoutManager categoryLayoutManager;
    private FlexboxLayoutManager sellerLayoutManager;
    /**
     * Either "relevance" or "time", set by the two sort radios and sent with each deal request.
     */
    private String sortType = "relevance";
    /**
     * While false, text changes in the search box do not ask for suggestions. It is turned off
     * before text is set from code or a search is submitted, and turned on again by a deal
     * response, a deal error with text, a box tap, the clear button or an opened keyboard.
     */
    private boolean textWatcherEnabled = true;
    /**
     * Seconds since the epoch, taken only when page 1 is requested and sent unchanged with later
     * pages of the same search.
     */
    private int requestTimestamp;

    //排除已添加的 deal
    private ArrayList<String> excludedDealIds = new ArrayList<>();
    /**
     * Starts true so that the one checked change made by setChecked(true) at the end of
     * setupListeners is swallowed and does not refresh the list at startup.
     */
    private boolean suppressSwitchEvent = true;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Shared click handler for the views registered with this in bindViews. The expander's
        // selected state means expanded. Collapsing cuts the list to the first 15 categories or 10
        // sellers; with fewer tags than that, the current tags are left as they are.
        switch (v.getId()) {
            case R.id.category_filter_expander -> {
                if (categoryExpander.isSelected()) {
                    categoryExpander.setSelected(false);

                    if (visibleCategories.size() >= 15) {
                        categoryAdapter.setTags(visibleCategories.subList(0, 15));
                    }
                } else {
                    categoryExpander.setSelected(true);
                    categoryAdapter.setTags(visibleCategories);
                }
            }
            case R.id.seller_filter_expander -> {
                if (sellerExpander.isSelected()) {
                    sellerExpander.setSelected(false);

                    if (visibleSellers.size() > 10) {
                        sellerAdapter.setTags(visibleSellers.subList(0, 10));
                    }
                } else {
                    sellerExpander.setSelected(true);
                    sellerAdapter.setTags(visibleSellers);
                }
            }
            // The sort radios only log here; the actual sort change runs in their checked-change
            // listeners.
            case R.id.radio_sort_type_latest -> AnalyticsTracker.EventSender.send("UIAction", "SearchDealsView-LatestButtonClicked");
            case R.id.radio_sort_type_general -> AnalyticsTracker.EventSender.send("UIAction", "SearchDealsView-TotalButtonClicked");
            // Clears both selections, repaints both tag lists and searches page 1 again with the
            // current text.
            case R.id.btn_reset_filter -> {
                selectedCategoryIds.clear();
                selectedSellerIds.clear();
                categoryAdapter.setSelectedIds(selectedCategoryIds);
                categoryAdapter.notifyDataSetChanged();

                sellerAdapter.setSelectedIds(selectedSellerIds);
                sellerAdapter.notifyDataSetChanged();

                pageIndex = 1;
                search(searchEditText.getText().toString(), false);
            }
            case R.id.filter_entrance -> {
                AnalyticsTracker.EventSender.send("UIAction", "SearchDealsView-FilterButtonClicked");
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
            // Closing the drawer runs onDrawerClosed, which reorders the tags by
            // applySelectedFilters; the search for the chosen filters has already run on each tag
            // tap.
            case R.id.btn_confirm_filter -> drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChoiceDealListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        host = this;
        // In immersive mode the content reaches under the status bar, so the filter panel and the
        // search bar are pushed down by the status bar height plus a small extra margin.
        if (ScreenUtil.isImmersiveSupported(this)) {
            View filterLayout = findViewById(R.id.filter_layout);
            if (filterLayout != null && filterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams lp){
                lp.topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dip22);
            }

            setImmersive(true);
            View searchTop = binding.searchBar.topBar;
            if (searchTop.getLayoutParams() instanceof ViewGroup.MarginLayoutParams lp) {
                lp.topMargin = getStatusBarHeight() + ScreenUtil.dpToPx(host, 9.0f);
            }
        }

        dealRequester = new SearchApi(host);

        // The exclusion list must be read before bindViews, because bindViews passes it to the
        // default panel fragment.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ids")) {
                excludedDealIds = intent.getStringArrayListExtra("ids");
            }
        }

        // bindViews sets up the listeners and adapters; initLoadingBar then shows the loading
        // state until a first response or an empty search hides it.
        bindViews();
        initLoadingBar();
    }

    @Override
    protected void initLoadingBar() {
        // loadingBar is inherited; here its empty state gets the no-deals text, no button and no
        // image, shifted down from the top by a fixed padding.
        loadingBar = binding.listContainer.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_deal_list));
        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(R.dimen.pad30));
        loadingBar.showLoading();
    }

    //绑定view，设置列表
    @Override
    protected void bindViews() {
        // Widgets whose clicks go to onClick are registered with this; the others get their own
        // method references.
        drawerLayout = binding.drawerLayout;
        binding.searchBar.backButton.setOnClickListener(this::onBackButtonClicked);
        binding.searchBar.clearButton.setOnClickListener(this::clearSearchText);
        searchEditText = binding.searchBar.searchInput;

        sortGeneralRadio = binding.searchHeader.radioSortTypeGeneral;
        sortGeneralRadio.setOnClickListener(this);
        sortLatestRadio = binding.searchHeader.radioSortTypeLatest;
        sortLatestRadio.setOnClickListener(this);
        filterEntrance = binding.searchHeader.filterEntrance;
        filterEntrance.setOnClickListener(this);
        hideExpiredSwitch = binding.searchHeader.expiredSwitch;
        binding.searchHeader.expiredToggle.setOnClickListener(this::onHideExpiredToggleClicked);
        searchResultLayout = binding.searchHeader.resultLayout;

        refreshLayout = binding.listContainer.refreshLayout.smartRefreshLayout;
        dealRecyclerView = binding.listContainer.refreshLayout.recyclerView;

        loadingProgress = binding.searchFilter.filterProgress;
        categoryExpander = binding.searchFilter.categoryFilterExpander;
        categoryExpander.setOnClickListener(this);
        categoryRecyclerView = binding.searchFilter.categoryRecycler;
        sellerExpander = binding.searchFilter.sellerFilterExpander;
        sellerExpander.setOnClickListener(this);
        sellerRecyclerView = binding.searchFilter.sellerRecycler;
        resetFilterButton = binding.searchFilter.btnResetFilter;
        resetFilterButton.setOnClickListener(this);
        confirmFilterButton = binding.searchFilter.btnConfirmFilter;
        confirmFilterButton.setOnClickListener(this);

        setupListeners();
        setupDealRecyclerView();
        setupFilterRecyclers();

        //focus
        searchEditText.setHint("搜索折扣");
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();

        // The default fragment is what setFilterPanelVisible shows and hides; it receives the
        // excluded ids and collects keyword history through notifyKeywordChanged.
        filterFragment = (SelectDealDefaultFragment) getSupportFragmentManager().findFragmentById(R.id.default_fragment);
        if (filterFragment != null) {
            filterFragment.setDealIds(excludedDealIds);
        }
    }

    @Override
    public void onBackPressed() {
        // An open filter drawer is closed first, so back never leaves the screen while the drawer
        // is showing.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        super.onBackPressed();
    }

    private void setupDealRecyclerView() {
        // Any vertical scroll of the result list hides the soft keyboard.
        dealRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Both sub-adapters share one recycler; their order in the list sets their vertical order,
        // so suggestions sit above deals, and only one of the two is shown at a time.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(host);
        dealRecyclerView.setLayoutManager(virtualLayoutManager);

        DelegateAdapter delegateAdapter = new DmDelegateAdapter(virtualLayoutManager, true, getClass().getSimpleName());
        dealRecyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        addSuggestionAdapter(adapters);
        addDealAdapter(adapters);

        delegateAdapter.setAdapters(adapters);
    }

    private void addDealAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        // The deal list starts empty with no header; a tap goes to onDealSelected.
        LinearLayoutHelper dealAdapterConfig = new LinearLayoutHelper();
        dealAdapter = new DealSubAdapter(host, dealAdapterConfig);
        dealAdapter.setHeaderInfo(null);
        dealAdapter.setOnItemClickListener(this::onDealSelected);
        dealAdapter.setDeals(deals, null);
        adapters.add(dealAdapter);
    }

    private void setupFilterRecyclers() {
        // Categories sit in a three-column grid, which is why updateFilterData counts them in rows
        // of three, while sellers wrap freely in a flexbox. Both lists leave a gap of 8 dp, scaled
        // by the screen density, to the right of and below each tag.
        categoryLayoutManager = new GridLayoutManager(host, 3);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = (int) (8 * App.density);
                outRect.bottom = (int) (8 * App.density);
            }
        });
        categoryAdapter = new FilterTagAdapter(host, new SingleLayoutHelper(), categoryLayoutManager);
        categoryAdapter.setOnItemClickListener(this::onCategoryItemClicked);
        categoryRecyclerView.setAdapter(categoryAdapter);

        sellerLayoutManager = new FlexboxLayoutManager(host);
        sellerRecyclerView.setLayoutManager(sellerLayoutManager);
        sellerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = (int) (8 * App.density);
                outRect.bottom = (int) (8 * App.density);
            }
        });
        sellerAdapter = new FilterTagAdapter(host, new SingleLayoutHelper(), sellerLayoutManager);
        sellerAdapter.setOnItemClickListener(this::onSellerItemClicked);
        sellerRecyclerView.setAdapter(sellerAdapter);
    }

    private void addSuggestionAdapter(LinkedList<DelegateAdapter.Adapter> adapters) {
        // Suggestions are shown as a plain list bound to suggestionKeywords; a tap goes to
        // onSuggestionClicked.
        LinearLayoutHelper suggestionAdapterConfig = new LinearLayoutHelper();
        suggestionAdapter = new SearchOnWordsSubAdapter(host, suggestionAdapterConfig);
        suggestionAdapter.setData(suggestionKeywords);
        suggestionAdapter.setOnItemClickListener(this::onSuggestionClicked);
        adapters.add(suggestionAdapter);
    }

    protected void setupListeners() {
        // Load more stays off until showResults turns it on, so there is nothing to page through
        // while suggestions are shown.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                search(searchEditText.getText().toString(), true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                pageIndex = 1;
                search(searchEditText.getText().toString(), false);
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The drawer is locked closed while shut, so edge swipes cannot open it and only
                // the filter entrance can. Once open it is unlocked so it can be swiped shut, and
                // slide-back is turned off so that swipe does not close the activity.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                if (host instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) host).setSlideBackEnabled(false);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (host instanceof SlideBackAppCompatActivity) {
                    ((SlideBackAppCompatActivity) host).setSlideBackEnabled(true);
                }

                // Closing, whether by swipe, back or the confirm button, moves the selected tags
                // to the front of both lists.
                applySelectedFilters();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Each of these three changes ends in refreshDealList, which fetches page 1 again through
        // the refresh listener.
        hideExpiredSwitch.setOnCheckedChangeListener(this::onHideExpiredChanged);
        sortGeneralRadio.setOnCheckedChangeListener(this::onRelevanceChecked);
        sortLatestRadio.setOnCheckedChangeListener(this::onTimeChecked);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only user typing should ask for suggestions; text set from code runs with the
                // flag turned off.
                if (textWatcherEnabled) {
                    onKeywordChanged(s.toString());
                }
            }
        });
        searchEditText.setOnClickListener(this::onSearchBoxClicked);
        searchEditText.setOnKeyListener(this::onSearchKey);
        // This first check change is swallowed by suppressSwitchEvent, so expired deals are hidden
        // by default without a request.
        hideExpiredSwitch.setChecked(true);
    }

    //接口回调
    @Override
    public void onKeyboardStateChanged(int height) {
        // A positive height means the keyboard is open, so typing may ask for suggestions again;
        // zero hides the keyboard and the cursor. clearSearchText passes 1 to force it open.
        if (height > 0) {
            KeyboardUtil.showKeyboard(this);
            textWatcherEnabled = true;
        } else {
            searchEditText.setCursorVisible(false);
            KeyboardUtil.hideKeyboard(this);
        }
    }

    @Override
    public void onKeywordSubmitted(String text, boolean route) {
        // An empty submitted text brings back the default panel; applyKeyword then sets the text
        // and searches exactly as a suggestion tap does.
        setFilterPanelVisible(TextUtils.isEmpty(text));
        applyKeyword(text);
    }

    @Override
    public void onRequestSuccess(Object response, Object tag) {
        dismissProgressDialog();

        // Each branch needs both a matching current tag and the expected response type, so replies
        // to superseded requests change nothing.
        if (dealRequestTag.equals(tag) && response instanceof DealSearchResponse) {
            DealSearchResponse dealListResponse = (DealSearchResponse) response;
            searchResultLayout.setVisibility(View.VISIBLE);
            // A missing data block or deal list is passed on as null, which updateDeals treats as
            // an empty page.
            updateDeals(dealListResponse.getResponseData() != null && dealListResponse.getResponseData().getDeals() != null ? dealListResponse.getResponseData().getDeals() : null);
            showResults();
            textWatcherEnabled = true;
        } else if (suggestionRequestTag.equals(tag) && response instanceof SuggestionResponse) {
            SuggestionResponse suggestionResponse = (SuggestionResponse) response;
            // The old suggestions are replaced only when the response carries a keyword list;
            // otherwise the previous ones stay on screen.
            if (suggestionResponse.getResponseData() != null && suggestionResponse.getResponseData().getKeywords() != null) {
                suggestionKeywords.clear();
                for (SuggestItem keyword : suggestionResponse.getResponseData().getKeywords()) {
                    suggestionKeywords.add(keyword.getKeyword());
                }
            }
            if (loadingBar != null) {
                loadingBar.hideLoading();
            }
            showSuggestions();
            updateSuggestions();
        } else if (filterRequestTag.equals(tag) && response instanceof FilterResponse) {
            loadingProgress.setVisibility(View.GONE);
            FilterData filters = ((FilterResponse) response).getResponseData();
            if (filters != null) {
                // category1 and stores feed the category grid and the seller list, and the total
                // count goes on the confirm button.
                updateFilterData(filters.category1, filters.stores, filters.getTotalNum());
            }
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        dismissProgressDialog();
        if (loadingBar != null) {
            loadingBar.hideLoading();
        }
        // Both indicators are stopped whatever the failed request was, so a pull or a load-more
        // never hangs.
        refreshLayout.finishRefresh(100);
        refreshLayout.finishLoadMore(100);
        if (filterRequestTag.equals(tag)) {
            loadingProgress.setVisibility(View.GONE);
        }

        // Only a failed deal request with text in the box shows the empty view, sized by the deals
        // already in the list.
        if (dealRequestTag.equals(tag) && !TextUtils.isEmpty(searchEditText.getText())) { //搜索内容不为空时设置
            loadingBar.setEmptyTextViewText(R.string.no_data_tip_deal_list);
            updateEmptyView(deals.size(), false);
            textWatcherEnabled = true;
        }
    }

    //监听事件
    private void onBackButtonClicked(View v) {
        finish();
    }

    private void clearSearchText(View v) {
        textWatcherEnabled = true;
        searchEditText.setText("");
        searchEditText.setCursorVisible(true);
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        onKeyboardStateChanged(1);
    }

    private void onHideExpiredToggleClicked(View clickedView) {
        // The whole row flips the switch, and the switch's own listener then refreshes; the event
        // name is chosen from the state after the flip.
        hideExpiredSwitch.setChecked(!hideExpiredSwitch.isChecked());
        String event = !hideExpiredSwitch.isChecked() ? "SearchDealsView-HideExpiredSwitchToggled" :
                "SearchDealsView-ShowExpiredSwitchToggled";
        AnalyticsTracker.EventSender.send("UIAction", event);
    }

    private boolean onSearchKey(View view, int keyCode, KeyEvent keyEvent) {
        // Both key down and key up are consumed, but the search runs only on ACTION_UP, so one
        // press searches once.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                String keyword = searchEditText.getText().toString();
                // Suggestions stay off until the deal response arrives, and any category or seller
                // filters are dropped, so each typed search starts unfiltered.
                textWatcherEnabled = false;
                pageIndex = 1;
                selectedCategoryIds.clear();
                selectedSellerIds.clear();
                setFilterPanelVisible(TextUtils.isEmpty(keyword));
                suggestionAdapter.setVisible(false, true);
                if (loadingBar != null) {
                    loadingBar.showLoading();
                }
                search(keyword, false);
                // With an empty keyword the keyboard and cursor stay, because search then only
                // shows the default panel.
                if (!TextUtils.isEmpty(keyword)) {
                    KeyboardUtil.hideKeyboard(this);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    searchEditText.setCursorVisible(false);
                }
            }
            return true;
        }
        return false;
    }

    private void onHideExpiredChanged(CompoundButton buttonView, boolean isChecked) {
        // Swallows only the first change; every later flip scrolls to the top and refreshes page 1
        // with the new switch state.
        if (suppressSwitchEvent) {
            suppressSwitchEvent = false;
            return;
        }
        if (dealRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = dealRecyclerView.getLayoutManager();
            if (layoutManager instanceof VirtualLayoutManager) {
                VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) layoutManager;
                virtualLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
        refreshDealList();
    }

    /**
     * Only the newly checked radio acts. Unchecking the other radio calls its listener with false,
     * which does nothing, so one change makes one refresh.
     */
    private void onRelevanceChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            sortType = "relevance";
            sortLatestRadio.setChecked(false);
            refreshDealList();
        }
    }

    private void onTimeChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            sortType = "time";
            sortGeneralRadio.setChecked(false);
            refreshDealList();
        }
    }

    private void onSearchBoxClicked(View view) {
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        searchEditText.setCursorVisible(true);
        // After a submitted search the watcher is off, so tapping the box turns it back on and, if
        // text is present, asks for suggestions for that text again.
        boolean wasDisabled = !textWatcherEnabled;
        textWatcherEnabled = true;
        if (wasDisabled && !TextUtils.isEmpty(searchEditText.getText())) {
            onKeywordChanged(searchEditText.getText().toString());
        }
    }

    //选中tag标签
    private void onCategoryItemClicked(int position, Object item) {
        // Single choice: tapping the selected category clears the choice, tapping another one
        // replaces it. Seller choices are dropped each time and page 1 is searched again.
        String categoryId = ((FilterTag) item).id;
        if (selectedCategoryIds.contains(categoryId)) {
            selectedCategoryIds.remove(categoryId);
            if (selectedCategoryIds.size() > 0) {//只能选一个tag
                selectedCategoryIds.clear();
            }
        } else {
            selectedCategoryIds.clear();
            selectedCategoryIds.add(categoryId);
        }
        selectedSellerIds.clear();
        categoryAdapter.setSelectedIds(selectedCategoryIds);
        categoryAdapter.notifyDataSetChanged();
        pageIndex = 1;
        search(searchEditText.getText().toString(), false);
    }

    //选中商家标签
    private void onSellerItemClicked(int position, Object item) {
        // Sellers toggle on and off, up to five. A sixth tap only shows a toast and makes no
        // request.
        String sellerId = ((FilterTag) item).id;
        if (selectedSellerIds.contains(sellerId)) {
            selectedSellerIds.remove(sellerId);
        } else {
            if (selectedSellerIds.size() >= 5) {
                ToastUtil.show("最多可选5个商家");
                return;
            }
            selectedSellerIds.add(sellerId);
        }
        sellerAdapter.setSelectedIds(selectedSellerIds);
        sellerAdapter.notifyDataSetChanged();
        pageIndex = 1;
        search(searchEditText.getText().toString(), false);
    }

    private void onSuggestionClicked(int position, Object item) {
        if (item instanceof String) {
            // The page event logs the chosen keyword, its 1-based position in the list and the
            // keyword it replaces; the keyword is then saved and sent to history before the
            // suggestions are hidden and the search starts.
            String origin = currentKeyword;
            currentKeyword = (String) item;
            AnalyticsLogger logger = new AnalyticsLogger(host);
            HashMap<String, Object> pageViewParams = new HashMap<>();
            pageViewParams.put("keyword", currentKeyword);
            pageViewParams.put("position", position + 1);
            pageViewParams.put("original",origin);
            logger.logPageEvent("de.search_analysis", "search_event",
                    "search_list", AnalyticsLogger.ASSOCIATE, "search_list",
                    null, pageViewParams, this, "SEARCH.EVENT.LOG");
            SourceRouter.recordKeyword(host, currentKeyword);
            notifyKeywordChanged(currentKeyword);
            suggestionKeywords.clear();
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
            applyKeyword(currentKeyword); //改搜索框内文字
        }
    }

    private void onDealSelected(int position, Object item) {
        if (item instanceof Deal) {
            Deal deal = (Deal) item;
            // A deal that is already in the exclusion list only shows a toast; any other deal is
            // handed back to the caller, and this screen closes.
            if (excludedDealIds.contains(deal.dealId)) {
                ToastUtil.show("已添加过该折扣");
            } else {
                Intent intent = new Intent();
                intent.putExtra("deal_detail", deal);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    //更新画面
    protected void hideKeyboard() {
        KeyboardUtil.hideKeyboard(host);
    }

    /**
     * Suggestion mode: pull and load-more are off, the result header and deal list are hidden, and
     * the default panel shows only when the box is empty.
     */
    private void showSuggestions() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        searchResultLayout.setVisibility(View.GONE);
        if (dealAdapter != null) {
            dealAdapter.hide();
            dealAdapter.notifyDataSetChanged();
        }
        setFilterPanelVisible(TextUtils.isEmpty(searchEditText.getText()));
        if (suggestionAdapter != null) {
            suggestionAdapter.setVisible(true, true);
        }
    }

    /**
     * Result mode reverses showSuggestions. The default panel follows currentKeyword here instead
     * of the box text, because the text can differ while a response is pending.
     */
    private void showResults() {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        }
        if (searchResultLayout != null) {
            searchResultLayout.setVisibility(View.VISIBLE);
        }
        if (dealAdapter != null) {
            dealAdapter.show();
            dealAdapter.notifyDataSetChanged();
        }
        setFilterPanelVisible(TextUtils.isEmpty(currentKeyword));
        if (suggestionAdapter != null) {
            suggestionAdapter.hide();
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls to the top and starts the refresh animation, whose onRefresh searches page 1. A
     * refresh already running is ended first so the new one can start.
     */
    private void refreshDealList() {
        if (dealRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = dealRecyclerView.getLayoutManager();
            if (layoutManager instanceof VirtualLayoutManager) {
                VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) layoutManager;
                virtualLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        }
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100);
        }
        refreshLayout.autoRefresh();
    }

    //搜索更新
    private void search(String keyword, boolean loadMore) {
        // An empty keyword sends no request; it only stops the indicators and shows the default
        // panel.
        currentKeyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            updateResetButtonState();
            // New tags on every request mean that answers to any earlier deal, suggestion or
            // filter request, including a pending page, are ignored.
            refreshRequestTags();
            // Only the first page of a search saves the keyword, fixes requestTimestamp and
            // reloads the filter tags; load-more pages reuse them. Pages hold 20 deals.
            if (pageIndex == 1) {
                hideKeyboard();
                notifyKeywordChanged(keyword);
                requestTimestamp = (int)(System.currentTimeMillis()/1000);
                requestFilters(keyword);
            }
            dealRequester.searchDeals("deal", keyword, pageIndex, 20, sortType,
                    hideExpiredSwitch.isChecked(), selectedCategoryIds, selectedSellerIds,requestTimestamp, this, dealRequestTag);
        } else {
            refreshLayout.finishRefresh(100);
            refreshLayout.finishLoadMore(100);
            if (loadingBar != null) {
                loadingBar.hideLoading();
            }
            setFilterPanelVisible(true);
        }
    }

    public void requestFilters(String keyword) {
        // The filter spinner stays visible until the filter response or its error arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        dealRequester.requestFilters("deal", keyword, hideExpiredSwitch.isChecked(),
                selectedCategoryIds, selectedSellerIds,this, filterRequestTag);
    }

    public void onKeywordChanged(String keyword) {
        // Typing resets paging and empties the deal list, so a later search starts from page 1.
        // Non-empty text asks for suggestions, and empty text shows the default panel.
        pageIndex = 1;
        deals.clear();
        if (!TextUtils.isEmpty(keyword)) {
            refreshRequestTags();
            dealRequester.requestSuggestions(keyword, this, suggestionRequestTag);
        } else {
            currentKeyword = keyword;
            setFilterPanelVisible(true);
        }
    }

    private void notifyKeywordChanged(String keyword) {
        // Empty keywords are never saved; others go to the stored search keywords and to the
        // default panel's history.
        if (!TextUtils.isEmpty(keyword)) {
            AppStartupHelper.saveSearchKeyword(keyword, host, 0);
            if (filterFragment != null) {
                filterFragment.addToHistory(keyword);
            }
        }
    }

    private void setFilterPanelVisible(boolean visible) {
        if (filterFragment == null) {
            return;
        }
        // The transaction is committed allowing state loss, so showing or hiding does not throw if
        // it runs after the activity state was saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (visible) {
            transaction.show(filterFragment);
        } else {
            transaction.hide(filterFragment);
        }
        filterFragment.setUserVisibleHint(visible);
        transaction.commitAllowingStateLoss();

        // When the panel comes back, the deal list is emptied so old results do not stay behind
        // it.
        if (visible) {
            deals.clear();
            dealAdapter.setDeals(deals, null);
            dealAdapter.notifyDataSetChanged();
        }
    }

    private void updateFilterData(ArrayList<FilterTag> categories, ArrayList<FilterTag> stores, int totalNum) {
        // A null or empty list from the server leaves the tags already shown untouched.
        if (categories != null && categories.size() > 0) {
            visibleCategories.clear();
            allCategories.clear();
            visibleCategories.addAll(categories);
            allCategories.addAll(categories);
            categoryAdapter.setSelectedIds(selectedCategoryIds);
            // For n categories this hides the expander when n is at most 15, five full rows of
            // three. For example, n = 15 gives 15/3 = 5 and 15%3 = 0, so all show; n = 16 gives 5
            // with remainder 1, so the expander appears and only the first 15 show; n = 14 gives
            // 4, so all show.
            if (visibleCategories.size()/3 <=5 && (visibleCategories.size()/3 !=5 || visibleCategories.size()%3 <=0)) {
                categoryExpander.setVisibility(View.GONE);
                categoryAdapter.setTags(visibleCategories);
            } else {
                categoryExpander.setVisibility(View.VISIBLE);
                if (categoryExpander.isSelected()) {
                    categoryAdapter.setTags(visibleCategories);
                } else {
                    categoryAdapter.setTags(visibleCategories.subList(0, 15));
                }
            }
        }
        if (stores != null && stores.size() > 0) {
            visibleSellers.clear();
            visibleSellers.addAll(stores);
            allSellers.clear();
            allSellers.addAll(stores);
            sellerAdapter.setSelectedIds(selectedSellerIds);
            // Sellers use a plain cut-off: more than 10 shows the expander and, while collapsed,
            // the first 10.
            if (visibleSellers.size() > 10) {
                sellerExpander.setVisibility(View.VISIBLE);
                if (sellerExpander.isSelected()) {
                    sellerAdapter.setTags(visibleSellers);
                } else {
                    sellerAdapter.setTags(visibleSellers.subList(0, 10));
                }
            } else {
                sellerExpander.setVisibility(View.GONE);
                sellerAdapter.setTags(visibleSellers);
            }
        }
        // The confirm button shows the total count in brackets; a total of 42 gives the confirm
        // text followed by "(42)".
        String filterText = getString(R.string.confirm) + "(" + totalNum + ")";
        confirmFilterButton.setText(filterText);
    }

    private void applySelectedFilters() {
        // Moves the selected tags to the front, keeping their order, followed by the rest, and
        // writes that order back to both lists. For example, categories [A, B, C] with B selected
        // become [B, A, C].
        visibleCategories.clear();
        visibleSellers.clear();
        Iterator<FilterTag> keywordIterator = allCategories.iterator();
        while (keywordIterator.hasNext()) {
            FilterTag keyword = keywordIterator.next();
            if (selectedCategoryIds.contains(keyword.id)) {
                visibleCategories.add(keyword);
                keywordIterator.remove();
            }
        }
        visibleCategories.addAll(allCategories);
        allCategories.clear();
        allCategories.addAll(visibleCategories);
        Iterator<FilterTag> sellerIterator = allSellers.iterator();
        while (sellerIterator.hasNext()) {
            FilterTag seller = sellerIterator.next();
            if (selectedSellerIds.contains(seller.id)) {
                visibleSellers.add(seller);
                sellerIterator.remove();
            }
        }
        visibleSellers.addAll(allSellers);
        allSellers.clear();
        allSellers.addAll(visibleSellers);
        categoryAdapter.setSelectedIds(selectedCategoryIds);
        // The expanded or collapsed window is applied again to the new order; when collapsed with
        // fewer tags than the limit, the adapter keeps its current tags.
        if (categoryExpander.isSelected()) {
            categoryAdapter.setTags(visibleCategories);
        } else {
            if (visibleCategories.size() >= 15) {
                categoryAdapter.setTags(visibleCategories.subList(0, 15));
            }
        }
        sellerAdapter.setSelectedIds(selectedSellerIds);
        if (sellerExpander.isSelected()) {
            sellerAdapter.setTags(visibleSellers);
        } else {
            if (visibleSellers.size() > 10) {
                sellerAdapter.setTags(visibleSellers.subList(0, 10));
            }
        }
    }

    private void updateResetButtonState() {
        if (resetFilterButton != null) {
            // The reset button is enabled and the filter entrance highlighted only while a
            // category or seller is selected.
            if ((selectedCategoryIds == null || selectedCategoryIds.size() <= 0) && (selectedSellerIds == null || selectedSellerIds.size() <= 0)) {
                resetFilterButton.setEnabled(false);
                filterEntrance.setSelected(false);
            } else {
                resetFilterButton.setEnabled(true);
                filterEntrance.setSelected(true);
            }
        }
    }

    private void updateDeals(List<Deal> deals) {
        // Page 1 replaces the list and later pages append. For example, 20 deals on page 1 move
        // pageIndex to 2, another 20 make 40 and page 3, and an empty page then shows the
        // no-more-data footer and leaves pageIndex at 3.
        if (pageIndex == 1) {
            this.deals.clear();
            refreshLayout.finishRefresh(100);
            if (deals == null || deals.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                this.deals.addAll(deals);
                refreshLayout.setNoMoreData(false);
                pageIndex++;
            }
        } else {
            if (deals == null || deals.isEmpty()) {
                refreshLayout.finishLoadMore(100, true, true);
            } else {
                this.deals.addAll(deals);
                refreshLayout.finishLoadMore(100, true, false);
                pageIndex++;
            }
        }
        dealAdapter.setDeals(this.deals, null);
        dealAdapter.notifyDataSetChanged();
        if (loadingBar != null) {
            loadingBar.hideLoading();
            loadingBar.setEmptyTextViewText(R.string.no_data_tip_deal_list);
        }
        // The empty view is updated from the size after merging, so an empty later page does not
        // show it while earlier deals are listed.
        updateEmptyView(this.deals.size(), true);
    }

    private void updateSuggestions() {
        if (suggestionAdapter != null) {
            // Hands the refreshed list to the adapter and makes it visible, after showSuggestions
            // has switched the screen to suggestion mode.
            suggestionAdapter.setData(suggestionKeywords);
            suggestionAdapter.setVisible(true, true);
        }
    }

    private void applyKeyword(String keyword) {
        // The watcher is turned off before setting the text, so the text set here does not ask for
        // suggestions. The cursor moves to the end, paging and filters are reset, and the search
        // starts.
        textWatcherEnabled = false;
        searchEditText.setText(keyword);
        searchEditText.setSelection(searchEditText.getText().length());
        pageIndex = 1;
        selectedCategoryIds.clear();
        selectedSellerIds.clear();
        if (loadingBar != null) {
            loadingBar.showLoading();
        }
        search(keyword, false);
    }

    /**
     * Each tag gets the current time in milliseconds, so every call makes values that differ from
     * the ones before.
     */
    private void refreshRequestTags() {
        dealRequestTag = "search_deal_list" + System.currentTimeMillis();
        suggestionRequestTag = "search_suggestion" + System.currentTimeMillis();
        filterRequestTag = "request_search_filter" + System.currentTimeMillis();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit animation slides this screen out toward the bottom; it is set right after
        // finishing so it applies to this close.
        super.finish();
        //底出
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
