/*
 * Collects product filter choices (price range, one discount band, categories, stores and brands)
 * and returns them to the caller as one JSON string. On start it reads the mode and context ids
 * from the launching Intent, fetches the available conditions, restores any earlier filter passed
 * in as JSON, and builds tag grids for categories, stores and brands. Each change to the selection
 * rebuilds the summary line and asks the server for a matching product count, which is shown on
 * the done button. The selection lists, the dealFilter object and the ignoreTextChange flag are
 * shared by the click handlers, the adapters' callbacks, the price watcher and the layout
 * listener. Done serializes the choices into filterStr, or an empty string when nothing is chosen,
 * and finishes with RESULT_OK.
 */
package com.draleren.expressnews.singleproduct.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.CountResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.FilterConditionsResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.SingleProductApi3;
import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleAppCompatAct;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.MNoScrollGridView;
import com.mb.library.ui.widget.MyScrollview;
import com.draleren.expressnews.singleproduct.adapter.CategoryTagAdapter;
import com.draleren.expressnews.singleproduct.adapter.FilterTagAdapter;

import java.util.ArrayList;
import java.util.Collection;

import de.com.belvonor.android.R;

import toast.ToastUtil;

import app.util.KeyboardUtil;
import app.util.ScreenUtil;

import app.product.Category;
import app.product.DealFilter;
import app.product.FansSpData;
import app.product.FilterData;
import app.product.FilterParams;
import app.product.NamedItem;

public class SPFilterConditionsActivity extends BaseSimpleAppCompatAct {

    /**
     * Both fields are bound to the same view id in initView, so hiding or scrolling one affects
     * the other.
     */
    private MyScrollview scrollView, contentView;
    private TextView selectedText;
    private LinearLayout doneLayout;

    /**
     * Prices are whole numbers kept as text; they are parsed with Integer.parseInt when validated
     * and when the summary is built.
     */
    private EditText minPriceEdit, maxPriceEdit;
    private TextView unlimitText;
    private CheckBox dealCheck1, dealCheck2, dealCheck3, dealCheck4;
    private RelativeLayout categoryLayout, storeLayout, brandLayout;
    private MNoScrollGridView categoryGrid, storeGrid, brandGrid;
    private TextView resetText, doneText;

    /**
     * Selected lists may be swapped for the lists handed back by the tag adapters or by
     * onActivityResult, so other code must read the fields again rather than hold an earlier
     * reference.
     */
    private ArrayList<Category> subCategories = new ArrayList<>(), selectedCategories = new ArrayList<>();
    private ArrayList<NamedItem> hotStores = new ArrayList<>(), selectedStores = new ArrayList<>();
    private ArrayList<NamedItem> hotBrands = new ArrayList<>(), selectedBrands = new ArrayList<>();

    /**
     * Replaced by a new instance on reset, and by the parsed object in restoreFilter.
     */
    private FilterParams filterParams = new FilterParams();
    /**
     * Holds the single chosen discount band; dealType 0 with empty strings means none is chosen.
     */
    private DealFilter dealFilter = new DealFilter();
    /**
     * Only read in the mode -1 branch of onCreate, where its subcategories replace the ones passed
     * under "mSubCategories".
     */
    private Category dealCategory;

    private FilterTagAdapter storeAdapter, brandAdapter;
    private CategoryTagAdapter categoryAdapter;
    /**
     * Mode read from the Intent: -1 filters by category ids in spTagIds, 0 by keyword, 1 by fans
     * tag data, 2 within one brand (brandId) and 3 within one store (storeId).
     */
    private int filterType = -1;
    private SingleProductApi3 api;
    private FilterData filterData;
    /**
     * Stays empty unless the Intent supplies tag ids; modes -1, 1, 2 and 3 read it.
     */
    private String spTagIds = "";
    private String keyword = "";
    private String brandId, storeId;
    private String searchKey;
    private String filterStr;
    /**
     * When true, the next afterTextChanged of either price box skips refreshSelectionText and
     * clears the flag, so code that sets price text itself sets it to true just before each
     * setText.
     */
    private boolean ignoreTextChange = false;

    private FansSpData mFansSpData = new FansSpData();;
    private Activity hostActivity;

    public static int REQUEST_CODE_CATEGORY = 22210;
    public static int REQUEST_CODE_STORE = 22211;
    public static int REQUEST_CODE_BRAND = 22212;

    /**
     * Set by restoreFilter; handleUiMessage uses it to choose between refreshing the summary from
     * the restored filter and requesting an unfiltered count.
     */
    boolean hasSavedFilter = false;

    /**
     * One flag per discount check box, kept in step with the boxes by updateDealSelection and
     * clearDealFilter; at most one is true after a click is handled.
     */
    private boolean deal1Selected, deal2Selected, deal3Selected, deal4Selected;

    /**
     * Shared by both price boxes; only afterTextChanged does any work.
     */
    TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A user edit refreshes the summary and count at once; a change made by code with the
            // flag set is skipped exactly once.
            if (!ignoreTextChange) {
                refreshSelectionText();
            } else {
                ignoreTextChange = false;
            }
        }
    };

    /**
     * True as soon as any one condition is found, checked in order: min price, max price,
     * categories, stores, brands, discount label. Decides on done whether the filter is serialized
     * or sent back empty.
     */
    private boolean hasConditions() {
        if (!TextUtils.isEmpty(minPriceEdit.getText().toString().trim())) {
            return true;
        } else if (!TextUtils.isEmpty(maxPriceEdit.getText().toString().trim())) {
            return true;
        } else if (!selectedCategories.isEmpty()) {
            return true;
        } else if (!selectedStores.isEmpty()) {
            return true;
        } else if (!selectedBrands.isEmpty()) {
            return true;
        } else if (!TextUtils.isEmpty(dealFilter.dealStr)) {
            return true;
        }
        return false;
    }

    /**
     * Normalizes the two price boxes once the keyboard closes. A zero price is cleared, and if the
     * maximum is below the minimum the two texts are swapped, e.g. min "80" and max "20" become
     * min "20" and max "80". Parsing errors are caught and printed.
     */
    private void applyPriceFilter() {
        try {
            // Moving focus to the unlimited label takes it away from the price boxes before the
            // keyboard is hidden.
            unlimitText.setFocusable(true);
            unlimitText.setFocusableInTouchMode(true);
            unlimitText.requestFocus();

            KeyboardUtil.hideKeyboard(this);
            String minPrice = minPriceEdit.getText().toString().trim();
            String maxPrice = maxPriceEdit.getText().toString().trim();
            // An empty price counts as 0 here, so an empty minimum never triggers the swap below.
            int minPriceInt = 0;
            int maxPriceInt = 0;
            if (!TextUtils.isEmpty(minPrice)) {
                minPriceInt = Integer.parseInt(minPrice);
                // Clearing a zero minimum is suppressed in the watcher; when the maximum is empty
                // nothing else in this method refreshes the summary.
                if (minPriceInt == 0) {
                    ignoreTextChange = true;
                    minPriceEdit.setText("");
                }
            }
            if (!TextUtils.isEmpty(maxPrice)) {
                if (!TextUtils.isEmpty(maxPrice)) {
                    maxPriceInt = Integer.parseInt(maxPrice);
                }
                // A zero maximum is cleared and the method stops, so the swap check is not
                // reached.
                if (maxPriceInt == 0) {
                    ignoreTextChange = true;
                    maxPriceEdit.setText("");
                    refreshSelectionText();
                    return;
                }
                // Example: min "50", max "30" gives 30 < 50, so the texts are exchanged and the
                // summary is rebuilt once after both writes.
                if (maxPriceInt < minPriceInt) {
                    ignoreTextChange = true;
                    minPriceEdit.setText(maxPrice);
                    ignoreTextChange = true;
                    maxPriceEdit.setText(minPrice);
                    refreshSelectionText();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every control to the unfiltered state. The price clears and the deal reset do not
     * refresh the summary or count; the reset click calls refreshSelectionText afterwards.
     */
    private void resetFilter() {
        filterParams = new FilterParams();

        // The flag is set before each setText because each call consumes it in the watcher.
        ignoreTextChange = true;
        minPriceEdit.setText("");
        ignoreTextChange = true;
        maxPriceEdit.setText("");

        // Writes the plain placeholder, without the bold prefix set in initView; the refresh done
        // by the reset click rebuilds the prefixed text.
        selectedText.setText("未选择");
        selectedText.setTextColor(getResources().getColor(R.color.dm_black_alpha));
        resetText.setEnabled(false);
        resetText.setTextColor(getResources().getColor(R.color.color_999));

        selectedCategories.clear();
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }

        selectedStores.clear();
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetChanged();
        }

        selectedBrands.clear();
        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }

        clearDealFilter();
    }

    /**
     * Copies the current choices into filterParams and serializes it to filterStr with fastjson;
     * done calls this only when hasConditions is true.
     */
    private void buildFilterParams() {
        filterParams.spFilterDeal = this.dealFilter;
        filterParams.minPrice = minPriceEdit.getText().toString().trim();
        filterParams.maxPrice = maxPriceEdit.getText().toString().trim();
        // A non-empty selection is stored by reference; an empty one clears the list already held
        // by filterParams instead of storing the empty field list.
        if (selectedCategories != null && selectedCategories.size() > 0) {
            filterParams.selectedCategories = selectedCategories;
        } else {
            filterParams.selectedCategories.clear();
        }
        if (selectedStores != null && selectedStores.size() > 0) {
            filterParams.selectedStores = selectedStores;
        } else {
            filterParams.selectedStores.clear();
        }
        if (selectedBrands != null && selectedBrands.size() > 0) {
            filterParams.selectedBrands = selectedBrands;
        } else {
            filterParams.selectedBrands.clear();
        }
        // filterStr is the value returned to the caller under the "filterStr" extra.
        filterStr = JSON.toJSONString(filterParams);
    }

    /**
     * Parses filterStr back into filterParams and copies its lists, prices and discount band into
     * the screen. Must run before the grids are built so the adapters receive the restored
     * selections. An empty filterStr only clears hasSavedFilter; parse errors are caught and
     * printed.
     */
    private void restoreFilter() {
        try {
            if (!TextUtils.isEmpty(filterStr)) {
                filterParams = JSON.parseObject(filterStr, FilterParams.class);

                selectedCategories.clear();
                // The field lists keep their identity here; only their contents are replaced.
                selectedCategories.addAll(filterParams.selectedCategories);

                selectedStores.clear();
                selectedStores.addAll(filterParams.selectedStores);

                selectedBrands.clear();
                selectedBrands.addAll(filterParams.selectedBrands);

                // Prices are written with the watcher suppressed; handleUiMessage refreshes the
                // summary afterwards when a saved filter exists.
                ignoreTextChange = true;
                minPriceEdit.setText(filterParams.minPrice);
                ignoreTextChange = true;
                maxPriceEdit.setText(filterParams.maxPrice);

                // Clearing first unchecks every box and resets the old deal object, then the
                // parsed deal object takes its place and updateDealSelection checks the box
                // matching its dealType.
                clearDealFilter();
                dealFilter = filterParams.spFilterDeal;

                updateDealSelection();

                // Reached only after parsing and every copy succeeded; an exception leaves the
                // flag unchanged.
                hasSavedFilter = true;
            } else {
                hasSavedFilter = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        super.handleErrorMessage(msg);
        dismissProgress();
    }

    /**
     * Requests the number of products that match the given conditions; the response is tagged
     * "search_pro_count" and onResponse writes it into the done button. Empty strings or null mean
     * that condition is not applied.
     */
    private void requestProductCount(String minDeal, String maxDeal, String storeId, String categoryId, String brandId, String minPrice, String maxPrice) {
        try {
            String tagId = "", prefixTags = "", spTags = "";
            // Fans tag mode is the only one that sends tag ids; the others send empty tag fields.
            if(filterType == 1) {
                tagId = String.valueOf(mFansSpData.getId());
                // When spTagIds differs from the fans data id, the ids go either as sp tags when
                // getSpFromTags is non-empty, or else as prefix tags when getDealPrefixTags is
                // non-empty; otherwise only tagId is sent.
                if(!(String.valueOf(mFansSpData.getId()).equals(spTagIds))) {
                    if(!TextUtils.isEmpty(mFansSpData.getSpFromTags())) {
                        spTags = spTagIds;
                    }else if(!TextUtils.isEmpty(mFansSpData.getDealPrefixTags())){
                        prefixTags = spTagIds;
                    }
                }
            }

            // The keyword is non-empty only in keyword mode.
            api.getProductCount(tagId, spTags, prefixTags, minDeal, maxDeal, categoryId, storeId, brandId, minPrice, maxPrice, keyword, false, this, "search_pro_count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all four flags, all four check boxes and the dealFilter fields in place, so any
     * object that shares this dealFilter sees the cleared values.
     */
    private void clearDealFilter() {
        deal1Selected = false;
        deal2Selected = false;
        deal3Selected = false;
        deal4Selected = false;

        dealCheck1.setChecked(false);
        dealCheck2.setChecked(false);
        dealCheck3.setChecked(false);
        dealCheck4.setChecked(false);

        // dealType 0 matches no case in updateDealSelection, and an empty dealStr makes
        // hasConditions and the summary skip the discount.
        this.dealFilter.dealType = 0;
        this.dealFilter.dealStr = "";
        this.dealFilter.maxDeal = "";
        this.dealFilter.minDeal = "";
    }

    /**
     * True when any one of the four discount flags is set.
     */
    private boolean hasDealSelected() {
        return deal1Selected || deal2Selected || deal3Selected || deal4Selected;
    }

    /**
     * Retry action of the loading bar: shows the spinner, then reloads the conditions after 500
     * ms.
     */
    private void reloadData() {
        loadingBar.showLoading();
        // Posting on the loading bar runs loadDataDelayed on the UI thread after the delay.
        loadingBar.postDelayed(this::loadDataDelayed, 500);
    }

    private void loadDataDelayed() {
        loadData(0);
    }

    /**
     * The listener is registered once in initView and is called on every layout pass of the
     * window.
     */
    private void listenLayoutChanges(RelativeLayout mainLayout) {
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }

    /**
     * Runs applyPriceFilter on each layout pass in which the visible frame reaches the bottom of
     * the screen height stored in App.screenHeight.
     */
    private void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = App.screenHeight;
        // Example: screen 1920 and visible bottom 1200 give 720, so nothing happens; 1920 and 1920
        // give 0.
        int heightDifference = screenHeight - r.bottom;
        // keyboard is hidden: validate the entered prices
        if (heightDifference == 0) {
            applyPriceFilter();
        }
    }

    /**
     * Receives the brand adapter's selection list, which becomes selectedBrands, then rebuilds the
     * summary and requests a new count.
     */
    private void onBrandsSelected(ArrayList selected) {
        selectedBrands = selected;
        refreshSelectionText();
    }

    private void onCategoriesSelected(ArrayList list) {
        selectedCategories = list;
        refreshSelectionText();
    }

    private void onStoresSelected(ArrayList stores) {
        selectedStores = stores;
        refreshSelectionText();
    }

    /**
     * Sends message 2, which hides the keyboard, once scrolling has come to an end.
     */
    private void onScrollChanged(Boolean isScrollEnd, ScrollView v, int l, int t, int oldl, int oldt) {
        if (isScrollEnd) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Reads the mode and ids from the Intent, then starts initialization and loading through
     * initAndLoad; errors while reading extras are caught and printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleproduct_filterconditions_layout);

        // With an immersive status bar, the title bar grows by the status bar height and is padded
        // by the same amount so its content sits below the bar.
        if (ScreenUtil.isImmersiveStatusBar(this)) {
            View titleView = findViewById(R.id.title_layout);
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            lp.height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleView.setPadding(0, getStatusBarHeight(), 0, 0);
            applyStatusBarStyle(true);
        }

        // hostActivity stores this activity; the Api object takes this activity at construction.
        hostActivity = this;
        api = new SingleProductApi3(this);
        try {
            Intent intent = getIntent();
            filterStr = intent.getStringExtra("filterStr");
            filterType = intent.getIntExtra("filterType", -1);
            // Category mode: spTagIds doubles as the category id and searchKey.
            if (filterType == -1) {
                spTagIds = intent.getStringExtra("spTagIds");
                searchKey = spTagIds;

                // Subcategories come from "mSubCategories" and may then be replaced by those of
                // "mDealCategory".
                if (intent.hasExtra("mSubCategories")) {
                    if (dealCategory != null) {
                        subCategories.clear();
                    }

                    Collection<Category> mSubCategories = (Collection<Category>) intent.getSerializableExtra("mSubCategories");
                    subCategories.addAll(mSubCategories);
                }

                // When a deal category is present, its subcategories replace whatever was copied
                // from "mSubCategories".
                if (intent.hasExtra("mDealCategory")) {
                    dealCategory = (Category) intent.getSerializableExtra("mDealCategory");

                    if (dealCategory != null) {
                        subCategories.clear();
                        subCategories.addAll(dealCategory.getSubcategories());
                    }
                }

                // A leading entry named "全部" is dropped, so only one entry is removed even if more
                // share that name.
                if (subCategories != null && subCategories.size() > 0 && "全部".equals(subCategories.get(0).getName())) {
                    subCategories.remove(0);
                }
            } else if (filterType == 0) {
                // Keyword mode; keyword is later sent with both the conditions request and the
                // count requests.
                keyword = intent.getStringExtra("keyword");
                searchKey = keyword;
            } else if (filterType == 1) {
                spTagIds = intent.getStringExtra("spTagIds");
                searchKey = spTagIds;
                if (intent.hasExtra("prefixTags")) {
                    mFansSpData = (FansSpData) intent.getSerializableExtra("prefixTags");
                }
            } else if (filterType == 2) {
                spTagIds = intent.getStringExtra("spTagIds");
                searchKey = spTagIds;
                if (intent.hasExtra("brandId")) {
                    brandId = intent.getStringExtra("brandId");
                }
                if (intent.hasExtra("storeId")) {
                    storeId = intent.getStringExtra("storeId");
                }
            } else if (filterType == 3) {
                spTagIds = intent.getStringExtra("spTagIds");
                searchKey = spTagIds;
                if (intent.hasExtra("brandId")) {
                    brandId = intent.getStringExtra("brandId");
                }
                if (intent.hasExtra("storeId")) {
                    storeId = intent.getStringExtra("storeId");
                }
            }

            // Must follow the Intent parsing because loadData reads filterType, spTagIds, brandId,
            // storeId and mFansSpData.
            initAndLoad(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the empty and error view of the shared loading bar and wires its retry button to
     * reloadData.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = (CustomLoadingBar) findViewById(R.id.custom_loading_bar);
        if (loadingBar != null) {
            loadingBar.setEmptyButtonVisibility(View.GONE);
            loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default);
            loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_sp_filter));
            loadingBar.setRetryButtonListener(this::reloadData);
            loadingBar.showLoading();
        }
    }

    /**
     * Binds views and listeners; contentView and the done bar stay hidden until message 4 shows
     * them after the conditions arrive.
     */
    @Override
    protected void initView() {
        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        listenLayoutChanges(mainLayout);

        // Same id as scrollView below.
        contentView = findViewById(R.id.filter_condition_contentview);
        contentView.setVisibility(View.GONE);

        findViewById(R.id.sp_filter_cancel).setOnClickListener(this);
        selectedText = findViewById(R.id.sp_allfill_filters);
        scrollView = (MyScrollview) findViewById(R.id.filter_condition_contentview);
        // The lambda passes every scroll event through to onScrollChanged.
        scrollView.setOnScrollChangedListener2((isScrollEnd, v, l, t, oldl, oldt) -> onScrollChanged(isScrollEnd, v, l, t, oldl, oldt));
        scrollView.setOnClickListener(this);

        minPriceEdit = (EditText) findViewById(R.id.sp_filter_minprice);
        minPriceEdit.setHint("最低价");
        minPriceEdit.addTextChangedListener(priceWatcher);

        maxPriceEdit = (EditText) findViewById(R.id.sp_filter_maxprice);
        maxPriceEdit.setHint("最高价");
        maxPriceEdit.addTextChangedListener(priceWatcher);

        unlimitText = (TextView) findViewById(R.id.sp_filter_unlimit);
        unlimitText.setOnClickListener(this);

        dealCheck1 = findViewById(R.id.rbDeal1);
        dealCheck1.setOnClickListener(this);
        dealCheck2 = findViewById(R.id.rbDeal2);
        dealCheck2.setOnClickListener(this);
        dealCheck3 = findViewById(R.id.rbDeal3);
        dealCheck3.setOnClickListener(this);
        dealCheck4 = findViewById(R.id.rbDeal4);
        dealCheck4.setOnClickListener(this);

        categoryLayout = findViewById(R.id.sp_filter_category_layout);
        categoryGrid = (MNoScrollGridView) findViewById(R.id.tag_categray_layout);

        storeLayout = findViewById(R.id.sp_filter_store_layout);
        storeLayout.setOnClickListener(this);

        brandLayout = findViewById(R.id.sp_filter_brand_layout);
        brandLayout.setOnClickListener(this);

        storeGrid = findViewById(R.id.store_tag_cloud);
        brandGrid = findViewById(R.id.brand_tag_cloud);

        doneLayout = findViewById(R.id.ll_filter_condition_done);
        doneLayout.setVisibility(View.GONE);
        resetText = findViewById(R.id.sp_filter_reset);
        resetText.setOnClickListener(this);
        doneText = findViewById(R.id.sp_filter_condition_done);
        doneText.setOnClickListener(this);

        //init selected text
        SpannableStringBuilder selectedSpannable = new SpannableStringBuilder("已选：未选择");
        // The bold span covers characters 0 to 3, the three-character prefix.
        selectedSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int colorSelected = getResources().getColor(R.color.dm_black_alpha);
        // The color span starts at index 3, right after the prefix, and covers the placeholder
        // text.
        selectedSpannable.setSpan(new ForegroundColorSpan(colorSelected), 3, 3 + "未选择".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedText.setText(selectedSpannable);
    }

    @Override
    public void onReload() {
        super.onReload();
        loadData(0);
    }

    /**
     * Requests the available conditions; every variant is tagged "CONDETION" so onResponse can
     * match the reply. A blocked request returns before the progress indicator is shown.
     */
    @Override
    protected void loadData(int action) {
        if (isRequestBlocked()) {
            return;
        }
        showProgress();
        // Fans tag mode splits the ids the same way as requestProductCount.
        if (filterType == 1) {
            String tagId = String.valueOf(mFansSpData.getId());
            String spTags = "";
            String prefixTags = "";
            if(!(String.valueOf(mFansSpData.getId()).equals(spTagIds))) {
                if(!TextUtils.isEmpty(mFansSpData.getSpFromTags())) {
                    spTags = spTagIds;
                }else if(!TextUtils.isEmpty(mFansSpData.getDealPrefixTags())){
                    prefixTags = spTagIds;
                }
            }

            api.getFilterConditionsByTags(tagId, spTags, prefixTags, this, "CONDETION");
        } else if (filterType == 2) {
            // Brand mode sends brandId as the scope id; store mode sends storeId; modes -1 and 0
            // send spTagIds.
            api.getFilterConditions(filterType, brandId, keyword, this, "CONDETION");
        } else if (filterType == 3) {
            api.getFilterConditions(filterType, storeId, keyword, this, "CONDETION");
        } else {
            api.getFilterConditions(filterType, spTagIds, keyword, this, "CONDETION");
        }
    }

    /**
     * Routes replies by their tag: the conditions reply is handed to the UI thread through message
     * 4, and the count reply updates the done button text. The progress indicator is dismissed for
     * any reply.
     */
    @Override
    public void onResponse(Object resp, Object cancellable) {
        dismissProgress();
        // Both the tag and the response type must match; any other reply only dismisses the
        // progress indicator.
        if ("CONDETION".equals(cancellable) && resp instanceof FilterConditionsResponse) {
            if (!((ApiResponse2) resp).isSuccess()) {
                showLoadError(0, false);
                return;
            }

            // Stored in a field because message 4 reads it on the UI handler.
            filterData = ((FilterConditionsResponse) resp).getData();
            handler.sendEmptyMessage(4);
        } else if ("search_pro_count".equals(cancellable) && resp instanceof CountResponse) {
            // Example: a count of 12 shows the done label with 12 in the full-width brackets.
            int count = ((CountResponse) resp).getData();
            doneText.setText("完成（" + count + "）");
        }
    }

    /**
     * Handles UI messages by their what value; 2 hides the keyboard and 4 builds the screen from
     * filterData.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                maxPriceEdit.setText("");
                ToastUtil.show("最高价不能小于最低价");
                break;
            // Sent by every click and at the end of a scroll.
            case 2:
                KeyboardUtil.hideKeyboard(this);
                break;
            case 4:
                // Order matters: the lists are taken from the server data, the saved filter is
                // restored, the count is requested, and only then are the grids built with the
                // restored selections.
                if (filterData != null) {

                    hotStores = filterData.getHotStores();
                    hotBrands = filterData.getHotBrands();
                    // Category mode keeps the subcategories from the Intent; other modes use the
                    // server's hot tags.
                    if (filterType != -1) {
                        subCategories = filterData.getHotTags();
                    }

                    // May overwrite the selections, prices and discount band from filterStr.
                    restoreFilter();

                    // With a saved filter, the refresh requests the filtered count; otherwise the
                    // count covers only the fixed scope of the mode.
                    if (hasSavedFilter) {
                        refreshSelectionText();
                    } else {
                        // The fixed scope is the category ids in category mode, the brand in brand
                        // mode and the store in store mode; other fields are empty or null.
                        String catId = (filterType == -1) ? (spTagIds) : "";
                        String brandId2 = (filterType == 2) ? (brandId) : null;
                        String storeId2 = (filterType == 3) ? (storeId) : null;
                        requestProductCount("", "", storeId2, catId, brandId2, "", "");
                    }

                    showCategories();
                    showHotStores();
                    showHotBrands();

                    if (loadingBar != null) {
                        loadingBar.hideLoading();
                    }

                    // Shows the form only after a successful load; a null filterData shows the
                    // load error instead.
                    contentView.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.VISIBLE);
                } else {
                    showLoadError(0, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the full selection under "data", which
        // replaces the list. The matching adapter must already exist from showHotStores,
        // showHotBrands or showCategories.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_STORE) {
                if (data != null && data.hasExtra("data")) {
                    selectedStores = (ArrayList<NamedItem>) data.getSerializableExtra("data");
                    storeAdapter.setSelectedItems(selectedStores);
                    storeAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_BRAND) {
                if (data != null && data.hasExtra("data")) {
                    selectedBrands = (ArrayList<NamedItem>) data.getSerializableExtra("data");
                    brandAdapter.setSelectedItems(selectedBrands);
                    brandAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_CATEGORY) {
                if (data != null && data.hasExtra("data")) {
                    selectedCategories = (ArrayList<Category>) data.getSerializableExtra("data");
                    categoryAdapter.setSelectedItems(selectedCategories);
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            refreshSelectionText();
        }
    }

    /**
     * Builds the category grid from subCategories with selectedCategories preselected, or hides
     * the section when there are none; taps report through onCategoriesSelected.
     */
    public void showCategories() {
        if (subCategories != null && subCategories.size() > 0) {
            categoryLayout.setVisibility(View.VISIBLE);

            // A new adapter is created on each call and replaces the one used by onActivityResult
            // and resetFilter.
            categoryAdapter = new CategoryTagAdapter(this, subCategories);
            categoryAdapter.setOnItemClickListener(list -> onCategoriesSelected(list));
            categoryAdapter.setSelectedItems(selectedCategories);

            categoryGrid.setAdapter(categoryAdapter);
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for stores; the second argument 0 is passed to the adapter for stores and 1 for
     * brands.
     */
    public void showHotStores() {
        if (hotStores != null && hotStores.size() > 0) {
            storeLayout.setVisibility(View.VISIBLE);

            storeAdapter = new FilterTagAdapter(this, 0, hotStores);
            storeAdapter.setOnItemClickListener(list -> onStoresSelected(list));
            storeAdapter.setSelectedItems(selectedStores);

            storeGrid.setAdapter(storeAdapter);
        } else {
            storeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for brands; an empty or null hotBrands list hides the section.
     */
    public void showHotBrands() {
        if (hotBrands != null && hotBrands.size() > 0) {
            brandLayout.setVisibility(View.VISIBLE);

            brandAdapter = new FilterTagAdapter(this, 1, hotBrands);
            brandAdapter.setOnItemClickListener(list -> onBrandsSelected(list));
            brandAdapter.setSelectedItems(selectedBrands);

            brandGrid.setAdapter(brandAdapter);
        } else {
            brandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each click first hides the keyboard through message 2, then acts on the view id.
     */
    @Override
    public void onClick(View v) {
        handler.sendEmptyMessage(2);
        switch (v.getId()) {
            case R.id.sp_filter_cancel:
                finish();
                break;
            case R.id.sp_filter_reset:
                resetFilter();
                refreshSelectionText();
                break;
            // Without any condition an empty filterStr is returned, so a saved filter passed in is
            // dropped.
            case R.id.sp_filter_condition_done:
                if (hasConditions()) {
                    buildFilterParams();
                } else {
                    filterStr = "";
                }

                Intent intent = new Intent();
                intent.putExtra("filterStr", filterStr);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Clears both prices without firing the watcher, then refreshes once.
            case R.id.sp_filter_unlimit:
                ignoreTextChange = true;
                minPriceEdit.setText("");
                ignoreTextChange = true;
                maxPriceEdit.setText("");
                refreshSelectionText();
                break;
            // The four discount boxes act as one choice: tapping the checked box clears it,
            // tapping another clears the current one and picks the new band, and with none checked
            // the band is just picked.
            case R.id.rbDeal1:
                // clearDealFilter also unchecks this box, so the click's own toggle does not leave
                // it checked.
                if (this.deal1Selected) {
                    clearDealFilter();
                } else if (hasDealSelected()) {
                    clearDealFilter();
                    this.dealFilter.dealType = 1;
                } else {
                    dealFilter.dealType = 1;
                }
                updateDealSelection();
                refreshSelectionText();
                break;
            case R.id.rbDeal2:
                if (this.deal2Selected) {
                    clearDealFilter();
                } else if (hasDealSelected()) {
                    clearDealFilter();
                    this.dealFilter.dealType = 2;
                } else {
                    dealFilter.dealType = 2;
                }
                updateDealSelection();
                refreshSelectionText();
                break;
            case R.id.rbDeal3:
                if (this.deal3Selected) {
                    clearDealFilter();
                } else if (hasDealSelected()) {
                    clearDealFilter();
                    this.dealFilter.dealType = 3;
                } else {
                    dealFilter.dealType = 3;
                }
                updateDealSelection();
                refreshSelectionText();
                break;
            case R.id.rbDeal4:
                if (this.deal4Selected) {
                    clearDealFilter();
                } else if (hasDealSelected()) {
                    clearDealFilter();
                    this.dealFilter.dealType = 4;
                } else {
                    dealFilter.dealType = 4;
                }
                updateDealSelection();
                refreshSelectionText();
                break;
            default:
                break;
        }
    }

    /**
     * Turns dealFilter.dealType into the checked box, its flag and the label and discount range
     * sent to the server; any other type leaves everything unchanged.
     */
    private void updateDealSelection() {
        // Bands: 1 is 0 to 0.3, 2 is 0.3 to 0.5, 3 is 0.5 to 0.8, 4 is 0.8 to 1, all kept as
        // strings.
        switch (this.dealFilter.dealType) {
            case 1:
                deal1Selected = true;
                dealCheck1.setChecked(true);
                dealFilter.dealStr = "3折以下";
                dealFilter.minDeal = "0";
                dealFilter.maxDeal = "0.3";
                break;
            case 2:
                deal2Selected = true;
                dealCheck2.setChecked(true);
                dealFilter.dealStr = "3-5折";
                dealFilter.minDeal = "0.3";
                dealFilter.maxDeal = "0.5";
                break;
            case 3:
                deal3Selected = true;
                dealCheck3.setChecked(true);
                dealFilter.dealStr = "5-8折";
                dealFilter.minDeal = "0.5";
                dealFilter.maxDeal = "0.8";
                break;
            case 4:
                deal4Selected = true;
                dealCheck4.setChecked(true);
                dealFilter.dealStr = "8折以上";
                dealFilter.minDeal = "0.8";
                dealFilter.maxDeal = "1";
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the summary line from every current condition and requests a fresh product count.
     * Example: prices "10" and "50", band 2 and one category "Shoes" with id 7 give the names
     * "$10-$50,3-5折,Shoes" and the category ids "7".
     */
    private void refreshSelectionText() {
        String minPrice = minPriceEdit.getText().toString().trim();
        String maxPrice = maxPriceEdit.getText().toString().trim();

        StringBuilder selectedNames = new StringBuilder("");
        // Only prices above zero are shown: both give a range, only a minimum gives the "以上" form,
        // only a maximum gives the "以内" form.
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice) && Integer.parseInt(minPrice) > 0 && Integer.parseInt(maxPrice) > 0) {
            selectedNames.append("$" + minPrice + "-" + "$" + maxPrice + ",");
        } else if (!TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice) && Integer.parseInt(minPrice) > 0) {
            selectedNames.append("$" + minPrice + "以上,");
        } else if (TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice) && Integer.parseInt(maxPrice) > 0) {
            selectedNames.append("$" + maxPrice + "以内,");
        }

        // Each added name ends with a comma; the last one is cut off below.
        if (!TextUtils.isEmpty(this.dealFilter.dealStr)) {
            selectedNames.append(this.dealFilter.dealStr);
            selectedNames.append(",");
        }

        // Ids are collected in the same loops as the names and later sent as comma-separated
        // strings.
        StringBuilder sbCatId = new StringBuilder("");
        for (Category category : selectedCategories) {
            selectedNames.append(category.getName() + ",");
            sbCatId.append(category.id + ",");
        }
        StringBuilder sbStoreId = new StringBuilder("");
        for (NamedItem store : selectedStores) {
            selectedNames.append(store.name + ",");
            sbStoreId.append(store.id + ",");
        }
        StringBuilder sbBrandId = new StringBuilder("");
        for (NamedItem brand : selectedBrands) {
            selectedNames.append(brand.name + ",");
            sbBrandId.append(brand.id + ",");
        }

        // The placeholder stays when no price, discount or selection added any text.
        String text = "未选择";
        if (!TextUtils.isEmpty(selectedNames.toString())) {
            // Removes the trailing comma from the joined names.
            text = new StringBuilder(selectedNames.toString().substring(0, selectedNames.length() - 1)).toString();
            resetText.setEnabled(true);
            resetText.setTextColor(getResources().getColor(R.color.dm_main));
            String storeIds = sbStoreId.toString();
            // Trimming needs at least two characters; an empty id string stays empty.
            if (storeIds.length() > 1) {
                storeIds = storeIds.substring(0, storeIds.length() - 1);
            }
            String catId = sbCatId.toString();
            if (catId.length() > 1) {
                catId = catId.substring(0, catId.length() - 1);
            }
            String brandId2 = sbBrandId.toString();
            if (brandId2.length() > 1) {
                brandId2 = sbBrandId.substring(0, sbBrandId.length() - 1);
            }

            // Brand mode always counts within its own brandId and store mode within its storeId;
            // category mode falls back to spTagIds when no category is picked.
            String brandId3 = (filterType == 2) ? (brandId) : (brandId2);
            String storeId2 = (filterType == 3) ? (storeId) : (storeIds);
            String catId2 = (filterType == -1 && TextUtils.isEmpty(catId)) ? (spTagIds) : (catId);

            // Sends the discount range and the raw price texts with the collected ids.
            requestProductCount(dealFilter.minDeal, dealFilter.maxDeal, storeId2, catId2, brandId3, minPrice, maxPrice);
        } else {
            resetText.setEnabled(false);
            resetText.setTextColor(getResources().getColor(R.color.color_999));

            // With nothing chosen the count uses only the mode's fixed scope, the same as on first
            // load without a saved filter.
            String catId = (filterType == -1) ? (spTagIds) : "";
            String brandId2 = (filterType == 2) ? (brandId) : null;
            String storeId2 = (filterType == 3) ? (storeId) : null;
            requestProductCount("", "", storeId2, catId, brandId2, "", "");
        }

        // The prefix is three characters, so the bold span covers indices 0 to 3 and the color
        // span starts at 3.
        SpannableStringBuilder spannable = new SpannableStringBuilder("已选：" + text);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The placeholder keeps the muted color; any real selection uses the main color.
        int color = "未选择".equals(text) ? getResources().getColor(R.color.dm_black_alpha) : getResources().getColor(R.color.dm_main);
        spannable.setSpan(new ForegroundColorSpan(color), "已选：".length(), "已选：".length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedText.setText(spannable);
    }

}
