package com.draleren.expressnews.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.pribenex.main.GuidePostListTabActivity;

import de.com.belvonor.android.R;

import app.feed.TopicType;
import app.feed.FeedObject;
import app.feed.Scheme;
import app.feed.UgcTag;
import app.route.Navigator;
import app.analytics.AnalyticsLogger;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private DealListener listener;
    private String categoryValue;
    private final AnalyticsLogger adReporter;
    private com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest abTest;

    /**
     * Exposure records waiting for the time check live in dealCache. Records that pass move to
     * addedDeals, and their ids go into addedIds so they are not added twice.
     */
    private final List<com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord> addedDeals = new ArrayList<>();
    private final HashMap<String, com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord> dealCache = new HashMap<>();
    private final List<String> addedIds = new ArrayList<>();
    private String analyticsPage;

    private void handleBigPicDealClick(TopicType item, int realPos, Deal deal, View view) {
        // With a null or empty scheme, the click is ignored completely: no navigation and no
        // tracking.
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list_ad", item, String.valueOf(realPos)));
            trackAdClick(deal.dealId, String.valueOf(realPos), item);
            // 主内容的坑位：dm-deal-promo-click
            String eventName = "dm-deal-promo-click";
            // The event name includes the first category id when there is one, for example
            // "dm-deal-12-promo-click". With no usable category it stays "dm-deal-promo-click".
            if (deal.categories != null && deal.categories.size() > 0 && deal.categories.get(0) != null) {
                eventName = "dm-deal-" + deal.categories.get(0).getCategory_id() + "-promo-click";
            }
            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.dealId = deal.dealId;
            e.title = deal.title;
            AnalyticsTracker.EventSender.trackClick(eventName,
                    buildPromoTrackingKey(realPos),
                    buildPromoParams("dealbigpic", deal.dealId, deal.title, item.getSlotShowType()), e);
        }
    }

    private void reportAdClick(String position, String type, TopicType feedItem) {
        // categoryValue is passed in two argument positions of the report call.
        adReporter.reportSchemeAdEvent(position, "" + feedItem.getAdSlotNum(), categoryValue, type, "click", feedItem.getAdSlotType(), categoryValue, feedItem.isAdvertiser(), feedItem.getResType(), feedItem.getId(), abTest);
    }

    private void handleSmallPicDealClick(TopicType item, int realPos, Deal deal, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list_ad", item, String.valueOf(realPos)));
            trackAdClick(deal.dealId, String.valueOf(realPos), item);
            // 主内容的坑位：dm-deal-promo-click
            String eventName = "dm-deal-promo-click";
            if (deal.categories != null && deal.categories.size() > 0 && deal.categories.get(0) != null) {
                eventName = "dm-deal-" + deal.categories.get(0).getCategory_id() + "-promo-click";
            }
            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.dealId = deal.dealId;
            e.title = deal.title;
            AnalyticsTracker.EventSender.trackClick(eventName,
                    buildPromoTrackingKey(realPos),
                    buildPromoParams("dealsmallpic", deal.dealId, deal.title, item.getSlotShowType()), e);
        }
    }

    private void handleBaoliaoItemClick(final ArrayList<FeedObject> feedObjects, TopicType item, int position, AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Opens the tapped sub-item's own scheme when index i is in range and the sub-item has
            // a non-empty scheme. Otherwise it falls back to the card's scheme with no extras.
            if (feedObjects.size() > i && feedObjects.get(i) != null
                    && !TextUtils.isEmpty(feedObjects.get(i).scheme.scheme)) {
                Navigator.openSchemeWithExtras(context, feedObjects.get(i).scheme, buildAdBundle("home_list_ad", item, String.valueOf(position)));

                String did = "";
                String title = "";
                if (feedObjects.get(i).disclosureView != null) {
                    did = feedObjects.get(i).disclosureView.dealId;
                    title = feedObjects.get(i).disclosureView.title;
                }
                trackAdClick(did, String.valueOf(position), item);

                // 主内容的点击
                com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                e.page = analyticsPage;
                e.dealId = did;
                e.title = item.getId();
                // Pre-notice disclosures are tracked with status "preview".
                if (feedObjects.get(i).disclosureView != null && feedObjects.get(i).disclosureView.isPreNotice()) {
                    e.status = "preview";
                }
                AnalyticsTracker.EventSender.trackClick("dm-baoliao-promo-click",
                        buildPromoTrackingKey(position), buildPromoParams("baoliao", did, title, item.getSlotShowType()), e);
            } else {
                Navigator.openScheme(context, item.getScheme());

                // 主内容的点击
                com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                e.page = analyticsPage;
                AnalyticsTracker.EventSender.trackClick("dm-baoliao-promo-click",
                        buildPromoTrackingKey(position), buildPromoParams("baoliao", "", "", item.getSlotShowType()), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBaoliaoAdClick(TopicType item, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            // 主内容的点击
            Navigator.openSchemeWithExtras(context, item.getScheme(), null);

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            AnalyticsTracker.EventSender.trackClick("dm-baoliao-promo-click",
                    buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("baoliao", "", "", item.getSlotShowType()), e);
        }
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, String size) {
        // If the ad or its view is null, this does nothing and the view keeps whatever it showed
        // before.
        if ( (nativeAd != null) && (adView != null) ) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            if (TextUtils.equals(size, "big")) {
                // The height is adjusted in a posted runnable, so it runs after the media view has
                // been laid out and has a real size.
                mediaView.post(() -> adjustMediaHeight(mediaView, nativeAd));
                mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

                TextView ctaButton = adView.findViewById(R.id.ad_call_to_action);
                adView.setCallToActionView(ctaButton);
                if (nativeAd.getCallToAction() == null) {
                    // INVISIBLE rather than GONE keeps the button's space, so big ad cards keep
                    // the same layout whether or not the ad has a call to action.
                    ctaButton.setVisibility(View.INVISIBLE);
                } else {
                    ctaButton.setVisibility(View.VISIBLE);
                    ctaButton.setText(nativeAd.getCallToAction());
                }
            } else {
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // The media view is registered before content is set. Ads with no media content leave
            // it empty.
            adView.setMediaView(mediaView);
            if (nativeAd.getMediaContent() != null) {
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }

            TextView headlineView = adView.findViewById(R.id.ad_headline);
            TextView bodyView = adView.findViewById(R.id.ad_body);
            TextView advertiserView = adView.findViewById(R.id.ad_advertiser);
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setAdvertiserView(advertiserView);

            headlineView.setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
            }

            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
            } else {
                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(nativeAd.getAdvertiser());
            }
            // setNativeAd comes last, after every asset view is registered and filled. The native
            // ad view only sees views registered before this call.
            adView.setNativeAd(nativeAd);
        }
    }
    /**
     * Turns a cached exposure record into a counted one. It does nothing for an empty id, for an
     * id already counted, or for an id with no cached record. Each deal id is counted at most
     * once.
     */
    private void promotePendingDeal(String dealId) {
        if (TextUtils.isEmpty(dealId)) {
            return;
        }
        if (addedIds.contains(dealId)) {
            return;
        }
        long now = System.currentTimeMillis();
        com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord record = dealCache.get(dealId);
        if (record == null) {
            return;
        }
        // A deal counts only if at least 1000 ms passed since its record was created. A record
        // created at 5000 and checked at 5800 is not counted.
        if (now - record.getCreateTime() >= 1000L) {
            addedDeals.add(record);
            addedIds.add(dealId);
        }
        // The cache entry is dropped even when the 1000 ms check fails. A short exposure is
        // discarded, not kept for a later check.
        dealCache.remove(dealId);
    }

    private void handleGuideItemClick(ArrayList<FeedObject> feedObjects,TopicType item,int position, int dataIndex) {
        String realGuideId = "";
        String guideTitle = "";
        try {
            // Opens the sub-item's scheme when dataIndex is in range and the sub-item exists.
            // Otherwise it opens the card's scheme and tracks empty ids.
            if (feedObjects != null && feedObjects.size() > dataIndex && feedObjects.get(dataIndex) != null) {
                // Guide, post and banner clicks tag their extras "home_list". Deal and baoliao
                // clicks use "home_list_ad".
                Navigator.openSchemeWithExtras(context, feedObjects.get(dataIndex).scheme, buildAdBundle("home_list",item, String.valueOf(position)));

                if (feedObjects.get(dataIndex).guide != null) {
                    realGuideId = feedObjects.get(dataIndex).guide.getId();
                    guideTitle = feedObjects.get(dataIndex).guide.getTitle();
                }
                trackDealClick("de.ugc", realGuideId,item);

                com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                e.page = analyticsPage;
                e.guideId = realGuideId;
                e.title = guideTitle;
                AnalyticsTracker.EventSender.trackClick("dm-guide-promo-click",
                        buildPromoTrackingKey(position), buildPromoParams("guide", realGuideId, guideTitle, item.getSlotShowType()), e);
            } else {
                Navigator.openScheme(context, item.getScheme());

                com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                e.page = analyticsPage;
                AnalyticsTracker.EventSender.trackClick("dm-guide-promo-click",
                        buildPromoTrackingKey(position), buildPromoParams("guide", "", "", item.getSlotShowType()), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGuideAdClick(TopicType item, int position, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Navigator.openSchemeWithExtras(context, item.getScheme(), null);

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            AnalyticsTracker.EventSender.trackClick("dm-guide-promo-click",
                    buildPromoTrackingKey(position), buildPromoParams("guide", "", "", item.getSlotShowType()), e);
        }
    }

    private void handleGuideClick(TopicType item, int realPosition, GaldaTixItem galdaTixItem, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            // A guide item with a "/main" path opens the guide detail by id and gets no tracking
            // extras. Other guide schemes open with extras.
            if ("guide".equals(item.getType()) && schemeUri.getPath().startsWith("/main")) {
                Navigator.openGuideDetail(context, item.getGuide().getId());
            } else {
                Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list",item, String.valueOf(realPosition)));
            }
            trackDealClick("de.ugc", galdaTixItem.getId(),item);

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.guideId = galdaTixItem.getId();
            e.title = galdaTixItem.getTitle();
            AnalyticsTracker.EventSender.trackClick("dm-guide-promo-click",
                    buildPromoTrackingKey(realPosition), buildPromoParams("guide", galdaTixItem.getId(),
                            galdaTixItem.getTitle(), item.getSlotShowType()), e);
        }
    }

    private void handleLocalAdClick(TopicType item, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            // A local item whose scheme path starts with "/main" skips the scheme and opens the
            // local page directly. If the city is missing, nothing opens, but the click is still
            // tracked below.
            if ("local".equals(item.getType()) && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                CityInfo cityInfo = (item.getLocalDeal() != null && item.getLocalDeal().local != null) ? item.getLocalDeal().local.city : null;
                if (cityInfo != null) {
                    // Only an "opened" city goes to the deal detail, keyed as "dealId|itemId", for
                    // example "123|456". Any other status opens the city page.
                    if ("opened".equals(cityInfo.getStatus())) {
                        Navigator.openLocalDealDetail(context, (item.getLocalDeal().dealId +
                                "|" + item.getId()));
                    } else {
                        Navigator.openLocalCity(context, cityInfo.getId());
                    }
                }
            } else {
                // Local ads use the ad slot number as the position, not the adapter position.
                Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list",item, String.valueOf(item.getAdSlotNum())));
            }

            String dealId = "";
            String title = "";
            // The local deal wins over the plain deal for the tracked id and title. If neither
            // exists, both stay empty.
            if (item.getLocalDeal() != null) {
                dealId = item.getLocalDeal().dealId;
                title = item.getLocalDeal().title;
            } else if(item.getDeal() != null){
                dealId = item.getDeal().dealId;
                title = item.getDeal().title;
            }
            trackLocalAdClick(dealId,item,(item.getLocalCity() == null ? "" : item.getLocalCity().getId()), "local");

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.dealId = dealId;
            e.title = title;
            AnalyticsTracker.EventSender.trackClick("dm-local-promo-click",
                    buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("local", dealId, title, item.getSlotShowType()), e);
        }
    }

    private void onPostCardClick(TopicType item, int realPos, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            // The scheme is checked here because openPostScheme assumes a usable scheme.
            openPostScheme(item,realPos);
        }
    }
    private void openAdSchemeFromList(TopicType item, int position, View v) {
        Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(position)));
    }
    private void openAdSchemeFromSlot(TopicType item, int position, View v) {
        Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(position)));
    }
    private void showAdvertiserDisclosure() {
        // Both buttons do nothing; the dialog only shows the disclosure text.
        ConfirmDialog dialog = new ConfirmDialog(context, "one") {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {

            }
        };

        dialog.setTitleText("Advertiser Disclosure");
        dialog.setMessageText(context.getString(R.string.advertiser_disclosure));
        dialog.setButtonText("OK");
        dialog.showDialog();
    }
    private void openPostScheme(TopicType item,int position) {
        Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list",item, String.valueOf(position)));
        trackDealClick("de.ugc",item.getPost().getId(),item);
        com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
        e.page = analyticsPage;
        e.postId = item.getPost().getId();
        e.title = item.getPost().getTitle();
        AnalyticsTracker.EventSender.trackClick("dm-ugc-promo-click",
                buildPromoTrackingKey(position), buildPromoParams("ugcpost", item.getPost().getId(), item.getPost().getTitle(), item.getSlotShowType()), e);
    }

    private void handlePostClick(TopicType item, int position, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list",item, String.valueOf(position)));
            trackDealClick("de.ugc",item.getPost().getId(),item);

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.postId = item.getPost().getId();
            e.title = item.getPost().getTitle();
            AnalyticsTracker.EventSender.trackClick("dm-ugc-promo-click",
                    buildPromoTrackingKey(position),
                    buildPromoParams("ugcpost", item.getPost().getId(), item.getPost().getTitle(), item.getSlotShowType()), e);
        }
    }
    private void handleUgcSelectClick(int position, TopicType item, ArrayList<UgcTag> tags) {
        // Each ugc select type chooses where to go. High quality and geo nearby fall back to their
        // own pages when there is no scheme. A public test report with no scheme goes nowhere, and
        // bask strategy always opens the tag list. The click is tracked for every type, including
        // unknown ones.
        switch (item.getType()) {
            case "high_quality_recommend":
                if (item.getScheme() != null) {
                    Navigator.openScheme(context, item.getScheme());
                } else {
                    Navigator.openHighQualityRecommend(context);
                }
                break;
            case "public_test_report":
                if (item.getScheme() != null) {
                    Navigator.openScheme(context, item.getScheme());
                }
                break;
            case "geo_nearby":
                if (item.getScheme() != null) {
                    Navigator.openScheme(context, item.getScheme());
                } else {
                    Navigator.openGeoNearby(context);
                }
                break;
            case "bask_strategy":
                GuidePostListTabActivity.start(context, tags);
                break;
            default:
        }

        com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
        e.page = analyticsPage;
        AnalyticsTracker.EventSender.trackClick("dm-ugc-promo-click",
                buildPromoTrackingKey(position),
                buildPromoParams("ugcselect", "", "", item.getSlotShowType()), e);
    }

    private void handleBannerClick(TopicType item, int position, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Scheme scheme = item.getScheme();
            Bundle extras = buildAdBundle("home_list", item, String.valueOf(position));
            String schemeValue = scheme.schemeValue;
            // A missing or invalid scheme value is reported as "0", so the ad click report always
            // has a position.
            if (!StringUtils.isValid(schemeValue)) {
                schemeValue = "0";
            }
            // The ad click is reported before navigation starts.
            reportAdClick(schemeValue, scheme.schemeResType,item);
            Navigator.openSchemeWithExtras(context, scheme, extras);
            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.bannerId = item.getBanner().id;
            e.title = item.getBanner().title;
            AnalyticsTracker.EventSender.trackClick("dm-adbanner-promo-click",
                    buildPromoTrackingKey(position), buildPromoParams("adbanner", item.getBanner().id, item.getBanner().title, item.getSlotShowType()), e);
        }
    }
    private void handlePublicTestListClick(ArrayList<FeedObject> feedObjects, Bundle bundle, TopicType item, int pos) {

        String realPublicTestId = "";
        String title = "";
        try {
            // pos indexes feedObjects. An in-range but null entry does nothing and is not tracked.
            // An out-of-range pos opens the card's scheme and uses its res data as the id.
            if (feedObjects != null && feedObjects.size() > pos) {
                FeedObject feedObject = feedObjects.get(pos);
                if (feedObject != null) {
                    if (feedObject.publicTest != null) {
                        realPublicTestId = feedObject.publicTest.id;
                        title = feedObject.publicTest.title;
                    }
                    String json = buildTrackingJson(item, realPublicTestId);
                    // This writes "trk-data" into the caller's bundle, replacing any earlier value
                    // under that key.
                    bundle.putString("trk-data", json);
                    Navigator.openSchemeWithExtras(context, feedObject.scheme, bundle);
                    trackDealClick("de.public_test",realPublicTestId,item);
                    com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                    e.page = analyticsPage;
                    e.publicTestId = realPublicTestId;
                    e.title = title;
                    AnalyticsTracker.EventSender.trackClick("dm-zhongce-promo-click",
                            buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("zhongce", realPublicTestId, title, item.getSlotShowType()), e);
                }
            } else {
                bundle.putString("trk-data", buildTrackingJson(item, item.getResData()));
                Navigator.openSchemeWithExtras(context, item.getScheme(), bundle);
                trackDealClick("de.public_test",item.getResData(),item);
                com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
                e.page = analyticsPage;
                AnalyticsTracker.EventSender.trackClick("dm-zhongce-promo-click",
                        buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("zhongce", "", "", item.getSlotShowType()), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePublicTestAdClick(TopicType item, Bundle bundle, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            // The caller's bundle is changed here too: "trk-data" is set before navigation, so the
            // opened page receives it.
            bundle.putString("trk-data", buildTrackingJson(item, item.getResData()));
            Navigator.openSchemeWithExtras(context, item.getScheme(), bundle);
            trackDealClick("de.public_test",item.getResData(),item);

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            AnalyticsTracker.EventSender.trackClick("dm-zhongce-promo-click",
                    buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("zhongce", "", "", item.getSlotShowType()), e);
        }
    }

    /**
     * Same as reportAdClick but through reportAdEvent, with an extra field and without the res
     * type and item id.
     */
    private void reportAdClickExtended(String position, String type, TopicType feedItem, String extra) {
        adReporter.reportAdEvent(position, type, "" + feedItem.getAdSlotNum(), categoryValue,
                extra, "click", feedItem.getAdSlotType(), categoryValue, feedItem.isAdvertiser(), abTest);
    }

    private void handlePublicTestClick(TopicType item ,PublicTest publicTest, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            // A fresh bundle is used, so only "trk-data" is passed to the opened page.
            Bundle bundle = new Bundle();

            String json = buildTrackingJson(item, item.getResData());
            bundle.putString("trk-data", json);
            Navigator.openSchemeWithExtras(context, item.getScheme(), bundle);

            // The deal click is tracked with the item's res data. The promo event instead uses the
            // public test's id and title, or empty strings when publicTest is null.
            trackDealClick("de.public_test",item.getResData(),item);
            String id = "";
            String title = "";
            if (publicTest != null) {
                id = publicTest.id;
                title = publicTest.title;
            }
            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.publicTestId = id;
            e.title = title;
            AnalyticsTracker.EventSender.trackClick("dm-zhongce-promo-click",
                    buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("zhongce", id, title, item.getSlotShowType()), e);
        }
    }

}
