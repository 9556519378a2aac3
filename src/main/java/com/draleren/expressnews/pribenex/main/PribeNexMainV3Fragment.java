/*
 * Hosts the home tabs (follow, discover and an optional nearby tab) in a ViewPager with a
 * MagicIndicator title bar, and routes the compose sheet's buttons to the editors or to login.
 * onAttach registers a local broadcast receiver that resumes a picture post after login and shows
 * reward toasts. onCreate subscribes to the app event bus, which keeps the follow tab's badge in
 * step with App.hasNewFollowed. onViewCreated builds the pages and titles before the indicator,
 * whose adapter reads titles. Page changes log page views and, unless skipped, tell the shown page
 * it is visible through DataResultListener.
 */
package com.draleren.expressnews.pribenex.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import bus.EventBus;

import com.mb.library.app.App;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.widget.indicator.DmPagerTitleView;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.main.explore.PribeNexExploreFragment;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.ComposeSheet;

import config.AppConfig;
import config.AppSwitch;

import de.com.belvonor.android.R;

import event.FollowRefreshEvent;
import home.TopicMessage;
import event.ListUpdateMessage;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import listener.DataResultListener;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import reward.Reward;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import push.UnreadCounts;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import account.UserSession;

import app.util.ActionDialogUtil;
import app.util.ActivityUtil;
import app.util.AppVariant;
import util.LevelUpToast;
import app.util.MagicIndicatorHelper;
import app.util.ScoreToast;
import app.util.ScreenUtil;

/**
 * As the compose sheet's listener, this handles the article, picture and disclosure buttons;
 * switchTab lets other code move the pager.
 */
public class PribeNexMainV3Fragment extends Fragment implements ComposeSheet.ComposeSheetListener, TopicMessage {

    /**
     * Cached in onAttach and used as the context for intents, toasts and the local broadcast
     * manager.
     */
    private Activity activity;

    private PribeNexActionReceiver actionReceiver;

    private MagicIndicator indicator;

    private ViewPager viewPager;

    /**
     * Pages in tab order: follow at 0, discover at 1, and nearby at 2 when enabled. These indexes
     * must match titles, selectTab and the page names in onPageChanged.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    private Disposable subscription;

    /**
     * Set when a picture post is requested while logged out, so that a later loginok broadcast
     * opens the post editor; cleared on login or on cancel.
     */
    private boolean waitingForLogin;
    /**
     * Tag of the last compose started here; it stays empty until then, and while empty it blocks
     * reward toasts.
     */
    private String pendingTag = "";
    /**
     * Page applied in onViewCreated; setCurrentPage stores a new value here when called before the
     * pager has an adapter.
     */
    private int initialPage = 1;
    /**
     * Wraps the follow tab's title; null until the indicator builds tab 0, so until then
     * updateFollowBadge does nothing.
     */
    private BadgePagerTitleView followBadgeView;

    public static PribeNexMainV3Fragment newInstance() {
        return new PribeNexMainV3Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The receiver is registered here rather than with the view, so it lives across view
        // recreation until onDetach unregisters it.
        activity = getActivity();
        actionReceiver = new PribeNexActionReceiver();
        registerActionReceiver();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Events are observed on the main thread because handleEvent changes views; an error is
        // printed and ends the subscription, and onDestroy disposes of it.
        subscription = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEvent, Throwable::printStackTrace);
    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pribenex_fragment_main_v3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar grows by the status bar height and is padded by the same amount, so its
        // background fills behind the status bar while its content sits below it; for example, a
        // 24px status bar and a 48px title bar give a 72px toolbar with 24px top padding.
        if (getContext() != null && ScreenUtil.supportsImmersiveStatusBar(getContext())) {
            int topPadding = ScreenUtil.getStatusBarHeight(getContext());
            View toolBar = view.findViewById(R.id.tool_bar);
            toolBar.getLayoutParams().height = topPadding + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolBar.setPadding(0, topPadding, 0, 0);

            setFullScreen(true);
        }

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (MagicIndicator) view.findViewById(R.id.indicator);

        View createView = view.findViewById(R.id.select_pic);
        createView.setOnClickListener(this::showComposeSheet);
        // The compose button shows when any one of the three config flags is on.
        createView.setVisibility(AppConfig.composeEnabled || AppConfig.composeEnabledAlt || AppConfig.composeEnabledExtra ? View.VISIBLE : View.GONE);

        initFragments();
        // The pager page is set before the indicator is built, and the indicator is then synced to
        // the page the pager shows. initialPage defaults to 1 (the discover tab) and may be changed by
        // setCurrentPage before the view exists.
        viewPager.setCurrentItem(initialPage);
        initIndicator();
        indicator.onPageSelected(viewPager.getCurrentItem());

        view.findViewById(R.id.search).setOnClickListener(this::onSearchClick);
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param fullScreen true-同时使用浅色状态栏（深色图标）
     */
    protected void setFullScreen(boolean fullScreen) {
        // Flags are set only on API 23 and up; false keeps the layout-fullscreen flag but drops
        // the light-status-bar flag.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && getActivity() != null) {
            final Window window = getActivity().getWindow();
            if (window != null) {
                if (fullScreen) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }
    }

    private void initFragments() {

        // Cleared first so that creating the view again does not append a second set of pages.
        fragments.clear();

        PribeNexMainV2ListFragment followFragment = new PribeNexMainV2ListFragment();
        followFragment.composeEntry = this;
        fragments.add(followFragment);

        PribeNexExploreFragment pribeNexExploreFragment = PribeNexExploreFragment.newInstance();
        fragments.add(pribeNexExploreFragment);

        // The nearby page and its title rest on the same isNearbyEnabled check, so fragments and
        // titles have the same length.
        if (getContext() != null && AppVariant.isNearbyEnabled(getContext())) {
            PribeNexNearbyV2Fragment nearbyFragment = PribeNexNearbyV2Fragment.newInstance(null);
            fragments.add(nearbyFragment);
        }

        if (getContext() != null && AppVariant.isNearbyEnabled(getContext())) {
            titles = new String[]{"关注", "发现", "附近"};
        } else {
            titles = new String[]{"关注", "发现"};
        }

        // With two or three pages, a limit of 3 keeps every page alive while switching, so no page
        // is recreated.
        viewPager.setOffscreenPageLimit(3);
        // The adapter uses the child fragment manager over the shared fragments list, so the pages
        // are nested in this fragment.
        viewPager.setAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments, null));
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(activity);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, which initFragments sizes to match fragments.
                return titles.length;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                DmPagerTitleView titleView = MagicIndicatorHelper.createTitleView(context, titles[index]);

                // A click goes through selectTab, which moves the pager and logs a click event.
                titleView.setOnClickListener(v -> selectTab(index, v));

                // Only the follow tab is wrapped in a badge view, anchored at its content's top
                // right. Auto-cancel is off, so selecting the tab does not remove the badge; only
                // App.hasNewFollowed decides it.
                if (index == 0) {
                    followBadgeView = new BadgePagerTitleView(context);
                    followBadgeView.setInnerPagerTitleView(titleView);
                    followBadgeView.setAutoCancelBadge(false);
                    followBadgeView.setXBadgeRule(new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT, 0));
                    followBadgeView.setYBadgeRule(new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_TOP, 0));

                    // Applies the current flag at once, so a new follow reported before the
                    // indicator existed still shows its dot.
                    updateFollowBadge();

                    return followBadgeView;
                }
                return titleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                return MagicIndicatorHelper.createIndicator(context, titles);
            }

            private void selectTab(int index, View v) {
                viewPager.setCurrentItem(index);
                String tabId = "";
                // Index 1 logs discover and 2 logs nearby; any other index, in practice 0, logs
                // the follow click.
                if (index == 1) {
                    tabId = "click-dm-ugc-home-find";
                } else if (index == 2) {
                    tabId = "click-dm-ugc-home-nearby";
                } else {
                    tabId = "click-dm-ugc-home-follow";
                }
                AnalyticsEvent event = new AnalyticsEvent();
                event.module = "ugc";
                event.platform = "dm";
                AnalyticsTracker.EventSender.trackEventWithProperties("dm-ugc-click", tabId, AnalyticsParams.forPage("ugchome"), event);
            }
        };
        commonNavigator.setAdapter(adapter);
        indicator.setNavigator(commonNavigator);

        // The binding forwards pager scrolls and selections to the indicator; the listener below
        // adds badge clearing and page tracking.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Opening the follow tab counts as seeing new follows, so the flag is reset and
                // the dot removed.
                if (position == 0) {
                    App.hasNewFollowed = false;
                    updateFollowBadge();
                }
                // false, so the selected page is told it is shown, not only logged.
                onPageChanged(position, false);
            }
        });
    }

    private void openArticleEditor(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, EditArticleActivity.class);
        intent.putExtra("bc.request.src.key", "src.home.tab.create.article");
        startActivity(intent);
    }

    private void showComposeSheet(View v) {
        if (getContext() != null) {
            ComposeSheet actionSheet = new ComposeSheet(getContext(), "moon_show_main_page", this);
            actionSheet.show();
        }
        AnalyticsTracker.EventSender.trackEvent("UIAction", "Ugc-ComposeSheet");
    }

    @Override
    public void onArticlePostClick() {
        if (getActivity() == null) return;
        // A logged-out user is sent to login instead; the click is logged either way.
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showComposeDialog(getActivity(), "guide", this::openArticleEditor);
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
        AnalyticsTracker.EventSender.trackEvent("dm-ugc-click", "UGC-ComposeSheet-Article");
    }

    @Override
    public void onPicPostClick() {
        if (getActivity() == null) return;
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showComposeDialog(activity, "post", this::startPostCompose);
        } else {
            // Remembered so that the receiver opens the post editor when loginok arrives.
            waitingForLogin = true;
            startActivity(new Intent(activity, LoginActivity.class));
        }
        AnalyticsTracker.EventSender.trackEvent("dm-ugc-click", "UGC-ComposeSheet-UGCPic");
    }

    @Override
    public void onDisclosureClick() {
        if (getActivity() == null) return;
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), EditDisclosureActivity.class);
            // Started through the activity, so the result for request code 30000 goes to the
            // activity's onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent, 30000);
        } else {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void startPostCompose(DialogInterface dialog, int which) {
        // The timestamp makes each compose tag distinct. The tag is stored both globally and in
        // pendingTag, so a reward broadcast is shown only while no newer compose has replaced
        // App.composeSessionId.
        String composeTag = "create_ms" + System.currentTimeMillis();
        App.composeSessionId = composeTag;

        pendingTag = composeTag;
        Navigator.openPostEditor(activity);
    }

    private void onSearchClick(View v) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.module = "ugc";
        event.platform = "dm";
        AnalyticsTracker.EventSender.trackEventWithProperties("dm-ugc-click", "click-dm-ugc-home-search", AnalyticsParams.forPage("ugchome"), event);
        Navigator.openSearch(getContext(), "");
    }

    /**
     * A ListUpdateMessage may turn the follow badge on and a FollowRefreshEvent turns it off;
     * other event types are ignored.
     */
    private void handleEvent(Object object) throws Throwable {
        if (object instanceof ListUpdateMessage) {
            handleFollowUpdate(((ListUpdateMessage) object).getUnreadCounts());
        } else if (object instanceof FollowRefreshEvent) {
            App.hasNewFollowed = false;
            updateFollowBadge();
        }
    }

    /**
     * An inner class, so it can read and clear this fragment's login and compose state.
     */
    class PribeNexActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a login started by onPicPostClick leads here, and it opens the post editor
            // directly without the compose dialog.
            if ("loginok".equals(action) && waitingForLogin) {
                Navigator.openPostEditor(activity);
                waitingForLogin = false;
            }

            if ("logincancel".equals(action)) {
                waitingForLogin = false;
            }

            // A reward shows only for the compose this fragment started last, and only while that
            // compose still holds App.composeSessionId; if a newer compose elsewhere replaced it,
            // the broadcast is ignored.
            if ("api_create_pribenex_reward".equals(action) && !TextUtils.isEmpty(pendingTag)) {
                if (pendingTag.equals(App.composeSessionId)) {
                    Reward reward = (Reward) intent.getSerializableExtra("reward");
                    if (reward != null) {
                        int score = reward.getScore();
                        int gold = reward.getGold();

                        // A reward with zero score and zero gold shows nothing.
                        if (score > 0 || gold > 0) {
                            final ScoreToast scoreToast = new ScoreToast(activity, score, gold, "积分奖励");
                            scoreToast.show(-1);

                            try {
                                // With a new level name, the score toast gives way to a level-up
                                // toast after 1.5 seconds; without one, it is simply dismissed
                                // after the same delay.
                                if (UserSession.isLoggedIn() && !TextUtils.isEmpty(reward.getNewLevelName())) {
                                    new Handler().postDelayed(() -> showRewardToast(scoreToast, reward), 1500);
                                } else {
                                    new Handler().postDelayed(scoreToast::cancel, 1500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        private void showRewardToast(ScoreToast scoreToast, Reward reward) {
            if (scoreToast.isShowing()) {
                scoreToast.cancel();
            }
            // The delayed call may run after the activity or the view is gone, so both are checked
            // before the level-up toast is shown.
            if (activity != null && !ActivityUtil.isDestroyed(activity) && !activity.isFinishing()) {
                if (getView() != null) {
                    new LevelUpToast(getView().getRootView(), reward.getNewLevelName()).show();
                }
            }
        }
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginok");
        intentFilter.addAction("logincancel");
        intentFilter.addAction("api_creatmoonshow");
        intentFilter.addAction("api_create_pribenex_reward");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (actionReceiver != null) {
            // Unregisters with the same activity context used at registration.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // true: on resume the current page is only logged as a page view and is not told to load.
        refreshPage(true);
    }

    private void handleFollowUpdate(UnreadCounts unreadCounts) {
        if (unreadCounts.getNewFollowed()) {
            App.hasNewFollowed = true;
            updateFollowBadge();
        }
    }


    /**
     * 页面切换时进行回调
     *
     * @param position   当前页index
     * @param skipReload true-不通知当前页
     */
    private void onPageChanged(int position, boolean skipReload) {
        // Position 0 maps to follow, 1 to home, and any other to nearby.
        String pageName = position == 0 ? "dm-ugc-follow" : (position == 1 ? "dm-ugc-home" : "dm-ugc-nearby");
        if (AppSwitch.isTrackingEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.module = "ugc";
            AnalyticsTracker.EventSender.trackPageView(pageName, event);
        }

        if (skipReload) return;

        // position must be a valid index into fragments; a page that implements DataResultListener
        // is told it is shown.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof DataResultListener) {
            ((DataResultListener) fragment).onPageShown();
        }
    }

    private void refreshPage(boolean skipReload) {
        if (viewPager != null) {
            int page = viewPager.getCurrentItem();
            if (page > -1) {
                onPageChanged(page, skipReload);
            }
        }
    }


    /**
     * Unlike onResume, this also tells the current page it is shown.
     */
    public void reloadCurrentPage() {
        refreshPage(false);
    }


    public void setCurrentPage(int index) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            initialPage = index;
            return;
        }

        int count = viewPager.getAdapter().getCount();
        // An index past the end is clamped to the last page; for example, index 2 with two pages
        // selects page 1.
        if (index >= count) index = count - 1;
        viewPager.setCurrentItem(index);
    }


    public void refreshCurrentFragment(int tabIndex) {

        // Refreshes the page that is showing; an exception, such as from an index out of range, is
        // printed and not rethrown.
        try {
            if (viewPager != null) {
                int currentItem = viewPager.getCurrentItem();
                Fragment fragment = fragments.get(currentItem);
                if (fragment instanceof DataResultListener) {
                    ((DataResultListener) fragment).refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFollowBadge() {
        if (followBadgeView != null) {
            if (App.hasNewFollowed) {
                // Each call with the flag set inflates a fresh dot view; passing null removes the
                // badge.
                View badgeView = LayoutInflater.from(getContext()).inflate(R.layout.tab_dot_indicator, null);
                followBadgeView.setBadgeView(badgeView);
            } else {
                followBadgeView.setBadgeView(null);
            }
        }
    }

    @Override
    public void switchTab(int position) {
        if (viewPager != null) {
            // Does nothing before the view is created, since viewPager is still null then.
            viewPager.setCurrentItem(position);
        }
    }
}
