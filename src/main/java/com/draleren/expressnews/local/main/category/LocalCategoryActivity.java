/*
 * Shows one city's local listings as swipeable tabs, one LocalCategoryFragment per header entry,
 * with three filter headers (category, area, sort) above them. onCreate reads the intent extras,
 * builds the views, then onRetry calls loadCategories; when DealApi answers, setupFragments and
 * setupTabs build the pager and indicator around currentIndex. Each fragment reports its own
 * category and area lists back through onCategoriesLoaded(int, ...), and these fill categoryList
 * and areaList for the header popups. Choices made in a popup are kept in the selected* fields and
 * pushed to the current fragment through applyFilter or setCategory. Changing page saves a
 * tracking key, clears every filter field and resets the fragment being left.
 */
package com.draleren.expressnews.local.main.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import listener.ReloadListener;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.widget.CommonPopupWindow;
import com.mb.library.ui.widget.TabPageIndicator;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.local.main.search.LocalSearchActivity;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import popup.CategoryAdapter;
import popup.FilterAdapter;
import app.ui.popup.PopupOptions;

import category.CategoryConfig;
import category.TopicMessage;

import api.DealApi;

import cache.AdCacheManager;

import app.util.DensityUtil;
import app.util.ScreenUtil;

import format.NumberUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener, the indicator's reselect listener, the
 * reload target and every fragment's callback, so all tab, filter and fragment events end up in
 * this one object.
 */
public class LocalCategoryActivity extends SlideBackAppCompatActivity
        implements ViewPager.OnPageChangeListener, TabPageIndicator.OnTabReselectedListener, ReloadListener, LocalCategoryFragment.CategoryUpdateListener {

    /**
     * Set to this in onCreate before initViews runs; adapters and colour lookups use it as their
     * context.
     */
    private Activity activity;

    /**
     * Anchor view for both popups; each one drops down from its bottom edge.
     */
    LinearLayout subtabLayout;
    /**
     * Created once in initViews and reused for the category, area and sort lists; showSortMenu
     * swaps in new content each time it opens.
     */
    CommonPopupWindow dropdownPopup;
    /**
     * Built anew each time the two-level category menu opens on an all-category tab, so it stays
     * null until that first happens.
     */
    CommonPopupWindow categoryPopup;

    /**
     * Header labels; updateTabTexts sets their text and updateTabColors their colour.
     */
    TextView allTextView;
    TextView areaTextView;
    TextView newTextView;
    /**
     * Header arrows, flipped to the up icon while their menu is highlighted.
     */
    ImageView allArrowView;
    ImageView areaArrowView;
    ImageView newArrowView;

    /**
     * Replaced in each showSortMenu call and null before the first, which is why resetFilters
     * checks it before use.
     */
    FilterAdapter filterAdapter;
    CategoryAdapter categoryAdapter;
    private DealApi dataSource;

    /**
     * Pages come from fragments, with titles from tabTitles at the same index; both lists are
     * rebuilt together in setupFragments.
     */
    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    ArrayList<LocalCategoryFragment> fragments = new ArrayList<>();

    /**
     * Index of the page that the filter fields describe. It starts at the index of the requested
     * scene or category (0 when none matches) and changes only in onPageSelected, after the
     * previous page has been reset.
     */
    private int currentIndex = 0;

    ArrayList<CategoryConfig> sortedTabs = new ArrayList<>();
    ArrayList<Object> sceneTabs = new ArrayList<>();

    /**
     * Appended to the analytics labels sent on each page selection.
     */
    String cityName = "";
    ArrayList<Object> countryList = new ArrayList<>();

    /**
     * Which of these two ids picks the starting tab depends on isSceneList; sceneId is also sent
     * with the category request when it is not empty.
     */
    private String sceneId = "";
    private String categoryId = "";
    /**
     * Chooses scene mode (request flag "scene_list", one tracking key) or category mode
     * ("cate_list", two tracking keys and an all-category tab for id "0").
     */
    boolean isSceneList = false;


    /**
     * Sent to the category request, every fragment and the search screen.
     */
    private String cityId = "";
    /**
     * Given only to the entry tab (the tab whose id equals initialId, or the first tab when there
     * is none); onPageSelected clears it on later pages and finish empties it.
     */
    private String sourceId = "";
    /**
     * Stays -1 unless the "id" extra is a numeric string; -1 makes every tab count as active in
     * setupFragments.
     */
    private int initialId = -1;
    /**
     * These two flags control when onPageSelected starts clearing sourceId. If the start tab is
     * index 0, the first selection sets tabVisited; if it is index 2, the first selection only
     * sets isFirstTab and the second sets tabVisited. From then on each selected page gets an
     * empty sourceId.
     */
    boolean isFirstTab = false;
    boolean tabVisited = false;

    /**
     * Menu shown in dropdownPopup: -1 none, 0 category, 1 area, 2 sort. It decides what
     * showSortMenu lists and how filterClickListener reads a pick; a page change resets it to -1.
     */
    private int menuType = -1;
    /**
     * Header highlighted by the last menu; it is kept after the menu closes so the dismiss and
     * pick handlers return that header to its normal colour.
     */
    int menuTypeIndex = 0;
    /**
     * While these stay "true", onCategoriesLoaded(int, ...) selects the first category or area
     * whenever no selection exists yet.
     */
    private String defaultCategoryFlag = "true";
    private String defaultAreaFlag = "true";

    /**
     * Filter state passed to the fragments. sortKey takes "distance", "time" or "hot", and the
     * *Name strings are only the header labels.
     */
    TopicMessage selectedCategory = null;
    TopicMessage selectedArea = null;
    String sortKey = "distance";
    String categoryName = "";
    String areaName = "";
    String sortName = "";

    /**
     * While true, the matching header shows its default "all" label instead of the chosen name;
     * defaultSort also needs a non-empty sortName before the sort header changes.
     */
    private boolean allCategory = true;
    private boolean allArea = true;
    private boolean defaultSort = true;
    List<String> tabTitles = new ArrayList<>();
    ImageView backButton;
    TextView searchText;
    /**
     * Supplied by the current fragment through onCategoriesLoaded(int, ...) and set to null by
     * resetFilters, so the category and area menus do not open again until the new page reports
     * its lists.
     */
    private ArrayList<TopicMessage> categoryList;
    private ArrayList<TopicMessage> areaList;
    /**
     * Receives picks from dropdownPopup and reads them according to menuType, because one popup
     * serves all three menus.
     */
    FilterAdapter.OnFilterClickListener filterClickListener = new FilterAdapter.OnFilterClickListener() {

        @Override
        public void onItemHighlighted(int position) {
        }

        @Override
        public void onItemSelected(int position, Object item) {
            try {
                // Save the selected filter according to the active menu.
                switch (menuType) {
                    case 0:
                        // Category
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (TextUtils.equals(((PopupOptions) item).title, categoryList.get(i).getId())) {
                                categoryList.get(i).isSelected = true;
                                if (categoryList.get(i).isSelected) {
                                    selectedCategory = categoryList.get(i);
                                    allCategory = false;
                                    if (!TextUtils.isEmpty(categoryList.get(i).getName())) {
                                        categoryName = categoryList.get(i).getName();
                                    }
                                } else {
                                    categoryName = "";
                                    selectedCategory = null;
                                }
                            } else {
                                categoryList.get(i).isSelected = false;
                            }
                        }
                        break;
                    case 1:
                        // Area
                        for (int i = 0; i < areaList.size(); i++) {
                            if (TextUtils.equals(((PopupOptions) item).title, areaList.get(i).getId())) {
                                areaList.get(i).isSelected = true;
                                if (areaList.get(i).isSelected) {
                                    selectedArea = areaList.get(i);
                                    allArea = false;
                                    if (!TextUtils.isEmpty(areaList.get(i).getName())) {
                                        areaName = areaList.get(i).getName();
                                    }
                                } else {
                                    areaName = "";
                                    selectedArea = null;
                                }
                            } else {
                                areaList.get(i).isSelected = false;
                            }
                        }
                        break;
                    case 2:
                        // Sorting
                        defaultSort = false;
                        // Position follows the order set in showSortMenu: 0 distance, 1 time, 2
                        // hot. For example position 1 with the Chinese summary gives that Chinese
                        // label and sortKey "time"; any other summary gives "Time".
                        if (position == 0) {
                            PopupOptions optionModel = (PopupOptions) item;
                            if ("最近".equals(optionModel.summary)) {
                                sortName = "最近";
                            } else {
                                sortName = "Distance";
                            }
                            sortKey = "distance";
                        } else if (position == 1) {
                            PopupOptions optionModel = (PopupOptions) item;
                            if ("最新".equals(optionModel.summary)) {
                                sortName = "最新";
                            } else {
                                sortName = "Time";
                            }
                            sortKey = "time";
                        } else if (position == 2) {
                            PopupOptions optionModel = (PopupOptions) item;
                            if ("最热".equals(optionModel.summary) || "热门".equals(optionModel.summary)) {
                                sortName = "热门";
                            } else {
                                sortName = "Hot";
                            }
                            sortKey = "hot";
                        }

                        // A new option carrying only the label is handed to the adapter, which
                        // marks the chosen sort by its summary.
                        PopupOptions optionModel = new PopupOptions();
                        optionModel.summary = sortName;

                        filterAdapter.setSelectedOption(optionModel);
                        break;
                }

                // Whatever the menu, the tracking key is saved, the header colour reset, the
                // labels redrawn and the full filter triple sent to the current page.
                saveTrackingState();
                updateTabColors(false, menuTypeIndex);
                updateTabTexts(categoryName, areaName, sortName);

                // fragments is empty until the category request has returned, so the index is
                // checked before use.
                if (currentIndex < fragments.size()) {
                    LocalCategoryFragment currentFragment = fragments.get(currentIndex);
                    currentFragment.applyFilter(selectedCategory, selectedArea, sortKey);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean hasFilterChecked = false;

    @Override
    protected void initViews() {
        // Created here, before any header click is possible, so the popup menus always have a
        // window to fill.
        dropdownPopup = new CommonPopupWindow(this);

        subtabLayout = (LinearLayout) findViewById(R.id.cate_subtab_layout);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        View searchInput = findViewById(R.id.search_input);
        searchInput.setOnClickListener(this);

        searchText = findViewById(R.id.search_txt);
        // The search hint follows the same language switch that chooses the Chinese or English
        // filter labels.
        searchText.setText(SettingsUtil.isComNewsChEnabledForContext(LocalCategoryActivity.this) ? getResources().getString(R.string.hint_str_local_search) : getResources().getString(R.string.hint_str_local_search_en));

        viewPager = findViewById(R.id.view_pager);
        tabIndicator = findViewById(R.id.indicator);

        findViewById(R.id.tv_all_layout).setOnClickListener(this);
        findViewById(R.id.tv_area_layout).setOnClickListener(this);
        findViewById(R.id.tv_new_layout).setOnClickListener(this);

        allTextView = (TextView) findViewById(R.id.tv_all);
        areaTextView = (TextView) findViewById(R.id.tv_area);
        newTextView = (TextView) findViewById(R.id.tv_new);

        allArrowView = (ImageView) findViewById(R.id.tv_all_img);
        areaArrowView = (ImageView) findViewById(R.id.tv_area_img);
        newArrowView = (ImageView) findViewById(R.id.tv_new_img);

        // Category label width is a third of the screen minus 30dp, but never under 70dp; on a
        // 1080px screen at density 3 that is 360 - 90 = 270px, above the 210px floor.
        float paddingDp = 30.0F;
        int maxWidth = this.getResources().getDisplayMetrics().widthPixels / 3 - DensityUtil.dp2px(paddingDp);
        allTextView.setMaxWidth(Math.max(maxWidth, DensityUtil.dp2px(70.0F)));
    }

    @Override
    public void onClick(View v) {
        // Each branch closes any popup that would cover the next screen or menu before acting.
        switch (v.getId()) {
            case R.id.btn_back:
                if (dropdownPopup != null) {
                    dropdownPopup.dismiss();
                }
                // The dropdown is dismissed first so it is not left showing over the closing
                // screen.
                finish();
                break;

            case R.id.search_input:
                if (dropdownPopup != null) {
                    dropdownPopup.dismiss();
                }
                Intent localSearchIntent = new Intent(LocalCategoryActivity.this, LocalSearchActivity.class);
                // The search screen gets the same city and a "local_cate" marker naming where it
                // was opened from.
                localSearchIntent.putExtra("cityId", cityId);
                localSearchIntent.putExtra("from", "local_cate");
                startActivity(localSearchIntent);
                break;

            case R.id.tv_all_layout:
                // Tabs for which isAllTab() is true get the two-level categoryPopup; every other
                // tab gets the flat category list through showSortMenu.
                if (currentIndex < fragments.size() && fragments.get(currentIndex).isAllTab()) {

                    LocalCategoryFragment fragment = fragments.get(currentIndex);

                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    }
                    // Tapping the header while its popup is open closes it instead of opening a
                    // second one.
                    if (categoryPopup != null && categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                    } else {

                        categoryPopup = new CommonPopupWindow(this);
                        categoryAdapter = new CategoryAdapter(this.activity);

                        // Local alias of the shared list, so changes below alter the same
                        // TopicMessage objects the flat menus use.
                        ArrayList<TopicMessage> categoryList = this.categoryList;

                        categoryAdapter.setOnPopMainItemClickListener((position, item) -> onPopMainItemSelected(fragment, position, item));

                        categoryAdapter.setOnPopItemClickListener((position, parent, item) -> onPopItemSelected(fragment, position, parent, item));

                        int topId = fragment.getTopCategoryId();
                        String selectedId = fragment.getSelectedCategoryId();

                        int mainId = 0;
                        int subId = 0;

                        if (categoryList != null) {
                            if (categoryList.size() > 0) {
                                // When the first entry has id "0" and no subcategories, a single
                                // child copying its id, name and total is added so the second
                                // column has a row to pick; this changes the shared entry for
                                // later openings.
                                if ("0".equals(categoryList.get(0).getId())) {
                                    ArrayList<TopicMessage> firstSubCate = categoryList.get(0).subCate;
                                    if (firstSubCate == null || firstSubCate.size() == 0) {
                                        ArrayList<TopicMessage> subList = new ArrayList<>();
                                        TopicMessage topic = new TopicMessage();
                                        topic.setId(categoryList.get(0).getId());
                                        topic.setName(categoryList.get(0).getName());
                                        topic.setTotal(categoryList.get(0).getTotal());
                                        subList.add(topic);
                                        categoryList.get(0).subCate = subList;
                                    }
                                }
                            }


                            // Finds the fragment's top category and, inside it, the selected
                            // subcategory to set the starting rows. For example topId 12 matching
                            // entry 3, and selectedId matching its sub entry 1, gives mainId 3,
                            // subId 1 and the sub entry's name. With no match both stay 0 and the
                            // label is unchanged.
                            for (int i = 0, size = categoryList.size(); i < size; i++) {


                                if (("" + topId).equals(categoryList.get(i).getId())) {
                                    allCategory = false;
                                    mainId = i;
                                    categoryName = categoryList.get(i).getName();
                                    ArrayList<TopicMessage> subCate = categoryList.get(i).subCate;
                                    if (subCate != null) {

                                        for (int k = 0, size1 = subCate.size(); k < size1; k++) {
                                            if (("" + selectedId).equals(subCate.get(k).getId())) {
                                                allCategory = false;
                                                subId = k;
                                                categoryName = subCate.get(k).getName();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The category header is highlighted before the popup appears; the dismiss
                        // callback bound below turns it back.
                        updateTabColors(true, 0);
                        updateTabTexts(categoryName, areaName, sortName);

                        categoryAdapter.setData(categoryList, mainId, subId);

                        categoryPopup.setContentView(categoryAdapter.getContentView());
                        categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Binding gives the adapter the window to close and the callback that
                        // resets the header colour.
                        categoryAdapter.bindPopupWindow(categoryPopup, () -> onAllPopupDismissed());
                        categoryPopup.showAsDropDown(subtabLayout, 0, 0);
                    }

                } else {
                    // For non-all tabs the toggle works on menuType: the same menu while showing
                    // is closed, anything else replaces what is showing.
                    if (menuType == 0 && dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    } else if (menuType != 0 || dropdownPopup != null) {
                        // The same menu is reopened only when its popup exists
                        if (dropdownPopup != null && dropdownPopup.isShowing()) {
                            dropdownPopup.dismiss();
                        }
                        menuType = 0;
                        try {
                            // The menu opens only when the fragment has reported a non-empty
                            // category list; otherwise menuType becomes 0 but nothing is shown.
                            if (categoryList != null && categoryList.size() > 0) {
                                menuTypeIndex = 0;
                                updateTabColors(true, 0);
                                showSortMenu();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // The area header first closes the two-level category popup so only one popup is
            // visible.
            case R.id.tv_area_layout:
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
                if (menuType == 1 && dropdownPopup != null && dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss();
                } else if (menuType != 1 || dropdownPopup != null) {
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    }
                    menuType = 1;
                    try {
                        // Like the category menu, the area menu needs a non-empty list from the
                        // current fragment.
                        if (areaList != null && areaList.size() > 0) {
                            menuTypeIndex = 1;
                            updateTabColors(true, 1);
                            showSortMenu();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Sort options are fixed in showSortMenu, so this menu needs no loaded list.
            case R.id.tv_new_layout:
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
                if (menuType == 2 && dropdownPopup != null && dropdownPopup.isShowing()) {
                    dropdownPopup.dismiss();
                } else if (menuType != 2 || dropdownPopup != null) {
                    if (dropdownPopup != null && dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    }
                    menuType = 2;
                    try {
                        menuTypeIndex = 2;
                        updateTabColors(true, 2);
                        showSortMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_category_viewpager_layout);

        // With a translucent status bar the toolbar grows by the status bar height and pads its
        // top by the same amount, so its content stays below the bar.
        if (ScreenUtil.isTranslucentStatusBar(this)) {
            View toolBar = this.findViewById(R.id.tool_bar);
            ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
            layoutParams.height = this.getStatusBarHeight() + this.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolBar.setPadding(0, this.getStatusBarHeight(), 0, 0);
        }
        this.activity = this;

        // Extract arguments
        try {
            // Extras are read in this order, so "source_id" wins over "sourceId" when both are
            // present; keys are used exactly as written.
            Intent intent = this.getIntent();
            if (intent.hasExtra("cityId")) {
                cityId = intent.getStringExtra("cityId");
            }
            if (intent.hasExtra("mCityName")) {
                cityName = intent.getStringExtra("mCityName");
            }
            if(intent.hasExtra("sourceId")) {
                sourceId = intent.getStringExtra("sourceId");
            }

            if(intent.hasExtra("source_id")) {
                sourceId = intent.getStringExtra("source_id");
            }

            if (intent.hasExtra("id")) {
                String tempId = intent.getStringExtra("id");
                // A missing, empty or non-numeric "id" leaves initialId at -1.
                if (!TextUtils.isEmpty(tempId) && NumberUtil.isNumber(tempId)) {
                    initialId = Integer.parseInt(tempId);
                }
            }

            if (intent.hasExtra("isScenceList")) {
                isSceneList = intent.getBooleanExtra("isScenceList", false);
            }
            if (intent.hasExtra("categoryId")) {
                categoryId = intent.getStringExtra("categoryId");
            }
            if (intent.hasExtra("scenceId")) {
                sceneId = intent.getStringExtra("scenceId");
            }

            if (intent.hasExtra("countryList")) {
                // The extra is cast without a check; it is kept in countryList as received.
                countryList = (ArrayList<Object>) intent.getSerializableExtra("countryList");
            }

            if (intent.hasExtra("key.business.filter.checked")) {
                hasFilterChecked = intent.getBooleanExtra("key.business.filter.checked", false);
            }

            // Views must exist before the request is started, since its callbacks fill the pager
            // and indicator. Any exception in this block is printed and the rest of the steps are
            // skipped.
            initViews();
            onRetry(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the composite cancels a pending category request so its callbacks do not run
        // on a destroyed screen.
        disposables.dispose();
    }

    /**
     * Returns the index of the last entry whose id equals id, or -1 for a null or empty list or an
     * empty id; for ids ["0","5","5"] and "5" it returns 2.
     */
    private int indexOfId(ArrayList<TopicMessage> list, String id) {
        int position = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(id) && id.equals(list.get(i).getId())) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Runs on the main thread after a successful request: calls loadCategoriesDone, picks the
     * starting tab, then builds fragments and tabs from the header list. Null data leaves the
     * pager as it was.
     */
    private void onCategoriesLoaded(CategoryListResponse response) throws Throwable {
        loadCategoriesDone();

        if (response.getData() != null) {
            ArrayList<TopicMessage> categoryList = response.getData().getHeaderList();

            // In scene mode the starting tab is found by sceneId, otherwise by categoryId; -1
            // falls back to the first tab.
            int initialIndex = indexOfId(categoryList, isSceneList ? sceneId : categoryId);
            currentIndex = Math.max(initialIndex, 0);

            setupFragments(categoryList, isSceneList);
            setupTabs();
        }
    }

    /**
     * Hands a Message whose obj is 2 to sendUiMessage, then prints the error.
     */
    private void onCategoriesError(Throwable throwable) throws Throwable {
        Message msg = Message.obtain();
        msg.obj = 2;
        sendUiMessage(msg);
        throwable.printStackTrace();
    }

    /**
     * Rebuilds every page from the header list: one fragment and one title per entry, each told
     * its id, the city and its mode, with this activity as callback. Each id must parse as an int
     * or parseInt throws here.
     */
    private void setupFragments(ArrayList<TopicMessage> categoryList, boolean isSceneList) {

        fragments.clear();
        tabTitles.clear();
        isFirstTab = currentIndex == 0;
        if (categoryList != null && categoryList.size() > 0) {

            for (int i = 0, size = categoryList.size(); i < size; i++) {
                TopicMessage topic = categoryList.get(i);
                String title = topic.getName();

                // Every tab is active when no initialId was given; otherwise only the tab with
                // that id is.
                boolean isActive = initialId == -1 || initialId == Integer.parseInt(topic.getId());

                LocalCategoryFragment fragment;

                String topId = topic.getId();
                // In scene mode no tab is an all-category tab and the business filter flag is not
                // passed; in category mode the tab with id "0" is the all-category tab.
                if (isSceneList) {
                    fragment = LocalCategoryFragment.newInstance(currentIndex, Integer.parseInt(topId), cityId, isSceneList, false);
                } else {
                    fragment = LocalCategoryFragment.newInstance(currentIndex, Integer.parseInt(topId), cityId, isSceneList, "0".equals(topId));
                    fragment.setBusinessFilterChecked(hasFilterChecked);
                }

                fragment.setCallback(LocalCategoryActivity.this);


                // Only one tab receives sourceId: with initialId -1 the tab at index 0, otherwise
                // the tab whose id equals initialId (for initialId 7, the tab with id "7"). All
                // others get an empty string.
                if (initialId == -1) {
                    fragment.setSourceId(isActive && i == 0 ? sourceId : "");
                } else {
                    fragment.setSourceId(isActive ? sourceId : "");
                }

                fragments.add(fragment);
                tabTitles.add(title);

            }

        }

        // Old page views are removed and a new adapter is set, so a reload replaces every page.
        viewPager.removeAllViews();
        viewPager.setAdapter(new BasePagerAdapter<>(getSupportFragmentManager(), fragments, tabTitles));

        // selectedSort starts from the starting page's rankState, so onPageSelected reapplies a
        // sort only after a tab reselect has changed it.
        if (fragments != null && currentIndex < fragments.size()) {
            selectedSort = fragments.get(currentIndex).rankState;
        }
    }

    /**
     * Saves cache keys for the current tab. The city label is the selected city's name, or its
     * English name when that is empty, falling back to the preferred current city. Category mode
     * saves "local-biz-list" + city + tab and the same key + category header text; scene mode
     * saves "local-scene" + city + sceneId + tab. Nothing is saved while there are no tab titles.
     */
    private void saveTrackingState() {
        CityInfo cType = SettingsUtil.getSelectedCityFromContext(getApplicationContext());

        if (cType == null) {
            cType = SettingsUtil.getCityPreferCurrent(this.getApplicationContext());
        }

        String cityDn = "";
        if (cType != null) {
            cityDn = cType.getName();
            if (TextUtils.isEmpty(cityDn)) {
                cityDn = cType.getNameEn();
            }
        }
        // Nothing is saved unless tabs have loaded. Category mode is checked
        // first.
        if (!isSceneList && tabTitles != null && tabTitles.size() > 0) {
            String tabDn = "";
            String allDn = "";
            // A currentIndex outside tabTitles leaves the tab part empty instead of throwing.
            if (tabTitles != null && tabTitles.size() > currentIndex && currentIndex >= 0) {
                tabDn = tabTitles.get(currentIndex);
            }
            if (allTextView != null) {
                allDn = allTextView.getText().toString();
            }

            String listKey = "local-biz-list";
            listKey += AdCacheManager.formatKeyPart(cityDn, true);
            listKey += AdCacheManager.formatKeyPart(tabDn, true);

            String fullKey = listKey;
            fullKey += AdCacheManager.formatKeyPart(allDn, true);

            AdCacheManager.saveKey(activity, listKey, cityDn, "");
            AdCacheManager.saveKey(activity, fullKey, cityDn, "");
        } else if (isSceneList && tabTitles != null && tabTitles.size() > 0) {
            String tabDn = "";
            if (tabTitles != null && tabTitles.size() > currentIndex && currentIndex >= 0) {
                tabDn = tabTitles.get(currentIndex);
            }

            String sceneKey = "local-scene";
            sceneKey += AdCacheManager.formatKeyPart(cityDn, true);
            sceneKey += AdCacheManager.formatKeyPart(sceneId, true);
            sceneKey += AdCacheManager.formatKeyPart(tabDn, true);

            AdCacheManager.saveKey(activity, sceneKey, cityDn, "");
        }
    }

    /**
     * The touch listener turns slide-back off while the finger is on the indicator, so dragging
     * tabs does not close the screen.
     */
    private void setupTabs() {
        tabIndicator.setIsLocalTab(true);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabReselectedListener(this);
        tabIndicator.setOnTouchListener((v, event) -> onTabTouch(v, event));

        // The indicator is bound before setCurrentItem so it shows the starting tab. Page changes
        // reach onPageSelected through the indicator only.
        tabIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onTabScrolled(int position) {

    }

    /**
     * Handles both real page changes and the reselection of the current page: it logs the tab,
     * applies the sourceId rule, and on a real change clears filters and resets the old page. In
     * every case it refreshes the current page and reapplies selectedSort.
     */
    @Override
    public void onPageSelected(int position) {
        // Slide-back is on only on the first page, so a rightward swipe on later pages moves the
        // pager.
        setSlideBackEnabled(position == 0 ? true : false);

        // position must be within tabTitles, which has one title per page.
        String tabTitle = tabTitles.get(position);
        if (!isSceneList) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.label = tabTitle;
            AnalyticsTracker.EventSender.sendEvent(
                    "UIAction",
                    getResources().getString(R.string.trackEvent_action_button_press),
                    getResources().getString(R.string.trackEvent_label_local_categorylist_tabpressed) + cityName, event);
        } else {
            AnalyticsEvent event = new AnalyticsEvent();
            event.label = tabTitle;
            AnalyticsTracker.EventSender.sendEvent(
                    "UIAction",
                    getResources().getString(R.string.trackEvent_action_button_press),
                    getResources().getString(R.string.trackEvent_label_local_scenelist_tabpressed) + cityName, event);
        }
        if (isFirstTab && !tabVisited) {
            tabVisited = true;
        }
        isFirstTab = true;

        if (tabVisited && position < fragments.size()) {
            LocalCategoryFragment fragment = fragments.get(position);
            fragment.setSourceId(isFirstTab ? "" : sourceId);
        }
        // On a real change the tracking key is saved while currentIndex still names the page being
        // left; then filters and the old fragment are reset and currentIndex moves.
        if (currentIndex != position) {
            saveTrackingState();
            menuType = -1;
            resetFilters();

            if (currentIndex < fragments.size()) {
                fragments.get(currentIndex).resetFilter(true);
            }
            currentIndex = position;

            if (position < fragments.size()) {
                LocalCategoryFragment fragment = fragments.get(currentIndex);

                // resetFilters has just set categoryList to null, so topId stays 0 here and
                // setCategory receives the cleared selections and "distance".
                if (fragment.isAllTab()) {

                    ArrayList<TopicMessage> categoryList = this.categoryList;

                    int topId = 0;
                    if (categoryList != null) {
                        if (categoryList.size() > 0) {
                            topId = Integer.parseInt(categoryList.get(0).getId());
                        }
                    }

                    // After the reset the flags are back to their defaults, so the headers show
                    // the default labels.
                    updateTabColors(false, menuTypeIndex);
                    updateTabTexts(categoryName, areaName, sortName);

                    fragment.setCategory(topId, selectedCategory, selectedArea, sortKey);
                } else {
                    updateTabColors(false, menuTypeIndex);
                    updateTabTexts(categoryName, areaName, sortName);

                    fragment.applyFilter(selectedCategory, selectedArea, sortKey);
                }
            }
            // Both popups are closed on a page change, since their contents belong to the previous
            // page.
            if (dropdownPopup != null) {
                dropdownPopup.dismiss();
            }
            if (categoryPopup != null) {
                categoryPopup.dismiss();
            }
        }
        // Runs for every selection, including reselecting the current page, so the page is always
        // refreshed.
        if (currentIndex < fragments.size()) {

            LocalCategoryFragment fragment = fragments.get(currentIndex);
            fragment.refresh();

            // A sort chosen by reselecting a tab is carried over: the page gets it only when its
            // own rankState differs.
            if (selectedSort != fragment.rankState) {
                fragment.onDmItemClick(selectedSort);
            }
        }

    }

    @Override
    protected void onPause() {
        // Saves the tracking key before leaving the screen, as a page change does.
        saveTrackingState();
        super.onPause();
    }

    @Override
    public void onCategoriesLoaded(int categoryId, ArrayList<TopicMessage> categories, ArrayList<TopicMessage> areas, boolean flag) {

        int currentFragment = viewPager.getCurrentItem();

        if (flag) {
            if (currentFragment < fragments.size() && fragments.get(currentFragment).getTopCategoryId() == categoryId) {
                LocalCategoryFragment fragment = fragments.get(currentFragment);

                this.categoryList = categories;
                this.areaList = areas;

                // With no selection yet and defaults on, the first entry becomes selected; after a
                // page change (selections null) a list of three marks entry 0. Otherwise each
                // entry whose id equals the kept selection is marked again.
                if (selectedCategory == null && defaultCategoryFlag.equals("true") && this.categoryList != null && this.categoryList.size() > 0) {
                    selectedCategory = this.categoryList.get(0);
                    this.categoryList.get(0).isSelected = true;
                } else {
                    if (this.categoryList != null && selectedCategory != null) {
                        for (int i = 0; i < this.categoryList.size(); i++) {
                            if (selectedCategory.getId().equals(this.categoryList.get(i).getId())) {
                                this.categoryList.get(i).isSelected = true;
                            }
                        }
                    }
                }
                if (selectedArea == null && defaultAreaFlag.equals("true") && this.areaList != null && this.areaList.size() > 0) {
                    selectedArea = this.areaList.get(0);
                    this.areaList.get(0).isSelected = true;
                } else {
                    if (this.areaList != null && selectedArea != null) {
                        for (int i = 0; i < this.areaList.size(); i++) {
                            if (selectedArea.getId().equals(this.areaList.get(i).getId())) {
                                this.areaList.get(i).isSelected = true;
                            }
                        }
                    }
                }

                ArrayList<TopicMessage> categoryList = this.categoryList;

                int topId = fragment.getTopCategoryId();
                String selectedId = fragment.getSelectedCategoryId();

                if (categoryList != null) {


                    // Same top-then-sub name lookup as the category popup, without tracking row
                    // indices; with no match the label is unchanged.
                    for (int i = 0, size = categoryList.size(); i < size; i++) {
                        if (("" + topId).equals(categoryList.get(i).getId())) {
                            allCategory = false;
                            categoryName = categoryList.get(i).getName();
                            ArrayList<TopicMessage> subCate = categoryList.get(i).subCate;
                            if (subCate != null) {

                                for (int k = 0, size1 = subCate.size(); k < size1; k++) {
                                    if (("" + selectedId).equals(subCate.get(k).getId())) {
                                        allCategory = false;
                                        categoryName = subCate.get(k).getName();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                updateTabTexts(categoryName, areaName, sortName);

            }
        } else {
            // With flag false only the lists and default selections are updated; the header texts
            // are left as they are.
            if (currentFragment < fragments.size() && fragments.get(currentFragment).getTopCategoryId() == categoryId) {

                this.categoryList = categories;
                this.areaList = areas;

                if (selectedCategory == null && defaultCategoryFlag.equals("true") && this.categoryList != null && this.categoryList.size() > 0) {
                    selectedCategory = this.categoryList.get(0);
                    this.categoryList.get(0).isSelected = true;
                } else {
                    if (this.categoryList != null && selectedCategory != null) {
                        for (int i = 0; i < this.categoryList.size(); i++) {
                            if (selectedCategory.getId().equals(this.categoryList.get(i).getId())) {
                                this.categoryList.get(i).isSelected = true;
                            }
                        }
                    }
                }

                if (selectedArea == null && defaultAreaFlag.equals("true") && this.areaList != null && this.areaList.size() > 0) {
                    selectedArea = this.areaList.get(0);
                    this.areaList.get(0).isSelected = true;
                } else {
                    if (this.areaList != null && selectedArea != null) {
                        for (int i = 0; i < this.areaList.size(); i++) {
                            if (selectedArea.getId().equals(this.areaList.get(i).getId())) {
                                this.areaList.get(i).isSelected = true;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Sets all three headers to grey with down arrows, then, when flag is true, highlights header
     * type (0 category, 1 area, 2 sort) with the main colour and an up arrow. Any other type
     * changes nothing.
     */
    public void updateTabColors(boolean flag, int type) {

        try {
            switch (type) {
                case 0:
                    allTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    areaTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    newTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));

                    allArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    areaArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    newArrowView.setImageResource(R.drawable.local_cate_down_icon);

                    if (flag) {
                        allTextView.setTextColor(activity.getResources().getColor(R.color.dm_main));
                        allArrowView.setImageResource(R.drawable.local_cate_up_icon);
                    }
                    break;

                case 1:
                    allTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    areaTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    newTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));

                    allArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    areaArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    newArrowView.setImageResource(R.drawable.local_cate_down_icon);


                    if (flag) {
                        areaTextView.setTextColor(activity.getResources().getColor(R.color.dm_main));
                        areaArrowView.setImageResource(R.drawable.local_cate_up_icon);
                    }
                    break;

                case 2:
                    allTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    areaTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));
                    newTextView.setTextColor(activity.getResources().getColor(R.color.dm_gary));

                    allArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    areaArrowView.setImageResource(R.drawable.local_cate_down_icon);
                    newArrowView.setImageResource(R.drawable.local_cate_down_icon);

                    if (flag) {
                        newTextView.setTextColor(activity.getResources().getColor(R.color.dm_main));
                        newArrowView.setImageResource(R.drawable.local_cate_up_icon);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the chosen name unless the "all" flag is set, in which case a fixed Chinese or English
     * default is shown. The sort header needs both defaultSort false and a non-empty sort label.
     */
    public void updateTabTexts(String category, String area, String sort) {
        if (!allCategory) {
            allTextView.setText(category);
        } else {
            allTextView.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "全部分类" : "All Category");
        }
        if (!allArea) {
            areaTextView.setText(area);
        } else {
            areaTextView.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "全部地区" : "All Country");
        }
        if (!defaultSort && !TextUtils.isEmpty(sort)) {
            newTextView.setText(sort);
        } else {
            newTextView.setText(SettingsUtil.isComNewsChEnabledForContext(activity) ? "最近" : "Distance");
        }
    }

    /**
     * Returns the category header to grey once the two-level popup closes.
     */
    private void onAllPopupDismissed() {
        updateTabColors(false, 0);
    }

    /**
     * Puts every filter field back to its default and drops both lists. defaultSort is not changed
     * here, but with sortName empty updateTabTexts still shows the default sort label.
     */
    public void resetFilters() {
        allCategory = true;
        allArea = true;
        categoryList = null;
        areaList = null;
        selectedCategory = null;
        selectedArea = null;
        sortKey = "distance";
        categoryName = "";
        areaName = "";
        sortName = "";
        if (filterAdapter != null) {
            filterAdapter.setSelectedOption(null);
        }
    }

    /**
     * Returns false so the indicator still handles the touch; slide-back is off during down and
     * move and back on for every other action.
     */
    private boolean onTabTouch(View v, MotionEvent event) {
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_MOVE) {
            setSlideBackEnabled(false);
        } else {
            setSlideBackEnabled(true);
        }
        return false;
    }

    /**
     * Creates DealApi on first use, then requests the header list for the city with "1" and "20"
     * among the arguments. An empty sceneId is sent as null. Work runs on the io scheduler and the
     * result returns on the main thread; the Disposable is kept so onDestroy can cancel it.
     */
    private void loadCategories() {
        if (dataSource == null) {
            dataSource = new DealApi(this);
        }

        String requestFlag = isSceneList ? "scene_list" : "cate_list";

        String scenceId = !TextUtils.isEmpty(sceneId) ? sceneId : null;

        Disposable disposable = dataSource.getLocalCategories(cityId, requestFlag, null, null, null, null, scenceId, "1", "20", null, null, true, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCategoriesLoaded(response), throwable -> onCategoriesError(throwable));

        disposables.add(disposable);
    }

    /**
     * A first-column pick copies the item's id and name into a new TopicMessage and asks the
     * fragment for that top category with no subcategory. The popup stays open and the header
     * stays highlighted so a second-column pick can follow.
     */
    private void onPopMainItemSelected(LocalCategoryFragment fragment, int position, Object item) {
        if (item instanceof TopicMessage) {
            TopicMessage category = (TopicMessage) item;
            categoryName = category.getName();
            allCategory = false;
            TopicMessage selected = new TopicMessage();
            selected.setId(category.getId());
            selected.setName(category.getName());

            selectedCategory = selected;

            updateTabColors(true, 0);
            updateTabTexts(categoryName, areaName, sortName);

            // The id must parse as an int.
            fragment.setCategory(Integer.parseInt(category.getId()), null, selectedArea, sortKey);
        }
    }

    /**
     * A second-column pick takes the subcategory as the selection and the parent's id as the top
     * category, then closes the popup even when the item is not a TopicMessage.
     */
    private void onPopItemSelected(LocalCategoryFragment fragment, int position, Object parent, Object item) {
        if (item instanceof TopicMessage) {
            TopicMessage category = (TopicMessage) item;
            categoryName = category.getName();
            allCategory = false;
            TopicMessage selected = new TopicMessage();
            selected.setId(category.getId());
            selected.setName(category.getName());

            selectedCategory = selected;

            updateTabColors(false, 0);
            updateTabTexts(categoryName, areaName, sortName);

            // parent is cast without a check, so it must be a TopicMessage with a numeric id.
            TopicMessage topMessage = (TopicMessage) parent;

            fragment.setCategory(Integer.parseInt(topMessage.getId()), selectedCategory, selectedArea, sortKey);
        }
        categoryPopup.dismiss();
    }

    /**
     * Last sort index chosen by reselecting a tab, or the starting page's rankState;
     * onPageSelected applies it to each newly selected page that differs.
     */
    int selectedSort = 0;

    /**
     * Reselecting a tab applies that index as the sort on the visible page, unless the page is
     * still loading, in which case it is ignored and selectedSort is kept.
     */
    @Override
    public void onTabReselected(int index) {

        int currentItem = viewPager.getCurrentItem();
        if (currentItem < fragments.size()) {
            LocalCategoryFragment fragment = fragments.get(currentItem);
            boolean isRefreshing = fragment.isLoading();

            if (isRefreshing) {
                return;
            }
            selectedSort = index;
            fragment.onDmItemClick(index);
        }

    }

    @Override
    public void onRefresh() {
        onRetry(0);
    }

    /**
     * Every retry, whatever its type, repeats the whole category request.
     */
    @Override
    protected void onRetry(int type) {
        loadCategories();
    }

    /**
     * Empties sourceId before the base class finishes the screen.
     */
    @Override
    public void finish() {
        sourceId = "";
        super.finish();
    }

    /**
     * Fills dropdownPopup according to menuType and shows it under the headers. Category and area
     * options come from the loaded lists; the sort menu always lists distance, time and hot in
     * that order, the order filterClickListener reads by position.
     */
    private void showSortMenu() {

        ArrayList<PopupOptions> dataList = new ArrayList<>();
        PopupOptions option = null;

        switch (menuType) {
            case 0:
                if (categoryList != null && categoryList.size() > 0) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        option = null;


                        // Only entries with a positive total and a non-empty id are listed: totals
                        // [5, 0, 3] give two options. title carries the id for matching the pick,
                        // url the total as text, summary the name.
                        if (categoryList.get(i).getTotal() > 0) {
                            option = new PopupOptions();

                            option.title = categoryList.get(i).getId();

                            option.url = categoryList.get(i).getTotal() + "";

                            option.selected = categoryList.get(i).isSelected;
                            option.summary = categoryList.get(i).getName();
                        }
                        if (option != null) {
                            if (!TextUtils.isEmpty(option.title)) {
                                dataList.add(option);
                            }
                        }
                    }
                }
                break;

            case 1:
                if (areaList != null && areaList.size() > 0) {
                    for (int i = 0; i < areaList.size(); i++) {
                        option = null;

                        if (areaList.get(i).getTotal() > 0) {
                            option = new PopupOptions();

                            option.title = areaList.get(i).getId();

                            option.url = areaList.get(i).getTotal() + "";

                            option.selected = areaList.get(i).isSelected;
                            option.summary = areaList.get(i).getName();
                        }

                        if (option != null) {
                            if (!TextUtils.isEmpty(option.title)) {
                                dataList.add(option);
                            }
                        }
                    }
                }
                break;

            case 2:
                PopupOptions timeOption = new PopupOptions();
                timeOption.summary = SettingsUtil.isComNewsChEnabledForContext(activity) ? "最新" : "Time";

                PopupOptions distanceOption = new PopupOptions();
                distanceOption.summary = SettingsUtil.isComNewsChEnabledForContext(activity) ? "最近" : "Distance";

                PopupOptions hotOption = new PopupOptions();
                hotOption.summary = SettingsUtil.isComNewsChEnabledForContext(activity) ? "热门" : "Hot";

                dataList.add(distanceOption);
                dataList.add(timeOption);
                dataList.add(hotOption);

                break;
        }

        // A new adapter is built for each opening, while the same popup window is reused.
        filterAdapter = new FilterAdapter(activity, filterClickListener, dataList, menuType);
        dropdownPopup.setContentView(filterAdapter.getContentView());
        dropdownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        filterAdapter.bindPopupWindow(dropdownPopup, () -> onSortPopupDismissed());

        dropdownPopup.showAsDropDown(subtabLayout, 0, 0);

        // With no sort chosen yet, the distance label is marked so the list shows the default as
        // current.
        if (filterAdapter != null) {
            if (TextUtils.isEmpty(sortName)) {
                PopupOptions options = new PopupOptions();
                options.summary = SettingsUtil.isComNewsChEnabledForContext(activity) ? "最近" : "Distance";
                filterAdapter.setSelectedOption(options);
            }
        }
    }

    /**
     * Returns the header of the last opened menu to grey when the dropdown closes.
     */
    private void onSortPopupDismissed() {
        updateTabColors(false, menuTypeIndex);
    }

}
