/*
 * Displays PribeNexNearbyV2Fragment for an optional GeoAddress below a custom top bar with a back
 * button. onCreate inflates the binding, sizes the bar for an immersive status bar and reads the
 * extra. initViews relies on that binding to wire the back button and attach the fragment.
 */
package com.draleren.expressnews.pribenex.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.belvonor.android.databinding.PribenexNearbyActivityLayoutBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;

/**
 * Hosts PribeNexNearbyV2Fragment for the GeoAddress in the "geoAddressInfo" extra. geoInfo stays
 * null when that extra is absent.
 */
public class PribeNexNearbyV2Activity extends SlideBackAppCompatActivity {

    private PribenexNearbyActivityLayoutBinding binding;
    private GeoAddress geoInfo;
    private PribeNexNearbyV2Fragment fragment;

    @Override
    protected void initViews() {
        binding.titleActionView.setVisibility(View.GONE);
        binding.backButton.setOnClickListener(this::onCloseClicked);
        showFragment();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PribenexNearbyActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (ScreenUtil.supportsImmersiveStatusBar(this)) {
            View toolBar = binding.topBar;
            int offset = getStatusBarHeight();
            // The bar grows by the status bar height and is padded down by the same amount,
            // keeping its content below the status bar.
            toolBar.getLayoutParams().height = offset + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolBar.setPadding(0, offset, 0, 0);
            setImmersiveStatusBar(true);
        }
        if (getIntent().hasExtra("geoAddressInfo")) {
            geoInfo = (GeoAddress) getIntent().getSerializableExtra("geoAddressInfo");
        }
        setSlideBackMode(0);
    }

    protected void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Created once; later calls show the existing instance instead of replacing it.
        if (fragment == null) {
            fragment = PribeNexNearbyV2Fragment.newInstance(geoInfo);
            fragmentTransaction.replace(binding.fragmentContainer.getId(), fragment);
        } else {
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
