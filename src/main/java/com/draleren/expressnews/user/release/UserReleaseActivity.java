/*
 * Hosts the signed-in user's UserProfileFragment in a FrameLayout built in code. The user id and
 * name come from UserSession, and the page comes from the "current_page" extra.
 */
package com.draleren.expressnews.user.release;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.draleren.expressnews.user.profile.UserProfileFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import account.UserSession;

/**
 * What the signed-in user has published: their profile's lists, opened at the page the starter
 * names in "current_page" ("page_disclosure" opens the disclosures).
 */
public class UserReleaseActivity extends SlideBackAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id for the fragment transaction to target; android.R.id.custom
        // serves as that id.
        container.setId(android.R.id.custom);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so it is only added on
        // the first create.
        if (savedInstanceState == null) {
            String page = getIntent().getStringExtra("current_page");
            // Strips the prefix, so "page_disclosure" becomes "disclosure". Values without the
            // prefix pass unchanged, and a null extra stays null.
            if (page != null && page.startsWith("page_")) {
                page = page.substring("page_".length());
            }
            UserProfileFragment fragment = UserProfileFragment.newInstance(UserSession.getUserId(), UserSession.getUserName(), page);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        }
    }
}
