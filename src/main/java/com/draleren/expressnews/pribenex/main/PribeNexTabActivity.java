/*
 * Tab screen listing posts of one list type, read from the "type" intent extra. setupTabs builds
 * one list fragment per tab and uses the viewPager that bindViews finds. The write button opens a
 * ComposeSheet, whose callbacks check login before opening an editor. A local broadcast receiver
 * resumes the post flow after login and shows a toast after a successful post. A disclosure result
 * carrying an "id" sends message 10, which shows a popup and schedules message 11 to dismiss it.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.mb.library.app.App;
import com.mb.library.ui.adapter.BasePagerAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.galdatix.disclosure.EditDisclosureActivity;
import com.draleren.expressnews.galdatix.editarticle.EditArticleActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.widget.ComposeSheet;

import de.com.belvonor.android.R;

import app.ui.popup.ImageToastPopup;

import java.util.ArrayList;

import toast.ToastUtil;

import app.util.ActionDialogUtil;
import app.util.AppVariant;
import app.util.MagicIndicatorHelper;
import app.util.ScreenUtil;

import config.AppConfig;

import app.route.Navigator;

import account.UserSession;

public class PribeNexTabActivity extends SlideBackAppCompatActivity implements ViewPager.OnPageChangeListener, ComposeSheet.ComposeSheetListener {
    private SlideBackCompatibleViewPager viewPager;
    /**
     * When this is "new", the screen shows the newest hint text and sends the newest-post
     * analytics event; with the local feature on, it also gets a fourth tab.
     */
    private String listType = "";
    /**
     * Set only when the post button had to send the user to login; the receiver opens the create
     * screen on "loginok" and clears the flag on either login outcome.
     */
    private boolean pendingLogin;

    private PribeNexActionReceiver actionReceiver;

    private RelativeLayout titleLayout;
    private ImageToastPopup guidePopup;

    /**
     * Rewritten in bindViews. Its length must match the fragment count from setupTabs: four titles
     * when the local feature is on and the type is "new", otherwise three, the same condition that
     * adds the fourth fragment.
     */
    private static String[] tabTitles = new String[] {"全部", "晒货", "文章", "合作商家"};

    @Override
    protected void bindViews() {
        titleLayout = findViewById(R.id.title_layout);
        // In immersive mode the title bar grows by the status bar height and is padded by it.
        // Example: a 24 px status bar with a 48 px title bar gives 72 px with 24 px top padding.
        if (ScreenUtil.isImmersive(this)) {
            titleLayout.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersive(true);
        }
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this::onBackClicked);

        viewPager = findViewById(R.id.view_pager);
        View btnPost = findViewById(R.id.btn_post_write);
        btnPost.setOnClickListener(this::showPostMenu);
        // The write button appears only if at least one of the two config flags is set.
        btnPost.setVisibility((AppConfig.pribeNexEnabled || AppConfig.guideEnabled)? View.VISIBLE : View.GONE);

        TextView hintText = findViewById(R.id.title_hint_text);
        if ("new".equals(listType)) {
            hintText.setText("最新原创");
        } else {
            hintText.setText("24小时热门");
        }

        if (AppVariant.isLocalFeatureEnabled(this) && "new".equals(listType)) {
            tabTitles = new String[] {"全部", "晒货", "文章", "合作商家"};
        } else {
            tabTitles = new String[] {"全部", "晒货", "文章"};
        }

        MagicIndicatorHelper.setupIndicator(findViewById(R.id.indicator), viewPager, tabTitles, true, 0, 0, null);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 30000 matches the request code used in onDisclosureClicked; only an OK result carrying
        // an "id" extra triggers the popup through the handler.
        if (resultCode == RESULT_OK && requestCode == 30000 && data != null) {
            if (data.hasExtra("id")) {
                handler.sendEmptyMessage(10);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pribenex_list_tab_layout);

        listType = getIntent().getStringExtra("type");
        setSlideBackMode(0);

        setupTabs();
        viewPager.setCurrentItem(0);

        actionReceiver = new PribeNexActionReceiver();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, using the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if ("new".equals(listType)) {
            AnalyticsEvent displayEvent = new AnalyticsEvent();
            displayEvent.platform = "dm";
            displayEvent.category = "ugc";
            AnalyticsTracker.EventSender.trackEvent("dm-ugc-newpost", displayEvent);
        }
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginok");
        filter.addAction("logincancel");
        filter.addAction("api_creatmoonshow");
        filter.addAction("api_create_pribenex_reward");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    private void setupTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        // The second argument picks the tab's content: empty for all, then "post", "guide" and
        // optionally "local", in the same order as tabTitles.
        fragments.add(PribeNexTabListFragment.newInstance(listType, ""));
        fragments.add(PribeNexTabListFragment.newInstance(listType, "post"));
        fragments.add(PribeNexTabListFragment.newInstance(listType, "guide"));
        if (AppVariant.isLocalFeatureEnabled(this) && "new".equals(listType))
            fragments.add(PribeNexTabListFragment.newInstance(listType, "local"));

        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The activity listens to page changes so that onPageSelected can toggle slide-back.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDisclosureClicked() {
        if (UserSession.isLoggedIn()) {
            startActivityForResult(new Intent(this, EditDisclosureActivity.class), 30000);
        } else {
            // Unlike the post path, this does not set pendingLogin, so after logging in the user
            // must tap again.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onGuideClicked() {
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showCreateDialog(this, "guide", (dialogInterface, i) -> openArticleEditor(dialogInterface, i));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        AnalyticsTracker.EventSender.track("UIAction", getResources().getString(R.string.trackEvent_action_button_press), getString(R.string.trackEvent_label_create_article));

    }

    @Override
    public void onPostClicked() {
        if (UserSession.isLoggedIn()) {
            ActionDialogUtil.showCreateDialog(this, "post", (dialogInterface, i) -> onCreatePribeNexConfirmed(dialogInterface, i));
        } else {
            pendingLogin = true;
            startActivity(new Intent(this, LoginActivity.class));
        }
        AnalyticsTracker.EventSender.track("UIAction", getResources().getString(R.string.trackEvent_action_button_press), getString(R.string.trackEvent_label_create_button));
    }

    private void openArticleEditor(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this, EditArticleActivity.class);
        startActivity(intent);
    }

    private void onCreatePribeNexConfirmed(DialogInterface dialogInterface, int i) {
        // Each create attempt gets a new session id made of "create_ms" and the current
        // milliseconds; the receiver builds it the same way when resuming after login.
        App.composeSessionId = "create_ms" + System.currentTimeMillis();
        Navigator.openPribeNexCreate(this);
    }

    private void showPostMenu(View view) {
        ComposeSheet composeSheet = new ComposeSheet(this, "", this);
        composeSheet.show();
    }

    class PribeNexActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("loginok".equals(action)) {
                // Resume the post flow that was interrupted by the login screen
                if (pendingLogin) {
                    App.composeSessionId = "create_ms" + System.currentTimeMillis();
                    Navigator.openPribeNexCreate(PribeNexTabActivity.this);
                    pendingLogin = false;
                }
            }
            if ("logincancel".equals(action)) {
                pendingLogin = false;
            }

            // Of the registered actions, only this one shows a toast; the others handled here only
            // touch pendingLogin.
            if ("api_create_pribenex_reward".equals(action)) {
                    ToastUtil.show("发布成功");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Slide-back is enabled only on the first tab, so on later tabs a horizontal swipe pages
        // the ViewPager instead of closing the screen.
        setSlideBackEnable(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // Show the popup below the title bar and dismiss it after 10 seconds
                if (guidePopup == null) {
                    // Created once and reused on later messages.
                    guidePopup = new ImageToastPopup(this, null);
                }

                // Offsets are 10 dp converted with App.density; for example, a density of 3 gives
                // 30 px.
                guidePopup.showAt(titleLayout, (int)(App.density * 10), (int)(App.density * 10));

                handler.sendEmptyMessageDelayed(11, 10000);
                break;
            case 11:
                // Dismisses only if the popup still exists and is showing.
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                }
                break;
        }
    }
}
