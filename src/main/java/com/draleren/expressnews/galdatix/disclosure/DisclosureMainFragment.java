/*
 * Drives the disclosure home screen, a pull-to-refresh, two-column grid of disclosures under a
 * header that shows banners, a ranking, a top-five strip and tabs. Loading starts with an index
 * request whose response fills the header lists. Handler message 1 then builds the tabs and resets
 * paging to page 1. Each page request is chosen by currentTab and categoryId, and its response
 * lands in fetchedDisclosures; bindDisclosures merges that into displayedDisclosures without
 * repeating ids and advances page. Tab clicks, a category picked in another screen and login
 * broadcasts change currentTab, categoryId or editRequested, then reload the list.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsLogger;

import disclosureapi.CategoryResponse;
import disclosureapi.DisclosureCategoryRequest;
import api.DisclosureIndexResponse;
import api.DisclosureListResponse;
import api.PublicTestInfo;

import app.feed.Banner;

import callback.AdapterCallbacks;

import category.CategoryConfig;

import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.widget.LoadingHelper;
import com.mb.library.ui.widget.XPtrClassicFrameLayout;
import com.draleren.expressnews.dealdetail.DealDetailActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.user.release.UserReleaseActivity;

import app.util.ActivityUtil;

import config.AppConfig;

import de.com.belvonor.android.R;

import app.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import loadmore.FooterInfo;
import tab.Reloadable;
import app.util.AppLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import model.RewardItem;
import model.TopicMessage;
import model.StoreDealInfo;
import model.Subarea;
import model.SubareaIndex;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import network.RequestApi;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import app.ui.popup.ImageToastPopup;

import refresh.RefreshHandler;

import app.route.Navigator;

import account.UserSession;

import toast.ToastUtil;

/**
 * Acts as the reload target for the adapter and loading view, as the dismiss listener of the tip
 * popup, and as the tab listener of the header. Most work reaches the UI through handleUiMessage,
 * whose message numbers are the contract between the response callbacks and the views.
 */
public class DisclosureMainFragment extends BaseRecycleViewFragment  implements Reloadable, PopupWindow.OnDismissListener, DisclosureHeaderController.TabClickListener {

    /**
     * Builds the list header and hands back its sticky filter bar, its category view, its category
     * label and its own tab indicator helper. Its tab row and this fragment's fixed tab row both
     * end in onTabClick.
     */
    private DisclosureHeaderController headerController;
    /**
     * Navigator for the fixed tab row in magicIndicator; initSubareaTabs creates a new one each
     * time it runs.
     */
    net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator;
    /**
     * Highlight helper for the fixed tab row; indicatorHelper is the header's counterpart, and
     * onTabClick moves both so the two rows always mark the same tab.
     */
    private FragmentContainerHelper titleIndicatorHelper;

    private View rootView;
    private Activity activity;
    private XPtrClassicFrameLayout refreshLayout;

    /**
     * categoriesView opens the category picker; onTabClick hides it on the star tab and on subarea
     * tabs.
     */
    private LinearLayout tabLayoutLine, categoriesView;
    private TextView categoriesText;
    /**
     * Fixed tab row that the scroll listener shows only after the header's filter bar has scrolled
     * past the top of the content.
     */
    private LinearLayout tabView;
    private MagicIndicator magicIndicator;

    DisclosureRecyclerAdapter adapter;

    /**
     * Tabs in display order; a tab's position in this list is the index used by selectedIndex and
     * onTabClick.
     */
    ArrayList<Subarea> subareas = new ArrayList<>();
    Subarea selectedSubarea;
    private FragmentContainerHelper indicatorHelper;
    /**
     * Everything the grid currently shows, accumulated across pages; fetchedDisclosures holds only
     * the latest response before it is merged.
     */
    ArrayList<StoreDealInfo> displayedDisclosures = new ArrayList<>();
    ArrayList<StoreDealInfo> fetchedDisclosures = new ArrayList<>();
    /**
     * Ids of displayedDisclosures, kept in step with it so a later page cannot add an item that is
     * already shown.
     */
    LinkedHashSet<String> displayedIds = new LinkedHashSet<String>();
    /**
     * Stays null until a category comes back from the picker; both null and the "all" category
     * show the fixed filter label.
     */
    CategoryConfig selectedCategory = null;
    private final ArrayList<CategoryConfig> categories = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<SubareaIndex> subareaIndex = new ArrayList<>();
    private final ArrayList<StoreDealInfo> topFive = new ArrayList<>();
    private final List<RewardItem> ranking = new ArrayList<>();
    private TopicMessage rewardRule;

    /**
     * Category sent with the recommend and latest list requests; "all" until the picker returns
     * another one.
     */
    private String categoryId = "all";
    /**
     * Id of the selected tab; the starting value is the id of the first fixed tab, so the first
     * page load uses the recommend request.
     */
    private String currentTab = "cherrypick";
    /**
     * Kept across tab-list rebuilds so the highlight stays on the same position after a refresh.
     */
    private int selectedIndex = 0;

    /**
     * Written by the scroll listener; onTabClick reads firstVisiblePos to decide whether to jump
     * back up.
     */
    int firstVisiblePos = 0, lastVisiblePos = 0;
    /**
     * Window y of the filter bar minus headerOffset; a negative value means the bar sits above the
     * top of the content.
     */
    private int scrollY = 0;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Set when the edit button is pressed while logged out; LoginReceiver reads it to pick the
     * screen to open, then clears it.
     */
    boolean editRequested = false;
    /**
     * False until the first index response is handled; onLoadMore uses it to ignore load-more
     * while page is still 1.
     */
    boolean dataLoaded = false;
    /**
     * Set only by a category pick and cleared by resetPaging; bindDisclosures reads it to scroll
     * the fresh first page into view.
     */
    boolean needScrollToTop = false;
    /**
     * Id returned by a screen started with request code 30000; its arrival also shows the tip
     * popup.
     */
    String selectedDealId = "";

    private LinearLayout filterBar;
    private LinearLayout headerCategoriesView;
    private TextView headerCategoriesText;
    private ImageToastPopup tipPopup;
    /**
     * Screen height minus content height, measured once by the layout listener in initView.
     */
    int headerOffset = 0;
    private RelativeLayout popupLayout;
    /**
     * Two-column grid; the span lookup in initView lets some view types fill a whole row.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * Takes no arguments; the host configures the fragment afterwards through setFilterCallback
     * and setPopupLayout.
     */
    public static DisclosureMainFragment newInstance() {
        return new DisclosureMainFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; onViewCreated does all setup once the view exists.
        return inflater.inflate(R.layout.disclosure_fangment_layout, null);
    }

    /**
     * Rebuilds the tab list from scratch and then the fixed tab navigator over it. Message 1 calls
     * this after every index response, so the tabs change on each refresh.
     */
    private void initSubareaTabs() {
        subareas.clear();
        Subarea sub_first = new Subarea();
        sub_first.subareaName = getString(R.string.recommend);
        sub_first.id = "cherrypick";
        subareas.add(sub_first);
        sub_first = new Subarea();
        sub_first.subareaName = getString(R.string.latest);
        sub_first.id = "all";
        subareas.add(sub_first);
        sub_first = new Subarea();
        sub_first.subareaName = getString(R.string.disclosure_star);
        sub_first.id = "disclosure_star";
        subareas.add(sub_first);
        // Extra tabs come from subareaIndex only when it has at least two entries, and then always
        // its first two. With one entry the row keeps the three fixed tabs; with four entries it
        // gets five tabs.
        for (int i = 0; i < 2; i++) {
            if (subareaIndex.size() > 1) {
                SubareaIndex item = subareaIndex.get(i);
                subareas.add(item.subareaInfo);
            }
        }


        // selectedSubarea follows selectedIndex, which keeps the previous position for the
        // highlight below.
        if (subareas.size() > 0) {
            selectedSubarea = subareas.get(selectedIndex < subareas.size() ? selectedIndex : 0);
        }
        // The helper and navigator are replaced on each call rather than updated, so nothing from
        // an earlier build stays attached to magicIndicator.
        titleIndicatorHelper = new FragmentContainerHelper();
        titleIndicatorHelper.attachMagicIndicator(magicIndicator);
        commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(activity);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                // Sizes scale by App.density: at density 3 the line is 51 px wide and 6 px high.
                indicator.setLineWidth((int) (App.density * 17.0));
                indicator.setLineHeight((int) (2 * App.density));
                indicator.setColors(getResources().getColor(R.color.dm_text_red));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView tab = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                tab.setNormalColor(getResources().getColor(R.color.dm_gary_b));
                tab.setSelectedColor(getResources().getColor(R.color.dm_text_red));
                tab.setTextSize(15.0f);
                tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                String name = subareas.get(index).subareaName;
                tab.setText(name);
                // Goes through the same onTabClick path as a click in the header row.
                tab.setOnClickListener(v -> {
                    selectedIndex = index;
                    onTabClick(index);
                });
                // 12 dp of padding on each side and 3 dp at the bottom, converted to pixels for
                // this activity.
                tab.setPadding(DensityUtil.dipToPx(activity, 12.0), 0, DensityUtil.dipToPx(activity, 12.0), DensityUtil.dipToPx(activity, 3.0));
                return tab;
            }

            @Override
            public int getCount() {
                return subareas == null ? 0 : subareas.size();
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);

        // Only the highlight moves here; no list request is sent.
        titleIndicatorHelper.handlePageSelected(selectedIndex);
    }

    /**
     * Handles a star-tab page. The payload is cast to an ArrayList; null or empty data leaves
     * fetchedDisclosures empty, so bindDisclosures adds nothing and turns load-more off.
     */
    private void onStarLoaded(com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2 apiResponse) throws Throwable {
        ArrayList<StoreDealInfo> starData = (ArrayList<StoreDealInfo>) apiResponse.getData();
        fetchedDisclosures.clear();
        if (starData != null && starData.size() > 0) {
            fetchedDisclosures.addAll(starData);
        }
        bindDisclosures();
    }

    /**
     * Logs the failure and closes the pull-to-refresh header; the list keeps whatever it already
     * shows.
     */
    private void onStarError(Throwable throwable) throws Throwable {
        AppLog.log("error");
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Sends a "deal_view" event with an empty fifth field; onItemClick calls it with the source
     * "disclosure_home".
     */
    private void sendDealViewLog(String dealId, String from, String position) {
        new AnalyticsLogger(activity).logDealAction("deal_view", dealId, from, position, "", this, null);
    }

    /**
     * Runs on each index response. It sets page to 1 before calling loadPage, because loadPage
     * sends the page field and ignores its argument, and it fetches the category list again.
     */
    private void resetPaging() {
        needScrollToTop = false;
        adapter.setLoadMoreEnabled(true);

        onLoadComplete();
        page = 1;
        loadPage(0);
        requestCategories();
    }

    /**
     * Message numbers: 1 applies an index response, 6 reports an error, 9 applies a category
     * picked in another screen, and 10 and 11 show and hide the tip popup.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    dataLoaded = true;
                    resetPaging();
                    headerController.setBannerData(banners, ranking);
                    headerController.setDisclosures(topFive);
                    initSubareaTabs();
                    headerController.bindTabs(subareas);
                    headerController.bindRewardInfo(rewardRule, ranking);
                    // Read after bindTabs, so it refers to the helper of the tab row just bound.
                    indicatorHelper = headerController.getMagicIndicatorHelper();
                    adapter.notifyDataSetChanged();
                    if (indicatorHelper != null)
                        indicatorHelper.handlePageSelected(selectedIndex);


                } catch (Exception e) {
                    // An exception at any step is printed and swallowed, and the remaining steps
                    // of this case do not run.
                    e.printStackTrace();
                }
                break;
            // Posted by handleErrorMessage and by onFailure for index and list requests.
            case 6:
                ToastUtil.show("error");
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                onLoadComplete();
                break;
            case 9:
                // selectedCategory is not null here, because message 9 is only sent right after
                // onActivityResult has assigned it.
                if ("all".equalsIgnoreCase(selectedCategory.getCategory_id())) {
                    categoriesText.setText("筛选");
                    headerCategoriesText.setText("筛选");
                } else {
                    categoriesText.setText(SettingsUtil.isComNewsChEnabled() ? selectedCategory.getName_ch() : selectedCategory.getName_en());
                    headerCategoriesText.setText(SettingsUtil.isComNewsChEnabled() ? selectedCategory.getName_ch() : selectedCategory.getName_en());
                }
                // onActivityResult has already set page to 1, so the next bind replaces the list;
                // clearing fetchedDisclosures keeps old items out of it.
                loadingHelper.showLoading();
                fetchedDisclosures.clear();
                refreshPage(0);
                break;
            case 10:
                // tipPopup is created in initView and popupLayout comes from setPopupLayout;
                // offsets are 10 dp each way. Message 11 closes it ten seconds later.
                tipPopup.showAt(popupLayout, (int)(10* App.density), (int)(10* App.density));
                handler.sendEmptyMessageDelayed(11, 10000);
                break;
            case 11:
                // Both checks let message 11 arrive harmlessly after the popup has already been
                // closed.
                if(tipPopup != null) {
                    if (tipPopup.isShowing())
                        tipPopup.dismiss();
                }
                break;

        }
    }

    @Override
    protected void initLoadingView() {
        // Runs after initView, because onViewCreated calls them in that order; the loading view
        // reloads through this fragment.
        loadingHelper = new LoadingHelper(activity, rootView);
        loadingHelper.setReloadListener(this);
    }

    /**
     * Read once in initView, so setFilterCallback must be called before the view is created.
     */
    AdapterCallbacks filterCallback;

    /**
     * Finds the views, builds the adapter and header, and wires the grid, scroll and refresh
     * listeners. It relies on activity from onAttach and rootView from onViewCreated.
     */
    @Override
    protected void initView() {
        tipPopup = new ImageToastPopup(activity, this);
        final View contentView = rootView.findViewById(R.id.content_layout);
        // Measured height is 0 before the first layout, so the listener waits for a positive
        // height and then removes itself. Example: a 2000 px screen with 1800 px of content gives
        // a headerOffset of 200.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int contentHeight = contentView.getMeasuredHeight();
                if (contentHeight > 0) {
                    // 初始布局稳定后，计算一次偏移，并移除监听器
                    headerOffset = getResources().getDisplayMetrics().heightPixels - contentHeight;
                    ActivityUtil.removeGlobalLayoutListener(contentView.getViewTreeObserver(), this);
                }
            }
        });
        refreshLayout = (XPtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        // Shows the refresh header from the start; bindDisclosures and the error paths call
        // refreshComplete to close it.
        refreshLayout.autoRefresh(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayout editView = (LinearLayout) rootView.findViewById(R.id.edit_disclosure_view);
        editView.setOnClickListener(this);
        // Visible when either edit or publish is enabled in AppConfig.
        editView.setVisibility(AppConfig.editEnabled || AppConfig.publishEnabled ? View.VISIBLE : View.GONE);

        tabView = (LinearLayout) rootView.findViewById(R.id.tab_view);
        tabLayoutLine = (LinearLayout) rootView.findViewById(R.id.tab_layout_line);
        tabLayoutLine.setBackgroundResource(R.color.transparent);

        //category
        categoriesView = (LinearLayout) rootView.findViewById(R.id.disclosure_categories_view);
        categoriesView.setOnClickListener(this);
        categoriesText = (TextView) rootView.findViewById(R.id.disclosure_categories);

        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);

        // Starts in non-detailed mode, the same mode onTabClick sets for the default recommend
        // tab.
        adapter = new DisclosureRecyclerAdapter(activity, displayedDisclosures);
        FooterInfo footerInfo = new FooterInfo();
        footerInfo.backgroundRes = R.color.dm_bg;
        footerInfo.footerInfo = " ";
        adapter.setDetailedMode(false);
        adapter.setFooterInfo(footerInfo);
        adapter.setLoadMoreEnabled(true);
        // Two spans, matching the two columns of gridLayoutManager.
        adapter.setSpanCount(2);
        adapter.setReloadable(this);
        adapter.setOnItemClickListener(this);
        headerController = new DisclosureHeaderController(activity);


        // Passes the callback as it stands now; a later setFilterCallback does not reach the
        // header.
        headerController.setSlideBackListener(filterCallback);
        View headerView = headerController.createHeaderView();
        headerCategoriesText = headerController.getCategoriesText();
        filterBar = headerController.getStickyTabView();
        headerCategoriesView = headerController.getCategoriesView();
        headerCategoriesView.setOnClickListener(this);
        headerController.setTabClickListener(this);

        // The header is added before the adapter is attached to the list.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Restores the label when the view is created again after a category was picked earlier.
        if (selectedCategory != null) {
            if ("all".equalsIgnoreCase(selectedCategory.getCategory_id())) {
                categoriesText.setText("筛选");
                headerCategoriesText.setText("筛选");
            } else {
                categoriesText.setText(SettingsUtil.isComNewsChEnabled() ? selectedCategory.getName_ch() : selectedCategory.getName_en());
                headerCategoriesText.setText(SettingsUtil.isComNewsChEnabled() ? selectedCategory.getName_ch() : selectedCategory.getName_en());
            }
        } else {
            categoriesText.setText("筛选");
            headerCategoriesText.setText("筛选");
        }

        gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // View types 0 and 2 fill the whole row (2 spans) and every other type takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return (type == 0 ||
                        adapter.getItemViewType(position) == 2)
                        ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] location = new int[2];
                // If filterBar is null, location stays {0, 0}, so scrollY becomes -headerOffset.
                if (filterBar != null)
                    filterBar.getLocationInWindow(location);
                scrollY = location[1];
                // Example: with headerOffset 200, a bar at window y 250 gives 50 and the fixed row
                // hides; at y 150 it gives -50 and the row shows.
                scrollY -= headerOffset;
                firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePos = gridLayoutManager.findLastVisibleItemPosition();

                // show the fixed tab bar once the header's filter bar has scrolled past the top of the content
                if (scrollY >= 0) {
                    if (View.GONE != tabView.getVisibility()) {
                        tabView.setVisibility(View.GONE);
                    }
                } else {
                    if (View.VISIBLE != tabView.getVisibility()) {
                        tabView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A pull reloads the index, which goes through message 1 and reloads the list from page 1.
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout ptrFrameLayout) {
                requestIndex();
            }
        });
    }

    /**
     * While page is still 1, load-more is ignored until the first index response has been handled.
     * Exceptions are printed and swallowed.
     */
    @Override
    public void onLoadMore() {
        try {
            if (dataLoaded || page != 1)
                refreshPage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void handleErrorMessage(Message msg) {
        handler.sendEmptyMessage(6);
    }

    /**
     * The argument is not read; currentTab chooses the request and the page field gives the page
     * number. Recommend and latest ask for 20 items per page.
     */
    @Override
    protected void loadPage(int pageIndex) {
        if (currentTab.equals("cherrypick")||currentTab.equals("all")) {
            // A request already in flight makes this call return without sending another.
            if(isRequesting()){
                return;
            }
            markRequesting();
            new DisclosureCategoryRequest(activity).requestDisclosures(currentTab, categoryId, page, 20, this, null);
        } else if(TextUtils.equals(currentTab, "disclosure_star")){
           // Fetched with RxJava on the io scheduler and handled on the main thread. The
           // subscription is kept in compositeDisposable so onDestroyView can cancel it; a
           // detached fragment, where getContext is null, sends nothing.
           if(getContext()!=null){
               Disposable disposable = RequestApi.getInstance(getContext())
                       .getStarDisclosures(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiResponse2 -> {
                           onStarLoaded(apiResponse2);
                       }, throwable -> {
                           onStarError(throwable);
                       });
               compositeDisposable.add(disposable);

           }
        }else{
            if(isRequesting()){
                return;
            }
            markRequesting();
            new DisclosureCategoryRequest(activity).requestSubareaDisclosures(currentTab, page, this, null);
        }
    }

    /**
     * Nothing needs doing when the popup closes.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * Both tab rows are highlighted even when the current tab is clicked again; only a different
     * tab resets paging and reloads.
     */
    @Override
    public void onTabClick(int position) {
        try {
            selectedIndex = position;

            if (indicatorHelper != null)
                indicatorHelper.handlePageSelected(position);
            if (titleIndicatorHelper != null)
                titleIndicatorHelper.handlePageSelected(position);

            if (!currentTab.equals(subareas.get(position).id)) {
                selectedSubarea = subareas.get(position);
                currentTab = subareas.get(position).id;
                // Only the pending data is cleared here; the shown list is replaced when the page
                // 1 response is bound.
                fetchedDisclosures.clear();

                // If the grid has scrolled beyond its first two positions, it jumps to position 1
                // with a 58 dp offset, 116 px at density 2, so the new list starts near the top.
                if (firstVisiblePos > 1 && recyclerView.getLayoutManager() instanceof GridLayoutManager)
                    ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, (int)(58* App.density));
                if (loadingHelper != null)
                    loadingHelper.reset();
                page = 1;

                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
                // Detailed mode is off for recommend and star and on for latest and subarea tabs.
                // The category views slide in for recommend and latest and slide out for the
                // others.
                if (currentTab.equals("cherrypick")) {
                    adapter.setDetailedMode(false);
                    if (View.VISIBLE != categoriesView.getVisibility()) {
                        categoriesView.setVisibility(View.VISIBLE);
                        categoriesView.startAnimation(animation);
                    }
                    if (View.VISIBLE != headerCategoriesView.getVisibility()) {
                        headerCategoriesView.setVisibility(View.VISIBLE);
                        headerCategoriesView.startAnimation(animation);
                    }
                } else if (currentTab.equals("all")) {
                    adapter.setDetailedMode(true);
                    if (View.VISIBLE != categoriesView.getVisibility()) {
                        categoriesView.setVisibility(View.VISIBLE);
                        categoriesView.startAnimation(animation);
                    }
                    if (View.VISIBLE != headerCategoriesView.getVisibility()) {
                        headerCategoriesView.setVisibility(View.VISIBLE);
                        headerCategoriesView.startAnimation(animation);
                    }
                } else if(TextUtils.equals(currentTab, "disclosure_star")){
                    adapter.setDetailedMode(false);
                    animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
                    if (View.GONE != categoriesView.getVisibility()) {
                        categoriesView.setVisibility(View.GONE);
                        categoriesView.startAnimation(animation);
                    }
                    if (View.GONE != headerCategoriesView.getVisibility()) {
                        headerCategoriesView.setVisibility(View.GONE);
                        headerCategoriesView.startAnimation(animation);
                    }

                }else {
                    adapter.setDetailedMode(true);
                    animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
                    if (View.GONE != categoriesView.getVisibility()) {
                        categoriesView.setVisibility(View.GONE);
                        categoriesView.startAnimation(animation);
                    }
                    if (View.GONE != headerCategoriesView.getVisibility()) {
                        headerCategoriesView.setVisibility(View.GONE);
                        headerCategoriesView.startAnimation(animation);
                    }
                }
                // Runs after page has been set back to 1, so the reply replaces the list.
                refreshPage(0);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Must be called before the view is created, because initView reads the field only once.
     */
    public void setFilterCallback(AdapterCallbacks filterCallback) {
        this.filterCallback = filterCallback;
    }

    /**
     * The anchor for the tip popup; it must be set before message 10 is handled.
     */
    public void setPopupLayout(RelativeLayout popupLayout) {
        this.popupLayout = popupLayout;
    }

    /**
     * The tag routes the reply to the category branch of onSuccess and keeps its failures out of
     * the error message.
     */
    private void requestCategories() {
        new DisclosureCategoryRequest(activity).request(this, "extra_disclosure_category");
    }

    /**
     * The tag routes the reply to the index branch of onSuccess.
     */
    private void requestIndex() {
        new DisclosureCategoryRequest(activity).requestIndex(this, "extra_disclosure_INDEX");
    }

    /**
     * The tag is cast to String and compared with the two request tags. List requests pass a null
     * tag, which matches neither, so they fall through to the response-type checks.
     */
    @Override
    public void onSuccess(Object response, Object tag) {
        String flag = (String) tag;
        if (TextUtils.equals("extra_disclosure_INDEX", flag)) {
            DisclosureIndexResponse.Data data = ((DisclosureIndexResponse) response).getResponseData();
            if (data != null) {

                banners.clear();
                if(data.getBanners()!=null)
                    banners.addAll(data.getBanners());
                ranking.clear();
                if (data.getRanking() != null) {
                    ranking.addAll(data.getRanking());
                }
                topFive.clear();
                if (data.getTopFive() != null) {
                    topFive.addAll(data.getTopFive());
                }
                subareaIndex.clear();
                if (data.getSubareaIndex() != null) {
                    subareaIndex.addAll(data.getSubareaIndex());
                }
                rewardRule = data.getRewardRule();
            }
            // Sent even when data is null; the lists then keep their earlier contents and message
            // 1 rebuilds the header from them.
            handler.sendEmptyMessage(1);
        }
        else if (TextUtils.equals("extra_disclosure_category", flag)) {
            CategoryResponse res = (CategoryResponse) response;
            if (res.getResponseData() != null && res.getResponseData().getData() != null) {
                categories.clear();
                categories.addAll(res.getResponseData().getData());
            }
            handler.sendEmptyMessage(3);
        } else if (response instanceof DisclosureListResponse) {
            DisclosureListResponse resp = (DisclosureListResponse) response;
            fetchedDisclosures.clear();
            if (resp.getResponseData() != null && resp.getResponseData().getData() != null) {
                fetchedDisclosures.addAll(resp.getResponseData().getData());
            }
            bindDisclosures();
        } else if (response instanceof PublicTestInfo) {
            PublicTestInfo resp = (PublicTestInfo) response;
            PublicTestInfo.Data data = resp.getResponseData();
            fetchedDisclosures.clear();
            if (data != null && data.getData() != null) {
                fetchedDisclosures.addAll(data.getData());
            }
            bindDisclosures();
        }
    }

    /**
     * Merges the latest reply into the shown list and decides whether more pages exist. Example:
     * on page 1 a reply of 20 new items replaces the list and page becomes 2. If a later reply
     * holds only ids already shown, nothing is added, load-more turns off and page stays the same.
     */
    private void bindDisclosures() {
        if (loadingHelper != null) {
            loadingHelper.hideLoading();
        }
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
        // Page 1 starts a fresh list; later pages append to it.
        if (page == 1) {
            displayedDisclosures.clear();
            displayedIds.clear();
        }
        boolean added = false;
        for (StoreDealInfo disclosure : fetchedDisclosures) {
            // Null entries and ids already shown are skipped; the order of first arrival is kept.
            if (disclosure != null && !displayedIds.contains(disclosure.id)) {
                added = true;
                displayedDisclosures.add(disclosure);
                displayedIds.add(disclosure.id);
            }
        }
        adapter.setSubarea(selectedSubarea);
        adapter.setData(displayedDisclosures);
        int itemCount = adapter.getItemCount();

        // Scrolls only on the first page after a category pick and only when the adapter holds
        // more than three items.
        if (page == 1 && needScrollToTop && itemCount > 3 && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, (int)(58* App.density));
        }
        FooterInfo footer = new FooterInfo();
        footer.backgroundRes = R.color.dm_bg;
        // page advances only when something new was added, so the next load-more asks for the next
        // page.
        if (added) {
            footer.footerInfo = SettingsUtil.isComNewsChEnabled() ? "加载中..." : "Loading";
            adapter.setLoadMoreEnabled(true);
            page++;
        } else {
            footer.footerInfo = null;
            adapter.setLoadMoreEnabled(false);
        }
        adapter.setFooterInfo(footer);
        adapter.notifyDataSetChanged();
        onLoadComplete();
    }

    @Override
    public void onFailure(Object response, Object tag) {
        // Failures of the category request are ignored here, and index and list requests post
        // the error message.
        String flag = (String) tag;
        if (!TextUtils.equals("extra_disclosure_category", flag)) {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver and cancels pending star requests before the base class tears
        // the view down, so no callback reaches views that are gone.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        }
        // 统一取消所有订阅
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        try {
            initView();
            initLoadingView();
            if (loadingHelper != null)
                loadingHelper.showLoading();

            requestIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so the receiver is registered even if setup fails; onDestroyView
        // unregisters it again.
        registerLoginReceiver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 30000) {
                if (data != null && data.hasExtra("id")) {
                    selectedDealId = data.getStringExtra("id");
                    handler.sendEmptyMessage(10);
                }
            } else if (requestCode == 5222) {
                if (data != null && data.hasExtra("mDealCategorySelected")) {
                    selectedCategory = (CategoryConfig) data.getSerializableExtra("mDealCategorySelected");
                    // Resets to page 1 and asks message 9 to reload with the new category and
                    // scroll the fresh list into view.
                    categoryId = selectedCategory.getCategory_id();
                    page = 1;
                    needScrollToTop = true;

                    handler.sendEmptyMessage(9);
                }
            }
        }
    }

    private LoginReceiver loginReceiver;

    /**
     * Listens for the local "loginok" and "logincancel" broadcasts.
     */
    public void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginok");
        filter.addAction("logincancel");
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, filter);
    }

    /**
     * After a login this continues the action that opened it: the editor when the edit button was
     * pressed, otherwise the release page. logincancel only clears the edit request.
     */
    class LoginReceiver extends BroadcastReceiver {
        /**
         * editRequested is cleared on every broadcast received, so a later login that starts
         * somewhere else opens the release page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("loginok".equals(action)) {
                if (!editRequested) {
                    Intent shareIntent = new Intent(activity, UserReleaseActivity.class);
                    shareIntent.putExtra("current_page", "page_disclosure");
                    startActivity(shareIntent);
                } else {
                    Intent editIntent = new Intent(activity, EditDisclosureActivity.class);
                    editIntent.putExtra("mActionFrom", "0");
                    // Started from the activity, so the result goes first to the host activity's
                    // onActivityResult.
                    activity.startActivityForResult(editIntent, 30000);
                }
            }
            editRequested = false;
        }
    }

    /**
     * The edit button asks for login first when needed; the category view opens the picker with
     * the current list and selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_disclosure_view:
                // Remembers that a login was started from the edit button, so LoginReceiver opens
                // the editor once login succeeds.
                editRequested = !UserSession.isLoggedIn();
                if (UserSession.isLoggedIn()) {
                    Intent shareIntent = new Intent(activity, EditDisclosureActivity.class);
                    shareIntent.putExtra("mActionFrom", "0");
                    activity.startActivityForResult(shareIntent, 30000);
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.disclosure_categories_view:
                Intent intent = new Intent(activity, SetCategoryActivity.class);
                // The list may be empty if the category request has not returned yet.
                intent.putExtra("mCategoryDatas", categories);
                intent.putExtra("mDealCategorySelected", selectedCategory);
                activity.startActivityForResult(intent, 5222);
                break;
            default:
                break;
        }
    }

    /**
     * The position indexes displayedDisclosures directly. The first matching rule decides which
     * screen opens; a state that matches no rule opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        StoreDealInfo disclosure = displayedDisclosures.get(position);

        // Logged for every click, including ones that open nothing.
        sendDealViewLog(disclosure.dealId, "disclosure_home", "");
        // Checked first: a "pass" or "reviewed" post with a usable resId opens the post. The same
        // states without one fall through to the last rule and open the deal detail page.
        if (("pass".equals(disclosure.disclosureState) || "reviewed".equals(disclosure.disclosureState))
                && "post".equals(disclosure.type) && !TextUtils.isEmpty(disclosure.resId) && !"0".equals(disclosure.resId)) {
            Navigator.openPost(activity, disclosure.resId);
        }
        else if ("block".equals(disclosure.disclosureState) || "nonreviewed".equals(disclosure.disclosureState)) {

            Intent intent = new Intent(activity, BrowseDisclosureActivity.class);
            intent.putExtra("id", disclosure.dealId);
            activity.startActivityForResult(intent, 30000);
        }
        else if("index".equals(disclosure.disclosureState)&&"published".equals(disclosure.cnState)){
            AnalyticsLogger logger = new AnalyticsLogger(getActivity());
            logger.logDealLeadinClick(disclosure.dealId, "disclosure_home", "");
            Intent intent = new Intent(activity, DealDetailActivity.class);
            intent.putExtra("dealId", disclosure.dealId);
            activity.startActivity(intent);
        }
        else if("index".equals(disclosure.disclosureState)||"pass".equals(disclosure.disclosureState)||"reviewed".equals(disclosure.disclosureState)||"user".equals(disclosure.disclosureState)){
            Intent details = new Intent(activity, DealDetailActivity.class);
            details.putExtra("type", "disclosure");
            details.putExtra("dealId", disclosure.dealId);
            activity.startActivity(details);
        }
    }
}
