/*
 * Shows a city's local home screen: a header of entrance tags and a user-content ad strip above a
 * tab bar and a pager with one LocalHomeCategoryFragment per category. The city and source string
 * come from arguments, saved state, setCity, or a city-picker result. Once a city id is known and
 * the fragment is added, refreshFeedIfReady resets the app bar and starts a pull refresh, which
 * runs loadData and then requestFeed. onFeedLoaded fills the header, rebuilds or restarts the
 * category pages through setCategories, and caches the response JSON with HomeCacheManager. When
 * the city changes, resetData clears categories, feedData and sourceIdCityId together.
 */
package com.draleren.expressnews.local.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.HomeData;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.HomeResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalFeedItem;
import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.local.main.header.LocalHomeNavigator;
import com.draleren.expressnews.local.main.header.LocalHomeTagView;
import com.draleren.expressnews.local.main.header.LocalHomeUgcAdView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import api.DealApi;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import common.AdCacheManager;
import helper.HomeCacheManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class LocalHomeFragment extends BaseSimpleFragment {
    private Context context;
    private View rootView;
    private CityInfo city;
    private String cityId;
    private HomeData feedData;
    private ArrayList<LocalFeedItem> categories;
    private SmartRefreshLayout refreshLayout;
    private LocalHomeTagView tagView;
    private LocalHomeUgcAdView ugcAdView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private LocalHomeNavigator navigator;
    private ArrayList<Fragment> categoryFragments;
    private AppBarLayout appBarLayout;
    private DealApi homeApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed unchanged to every category page, which parses it into source ids; emptied by
     * resetData when the city changes.
     */
    private String sourceIdCityId = "";

    /**
     * The city must be Serializable to go into the Bundle; its id drives every request.
     */
    public static LocalHomeFragment newInstance(CityInfo cityInfo, String sourceIdCityId) {
        LocalHomeFragment fragment = new LocalHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("city", cityInfo);
        args.putString("sourceIdCityId", sourceIdCityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_home, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read after saved state, so when both hold a value the argument wins;
        // onSaveInstanceState and the setters write the arguments too so the two agree.
        if (savedInstanceState != null) {
            city = (CityInfo) savedInstanceState.getSerializable("city");
            sourceIdCityId = savedInstanceState.getString("sourceIdCityId");
        }
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("city"))
                city = (CityInfo) args.getSerializable("city");
            if (args.containsKey("sourceIdCityId"))
                sourceIdCityId = args.getString("sourceIdCityId");
        }
        // An empty cityId makes both refreshFeedIfReady and loadData return without requesting
        // anything.
        cityId = null == city ? "" : city.getId();
        refreshFeedIfReady();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("city", city);
        outState.putString("sourceIdCityId", sourceIdCityId);
        // The arguments are updated as well because onActivityCreated reads them after saved state
        // and would otherwise replace the saved values with the ones from creation.
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable("city", city);
            args.putString("sourceIdCityId", sourceIdCityId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 accepts result code 101 and request 200 accepts RESULT_OK; both read the new
        // city from the "city" extra.
        if (requestCode == 100) {
            if (resultCode == 101 && data != null) {
                onCityResult(data);
            }
        } else if (200 == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                // Refresh the page after selecting a city / switching cities
                onCityResult(data);
            }
        }
    }

    /**
     * A null city or empty id is ignored; otherwise old content is cleared and the city is written
     * into the arguments so recreation restores it. No reload is started here.
     */
    public void setCity(CityInfo city) {
        if (city != null && !TextUtils.isEmpty(city.getId())) {
            resetData();
            this.city = city;
            this.cityId = city.getId();
            Bundle args = getArguments();
            if (args != null)
                args.putSerializable("city", this.city);
        }
    }

    /**
     * Mirrored into the arguments like the city; resetData empties only the field, so a value set
     * before a city change is lost there.
     */
    public void setSourceIdCityId(String sourceIdCityId) {
        this.sourceIdCityId = sourceIdCityId;
        Bundle args = getArguments();
        if (args != null)
            args.putString("sourceIdCityId", this.sourceIdCityId);
    }

    /**
     * Reset data before switching cities
     */
    private void resetData() {
        // Clearing categories matters: setCategories compares a new list against this field, so
        // after a reset the next list always rebuilds the pages.
        categories = null;
        feedData = null;
        sourceIdCityId = "";
        if (tagView != null)
            tagView.setData(null);
        if (ugcAdView != null) {
            ugcAdView.hide();
        }
        setCategories(null);
    }

    /**
     * Even when the result holds no usable city, the current city is still refreshed.
     */
    private void onCityResult(Intent data) {
        CityInfo city = (CityInfo) data.getSerializableExtra("city");
        if (city != null && !TextUtils.isEmpty(city.getId())) {
            resetData();
            this.cityId = city.getId();
            this.city = city;
        }
        refreshFeedIfReady();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        tagView = rootView.findViewById(R.id.local_home_tag_view);
        tagView.setPGN("Local Home");
        ugcAdView = rootView.findViewById(R.id.local_ad_view);
        viewPager = rootView.findViewById(R.id.view_pager);
        // Slide-back on the hosting activity is enabled only while the first tab is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (context instanceof SlideBackAppCompatActivity) {
                    boolean enable = position == 0;
                    ((SlideBackAppCompatActivity) context).setSlideBackEnabled(enable);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        magicIndicator = rootView.findViewById(R.id.magic_indicator_category);
        navigator = new LocalHomeNavigator(context);
        navigator.setOnItemClickListener(this::onCategoryTabClick);
        magicIndicator.setNavigator(navigator);
        // Binding keeps the indicator and pager in step during swipes; tab clicks go through
        // onCategoryTabClick.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        loadingBar = rootView.findViewById(R.id.custom_loading_bar);
        loadingBar.setEmptyTextViewText("暂无数据");
        loadingBar.setEmptyButtonText("重新加载");
        loadingBar.setEmptyButtonVisibility(View.VISIBLE);
        loadingBar.setEmptyButtonListener(this::onEmptyButtonClick);
        loadingBar.setRetryButtonListener(this::onRetryClick);
        appBarLayout = rootView.findViewById(R.id.app_bar);
    }

    /**
     * Both the empty and retry buttons hide the loading bar and start the same pull refresh, which
     * reaches loadData through onRefresh.
     */
    private void onEmptyButtonClick(View view) {
        loadingBar.hideAll();
        refreshLayout.autoRefresh();
    }

    private void onRetryClick() {
        loadingBar.hideAll();
        refreshLayout.autoRefresh();
    }

    private void onCategoryTabClick(int index, Object category) {
        viewPager.setCurrentItem(index);
        // An index outside the current categories logs an empty tab name instead of failing.
        String catName = (categories != null && index < categories.size()) ? categories.get(index).name : "";
        trackTabClick("click-feed-tab-local-home", catName);
    }

    public void refreshFeedIfReady() {
        if (TextUtils.isEmpty(cityId))
            return;
        // Requires a city id and an added fragment; the app bar is moved back to offset 0 before
        // the refresh so the header is fully shown.
        if (isAdded()) {
            resetAppBarOffset();
            refreshLayout.autoRefresh();
        }
    }

    private void resetAppBarOffset() {
        // Only the standard AppBarLayout.Behavior is reset; any other behavior is left as it is.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    public HomeData getFeedData() {
        return feedData;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page whenever the adapter changes, and
     * a null list gives zero pages, which setCategories uses to empty the pager.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public CategoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return null == fragments ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Same ids in the same order with an adapter already set keep the pages and only restart the
     * current page's feed; any difference, including size, rebuilds titles, fragments and adapter,
     * and selects the first tab. E.g. ids [3,5] then [3,5] restarts only the visible tab, while
     * [3,5] then [5,3] rebuilds both. A null or empty list clears the pager and tabs.
     */
    private void setCategories(ArrayList<LocalFeedItem> categories) {
        // Also reached from resetData, which can run through setCity before the view is created.
        if (viewPager == null) {
            return;
        }
        if (null != categories && categories.size() > 0) {
            boolean sameChannels = true;
            if (this.categories != null && this.categories.size() == categories.size() && viewPager.getAdapter() != null) {
                for (int i = 0; i < this.categories.size(); i++) {
                    if (this.categories.get(i).id != categories.get(i).id) {
                        sameChannels = false;
                        break;
                    }
                }
            } else {
                sameChannels = false;
            }
            if (sameChannels) {
                // Bounds check, since the pager's current item is compared against the stored
                // fragment list before indexing it.
                if (categoryFragments != null && categoryFragments.size() > viewPager.getCurrentItem()) {
                    Fragment fragment = categoryFragments.get(viewPager.getCurrentItem());
                    if (fragment instanceof LocalHomeCategoryFragment) {
                        ((LocalHomeCategoryFragment) fragment).refreshFromStart();
                    }
                }
                return;
            }
            this.categories = categories;
            int size = categories.size();
            String[] titles = new String[size];
            categoryFragments = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                titles[i] = categories.get(i).name;
                // Each page receives the cityId and sourceIdCityId current at build time.
                LocalHomeCategoryFragment mainFragment = LocalHomeCategoryFragment.newInstance(cityId, String.valueOf(categories.get(i).id), categories.get(i).name, sourceIdCityId);
                categoryFragments.add(mainFragment);
            }
            navigator.setData(titles);
            // Moves the indicator to tab 0 to match setCurrentItem(0) below.
            magicIndicator.onPageSelected(0);
            magicIndicator.onPageScrolled(0, 0, 0);
            // ViewPager Adapter
            CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categoryFragments);
            viewPager.setAdapter(categoryPagerAdapter);
            viewPager.setCurrentItem(0);
        } else {
            CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), null);
            viewPager.setAdapter(categoryPagerAdapter);
            navigator.setData(null);
        }
    }

    private void trackTabClick(String action, String label) {
        ArrayList<StatParam> labels = new ArrayList<>();
        // The tab name is encoded through AdCacheManager before logging, and the page name goes in
        // a second parameter list.
        labels.add(new StatParam("tab", AdCacheManager.encodeLabel(label)));
        ArrayList<StatParam> cds = new ArrayList<>();
        cds.add(new StatParam("pgn", "Local Home"));
        AdCacheManager.logEvent(context, action, AdCacheManager.getScreenName(context), "local-feed", labels, cds);
    }

    private void requestFeed() {
        if (homeApi == null)
            homeApi = new DealApi(context);
        // Loads the header data and category list for cityId on the IO scheduler and delivers the
        // result on the main thread.
        Disposable disposable = homeApi.getLocalHome(cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFeedLoaded, this::onFeedError);
        disposables.add(disposable);
    }

    private void onRefresh(RefreshLayout event) {
        loadData(1);
    }

    /**
     * The pull indicator closes after 100 ms. Only a successful response with data replaces
     * feedData and is cached; the count is 1 whenever any feed data is held, so earlier data still
     * counts after a failed refresh.
     */
    private void onFeedLoaded(HomeResponse response) throws Throwable {
        stopLoading();
        refreshLayout.finishRefresh(100);
        if (response.isSuccess() && null != response.getData()) {
            feedData = response.getData();
            tagView.setData(feedData.entrances);
            ugcAdView.setData(city, feedData.ugcFeeds);
            setCategories(feedData.feeds);
            HomeCacheManager.save(context, JSON.toJSONString(feedData));
        }
        showLoadResult(null == feedData ? 0 : 1, response.isSuccess());
    }

    /**
     * Reports 1 when earlier feed data is held and 0 otherwise, always with a failed status.
     */
    private void onFeedError(Throwable throwable) throws Throwable {
        stopLoading();
        refreshLayout.finishRefresh(100);
        if (feedData == null) {
            showLoadResult(0, false);
        } else {
            showLoadResult(1, false);
        }
    }

    /**
     * Reached from the pull refresh, so a missing city closes the indicator at once; the type
     * argument plays no part here.
     */
    @Override
    protected void loadData(int type) {
        if (TextUtils.isEmpty(cityId)) {
            refreshLayout.finishRefresh(100);
            return;
        }
        if (isLoading())
            return;
        startLoading();
        requestFeed();
    }
}
