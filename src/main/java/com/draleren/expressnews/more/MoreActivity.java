/*
 * Builds the "More" screen, a list of entries that open other screens or web pages, and sends
 * analytics events for some of the clicks. onCreate sets the layout, stretches the top bar under a
 * translucent status bar and calls initPage. initViews finds each entry, shows or hides some of
 * them by feature switch or country code, and attaches the click handlers. The group-buying entry
 * needs a logged-in user: when no one is logged in it starts login with request code 274, and
 * onActivityResult opens the page when login returns RESULT_OK. onResume checks again whether the
 * debug entry should show.
 */
package com.draleren.expressnews.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.debug.DebugModeActivity;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.push.WapStoreAct;
import com.draleren.expressnews.user.LoginActivity;

import de.com.belvonor.android.R;

import app.util.FeatureSwitches;
import app.util.ScreenUtil;

import app.route.Navigator;

import account.UserSession;

public class MoreActivity extends SlideBackAppCompatActivity {

    /**
     * Assigned in initViews; applyChineseTitle and applyEnglishTitle both set its text, so they
     * depend on initViews having run first.
     */
    private TextView rateView;

    private void onMyGroupBuyingClick(View v) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(this, WapStoreAct.class);
            intent.putExtra("url", SettingsUtil.getMyGroupBuyUrl(this));
            startActivity(intent);
        } else {
            // log in first; the page is opened in onActivityResult
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 274);
        }

        // With logged-in user ID 42 this gives "yh:42|pf:android|pgn:usermore"; when logged out
        // the yh field is empty. The event is sent after either login branch has run.
        String screenRecord = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:usermore";
        AnalyticsEvent mEvent = new AnalyticsEvent();
        mEvent.domain = "dm";
        mEvent.category = "user";
        AnalyticsTracker.EventSender.send("dm-user-click", "click-dm-user-more-mypintuan", screenRecord, mEvent);
    }

    private void onDealSearchClick(View v) {
        Intent intent = new Intent(this, DealIdSearchActivity.class);
        startActivity(intent);

    }

    private void onRateClick(View v) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The market URI is built from this app's own package name, so it asks a store app to show
        // this app's listing.
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no installed app can show the store page
        }


        String screenRecord = "yh:" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "") + "|pf:android|pgn:usermore";
        AnalyticsEvent mEvent = new AnalyticsEvent();
        mEvent.domain = "dm";
        mEvent.category = "user";
        // Same record format as the group-buying click but with a different label, and it is sent
        // even when no store app could be opened.
        AnalyticsTracker.EventSender.send("dm-user-click", "click-dm-user-more-appstore", screenRecord, mEvent);

    }

    /**
     * Called from onResume, so the entry's visibility is recomputed each time the screen comes
     * back, including after returning from DebugModeActivity. The null check covers calls made
     * before initViews has assigned the view.
     */
    private void refreshDebugModeVisibility() {
        if (debugModeView != null) {
            if (SettingsUtil.isDebugSupportForContext(this)) {
                debugModeView.setVisibility(View.VISIBLE);
            } else {
                debugModeView.setVisibility(View.GONE);
            }
        }
    }

    private void onDebugModeClick(View v) {
        Intent intent = new Intent(this, DebugModeActivity.class);
        startActivity(intent);
    }

    private View debugModeView;

    @Override
    protected void setTitleBarStyle() {
        titleBar.setLeftImageRes(R.drawable.title_icon_back_pink);
    }

    @Override
    protected void applyChineseTitle() {
        titleBar.setCenterText("更多");
        rateView.setText("给我们打分");
    }

    @Override
    protected void applyEnglishTitle() {
        titleBar.setCenterText("More");
        rateView.setText("Rate on APPMarket");
    }

    @Override
    protected void initViews() {
        View myGroupBuyingLayout = findViewById(R.id.layout_my_group_buying);

        // A hidden layout gets no click listener at all.
        if (FeatureSwitches.isGroupBuyingEnabled(this)) {
            myGroupBuyingLayout.setVisibility(View.VISIBLE);
            myGroupBuyingLayout.setOnClickListener(this::onMyGroupBuyingClick);
        } else {
            myGroupBuyingLayout.setVisibility(View.GONE);
        }

        View dealIDSearchView = findViewById(R.id.deal_search);
        dealIDSearchView.setOnClickListener(this::onDealSearchClick);

        if (FeatureSwitches.isDealSearchMarginEnabled(this)) {
            ViewGroup.LayoutParams layoutParams = dealIDSearchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ScreenUtil.dp2px(this, 10.0F);
            }
        }

        rateView = findViewById(R.id.tv_account_rate);
        rateView.setOnClickListener(this::onRateClick);

        debugModeView = findViewById(R.id.tv_debug_mode);
        debugModeView.setOnClickListener(this::onDebugModeClick);

        findViewById(R.id.layout_eula).setOnClickListener(this::onEulaClick);

        findViewById(R.id.layout_privacy_set).setOnClickListener(this::onPrivacySetClick);

        findViewById(R.id.tv_copy_right).setOnClickListener(this::onCopyRightClick);

        View tipOffView = findViewById(R.id.tv_tip_off_info);
        // TextUtils.equals treats a null country code as not equal, so the entry stays hidden
        // unless the code is exactly "CN". The listener is attached in both cases, but a GONE view
        // receives no clicks.
        if (TextUtils.equals(SettingsUtil.getIsoCountryCode(), "CN")) {
            tipOffView.setVisibility(View.VISIBLE);
        } else {
            tipOffView.setVisibility(View.GONE);
        }
        tipOffView.setOnClickListener(this::onTipOffClick);

    }

    private void onTipOffClick(View view) {
        // The dialog can be cancelled with back or an outside touch; its confirm button only
        // dismisses it.
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_report_info);
        View buttConfirm = dialog.findViewById(R.id.btn_confirm);
        buttConfirm.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: other request codes and cancelled logins do nothing. Login state
        // is read again before the page opens.
        if (resultCode == Activity.RESULT_OK && requestCode == 274) {
            if (UserSession.isLoggedIn()) {
                Intent intent = new Intent(this, WapStoreAct.class);
                intent.putExtra("url", SettingsUtil.getMyGroupBuyUrl(this));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_more);
        if (ScreenUtil.supportsTranslucentStatus(this)) {
            View topLayout = findViewById(R.id.top_title_layout);
            int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            // The bar grows by the status bar height and is padded down by the same amount. For
            // example, a 24 px status bar and a 48 px title bar give a 72 px bar with 24 px of top
            // padding.
            topLayout.getLayoutParams().height = getStatusBarHeight() + titleBarHeight;
            topLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            setImmersiveStatusBar(true);
        }
        initPage(0);
    }

    private void onEulaClick(View view) {
        // The flag chooses between the Chinese and English terms URLs, while the title stays
        // "用户协议" in both cases.
        String url = SettingsUtil.isComNewsChEnabled()
                ? SettingsUtil.getTermsChUrl(this)
                : SettingsUtil.getTermsEnUrl(this);
        Navigator.openWebPage("用户协议", true, url, this);
    }

    private void onPrivacySetClick(View view) {
        Intent intent = new Intent(this, PrivacySetActivity.class);
        startActivity(intent);
    }

    private void onCopyRightClick(View view) {
        String url = SettingsUtil.isComNewsChEnabled()
                ? SettingsUtil.getCopyrightCnUrl(this)
                : SettingsUtil.getCopyrightEnUrl(this);
        // Unlike the terms page, here the title follows the same language flag as the URL.
        String title = SettingsUtil.isComNewsChEnabled() ? "版权声明" : "Copyright Notices";
        Navigator.openWebPage(title, true, url, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDebugModeVisibility();
    }

    @Override
    public void onLeftTitleClick(View v) {
        finish();
    }
}
