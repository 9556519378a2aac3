/*
 * Shows the user's recently viewed records in a paged list, with a keyword search mode, a type
 * filter and an action that deletes every record. Pull-to-refresh and load-more on either list
 * call loadPage. loadPage snapshots the filter keys and runs loadHistoryPage on an io thread.
 * queryHistory asks RecentViewManager for 20 records of the current page, and onHistoryLoaded
 * fills the adapter on the main thread and advances the page counter. The searching flag is shared
 * state that picks the layout, page counter, adapter and backing list used at each step.
 * setSearching, clearHistory and the filter handlers touch views, so they need onViewCreated to
 * have run first.
 */
package com.draleren.expressnews.user.history;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.FilterPopupWindow;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.UserHistory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import recent.RecentViewManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.util.AppVariant;
import app.util.ScreenUtil;

import app.route.Navigator;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import toast.ToastUtil;

import account.UserSession;

import de.com.belvonor.android.R;

/**
 * Owns two parallel list stacks, one for the normal history and one for search results, and shows
 * only one of them at a time.
 */
public class UserHistoryFragment extends BaseSimpleFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EditText searchEdit;
    private View clearButton;
    private View cancelButton;
    private SmartRefreshLayout searchRefreshLayout;
    private RecyclerView searchRecyclerView;
    private UserHistoryAdapter searchAdapter;
    private TextView sectionName;
    private TextView filterButton;

    /**
     * Next page number to request in normal mode: it starts at 1, onRefresh resets it to 1, and
     * each load result, empty or not, raises it by one.
     */
    private int page = 1;
    /**
     * Same counter for search mode, read by queryHistory whenever searching is true.
     */
    private int searchPage = 1;
    /**
     * Search text passed to the query; setSearching(false) sets it to null, so a normal-mode query
     * runs with no keyword.
     */
    private String keyword;
    /**
     * Decides which refresh layout, page counter, adapter and list every load, result and error
     * uses.
     */
    private boolean searching = false;

    /**
     * Holds every loaded page of normal mode in order; getHistory returns this list itself, so
     * callers see later loads and clears.
     */
    private final ArrayList<UserHistory> history = new ArrayList<>();

    private UserHistoryAdapter adapter;
    private final ArrayList<UserHistory> searchResults = new ArrayList<>();
    /**
     * Holds each pending load and clear subscription so onDestroyView can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 0 is all, 1 deal, 2 sku, 3 the PribeNex option; it only decides which radio is checked when
     * the popup opens.
     */
    private int filterType = 0;
    /**
     * Type keys sent to the query; an empty list means no type restriction.
     */
    private final List<String> filterTypes = new ArrayList<>();
    /**
     * Written on the main thread by loadPage and read on the io thread, so it is volatile and
     * replaced with a new list rather than mutated.
     */
    private volatile List<String> queryFilterKeys = new ArrayList<>();
    private OnHistoryLoadedListener loadedListener;
    private OnHistoryClearedListener clearedListener;

    /**
     * Fired only after a clear that the recount confirmed.
     */
    public interface OnHistoryClearedListener{
        void onCleared();
    }
    /**
     * Fired after the first normal-mode page arrives as a list, including when that page is empty.
     */
    public interface OnHistoryLoadedListener{
        void onLoaded();
    }
    public void setOnClearedListener(OnHistoryClearedListener listener){
        this.clearedListener = listener;
    }
    public void setOnLoadedListener(OnHistoryLoadedListener listener){
        this.loadedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field because onViewCreated finds all child views through rootView
        // rather than through its parameter.
        rootView = inflater.inflate(R.layout.fragment_user_history, container, false);

        return rootView;
    }

    /**
     * clear() disposes every pending subscription but leaves the container usable, so loads
     * started after the view is created again can still be added to it.
     */
    @Override
    public void onDestroyView() {
        // 结束所有异步操作
        disposables.clear();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);

        // One background colour is shared by both refresh layouts, both footers and both lists, so
        // switching modes shows no colour change.
        int recordBg = getResources().getColor(R.color.dm_bg_light);
        refreshLayout.setBackgroundColor(recordBg);
        rootView.findViewById(R.id.smart_footer).setBackgroundColor(recordBg);
        // onRefresh resets the page to 1 and turns off load-more until onHistoryLoaded or
        // onHistoryError turns it back on. This stops a load-more from starting a second query
        // while the first page is still pending.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout event) {
                page = 1;
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableLoadMore(false);
                loadPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout event) {
                // Uses the page value that the previous result already advanced. For example,
                // after page 1 has loaded, page is 2.
                loadPage();
            }
        });

        recyclerView.setBackgroundColor(recordBg);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new HistoryItemDecoration());
        // Keeps the section header in step with the scroll by showing the adapter's section title
        // for the first visible row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                UserHistoryAdapter adapter = (UserHistoryAdapter) recyclerView.getAdapter();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (adapter != null && layoutManager != null) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    sectionName.setText(adapter.getSectionTitle(index));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The adapter outlives the view, so items already loaded reattach to the new RecyclerView
        // after the view is recreated.
        if (this.adapter == null) {
            this.adapter = new UserHistoryAdapter(getContext(), true, true);
        }
        recyclerView.setAdapter(this.adapter);

        searchEdit = rootView.findViewById(R.id.edit_search_key_word);
        clearButton = rootView.findViewById(R.id.btn_keyword_clear);

        // Emptying the text makes afterTextChanged hide this clear button again.
        clearButton.setOnClickListener(v -> searchEdit.setText(""));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty text shows both the clear and cancel buttons. Empty text hides only the
            // clear button, so cancel stays until focus is lost outside search mode or cancel is
            // pressed.
            @Override
            public void afterTextChanged(Editable text) {

                if (text != null && !TextUtils.isEmpty(text.toString())) {

                    clearButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                } else {

                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // Gaining focus sends the search-click analytics event. The cancel button is hidden only
        // when focus is lost while not in search mode, so it remains while search results are on
        // screen.
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (searchEdit == v) {

                if (hasFocus) {
                    // The page tag embeds the user id only when a session is logged in, and an
                    // empty id otherwise.
                    String pgn = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:userrecentview";
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.product = "dm";
                    event.category = "user";
                    AnalyticsTracker.EventSender.trackEvent("dm-user-click", "click-dm-user-recentview-search", pgn, event);
                }

                if (!hasFocus && !searching) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Enter and the search key act only on ACTION_UP, but both key-down and key-up are
        // consumed by returning true, so the field does not also handle the key itself.
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    String text = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        // 显示提示语
                        ToastUtil.show(getString(R.string.dm_tips_search_keywords_is_empty));
                    } else {
                        // setSearching(true) runs before startSearch so that the filter reset and
                        // the layout swap happen before the first search load starts.
                        if (!searching) {
                            setSearching(true);
                        }

                        // 开启搜索
                        startSearch(text);

                        // The keyboard is hidden here and again in onHistoryLoaded once the first
                        // search page arrives.
                        hideKeyboard(searchEdit.getContext(), searchEdit.getWindowToken());
                    }

                }
                return true;
            }
            return false;
        });
        // A click on an already focused field fires no focus change, so it sends the same
        // analytics event here.
        searchEdit.setOnClickListener(v -> {

            String pgn = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:userrecentview";

            AnalyticsEvent event = new AnalyticsEvent();
            event.product = "dm";
            event.category = "user";
            AnalyticsTracker.EventSender.trackEvent("dm-user-click", "click-dm-user-recentview-search", pgn, event);

        });

        cancelButton = rootView.findViewById(R.id.btn_search_cancel);
        // setSearching(false) resets the keyword, filter and search list first. autoRefresh then
        // calls onRefresh, which reloads normal page 1 with no keyword.
        cancelButton.setOnClickListener(v -> {
            searchEdit.clearFocus();
            setSearching(false);
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        });

        searchRefreshLayout = rootView.findViewById(R.id.search_refresh_layout);
        searchRecyclerView = rootView.findViewById(R.id.search_recycler_view);

        searchRefreshLayout.setBackgroundColor(recordBg);
        rootView.findViewById(R.id.search_smart_footer).setBackgroundColor(recordBg);
        // Mirrors the main listener but resets searchPage. Both listeners call the same loadPage,
        // which chooses its counter through the searching flag.
        searchRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout event) {
                searchPage = 1;
                searchRefreshLayout.setNoMoreData(false);
                searchRefreshLayout.setEnableLoadMore(false);
                loadPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout event) {
                loadPage();
            }
        });

        searchRecyclerView.setBackgroundColor(recordBg);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchRecyclerView.addItemDecoration(new HistoryItemDecoration());
        searchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                UserHistoryAdapter adapter = (UserHistoryAdapter) recyclerView.getAdapter();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (adapter != null && layoutManager != null) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    sectionName.setText(adapter.getSectionTitle(index));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Like the main adapter, this one is created once and reused when the view is recreated.
        if (this.searchAdapter == null) {
            this.searchAdapter = new UserHistoryAdapter(getContext(), true, true);
        }
        searchRecyclerView.setAdapter(this.searchAdapter);

        // The first load starts only in normal mode. If the view is recreated while searching, the
        // search list keeps the items already in its adapter.
        if (!this.searching) {
            refreshLayout.autoRefresh();
        }

        sectionName = rootView.findViewById(R.id.section_name);
        filterButton = rootView.findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this::showFilterPopup);

        onViewsReady();
    }

    /**
     * Builds a new popup on every open and checks the radio that matches filterType. Each radio
     * handler dismisses the popup, and the dismiss listener restores the dimmed background and
     * unselects the filter button.
     */
    private void showFilterPopup(View v) {
        View contentView = View.inflate(getContext(), R.layout.layout_user_history_filter, null);
        FilterPopupWindow popup = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RadioButton radioAll = contentView.findViewById(R.id.radio_all);
        RadioButton radioDeal = contentView.findViewById(R.id.radio_deal);
        RadioButton radioSku = contentView.findViewById(R.id.radio_sku);
        RadioButton radioPribeNex = contentView.findViewById(R.id.radio_moon_show);

        // The fourth option's label depends on the app edition, but its filter keys are the same
        // in both editions.
        if (getContext() != null && AppVariant.isGuideEdition(getContext())) {
            radioPribeNex.setText("攻略");
        } else {
            radioPribeNex.setText("晒晒圈");
        }

        // Worked mapping: filterType 2 checks the sku radio and gives it the check icon, and any
        // value outside 1 to 3 falls back to the all radio.
        if (filterType == 1) {
            radioDeal.setChecked(true);
            radioDeal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else if (filterType == 2) {
            radioSku.setChecked(true);
            radioSku.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else if (filterType == 3) {
            radioPribeNex.setChecked(true);
            radioPribeNex.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else {
            radioAll.setChecked(true);
            radioAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        }

        // The listeners are attached after the initial setChecked, so opening the popup does not
        // start a reload.
        radioAll.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterAllChecked(popup, radioAll, buttonView, isChecked));
        radioDeal.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterDealChecked(popup, radioDeal, buttonView, isChecked));
        radioSku.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterSkuChecked(popup, radioSku, buttonView, isChecked));
        radioPribeNex.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterPribeNexChecked(popup, radioPribeNex, buttonView, isChecked));

        // The background is dimmed to 0.3 only when an activity is attached, and the popup is
        // pulled up 15dp under the filter button.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> onFilterDismissed(popup));
        if (getActivity() != null) {
            popup.setBackgroundAlpha(getActivity(), 0.3f);
            popup.showAsDropDown(filterButton, 0, ScreenUtil.dpToPx(getActivity(), -15.0F));
            filterButton.setSelected(true);
        }
    }

    /**
     * Called both for the radio that becomes checked and for the one that loses its check. Only
     * the checked case changes the filter and reloads; the other only removes its check icon.
     */
    private void onFilterAllChecked(FilterPopupWindow popup, RadioButton view, CompoundButton buttonView, boolean isChecked) {

        popup.dismiss();

        // Emptying filterTypes removes any type restriction. The visible layout is re-enabled
        // because an empty first page disables it. autoRefresh then calls onRefresh, which resets
        // the page and lets loadPage snapshot the new keys.
        if (isChecked) {
            filterButton.setText("全部");
            filterType = 0;
            filterTypes.clear();
            // Hides the loading bar, so an empty view left by the previous filter does not cover
            // the reloaded list.
            loadingBar.setVisibility(View.GONE);
            if (searching) {
                searchRecyclerView.smoothScrollToPosition(0);
                searchRefreshLayout.setNoMoreData(false);
                searchRefreshLayout.setEnableRefresh(true);
                searchRefreshLayout.setEnableLoadMore(true);
                searchRefreshLayout.autoRefresh();
            } else {
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.autoRefresh();
            }

            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Same reload sequence as the all filter, but it restricts the query to the single key "deal".
     */
    private void onFilterDealChecked(FilterPopupWindow popup, RadioButton view, CompoundButton buttonView, boolean isChecked) {

        popup.dismiss();

        if (isChecked) {
            filterButton.setText("折扣");
            filterType = 1;
            filterTypes.clear();
            filterTypes.add("deal");
            loadingBar.setVisibility(View.GONE);
            if (searching) {
                searchRecyclerView.smoothScrollToPosition(0);
                searchRefreshLayout.setNoMoreData(false);
                searchRefreshLayout.setEnableRefresh(true);
                searchRefreshLayout.setEnableLoadMore(true);
                searchRefreshLayout.autoRefresh();
            } else {
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.autoRefresh();
            }

            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Same reload sequence, restricted to the single key "sp".
     */
    private void onFilterSkuChecked(FilterPopupWindow popup, RadioButton view, CompoundButton buttonView, boolean isChecked) {

        popup.dismiss();

        if (isChecked) {
            filterButton.setText("好货");
            filterType = 2;
            filterTypes.clear();
            filterTypes.add("sp");
            loadingBar.setVisibility(View.GONE);
            if (searching) {
                searchRecyclerView.smoothScrollToPosition(0);
                searchRefreshLayout.setNoMoreData(false);
                searchRefreshLayout.setEnableRefresh(true);
                searchRefreshLayout.setEnableLoadMore(true);
                searchRefreshLayout.autoRefresh();
            } else {
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.autoRefresh();
            }

            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Same reload sequence, but it sends the two keys "post" and "guide" together, whichever label
     * the edition shows.
     */
    private void onFilterPribeNexChecked(FilterPopupWindow popup, RadioButton view, CompoundButton buttonView, boolean isChecked) {

        popup.dismiss();

        if (isChecked) {
            if (getContext() != null && AppVariant.isGuideEdition(getContext())) {
                filterButton.setText("攻略");
            } else {
                filterButton.setText("晒晒圈");
            }
            filterType = 3;
            filterTypes.clear();
            filterTypes.add("post");
            filterTypes.add("guide");

            loadingBar.setVisibility(View.GONE);
            if (searching) {
                searchRecyclerView.smoothScrollToPosition(0);
                searchRefreshLayout.setNoMoreData(false);
                searchRefreshLayout.setEnableRefresh(true);
                searchRefreshLayout.setEnableLoadMore(true);
                searchRefreshLayout.autoRefresh();
            } else {
                recyclerView.smoothScrollToPosition(0);
                refreshLayout.setNoMoreData(false);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.autoRefresh();
            }

            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Undoes the dimming and selected state that showFilterPopup applied. This is skipped when the
     * fragment has no activity, because setBackgroundAlpha needs one.
     */
    private void onFilterDismissed(FilterPopupWindow popup) {

        if (getActivity() != null) {
            popup.setBackgroundAlpha(getActivity(), 0f);
            filterButton.setSelected(false);
        }
    }

    /**
     * Runs on an io thread and emits exactly one list. A null from queryHistory, which happens
     * when the fragment is detached, becomes an empty list, so onHistoryLoaded treats it as an
     * empty page.
     */
    private void loadHistoryPage(@NonNull ObservableEmitter<Object> emitter) throws Throwable {
        // This is a copy of filterTypes taken on the main thread when the load started.
        List<String> filterKeys = queryFilterKeys;

        // 查询历史记录
        ArrayList<UserHistory> history = queryHistory(filterKeys);

        if (history == null) {
            history = new ArrayList<>();
        }

        emitter.onNext(history);
    }

    /**
     * Trace for normal mode: page 1 returning 20 items finishes the refresh, replaces history and
     * the adapter items, fires loadedListener and sets page to 2. If page 2 then returns 0 items,
     * load-more finishes, no-more-data is set and page becomes 3. An empty page 1 instead shows
     * the empty view and disables refresh and load-more.
     */
    private void onHistoryLoaded(Object result) throws Throwable {

        if (searching) {
            searchRefreshLayout.setEnableRefresh(true);
            searchRefreshLayout.setEnableLoadMore(true);

            if (this.searchPage == 1) {
                searchRefreshLayout.finishRefresh();
                searchResults.clear();

                hideKeyboard(this.searchEdit.getContext(), this.searchEdit.getWindowToken());
            } else {
                searchRefreshLayout.finishLoadMore();
            }

            // loadHistoryPage only emits an ArrayList of UserHistory, so this check passes for
            // every result it sends.
            if (result instanceof ArrayList) {

                ArrayList<UserHistory> list = (ArrayList<UserHistory>) result;

                if (list.size() > 0) {

                    searchResults.addAll(list);

                    if (this.searchPage == 1) {
                        // The adapter receives only the new page, while searchResults keeps the
                        // running total of all pages.
                        searchAdapter.setItems(list);
                    } else {
                        searchAdapter.addItems(list);
                    }
                } else {

                    searchRefreshLayout.setNoMoreData(true);

                    if (this.searchPage == 1) {
                        showEmptyView();
                        searchAdapter.setItems(list);
                        searchRefreshLayout.setEnableRefresh(false);
                        searchRefreshLayout.setEnableLoadMore(false);
                    }
                }

            }

            // The counter advances on every result, including an empty one, so the next load-more
            // asks for the page after it.
            this.searchPage++;

        } else {

            this.refreshLayout.setEnableRefresh(true);
            this.refreshLayout.setEnableLoadMore(true);

            if (this.page == 1) {
                this.refreshLayout.finishRefresh();
                this.history.clear();
            } else {
                this.refreshLayout.finishLoadMore();
            }

            if (result instanceof ArrayList) {

                ArrayList<UserHistory> list = (ArrayList<UserHistory>) result;

                if (list.size() > 0) {

                    this.history.addAll(list);

                    if (this.page == 1) {
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                } else {

                    this.refreshLayout.setNoMoreData(true);

                    if (this.page == 1) {
                        showEmptyView();
                        adapter.setItems(list);
                        this.refreshLayout.setEnableRefresh(false);
                        this.refreshLayout.setEnableLoadMore(false);
                    }
                }

                if (this.page == 1 && this.loadedListener != null) {
                    this.loadedListener.onLoaded();
                }
            }

            this.page++;
        }
    }

    /**
     * Finishes whichever indicator is running and re-enables the controls. The page counters stay
     * unchanged, so the next refresh or load-more asks for the same page again. The toast appears
     * only while the fragment is attached.
     */
    private void onHistoryError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();

        if (this.searching) {
            searchRefreshLayout.setEnableRefresh(true);
            if (this.searchPage == 1) {
                searchRefreshLayout.finishRefresh();
            } else {
                searchRefreshLayout.setEnableLoadMore(true);
                searchRefreshLayout.finishLoadMore();
            }

        } else {

            this.refreshLayout.setEnableRefresh(true);
            this.refreshLayout.setEnableLoadMore(true);
            if (this.page == 1) {
                this.refreshLayout.finishRefresh();
            } else {
                searchRefreshLayout.setEnableLoadMore(true);
                this.refreshLayout.finishLoadMore();
            }
        }

        if (getContext() != null) {
            ToastUtil.show("查询失败");
        }
    }

    /**
     * Copies filterTypes into a new list on the main thread, so filter changes made while a query
     * runs do not affect it. The query runs on the io scheduler and its result is handled on the
     * main thread.
     */
    private void loadPage() {
        queryFilterKeys = new ArrayList<>(filterTypes);
        Disposable disposable = Observable.create(this::loadHistoryPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHistoryLoaded,
                        this::onHistoryError);
        this.disposables.add(disposable);
    }

    /**
     * Leaves search mode before deleting, so the normal list is the one the result updates.
     * Nothing happens while detached. Otherwise the loading dialog stays up until onClearResult or
     * onClearError dismisses it.
     */
    public void clearHistory() {

        setSearching(false);

        if (getContext() != null) {
            // 删除历史记录
            showLoadingDialog();

            Disposable disposable = Observable.create(this::doClearHistory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onClearResult,
                            this::onClearError);
            this.disposables.add(disposable);
        }
    }

    /**
     * Dismisses the dialog and shows the failure message only while the fragment still has a
     * context.
     */
    private void onClearError(Throwable throwable) {
        throwable.printStackTrace();
        if (getContext() != null) {
            dismissLoadingDialog();
            ToastUtil.show(getString(R.string.dm_tips_history_clear_failed));
        }
    }

    /**
     * Runs on an io thread. Success is judged by counting the records again after the delete, with
     * the same null argument: a count of 0 or less emits true, and anything else emits false.
     */
    private void doClearHistory(@NonNull ObservableEmitter<Object> emitter) throws Throwable {
        RecentViewManager.getInstance(getContext()).deleteRecords(null);
        long count = RecentViewManager.getInstance(getContext()).countRecords(null);
        if (count <= 0) {
            // 删除成功
            emitter.onNext(true);
        } else {
            // 删除失败
            emitter.onNext(false);
        }
    }

    /**
     * On success it empties history and the adapter, shows the empty view and disables both
     * gestures. It also resets page to 1, so a later refresh starts from the first page, and then
     * notifies clearedListener.
     */
    private void onClearResult(Object result) throws Throwable {
        if (getContext() != null) {
            dismissLoadingDialog();

            if ((Boolean) result) {
                // 删除成功
                history.clear();
                if (adapter != null) {
                    adapter.setItems(history);
                }
                showEmptyView();
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
                page = 1;

                if (clearedListener != null) {
                    clearedListener.onCleared();
                }
            } else {
                // 删除失败
                ToastUtil.show(getString(R.string.dm_tips_history_clear_failed));
            }
        }
    }

    /**
     * Runs on the io thread and reads the searching, page, searchPage and keyword fields set on
     * the main thread. Pages are 20 records long. For example, searchPage 3 asks for the third
     * block of 20 matches. It returns null when detached.
     */
    private ArrayList<UserHistory> queryHistory(List<String> filterKeys) {
        if (getContext() != null) {
            int currentPage = this.searching ? this.searchPage : this.page;
            return RecentViewManager.getInstance(getContext()).getUserHistory(currentPage, 20, this.keyword, filterKeys);
        }
        return null;
    }

    /**
     * The InputMethodManager lookup can return null, and in that case nothing is hidden.
     */
    private void hideKeyboard(@NonNull Context context, IBinder windowToken) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * The searching flag and keyword are stored even when the keyword is empty, but only a
     * non-empty keyword starts a load. With the search layout present, autoRefresh goes through
     * onRefresh, which resets searchPage to 1. Without it, loadPage runs directly with the current
     * searchPage.
     */
    protected void startSearch(String keyword) {
        this.searching = true;
        this.keyword = keyword;

        if (!TextUtils.isEmpty(keyword)) {
            if (this.searchRecyclerView != null)
                this.searchRecyclerView.scrollToPosition(0);
            if (this.searchRefreshLayout != null) {
                this.searchRefreshLayout.setEnableRefresh(true);
                this.searchRefreshLayout.autoRefresh();
                loadingBar.setLoadingState(View.GONE);
            } else {
                loadPage();
            }
        }
    }

    /**
     * A change of mode resets the filter to all, so each mode starts unfiltered. filterButton,
     * refreshLayout and the other views are used directly, so this must not run before
     * onViewCreated.
     */
    protected void setSearching(boolean searching) {

        if (this.searching != searching) {
            this.filterType = 0;
            this.filterTypes.clear();
            filterButton.setText("全部");
        }
        this.searching = searching;

        if (searching) {
            this.refreshLayout.setVisibility(View.GONE);
            this.searchRefreshLayout.setVisibility(View.VISIBLE);
        } else {

            // Leaving search drops the keyword and empties the field, which hides the clear button
            // through afterTextChanged. It also hides cancel, empties the search list and adapter,
            // and hides the keyboard.
            keyword = null;
            searchEdit.setText("");
            cancelButton.setVisibility(View.GONE);
            searchResults.clear();
            hideKeyboard(this.searchEdit.getContext(), this.searchEdit.getWindowToken());
            // The loading bar is hidden only when there is normal history to show, so a search
            // empty view does not cover a non-empty list.
            if (history.size() > 0) {
                loadingBar.setLoadingState(View.GONE);
            }
            if (searchAdapter != null) searchAdapter.setItems(searchResults);
            this.refreshLayout.setVisibility(View.VISIBLE);
            this.searchRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In normal mode the empty view has an action button that opens a home page through Navigator.
     * In search mode it shows a no-match message with no button.
     */
    protected void showEmptyView() {

        if (getContext() != null) {
            if (!this.searching) {
                String emptyInfo = getString(R.string.dm_tips_history_empty);
                loadingBar.showEmpty(R.drawable.icon_no_data_default, emptyInfo, getString(R.string.no_data_view_other), v -> {
                    Navigator.openUri(getContext(), "dealmoonde://home/deal");
                });
            } else {
                String emptyInfo = getString(R.string.dm_tips_no_related_data);
                loadingBar.showEmpty(R.drawable.icon_no_data_default, emptyInfo, "", null);
            }
        }

    }

    public ArrayList<UserHistory> getHistory() {
        return history;
    }

    /**
     * Every row gets a 1dp top gap. The last adapter position also gets a 48dp bottom gap, so the
     * final row is not flush with the footer. Without a context, all offsets stay 0.
     */
    class HistoryItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (getContext() != null) {
                Resources resources = getContext().getResources();
                int space = resources.getDimensionPixelSize(R.dimen.dip1);

                outRect.top = space;

                if (position == state.getItemCount() - 1) {
                    // 最后一项留大空间
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.dip48);
                }
            }
        }
    }
}
