/*
 * Shows the browsing history screen. It fits the title bar to the status bar when immersive mode
 * is on, hides the share button, and adds a single UserHistoryFragment under TAG.
 */
package com.draleren.expressnews.user.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import app.util.ScreenUtil;
import de.com.belvonor.android.R;

/** The browsing history (足迹) screen of the me tab: a title bar over UserHistoryFragment. */
public class UserHistoryActivity extends SlideBackAppCompatActivity {
    private static final String TAG = UserHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        if (ScreenUtil.isImmersiveEnabled(this)) {
            View titleBar = findViewById(R.id.title_bar);
            // The title bar grows by the status bar height and takes it as top padding, so its
            // content sits below the status bar; for example, 24 px of status bar plus a 48 px bar
            // gives 72 px.
            titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("浏览记录");

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment under TAG, so a
        // second one is added only when none is found.
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment == null) {
            manager.beginTransaction().replace(R.id.fragment_layout, new UserHistoryFragment(), TAG).commitAllowingStateLoss();
        }
    }
}
