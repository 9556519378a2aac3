/*
 * Runs the home screen: a ViewPager of category tabs built from the category list in
 * categoryManager, a skin-dependent search header whose hint rotates through recommended search
 * words, and a compose sheet that leads to post, article and disclosure flows, each gated by
 * login. reloadTabs rebuilds the tab lists, reusing one child fragment per category id, and the
 * selection methods then turn selectedCategoryId into currentIndex. Local broadcasts registered in
 * onViewCreated rebuild the tabs or rename the Local tab. Recommended words arrive in
 * onRecommendResponse, reach the main thread through uiHandler message 14, and a Timer then runs
 * rotateHint every 3 seconds, which posts message 15 to show the chosen word. onAttach must run
 * before the view is built, because it sets activity, categoryManager and searchAnalytics;
 * onDestroyView unregisters, disposes, cancels the timer and clears the fragment caches.
 */
package com.draleren.expressnews.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import listener.TopicType;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.alibaba.fastjson.JSON;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mb.library.app.App;
import com.mb.library.ui.widget.CompatTabPageIndicator;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.DealListFragment;
import com.draleren.expressnews.home.DealListPageAdapter;
import com.draleren.expressnews.local.main.category.LocalCategoryFragment;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.more.set.SkinChangedEvent;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.ComposeSheet;

import de.com.belvonor.android.R;

import app.ui.popup.ImageToastPopup;

import feed.RecommendWord;
import app.feed.Scheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.AnalyticsLogger;

import share.SharePopup;

import app.util.ScreenUtil;
import app.util.ActionDialogUtil;
import app.util.AppVariant;

import config.AppConfig;

import app.share.RecommendCache;

import category.CategoryConfig;

import app.route.Navigator;

import cache.CacheHelper;

import app.util.DensityUtil;

import account.UserSession;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import bus.EventBus;

import io.reactivex.rxjava3.disposables.Disposable;

import protocol.ResponseCallback;

import search.SearchRequest;
import search.SearchResponse;

/**
 * Listens to its own pager, clicks, popup dismissal and the compose sheet, and is also the
 * ResponseCallback for the recommended-word request, so the results of all of these come back into
 * this one fragment.
 */
public class MainFragment extends Fragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, TopicType,
        ResponseCallback,
        PopupWindow.OnDismissListener, ComposeSheet.ComposeSheetListener {

    /**
     * Set in onAttach and used as the Context for inflating, broadcasts, settings lookups and
     * launching screens; the methods that build views assume it is non-null.
     */
    public Activity activity;
    public CompatTabPageIndicator indicator;
    /**
     * Holds the category list that reloadTabs reads. It is obtained from
     * App.getInstance().getImageLoaderHolder() in onAttach, and the receiver calls reload on it
     * before rebuilding the tabs.
     */
    private CacheHelper categoryManager;
    private ViewPager viewPager;
    private DealListPageAdapter pageAdapter;

    /**
     * Created in onAttach. selectCategory stamps the selected category id on it, and
     * logSearchEvent sends the home search event through it.
     */
    private AnalyticsLogger searchAnalytics;

    /**
     * The launchers are registered in field initializers so that registration happens when the
     * fragment is constructed, as registerForActivityResult requires. This one runs the login step
     * before writing an article, and onCreateArticleResult shows the article guide on success.
     */
    public ActivityResultLauncher<Intent> createArticleLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onCreateArticleResult
            );

    /**
     * Login launcher for the post flow; onUgcLoginResult shows the post guide when login returns
     * RESULT_OK.
     */
    public ActivityResultLauncher<Intent> ugcLoginLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onUgcLoginResult
            );

    /**
     * Login launcher for the disclosure flow; on success onDisclosureLoginResult goes straight on
     * to the disclosure editor through disclosureLauncher.
     */
    public ActivityResultLauncher<Intent> disclosureLoginLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onDisclosureLoginResult
            );

    /**
     * Opens the disclosure editor; onDisclosureResult shows the guide popup when the editor
     * returns RESULT_OK with an id extra.
     */
    public ActivityResultLauncher<Intent> disclosureLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onDisclosureResult
            );

    /**
     * categoryList, categoryFragments and categoryIds are parallel lists: reloadTabs fills them in
     * the same order, and the receiver removes entries from all three at the same index.
     * currentIndex points into all of them.
     */
    private final List<CategoryConfig> categoryList = new ArrayList<>();
    private final List<Fragment> categoryFragments = new ArrayList<>();

    /**
     * Keeps tab fragments alive across reloadTabs calls, keyed by category id, so rebuilding the
     * adapter does not recreate the feeds. A cached Local fragment keeps the city id it was
     * created with; later city changes reach it through changeCity. The map is cleared in
     * onDestroyView.
     */
    private final HashMap<String, Fragment> fragmentCache = new HashMap<>();

    /**
     * Position of the visible tab. onPageSelected keeps it in step with swipes, and the selection
     * methods recompute it from selectedCategoryId.
     */
    private int currentIndex = 0;
    /**
     * Category id the user last chose. It is saved to outState and to the arguments bundle and
     * restored in onCreate and onHiddenChanged, so the same tab can be reselected after the tabs
     * are rebuilt.
     */
    private String selectedCategoryId = "";
    private final List<String> categoryIds = new ArrayList<>();

    /**
     * Rebuilds the three parallel lists from the categories that pass shouldShow, then replaces
     * the pager adapter. It returns early while the fragment is not attached, so broadcasts that
     * arrive then change nothing.
     */
    private void reloadTabs() {
        if (!isAdded() || isDetached() || activity == null) {
            return;
        }
        List<CategoryConfig> rawList = categoryManager.getCategories();
        categoryFragments.clear();
        categoryIds.clear();
        categoryList.clear();

        for (CategoryConfig item : rawList) {
            if (!item.shouldShow(activity)) {
                continue;
            }

            String categoryId = item.getCategory_id();
            categoryIds.add(categoryId);
            categoryList.add(item);

            // The Local tab is named after the city from the home-list setting, falling back to
            // the system GPS city. With no city at all, its id stays "" and the tab keeps its
            // configured names.
            if ("Local".equals(categoryId)) {
                CityInfo cityInfo = SettingsUtil.getHomeListCityFromContext(activity);
                if (cityInfo == null) {
                    cityInfo = SettingsUtil.getSysGpsCity(activity);
                }

                String cityId = "";
                if (cityInfo != null) {
                    cityId = cityInfo.getId();
                    item.setName_ch(cityInfo.getName());
                    item.setName_en(cityInfo.getNameEn());
                }

                Fragment fragment;
                if (fragmentCache.containsKey(categoryId)) {
                    fragment = fragmentCache.get(categoryId);
                } else {
                    fragment = LocalCategoryFragment.newInstance(0, 0, cityId, false, true);
                    fragmentCache.put(categoryId, fragment);
                }
                categoryFragments.add(fragment);
            } else {
                Fragment fragment;
                if (fragmentCache.containsKey(categoryId)) {
                    fragment = fragmentCache.get(categoryId);
                } else {
                    fragment = DealListFragment.newInstance(item);
                    fragmentCache.put(categoryId, fragment);
                }
                categoryFragments.add(fragment);
            }
        }

        // An empty tab list is reported to Crashlytics together with the raw category JSON instead
        // of being thrown; the pager then gets an adapter with no pages.
        if (categoryFragments.size() == 0) {
            FirebaseCrashlytics.getInstance().recordException(
                    new Throwable("reload title size 0 error,list:" + JSON.toJSONString(rawList))
            );
        }

        // A new adapter is built each time instead of notifying the old one, so the page list
        // always matches the freshly rebuilt lists. setCurrentItem restores the previous index,
        // which the caller may change afterwards.
        viewPager.removeAllViews();
        pageAdapter = new DealListPageAdapter(activity, getChildFragmentManager(), categoryFragments, categoryList);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Builds the header first, then fills the pager through reloadTabs before binding the
     * indicator, so the pager already has an adapter when the indicator is attached to it.
     */
    protected void initViews(View rootView) {
        setupSearchHeader(rootView);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        reloadTabs();

        rootView.findViewById(R.id.add_btn).setOnClickListener(this);
        indicator = (CompatTabPageIndicator) rootView.findViewById(R.id.indicator);
        // Drawable alpha runs from 0 to 255, so 100 leaves the indicator background at roughly 39%
        // opacity.
        indicator.getBackground().setAlpha(100);
        indicator.setViewPager(viewPager);

        subcategoriesTips = rootView.findViewById(R.id.subcategories_tips);
        // The subcategory tip is shown only when the app variant supports it and the user has not
        // confirmed it yet; the close button and the add button both record the confirmation.
        if (getActivity() != null
                && AppVariant.isSupported(getActivity())
                && !SettingsUtil.isSubcategoryTipsConfirmed()) {
            subcategoriesTips.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_close).setOnClickListener(v -> onCloseTipsClick(v));
        } else {
            subcategoriesTips.setVisibility(View.GONE);
        }
    }

    /* ==========================
     * 顶部：搜索 + chart + 编辑发文 + hints
     * ========================== */

    // 顶部搜索输入（第一个展示）
    private TextView searchHintText;
    // 轮播搜索词
    private TextSwitcher searchHintSwitcher;
    private Timer hintTimer;
    private boolean paused;
    private ArrayList<RecommendWord> recommendWords;
    private boolean firstResume;
    private String currentHint;
    /**
     * Runs on the main looper so that work started by the network callback and the Timer thread
     * can touch views. Message 14 caches the words and starts rotation, 15 shows currentHint in
     * the switcher, and 11 dismisses the disclosure guide popup 10 seconds after it is shown.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    if (recommendWords != null) {
                        RecommendCache.getInstance().saveRecommendList(recommendWords);
                    }
                    startHintRotation();
                    break;
                case 15:// refresh searchview
                    searchHintSwitcher.setText(currentHint);
                    break;
                case 11:
                    if (guideHelper != null && guideHelper.isShowing()) {
                        guideHelper.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Subscription to the app EventBus, made in onViewCreated and disposed in onDestroyView.
     */
    private Disposable recommendSubscription;

    /**
     * A skin change rebuilds the search header, so the layout for the new skin replaces the
     * current one; other event types are ignored.
     */
    private void onEventReceived(Object event) throws Throwable {
        if (event instanceof SkinChangedEvent) {
            // 切换皮肤
            if (rootView != null) {
                setupSearchHeader(rootView);
            }
        }
    }

    private void onCloseTipsClick(View v) {
        subcategoriesTips.setVisibility(View.GONE);
        SettingsUtil.confirmSubcategoryTips();
    }

    /**
     * Picks the search layout for the selected skin from a resource array and inflates it into the
     * header. It is called once from initViews and again on each skin change.
     */
    private void setupSearchHeader(View rootView) {
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.main_header_layout);
        header.setVisibility(View.VISIBLE);

        int selectedSkin = SettingsUtil.getSelectedSkin(activity);

        TypedArray ta = getResources().obtainTypedArray(R.array.skin_all_home_search_layout);
        int size = ta.length();
        // The skin index is clamped to the last array entry: a selected skin of 5 with 3 layouts
        // uses index 2. The same clamped index picks the hint text layout in createSearchTextView.
        int safeIndex = Math.min(selectedSkin, size - 1);

        int layoutId =
                ta.getResourceId(
                        safeIndex, R.layout.news_home_search_title_layout);
        ta.recycle();

        View stub = this.rootView.findViewById(R.id.main_search_layout);
        View searchLayout;
        boolean needBindText;
        // On the first call the placeholder is still a ViewStub and inflate puts the layout in its
        // place. On later calls the view found under that id is removed and a freshly inflated
        // layout is added at the front of the header.
        if (stub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) stub;
            viewStub.setLayoutResource(layoutId);
            searchLayout = viewStub.inflate();
            // On first inflation the hint is left to onResume. A rebuilt layout starts blank, so
            // needBindText makes the end of this method reapply the current hint state.
            needBindText = false;
        } else {
            header.removeView(stub);
            LayoutInflater inflater = activity.getLayoutInflater();
            searchLayout = inflater.inflate(layoutId, header, false);
            header.addView(searchLayout, 0);
            needBindText = true;
        }
        // 顶部搜索
        searchLayout.findViewById(R.id.search_layout).setOnClickListener(this);
        searchHintText = searchLayout.findViewById(R.id.search_text);
        searchHintText.setVisibility(View.VISIBLE);
        searchHintSwitcher = searchLayout.findViewById(R.id.search_text_sw);
        searchHintSwitcher.setVisibility(View.GONE);

        // The factory creates each child view of the TextSwitcher, using the same skin index so
        // that the rotating text matches the header layout.
        searchHintSwitcher.setFactory(() -> createSearchTextView(safeIndex));

        // searchView is the anchor for SharePopup and for the disclosure guide popup, so it must
        // point at the layout currently in the header.
        searchView = searchLayout;
        // In immersive mode the status bar height is applied to the placeholder, to the top
        // padding of the app bar and to the collapsing toolbar minimum height, so the toolbar does
        // not collapse under the status bar.
        if (getContext() != null && ScreenUtil.isImmersive(getContext())) {
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
            View placeHolder = rootView.findViewById(R.id.status_bar_place_holder);
            ViewGroup.LayoutParams params = placeHolder.getLayoutParams();
            params.height = statusBarHeight;
            rootView.findViewById(R.id.app_bar).setPadding(0, statusBarHeight, 0, 0);
            rootView
                    .findViewById(R.id.collapsing_toolbar)
                    .setMinimumHeight(statusBarHeight);
        }
        // 顶部排行榜卡片入口按钮
        View chartEntrance = searchLayout.findViewById(R.id.ranking_list_entrance);

        // When the chart button is hidden, a 15dp left margin on the search bar takes over the
        // space it left.
        if (AppConfig.hideChartEntrance) {
            chartEntrance.setVisibility(View.GONE);

            View searchBar = rootView.findViewById(R.id.search_layout);
            ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtil.dp2px(15);
            }
        } else {
            chartEntrance.setVisibility(View.VISIBLE);
            chartEntrance.setOnClickListener(v -> onChartEntranceClick(v));
        }

        // 编辑披露按钮开关
        ImageView editDisclosIcon = searchLayout.findViewById(R.id.edit_disclosure_entrance);
        editDisclosIcon.setOnClickListener(this);
        // The edit disclosure icon is shown only on dev, staging and beta builds. Other builds
        // hide it and give the search bar a 15dp right margin instead.
        if (AppConfig.isDevBuild
                || AppConfig.isStagingBuild
                || AppConfig.isBetaBuild) {
            editDisclosIcon.setVisibility(View.VISIBLE);

        } else {
            editDisclosIcon.setVisibility(View.GONE);
            View searchBar = rootView.findViewById(R.id.search_layout);
            ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = DensityUtil.dp2px(15);
            }
        }

        // 设置一次初始 hint
        if (needBindText) {
            if (TextUtils.isEmpty(currentHint)) {
                searchHintSwitcher.setVisibility(View.GONE);
                searchHintText.setText(getResources().getString(R.string.hint_str_search));
                searchHintText.setVisibility(View.VISIBLE);
            } else {
                searchHintSwitcher.setVisibility(View.VISIBLE);
                searchHintSwitcher.setText(currentHint);
                searchHintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a logged-in user gets the action dialog, and its button opens the article editor. The
     * login launcher result calls this again after a successful login.
     */
    private void showArticleGuide() {
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showActionDialog(
                    getActivity(),
                    "guide",
                    (dialog, which) -> {
                        openEditArticle(dialog, which);
                    });
        }
    }

    /**
     * Same pattern for posts: when the user is logged in, the dialog button starts a new moment
     * draft through createMomentDraft.
     */
    private void showPostGuide() {
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showActionDialog(
                    activity,
                    "post",
                    (dialog, which) -> {
                        createMomentDraft(dialog, which);
                    });
        }
    }

    /**
     * Inflated with attachToRoot false because the TextSwitcher adds the views the factory returns
     * itself.
     */
    private View createSearchTextView(int layoutIndex) {
        TypedArray taSub = getResources().obtainTypedArray(R.array.skin_all_home_search_text_layout);
        int subLayoutId = taSub.getResourceId(layoutIndex, R.layout.news_home_search_text);
        taSub.recycle();

        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(subLayoutId, searchHintSwitcher, false);
    }

    /**
     * Reads the tab name from the adapter page title at the pager's current item, sends the click
     * event, then opens the charts screen through a scheme.
     */
    private void onChartEntranceClick(View v) {
        AnalyticsEvent ev = new AnalyticsEvent();
        ev.page = "home";
        ev.module = "dm";

        int currentItem = viewPager.getCurrentItem();
        ev.tabName = pageAdapter.getPageTitle(currentItem).toString();
        AnalyticsTracker.EventSender.sendClick(
                "dm-home-click", "click-dm-home-topbar-chart", AnalyticsParams.forPage("home"), ev);

        Scheme scheme = new Scheme();
        scheme.scheme = "dealmoonde://charts/main";
        Navigator.openScheme(activity, scheme);
    }

    /**
     * The sheet receives this fragment as its listener, so its choices arrive in onPostClick,
     * onArticleClick and onDisclosureClick. The analytics event is sent even when there is no
     * context and the sheet is not shown.
     */
    private void showComposeSheet() {
        if (getContext() != null)
            new ComposeSheet(getContext(), "deal_main_page", this).show();
        AnalyticsTracker.EventSender.sendEvent("UIAction", "Home-ComposeSheet");
    }

    /**
     * Starts with an empty arguments bundle so that onHiddenChanged, onSaveInstanceState and the
     * receiver have a bundle to write the selected category id into.
     */
    public static MainFragment newInstance() {
        MainFragment instance = new MainFragment();
        final Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unregisterCityReceiver() {
        if (cityReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(cityReceiver);
            cityReceiver = null;
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * the receiver.
     */
    private void registerCityReceiver() {
        cityReceiver = new CityChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginok");
        filter.addAction("loginstatechange");
        filter.addAction("logincancel");
        filter.addAction("com.belvonor.action.category.success");
        filter.addAction("HOME.CATEGORY.CITY.ADD");
        filter.addAction("HOME.CATEGORY.CITY.CHANGE");
        filter.addAction("HOME.CATEGORY.HIDE.LOCAL.IS.CHANGED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(cityReceiver, filter);
    }

    /**
     * Inner class, so it reads and changes the fragment's tab lists, indexes and popup directly;
     * it runs on the main thread, as LocalBroadcastManager delivers there.
     */
    class CityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A newly added city can make the Local tab appear, so the categories are reloaded and
            // the tabs rebuilt; the indicator is refreshed only once an adapter exists.
            if ("HOME.CATEGORY.CITY.ADD".equals(action)) {
                if (categoryManager != null) {
                    categoryManager.reload();
                }
                reloadTabs();
                if (indicator != null && pageAdapter != null) {
                    indicator.notifyDataSetChanged();
                }
            } else if ("HOME.CATEGORY.CITY.CHANGE".equals(action)) {
                // With a city extra, the Local tab is renamed in place, each Local fragment
                // switches to the new city id, and each deal list reloads its ads.
                CityInfo cityInfo =
                        (CityInfo) intent.getSerializableExtra("city");
                if (null != cityInfo) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        if ("Local".equals(categoryList.get(i).getCategory_id())) {
                            categoryList.get(i).setName_ch(cityInfo.getName());
                            categoryList.get(i).setName_en(cityInfo.getNameEn());
                        }
                    }
                    if (indicator != null && pageAdapter != null) {
                        indicator.notifyDataSetChanged();
                    }

                    for (int i = 0; i < categoryFragments.size(); i++) {
                        Fragment f = categoryFragments.get(i);
                        if (f instanceof LocalCategoryFragment) {
                            ((LocalCategoryFragment) f).changeCity(cityInfo.getId(), true);
                        } else if (f instanceof DealListFragment) {
                            DealListFragment ff = (DealListFragment) f;
                            ff.reloadAds();
                        }
                    }
                } else {
                    // Without a city extra: if the current tab is a deal list, it is scrolled to
                    // the top and skipped in the ads reload below. If the current tab is the Local
                    // tab, it is removed from all three lists and the index is clamped: with 4
                    // tabs and Local at index 3, 3 tabs remain and currentIndex becomes 2. The
                    // removed fragment stays in fragmentCache.
                    int selectedFragmentIndex = -1;
                    if (categoryFragments.size() > 0) {
                        Fragment f = categoryFragments.get(currentIndex);
                        if (f instanceof DealListFragment) {
                            DealListFragment ff = (DealListFragment) f;
                            ff.scrollToTop();
                            selectedFragmentIndex = currentIndex;
                        } else if (f instanceof LocalCategoryFragment) {
                            categoryFragments.remove(currentIndex);
                            categoryIds.remove(currentIndex);
                            categoryList.remove(currentIndex);

                            if (currentIndex >= categoryFragments.size()) {
                                currentIndex = Math.max(0, categoryFragments.size() - 1);
                            }
                            pageAdapter.notifyDataSetChanged();
                        }
                        indicator.notifyDataSetChanged();

                        for (int i = 0; i < categoryFragments.size(); i++) {
                            if (i == selectedFragmentIndex) {
                                continue;
                            }
                            f = categoryFragments.get(i);
                            if (f instanceof DealListFragment) {
                                DealListFragment ff = (DealListFragment) f;
                                ff.reloadAds();
                            }
                        }
                    }
                }
                // The share popup may be showing category data, so it refreshes after either kind
                // of city change.
                if (sharePopup != null) {
                    sharePopup.refresh();
                }
            } else if ("HOME.CATEGORY.HIDE.LOCAL.IS.CHANGED".equals(action)) {
                // Runs only once the category manager is initialized. It recomputes the visible
                // ids with the same shouldShow filter that reloadTabs uses, so the index found
                // here matches the rebuilt tabs.
                if (categoryManager != null && categoryManager.isInitialized()) {
                    String selectedTitle = null;
                    categoryManager.reload();
                    List<CategoryConfig> list = categoryManager.getCategories();
                    List<String> ids = new ArrayList<>();
                    for (CategoryConfig item : list) {
                        if (item.shouldShow(activity)) {
                            ids.add(item.getCategory_id());
                        }
                    }
                    // Finds the new position of the selected id, or 0 if it is no longer visible.
                    // Example: ids [A, Local, C] with C selected give 2; after Local is hidden,
                    // [A, C] gives 1.
                    currentIndex = 0;
                    for (int i = 0; i < ids.size(); i++) {
                        if (selectedCategoryId.equals(ids.get(i))) {
                            currentIndex = i;
                        }
                    }
                    selectedTitle = ids.get(currentIndex);
                    selectedCategoryId = selectedTitle;

                    // The new selection is also written to the arguments so that onHiddenChanged
                    // restores it when the fragment is shown again.
                    Bundle args = getArguments();
                    if (args != null) {
                        args.putString("mCurrentSelectedCategoryId", selectedCategoryId);
                    }

                    reloadTabs();
                    indicator.setCurrentItem(currentIndex);
                    indicator.notifyDataSetChanged();
                }
            } else if ("loginstatechange".equals(action)
                    || "com.belvonor.action.category.success".equals(action)) {
                // Login changes and category edits can change which categories exist, so the
                // manager reloads before refreshTabs rebuilds the tabs and reselects.
                if (categoryManager != null) {
                    categoryManager.reload();
                }
                refreshTabs();
            }
        }
    }

    private CityChangeReceiver cityReceiver;

    /**
     * Logged-in users go straight to the post guide; the others log in first, and onUgcLoginResult
     * continues to the guide. The click event is sent in both cases.
     */
    @Override
    public void onPostClick() {
        if (getActivity() == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            showPostGuide();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            ugcLoginLauncher.launch(intent);
        }
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-click", "Home-ComposeSheet-UGCPic");
    }

    /**
     * Needs the pager, so it does nothing before initViews. It rebuilds the tabs, points
     * currentIndex at selectedCategoryId (0 if it is absent; the loop does not break, so the last
     * match wins), then scrolls a deal list to the top or refreshes a Local tab.
     */
    public void refreshTabs() {
        if (viewPager == null) {
            return;
        }

        reloadTabs();
        currentIndex = 0;

        for (int i = 0; i < categoryIds.size(); i++) {
            String id = categoryIds.get(i);
            if (selectedCategoryId.equals(id)) {
                currentIndex = i;
            }
        }
        viewPager.setCurrentItem(currentIndex);
        indicator.notifyDataSetChanged();

        if (categoryFragments.size() > 0) {
            Fragment f = categoryFragments.get(currentIndex);
            if (f instanceof DealListFragment) {
                ((DealListFragment) categoryFragments.get(currentIndex)).scrollToTop();
            } else if (f instanceof LocalCategoryFragment) {
                ((LocalCategoryFragment) categoryFragments.get(currentIndex)).refresh();
            }
        }
    }

    /**
     * Unlike refreshTabs, this stores the given id as the new selection first. For a deal list tab
     * it reports the selected subcategory, or the tab's own category when there is no subcategory,
     * to searchAnalytics.
     */
    public void selectCategory(String categoryId) {
        reloadTabs();

        selectedCategoryId = categoryId;
        currentIndex = 0;

        for (int i = 0; i < categoryIds.size(); i++) {
            String id = categoryIds.get(i);
            if (selectedCategoryId.equals(id)) {
                currentIndex = i;
            }
        }
        viewPager.setCurrentItem(currentIndex);
        indicator.notifyDataSetChanged();

        if (categoryFragments.size() > 0) {
            Fragment f = categoryFragments.get(currentIndex);
            if (f instanceof DealListFragment) {
                CategoryConfig subcategory = ((DealListFragment) f).getSelectedSubcategory();
                CategoryConfig categoryDef =
                        subcategory == null ? categoryList.get(currentIndex) : subcategory;
                searchAnalytics.setCategoryId(categoryDef.getCategory_id());
            } else if (f instanceof LocalCategoryFragment) {
                ((LocalCategoryFragment) categoryFragments.get(currentIndex)).refresh();
            }
        }
    }

    /**
     * The bounds check makes this a no-op before the tabs are built. Both tab types are only
     * scrolled to the top, without reloading.
     */
    public void refreshCurrentFragment() {
        if (categoryFragments.size() > currentIndex) {
            Fragment f = categoryFragments.get(currentIndex);
            if (f instanceof DealListFragment) {
                ((DealListFragment) categoryFragments.get(currentIndex)).scrollToTop();
            } else if (f instanceof LocalCategoryFragment) {
                ((LocalCategoryFragment) categoryFragments.get(currentIndex)).scrollToTop();
            }
        }
    }

    /**
     * 选择指定的tab,但是此处不会刷新cell
     */
    public void selectCategoryQuietly(String id) {
        // selectedCategoryId changes only when the id matches a visible tab; with no match the
        // pager shows index 0 while the old selection is kept. The current tab is not scrolled or
        // refreshed.
        reloadTabs();
        currentIndex = 0;

        for (int i = 0; i < categoryIds.size(); i++) {
            String categoryId = categoryIds.get(i);
            if (id.equals(categoryId)) {
                selectedCategoryId = id;
                currentIndex = i;
            }
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(currentIndex);
        }
        if (indicator != null) {
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout root are ignored and
        // the container decides the size.
        return inflater.inflate(R.layout.news_home_tab, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        categoryManager = App.getInstance().getImageLoaderHolder();
        searchAnalytics = new AnalyticsLogger(this.activity);
    }

    private ImageToastPopup guideHelper;

    @Override
    public void onCreate(Bundle savedViewState) {
        super.onCreate(savedViewState);

        // Restores the selected tab id saved by onSaveInstanceState, so the selection methods can
        // find it after the tabs are rebuilt.
        if (savedViewState != null) {
            selectedCategoryId = savedViewState.getString("mCurrentSelectedCategoryId");
        }

        guideHelper = new ImageToastPopup(activity, this);

        // Makes the first onResume request recommended words even when the fragment is not yet
        // visible.
        firstResume = true;
    }

    /**
     * Undoes what onViewCreated set up. Clearing fragmentCache and categoryFragments means the
     * next view creates new child fragments, and nulling hintTimer lets startHintRotation create a
     * new timer.
     */
    @Override
    public void onDestroyView() {
        unregisterCityReceiver();
        if (recommendSubscription != null) {
            recommendSubscription.dispose();
        }
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
        fragmentCache.clear();
        categoryFragments.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Must be stored before initViews, because setupSearchHeader looks up the search stub
        // through this field.
        this.rootView = rootView;
        // A failure while building the views is logged and recorded to Crashlytics but not
        // rethrown, so the event subscription and the receiver are still registered.
        try {
            initViews(rootView);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Subscribed with each view, as onDestroyView disposes it.
        recommendSubscription =
                EventBus.getInstance()
                        .toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                event -> MainFragment.this.onEventReceived(event),
                                Throwable::printStackTrace
                        );
        registerCityReceiver();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle arg = getArguments();
            if (arg != null && arg.containsKey("mCurrentSelectedCategoryId")) {
                selectedCategoryId = arg.getString("mCurrentSelectedCategoryId");
            }
        } else {
            if (getView() != null) {
                Bundle args = getArguments();
                if (args != null) {
                    args.putString("mCurrentSelectedCategoryId", selectedCategoryId);
                }
            }
        }
    }

    private View rootView;
    public View subcategoriesTips;
    private View searchView;
    private SharePopup sharePopup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 100 && resultCode == 101 && data != null) {
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                if (cityInfo != null && "opened".equals(cityInfo.getStatus())) {
                    if (getContext() != null && SettingsUtil.getHomeListCityFromContext(getContext()) == null) {
                        if (categoryManager != null) {
                            categoryManager.reload();
                        }
                        reloadTabs();
                    } else {
                        for (int i = 0; i < categoryList.size(); i++) {
                            if ("Local".equals(categoryList.get(i).getCategory_id())) {
                                categoryList.get(i).setName_ch(cityInfo.getName());
                                categoryList.get(i).setName_en(cityInfo.getNameEn());
                            }
                        }
                    }
                    if (indicator != null && pageAdapter != null) {
                        indicator.notifyDataSetChanged();
                    }
                }
            }
            Fragment f = categoryFragments.get(currentIndex);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Timer task checks this flag, so no new hints are picked while the fragment is
        // paused.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rotation resumes only 3 seconds after the fragment returns, when resetPaused clears the
        // flag on the main thread.
        uiHandler.postDelayed(this::resetPaused, 3000);

        if (TextUtils.isEmpty(currentHint)) {
            searchHintSwitcher.setVisibility(View.GONE);
            searchHintText.setText(getResources().getString(R.string.hint_str_search));
            searchHintText.setVisibility(View.VISIBLE);
        }

        // Words are fetched only while visible or on the first resume, and only if none are loaded
        // yet; once they have arrived, later resumes reuse them.
        if (isVisible() || firstResume) {
            if (recommendWords == null || recommendWords.isEmpty()) {
                requestRecommendWords();
            }
            if (firstResume) {
                firstResume = false;
            }
        }
    }

    private void resetPaused() {
        paused = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                // Clamps a stale index first, for example after the receiver removed the Local
                // tab. It then reads the category id from the current tab, so the share popup
                // opens for the category being viewed.
                if (currentIndex >= categoryFragments.size()) {
                    currentIndex = Math.max(0, categoryFragments.size() - 1);
                }
                Fragment f = categoryFragments.isEmpty() ? null : categoryFragments.get(currentIndex);
                if (f instanceof DealListFragment) {
                    selectedCategoryId = ((DealListFragment) f).getCategoryId();
                } else if (f instanceof LocalCategoryFragment) {
                    selectedCategoryId = ((LocalCategoryFragment) f).getSelectedCategoryId();
                }
                sharePopup = new SharePopup(activity, selectedCategoryId);
                sharePopup.setListener(this);
                sharePopup.show(searchView);
                // When the running app's package name matches this one, opening the popup also
                // hides the subcategory tip and records that it was seen, as the close button
                // does.
                if (getActivity() != null && "com.belvonor.android".equals(getActivity().getPackageName())) {
                    subcategoriesTips.setVisibility(View.GONE);
                    SettingsUtil.confirmSubcategoryTips();
                }
                break;
            case R.id.edit_disclosure_entrance:
                showComposeSheet();
                break;

            // 顶部搜索+ 轮播文字，统一走同一个跳转逻辑
            case R.id.search_layout:
            case R.id.search_text:
                logSearchEvent();
                Intent intent = new Intent(activity, SearchMultiActivity.class);
                intent.putExtra("fromPage", "deal_home");
                if (!TextUtils.isEmpty(currentHint)) {
                    intent.putExtra("Search.Hint", currentHint);
                }
                startActivity(intent);
                break;
        }
    }

    private void logSearchEvent() {
        searchAnalytics.logEvent("de.search_analysis", "search_event", "home", AnalyticsLogger.BOX, null, null, new callback.ApiCallbackAdapter(), "SEARCH.EVENT.LOG");
    }

    @Override
    public void onDismiss() {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The only pager callback that keeps state: swiping updates the index that clicks, the
        // receiver and onActivityResult read.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // state: 0 停留状态
    }

    @Override
    public void onTabSelected(int position, String text, boolean fromToolbar) {
        // A tab-0 selection that does not come from the toolbar is ignored. Other selections pass
        // the tab text to selectCategory, which matches it against category ids.
        if (position == 0 && !fromToolbar) {
            return;
        }
        selectCategory(text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written both to outState, read in onCreate after recreation, and to the arguments, read
        // in onHiddenChanged.
        outState.putString("mCurrentSelectedCategoryId", selectedCategoryId);
        Bundle arg = getArguments();
        if (arg != null) {
            arg.putString("mCurrentSelectedCategoryId", selectedCategoryId);
        }
    }

    @Override
    public void onArticleClick() {
        // Same gate as onPostClick: logged-in users get the article guide, and the others log in
        // through createArticleLauncher first.
        if (getActivity() == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            showArticleGuide();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            createArticleLauncher.launch(intent);
        }
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-click", "Home-ComposeSheet-Article");
    }

    @Override
    public void onDisclosureClick() {
        // Logged-in users open the editor directly; the others log in first, and
        // onDisclosureLoginResult then opens the editor.
        if (activity == null) {
            return;
        }
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(activity, EditDisclosureActivity.class);
            disclosureLauncher.launch(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            disclosureLoginLauncher.launch(intent);
        }
    }

    private void createMomentDraft(DialogInterface dialog, int which) {
        // Each draft gets a new session id, made from the prefix and the current time in
        // milliseconds, before the moment screen opens.
        App.composeSessionId = "create_ms" + System.currentTimeMillis();
        Navigator.openCreateMoment(activity);
    }

    private void onCreateArticleResult(ActivityResult result) {
        // Only a successful login continues to the article guide; a cancelled login ends the flow.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 登录成功 → 继续打开编辑文章
            showArticleGuide();
        }
    }

    private void onUgcLoginResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            showPostGuide();
        }
    }

    private void onDisclosureLoginResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), EditDisclosureActivity.class);
            disclosureLauncher.launch(intent);
        }
    }

    /**
     * A saved disclosure returns an id extra. The guide popup then appears at 10dp offsets from
     * the search layout, and message 11 dismisses it after 10,000 ms.
     */
    private void onDisclosureResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.hasExtra("id")) {
                guideHelper.showAt(searchView, (int) (10 * App.density), (int) (10 * App.density));
                uiHandler.sendEmptyMessageDelayed(11, 1000 * 10);
            }
        }
    }

    private void openEditArticle(DialogInterface dialog, int which) {
        Intent editIntent = new Intent(getActivity(), EditArticleActivity.class);
        startActivity(editIntent);
    }

    /**
     * 搜索推荐词轮播
     */
    private void rotateHint() {
        ArrayList<RecommendWord> boxWords = RecommendCache.getInstance().getBoxCache();
        List<RecommendWord> historyList = RecommendCache.getInstance().getHistoryCache();

        int leftSize = recommendWords.size() - ((historyList != null ? historyList.size() : 0));
        if (leftSize <= 10) {
            RecommendCache.getInstance().clearHistoryCache();
        }

        LinkedHashSet<String> boxSet = new LinkedHashSet<>();
        for (RecommendWord word : boxWords) {
            if (word != null) {
                boxSet.add(word.name);
            }
        }

        // Candidates are the loaded words whose names are not in the box cache, with names
        // compared so that repeated objects with the same name count once.
        RecommendWord del;
        List<RecommendWord> tmpWords = new ArrayList<>();
        Iterator<RecommendWord> uiItr = recommendWords.iterator();
        for (; uiItr != null && uiItr.hasNext(); ) {
            del = uiItr.next();
            if (del != null && !boxSet.contains(del.name)) {
                tmpWords.add(del);
            }
        }

        int size = tmpWords.size();
        // When every word has been shown, the box cache is emptied and all words become candidates
        // again. Example: words A, B, C with A and B shown leave only C; after C is added, the
        // next call finds no candidates and starts a new cycle.
        if (size == 0) {
            RecommendCache.getInstance().clearBoxCache();
            boxWords.clear();
            tmpWords.addAll(recommendWords);
            size = tmpWords.size();
        }

        RecommendWord chosenWord = null;
        if (size > 0) {
            chosenWord = tmpWords.get(new Random().nextInt(size));
            currentHint = chosenWord.name;
        }
        // The switcher is not touched here; message 15 asks the main thread to show currentHint.
        // The chosen word is appended to the shown list, which is saved asynchronously.
        if (!TextUtils.isEmpty(currentHint)) {
            uiHandler.sendEmptyMessage(15);
            if (chosenWord != null) {
                boxWords.add(chosenWord);
                RecommendCache.getInstance().saveHistoryCacheAsync(boxWords);
            }
        }
    }

    /**
     * Does nothing until words have been loaded. It swaps the static hint for the switcher and
     * schedules rotateHint on the shared timer with no initial delay and a 3000 ms period.
     */
    private void startHintRotation() {
        if (recommendWords != null && recommendWords.size() > 0) {
            searchHintText.setVisibility(View.GONE);
            searchHintSwitcher.setVisibility(View.VISIBLE);
            if (hintTimer == null) {
                hintTimer = new Timer();
            }
            hintTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (!paused) {
                                rotateHint();
                            }
                        }
                    },
                    0,
                    3000);
        }
    }

    /**
     * 请求搜索推荐词
     */
    private void requestRecommendWords() {
        // Requests 20 recommended words; the tag lets onRecommendResponse recognise the reply, and
        // this fragment receives the callback.
        SearchRequest request = new SearchRequest(activity);
        request.fetchRecommendWords(20, this, "Search.RecommendWord");
    }

    @Override
    public void onRequestFailed(Object id, Object failInfo) {
    }

    @Override
    public void onRequestCancelled(Object id, Object cancelMsg) {
    }

    @Override
    public void onRecommendResponse(Object response, Object id) {
        if ("Search.RecommendWord".equals(id)
                && response instanceof SearchResponse) {
            SearchResponse resultResponse = (SearchResponse) response;
            if (resultResponse.getResponseData() != null) {
                recommendWords = resultResponse.getResponseData().getRecommendKey();
                uiHandler.sendEmptyMessage(14);
            }
        }
    }

    @Override
    public void onRecommendError(Object id) {
    }
}
