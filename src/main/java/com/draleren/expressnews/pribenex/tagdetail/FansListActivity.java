/*
 * Shows a user's fans, followed users or blacklist in a FansListFragment under a title chosen from
 * the type extra. onCreate reads type, id and username from the intent before initViews, which
 * builds the title and attaches the fragment.
 */
package com.draleren.expressnews.pribenex.tagdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ScreenUtil;

import com.draleren.expressnews.pribenex.PribeNexBaseActivity;
import com.draleren.expressnews.user.FansListFragment;

import de.com.belvonor.android.R;

import account.UserSession;

public class FansListActivity extends PribeNexBaseActivity {

    private static final String TAG = FansListActivity.class.getSimpleName();

    private String userId;

    private int type;

    private String username;

    @Override
    protected void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));

        TextView textView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_share).setVisibility(View.GONE);

        // The title gets the username prefix only when a username is given and it differs from the
        // signed-in user's name.
        boolean isOther = !TextUtils.isEmpty(username) && !TextUtils.equals(username, UserSession.getUserName());

        // Type 1 lists fans, 0 followed users and 3 the blacklist; any other type leaves the title
        // as the layout set it.
        if (type == 1) {
            String title = isOther ? username + " 的粉丝" : "粉丝";
            textView.setText(title);
        } else if (type == 0) {
            String title = isOther ? username + " 关注的人" : "关注的人";
            textView.setText(title);
        } else if (type == 3) {
            textView.setText("黑名单");
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Reusing a fragment already registered under TAG, for example after the activity is
        // recreated, avoids stacking a second copy; a new one is created only when none exists.
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment == null) {
            transaction.replace(R.id.fragment_layout, FansListFragment.newInstance(userId, type), TAG);
        } else {
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        if (ScreenUtil.isImmersiveEnabled(this)) {
            View titleBar = findViewById(R.id.title_bar);
            titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // For any other type, id and username stay null and the null id is passed on to
        // FansListFragment.
        if (type == 0 || type == 1 || type == 3) {
            userId = intent.getStringExtra("id");
            username = intent.getStringExtra("username");
        }
        initViews();
    }

    private void onBackClick(View view) {
        finish();
    }
}
