/*
 * Hosts the local home fragment and decides which city it shows. The city comes from intent
 * extras, then saved settings, and otherwise from a device location fix that a server lookup turns
 * into a city. A city-picker activity (request 200) covers cities that are not "opened" and
 * lookups that fail. Results flow back through handler messages 1, 2 and 4, through
 * onActivityResult, and through city-change events from the event bus; each path ends in applyCity
 * and updateCityName. The share menu is built from the fragment's feed share info, and the
 * location client follows onStart/onStop once it has been built.
 */
package com.draleren.expressnews.local.main.home;

import com.yanzhenjie.permission.PermissionListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.share.ShareData;
import app.ui.share.ShareActionHandler;
import app.util.PermissionUtil;
import app.util.ScreenUtil;
import app.util.ShareHelper;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.StatParam;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ShareDialog;
import com.draleren.expressnews.local.city.LocalChangeActivity;
import com.draleren.expressnews.local.main.header.CooperationWebView;
import com.draleren.expressnews.local.main.search.LocalSearchActivity;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import bus.EventBus;

import facebookshare.FacebookShareHelper;

import common.AdCacheManager;
import com.draleren.expressnews.local.medical.MedicalReportShareInfo;

import api.CartApiRequest;
import api.CityLocationResponse;

import events.CityChangeEvent;

import cities.CityStore;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import app.model.share.ShareContent2;

/**
 * The Google API client callbacks and the single-shot location listener all funnel into
 * onLocationResolved, which starts the server city lookup answered in onRequestSuccess or
 * onRequestFailure.
 */
public class LocalHomeActivity extends SlideBackAppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private ViewGroup contentFrame;
    private LocalHomeFragment fragment;
    private String cityId;
    private String cityName;
    private TextView cityNameView;
    private CityInfo currentCity;
    private CityStore cityStore;
    /**
     * Set only in onConnectionFailed, so a connection failure opens the city picker at most once
     * per activity instance.
     */
    boolean connectedOnce = false;
    private GoogleApiClient locationClient;
    private LocationRequest locationRequest;
    private Activity activityContext = this;
    private ShareDialog shareOptions;
    private ShareData shareParams;
    /**
     * Rebuilt on every share as "WX" plus the current millisecond time and mirrored into
     * App.wxTransaction.
     */
    private String sessionId = "";
    /**
     * Read from the "sourceIdCityId" extra and forwarded to the fragment at creation, in applyCity
     * and in the city-change broadcast.
     */
    private String sourceCityId;

    private ShareHelper shareMenu;

    /**
     * Passed to Tencent.handleResultData for request codes 10103/10104; only completion acts,
     * closing the share dialog and running the prepared share, the same as onShareSuccess.
     */
    private IUiListener locationCallback = new IUiListener() {
        @Override
        public void onCancel() {}

        @Override
        public void onError(UiError message) {}

        @Override
        public void onWarning(int errorCode) {}

        @Override
        public void onComplete(Object value) {
            if (shareOptions != null) {
                shareOptions.dismissMenu();
            }
            if (shareMenu != null) {
                shareMenu.share();
            }
        }
    };

    /**
     * With the permission already held, this only builds the client; onStart, which runs after
     * onCreate, then connects it. Otherwise the permission is requested with code 100, and every
     * outcome ends by connecting.
     */
    private void requestLocationPermission() {
        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            buildLocationClient();
        } else {
            com.yanzhenjie.permission.AndPermission.with(getApplicationContext()).requestCode(100).permission("android.permission.ACCESS_FINE_LOCATION").callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    buildLocationClient();
                    if (locationClient != null) {
                        locationClient.connect();
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // A denied request still connects; onConnected then finds no permission and
                    // opens the city picker unless setup is already done.
                    String message = PermissionUtil.getPermissionNames(deniedPermissions);
                    if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(LocalHomeActivity.this, deniedPermissions)) {
                        // The settings dialog uses request code 401, handled in onActivityResult.
                        // Cancel still connects, so the flow ends in the picker instead of
                        // stalling.
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(LocalHomeActivity.this, 401).setTitle("提示").setMessage("请授予App所需的" + message + "\n是否重新设置权限？").setPositiveButton("OK").setNegativeButton("Cancel", (dialog, which) -> confirmSettings(dialog, which)).show();
                    } else {
                        buildLocationClient();
                        if (locationClient != null) {
                            locationClient.connect();
                        }
                    }
                }

                private void confirmSettings(DialogInterface dialog, int which) {
                    buildLocationClient();
                    if (locationClient != null) {
                        locationClient.connect();
                    }
                }
            }).start();
        }
    }

    /**
     * Priority 100 is the library's high-accuracy value. The 30 s interval, 5 s fastest interval
     * and one update mean requestLocationUpdates delivers at most a single fix. The request is
     * rebuilt on every call, while the client is created only once, so repeated calls reuse one
     * client.
     */
    private void buildLocationClient() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(100);
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setNumUpdates(1);
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
    }

    /**
     * Builds the share payload from the feed's share item, with UTM type "localhome" and campaign
     * prefix "local". The same UTM params go both on the payload and on its message constructor.
     * Each call replaces shareMenu with a new helper anchored on contentFrame.
     */
    private void initShareParams(ShareContent2 item) {
        sessionId = "WX" + System.currentTimeMillis();
        App.wxTransaction = sessionId;
        shareParams = new ShareData();
        ShareData.ShareTarget sharePlatform = new ShareData.ShareTarget();
        sharePlatform.setIncreased(true);
        ShareData.UtmParams params = new ShareData.UtmParams();
        params.type = "localhome";
        params.campaignPre = "local";
        MedicalReportShareInfo constructor = new MedicalReportShareInfo();
        constructor.setUtmParams(params);
        shareParams.setImgUrl(item.imageUrl);
        shareParams.setTitle(item.title);
        shareParams.setTabTitle(item.desc);
        shareParams.setWapUrl(item.link);
        constructor.setShareInfo(item);
        shareParams.setShareMessageConstructor(constructor);
        // Mini-program info is attached only when the item carries one; otherwise the payload
        // keeps its default.
        if (item.miniprogram != null) {
            shareParams.setMiniProgramInfo(item.miniprogram);
        }
        shareParams.setUtmParams(params);
        shareParams.setSharePlatform(sharePlatform);
        this.shareMenu = new ShareHelper(this, contentFrame, shareParams);
        shareMenu.setCallback(LocalHomeActivity::onShareTypeSelected);
    }

    /**
     * Share-type selection callback; selecting a type has no effect here.
     */
    private static void onShareTypeSelected(int shareType) {
    }
    /**
     * Subscribed in onCreate and disposed in onDestroy so the bus stops calling into a destroyed
     * activity.
     */
    private Disposable eventSubscription;
    /**
     * Reacts only to CityChangeEvent, and only once the fragment exists. It applies the city to
     * the activity, then hands the fragment a synthetic picker result (request 200, RESULT_OK)
     * carrying cityId and mCityUrl, so the fragment handles it like a return from the picker.
     */
    private void onCityResponse(Object response) throws Throwable {
        if (response instanceof CityChangeEvent && fragment != null) {
            CityChangeEvent event = (CityChangeEvent) response;
            handler.sendEmptyMessage(4);
            cityId = event.getCityId();
            currentCity = cityStore.getCity(cityId);
            applyCity(currentCity);
            updateCityName();
            Intent intent = new Intent();
            intent.putExtra("cityId", event.getCityId());
            intent.putExtra("mCityUrl", event.getCityUrl());
            fragment.onActivityResult(200, RESULT_OK, intent);
        }
    }

    /**
     * Dereferences fragment, so callers need the fragment created. The source id is set before the
     * city so the fragment sees both together.
     */
    private void applyCity(CityInfo city) {
        fragment.setSourceIdCityId(sourceCityId);
        fragment.setCity(city);
    }

    /**
     * Same launch as handler message 2; request code 200 routes the result to onActivityResult.
     */
    private void startCityPicker() {
        Intent intent = new Intent(activityContext, LocalChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    // 1: located city resolved, 2: open the city picker, 4: hide the loading view
    @Override
    protected void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                // Hides the loading view and records the city as the GPS city. currentCity is set
                // before updateCityName because that method reads it. Setting App.setupDone stops
                // later location fixes and connection failures from starting another lookup or
                // picker.
                this.loadingHelper.hide();
                CityInfo city = (CityInfo) msg.obj;
                SettingsUtil.saveSysGpsCity(this.getApplicationContext(), city);
                this.currentCity = city;
                this.updateCityName();
                this.cityId = city.getId();
                App.setupDone = true;
                // Only an "opened" city is saved as home-list and selected city, broadcast, and
                // pushed to the fragment; any other status falls through to the picker.
                if ("opened".equals(city.getStatus())) {
                    Intent intent = new Intent();
                    intent.setAction("HOME.CATEGORY.CITY.CHANGE");
                    SettingsUtil.saveHomeListCity(this, city);
                    SettingsUtil.saveSelectedCity(this.getApplicationContext(), city);
                    intent.putExtra("city", city);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    if (this.fragment != null) {
                        this.applyCity(city);
                        this.fragment.refreshFeedIfReady();
                    }
                } else {
                    this.handler.sendEmptyMessage(2);
                }
                break;
            case 2:
                // Must stay equal to the 200 that onActivityResult checks for the picker result.
                int PAGE_FOR_CHECK_CITY_LOCATION = 200;
                Intent intent = new Intent(this.activityContext, LocalChangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("cityId", this.cityId);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, PAGE_FOR_CHECK_CITY_LOCATION);
                break;
            // Message 3 shares the default branch and does nothing; case 4 comes last, so it needs
            // no break.
            case 3:
            default:
                break;
            case 4:
                if (this.loadingHelper != null) {
                    this.loadingHelper.hide();
                }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 is the city picker. If the picker returns no cityId
        // extra, the previous currentCity is applied again.
        if (200 == requestCode && RESULT_OK == resultCode) {
            handler.sendEmptyMessage(4);
            // Without the extra, cityId and currentCity keep their previous values, so the earlier
            // city is applied again.
            if (data.hasExtra("cityId")) {
                cityId = data.getStringExtra("cityId");
                currentCity = cityStore.getCity(cityId);
            }
            applyCity(currentCity);
            updateCityName();
        } else if (200 == requestCode && RESULT_CANCELED == resultCode && TextUtils.isEmpty(cityId)) {
            finish();
        }
        // 401 is the permission-settings dialog; returning with the permission now granted retries
        // the location connection.
        if (requestCode == 401 && com.yanzhenjie.permission.AndPermission.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            buildLocationClient();
            if (locationClient != null) {
                locationClient.connect();
            }
        }
        // Forwarded for every request code, including 200, after the activity has applied the
        // city.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // 10103 / 10104: results of sharing to QQ / QZone
        if (RESULT_OK == resultCode && (10103 == requestCode || 10104 == requestCode)) {
            Tencent.handleResultData(data, locationCallback);
        } else {
            // All other results go to the Facebook share helper and then to the superclass.
            FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Prefers the local name and falls back to nameEn. If both are empty, the cityName field keeps
     * its previous value, which is saved and shown again. Example: name "" and nameEn "Berlin"
     * gives "Berlin". A null city only clears the label and leaves the saved name untouched.
     */
    private void updateCityName() {
        if (currentCity != null) {
            if (!TextUtils.isEmpty(currentCity.getName())) {
                cityName = currentCity.getName();
            } else if (!TextUtils.isEmpty(currentCity.getNameEn())) {
                cityName = currentCity.getNameEn();
            }
            SettingsUtil.saveLocalCurrentCity(this, cityName);
            cityNameView.setText(cityName);
        } else {
            cityNameView.setText("");
        }
    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {
        // The tag matches the lookup started in onLocationResolved. A null responseData does
        // nothing, so the loading view stays visible.
        if ("check.location.city".equals(tag) && (result instanceof CityLocationResponse)) {
            CityLocationResponse response = (CityLocationResponse) result;
            if (response.getResponseData() != null) {
                CityInfo responseCity = response.getResponseData().getCurrentCity();
                // A missing or not-yet-"opened" city sends the user to the picker; otherwise the
                // city reaches handleMessage case 1 on the handler thread.
                if (responseCity == null || !"opened".equals(responseCity.getStatus())) {
                    handler.sendEmptyMessage(2);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = responseCity;
                    handler.sendMessage(message);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Search receives both the id and the city object. The city label opens the picker with
        // request code 200. The cooperation page gets the city URL only when a city is known.
        switch (v.getId()) {
            case R.id.city_share:
                showShareMenu();
                trackEvent("click-share-local-home", "local-share");
                break;
            case R.id.local_main_back:
                Intent to = new Intent();
                to.setClass(this, MainActivity.class);
                finish();
                break;
            case R.id.local_search_layout:
            case R.id.search_text:
                Intent intent = new Intent(this, LocalSearchActivity.class);
                intent.putExtra("cityId", cityId);
                intent.putExtra("city", currentCity);
                startActivity(intent);
                break;
            case R.id.local_main_city_name:
                Intent cityPickerIntent = new Intent(activityContext, LocalChangeActivity.class);
                cityPickerIntent.putExtra("cityId", cityId);
                startActivityForResult(cityPickerIntent, 200);
                trackClick("click-select-city-local-home");
                break;
            case R.id.local_main_cooperation:
                Intent cooperationIntent = new Intent(this, CooperationWebView.class);
                cooperationIntent.putExtra("cityId", cityId);
                if (currentCity != null) {
                    cooperationIntent.putExtra("mCityUrl", currentCity.getUrl());
                }
                startActivity(cooperationIntent);
                trackClick("click-biz-develop-local-home");
                break;
        }
    }

    /**
     * Extras are read in order: "cityId" is resolved through cityStore, then a "city" object
     * overrides both. If neither is present, the saved selected city and then the preferred
     * current city are tried. The fragment is created after this so it starts with the chosen
     * city, which may still be null while location runs.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_home_title_layout);
        boolean fullscreen = ScreenUtil.isTranslucentStatusSupported(this);
        if (fullscreen) {
            View toolBar = findViewById(R.id.tool_bar);
            // Under a translucent status bar, the toolbar grows by the status-bar height and pads
            // its top by the same amount, so its contents stay below the bar.
            toolBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            toolBar.setPadding(0, getStatusBarHeight(),
                    0, 0);
            setStatusBarTranslucent(true);
        }
        initLoadingLayout();

        cityStore = CityStore.getInstance(getApplicationContext());
        if (getIntent().hasExtra("cityId")) {
            cityId = getIntent().getStringExtra("cityId");
            currentCity = cityStore.getCity(cityId);
        }
        if (getIntent().hasExtra("sourceIdCityId")) {
            sourceCityId = getIntent().getStringExtra("sourceIdCityId");
        }

        if (getIntent().hasExtra("city")) {
            currentCity = (CityInfo) getIntent().getSerializableExtra("city");
            if (currentCity != null) {
                cityId = currentCity.getId();
            }
        }

        findViewById(R.id.local_main_back).setOnClickListener(this);
        findViewById(R.id.city_share).setOnClickListener(this);
        TextView cityChange = (TextView) findViewById(R.id.local_main_cooperation);
        cityNameView = ((TextView) findViewById(R.id.local_main_city_name));
        cityNameView.setOnClickListener(this);
        TextView mSearchText = ((TextView) findViewById(R.id.search_text));
        View mSearchLayout = findViewById(R.id.local_search_layout);
        // The search hint language follows the news setting.
        if (SettingsUtil.isComNewsChEnabledForContext(activityContext)) {
            mSearchText.setText(getResources().getString(R.string.hint_str_local_search));
        } else {
            mSearchText.setText(getResources().getString(R.string.hint_str_local_search_en));
        }
        mSearchLayout.setOnClickListener(this);
        mSearchText.setOnClickListener(this);
        contentFrame = findViewById(R.id.content_frame);
        cityChange.setOnClickListener(this);
        boolean reuseLocationCity = false;
        // The flag marks a city taken from saved settings rather than extras; only then is the
        // change broadcast to listeners.
        if (currentCity == null) {
            reuseLocationCity = true;
            currentCity = SettingsUtil.getSelectedCityFromContext(getApplicationContext());
        }
        if (currentCity == null) {
            reuseLocationCity = true;
            currentCity = SettingsUtil.getCityPreferCurrent(getApplicationContext());
        }
        if (currentCity != null) {
            loadingHelper.hide();
            // A city that is not "opened" goes straight to the picker; it is neither saved nor
            // named.
            if ("opened".equals(currentCity.getStatus())) {
                cityId = currentCity.getId();
                updateCityName();
                SettingsUtil.saveHomeListCity(this.getApplicationContext(), currentCity);
                SettingsUtil.saveSelectedCity(this.getApplicationContext(), currentCity);
                if (reuseLocationCity) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("HOME.CATEGORY.CITY.CHANGE");
                    broadcastIntent.putExtra("city", currentCity);
                    broadcastIntent.putExtra("sourceIdCityId", sourceCityId);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            // No city from any source: the loading view stays up until the location flow resolves
            // or fails.
            loadingHelper.show();
            requestLocationPermission();
        }
        // After recreation, the FragmentManager has already restored the fragment, so it is looked
        // up instead of a duplicate being added.
        if (savedInstanceState != null) {
            fragment = (LocalHomeFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = LocalHomeFragment.newInstance(currentCity, sourceCityId);
            fragment.setSourceIdCityId(sourceCityId);
            transaction.add(R.id.content_frame, fragment);
        } else {
            transaction.show(fragment);
        }
        // Allows the commit even if state has already been saved, accepting that it may be lost.
        transaction.commitAllowingStateLoss();

        // Errors on the bus stream are only printed; onCityResponse filters the events.
        eventSubscription = EventBus.getInstance().toObservable().subscribe(
                this::onCityResponse,
                Throwable::printStackTrace);
        setSlideBackEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity and the key still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent to = new Intent();
            to.setClass(this, MainActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Same name fallback as updateCityName but kept local, giving "" when there is no city.
        // The page-view name is "local-home" plus the formatted city suffix.
        String cityName = "";
        if (currentCity != null) {
            if (!TextUtils.isEmpty(currentCity.getName())) {
                cityName = currentCity.getName();
            } else if (!TextUtils.isEmpty(currentCity.getNameEn())) {
                cityName = currentCity.getNameEn();
            }
        }
        String page = "local-home" + AdCacheManager.formatSuffix(cityName, true);
        AdCacheManager.onPageView(activityContext, page, cityName, "");
        super.onPause();
    }

    @Override
    public void onStart() {
        // Connects only once the client has been built after the permission flow; onStop
        // disconnects it, so no location work runs while the activity is stopped.
        if (locationClient != null) {
            locationClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onRequestFailure(Object error, Object tag) {
        if ("check.location.city".equals(tag)) {
            // Loading is hidden first, then the picker opens; both messages are handled in that
            // order.
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onShareSuccess() {
        if (shareOptions != null) {
            shareOptions.dismissMenu();
        }
        if (shareMenu != null) {
            shareMenu.share();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Opens the picker only before any city was resolved, and only for the first failure.
        if (!App.setupDone && !connectedOnce) {
            startCityPicker();
            connectedOnce = true;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A cached last fix is used immediately. Otherwise one update is requested and arrives
        // through onLocationChanged. Without the permission, the picker opens unless setup is
        // already done.
        if (PermissionUtil.hasLocationPermission(this)) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            if (lastLocation != null || locationRequest == null) {
                onLocationResolved(lastLocation);
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
            }
        } else {
            if (!App.setupDone) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            onLocationResolved(location);
        }
    }

    /**
     * A non-null fix is always saved as the GPS location, even after setup. The server lookup runs
     * only while setup is not done. A null fix opens the picker only when no city is known; with a
     * city from settings it does nothing.
     */
    void onLocationResolved(Location location) {
        if (location != null) {
            Coordinates coordinates = new Coordinates();
            coordinates.setLat(location.getLatitude());
            coordinates.setLon(location.getLongitude());
            SettingsUtil.saveLocationByGps(this, coordinates);
            SettingsUtil.saveSysGpsLocation(this, coordinates, false);
        }
        if (App.setupDone) {
            return;
        }
        if (location != null) {
            CartApiRequest apiRequest = new CartApiRequest(this);
            Coordinates local = new Coordinates();
            local.setLat(location.getLatitude());
            local.setLon(location.getLongitude());
            // The tag ties the answer to onRequestSuccess and onRequestFailure.
            apiRequest.requestCityByLocation(this, local, "check.location.city");
            return;
        }
        if (currentCity == null) {
            handler.sendEmptyMessage(2);
        }
    }

    private void showShareMenu() {
        // Sharing needs the fragment's loaded feed share info; before the feed loads, the button
        // does nothing.
        if (fragment == null || fragment.getFeedData() == null || fragment.getFeedData().shareInfo == null) {
            return;
        }
        try {
            ShareContent2 bean = fragment.getFeedData().shareInfo;
            initShareParams(bean);

            // The dialog is created once and reused; the payload and its item listener are rebuilt
            // on every open.
            if (shareOptions == null) {
                shareOptions = new ShareDialog(this);
            }
            // This local handler shadows the activity's message handler field within this block.
            ShareActionHandler handler = new ShareActionHandler(shareParams, this, shareOptions, this, null, trackingSource);
            handler.setAnchorView(contentFrame);
            shareOptions.setOnItemListener(handler);
            shareOptions.showMenu(contentFrame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu clicks are tracked under category "local-menu".
     */
    private void trackClick(String action) {
        trackEvent(action, "local-menu");
    }

    /**
     * Every event carries the page parameter "pgn" = "Local Home" along with the current screen
     * name.
     */
    private void trackEvent(String action, String category) {
        ArrayList<StatParam> params = new ArrayList<>();
        params.add(new StatParam("pgn", "Local Home"));
        AdCacheManager.onEvent(activityContext, action, AdCacheManager.getScreenName(activityContext), category, null, params);
    }

}
