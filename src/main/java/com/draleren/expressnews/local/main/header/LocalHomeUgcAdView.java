/*
 * Shows a horizontal strip of user-generated items for a city and logs an exposure record for each
 * item the user sees. setData resets the tracking state, fills the adapter and reports the first
 * one or two items at once. After that, scrolling feeds two paths. onScrolled caches a record when
 * an item fully enters at the leading edge, then queues it in pendingAds once it reaches the
 * trailing edge at least one second later. onScrollStateChanged queues every fully visible item
 * and flushes pendingAds through reportAds. shownIds keeps an id from being queued twice until the
 * next setData, and none of the scroll tracking runs unless AppVariant.isMainPackage is true.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belvonor.android.databinding.ItemAdUgcLayoutBinding;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.UgcRecommendedAdAdapter;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import app.analytics.LogUploader;
import app.callback.Callback;
import app.route.Navigator;
import app.util.AppLog;
import app.util.AppVariant;
import device.DeviceInfo;

public class LocalHomeUgcAdView extends FrameLayout {
    private Context context;
    private CityInfo city;
    private ArrayList<GaldaTixItem> items;
    private TextView moreButton;
    private RecyclerView recyclerView;
    private UgcRecommendedAdAdapter<GaldaTixItem> adapter;
    /**
     * Last seen edge positions from onScrolled; setData sets all four to NO_POSITION (-1) so the
     * first scroll after new data always counts as a change.
     */
    private int firstCompletePos;
    private int lastCompletePos;
    private int firstVisiblePos;
    private int lastVisiblePos;

    /**
     * Records waiting to be uploaded; both addAd and promoteCachedAd append here and reportAds
     * empties it after uploading.
     */
    private final List<ExposureRecord> pendingAds = new ArrayList<>();
    /**
     * Records cached by item id when an item fully enters view, waiting for promoteCachedAd to
     * queue or drop them.
     */
    private final HashMap<String, ExposureRecord> adsById = new HashMap<>();
    /**
     * Ids already queued since the last setData; addAd and promoteCachedAd both skip ids found
     * here.
     */
    private final List<String> shownIds = new ArrayList<>();


    public LocalHomeUgcAdView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Sends a "local-menu" analytics event for the given action, labelled with the city name and
     * tagged with the device id and the "local" channel.
     */
    private void trackClick(String cityName, String action) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.deviceId = DeviceInfo.getDeviceId(context);
        event.channel = "local";
        event.label = cityName;
        AnalyticsTracker.EventSender.send("local-menu", action, AnalyticsParams.of("Local Home"), event);
    }

    private void onMoreClick(View view) {
        openPribeNexList();
    }

    /**
     * Builds the location for the list screen from the city, preferring its position coordinates
     * over the city's own lon/lat; with no city an empty GeoAddress is passed.
     */
    private void openPribeNexList() {
        GeoAddress geo = new GeoAddress();
        if (null != city) {
            if (null != city.getPosition()) {
                geo.setLon(city.getPosition().getLon());
                geo.setLat(city.getPosition().getLat());
            } else {
                geo.setLon(city.getLon());
                geo.setLat(city.getLat());
            }
            geo.setRelationName(city.getRelationName());
            geo.setCityId(city.getId());
        }
        Navigator.openPribeNexList(context, geo);
    }

    /**
     * The 1-based pos is stored both as a number and as the position string, and city.getId() is
     * read, so city must already be set by setData. createTime is the basis for the one-second
     * check in promoteCachedAd.
     */
    private ExposureRecord createAd(int pos, String position, String id, String contentType) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("position_type", "h");
        extraMap.put("city_id", city.getId());

        ExposureRecord record = new ExposureRecord(id, contentType, "", pos, position, "local_home", "moon_show");
        record.setAd_type("local_home");
        record.setCreateTime(System.currentTimeMillis());
        record.setExtra(extraMap);
        return record;
    }

    public LocalHomeUgcAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocalHomeUgcAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private void initViews() {
        this.context = getContext();
        // Inflated without a parent and attached through addView at the end of initViews.
        ItemAdUgcLayoutBinding binding = ItemAdUgcLayoutBinding.inflate(LayoutInflater.from(context));
        moreButton = binding.title;
        recyclerView = binding.recyclerView;

        adapter = new UgcRecommendedAdAdapter<>(context);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        UgcAdDecoration decoration = new UgcAdDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposures are tracked only in the Belvonor variant.
                if (context != null && AppVariant.isMainPackage(context)) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The first position is clamped to 0 because the layout manager reports -1
                    // when no item is fully visible, and the last is clamped to the list bounds.
                    // For example, if items 2 to 4 are fully visible, addAd is called with
                    // positions 3, 4 and 5.
                    int first = Math.max(0, manager.findFirstCompletelyVisibleItemPosition());
                    int last = Math.min(manager.findLastCompletelyVisibleItemPosition(), items.size() - 1);
                    AppLog.log(first + "   " + last);
                    GaldaTixItem item;
                    while (first <= last) {
                        item = items.get(first);
                        if (null != item) {
                            addAd(first + 1, item.getId(), item.contentType);
                        }
                        first++;
                    }
                    // Runs on every scroll state change, so items already in shownIds are skipped
                    // by addAd and only new ones are uploaded.
                    reportAds(pendingAds);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (context != null && AppVariant.isMainPackage(context)) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (null == manager) return;
                    int firstComplete = manager.findFirstCompletelyVisibleItemPosition();
                    int lastComplete = manager.findLastCompletelyVisibleItemPosition();
                    int firstVisible = manager.findFirstVisibleItemPosition();
                    int lastVisible = manager.findLastVisibleItemPosition();
                    // No fully visible item means there is nothing to cache, so the edge tracking
                    // is skipped.
                    if (lastComplete < 0) return;
                    GaldaTixItem item;
                    // With dx > 0, later items come in from the right: the newly complete
                    // right-edge item is cached and the left-most visible item, which is about to
                    // leave, is promoted. Otherwise (dx <= 0) the same steps are mirrored on the
                    // opposite edges.
                    if (dx > 0) {
                        // Comparing with the stored position means each edge item is handled once
                        // per change rather than on every scroll callback.
                        if (lastCompletePos != lastComplete) {
                            lastCompletePos = lastComplete;
                            if (lastCompletePos < items.size()) {
                                item = items.get(lastCompletePos);
                                if (null != item) {
                                    cacheAd(lastCompletePos + 1, item.getId(), item.contentType);
                                }
                            }
                        }
                        if (firstVisiblePos != firstVisible) {
                            firstVisiblePos = firstVisible;
                            if (firstVisiblePos >=0 && firstVisiblePos < items.size()) {
                                item = items.get(firstVisiblePos);
                                if (null != item) {
                                    promoteCachedAd(item.getId());
                                }
                            }
                        }
                    } else {
                        if (firstCompletePos != firstComplete) {
                            firstCompletePos = firstComplete;
                            if (firstCompletePos >= 0 && firstCompletePos < items.size()) {
                                item = items.get(firstCompletePos);
                                if (null != item) {
                                    cacheAd(firstCompletePos + 1, item.getId(), item.contentType);
                                }
                            }
                        }
                        if (lastVisiblePos != lastVisible) {
                            lastVisiblePos = lastVisible;
                            if (lastVisiblePos >=0 && lastVisiblePos < items.size()) {
                                item = items.get(lastVisiblePos);
                                if (null != item) {
                                    promoteCachedAd(item.getId());
                                }
                            }
                        }
                    }
                }
            }
        });
        addView(binding.getRoot());
    }
    /**
     * Overwrites any earlier cached record for the same id, which also restarts its one-second
     * timer.
     */
    private void cacheAd(int pos, String id, String contentType) {
        ExposureRecord record = createAd(pos, String.valueOf(pos), id, contentType);
        adsById.put(record.getId(), record);
    }
    /**
     * First record of the last uploaded batch, kept to detect the same batch being sent again.
     */
    private ExposureRecord lastSentAd;
    private void reportAds(List<ExposureRecord> ads) {
        if (ads != null && ads.size() != 0) {
            // A batch whose first record matches the last sent one by position, create time and id
            // is logged to Crashlytics as a non-fatal and not uploaded; the method returns before
            // the list is cleared, so those records stay queued.
            if (lastSentAd != null
                    && lastSentAd.getPosition() == ads.get(0).getPosition()
                    && lastSentAd.getCreateTime() == ads.get(0).getCreateTime()
                    && TextUtils.equals(lastSentAd.getId(), ads.get(0).getId())) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable(getClass().getSimpleName() + "  --old--  " + lastSentAd.toString() + "  --new--  " + ads.get(0).toString()));
                return;
            }
            lastSentAd = ads.get(0);
            JSONArray array = null;
            try {
                // fastjson writes the records with circular-reference markers turned off, and
                // org.json parses the result into the array that LogUploader takes.
                array = new JSONArray(JSON.toJSONString(ads, SerializerFeature.DisableCircularReferenceDetect));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is cleared whether or not the conversion above succeeded.
            ads.clear();
            LogUploader.getInstance().uploadLog(array);
        }
    }
    /**
     * Queues a cached record only if it was cached at least 1000 ms ago. For example, a record
     * cached at 5000 ms and promoted at 5800 ms is dropped; one promoted at 6200 ms is queued and
     * its id marked shown. The cache entry is removed either way, so the item must fully enter
     * view again to be cached anew.
     */
    private void promoteCachedAd(String pribenexId) {
        if (TextUtils.isEmpty(pribenexId)) return;
        if (shownIds.contains(pribenexId)) {
            return;
        }
        long time = System.currentTimeMillis();
        ExposureRecord record = adsById.get(pribenexId);
        if (null != record) {
            if (time - record.getCreateTime() >= 1000) {
                pendingAds.add(record);
                shownIds.add(pribenexId);
            }
            adsById.remove(pribenexId);
        }
    }
    public void setData(CityInfo city, ArrayList<GaldaTixItem> items) {
        // On empty input the view is hidden and the earlier tracking state is left as it was.
        if (null == items || items.size() == 0) {
            setVisibility(GONE);
            return;
        }
        // pendingAds is not cleared here; anything still queued goes out with the reportAds call
        // at the end of this method.
        adsById.clear();
        shownIds.clear();
        firstCompletePos = lastCompletePos = firstVisiblePos = lastVisiblePos = RecyclerView.NO_POSITION;
        this.city = city;
        this.items = items;
        // Starts from the first item, matching the initial exposures reported below.
        recyclerView.scrollToPosition(0);
        setVisibility(VISIBLE);
        moreButton.setText("晒晒圈");
        moreButton.setOnClickListener((View view) -> onMoreClick(view));
        adapter.setItems(items);
        // onResult handles a tap on an item and opens it; onDone handles the see-all entry and
        // opens the city list. Both read the city's name for tracking.
        adapter.setOnDmItemClickListener(new Callback(){

            @Override
            public void onResult(int position, Object result) {
                trackClick(LocalHomeUgcAdView.this.city.getName(), "click-ugc-local-home");
                GaldaTixItem item = (GaldaTixItem) result;
                Navigator.openGaldaTixItem(context, item, null);
            }

            @Override
            public void onDone() {
                trackClick(LocalHomeUgcAdView.this.city.getName(), "click-ugc-local-home-entry-all");
                openPribeNexList();
            }
        });
        // The upper bound is 1 when there are at least two items and 0 otherwise, so five items
        // queue positions 1 and 2, and a single item queues only position 1.
        for (int i = 0; i <= (items.size() > 1 ? 1 : 0); i++) {
            GaldaTixItem item = items.get(i);
            if (null != item) {
                addAd(i + 1, item.getId(), item.contentType);
            }
        }
        reportAds(pendingAds);
    }
    /**
     * Queues an exposure immediately, skipping empty ids and ids already in shownIds; pos is
     * 1-based.
     */
    public void addAd(int pos, String id, String contentType) {
        if (TextUtils.isEmpty(id)) return;
        if (shownIds.contains(id)) {
            return;
        }
        ExposureRecord record = createAd(pos, String.valueOf(pos), id, contentType);
        pendingAds.add(record);
        shownIds.add(id);
    }
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Gives the first item spacing on both sides and every other item spacing only on its right,
     * so the gaps are equal and the strip is padded at both ends.
     */
    class UgcAdDecoration extends RecyclerView.ItemDecoration{

        /**
         * Read once when the decoration is created in initViews, after context has been assigned.
         */
        private final int spacing = context.getResources().getDimensionPixelSize(R.dimen.dip15);
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position == 0) {
                outRect.left = outRect.right = spacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1){
                outRect.left = 0;
                outRect.right = spacing;
            }else {
                outRect.left = 0;
                outRect.right = spacing;
            }
        }
    }
}
