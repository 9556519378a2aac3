package com.draleren.expressnews.pribenex.compose.post;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.draleren.expressnews.dataengine.ugc.UgcRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The place row of the post composer: the chosen address and, while nearby places are shown,
 * the places around the first photo's GPS position (GET nearby addresses) to pick from. Tapping
 * the chosen address clears it. Nothing can be changed while editing is off.
 */
public class PribeNexAddLocLayout extends LinearLayout {

    private static final int NEARBY_SIZE = 10;

    private final TextView addressText;
    private final LinearLayout nearbyContainer;
    private final HorizontalScrollView nearbyScroll;
    private final List<GeoAddress> nearby = new ArrayList<>();
    private GeoAddress selected;
    private boolean showNearby;
    private boolean canEdit = true;
    private boolean locateEnabled;
    private Coordinates photoLocation;
    private Disposable nearbyRequest;
    private Activity activity;

    public PribeNexAddLocLayout(Context context) {
        this(context, null);
    }

    public PribeNexAddLocLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        addressText = new TextView(context);
        addressText.setGravity(Gravity.CENTER_VERTICAL);
        addressText.setOnClickListener(v -> {
            if (canEdit && selected != null) {
                setSelectedAddress(-1, null);
            }
        });
        addView(addressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nearbyScroll = new HorizontalScrollView(context);
        nearbyScroll.setHorizontalScrollBarEnabled(false);
        nearbyContainer = new LinearLayout(context);
        nearbyContainer.setOrientation(HORIZONTAL);
        nearbyScroll.addView(nearbyContainer);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(nearbyScroll, lp);
        updateViews();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
        loadNearby();
        updateViews();
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        updateViews();
    }

    /** Whether nearby places may be looked up from the photos' position. */
    public void setLocateEnabled(boolean locateEnabled) {
        this.locateEnabled = locateEnabled;
        loadNearby();
    }

    /** The chosen address; index is its position among the nearby places, -1 when it is not one of them. */
    public void setSelectedAddress(int index, GeoAddress address) {
        if (address == null && index >= 0 && index < nearby.size()) {
            address = nearby.get(index);
        }
        selected = address;
        updateViews();
    }

    public GeoAddress getSelectedAddressInfo() {
        return selected;
    }

    /** The first photo's GPS position changed (null when no photo has one): the nearby places are looked up again. */
    public void updatePhotoLocation(Coordinates location) {
        photoLocation = location;
        loadNearby();
    }

    /** Ends a nearby lookup still under way. */
    public void release() {
        if (nearbyRequest != null) {
            nearbyRequest.dispose();
            nearbyRequest = null;
        }
    }

    private void loadNearby() {
        release();
        if (!showNearby || !locateEnabled || photoLocation == null) {
            nearby.clear();
            updateViews();
            return;
        }
        nearbyRequest = UgcRepository.getInstance().getNearbyAddresses(1, NEARBY_SIZE, photoLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNearbyLoaded, e -> onNearbyLoaded(null));
    }

    private void onNearbyLoaded(ApiResponse2<ArrayList<GeoAddress>> response) {
        nearby.clear();
        if (response != null && response.isSuccess() && response.getData() != null) {
            nearby.addAll(response.getData());
        }
        updateViews();
    }

    private void updateViews() {
        addressText.setText(selected == null ? "添加位置" : selected.getDisplayName());
        nearbyContainer.removeAllViews();
        for (int i = 0; i < nearby.size(); i++) {
            GeoAddress address = nearby.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(address.getDisplayName());
            chip.setPadding(dp(10), dp(4), dp(10), dp(4));
            chip.setBackgroundColor(0xFFF6F5F4);
            final int index = i;
            chip.setOnClickListener(v -> setSelectedAddress(index, null));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            nearbyContainer.addView(chip, lp);
        }
        nearbyScroll.setVisibility(canEdit && showNearby && selected == null && !nearby.isEmpty() ? VISIBLE : GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
