/*
 * Shows the guide center screen: a title bar with search and setting buttons over a two-page
 * ViewPager, holding a recommend list at index 0 and a newest list at index 1, with a
 * MagicIndicator bound to the tab titles. In onCreate it reads source_id and subscribes to track
 * and refresh events from a GuideCenterViewModel scoped to the activity, so GuideMainFragment gets
 * the same instance. In onViewCreated it fits the title bar under a translucent status bar, builds
 * the pages and may navigate to the welcome screen. The setting button opens
 * ChannelSettingActivity, and any category list it returns is posted on the EventBus. Tab-aware
 * analytics are logged from the current page index.
 */
package com.draleren.expressnews.galdatix.revision.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.galdatix.revision.GuideCenterViewModel;
import com.draleren.expressnews.galdatix.revision.activity.ChannelSettingActivity;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

import event.CategoryChangedEvent;

import app.route.Navigator;

import device.DeviceUtil;

import toast.ToastUtil;

import device.DeviceInfo;

import bus.EventBus;

/**
 * GuideCenterFragment
 * 导购中心Fragment - 导购推荐
 */
public class GuideCenterFragment extends BaseSimpleFragment {

    /**
     * Order must match the order of the pages added in initView, because tracking and refreshing
     * map index 0 to the recommend page and 1 to the list page.
     */
    private static final String[] TAB_TITLES = {"推荐", "最新"};

    private View rootView;
    private String sourceId = "";
    /*
     * 页面tab 栏容器
     * */
    private ViewPager viewPager;

    /**
     * Registered in the constructor because registerForActivityResult has to be called before the
     * fragment reaches the created state; the result goes to postCategoryChanged.
     */
    private final ActivityResultLauncher<Intent> channelSettingLauncher;

    private RecommendFragment recommendFragment;
    private GaldaTixListFragment galdaTixFragment;

    private GuideCenterViewModel viewModel;

    public GuideCenterFragment() {
        channelSettingLauncher = registerForActivityResult(new ActivityResultContract<Intent, List<GuideCategory>>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, Intent input) {
                // The input Intent is ignored, so launch(null) is enough to open
                // ChannelSettingActivity.
                return new Intent(GuideCenterFragment.this.getContext(), ChannelSettingActivity.class);
            }

            @Override
            public List<GuideCategory> parseResult(int resultCode, @Nullable Intent intent) {
                // A cancelled result or a missing Intent yields null, which postCategoryChanged
                // drops without posting.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    return (List<GuideCategory>) intent.getSerializableExtra("extra_new_category_list");
                }
                return null;
            }
        }, this::postCategoryChanged);
    }

    private void trackPageView() {
        int selectedTabIndex = viewPager.getCurrentItem();
        // Index 0 logs the recommend view and any other index logs the new view; for example,
        // index 1 logs "dm-guide-new".
        if (selectedTabIndex > -1) {
            AnalyticsEvent ev = new AnalyticsEvent();
            ev.category = "guide";
            ev.app = "dm";

            String view = selectedTabIndex == 0 ? "dm-guide-recommend" : "dm-guide-new";
            AnalyticsTracker.EventSender.logPageView(view, ev);
        }
    }

    private void trackSearchClick() {
        int selectedTabIndex = viewPager.getCurrentItem();
        if (selectedTabIndex > -1) {
            AnalyticsEvent ev = new AnalyticsEvent();
            ev.category = "guide";
            ev.app = "dm";

            String view = "dm-guide-click";
            // Action and label both follow the same index rule as trackPageView, so index 0 gives
            // the recommend pair and index 1 gives the new pair.
            String action = selectedTabIndex == 0 ? "click-dm-guide-recommend-search" : "click-dm-guide-new-search";
            String label = selectedTabIndex == 0 ? "guiderecommend" : "guidenew";

            AnalyticsTracker.EventSender.logEvent(view, action, AnalyticsParams.of(label), ev);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_center, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null when the key is absent, so sourceId can become null
            // here instead of keeping its empty default.
            sourceId = arguments.getString("source_id");
        }

        // Uses the activity as owner so this fragment and GuideMainFragment share one view model
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(GuideCenterViewModel.class);

        // The fragment itself is the lifecycle owner, so these observers are tied to the fragment
        // and not to its view.
        viewModel.getTrackEvent().observe(this, this::onTrackRequested);
        viewModel.getRefreshEvent().observe(this, this::onRefreshRequested);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() != null) {
            // With a translucent status bar the title bar grows by the status bar height and is
            // padded down by the same amount; for example, a 144 px bar with a 72 px status bar
            // becomes 216 px with 72 px top padding.
            if (ScreenUtil.isStatusBarTranslucent(getContext())) {
                int topPadding = ScreenUtil.getStatusBarHeight(getContext());
                View titleBar = view.findViewById(R.id.title_bar);
                ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
                lp.height = getResources().getDimensionPixelSize(R.dimen.title_bar_height) + topPadding;
                titleBar.setPadding(0, topPadding, 0, 0);
                setImmersive(true);
            }
        }

        initView();
        // The welcome screen opens only while it has not been marked shown and
        // isUserIdentityMissing returns true; the welcome screen marks it shown before coming
        // back.
        if (getContext() != null && !SettingsUtil.isGaldaTixShown(getContext()) && isUserIdentityMissing(getContext())) {
            NavController controller = Navigation.findNavController(rootView);
            controller.navigate(R.id.action_guide_center_to_welcome);
        }
    }

    private void postCategoryChanged(List<GuideCategory> categoryList) {
        if (categoryList != null) {
            // The fragment's hashCode is passed with the list when the event is built.
            EventBus.getInstance().post(new CategoryChangedEvent(hashCode(), categoryList));
        }
    }

    private void onSearchClick(View view) {
        trackSearchClick();
        if (getContext() != null) {
            Navigator.openSearch(getContext(), "");
        }
    }

    /**
     * Returns true when a user ID exists, or when there is none but the device ID is non-empty and
     * does not parse to zero. It returns false only for an empty device ID or one such as "0"; a
     * non-numeric ID like "abc" throws, the exception is ignored, and the result is true.
     */
    public static boolean isUserIdentityMissing(Context context) {
        if (TextUtils.isEmpty(DeviceUtil.getUserId(context))) {
            String deviceId = DeviceInfo.getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }

            try {
                if (Long.parseLong(deviceId) == 0) {
                    return false;
                }
            } catch (NumberFormatException ignored) {
            }
        }

        return true;
    }

    private void onSettingClick(View view) {
        AnalyticsEvent ev = new AnalyticsEvent();
        ev.category = "guide";
        ev.app = "dm";

        AnalyticsTracker.EventSender.logEvent("dm-guide-click", "click-dm-guide-recommend-reorder", AnalyticsParams.of("guiderecommend"), ev);

        if (getContext() != null) {
            // The channel setting screen opens only when isUserIdentityMissing returns true;
            // otherwise a toast is shown and nothing is launched.
            if (!isUserIdentityMissing(getContext())) {
                ToastUtil.show("请登陆应用或者在设置中允许应用获取手机识别码后点击该设置项");
                return;
            }

            channelSettingLauncher.launch(null);
        }
    }

    /**
     * The event payload is ignored; any emission re-logs the current page view.
     */
    private void onTrackRequested(Object ev) {
        reportPageView();
    }

    private void onRefreshRequested(Object ev) {
        refreshCurrentTab();
    }

    /*
     * 重载
     * */
    public void refreshCurrentTab() {
        // Null-checked because a refresh event can arrive before initView has run; index 0
        // refreshes the recommend page and index 1 reloads the list page.
        if (viewPager != null) {
            int selectedTabIndex = viewPager.getCurrentItem();
            if (selectedTabIndex == 0 && recommendFragment != null) {
                recommendFragment.scrollToTopAndRefresh();
            }
            if(selectedTabIndex == 1 && galdaTixFragment != null){
                galdaTixFragment.scrollToTopAndReload();
            }
        }
    }

    @Override
    protected void initView() {

        rootView.findViewById(R.id.btn_search).setOnClickListener(this::onSearchClick);
        rootView.findViewById(R.id.btn_setting).setOnClickListener(this::onSettingClick);

        viewPager = rootView.findViewById(R.id.view_pager);

        MagicIndicator indicator = rootView.findViewById(R.id.indicator);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // sourceId, which may be null here, is handed to the recommend page.
        recommendFragment = RecommendFragment.newInstance(sourceId);
        galdaTixFragment = GaldaTixListFragment.create();

        fragmentList.add(recommendFragment);
        fragmentList.add(galdaTixFragment);

        // A limit of 2 covers both pages, so neither page fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle.
        viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragmentList, null));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change logs a page view for the newly current index.
                trackPageView();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        MagicIndicatorHelper.bindViewPager(indicator, viewPager,
                TAB_TITLES, true, 0);
    }

    /**
     * Public entry point for page-view logging, also reached through onTrackRequested.
     */
    public void reportPageView() {
        trackPageView();
    }
}
