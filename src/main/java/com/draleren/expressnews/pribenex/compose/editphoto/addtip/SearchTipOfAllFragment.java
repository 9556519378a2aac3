/*
 * Builds a sectioned tag picker for an editor and hands the chosen tag back to the host activity
 * as its result. setupAdapters creates every section once, in a fixed order, inside one
 * DelegateAdapter. Later updates only swap each section's data and toggle its visibility. A
 * keyword goes through searchKeyword into loadData, which starts a label search and, when POI
 * search is enabled, a location search. Both searches share one request counter, and onResponse
 * and onLocationsLoaded use it to drop stale answers. An empty keyword shows stored recent tags
 * and recommended locations instead. A tapped tag is saved as recent and returned, while "more"
 * rows ask the activity to open a type-specific search.
 */
package com.draleren.expressnews.pribenex.compose.editphoto.addtip;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import searchkit.AppStartupHelper;
import core.SearchCallback;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding;
import com.mb.library.ui.activity.BaseRecycleViewFragment;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.ugc.PostRepository;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.BrandTagSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.CustomTagSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.HistoryTagsAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.LineSubAdapter;
import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.MoreSubAdapter;
import com.draleren.expressnews.pribenex.compose.post.PostLocationLoader;
import com.draleren.expressnews.pribenex.compose.post.geoAddress.SearchAddressAdapter;
import com.draleren.expressnews.galdatix.editarticle.postdeal.AddGoodsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import tag.BrotherTag;
import tag.TopicType;
import label.LabelLinkParser;
import label.MoonShowItem;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import section.DealHelper;
import section.HistoryHelper;
import section.PriceHelper;
import section.UserHelper;

import app.feed.HeaderItem;
import feed.PriceItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import app.post.TagResponse;

import app.util.ActionDialogUtil;
import app.util.DensityUtil;
import app.util.PermissionUtil;

import app.model.share.UserInfo;

import toast.ToastUtil;
import brandmodel.Brand;

/**
 * Tag search screen for the photo/content editor. Sections are stacked in one list and toggled per
 * state: with no keyword it shows recent tags and recommended locations; with a keyword it shows
 * prices, users, brands and matching locations. The host activity must be a
 * PribeNexSearchTipActivity, since clicks cast to it.
 */
public class SearchTipOfAllFragment extends BaseRecycleViewFragment implements
        BaseSubAdapter.OnItemClickListener, BaseSubAdapter.OnItemClick2Listener, PostLocationLoader.LocationCallback {

    /**
     * Last successful label-search payload. updatePribeNexTips and onLocationsLoaded read it to
     * decide whether the empty state applies. It is reset to null on load failure and when the
     * keyword is cleared.
     */
    private TopicType searchResult;


    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private SingleViewSubAdapter historyAdapter;
    /**
     * Stays null until loadRecentTags fills it, and that method's null check means stored history
     * is read at most once per fragment instance.
     */
    private ArrayList<MoonShowItem> historyList;
    private HistoryHelper<MoonShowItem> historyHelper;
    private SingleViewSubAdapter priceAdapter;
    private PriceHelper priceHelper;
    private BrandTagSubAdapter brandAdapter;
    private LineSubAdapter brandDividerAdapter;
    private SingleViewSubAdapter dealAdapter;
    private SearchAddressAdapter locationAdapter;
    private MoreSubAdapter moreLocationAdapter;
    private LineSubAdapter locationDividerAdapter;
    private SingleViewSubAdapter userAdapter;
    private UserHelper userHelper;

    private CustomTagSubAdapter customTagAdapter;

    private PostRepository dataLoader;

    /**
     * Trimmed current keyword. Empty means the default view is shown. It can become null from the
     * arguments bundle, which the TextUtils.isEmpty checks treat as empty.
     */
    private String searchKey = "";
    private String fromPage = "";

    private Coordinates nearbyLocation;

    /**
     * Holds at most six keyword-matched locations, which updatePribeNexTips passes to
     * locationAdapter.
     */
    private final ArrayList<GeoAddress> pribeNexTips = new ArrayList<>();
    private final List<BrotherTag> customTags = new ArrayList<>();
    private final int unsetPage = -1;

    /**
     * Passed to loadData, the value 1 only stops the refresh animation and sends no request.
     */
    private static final int LOAD_TYPE_REFRESH = 1;

    /**
     * Incremented for each keyword search, and its new value tags both the location and label
     * requests. onResponse accepts a label response only if its id equals the current value, so an
     * older keyword's answer is ignored.
     */
    private int requestId = 0;
    /**
     * Highest location-search id applied so far. Example: "a" is sent as id 1 and "ab" as id 2. If
     * id 2 returns first, latestResponseId becomes 2, and the late id 1 fails the id >
     * latestResponseId check and is discarded. Clearing the keyword sets it to a fresh
     * ++requestId, so any location search still in flight is dropped.
     */
    private int latestResponseId = 0;

    private PostLocationLoader searchLoader;
    /**
     * Recommended locations from the default (non-Integer id) location response. They are kept
     * across keyword changes so clearing the keyword can show them again without a new request.
     */
    private final ArrayList<GeoAddress> defaultTips = new ArrayList<>();
    private SearchAddressAdapter recommendLocationAdapter;

    /**
     * 0 for keyword search and LOAD_TYPE_REFRESH otherwise. Pull-to-refresh replays whichever
     * value was set last.
     */
    private int loadType = LOAD_TYPE_REFRESH;

    /**
     * Forwarded as "spIds" to AddGoodsActivity when the product entry is tapped. It is null when
     * newInstance received none.
     */
    private ArrayList<String> shopIds;

    /**
     * Read from ActionDialogUtil.isPoiSearchEnabled in onCreate. When false, no location search is
     * sent, so onResponse calls updatePribeNexTips(null) itself to run the empty-state decision.
     */
    private boolean cacheEnabled = true;
    SearchCallback callback;

    /**
     * Hides every keyword-result section before the default view is shown. The history and
     * recommended-location sections are left for showDefaultResults to decide.
     */
    private void resetAdapters() {
        if (priceAdapter != null) priceAdapter.setVisible(false, true);
        brandAdapter.setVisible(false, true);
        brandDividerAdapter.setVisible(false, true);
        locationAdapter.setVisible(false, true);
        if (userAdapter != null) userAdapter.setVisible(false, true);
        moreLocationAdapter.setVisible(false, true);
        locationDividerAdapter.setVisible(false, true);
        customTagAdapter.setVisible(false, true);
    }

    /**
     * The order of the add calls sets the vertical order on screen. From top to bottom it is:
     * product entry, recent tags, custom tag, recommended locations, prices, users, brands, then
     * locations with their more row and divider. Reordering these calls changes the layout.
     */
    private void setupAdapters() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());

        recyclerView.setAdapter(delegateAdapter);

        LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        addProductSection(adapters);
        addHistorySection(adapters);
        addCustomTagSection(adapters);
        addRecommendLocationSection(adapters);
        addPriceSection(adapters);
        addUserSection(adapters);
        addBrandSection(adapters);
        addLocationSection(adapters);


        // onViewCreated passes historyList to the helper again after loadRecentTags has filled it.
        this.historyHelper.setData(
                this.historyList
        );

        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds the keyword location list, then its "more" row, then a divider. Adding them in this
     * order places the more row directly under the list it expands.
     */
    private void addLocationSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper adapterConfig = new LinearLayoutHelper();
        locationAdapter = new SearchAddressAdapter(activity, adapterConfig, true);
        HeaderItem headerDataLocation = new HeaderItem();
        headerDataLocation.text = "位置";
        locationAdapter.setHeader(headerDataLocation);
        locationAdapter.setOnItemClickListener(this);
        locationAdapter.setShowTitle(true);
        adapters.add(locationAdapter);

        addMoreLocationSection(adapters);

        LinearLayoutHelper locationDividerAdapterConfig = new LinearLayoutHelper();
        locationDividerAdapter = new LineSubAdapter(activity, locationDividerAdapterConfig);
        adapters.add(locationDividerAdapter);
    }

    private void addMoreLocationSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper moreLocationAdapterConfig = new LinearLayoutHelper();
        moreLocationAdapter = new MoreSubAdapter(activity, moreLocationAdapterConfig);
        moreLocationAdapter.setOnMoreClickListener(this::openLocationSearch);
        adapters.add(moreLocationAdapter);
    }

    /**
     * The brand list shows a more link that opens the brand-only search, and a divider section
     * follows it. showSectionsIfNeeded shows that divider only while brands are visible.
     */
    private void addBrandSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper brandAdapterConfig = new LinearLayoutHelper();
        brandAdapter = new BrandTagSubAdapter(activity, brandAdapterConfig);
        HeaderItem headerData = new HeaderItem();
        headerData.text = "品牌";
        brandAdapter.setHeader(headerData);
        brandAdapter.setOnItemClickListener(this);
        brandAdapter.setOnItemClick2Listener(this);

        brandAdapter.setOnMoreClickListener(this::openBrandSearch);
        adapters.add(brandAdapter);

        LinearLayoutHelper brandDividerAdapterConfig = new LinearLayoutHelper();
        brandDividerAdapter = new LineSubAdapter(activity, brandDividerAdapterConfig);
        adapters.add(brandDividerAdapter);
    }

    /**
     * Decodes each stored recent-tag string as JSON into a MoonShowItem. From the image page every
     * entry is kept. From any other page only "brand" and "location" entries are kept, so for
     * example a stored "user" tag is dropped in the text editor. Entries that fail to parse are
     * skipped.
     */
    private void loadRecentTags() {
        if (historyList == null) {
            ArrayList<String> tagList = AppStartupHelper.getHistory(activity, LabelLinkParser.RECENT_TAGS);
            historyList = new ArrayList<>();
            if (tagList != null && tagList.size() > 0) {
                for (String tag : tagList) {
                    try {
                        MoonShowItem tagItem = JSON.parseObject(tag, MoonShowItem.class);
                        if (TextUtils.equals("page_type_img", fromPage)) {
                            historyList.add(tagItem);
                        } else {
                            if (TextUtils.equals(tagItem.getType(), "brand")
                                    || TextUtils.equals(tagItem.getType(), "location")) {
                                historyList.add(tagItem);
                            }
                        }
                    } catch (Exception e) {
                        // entries that fail to parse are skipped
                    }
                }
            }
        }
    }

    /**
     * Section that offers the typed keyword as a new tag. showEmptyTagResult fills it, and
     * updatePribeNexTips hides it whenever real matches exist.
     */
    private void addCustomTagSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper config = new LinearLayoutHelper();
        customTagAdapter = new CustomTagSubAdapter(activity, config);
        customTagAdapter.setOnItemClickListener(this);
        customTagAdapter.setOnItemClick2Listener(this);
        adapters.add(customTagAdapter);
    }

    /**
     * The whole recent-tag block is a single view built by HistoryHelper and wrapped in a
     * SingleViewSubAdapter. Its clicks go to onHistoryClicked rather than straight to onItemClick.
     */
    private void addHistorySection(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper df = new SingleLayoutHelper();

        historyHelper = new HistoryHelper<>(activity, new HistoryTagsAdapter(activity));
        historyAdapter = new SingleViewSubAdapter(activity, df, 1);
        historyAdapter.setView(historyHelper.createView(recyclerView));
        HeaderItem header = new HeaderItem();
        header.resId = 0;
        header.text = "最近使用";
        historyHelper.setHeader(header);
        adapters.add(historyAdapter);
        historyHelper.setOnItemClick2Listener(
                (position, holder, view) -> onHistoryClicked(position, holder, view)
        );
    }

    /**
     * The location-enabled flag comes from the permission state read in onAttach. The section's
     * open button starts the permission flow in requestLocationPermission.
     */
    private void addRecommendLocationSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        LinearLayoutHelper recommendLocationAdapterConfig = new LinearLayoutHelper();
        recommendLocationAdapter = new SearchAddressAdapter(activity, recommendLocationAdapterConfig, true);
        recommendLocationAdapter.setLocationEnabled(hasLocationPermission);
        HeaderItem headerData = new HeaderItem();
        headerData.text = "推荐位置";
        recommendLocationAdapter.setHeader(headerData);
        recommendLocationAdapter.setOnItemClickListener(this);
        recommendLocationAdapter.setShowTitle(true);
        recommendLocationAdapter.setOpenClickListener(this::onLocationButtonClick);
        adapters.add(recommendLocationAdapter);
    }

    /**
     * Prices render as one helper-built view. Clicks go to this fragment's shared item listeners.
     */
    private void addPriceSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper priceLayoutHelper = new SingleLayoutHelper();

        priceHelper = new PriceHelper(activity);
        priceHelper.setOnItemClickListener(this);
        priceHelper.setOnItemClick2Listener(this);
        priceAdapter = new SingleViewSubAdapter(activity, priceLayoutHelper, 3);
        priceAdapter.setView(
                priceHelper.createView(recyclerView)
        );
        adapters.add(priceAdapter);
    }

    /**
     * Product entry is shown from the start and sits first in the list. It uses its own click
     * handler because it opens the goods picker instead of returning a tag.
     */
    private void addProductSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        DealHelper dealHelper = new DealHelper(activity, recyclerView);
        dealHelper.setOnItemClickListener(this::onProductItemClick);
        dealAdapter = dealHelper.createAdapter(0);
        dealAdapter.setVisible(true, true);
        adapters.add(dealAdapter);
    }

    /**
     * Users render as one helper-built view. updateUserTips fills it, but only for the image page.
     */
    private void addUserSection(LinkedList<DelegateAdapter.Adapter> adapters) {
        SingleLayoutHelper userLayoutHelper = new SingleLayoutHelper();

        userHelper = new UserHelper(activity);
        userHelper.setOnItemClickListener(this);
        userHelper.setOnItemClick2Listener(this);
        userAdapter = new SingleViewSubAdapter(activity, userLayoutHelper, 2);
        userAdapter.setView(
                userHelper.createView(recyclerView)
        );
        adapters.add(userAdapter);
    }

    private void openLocationSearch() {
        ((PribeNexSearchTipActivity) activity).openTypeSearch("location");
    }

    private void openBrandSearch() {
        ((PribeNexSearchTipActivity) activity).openTypeSearch("brand");
    }

    /**
     * RecyclerView.NO_POSITION is used as the "clear all" signal. It wipes the stored history, the
     * in-memory list and the visible section. Any other position is handled like a normal tag tap.
     */
    private void onHistoryClicked(int position, Object holder, View view) {
        if (position == RecyclerView.NO_POSITION) {
            AppStartupHelper.clearHistory(activity, LabelLinkParser.RECENT_TAGS);
            historyList.clear();
            historyAdapter.hide();
            historyAdapter.notifyDataSetChanged();
        } else {
            onItemClick(position, holder);
        }
    }

    /**
     * Logs a click whose spm differs between the image page and other pages, then opens
     * AddGoodsActivity with actionFrom 2 and any shop ids. The activity is started from the host
     * activity, so its result goes to the host rather than to this fragment.
     */
    private void onProductItemClick(int position, Object holder) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.platform = "dm";
        event.module = "ugc";
        String spm = "page_type_img".equals(fromPage) ? "click-dm-ugccompose-pic-search-product" : "click-dm-ugccompose-content-search-product";
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-click", spm, AnalyticsParams.forPage("ugccompose"), event);
        Intent intent = new Intent(activity, AddGoodsActivity.class);
        intent.putExtra("actionFrom", 2);
        if (shopIds != null) {
            intent.putStringArrayListExtra("spIds", shopIds);
        }
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The argument keys written here are read back in onCreate. "spIds" is left out when shopIds
     * is null, so onCreate then reads null.
     */
    public static SearchTipOfAllFragment newInstance(String fromPage, @Nullable String searchKey, Coordinates location, ArrayList<String> shopIds) {
        SearchTipOfAllFragment cf = new SearchTipOfAllFragment();

        Bundle params = new Bundle();
        params.putString("from_page", fromPage);
        params.putString("search_key", searchKey);
        params.putParcelable("extra_nearby_location", location);
        if (shopIds != null) {
            params.putStringArrayList("spIds", shopIds);
        }
        cf.setArguments(params);

        return cf;
    }

    /**
     * Resets keyword sections, then shows the recommended locations and shows recent tags only
     * when history exists. historyList must already be non-null here, so callers run after
     * loadRecentTags.
     */
    private void showDefaultResults() {
        resetAdapters();
        recommendLocationAdapter.show();
        recommendLocationAdapter.notifyDataSetChanged();

        if (historyList.size() > 0) {
            historyAdapter.show();
        } else {
            historyAdapter.hide();
        }
        historyAdapter.notifyDataSetChanged();

        if (recommendLocationAdapter.getItemCount() > 0 || !pribeNexTips.isEmpty()) {
            showLoadResult(LOAD_TYPE_REFRESH, true);
        } else {
            showLoadResult(LOAD_TYPE_REFRESH, true);
        }
    }

    /**
     * Returns early if the view or activity is gone. completeLoad runs before the id check, so
     * even a stale response clears the loading flag. A null requestId is accepted as current.
     */
    @Override
    public void onResponse(Object result, Object requestId) {
        if(refreshLayout == null || isDetached() || !isAdded() || activity == null) {
            return;
        }
        completeLoad();
        if (result instanceof ApiResponse2) {
            ApiResponse2 response = (ApiResponse2) result;
            if (requestId == null || requestId.equals(this.requestId)) {
                if (response.isSuccess()) {
                    if (result instanceof TagResponse) {
                        this.searchResult = ((TagResponse) result).getData();
                        if (this.searchResult != null) {
                            // The loading bar is dismissed only when some result section has data.
                            // Text and article pages count prices or brands, while other pages
                            // also count users.
                            if (TextUtils.equals("page_type_text", fromPage) || TextUtils.equals("page_type_article", fromPage)) {
                                if (searchResult.getPrices() != null || searchResult.getBrands() != null) {
                                    loadingBar.dismiss();
                                }
                            } else {
                                if (searchResult.getPrices() != null || searchResult.getBrands() != null || searchResult.getUsers() != null) {
                                    loadingBar.dismiss();
                                }
                            }
                            // Price and user sections are filled only for the image page and
                            // forced hidden on other pages. Brands are updated on every page.
                            if (TextUtils.equals("page_type_img", fromPage)) {
                                updatePriceTips(searchResult.getPrices());
                                updateUserTips(searchResult.getUsers());
                            } else {
                                priceAdapter.setVisible(false, true);
                                userAdapter.setVisible(false, true);
                            }
                            updateBrandTips(searchResult.getBrands());
                            showSectionsIfNeeded();
                        }
                        // With POI search off, no location callback will arrive. This call runs
                        // the location and empty-state logic with no locations instead.
                        if (!this.cacheEnabled) {
                            this.updatePribeNexTips(null);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(response.getError())) {
                        ToastUtil.show(response.getError());
                    }
                }
            }
        }
    }

    /**
     * The brand divider follows brand visibility. The location divider appears only when both the
     * user and the location sections are visible.
     */
    private void showSectionsIfNeeded() {
        if (!brandAdapter.isHidden()) {
            brandDividerAdapter.setVisible(true, true);
        }
        if (userAdapter != null && !userAdapter.isHidden() && !locationAdapter.isHidden()) {
            locationDividerAdapter.setVisible(true, true);
        }
    }

    private void updatePriceTips(ArrayList<PriceItem> list) {
        priceHelper.setData(list);
        if (list != null && list.size() > 0) {
            priceAdapter.show();
        } else {
            priceAdapter.hide();
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Caps users at ten and turns on the more row when there are extra. Example: 12 users show the
     * first 10 plus more, while exactly 10 show all of them without more. An empty or null list
     * hides the section.
     */
    private void updateUserTips(ArrayList<UserInfo> list) {
        if (list != null && list.size() > 0) {
            if (list.size() > 10) {
                userHelper.setShowMore(true);
                userHelper.setData(list.subList(0, 10));
            } else {
                userHelper.setShowMore(false);
                userHelper.setData(list);
            }
            userAdapter.show();
        } else {
            userHelper.setData(null);
            userAdapter.hide();
        }
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Caps brands at six. Example: 7 brands show 6 plus a more link, while 6 show all without one.
     * A null or empty list clears and hides the section.
     */
    private void updateBrandTips(ArrayList<Brand> list) {
        if (list != null && list.size() > 0) {
            if (list.size() > 6) {
                brandAdapter.setData(list.subList(0, 6));
                brandAdapter.setShowMore(true);
            } else {
                brandAdapter.setData(list);
                brandAdapter.setShowMore(false);
            }
            brandAdapter.show();
        } else {
            brandAdapter.setData(null);
            brandAdapter.hide();
        }
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Type 0 sends requests only when a keyword exists and no load is in progress. The location
     * search gets the new id and the label search then reads the same counter value. Type 1 sends
     * nothing and only ends the refresh animation and the loading bar.
     */
    @Override
    protected void loadData(int type) {
        if (type == 0) {
            // Concurrent type-0 calls are dropped here. searchKeyword calls completeLoad first so
            // a new keyword is not swallowed by an earlier in-flight load.
            if (isLoading()) {
                return;
            }
            startLoad();

            if (!TextUtils.isEmpty(searchKey)) {
                int requestId = ++this.requestId;
                if(cacheEnabled) {
                    searchLoader.searchLocations(searchKey, false, requestId, this);
                }
                dataLoader.searchLabels(searchKey, this, this.requestId);
            } else {
                completeLoad();
            }
        } else if (type == 1) {
            refreshLayout.finishRefresh(100);
            if (loadingBar != null) {
                loadingBar.dismiss();
            }
        }
    }

    /**
     * Only records analytics and does not pick a tag.
     */
    @Override
    public void onTagSearchClick(int position, Object holder, View view) {
        AnalyticsTracker.EventSender.sendClick("dm-ugc-click", "click-dm-ugc-tagsearchresult");
    }

    /**
     * The holder must be non-null because its toString is compared with the "tag_user_more"
     * sentinel, which opens the user-only search. Any other holder is saved as recent and
     * converted to a tip extra. History items are MoonShowItem and are converted to a tip item
     * first. The activity then finishes with RESULT_OK.
     */
    @Override
    public void onItemClick(int position, Object holder) {
        if (TextUtils.equals("tag_user_more", holder.toString())) {
            ((PribeNexSearchTipActivity) activity).openTypeSearch("user");
        } else {
            // 保存最近使用
            LabelLinkParser.saveRecentTag(holder, activity);
            Intent sendData = new Intent();
            if (holder instanceof MoonShowItem) {
                holder = LabelLinkParser.toTipItem((MoonShowItem) holder);
            }
            sendData.putExtra("extra_moon_show_tip",
                    LabelLinkParser.toTipExtra(holder));

            activity.setResult(Activity.RESULT_OK, sendData);
            activity.finish();
        }
    }

    /**
     * Does nothing until onAttach has created dataLoader. A non-empty keyword shows loading,
     * clears the loading flag, searches and then hides the default-only sections. An empty keyword
     * advances the request ids so pending answers are discarded, forgets the last result and shows
     * the cached default view.
     */
    public void searchKeyword(String keyword) {
        if (dataLoader == null) {
            return;
        }
        page = 1;
        String kw = TextUtils.isEmpty(keyword) ? "" : keyword.trim();

        DensityUtil.scrollToPosition(recyclerView, 0);

        if (!TextUtils.isEmpty(kw)) {
            this.searchKey = kw;
            if (loadingBar != null) loadingBar.showLoading();
            loadType = 0;
            completeLoad();
            loadData(0);
            clearSearchAdapters();
        } else {
            defaultTips.isEmpty();
            latestResponseId = ++requestId;

            this.searchKey = kw;
            this.searchResult = null;
            updateLocationTips(defaultTips, -1);
            showDefaultResults();
            if (loadingBar != null) loadingBar.dismiss();
        }
    }

    /**
     * Hides the sections that belong to the default view, plus both dividers. The dividers come
     * back through showSectionsIfNeeded once results arrive.
     */
    private void clearSearchAdapters() {
        historyAdapter.setVisible(false, true);
        recommendLocationAdapter.setVisible(false, true);
        moreLocationAdapter.setVisible(false, true);
        brandDividerAdapter.setVisible(false, true);
        locationDividerAdapter.setVisible(false, true);
    }

    /**
     * Clearing searchResult makes later empty-state checks treat the search as having no label
     * results. No message is shown.
     */
    @Override
    public void onLoadFailed(Object requestId, Object errorCode) {
        completeLoad();
        searchResult = null;
    }

    private void onLocationButtonClick() {
        requestLocationPermission();
    }

    /**
     * Uses one of three paths, all with the same request code. Location settings open when
     * PermissionUtil.shouldOpenLocationSettings reports true. From API 23 with a rationale
     * pending, fine then coarse permission are requested directly. Otherwise the request is
     * delegated to PermissionUtil.
     */
    private void requestLocationPermission() {
        if (PermissionUtil.shouldOpenLocationSettings(activity)) {
            PermissionUtil.openLocationSettings(activity, 23000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            LinkedHashSet<String> permissions = new LinkedHashSet<>();
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            this.requestPermissions(permissions.toArray(new String[0]), 23000);
        } else {
            PermissionUtil.requestLocationPermission(null, this, 23000);
        }
    }

    /**
     * Creates both loaders here so searchKeyword and loadData can use them before the view exists.
     * The permission flag read here is what addRecommendLocationSection passes to the adapter. The
     * callback is optional and stays null when the activity does not implement SearchCallback.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof SearchCallback) {
            this.callback = (SearchCallback) activity;
        }
        dataLoader = new PostRepository(activity);
        searchLoader = new PostLocationLoader(activity);
        hasLocationPermission = PermissionUtil.hasLocationPermission(this.activity);
    }

    /**
     * The arguments overwrite the field defaults. POI search defaults to enabled when
     * ActionDialogUtil has no stored value to read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.fromPage = bundle.getString("from_page");
            this.searchKey = bundle.getString("search_key");
            this.nearbyLocation = bundle.getParcelable("extra_nearby_location");
            this.shopIds = bundle.getStringArrayList("spIds");
        }
        cacheEnabled = ActionDialogUtil.isPoiSearchEnabled(activity, true);
    }

    private PtrToRefreshRecycler5Binding binding;
    private boolean hasLocationPermission;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PtrToRefreshRecycler5Binding.inflate(getLayoutInflater(), container, false);

        return binding.getRoot();
    }

    /**
     * Drops the binding and releases both loaders, which onAttach created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        dataLoader.dispose();
        searchLoader.release();
    }

    /**
     * Sets up the empty state, with no button, no image and the search no-data text, and starts in
     * the loading state.
     */
    @Override
    protected void initLoadingBar() {
        loadingBar = binding.customLoadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(0);
        loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_search_tag));
        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(R.dimen.pad30));
        loadingBar.showLoading();
    }

    /**
     * Load-more is disabled. Pull-to-refresh with an empty keyword only stops the spinner, and
     * with a keyword it replays loadType. Every scroll state change reports 0 to the optional
     * callback. setupAdapters runs last because it needs recyclerView.
     */
    @Override
    protected void initRecyclerView() {
        refreshLayout = binding.refreshLayout.smartRefreshLayout;
        recyclerView = binding.refreshLayout.recyclerView;
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout _request) {
                page = 1;
                if (TextUtils.isEmpty(searchKey)) {
                    finishLoading();
                } else {
                    loadData(loadType);
                }
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout _request) {
                loadData(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onListScrolled(0);
                }
            }
        });
        setupAdapters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the recommended location entry is always treated as enabled
        hasLocationPermission = PermissionUtil.hasLocationPermission(activity) | true;
        // The flag is pushed to the recommended section only while that section is visible.
        if (!recommendLocationAdapter.isHidden()) {
            recommendLocationAdapter.setLocationEnabled(hasLocationPermission);
            recommendLocationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no keyword, cached default locations are reused, or otherwise
     * loadData(LOAD_TYPE_REFRESH) just ends the loading state. With a keyword, a search starts.
     * Recent tags are loaded afterwards and refreshSearch sets which sections show. This relies on
     * historyHelper having been built by initFragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        page = 1;
        initFragment();
        if (TextUtils.isEmpty(searchKey)) {
            if (!defaultTips.isEmpty()) {
                updateLocationTips(defaultTips, -1);
            } else {
                if (loadingBar != null) loadingBar.showLoading();
                loadType = LOAD_TYPE_REFRESH;
                loadData(loadType);
            }
        } else if (!TextUtils.isEmpty(searchKey)) {
            if (loadingBar != null) loadingBar.showLoading();
            loadType = 0;
            loadData(loadType);
        }
        loadRecentTags();
        historyHelper.setData(historyList);
        refreshSearch();
    }

    /**
     * Empty keyword shows the default view with keyword locations cleared. Otherwise the
     * default-only sections are hidden while results load.
     */
    private void refreshSearch() {
        if (TextUtils.isEmpty(this.searchKey)) {
            pribeNexTips.clear();
            showDefaultResults();
        } else {
            clearSearchAdapters();
        }
    }

    /**
     * Returns early if the view or activity is gone. A requestId that is not an Integer maps to
     * Integer.MAX_VALUE and marks the default recommendation request. Integer ids are keyword
     * searches.
     */
    @Override
    public void onLocationsLoaded(@Nullable List<GeoAddress> list, Object requestId) {
        if (refreshLayout == null || isDetached() || !isAdded() || activity == null) {
            return;
        }
        this.finishLoading();

        int id = requestId instanceof Integer ? (int) requestId : Integer.MAX_VALUE;
        if (id == Integer.MAX_VALUE) { // request default tips
            // A non-empty default list replaces defaultTips. On an empty list, the blank empty
            // state shows when searchResult is null or lacks any one of prices, brands or users.
            // Its top offset is pad50 when location permission is missing and history is visible,
            // and pad30 otherwise.
            if (list != null && list.size() > 0) {
                defaultTips.clear();
                defaultTips.addAll(list);
                updateLocationTips(defaultTips, -1);
                if (this.recommendLocationAdapter != null) {
                    this.recommendLocationAdapter.notifyDataSetChanged();
                }
            } else {
                if (searchResult == null || searchResult.getPrices() == null || searchResult.getBrands() == null || searchResult.getUsers() == null) {
                    if (!hasLocationPermission && !historyAdapter.isHidden()) {
                        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(R.dimen.pad50));
                    } else {
                        loadingBar.setEmptyAlignParentTop(getResources().getDimensionPixelOffset(R.dimen.pad30));
                    }
                    loadingBar.setEmptyTextViewText("");
                    showLoadResult(LOAD_TYPE_REFRESH, true);
                }
            }
        } else { // request search tips
            // Only a response newer than the last applied one updates the keyword locations, which
            // enforces the ordering described at latestResponseId.
            if (id > latestResponseId) {
                latestResponseId = id;
                updatePribeNexTips(list);
                showSectionsIfNeeded();
            }
        }
    }

    /**
     * Shows at most 20 recommended locations, so 25 addresses display the first 20. geocodeResult
     * is passed through as the adapter's locate state, and the callers shown pass -1.
     */
    private void updateLocationTips(ArrayList<GeoAddress> addresses, int geocodeResult) {
        if (recommendLocationAdapter != null) {
            if (addresses.size() > 20) {
                recommendLocationAdapter.setData(addresses.subList(0, 20));
            } else {
                recommendLocationAdapter.setData(addresses);
            }
            recommendLocationAdapter.setLocateState(geocodeResult);
        }
    }

    /**
     * Keeps the first six locations and shows the more row only when there were more. Example: 9
     * results show 6 plus more, and 6 show all without more. null or empty hides the location
     * section.
     */
    private void updatePribeNexTips(List<GeoAddress> tips) {
        pribeNexTips.clear();
        if (tips != null && tips.size() > 0) {
            if (tips.size() > 6) {
                pribeNexTips.addAll(tips.subList(0, 6));
                moreLocationAdapter.show();
            } else {
                pribeNexTips.addAll(tips);
                moreLocationAdapter.hide();
            }
            locationAdapter.setData(pribeNexTips);
            locationAdapter.show();
        } else {
            locationAdapter.setData(pribeNexTips);
            locationAdapter.hide();
            moreLocationAdapter.hide();
        }
        moreLocationAdapter.notifyDataSetChanged();
        locationAdapter.notifyDataSetChanged();

        // Because && binds tighter than ||, this is true with no locations when searchResult is
        // null or when both prices and brands are null or empty. Text and article pages then show
        // the no-data text. Other pages offer the keyword as a custom tag unless users were found.
        if (pribeNexTips.isEmpty() && (searchResult == null
                || (searchResult.getPrices() == null || searchResult.getPrices().isEmpty())
                && (searchResult.getBrands() == null || searchResult.getBrands().isEmpty()))) {
            if (TextUtils.equals(fromPage, "page_type_text") || TextUtils.equals(fromPage, "page_type_article")) {
                loadingBar.setEmptyTextViewText(getResources().getString(R.string.no_data_tip_search_tag));
                showLoadResult(LOAD_TYPE_REFRESH, true);
            } else {
                if (this.searchResult == null || this.searchResult.getUsers() == null || this.searchResult.getUsers().isEmpty()) {
                    showEmptyTagResult();
                }
            }
        } else {
            customTagAdapter.hide();
            customTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one BrotherTag with an empty id and the current keyword as title. Tapping it goes
     * through onItemClick like any other tag.
     */
    private void showEmptyTagResult() {
        customTags.clear();
        BrotherTag tag = new BrotherTag();
        tag.setId("");
        tag.setTitle(this.searchKey);
        customTags.add(tag);
        customTagAdapter.setData(this.customTags);
        customTagAdapter.show();
        customTagAdapter.notifyDataSetChanged();
    }

    /**
     * Ends every loading indicator in one call: the loading bar, the base loading flag and the
     * refresh animation after 100 ms. The null checks allow calls before the views exist.
     */
    protected void finishLoading() {
        if (this.loadingBar != null) this.loadingBar.dismiss();
        this.completeLoad();
        if (refreshLayout != null) refreshLayout.finishRefresh(100);
    }
}
