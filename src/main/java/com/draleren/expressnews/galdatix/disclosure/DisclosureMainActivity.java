/*
 * Hosts the disclosure list: a title bar with back and "My" buttons above a DisclosureMainFragment
 * placed in content_frame. The fragment gets this activity as its filter callback and the title
 * layout for its popups, and reports popup state through onPopupShown and onPopupDismissed. The
 * "My" button opens the user's release page on the disclosure tab, first sending a guest to login
 * with request code 1000 and continuing when login returns OK. Other activity results go to the
 * fragment, and each resume logs an analytics event while the app switch is on.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.UserSession;

import callback.AdapterCallbacks;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.user.LoginActivity;
import com.draleren.expressnews.user.release.UserReleaseActivity;

import config.AppSwitch;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

public class DisclosureMainActivity extends SlideBackAppCompatActivity
        implements AdapterCallbacks {

    private TextView titleView;
    private ImageView backButton;
    private TextView doneButton;

    FragmentManager fragmentManager;
    DisclosureMainFragment disclosureFragment;

    @Override
    public void onPopupShown() {
        setPopupShowing(true);
    }

    @Override
    public void onPopupDismissed() {
        setPopupShowing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login (code 1000 without RESULT_OK) falls into the else branch and is
        // forwarded to the fragment as well.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The login state is checked again instead of relying on the OK result alone.
            if (UserSession.isLoggedIn()) {
                Intent intent = new Intent(this, UserReleaseActivity.class);
                intent.putExtra("current_page", "page_disclosure");
                startActivity(intent);
            }
        } else {
            if (disclosureFragment != null) {
                disclosureFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_done:
                // The "current_page" extra selects the disclosure tab of the release page.
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(DisclosureMainActivity.this, UserReleaseActivity.class);
                    intent.putExtra("current_page", "page_disclosure");
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.disclosure_main_layout);

        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        if (ScreenUtil.isImmersiveSupported(this)) {
            titleLayout.getLayoutParams().height = getStatusBarHeight()+getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleLayout.setPadding(0,getStatusBarHeight(),0,0);
            setImmersiveStatusBar(true);
        }


        titleView = findViewById(R.id.img_title);
        titleView.setText(SettingsUtil.isComNewsChEnabled() ? "折扣爆料" : "Disclosure");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.img_done);
        doneButton.setText(SettingsUtil.isComNewsChEnabled() ? "我的" : "My");
        doneButton.setOnClickListener(this);


        try {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();

            // A fragment already in the container, as after recreation, is reused and shown rather
            // than a second one being added.
            if (disclosureFragment == null) {
                disclosureFragment = (DisclosureMainFragment) fragmentManager.findFragmentById(R.id.content_frame);
            }
            if (disclosureFragment == null) {
                disclosureFragment = DisclosureMainFragment.newInstance();

                disclosureFragment.setFilterCallback(this);
                disclosureFragment.setPopupLayout(titleLayout);

                ft.add(R.id.content_frame, disclosureFragment);
            } else {
                // Callback and popup layout are set again on a reused fragment so it refers to
                // this activity instance.
                disclosureFragment.setFilterCallback(this);
                disclosureFragment.setPopupLayout(titleLayout);
                ft.show(disclosureFragment);
            }
            // Unlike commit, this does not throw when the state has already been saved, at the
            // cost that the transaction may be lost.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event is sent on every resume, including returns from login and the release page,
        // but only while the switch is enabled.
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent() ;
            event.channel = "dm";
            event.page = "baoliao";

            //统计
            AnalyticsTracker.EventSender.trackEvent("dm-baoliao-home" , event);
        }
    }
}
