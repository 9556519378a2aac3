/*
 * Shows nearby content for given coordinates under a custom title bar with a back button, an
 * optional switch-location action and tap-to-top. The static builder sends callers that have an
 * address to PribeNexNearbyV2Activity and puts coordinates on the intent otherwise. initView reads
 * the title and the switch flag from the extras, then attaches a PribeNexNearbyFragment built from
 * the coordinates and content type. initView looks up views, so it depends on the layout that
 * onCreate sets.
 */
package com.draleren.expressnews.pribenex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.ActivitySearchGeoAddress;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

public class PribeNexNearbyActivity extends SlideBackAppCompatActivity {

    /**
     * Used as the fragment tag, so that showNearbyFragment finds a fragment that is already
     * present instead of adding a second one.
     */
    private static final String TAG = PribeNexNearbyActivity.class.getSimpleName();


    protected TextView titleText;
    protected TextView rightTitleText;

    protected PribeNexNearbyFragment nearbyFragment;


    public static Intent newIntent(@NonNull Context context, @NonNull GeoAddress geoAddressInfo) {
        return createIntent(context, geoAddressInfo, null);
    }

    private static Intent createIntent(Context context, GeoAddress geoAddressInfo, Coordinates coordinate) {
        Intent intent = new Intent();
        intent.setClass(context, PribeNexNearbyActivity.class);

        // With an address, the target switches to PribeNexNearbyV2Activity, so newIntent never
        // launches this activity. Coordinates are attached only when there is no address.
        if (geoAddressInfo != null) {
            intent.putExtra("geoAddressInfo", geoAddressInfo);
            intent.setClass(context, PribeNexNearbyV2Activity.class);
        } else if (coordinate != null) {
            // The cast selects the Parcelable overload of putExtra; createNearbyFragment reads the
            // value back under the same key.
            intent.putExtra("coordinates", (Parcelable) coordinate);
        }

        return intent;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        titleText = (TextView) findViewById(R.id.title_text);

        Intent intent = getIntent();
        String extra_title = intent.getStringExtra("extra_title");
        // The switch-location action stays hidden unless the caller set this flag to true.
        boolean extra_can_switch_location = intent.getBooleanExtra("extra_can_switch_location", false);

        titleText.setText(extra_title);

        rightTitleText = (TextView) findViewById(R.id.right_title);
        rightTitleText.setVisibility(extra_can_switch_location ? View.VISIBLE : View.GONE);
        rightTitleText.setText("切换位置");
        rightTitleText.setOnClickListener(this::onSwitchLocationClick);

        showNearbyFragment();

        findViewById(R.id.title_layout).setOnClickListener(this::onTitleLayoutClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pribenex_nearby_activity_layout);

        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            View toolbar = findViewById(R.id.title_layout);
            // The title bar grows by the status bar height and is padded by it, so its content
            // sits below the status bar.
            toolbar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
            setStatusBarLightMode(true);
        }

        setSlideBackMode(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void onBackClick(View v) {
        finish();
    }

    protected void showNearbyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // An existing tagged fragment is shown rather than replaced, so its state is kept.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (null == fragment) {
            fragment = createNearbyFragment();
            fragmentTransaction.replace(R.id.content_frame, fragment, TAG);
        } else {
            fragmentTransaction.show(fragment);
        }

        // Kept for the title tap; the cast requires the tagged fragment to be a
        // PribeNexNearbyFragment.
        nearbyFragment = (PribeNexNearbyFragment) fragment;

        // This commit is allowed after state is saved, but the transaction may then be lost if the
        // activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected PribeNexNearbyFragment createNearbyFragment() {
        Intent intent = getIntent();

        // coordinates is null when the intent carried none, and both values are passed to the
        // fragment as read.
        Coordinates coordinates = intent.getParcelableExtra("coordinates");
        String contentType = intent.getStringExtra("contentType");

        return PribeNexNearbyFragment.newInstanceWithCoordinates(coordinates, contentType);
    }

    private void onSwitchLocationClick(View v) {
        openLocationSearch();
    }

    private void openLocationSearch() {
        AnalyticsTracker.EventSender.trackEvent("dm-ugcnearby-click", "click-dm-ugcnearby-switchlocation");
        Intent intent = new Intent(this, ActivitySearchGeoAddress.class);
        // Opens the address search in switch mode; this activity waits for no result from it.
        intent.putExtra("extra_is_switch_location", true);
        startActivity(intent);
    }

    private void onTitleLayoutClick(View v) {
        // A tap anywhere on the title bar scrolls the nearby list back to the top.
        nearbyFragment.scrollToTop();
    }
}
