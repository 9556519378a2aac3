/*
 * Shows a venue's phone number, distance, address with a small map preview and, for lawyer-type
 * venues, email and WeChat rows. initViews runs from the constructor and binds the child views, so
 * setVenue can fill them later. When the venue has usable coordinates and a FragmentManager is
 * present, setVenue inflates a map layout and requests its SupportMapFragment's map
 * asynchronously. onMapReady then hands the map to initMap, which reads the venue field set
 * earlier. Taps on the map and on the rows lead to onClick or to small helpers, which open
 * LocalMapActivity, dial, email or copy text, and each records a tracking event through
 * AdCacheManager.
 */
package com.draleren.expressnews.local.venue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draleren.expressnews.local.localmap.LocalMapActivity;
import com.yanzhenjie.permission.AndPermission;

import de.com.belvonor.android.R;

import app.util.VenueCache;

import common.AdCacheManager;
import common.BaseVenueView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class BusinessMapView extends BaseVenueView implements OnMapReadyCallback {
    /**
     * Used only in setVenue to find the map fragment; when it is null the address still shows but
     * no map is requested.
     */
    private FragmentManager fragmentManager;

    private TextView phoneText;
    private View addressMapLayout;
    private TextView goText;
    private TextView addressText;

    private View emailWxLine;
    private View lineCenter;
    private View emailWxLayout;
    private View emailLayout;
    private TextView emailText;
    private View wxLayout;
    private TextView wxText;

    /**
     * initViews reads rootView, so it runs after super(context) has finished.
     */
    BusinessMapView(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
        initViews();
    }

    /**
     * setMyLocationEnabled needs a location permission; the lint warning is suppressed because the
     * grant is checked just below.
     */
    @SuppressLint("MissingPermission")
    private void initMap(GoogleMap googleMap) {
        if (googleMap!=null) {
            // Either coarse or fine location is enough to show the user's own position on the map.
            boolean permissionGranted = AndPermission.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    AndPermission.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            googleMap.setMyLocationEnabled(permissionGranted);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // With every gesture off the map works as a fixed preview, and a tap reaches the click
            // listener instead of panning.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.setOnMapClickListener(latLng -> openMapActivity(latLng));
            googleMap.setOnMapLongClickListener(latLng -> onAddressLongPress(latLng));
            // setVenue can run again and request the map a second time, so earlier markers are
            // removed before the new one is added.
            googleMap.clear();
            MarkerOptions markerOptions = new MarkerOptions();
            // initMap is only reached through setVenue's coordinate check, so the marker normally
            // gets a position here; zoom 15 frames the streets around the venue.
            if (venue!=null && venue.getCoordinates()!=null) {
                LatLng latLng = new LatLng(venue.getCoordinates().getLat(), venue.getCoordinates().getLon());
                markerOptions.position(latLng);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_business_map_location));
            googleMap.addMarker(markerOptions).showInfoWindow();
        }
    }

    /**
     * Binds the child views once; setVenue only changes their text and visibility.
     */
    private void initViews() {
        // 电话
            RelativeLayout phoneLayout = (RelativeLayout) rootView.findViewById(R.id.business_call_view);
            phoneText = (TextView) rootView.findViewById(R.id.business_phone_number);
            // 导航
            RelativeLayout goLayout = (RelativeLayout) rootView.findViewById(R.id.business_go_view);
            goText = (TextView) rootView.findViewById(R.id.text_business_go);
            // 地址
            addressMapLayout = rootView.findViewById(R.id.layout_address_map);
            addressText = (TextView) rootView.findViewById(R.id.text_address_map);

            phoneLayout.setOnClickListener(this);
            goLayout.setOnClickListener(this);


        // 邮箱 律所才有
        emailWxLine = rootView.findViewById(R.id.view_line_email_wx);
        lineCenter = rootView.findViewById(R.id.view_line_center);
        emailWxLayout = rootView.findViewById(R.id.layout_email_wx);
        emailLayout = rootView.findViewById(R.id.layout_email);
        // Both rows report to this view's onClick, which tells them apart by id.
        emailLayout.setOnClickListener(this);
        wxLayout = rootView.findViewById(R.id.layout_wx);
        wxLayout.setOnClickListener(this);
        emailText = rootView.findViewById(R.id.text_email);
        wxText = rootView.findViewById(R.id.text_wx);
    }

    /**
     * The tapped position is not used. The venue object goes into VenueCache under the key
     * "venue", and the intent extra carries only that key string, so the opened activity has to
     * read the venue back from the cache.
     */
    private void openMapActivity(LatLng latLng) {
        if (venue==null) {
            return;
        }
        Intent intent = new Intent(context, LocalMapActivity.class);
        VenueCache.getInstance().put("venue",venue);
        intent.putExtra("venue","venue");
        context.startActivity(intent);
        AdCacheManager.trackEvent(context, "click-biz-map", venue, "");
    }

    /**
     * Long-pressing the map copies the displayed address; nothing is copied while the address text
     * is empty.
     */
    private void onAddressLongPress(LatLng latLng) {
        if (!TextUtils.isEmpty(addressText.getText().toString())) {
            AdCacheManager.copyAddress(context, addressText.getText().toString(), addressMapLayout);
        }
    }

    @Override
    public void setVenue(DealVenue venue) {
        // A null venue hides the content and keeps any venue set before, so onClick still acts on
        // that earlier venue.
        if (venue == null) {
            setContentVisible(false);
            return;
        }
        this.venue = venue;
        setContentVisible(true);

        if (!TextUtils.isEmpty(venue.getPhone())) {
            phoneText.setText(venue.getPhone());
        } else {
            // Placeholder text only; onClick still passes the venue's own phone value to
            // callPhone.
            phoneText.setText("暂无电话");
        }
        if (!TextUtils.isEmpty(venue.getDistance())) {
            goText.setVisibility(View.VISIBLE);
            goText.setText(venue.getDistance());
        } else {
            goText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(venue.getAddress())) {
            addressMapLayout.setVisibility(View.VISIBLE);
            addressText.setText(venue.getAddress());
            // Coordinates count as missing when both are zero, so (0, 0) shows no map while (0,
            // 12.5) does.
            if (venue.getCoordinates()!=null
                    && (venue.getCoordinates().getLat()!=0 || venue.getCoordinates().getLon()!=0)
                    && fragmentManager!=null) {

                FrameLayout mapContentLayout = (FrameLayout) rootView.findViewById(R.id.layout_map_content);
                try {
                    // Inflation attaches the map layout to mapContentLayout, and each call adds
                    // another copy to the same container.
                    LayoutInflater.from(context).inflate(R.layout.business_map_view_map, mapContentLayout);
                    // The fragment is looked up by id through the given manager, so only a manager
                    // that hosts this layout will find it; any exception here is caught and the
                    // rest of the view stays filled.
                    Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_biz_map);
                    if (fragment instanceof SupportMapFragment) {
                        ((SupportMapFragment) fragment).getMapAsync(this);
                    }
                } catch (Exception e) {
                }
            }

        } else {
            addressMapLayout.setVisibility(View.GONE);
        }

        // Email and WeChat are filled only for lawyer-type venues and are hidden for every other
        // venue.
        if (venue.isLawyerType()) {
            // When neither an email nor WeChat info exists, the whole block and its divider are
            // hidden.
            if (TextUtils.isEmpty(venue.email) && venue.mBizWechatInfo==null) {
                emailWxLayout.setVisibility(View.GONE);
                emailWxLine.setVisibility(View.GONE);
            } else {
                emailWxLayout.setVisibility(View.VISIBLE);
                emailWxLine.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(venue.email)) {
                    emailLayout.setVisibility(View.GONE);
                } else {
                    emailLayout.setVisibility(View.VISIBLE);
                    emailText.setText(venue.email);
                }
                if (venue.mBizWechatInfo==null) {
                    wxLayout.setVisibility(View.GONE);
                } else {
                    wxLayout.setVisibility(View.VISIBLE);
                    wxText.setText(venue.mBizWechatInfo.wechatId);
                }
                // The center divider separates the two rows, so it shows only when both email and
                // WeChat are visible.
                if (TextUtils.isEmpty(venue.email) || venue.mBizWechatInfo==null) {
                    lineCenter.setVisibility(View.GONE);
                } else {
                    lineCenter.setVisibility(View.VISIBLE);
                }
            }

        } else {
            emailWxLayout.setVisibility(View.GONE);
            emailWxLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before any venue has been set are ignored.
        if (venue==null) {
            return;
        }
        switch (v.getId()) {
            case R.id.business_call_view:
                AdCacheManager.callPhone(context, venue.getPhone(), rootView);
                AdCacheManager.trackEvent(context, "click-biz-tel", venue, "");
                break;
            // The navigation row opens the same LocalMapActivity through the VenueCache handoff
            // used by openMapActivity.
            case R.id.business_go_view:
                Intent intent = new Intent(context, LocalMapActivity.class);
                VenueCache.getInstance().put("venue",venue);
                intent.putExtra("venue","venue");
                context.startActivity(intent);
                if (v.getId() == R.id.business_go_view) {
                    AdCacheManager.trackEvent(context, "click-biz-nav", venue, "");
                } else {
                    AdCacheManager.trackEvent(context, "click-biz-map", venue, "");
                }
                break;
            case R.id.layout_email:
                AdCacheManager.sendEmail(context, venue.email, "", "");
                AdCacheManager.trackEvent(context, "click-biz-email", venue, "");
                break;
            case R.id.layout_wx:
                // The WeChat ID is always copied, but the tracking event is sent only when the
                // info's type equals "biz".
                AdCacheManager.copyWechatId(context, venue.mBizWechatInfo.wechatId);
                if (TextUtils.equals(venue.mBizWechatInfo.type, "biz")) {
                    AdCacheManager.trackEvent(context, "click-biz-wechat-biz", venue, "");
                }
                break;
        }
    }

    /**
     * This is the callback for getMapAsync in setVenue, and it delegates to initMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
    }

    /**
     * BaseVenueView inflates this layout as the view's content.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.business_map_view;
    }
}
