/*
 * Shows deal venues on a Google map and helps the user route to the chosen one. onCreate reads the
 * chosen venue and an optional venue list from VenueCache, starts the map load, asks for location
 * permission and builds a GoogleApiClient for fused location. onStart connects that client, and
 * onStop disconnects it. Once the map is ready, setupMap installs listeners and, after the map
 * view's first layout, showVenueMarkers draws one marker per venue and fits the camera. The first
 * last-known fix in onConnected picks the nearest venue. The route button opens Google Maps or
 * Waze with the selected venue's coordinates.
 */
package com.draleren.expressnews.local.localmap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mb.library.app.App;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.yanzhenjie.permission.AndPermission;

import de.com.belvonor.android.R;

import geo.GeoDistance;

import app.ui.popup.MoreMenuPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import toast.ToastUtil;
import app.util.ActivityUtil;
import app.util.PermissionUtil;
import app.util.VenueCache;

import com.google.android.gms.maps.model.Marker;

public class LocalMapActivity extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,com.google.android.gms.location.LocationListener {

    /**
     * Set only in onMapReady, so it stays null until the map fragment delivers the map; most map
     * calls below check for null first.
     */
    private GoogleMap googleMap = null;
    private ImageButton backButton;
    private TextView venueNameView;
    private TextView venueAddressView;
    private Button routeMapButton;

    // 定位
    private Location currentLocation;
    /**
     * Raised by the my-location button and cleared by the next my-location fix, so only that one
     * fix moves the camera.
     */
    private boolean waitingForMyLocation = false;
    /**
     * The venue named in the header, marked blue and used as the route target. It can come from
     * the intent cache, the first list entry, a marker tap or the nearest-venue search in
     * onConnected.
     */
    private DealVenue selectedVenue;
    /**
     * May be null when the intent carried no list; then showVenueMarkers draws only the selected
     * venue.
     */
    private List<DealVenue> venues;

    private static long[] zoomRadii = {
            5000000,
            2000000,
            2000000,
            1000000,
            500000,
            200000,
            100000,
            50000,
            20000,
            10000,
            5000,
            2000,
            2000,
            1000,
            500,
            200,
            100,
            50,
            20
    };

    /**
     * Fills the name and address header; a null venue leaves the views unchanged.
     */
    private void showVenue(DealVenue venue) {
        if (venue != null) {
            String name = "";
            // Both names present are joined with a slash, e.g. "Cafe" and "Café" give "Cafe/Café";
            // with only one present, that one is shown; with neither, the name view is emptied.
            if (!TextUtils.isEmpty(venue.getName()) && !TextUtils.isEmpty(venue.getNameEn())) {
                name = venue.getName() + "/" + venue.getNameEn();
            } else if (!TextUtils.isEmpty(venue.getName())) {
                name = venue.getName();
            } else if (!TextUtils.isEmpty(venue.getNameEn())) {
                name = venue.getNameEn();
            }

            venueNameView.setText(name);

            venueAddressView.setText(venue.getAddress());

        }
    }

    LocationRequest locationRequest;
    GoogleApiClient apiClient;
    /**
     * Must run before onStart, which connects apiClient; the client is built only once even if
     * this is called again.
     */
    private void initLocationClient() {
        locationRequest = LocationRequest.create();
        // Priority 100 is LocationRequest's high-accuracy priority. With a 30 s interval, a 5 s
        // fastest interval and a single update, each request delivers at most one fix to
        // onLocationChanged.
        locationRequest.setPriority(100);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setNumUpdates(1);

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(com.google.android.gms.location.LocationServices.API).build();
        }
    }

    /**
     * Runs from onCreate and again from onMapReady; the null check makes the onCreate call a no-op
     * whenever the map has not been delivered yet.
     */
    private void setupMap() {
        if (googleMap == null) {
            return;
        }

        // Enabling the my-location layer without a location permission throws a SecurityException,
        // so it is only switched on once either permission is held.
        if (AndPermission.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
                || AndPermission.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            googleMap.setMyLocationEnabled(true);
        }

        try {
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            // When a list is present and no venue is selected yet, its first entry is selected.
            if (venues != null) {
                if (venues.size() > 0 && selectedVenue == null) {
                    selectedVenue = venues.get(0);

                }
            }

            SupportMapFragment locationRecommendMapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            final View mapView = locationRecommendMapView.getView();
            // Markers and the bounds camera are deferred until the map view has been laid out,
            // because showVenueMarkers sizes the bounds from the view's measured width and height.
            if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the markers are drawn once for
                        // this registration and not on every later layout pass.
                        ActivityUtil.removeOnGlobalLayoutListener(mapView.getViewTreeObserver(), this);
                        showVenueMarkers(venues, selectedVenue);
                    }
                });
            }

            // A map holds one listener of each kind; a later setOnMarkerClickListener call, such
            // as those in showVenueMarkers, takes this one's place.
            googleMap.setOnMarkerClickListener(marker -> LocalMapActivity.this.onMarkerClicked(marker));
            googleMap.setOnMyLocationButtonClickListener(() -> LocalMapActivity.this.onMyLocationButtonClicked());
            googleMap.setOnMyLocationChangeListener(location -> LocalMapActivity.this.onMyLocationUpdated(location));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the venue by exact double equality of latitude and longitude. This matches because the
     * marker positions were built from the same venue coordinates. When nothing matches, the
     * selection is kept.
     */
    private void selectVenueAt(Coordinates coordinates) {
        if (coordinates == null || venues == null) {
            return;
        }

        for (DealVenue venue : venues) {
            if (venue.getCoordinates().getLat() == coordinates.getLat() && venue.getCoordinates().getLon() == coordinates.getLon()) {
                selectedVenue = venue;
                showVenue(selectedVenue);
                break;
            }
        }
    }

    /**
     * Centers on the tapped marker, moves the selection to the venue at that position and redraws
     * all markers so the blue one follows the selection.
     */
    private boolean onMarkerClicked(Marker marker) {
        LatLng latlng = marker.getPosition();
        CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(latlng.latitude, latlng.longitude));
        googleMap.animateCamera(update);

        Coordinates coordinates = new Coordinates();
        coordinates.setLat(latlng.latitude);
        coordinates.setLon(latlng.longitude);
        selectVenueAt(coordinates);
        showVenueMarkers(venues, selectedVenue);
        // Returning false leaves the map's default marker handling in place, which also centers
        // the camera and opens the info window.
        return false;
    }

    /**
     * Asks for one fresh fused fix when the client is connected and permission is held. The map's
     * own behavior still runs because false is returned.
     */
    private boolean onMyLocationButtonClicked() {
        waitingForMyLocation = true;
        if (apiClient != null && apiClient.isConnected()) {
            if (PermissionUtil.hasLocationPermission(this)) {
                com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        }
        return false;
    }

    /**
     * Moves the camera to a my-location fix only when the button asked for it. For example, a
     * button tap followed by three fixes moves the camera on the first fix and ignores the next
     * two.
     */
    private void onMyLocationUpdated(Location location) {
        if (location != null) {
            if (waitingForMyLocation) {
                waitingForMyLocation = false;
            } else {
                return;
            }

            CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            googleMap.animateCamera(update);
        }
    }

    /**
     * Needs the Google Maps app to be installed, checked through its launch intent. With a known
     * current location it opens turn-by-turn directions; without one it opens a search pinned on
     * the venue; with no selected venue it only shows a toast.
     */
    private void openGoogleMapsRoute() {
        if (getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps") == null) {
            ToastUtil.show("请先安装Google Map App");
            return;
        }
        if (currentLocation != null && selectedVenue != null) {
            openGoogleMapsDirections(currentLocation, selectedVenue);
        } else if (selectedVenue != null) {
            openGoogleMapsSearch(selectedVenue);
        } else {
            ToastUtil.show("数据尚未初始化");
        }
    }

    private void openWazeRoute() {
        if (selectedVenue != null && selectedVenue.getCoordinates() != null) {
            // The Waze link passes the venue as "lat,lon", e.g. ll=48.137,11.575, and is opened
            // with a plain VIEW intent, so any app that handles the link can take it.
            String uri = "https://waze.com/ul?ll=" + selectedVenue.getCoordinates().getLat() + "," + selectedVenue.getCoordinates().getLon();
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            mapIntent.addFlags(0);
            startActivity(mapIntent);
        } else {
            ToastUtil.show("数据尚未初始化");
        }
    }

    private void openGoogleMapsDirections(Location from, DealVenue to) {
        // Builds a directions link from saddr (the device fix) to daddr (the venue), e.g.
        // saddr=48.1,11.5&daddr=48.2,11.6. Both from and to must be non-null with venue
        // coordinates; openGoogleMapsRoute checks the first two.
        String uri = "http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + from.getLatitude() + "," + from.getLongitude()
                + "&daddr=" + to.getCoordinates().getLat() + "," + to.getCoordinates().getLon();
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        mapIntent.addFlags(0);
        // Pinning the Maps activity by class name makes the Google Maps app handle the link
        // instead of a browser.
        mapIntent.setClassName("com.google.android.apps.maps" ,"com.google.android.maps.MapsActivity" );
        startActivity(mapIntent);
    }

    private void openGoogleMapsSearch(DealVenue to) {
        try {
            // The venue name is URL-encoded into the label in parentheses after the coordinates.
            // Without a name the English name is used, since URLEncoder throws on null.
            String uri = "http://ditu.google.cn/maps?hl=zh" + "&mrt=loc&q=" + to.getCoordinates().getLat() + "," + to.getCoordinates().getLon()
                    + "(" + URLEncoder.encode(TextUtils.isEmpty(to.getName()) ? (to.getNameEn() != null ? to.getNameEn() : "") : to.getName(), "utf-8") + ")";
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            mapIntent.addFlags(0);
            mapIntent.setClassName("com.google.android.apps.maps" ,"com.google.android.maps.MapsActivity" );
            startActivity(mapIntent);
        } catch (UnsupportedEncodingException e) {
            // URLEncoder only throws this for an unknown charset name, and Java supports "utf-8"
            // on every platform, so this branch is not reached in practice.
            e.printStackTrace();
        }
    }

    /**
     * Redraws the map from scratch and does nothing until a venue is selected. It is called after
     * the first layout and after each marker tap.
     */
    private void showVenueMarkers(List<DealVenue> venues, DealVenue selectedVenue) {

        if (selectedVenue == null) {
            return;
        }

        if (googleMap != null) {
            // clear removes all markers, so each call replaces the earlier set instead of stacking
            // markers.
            googleMap.clear();
        }

        if (venues != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (DealVenue venue : venues) {
                LatLng position = new LatLng(venue.getCoordinates().getLat(), venue.getCoordinates().getLon());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                builder.include(position);
                // The selection is matched by coordinates, not by object identity, so every venue
                // at the selected position gets hue 240 (blue); the rest get hue 0 (red).
                if (venue.getCoordinates().getLat() == selectedVenue.getCoordinates().getLat() && venue.getCoordinates().getLon() == selectedVenue.getCoordinates().getLon()) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(240f));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0f));
                }

                // The marker title follows the language setting, taking either the venue's name or
                // its English name; the info window adapter below shows this title.
                markerOptions.title(SettingsUtil.isComNewsChEnabled() ? venue.getName() : venue.getNameEn());

                if (googleMap != null) {
                    final Marker marker = googleMap.addMarker(markerOptions);
                    // The map shows only one info window at a time, so after the loop the window
                    // of the last marker added stays open.
                    marker.showInfoWindow();
                    // This close listener reopens the window of the marker it captured. Because it
                    // is replaced on each pass of the loop, the last marker added is the one kept
                    // open.
                    googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                        @Override
                        public void onInfoWindowClose(Marker closedMarker) {
                            marker.hideInfoWindow();
                            marker.showInfoWindow();
                        }
                    });
                    // This listener consumes every marker tap, so onMarkerClicked from setupMap no
                    // longer receives taps once markers are drawn.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            return true;
                        }
                    });
                }
            }

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            View mapView = mapFragment.getView();
            // The bounds box is square, sized by the smaller side of the map view. Before
            // measurement that side is 0, so the screen width is used instead.
            int mapWidth = Math.min(mapView.getMeasuredWidth(), mapView.getMeasuredHeight());
            if (mapWidth <= 0) {
                mapWidth = getResources().getDisplayMetrics().widthPixels;
            }
            LatLngBounds bounds = builder.build();
            // The padding is 50 dp in pixels, e.g. 100 px at density 2.0, so that markers at the
            // edge of the bounds are not cut off.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapWidth, (int) (50 * getResources().getDisplayMetrics().density));
            if (googleMap != null) {
                googleMap.animateCamera(cu);
            }
        } else {
            // Without a list, only the selected venue gets a marker, always blue, with the same
            // keep-open info window and tap handling as above.
            LatLng position = new LatLng(selectedVenue.getCoordinates().getLat(), selectedVenue.getCoordinates().getLon());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.title(SettingsUtil.isComNewsChEnabled() ? selectedVenue.getName() : selectedVenue.getNameEn());
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(240));

            if (googleMap != null) {
                final Marker marker = googleMap.addMarker(markerOptions);
                marker.showInfoWindow();
                googleMap.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
                    @Override
                    public void onInfoWindowClose(Marker closedMarker) {
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    }
                });
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return true;
                    }
                });
            }
        }

        LatLng position = new LatLng(selectedVenue.getCoordinates().getLat(), selectedVenue.getCoordinates().getLon());

        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // A single venue has no useful bounds, so the camera zooms to level 20 on it. With two
            // or more venues the camera is only re-centered on the selection, keeping the zoom
            // chosen from the bounds.
            if (venues == null || venues.size() < 2) {
                float zoomLevel = 20;
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(position, zoomLevel);
                googleMap.animateCamera(cu);
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
            }
        }

        // info window shows the marker's title
        this.googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Returning a view here replaces the whole default window frame with the inflated text
            // layout showing the title; the string concatenation shows "null" for a marker without
            // a title.
            public View getInfoWindow(Marker marker) {

                View v = LocalMapActivity.this.getLayoutInflater().inflate(R.layout.textview, null);

                TextView distanceTv = (TextView) v.findViewById(R.id.operate_text);
                distanceTv.setText("" + marker.getTitle());
                return v;
            }

            // Never consulted, because getInfoWindow always returns a view.
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Must run before showVenue, whose text views are found here. Both buttons route their clicks
     * to onClick.
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        venueNameView = (TextView) findViewById(R.id.text_venue_name);
        venueAddressView = (TextView) findViewById(R.id.text_venue_addr);
        routeMapButton = (Button) findViewById(R.id.btn_route_map);

        backButton.setOnClickListener(this);
        routeMapButton.setOnClickListener(this);
    }

    /**
     * Suspension only surfaces as a toast when App.toastLogEnabled is set. Otherwise it is ignored.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (App.toastLogEnabled) {
            ToastUtil.show("onConnectionSuspended");
        }

    }

    /**
     * Like suspension, a failed connection only shows a debug toast, so no location work happens
     * until a later connect succeeds.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (App.toastLogEnabled) {
            ToastUtil.show("onConnectionFailed " + connectionResult.getErrorMessage());
        }
    }

    /**
     * Called after apiClient connects, from onStart or a permission callback. It uses the cached
     * last fix, which can be null, and does no further work when permission is missing.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (!PermissionUtil.hasLocationPermission(this)) {
            return;
        }

        Location location = null;
        if (apiClient != null) {
            location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }
        if (location != null) {
            if (App.toastLogEnabled) {
                ToastUtil.show(location.getLatitude() + "  " + location.getLongitude());
            }
            // firstLocationPending limits the nearest-venue choice to the first fix per activity,
            // so later reconnects keep the user's own selection.
            if (firstLocationPending) {
                currentLocation = location;

                Coordinates currentCoordinates = new Coordinates();
                currentCoordinates.setLat(location.getLatitude());
                currentCoordinates.setLon(location.getLongitude());
                // pick the venue nearest to the current location
                if (venues != null) {
                    // Linear scan for the smallest GeoDistance. The strict comparison keeps the
                    // earlier venue on ties; e.g. distances 300, 120, 120 select the second venue.
                    for (int i = 0, size = venues.size(); i < size; i++) {
                        if (i == 0) {
                            nearestDistance = GeoDistance.distance(currentCoordinates, venues.get(i).getCoordinates());
                            nearestCoordinates = venues.get(i).getCoordinates();
                            selectedVenue = venues.get(i);
                        } else {
                            if (nearestDistance > GeoDistance.distance(currentCoordinates, venues.get(i).getCoordinates())) {
                                nearestDistance = GeoDistance.distance(currentCoordinates, venues.get(i).getCoordinates());
                                nearestCoordinates = venues.get(i).getCoordinates();
                                selectedVenue = venues.get(i);
                            }
                        }
                    }
                }

                // nearestCoordinates stays null when there is no list, so the camera only moves
                // when a nearest venue was found.
                if (nearestCoordinates != null) {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(nearestCoordinates.getLat(), nearestCoordinates.getLon()));
                    if (googleMap != null) {
                        googleMap.animateCamera(update);
                    }
                }

                showVenue(selectedVenue);
                firstLocationPending = false;
            }

        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on googleMap is non-null, which setupMap and the later map calls rely on.
        this.googleMap = googleMap;

        setupMap();
    }

    /**
     * Set, together with nearestCoordinates, by the nearest-venue scan in onConnected; it holds
     * the smallest distance found so far.
     */
    double nearestDistance;
    /**
     * Created on the first route-button tap and reused afterwards.
     */
    MoreMenuPopup morePopup = null;
    boolean firstLocationPending = true;
    Coordinates nearestCoordinates = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 401 is the one passed to the permission settings dialog in onFailed, so this
            // branch handles the return from the system settings screen.
            case 401:   // is returning from a settings activity?
                if (PermissionUtil.hasLocationPermission(this)) {
                    if (apiClient != null) {
                        // connect() returns at once. Updates are requested here only when the
                        // client was already connected; otherwise onConnected handles the fix once
                        // the connection completes.
                        apiClient.connect();
                        if (apiClient.isConnected()) {
                            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                        }

                        if (googleMap != null) {
                            boolean coarseGranted = AndPermission.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
                            boolean fineGranted = AndPermission.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION");
                            googleMap.setMyLocationEnabled(coarseGranted || fineGranted);
                        }
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_route_map:
                // With both permissions a menu lets the user choose the app: more_collect opens
                // Google Maps and more_report opens Waze. With only fine location Waze opens
                // directly, with only coarse location Google Maps opens, and with neither a
                // centered toast is shown.
                if (permission.PermissionUtil.hasPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) && permission.PermissionUtil.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        if (morePopup == null) {
                            morePopup = new MoreMenuPopup(this);
                        }
                        // The popup's item clicks come back into this same onClick through the
                        // more_collect and more_report cases.
                        morePopup.setOnclick(this);
                        morePopup.show(view,null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (permission.PermissionUtil.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    openWazeRoute();
                } else if (permission.PermissionUtil.hasPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    openGoogleMapsRoute();
                }
                else {
                    Toast toast = Toast.makeText(this, "本机未安装地图", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.more_collect: {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                openGoogleMapsRoute();
                break;
            }
            case R.id.more_report: {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                openWazeRoute();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the layout cannot be inflated, the activity closes at once rather than running on
            // with missing views.
            setContentView(R.layout.belvonor_local_map_info_layout);
        }catch (Exception ex) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // The extras only act as flags; the venue objects themselves are read from VenueCache
        // under the same keys.
        if (intent.hasExtra("venue")) {
            selectedVenue = (DealVenue) VenueCache.getInstance().get("venue");
        }
        if (intent.hasExtra("key_venue_list")) {
            venues = (List<DealVenue>) VenueCache.getInstance().get("key_venue_list");
            // A one-entry list with no explicit venue selects that entry, so the header and marker
            // have something to show.
            if (venues != null && venues.size() == 1 && selectedVenue == null) {
                selectedVenue = venues.get(0);
            }
        }

        System.gc();

        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady, so the setupMap call below usually returns
            // early and the real setup happens in that callback.
            mapFragment.getMapAsync(this);

            bindViews();

            initLocationClient();

            setupMap();

            showVenue(selectedVenue);
            if (!AndPermission.hasPermission(LocalMapActivity.this, "android.permission.ACCESS_COARSE_LOCATION")
                    &&!AndPermission.hasPermission(LocalMapActivity.this,"android.permission.ACCESS_FINE_LOCATION")) {
                // Permission request 100 through AndPermission runs only when neither location
                // permission is held yet.
                AndPermission.with(getApplicationContext()).requestCode(100).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                        .callback(new com.yanzhenjie.permission.PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                if (PermissionUtil.hasLocationPermission(getApplicationContext())) {
                                    if (apiClient != null) {
                                        apiClient.connect();
                                        if (apiClient.isConnected()) {
                                            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,LocalMapActivity.this);
                                        }

                                        if (googleMap != null) {
                                            boolean coarseGranted = AndPermission.hasPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION");
                                            boolean fineGranted = AndPermission.hasPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
                                            googleMap.setMyLocationEnabled(coarseGranted || fineGranted);
                                        }
                                    }
                                }
                                // Even with permission granted, a disabled location switch yields
                                // no fixes, so the system location settings are opened.
                                if (!PermissionUtil.isLocationSwitchOn(LocalMapActivity.this)) {
                                    PermissionUtil.openLocationSettings(LocalMapActivity.this);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                String permissionText = PermissionUtil.formatPermissionNames(deniedPermissions);
                                // When the user has chosen never to be asked again, only the
                                // settings screen can grant the permission; that dialog returns
                                // with code 401 into onActivityResult.
                                if (AndPermission.hasAlwaysDeniedPermission(LocalMapActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(LocalMapActivity.this, 401).setTitle("提示")
                                            .setMessage("请授予App所需的" + permissionText + "\n是否重新设置权限？")
                                            .setPositiveButton("OK").show();
                                }
                                else {
                                    ToastUtil.show("请授予App所需的" + permissionText);
                                }
                            }
                        })
                        .start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Connecting here and disconnecting in onStop ties the location client to the visible
        // lifecycle; every connect leads to onConnected again.
        if (apiClient != null) {
            apiClient.connect();
        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }

        super.onStop();
    }

    /**
     * Receives the single fix from each requestLocationUpdates call made with locationRequest.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            updateLocation(location);
        }
    }

    /**
     * The stored fix becomes the route start in openGoogleMapsRoute. The toast only shows when
     * App.toastLogEnabled is set.
     */
    private void updateLocation(Location location) {
        currentLocation = location;
        //获取纬度信息

        double longitude = location.getLongitude();//经度
        double latitude = location.getLatitude();//纬度
        // The debug message lists longitude first, then latitude.
        String message="经度为:"+String.valueOf(longitude)+"\n纬度为:"+String.valueOf(latitude);

        //显示信息，弹出内容为纬度和经度
        if (App.toastLogEnabled) {
            ToastUtil.show(message);
        }
    }


}
