/*
 * Shows a user's saved items in two child lists stacked in one container, a main list and a search
 * list, and switches which one is visible when setSearchMode changes searchMode. The search box,
 * the filter popup and the edit controls drive those lists: key presses and focus changes post
 * events such as SearchModeEvent and SearchKeywordEvent, while a filter choice writes filterType
 * into whichever list is showing. Every collection request runs through FavoritesRepository on the
 * io scheduler, returns on the main thread, and ends in a handler that shows a toast, updates a
 * list or posts an event; each subscription joins one CompositeDisposable that onDestroy disposes.
 * Successful changes set hasChanges, and onStop turns that flag into a single
 * FavoritesInvalidatedEvent. fromPage, read from the arguments, chooses the analytics page type,
 * the starting edit mode, which controls are shown and whether scroll events are followed.
 */
package com.draleren.expressnews.user.collection;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import events.CollectionContentChangedEvent;
import events.FavoritesInvalidatedEvent;
import events.ScrollEvent;
import events.SearchKeywordEvent;
import events.SearchPanelEvent;
import events.SearchModeEvent;
import events.KeywordFilterEvent;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.belvonor.android.databinding.FragmentUserCollectionBinding;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.widget.FilterPopupWindow;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.CollectionBatchResponse;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.user.collection.adapter.UserCollectionBaseAdapter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import de.com.belvonor.android.R;

import toast.ToastUtil;

import app.util.AppVariant;
import app.util.ScreenUtil;
import util.StoreUtil;

import config.AppConfig;
import repository.FavoritesRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import bus.EventBus;

/**
 * Hosts a main list and a search list in one container, showing one at a time. It also owns the
 * search box, the filter popup and the collection requests, and reports changes through
 * EventBus.
 */
public class UserCollectionFragment extends BaseSimpleFragment {

    /**
     * Filter value used as the default and after the search is cleared; getCheckedFilterId maps
     * it, and any value it does not list, to radio_all.
     */
    private static final int FILTER_TYPE_ALL = 1;

    /**
     * The argument keys written here are the ones onCreate reads back, so a rename must change
     * both places.
     */
    public static UserCollectionFragment newInstance(String userId, int type, int fromPage, String collectionId, String keyword) {
        UserCollectionFragment fragment = new UserCollectionFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("type", type);
        args.putInt("from_page", fromPage);
        args.putString("collection_id", collectionId);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentUserCollectionBinding binding;
    private String userId;
    /**
     * Starts at FILTER_TYPE_ALL but is overwritten in onCreate whenever arguments exist; getInt
     * returns 0 for a missing "type", and 0 falls to radio_all in getCheckedFilterId.
     */
    private int filterType = FILTER_TYPE_ALL;
    /**
     * Gates the KeywordFilterEvent post in the search box watcher; while false, typing only
     * toggles the clear and cancel buttons.
     */
    private boolean textWatchEnabled = false;

    private EditText searchInput;

    private View searchPanel;

    private UserCollectionListFragment listFragment;

    private UserCollectionListFragment searchListFragment;

    private FavoritesRepository collectionRepository;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Selects the page variant: 0 follows scroll events and shows the actions and edit button, 1
     * and 3 start in edit mode and hide the header in edit mode, 2 hides the disclosure and store
     * filters.
     */
    private int fromPage = 0;

    private String collectionId;

    /**
     * Set by successful add, remove, move or sort results and cleared by onStop after it posts
     * FavoritesInvalidatedEvent, so several changes produce one invalidation.
     */
    private boolean hasChanges;

    private boolean editMode = false;

    /**
     * Changed only by setSearchMode; while true, setEditMode does nothing and filter choices go to
     * searchListFragment.
     */
    private boolean searchMode = false;

    private String keyword;

    /**
     * Header height cached by onScrollChanged on the first scroll event; it stays 0 and is read
     * again while the header has not been laid out.
     */
    private int panelHeight = 0;

    /**
     * Kept apart from the composite so a second subscribeEvents call can drop the previous scroll
     * subscription before adding a new one.
     */
    private Disposable scrollDisposable;

    /**
     * Reports select-all only in edit mode; outside it, or before the main list exists, the answer
     * is false.
     */
    public boolean isSelectAll() {
        if (editMode) {
            if (listFragment != null) {
                return listFragment.isSelectAll();
            }
        }
        return false;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getType() {
        return filterType;
    }

    public interface OnDataLoadListener {
        void onDataLoaded(UserCollectionFragment fragment);
    }

    private OnDataLoadListener dataLoadListener;

    /**
     * The listener is stored so onCreate can attach it once listFragment exists; the child gets a
     * wrapper that passes this fragment, not the child, to onDataLoaded. A null listener is stored
     * but not forwarded, so a wrapper already set on the child stays in place.
     */
    public void setOnDataLoadListener(OnDataLoadListener listener) {
        dataLoadListener = listener;

        if (listFragment != null) {
            if (listener != null) {
                listFragment.setOnDataLoadListener(() -> listener.onDataLoaded(UserCollectionFragment.this));
            }
        }
    }

    protected UserCollectionBaseAdapter.LongClickListener longClickListener;

    /**
     * Only stored; onEditClick is the one place that calls it.
     */
    public void setOnDataLongClickListener(UserCollectionBaseAdapter.LongClickListener listener) {
        longClickListener = listener;
    }

    protected UserCollectionBaseAdapter.SelectStateListener selectStateListener;

    /**
     * Forwarded to both child lists so a selection change is reported whichever list is visible;
     * like the load listener, null is stored but not forwarded.
     */
    public void setOnDataSelectStateChangeListener(UserCollectionBaseAdapter.SelectStateListener listener) {
        selectStateListener = listener;

        if (listFragment != null) {
            if (listener != null) {
                listFragment.setOnDataSelectStateChangeListener(listener);
            }
        }
        if (searchListFragment != null) {
            if (listener != null) {
                searchListFragment.setOnDataSelectStateChangeListener(listener);
            }
        }
    }

    /**
     * Builds both child fragments here, before any view exists, so listeners set earlier and the
     * keyword from the arguments can be applied to them at once.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("user_id");
            filterType = bundle.getInt("type");
            fromPage = bundle.getInt("from_page",0);
            collectionId = bundle.getString("collection_id");
            keyword = bundle.getString("keyword");
        }

        // fromPage 0 and 1 both map to page_list, 2 to page_add_collection, 3 to
        // page_edit_collection; any other value keeps page_list.
        String analyticsPageType= "page_list"; // 0
        if(fromPage == 1){// 1
            analyticsPageType ="page_list";
        } else if(fromPage == 2){ // 2
            analyticsPageType ="page_add_collection";
        }else if(fromPage == 3){ // 3
            analyticsPageType ="page_edit_collection";
        }

        // Pages 1 and 3 open in edit mode; onViewCreated applies it through setEditMode once the
        // binding exists.
        editMode = (fromPage == 1 || fromPage == 3);
        // The null checks keep already created children when onCreate runs again on the same
        // instance, so listeners and keywords set on them are not lost.
        if (listFragment == null) {
            if (TextUtils.isEmpty(keyword)) {
                listFragment = UserCollectionListFragment.newInstance(userId, filterType, true, false, collectionId, analyticsPageType, "", false, 0);
            } else {
                // A keyword from the arguments is shown in the main list, not the search list, and
                // searchMode stays false.
                listFragment = UserCollectionListFragment.newInstance(userId, filterType, true, true, collectionId, analyticsPageType, "", false, 0);
                listFragment.setSearchKeyword(keyword);
            }
            if (dataLoadListener != null) {
                setOnDataLoadListener(dataLoadListener);
            }
            if (longClickListener != null) {
                setOnDataLongClickListener(longClickListener);
            }
            // Each list reports its section to its own setter, and each setter ignores the update
            // unless its list is the visible one, so the hidden list cannot overwrite the title.
            listFragment.setOnSectionChangeListener(section -> setNormalTitle(section));
        }
        if (searchListFragment == null) {
            searchListFragment = UserCollectionListFragment.newInstance(userId, filterType, true, true, collectionId, analyticsPageType, "", false, 0);
            searchListFragment.setOnSectionChangeListener(section -> setSearchTitle(section));
        }
        if (selectStateListener != null) {
            setOnDataSelectStateChangeListener(selectStateListener);
        }

        // Must be set before any request method runs; every repository call in this class goes
        // through this field.
        collectionRepository = FavoritesRepository.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentUserCollectionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Disposing the composite cancels pending requests; RxJava disposes anything added to a
     * disposed composite at once, so requests started after this never deliver results.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView();
    }

    /**
     * Posts the invalidation when the user leaves rather than after each change; hashCode() is
     * sent along with collectionId to identify this fragment as the sender.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (hasChanges) {
            EventBus.getDefault().post(new FavoritesInvalidatedEvent(hashCode(), collectionId));
            hasChanges = false;
        }
    }

    /**
     * Both children are added to the same container and one is hidden, so switching modes later
     * only flips visibility and keeps each list's loaded data.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!listFragment.isAdded()) {
            transaction.add(R.id.fragment_container, listFragment);
        }
        if (!searchListFragment.isAdded()) {
            transaction.add(R.id.fragment_container, searchListFragment);
        }
        if (searchMode) {
            transaction.hide(listFragment);
            transaction.show(searchListFragment);
        } else {
            transaction.hide(searchListFragment);
            transaction.show(listFragment);
        }
        // commitAllowingStateLoss lets the commit go through even if state has already been saved,
        // at the cost of losing it on restore in that case.
        transaction.commitAllowingStateLoss();

        // 搜索框
        searchInput = binding.searchEdit;
        // The keyword is set before the watcher is attached, so the initial text never posts a
        // KeywordFilterEvent.
        searchInput.setText(keyword);
        // The clear button follows whether the text is empty; the cancel button is only ever shown
        // here, never hidden.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    binding.clearButton.setVisibility(View.VISIBLE);
                    binding.cancelSearchButton.setVisibility(View.VISIBLE);
                } else {
                    binding.clearButton.setVisibility(View.GONE);
                }
                if (textWatchEnabled) {
                    // Typing the current keyword again posts nothing, since only text that differs
                    // from keyword passes this check.
                    if (s != null && !TextUtils.equals(keyword, s.toString())) {
                        EventBus.getDefault().post(new KeywordFilterEvent(s.toString()));
                    }
                }
            }
        });

        // Focus changes drive the cancel panel and its SearchPanelEvent, Enter and Search keys
        // submit, and plain clicks only record analytics.
        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChange(v, hasFocus));
        searchInput.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));

        searchInput.setOnClickListener(v -> onSearchClick(v));

        binding.clearButton.setOnClickListener(v -> onClearTextClick(v));

        // searchPanel is the cancel button view itself; its visibility is what the focus, clear,
        // edit and search-mode methods toggle.
        searchPanel = binding.cancelSearchButton;
        searchPanel.setOnClickListener(v -> onClearClick(v));

        // setEditMode runs after this and, when not in search mode, hides the panel again, so the
        // final visibility comes from that call.
        if (!searchMode && TextUtils.isEmpty(keyword)) {
            searchPanel.setVisibility(View.GONE);
        } else {
            searchPanel.setVisibility(View.VISIBLE);
        }

        // Must run before setEditMode, which hides or shows the filter button this sets up.
        initFilterButton();

        binding.editButton.setOnClickListener(v -> onEditClick(v));

        setEditMode(editMode);

        afterViewCreated();

        // Subscribed last so the handlers can use the binding and the views assigned above.
        subscribeEvents();
    }

    /**
     * Only pages 0 and 2 fade the section title on scroll; the subscription takes every bus event
     * and onScrollChanged picks out ScrollEvent.
     */
    private void subscribeEvents() {
        if (fromPage == 0 || fromPage == 2) {
            // CompositeDisposable.remove also disposes the removed item, so a second call after
            // the view is recreated leaves a single live subscription.
            if (scrollDisposable != null) {
                disposables.remove(scrollDisposable);
            }
            scrollDisposable = EventBus.getDefault().events()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> onScrollChanged(event),
                            throwable -> throwable.printStackTrace());

            disposables.add(scrollDisposable);
        }
    }

    /**
     * Fades the section title as the list scrolls across the header height. Example: panelHeight
     * 200 and offset 50 give alpha 1 - 50/200 = 0.75; offset 200 or more gives 0, offset 0 or less
     * gives 1. While panelHeight is still 0, any offset of 0 or more gives 0.
     */
    private void onScrollChanged(Object event) throws Throwable {
        if (event instanceof ScrollEvent) {
            ScrollEvent scrollEvent = (ScrollEvent) event;
            if (panelHeight == 0) {
                panelHeight = binding.headerLayout.getHeight();
            }
            if (scrollEvent.offset >= panelHeight) {
                binding.sectionTitle.setAlpha(0f);
            } else if (scrollEvent.offset <= 0) {
                binding.sectionTitle.setAlpha(1f);
            } else {
                binding.sectionTitle.setAlpha(1f - scrollEvent.offset / (float) panelHeight);
            }
        }
    }

    private void setNormalTitle(String title) {
        if (!searchMode) {
            binding.sectionTitle.setText(title);
        }
    }

    private void setSearchTitle(String title) {
        if (searchMode) {
            binding.sectionTitle.setText(title);
        }
    }

    /**
     * Focus gained records analytics and shows the cancel panel; while in search mode the panel
     * stays visible and SearchPanelEvent(true) is posted even on focus loss.
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        if (searchInput == v) {
            if (hasFocus) {
                AnalyticsEvent analyticsEvent=new AnalyticsEvent();
                analyticsEvent.channel="dm";
                analyticsEvent.category="user";
                analyticsEvent.label= binding.filterButton.getText().toString();
                AnalyticsTracker.EventSender.sendEvent("dm-user-click", "click-dm-user-collection-search", AnalyticsParams.of("usercollection"), analyticsEvent);
            }
            if (hasFocus || searchMode) {
                searchPanel.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new SearchPanelEvent(true));
            } else {
                searchPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enter and Search are consumed on both key down and key up so the field does not act on them,
     * but the submit only runs on key up, once per press.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 更新搜索关键词
                keyword = searchInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(searchInput.getContext().getString(R.string.dm_tips_search_keywords_is_empty));
                } else {
                    // SearchModeEvent is posted only when entering search; the keyword event is
                    // posted on every submit.
                    if (!searchMode) {
                        // 当点击后进入搜索模式
                        EventBus.getDefault().post(new SearchModeEvent(true));
                    }
                    // The search itself is not started here; this class only posts the events, and
                    // searchMode changes when setSearchMode is called.
                    EventBus.getDefault().post(new SearchKeywordEvent(keyword));
                    // 隐藏键盘
                    hideKeyboard(searchInput.getContext(), searchInput.getWindowToken());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only pages 0 and 1 record the click; the focus listener records the same analytics event on
     * focus gain.
     */
    private void onSearchClick(View v) {
        // 点击搜索输入框
        if (fromPage == 0 || fromPage == 1) {
            AnalyticsEvent analyticsEvent=new AnalyticsEvent();
            analyticsEvent.channel="dm";
            analyticsEvent.category="user";
            analyticsEvent.label= binding.filterButton.getText().toString();
            AnalyticsTracker.EventSender.sendEvent("dm-user-click", "click-dm-user-collection-search", AnalyticsParams.of("usercollection"), analyticsEvent);
        }
    }

    /**
     * Clearing focus first runs onSearchFocusChange, which hides the panel unless searchMode is
     * still true. The keyword and filter are reset only when a keyword exists; the child lists
     * receive the reset filterType only when setSearchMode next swaps them.
     */
    private void onClearClick(View v) {
        searchInput.clearFocus();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = null;
            filterType = FILTER_TYPE_ALL;
            binding.filterButton.setText("全部");
        }
        EventBus.getDefault().post(new SearchModeEvent(false));
    }

    private void onClearTextClick(View v) {
        searchInput.setText("");
    }

    /**
     * Asks the long-click listener to start editing with a null item; without a listener only the
     * analytics event is sent.
     */
    private void onEditClick(View v) {
        if (longClickListener != null) {
            longClickListener.onEditRequested(null);
        }
        AnalyticsEvent analyticsEvent=new AnalyticsEvent();
        analyticsEvent.channel="dm";
        analyticsEvent.category="user";
        analyticsEvent.label= binding.filterButton.getText().toString();
        AnalyticsTracker.EventSender.sendEvent("dm-user-click", "click-dm-user-collection-edit", AnalyticsParams.of("usercollection"), analyticsEvent);
    }

    /**
     * The popup and its radio group are built anew on every click, so the checked option always
     * reflects the current filterType and flags.
     */
    private void initFilterButton() {
        binding.filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View contentView = View.inflate(getContext(), R.layout.layout_user_collection_filter, null);
                if(fromPage==0){
                    contentView.setBackgroundResource(R.drawable.bg_collection_filter);
                }
                final FilterPopupWindow window = new FilterPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                RadioGroup radioGroup = contentView.findViewById(R.id.radioGroup);
                // Lite mode hides the moon_show, disclosure and store options outright; otherwise
                // disclosure needs the main package and a page other than 2, and store also needs
                // the store switch on.
                if (AppConfig.liteMode) {
                    contentView.findViewById(R.id.radio_moon_show).setVisibility(View.GONE);
                    contentView.findViewById(R.id.radio_disclosure).setVisibility(View.GONE);
                    contentView.findViewById(R.id.radio_store).setVisibility(View.GONE);
                } else {
                    if (AppVariant.isGuideEdition(v.getContext())) {
                        ((RadioButton) contentView.findViewById(R.id.radio_moon_show)).setText("攻略");
                    }
                    if (getContext() != null && AppVariant.isMainPackage(getContext()) && fromPage != 2) {
                        contentView.findViewById(R.id.radio_disclosure).setVisibility(View.VISIBLE);
                        if (StoreUtil.isStoreEnabled(getContext())) {
                            contentView.findViewById(R.id.radio_store).setVisibility(View.VISIBLE);
                        } else {
                            contentView.findViewById(R.id.radio_store).setVisibility(View.GONE);
                        }
                    } else {
                        contentView.findViewById(R.id.radio_disclosure).setVisibility(View.GONE);
                        contentView.findViewById(R.id.radio_store).setVisibility(View.GONE);
                    }
                }
                // The current option is checked before the change listener is attached, so opening
                // the popup does not fire onFilterChecked.
                radioGroup.check(getCheckedFilterId());
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> onFilterChecked(window, contentView, group, checkedId));
                window.setOutsideTouchable(true);
                window.setOnDismissListener(() -> onFilterDismiss(window));
                // Without an activity there is nothing to dim or anchor, so the popup is built but
                // not shown.
                if (getActivity() != null) {
                    // 设置半透明背景
                    window.dimBackground(getActivity(), 0.3f);
                    //  设置下拉的位置
                    window.showAsDropDown(binding.filterButton, 0, ScreenUtil.dp2px(getActivity(), -15.0F));
                    binding.filterButton.setSelected(true);
                }
            }

            // Maps filterType to the option to check: both 4 and 5 select radio_moon_show,
            // Integer.MAX_VALUE selects radio_unexpired_deal, and 1 or any unlisted value selects
            // radio_all.
            private int getCheckedFilterId() {
                switch (filterType) {
                    case 2:
                        return R.id.radio_deal;
                    case 3:
                        return R.id.radio_sku;
                    case 4:
                    case 5:
                        return R.id.radio_moon_show;
                    case 6:
                        return R.id.radio_disclosure;
                    case 7:
                        return R.id.radio_store;
                    case Integer.MAX_VALUE:
                        return R.id.radio_unexpired_deal;
                    default:
                        return R.id.radio_all;
                }
            }

            // Dismissing first also runs onFilterDismiss. The new type goes only to the visible
            // list; setSearchMode passes filterType to the other list when it becomes visible.
            private void onFilterChecked(FilterPopupWindow filterPopupWindow, View contentView, RadioGroup group, int checkedId) {
                filterPopupWindow.dismiss();
                filterType = getFilterType(checkedId);
                RadioButton btn = (RadioButton) contentView.findViewById(checkedId);

                binding.filterButton.setText(btn.getText());

                if (searchMode) {
                    searchListFragment.setCollectionType(filterType);
                } else {
                    listFragment.setCollectionType(filterType);
                }

                AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                analyticsEvent.channel = "dm";
                analyticsEvent.category = "user";
                analyticsEvent.label = btn.getText().toString();
                AnalyticsTracker.EventSender.sendEvent("dm-user-click", "click-dm-user-collection-tab",
                        AnalyticsParams.of("usercollection"), analyticsEvent);
            }

            // Undoes the dim and the selected state set when the popup was shown.
            private void onFilterDismiss(FilterPopupWindow window) {
                if (getActivity() != null) {
                    window.dimBackground(getActivity(), 0f);
                    binding.filterButton.setSelected(false);
                }
            }

            // Any id not listed here, including radio_all, yields FILTER_TYPE_ALL.
            private int getFilterType(int checkId) {
                // The reverse of getCheckedFilterId, except that radio_moon_show yields 5 in the
                // guide edition and 4 otherwise. Example: filterType 5 outside the guide edition
                // checks radio_moon_show, and picking that option stores 4.
                if (checkId == R.id.radio_deal) {
                    return 2;
                }
                if (checkId == R.id.radio_unexpired_deal) {
                    return Integer.MAX_VALUE;
                }
                if (checkId == R.id.radio_sku) {
                    return 3;
                }
                if (checkId == R.id.radio_moon_show) {
                    if (getContext() != null && AppVariant.isGuideEdition(getContext())) {
                        return 5;//攻略
                    } else {
                        return 4;
                    }
                }
                if (checkId == R.id.radio_disclosure) {
                    return 6;
                }
                if (checkId == R.id.radio_store) {
                    return 7;
                }
                return FILTER_TYPE_ALL;
            }
        });
        // The label starts as the all-option text whatever filterType came from the arguments; it
        // changes only when an option is picked or the search is cleared.
        binding.filterButton.setText("全部");
    }

    /**
     * The search box restores its own saved text, so keyword is written back to keep the box, the
     * search list and the panel in step with the field. onActivityCreated does the same work
     * earlier in the same restore sequence.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // 恢复搜索数据
        if (searchInput != null) {
            searchInput.setText(keyword);
            if (searchListFragment != null) {
                searchListFragment.setSearchKeyword(keyword);
            }
            // The panel is only hidden here, never shown; showing it is left to focus and
            // search-mode changes.
            if (TextUtils.isEmpty(keyword) && !searchMode) {
                searchPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 恢复搜索数据
        if (searchInput != null) {
            searchInput.setText(keyword);
            if (searchListFragment != null) {
                searchListFragment.setSearchKeyword(keyword);
            }
            if (TextUtils.isEmpty(keyword) && !searchMode) {
                searchPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored entirely in search mode. The children are told editMode OR fromPage != 0, so only
     * page 0 can take its lists out of edit mode; for example fromPage 2 with editMode false still
     * passes true.
     */
    public void setEditMode(boolean editMode) {
        if (!searchMode) {
            this.editMode = editMode;
            if (listFragment != null) {
                listFragment.setEditMode(editMode || fromPage != 0);
            }
            if (searchListFragment != null) {
                searchListFragment.setEditMode(editMode || fromPage != 0);
            }
            // Entering edit mode drops any typed text and focus, so the watcher hides the clear
            // button and the cancel panel closes.
            if (this.editMode) {
                if (searchInput != null) {
                    searchInput.setText("");
                    searchInput.clearFocus();
                }
            }
            if(searchPanel!=null){
                searchPanel.setVisibility(View.GONE);
            }

            // binding is null before onCreateView, so a call from onCreate only records the flag
            // and updates the children; onViewCreated applies the views later.
            if (binding != null) {
                if (this.editMode) {
                    binding.toolbarLayout.setVisibility(View.GONE);
                    binding.filterButton.setVisibility(View.GONE); // 筛选按钮
                    binding.actionsLayout.setVisibility(View.GONE);
                    binding.editButton.setVisibility(View.GONE); // 编辑按钮
                    // Pages 1 and 3, which open in edit mode, also hide the header; other pages
                    // keep it in edit mode.
                    if (fromPage == 3 || fromPage == 1) {
                        binding.headerLayout.setVisibility(View.GONE);
                    } else {
                        binding.headerLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.toolbarLayout.setVisibility(View.VISIBLE);
                    binding.filterButton.setVisibility(View.VISIBLE);
                    if (fromPage == 0) {
                        binding.actionsLayout.setVisibility(View.VISIBLE);
                        binding.editButton.setVisibility(View.VISIBLE);
                    } else {
                        binding.actionsLayout.setVisibility(View.GONE);
                        binding.editButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Select-all is applied to the main list only, and only in edit mode.
     */
    public void setEditState(boolean checkAll) {
        if (editMode) {
            if (listFragment != null) {
                listFragment.setSelectAll(checkAll);
            }
        }
    }

    /**
     * Sends the item through collectionRepository.addItem for collectionId, and both outcomes are
     * handled as an add (isAdd true), which decides the toast texts and skips the page 3 content
     * event.
     */
    public void removeItem(@NonNull CollectionRequestItem item) {
        // 添加至收藏夹
        setLoadingMessage("");
        showLoading();
        // The one-element list is what the result handlers pass to the main list and events.
        final List<CollectionRequestItem> list = new ArrayList<>();
        list.add(item);
        Disposable disposable = collectionRepository.addItem(collectionId, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAddSuccess(list, response),
                        throwable -> onAddError(list, throwable));
        disposables.add(disposable);
    }

    /**
     * Null becomes an empty string so setSelection gets a valid length; the cursor ends up after
     * the last character.
     */
    protected void applyKeyword(String keyword) {
        this.keyword = keyword;
        if (keyword == null) {
            this.keyword = "";
        }
        if (searchInput != null) {
            searchInput.setText(this.keyword);
            searchInput.setSelection(this.keyword.length());
        }
        if (searchListFragment != null) {
            searchListFragment.setSearchKeyword(this.keyword);
        }
    }

    private void onAddSuccess(List<CollectionRequestItem> list, ApiResponse2 response) throws Throwable {
        onAddOrRemoveResult(true, list, response);
    }

    private void onAddError(List<CollectionRequestItem> list, Throwable throwable) throws Throwable {
        onAddOrRemoveError(true, list);
    }

    /**
     * Runs on the main thread for every add or remove reply; an unsuccessful reply takes the same
     * path as a thrown error. In search mode the sent items are also written into the hidden main
     * list.
     */
    private void onAddOrRemoveResult(boolean isAdd, List<CollectionRequestItem> list, ApiResponse2 response) {
        dismissLoading();
        if (response.isSuccess()) {
            ToastUtil.show(isAdd ? "已添加至收藏夹" : "已从收藏夹移除");
            hasChanges = true;
            if (searchMode) {
                listFragment.setItems(list);
            }
            // Only non-add results on page 3 are forwarded with CollectionContentChangedEvent.
            if (fromPage == 3 && !isAdd) {
                // 编辑收藏夹中，将数据重新再发送出去
                EventBus.getDefault().post(new CollectionContentChangedEvent(collectionId, list));
            }
        } else {
            onAddOrRemoveError(isAdd, list);
        }
    }

    /**
     * Besides the toast, the sent items are written into the main list, as on a successful reply
     * in search mode.
     */
    private void onAddOrRemoveError(boolean isAdd, List<CollectionRequestItem> list) {
        dismissLoading();
        ToastUtil.show(isAdd ? "添加至收藏夹失败，请稍后再试" : "从收藏夹移除失败，请稍后再试");
        listFragment.setItems(list);
    }

    /**
     * Refreshes both lists, including the hidden one, so either shows current data when made
     * visible.
     */
    public void refreshLists() {
        if (listFragment != null) {
            listFragment.refreshList();
        }
        if (searchListFragment != null) {
            searchListFragment.refreshList();
        }
    }

    public void addItemToCollection(@NonNull CollectionRequestItem item) {
        // 删除收藏
        List<CollectionRequestItem> list = new ArrayList<>();
        list.add(item);
        addItemsToCollection(list);
    }

    /**
     * Sends the items through collectionRepository.addItems, and both outcomes are handled as a
     * removal (isAdd false): the toasts use the removal texts, and on page 3 a success posts
     * CollectionContentChangedEvent with these items.
     */
    public void addItemsToCollection(@NonNull List<CollectionRequestItem> items) {
        // 删除收藏
        setLoadingMessage("");
        showLoading();
        Disposable disposable = collectionRepository.addItems(collectionId, items)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRemoveSuccess(items, response),
                        throwable -> onRemoveError(items, throwable));
        disposables.add(disposable);
    }

    /**
     * Returns false and sends nothing when the main list has no selection; otherwise the moveItems
     * reply goes to onSortResult, which closes the activity on success.
     */
    public boolean addSelectedToCollection() {
        List<CollectionRequestItem> selectedList = listFragment.getSelectedItems();
        if (selectedList == null || selectedList.isEmpty()) {
            return false;
        }
        // 收藏夹排序
        setLoadingMessage("");
        showLoading();
        Disposable disposable = collectionRepository.moveItems(collectionId, selectedList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onMoveSuccess(selectedList, response),
                        throwable -> onMoveError(selectedList, throwable));
        disposables.add(disposable);
        return true;
    }

    private void onMoveSuccess(List<CollectionRequestItem> list, ApiResponse2 response) throws Throwable {
        onSortResult(list, response);
    }

    private void onMoveError(List<CollectionRequestItem> list, Throwable throwable) throws Throwable {
        onSortError(list);
    }

    /**
     * Removes the items from both lists so the hidden list does not keep stale entries.
     */
    public void refreshItems(List<CollectionRequestItem> items) {
        if (listFragment != null) {
            listFragment.removeCollections(items);
        }
        if (searchListFragment != null) {
            searchListFragment.removeCollections(items);
        }
    }

    private void onRemoveSuccess(List<CollectionRequestItem> list, ApiResponse2 response) throws Throwable {
        onAddOrRemoveResult(false, list, response);
    }

    private void onRemoveError(List<CollectionRequestItem> list, Throwable throwable) throws Throwable {
        onAddOrRemoveError(false, list);
    }

    /**
     * The loading dialog is shown before the selection is read, and the request carries no
     * collectionId. A reply goes to onBatchResult, which does not set hasChanges; an error goes to
     * onCancelCollectError.
     */
    public void removeAllSelected() {
        // 删除收藏
        setLoadingMessage("");
        showLoading();
        HashMap<String, CollectionRequestItem> selectedMap = getSelectedMap();
        List<CollectionRequestItem> list = new ArrayList<>(selectedMap.values());
        Disposable disposable = collectionRepository.removeItems(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onBatchResult(response),
                        throwable -> onRemoveAllError(throwable));
        disposables.add(disposable);
    }

    private void onRemoveAllError(Throwable throwable) throws Throwable {
        onCancelCollectError();
    }


    /**
     * Returns whatever the main list's getDataList gives, and null before the main list exists.
     */
    public List<CollectionItem> getSelectedItems() {
        if (listFragment != null) {
            return listFragment.getDataList();
        }
        return null;
    }

    /**
     * Returns null before the main list exists; removeAllSelected reads values() from this result
     * without a null check.
     */
    public HashMap<String, CollectionRequestItem> getSelectedMap() {
        if (listFragment != null) {
            return listFragment.getSelectedMap();
        }
        return null;
    }

    /**
     * Does nothing when nothing is selected; otherwise sends the selected values through
     * addItemsToCollection, with that method's result handling.
     */
    public void addAllSelected() {

        HashMap<String, CollectionRequestItem> selectedMap = listFragment.getSelectedMap();
        if (selectedMap == null || selectedMap.isEmpty()) {
            return;
        }
        List<CollectionRequestItem> list = new ArrayList<>(selectedMap.values());
        addItemsToCollection(list);
    }

    /**
     * The dialog is made non-cancelable so a pending request cannot be dismissed by Back; with no
     * dialog, nothing is shown.
     */
    @Override
    protected void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Orders items by ascending orderNum, treating null as 0. Example: orderNum 3 against null
     * gives 3 - 0 = 3, so the null item sorts first.
     */
    private static class OrderNumComparator implements Comparator<CollectionRequestItem> {

        @Override
        public int compare(CollectionRequestItem o1, CollectionRequestItem o2) {
            int order1 = o1.getOrderNum() != null ? o1.getOrderNum() : 0;
            int order2 = o2.getOrderNum() != null ? o2.getOrderNum() : 0;
            return order1 - order2;
        }
    }

    /**
     * Sorts the selected items by their orderNum, then clears each orderNum, so the request
     * carries the order only through list position. Sorting must come first because the comparator
     * reads the numbers that the loop clears.
     */
    public void sortItems(List<String> successList) {
        HashMap<String, CollectionRequestItem> selectedMap = listFragment.getSelectedMap();
        if (selectedMap == null || selectedMap.isEmpty()) {
            return;
        }
        List<CollectionRequestItem> list = new ArrayList<>(selectedMap.values());
        // 按原顺序排列后清空排序号
        Collections.sort(list, new OrderNumComparator());
        for (CollectionRequestItem item : list) {
            item.setOrderNum(null);
        }
        setLoadingMessage("");
        showLoading();
        // successList holds collection ids; onSortItemsResult compares them with collectionId to
        // decide whether the items left this collection.
        Disposable disposable = collectionRepository.sortItems(collectionId, list, successList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSortItemsResult(successList, list, response),
                        throwable -> onSortItemsError(throwable));
        disposables.add(disposable);
    }

    /**
     * On success hasChanges is set before finish(), so the coming onStop still posts the
     * invalidation for this collection.
     */
    private void onSortResult(List<CollectionRequestItem> list, ApiResponse2 response) {
        dismissLoading();
        if (response.isSuccess()) {
            ToastUtil.show("收藏夹已重新排序");
            hasChanges = true;
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            onSortError(list);
        }
    }

    /**
     * The list is not used; a failed sort only shows a toast and leaves the lists as they were.
     */
    private void onSortError(List<CollectionRequestItem> list) {
        dismissLoading();
        ToastUtil.show("收藏夹调整排序失败，请稍后再试");
    }

    private void onSortItemsResult(List<String> successList, List<CollectionRequestItem> list, ApiResponse2 response) throws Throwable {
        dismissLoading();
        if (response.isSuccess()) {
            ToastUtil.show("已完成移动");
            // From page 3 the target collections in successList are invalidated at once. If the
            // current collection is not among them, the items have left it, and listeners are told
            // through CollectionContentChangedEvent. Otherwise the main list takes the items. Other
            // pages defer the refresh to onStop through hasChanges.
            if (fromPage == 3) {
                EventBus.getDefault().post(new FavoritesInvalidatedEvent(hashCode(), successList));
                if (!successList.contains(collectionId)) {
                    EventBus.getDefault().post(new CollectionContentChangedEvent(collectionId, list));
                } else {
                    listFragment.setItems(list);
                }
            } else {
                hasChanges = true;
            }
        } else {
            ToastUtil.show("移动失败，请稍后再试");
        }
    }

    /**
     * Errors and unsuccessful replies show the same toast and change no list.
     */
    private void onSortItemsError(Throwable throwable) throws Throwable {
        dismissLoading();
        ToastUtil.show("移动失败，请稍后再试");
    }

    /**
     * Skips the toast once detached, since there is then no context for it.
     */
    private void onCancelCollectError() {
        dismissLoading();
        if (getContext() != null) {
            ToastUtil.show("取消收藏失败，请稍后再试");
        }
    }

    /**
     * A missing or empty success list posts nothing; otherwise CollectionContentChangedEvent
     * carries only the items the reply lists, not the full request.
     */
    private void onBatchResult(CollectionBatchResponse response) {
        dismissLoading();
        if (response != null && response.getData() != null && response.getData().getSuccessList() != null) {
            if (response.getData().getSuccessList().size() > 0) {
                EventBus.getDefault().post(new CollectionContentChangedEvent(response.getData().getSuccessList()));
            }
        }
    }

    /**
     * Page 0 only. Called from both onResume and setUserVisibleHint, so the view is recorded when
     * both visibility and resumed state hold, whichever of the two arrives last.
     */
    private void trackPageView() {
        if (fromPage == 0) {
            if (visibleToUser && isResumed()) {
                AnalyticsTracker.EventSender.sendPageView("User-Favorites");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        trackPageView();
    }

    /**
     * Only a non-empty keyword starts a search, and only once the search list is attached; the
     * search box text is not touched here.
     */
    protected void applySearchKeyword(String keyword) {
        this.keyword = keyword;
        if (searchListFragment != null && searchListFragment.isAdded()) {
            if (!TextUtils.isEmpty(keyword)) {
                searchListFragment.enterSearchMode(keyword);
            }
        }
    }

    /**
     * Returns early when nothing changes, so repeated events do not rebuild the transaction.
     * Leaving search mode clears the box, which runs the text watcher and hides the clear button.
     */
    protected void setSearchMode(boolean enable) {
        if (searchMode == enable) {
            return;
        }
        searchMode = enable;
        if (!searchMode) {
            if (searchInput != null) {
                searchInput.setText("");
            }
            if (searchPanel != null) {
                searchPanel.setVisibility(View.GONE);
            }
        } else {
            if (searchPanel != null) {
                searchPanel.setVisibility(View.VISIBLE);
            }
        }

        // Before attach or before the children exist only the flag and panel change; onViewCreated
        // later applies the hide and show from searchMode.
        if (getContext() == null || listFragment == null || searchListFragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!listFragment.isAdded()) {
            transaction.add(R.id.fragment_container, listFragment);
        }
        if (!searchListFragment.isAdded()) {
            transaction.add(R.id.fragment_container, searchListFragment);
        }
        // The filter chosen while the other list was visible is passed on here, and the title is
        // read from the list now shown, since section updates from a hidden list were ignored.
        if (searchMode) {
            searchListFragment.setCollectionType(filterType);
            transaction.hide(listFragment);
            transaction.show(searchListFragment);
            binding.sectionTitle.setText(searchListFragment.getCurrentSection());
        } else {
            listFragment.setCollectionType(filterType);
            transaction.hide(searchListFragment);
            transaction.show(listFragment);
            // Leaving search drops the search list's results so the next search starts empty.
            searchListFragment.resetData();
            binding.sectionTitle.setText(listFragment.getCurrentSection());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Flags 0 asks the input method to hide without extra conditions; a missing InputMethodManager
     * is skipped.
     */
    private void hideKeyboard(@NonNull Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
