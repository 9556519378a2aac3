package com.draleren.expressnews.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.pribenex.topic.TopicListActivity;

import app.analytics.AnalyticsLogger;
import app.analytics.LogUploader;
import app.feed.TopicType;
import app.feed.UgcTag;
import app.route.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AdCacheManager;

import category.CategoryConfig;

import account.UserSession;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<Deal> dealList;
    private ArrayList<TopicType> feedItems;

    private AbTest abTest;
    private AbTest dealAbTest;

    private String categoryValue;
    private CategoryConfig bannerConfig;

    private String analyticsPage;

    /**
     * First record of the last uploaded exposure batch, used to skip repeated uploads.
     */
    private ExposureRecord lastFeedHead;

    private final AnalyticsLogger adReporter;

    /**
     * One row of the list. Type is the view type code set in buildRows: data is a Deal for type 3
     * and a FeedItem for every other code.
     */
    static class DisplayItem {
        public int type;
        public Object data;
        DisplayItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Rebuilt from scratch by buildRows. Deals and feed items share this one list in display
     * order.
     */
    private final ArrayList<DisplayItem> items = new ArrayList<>();

    // Inserts the feed items between the deals at their requested positions.
    private void buildRows() {
        items.clear();
        // With no deals nothing is shown at all, even if feed items exist, because feed items are
        // only ever placed between deals.
        if (dealList == null || dealList.size() <= 0) {
            return;
        }
        if (feedItems != null) {
            // This sorts the shared feedItems field in place. The interleaving below depends on
            // ascending positions.
            Collections.sort(feedItems, DealListAdapter::compareByPosition);
        }
        int i = 0;
        if (feedItems != null) {
            int dealIndex = 0;
            while (i < feedItems.size()) {
                TopicType item = feedItems.get(i);
                // Feed positions are 1-based: deals are added until the row list holds position -
                // 1 entries, so the feed item lands at index position - 1. For example, with a
                // feed item at position 3, deals 0 and 1 come first and the item becomes row 2.
                while (items.size() < item.getPosition() - 1 && dealIndex < dealList.size()) {
                    Deal deal = dealList.get(dealIndex);
                    DisplayItem ddata = new DisplayItem(3, deal);
                    items.add(ddata);
                    dealIndex++;
                }
                // An item is placed only if the list has exactly reached its slot. It is dropped
                // when the deals ran out first, or when an earlier item with the same or a higher
                // position already passed the slot.
                if (items.size() == item.getPosition() - 1) {
                    if (TextUtils.equals("deal", item.getType())) {
                        if (item.getDeal() == null || item.getDeal().city == null) {
                            if (TextUtils.equals("big", item.getShowImgType())) {
                                // A deal item whose deal or city is missing gets code 5 or 4 by
                                // image style. Items with a city use codes 11 and 10.
                                DisplayItem ddata = new DisplayItem(5, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(4, item);
                                items.add(ddata);
                            }
                        } else {
                            if (item.getImages() != null && item.getImages().size() >= 4) {
                                // Code 11 is shared by several item types: local items with four
                                // or more images, post and guide items in a local slot, and local
                                // businesses.
                                DisplayItem ddata = new DisplayItem(11, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(10, item);
                                items.add(ddata);
                            }
                        }
                    } else if (TextUtils.equals("post", item.getType())) {
                        if (TextUtils.equals("local", item.getAdSlotType())) {
                            DisplayItem ddata = new DisplayItem(11, item);
                            items.add(ddata);
                        } else {
                            if (item.getImages() != null && item.getImages().size() >= 3) {
                                DisplayItem ddata = new DisplayItem(7, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(6, item);
                                items.add(ddata);
                            }
                        }
                    } else if (TextUtils.equals("subject", item.getType())) {
                        DisplayItem ddata = new DisplayItem(8, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("activity", item.getType())) {
                        DisplayItem ddata = new DisplayItem(9, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("local", item.getType())) {
                        if (item.getImages() != null && item.getImages().size() >= 4) {
                            DisplayItem ddata = new DisplayItem(11, item);
                            items.add(ddata);
                        } else {
                            DisplayItem ddata = new DisplayItem(10, item);
                            items.add(ddata);
                        }
                    } else if (TextUtils.equals("promotion", item.getType())) {
                        DisplayItem ddata = new DisplayItem(12, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("tag", item.getType())) {
                        DisplayItem ddata = new DisplayItem(13, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("guide", item.getType())) {
                        if (TextUtils.equals("local", item.getAdSlotType())) {
                            DisplayItem ddata = new DisplayItem(11, item);
                            items.add(ddata);
                        } else {
                            DisplayItem ddata = new DisplayItem(14, item);
                            items.add(ddata);
                        }
                    } else if (TextUtils.equals("guide_group", item.getType())) {
                        DisplayItem ddata = new DisplayItem(15, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("public_test", item.getType())) {
                        DisplayItem ddata = new DisplayItem(16, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("public_test_group", item.getType())) {
                        DisplayItem ddata = new DisplayItem(17, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("disclosure_group", item.getType())) {
                        DisplayItem ddata = new DisplayItem(18, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("sp_subject", item.getType())) {
                        DisplayItem ddata = new DisplayItem(19, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("bask_strategy", item.getType())) {
                        // Code 20 is shared by bask_strategy, public_test_report,
                        // high_quality_recommend and geo_nearby.
                        DisplayItem ddata = new DisplayItem(20, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("hot_topic", item.getType())) {
                        DisplayItem ddata = new DisplayItem(21, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("group_buy_group", item.getType())) {
                        DisplayItem ddata = new DisplayItem(22, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("public_test_report", item.getType())) {
                        DisplayItem ddata = new DisplayItem(20, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("local_business", item.getType())) {
                        DisplayItem ddata = new DisplayItem(11, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("google_ad_android", item.getType())) {
                        // A Google ad without a loaded native ad adds no row. The next feed item's
                        // slot is then filled by a deal.
                        if (item.getNativeAd() == null) {
                            // ignore
                        } else {
                            if (TextUtils.equals("big", item.getShowImgType())) {
                                DisplayItem ddata = new DisplayItem(24, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(23, item);
                                items.add(ddata);
                            }
                        }
                    } else if (TextUtils.equals("click_rank", item.getType())) {
                        DisplayItem ddata = new DisplayItem(25, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("credit_card_group", item.getType())) {
                        DisplayItem ddata = new DisplayItem(27, item);
                        items.add(ddata);
                    }  else if(TextUtils.equals("high_quality_recommend", item.getType())){
                        DisplayItem ddata = new DisplayItem(20, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("geo_nearby", item.getType())) {
                        DisplayItem ddata = new DisplayItem(20, item);
                        items.add(ddata);
                    } else if (TextUtils.equals("may_you_like", item.getType())) {
                        DisplayItem ddata = new DisplayItem(28, item);
                        // Types not listed here add no row.
                        items.add(ddata);
                    }
                }
                // Feed items stop being placed once at most one deal is left unconsumed. The loop
                // below then appends the remaining deals starting from dealIndex.
                if (dealIndex >= dealList.size() - 1) {
                    break;
                }
                i++;
            }
            // From here the index counts deals, not feed items, so the final loop continues where
            // the interleaving stopped. When feedItems is null, i stays 0 and every deal is
            // appended in order.
            i = dealIndex;
        }
        for(; i < dealList.size(); i++ ) {
            Deal deal = dealList.get(i);
            DisplayItem ddata = new DisplayItem(3, deal);
            items.add(ddata);
        }
    }

    private void cacheFeedList(List<ExposureRecord> feedList) {
        if (feedList == null || feedList.size() == 0) {
            return;
        }
        // A batch whose first record matches the last uploaded head by position, creation time and
        // id is skipped. This keeps the same exposures from being uploaded twice.
        if(lastFeedHead != null && lastFeedHead.getPosition() == feedList.get(0).getPosition()
                && lastFeedHead.getCreateTime() == feedList.get(0).getCreateTime()
                && TextUtils.equals(lastFeedHead.getId(), feedList.get(0).getId())) {
            return;
        }
        lastFeedHead = feedList.get(0);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(JSON.toJSONString(feedList,
                    SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is emptied only after it has been serialised. Clearing it earlier would upload
        // an empty array. The list is cleared even when serialisation threw.
        feedList.clear();

        LogUploader.getInstance().uploadLog(jsonArray);
    }

    /**
     * Any slotShowType other than "random", including null, gives "no". For example, ("ugcevent",
     * "", "Sale", "random") gives
     * "type:ugcevent|id:|random:yes|title:Sale|yh:<flag>|pf:android|pgn:dealfeed".
     */
    private String buildPromoParams(String type, String id, String title, String slotShowType) {
        return "type:" + type + "|"
                + "id:" + id + "|"
                + "random:" + (TextUtils.equals(slotShowType, "random") ? "yes" : "no") + "|"
                + "title:" + title + "|"
                + "yh:" + UserSession.getTrackingFlag() + "|"
                + "pf:" + "android" + "|"
                + "pgn:" + "dealfeed";
    }

    private ExposureRecord createFeedItem(int position, String id, String dealId, String shopId, String type, int item_position) {

        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("position_type", "h");
        objectMap.put("position_v", item_position);
        // The A/B test object is attached only to "may_you_like" records.
        if(TextUtils.equals(type, "may_you_like")){
            objectMap.put("abtest", abTest);
        }

        // bannerConfig must be set before any exposure record is built.
        ExposureRecord exposureRecord = new ExposureRecord(
                dealId, shopId,
                bannerConfig.getCategory_id(),
                type, "home_list", position, id,
                false, "home_list", null, null, "feed_list", objectMap);
        // The creation time is part of the head comparison in cacheFeedList, so two records for
        // the same slot and id differ only by this stamp.
        exposureRecord.setCreateTime(System.currentTimeMillis());
        return exposureRecord;
    }

    private void onDealClick(int position, final Deal deal, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("rip", "home_list");
        bundle.putString("rip_position", String.valueOf(position));
        bundle.putString("rip_value", categoryValue);
        bundle.putSerializable("abtest", dealAbTest);
        bundle.putString("res_type", "deal");
        bundle.putString("res_id", deal.dealId);
        // The bundle carries the same rip values that trackDealSelect logs, so navigation and
        // tracking report the same source.
        Navigator.openDeal(context, deal, bundle);
        trackDealSelect(deal.dealId, String.valueOf(position));

        AnalyticsEvent e1 = new AnalyticsEvent();
        e1.page = analyticsPage;
        e1.dealId = deal.dealId;
        e1.store = deal.store;
        AnalyticsTracker.EventSender.sendEvent("UIAction", "CategoryDealsView-DealSelected", null, e1);
    }
    private void trackDealSelect(String dealId, String rip_position) {
        try {
            JSONObject source = new JSONObject();
            source.put("dealId", dealId);
            source.put("id", dealId);
            source.put("type", "deal");
            source.put("fromPage", "home_list");
            source.put("fromObj", AnalyticsLogger.AD);

            source.put("rip", "home_list");
            source.put("rip_position", rip_position);
            source.put("rip_value", categoryValue);
            source.put("op_type", "click");

            JSONObject refer = new JSONObject();
            refer.put("category_value", categoryValue);
            refer.put("res_type", "deal");
            refer.put("res_id", dealId);

            // The deal A/B test is used here, not the one used for feed ads.
            adReporter.logDealEventData(source, refer, dealAbTest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }
    private Bundle buildAdBundle(String from_name, TopicType item, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("fromPage", "home_list");
        bundle.putString("fromObj", AnalyticsLogger.AD);
        bundle.putString("ad_type", item.getAdSlotType());
        bundle.putString("category_value", categoryValue);
        bundle.putString("rip", from_name);
        bundle.putString("rip_position", position);
        bundle.putString("rip_value", categoryValue);
        bundle.putBoolean("is_advertiser", item.isAdvertiser());
        bundle.putSerializable("abtest", abTest);
        bundle.putString("res_id", item.getId());
        bundle.putString("res_type", item.getType());
        return bundle;
    }

    private void trackAdClick(String dealId, String rip_position, TopicType item) {
        try {
            JSONObject source = new JSONObject();
            source.put("dealId", dealId);
            source.put("id", dealId);
            source.put("type", "deal");
            source.put("fromPage", "home_list");
            source.put("fromObj", AnalyticsLogger.AD);

            source.put("rip", "home_list");
            source.put("rip_position", rip_position);
            source.put("rip_value", categoryValue);
            source.put("op_type", "click");

            JSONObject refer = new JSONObject();
            refer.put("ad_type", item.getAdSlotType());
            refer.put("category_value", categoryValue);
            refer.put("is_advertiser", item.isAdvertiser());
            refer.put("res_type", item.getType());
            refer.put("res_id", item.getId());

            // This reports the ad's own slot type, type and id as the referrer, while the source
            // still describes the clicked deal.
            adReporter.logDealAdClick(source, refer, abTest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void trackLocalAdClick(String dealId, TopicType item, String city_id, String type) {
        adReporter.logLocalAdClick(dealId,
                String.valueOf(item.getAdSlotNum()),
                categoryValue, city_id,
                item.getAdSlotType(), categoryValue,
                type, item.isAdvertiser(), abTest);
    }

    private void trackAdImpression(String rip, int index, String dealId, TopicType item) {
        // The adapter index is shifted to 1-based for the report.
        adReporter.logClick(rip, index + 1,
                item.getAdSlotNum(),
                dealId, "home_list", "feed_list",
                categoryValue, item.getAdSlotType(),
                item.getId(), "", "", "", item.isAdvertiser(), "v");
    }

    private void onAdClick(TopicType item) {
        // Without a non-empty scheme the click does nothing, and no tracking is sent either.
        if (item.getScheme() != null && !TextUtils.isEmpty(item.getScheme().scheme)) {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            // Local items take the in-app city route only when the scheme path starts with "/main"
            // and the local deal carries local data. All other local items fall through to the
            // generic scheme branch at the end.
            if("local".equals(item.getType()) && item.getLocalDeal() != null && item.getLocalDeal().local != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                CityInfo lc = item.getLocalDeal().local.city;
                // An opened city is shown directly, with "dealId|itemId" passed along. Otherwise
                // the city is looked up by its id.
                if ("opened".equals(lc.getStatus())) {
                    Navigator.openLocalCity(context, lc, item.getLocalDeal().dealId + "|" + item.getId());
                } else {
                    Navigator.openCityById(context, lc.getId());
                }
                String dealId = "";
                if(item.getLocalDeal() != null) {
                    dealId = item.getLocalDeal().dealId;
                } else if(item.getDeal() != null) {
                    dealId = item.getDeal().dealId;
                }
                trackLocalAdClick(dealId, item, lc.getId(), item.getType());
                AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
            } else if("guide".equals(item.getType()) || "post".equals(item.getType())) {
                PribeNex ms = null;
                if("post".equals(item.getType())) {
                    ms = item.getPost();
                } else {
                    ms = item.getGuide();
                }
                CityInfo lc = item.getLocalCity();
                // The click is tracked before navigation and whichever route is taken. The
                // "click-local-ads" event below is logged only for the in-app city route.
                trackLocalAdClick("", item, lc != null ? lc.getId() : "", item.getType());
                if(ms != null && lc != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                    Navigator.openLocalCity(context, lc, ms.getId() + "|" + item.getId() + "|" + item.getType());
                    AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
                } else {
                    Navigator.openSchemeWithBundle(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(item.getAdSlotNum())));
                }
            } else if("local_business".equals(item.getType())) {
                DealVenue dv = item.getLocalBusiness();
                CityInfo lc = item.getLocalCity();
                trackLocalAdClick("", item, lc != null ? lc.getId() : "", item.getType());
                if(dv != null && lc != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                    Navigator.openLocalCity(context, lc, dv.getId() + "|" + item.getId() + "|" + item.getType());
                    AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
                } else {
                    // This fallback opens the scheme without the ad bundle, unlike the post and
                    // guide fallback.
                    Navigator.openScheme(context, item.getScheme());
                }
            } else {
                Navigator.openSchemeWithBundle(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(item.getAdSlotNum())));
            }
            // Activity and tag items reach this point after the generic scheme branch has already
            // navigated. These reports are added on top of the navigation tracking.
            if ("activity".equals(item.getType())) {
                reportAdClick(item.getResData(), item.getType(), item);
                AnalyticsEvent e1 = new AnalyticsEvent();
                e1.page = analyticsPage;
                e1.title = item.getTitle();
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugcevent","", item.getTitle(), item.getSlotShowType()), e1);
            } else if("tag".equals(item.getType())) {
                reportAdClick(item.getResData(), item.getType(), item);
                AnalyticsEvent e1 = new AnalyticsEvent();
                e1.page = analyticsPage;
                e1.title = item.getTitle();
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugcevent","", item.getTitle(), item.getSlotShowType()), e1);
            }
        }
    }
    private void trackUgcSelect(ArrayList tags, TopicType item, int position, int selected) {
        // selected is 1-based. Values of 0 or beyond the tag count send nothing.
        int i = selected - 1;
        if (i >= 0 && i < tags.size()) {
            // The raw list is expected to hold UgcTag elements. Any other element type throws
            // ClassCastException here.
            UgcTag tag = (UgcTag) tags.get(i);
            if (tag != null) {
                String params = "type:ugcselect|id:" + tag.id + "|random:" + (TextUtils.equals(item.getSlotShowType(), "random") ? "yes" : "no") + "|tag:" + tag.title + "|yh:" + UserSession.getTrackingFlag() + "|pf:android|pgn:dealfeed";
                AnalyticsEvent e1 = new AnalyticsEvent();
                e1.page = analyticsPage;
                e1.title = tag.title;
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(position), params, e1);
            }
        }
    }
    private void onUgcPromoClick(TopicType item, View view) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);

        AnalyticsEvent e1 = new AnalyticsEvent();
        e1.page = analyticsPage;
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugceventmulti", "", "", item.getSlotShowType()), e1);
    }
    private void onSpPromoClick(TopicType item, View view) {
        AnalyticsEvent e1 = new AnalyticsEvent();
        e1.page = analyticsPage;
        // The event is sent before navigation, so it is recorded whichever route is taken.
        AnalyticsTracker.EventSender.sendEvent("dm-sp-promo-click", buildPromoTrackingKey(item.getAdSlotNum()),buildPromoParams("sp", "", "", item.getSlotShowType()), e1);
        if (item.getScheme() != null && !TextUtils.isEmpty(item.getScheme().scheme)) {
            Navigator.openScheme(context, item.getScheme());
        } else {
            // Without a scheme, the main screen is opened with index 1.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("index", 1);
            context.startActivity(intent);
        }
    }

    private static void adjustMediaHeight(MediaView mediaView, NativeAd ad) {
        if (mediaView.getLayoutParams() != null && ad.getMediaContent() != null) {
            // A non-positive ratio leaves the layout height unchanged.
            if (ad.getMediaContent().getAspectRatio() > 0) {
                // Aspect ratio is width over height. Ratios below 1.9 are treated as 1.9, so the
                // media never gets taller than width / 1.9. For example, at a width of 1080, a
                // ratio of 1.0 gives 568 and a ratio of 2.0 gives 540.
                if (ad.getMediaContent().getAspectRatio() >= 1.9) {
                    // getWidth is 0 until the view has been laid out, which would give a height of
                    // 0.
                    mediaView.getLayoutParams().height = (int) (mediaView.getWidth() / ad.getMediaContent().getAspectRatio());
                } else {
                    mediaView.getLayoutParams().height = (int) (mediaView.getWidth() / 1.9);
                }
                mediaView.requestLayout();
            }
        }
    }

    /**
     * Subtracts one row for each header shown above the deals. For example, position 5 with
     * banners and subcategories shown gives deal index 3.
     */
    private int getDealIndex(int position) {
        int num = position;
        if(hasBanners()) {
            num -= 1;
        }
        if(hasEnoughGridItems()) {
            num -= 1;
        }
        if(isFinanceCategory()) {
            num -= 1;
        }
        if(hasSubcategories()) {
            num -= 1;
        }
        return num;
    }
}
