package com.draleren.expressnews.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.alibaba.fastjson.JSON;
import com.mb.library.app.App;
import com.draleren.expressnews.home.adapter.CreditCardHorAdapter;
import com.draleren.expressnews.home.viewholder.AdActivityViewHolder;
import com.draleren.expressnews.home.viewholder.CreditCardViewHolder;
import com.draleren.expressnews.more.set.SettingsUtil;

import de.com.belvonor.android.R;

import app.analytics.AnalyticsLogger;
import app.callback.Callback;
import app.feed.ClickRankAd;
import app.feed.TopicType;
import app.feed.FeedObject;
import app.route.Navigator;
import app.util.AppVariant;
import app.util.DensityUtil;

import category.CategoryConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import grid.ImageGridAdapter;

import span.TagSpanBuilder;

/**
 * Adapter for the home feed list. Adapter positions are mapped to entries of items through
 * getDealIndex before any data is read.
 */
public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final CategoryConfig category;
	private String categoryValue;
	private final Context context;
	private final ArrayList<DisplayItem> items = new ArrayList<>();
	private ArrayList<TopicType> feedItems;
	private final List<ExposureRecord> addedDeals = new ArrayList<>();
	private String analyticsPage;
	private int lastCompleteVisiblePos;
	private int firstCompleteVisiblePos;
	private int lastVisiblePos;
	/**
	 * These four positions live on the adapter, not on a holder, so every nested list this adapter
	 * binds reads and writes the same values. They only record the last position acted on, so each
	 * position change triggers one action rather than one per scrolled pixel.
	 */
	private int firstVisiblePos;

    /**
     * Binds a rank group row: the title bar click, the nested ad list, and exposure tracking as
     * that list scrolls sideways. Adapter positions that do not map into items, or map to
     * something other than a FeedItem, leave the holder untouched.
     */
    private void bindRankGroup(ClickRankViewHolder holder, final int position) {

        int index = getDealIndex(position);
        if (index < 0 || index >= items.size()) {
            return;
        }

        Object o = items.get(index).data;

        if (!(o instanceof TopicType)) {
            return;
        }
        final TopicType feedItem = (TopicType) o;
        holder.title.setText(feedItem.getTitle());
        holder.titleBar.setOnClickListener(v -> {
            trackPromoClick(position, feedItem, v);
        });
        ArrayList<ClickRankAd> clickRankAdVoList = feedItem.getClickRankAdVoList();
        ClickRankAdAdapter clickRankAdAdapter = (ClickRankAdAdapter) holder.recyclerView.getAdapter();

        if (clickRankAdAdapter != null) {
            clickRankAdAdapter.setData(clickRankAdVoList);
            clickRankAdAdapter.setOnItemClickListener((pos, data) -> {
                trackPromoItemClick(feedItem, position, pos, data);
            });
        }
        // Holders are recycled, so the old listener still holds the previous row's feedItem and
        // list; clearing first keeps a single listener bound to the current row.
        holder.recyclerView.clearOnScrollListeners();
        // Track the items that scroll into view
        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (!(manager instanceof LinearLayoutManager)) {
                        return;
                    }
                    // Exposure is tracked only when context is set and AppVariant.isBelvonor
                    // holds; otherwise scrolling records nothing.
                    if (context == null || !AppVariant.isBelvonor(context)) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    // NO_POSITION (-1) is raised to 0; in that case the last position is also -1,
                    // so the loop body never runs.
                    int firstCompletelyVisibleItemPosition  = Math.max(0, linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Capped so the index stays inside clickRankAdVoList even if the layout
                    // manager reports more items. An empty list gives -1 and the loop is skipped.
                    lastCompletelyVisibleItemPosition = Math.min(lastCompletelyVisibleItemPosition, clickRankAdVoList.size() - 1);
                    for(int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        ClickRankAd clickRankAd = clickRankAdVoList.get(i);
                        if (clickRankAd == null) {
                            continue;
                        }
                        // Positions are reported 1-based: the third visible ad, at index 2, is
                        // recorded as 3.
                        addTrackedItem(i + 1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                    }

                    // The list is saved once, after every fully visible item of this idle pass has
                    // been added.
                    cacheFeedList(addedDeals);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context == null || !AppVariant.isBelvonor(context)) {
                    return;
                }

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (linearLayoutManager == null) {
                    return;
                }

                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                // findLastCompletelyVisibleItemPosition returns NO_POSITION (-1) when no item fits
                // fully in view, so nothing is recorded until one does.
                if (lastCompletelyVisibleItemPosition < 0) {
                    return;
                }

                // A positive dx means the list moved toward its end. The else branch also takes dx
                // == 0, which RecyclerView reports after a layout pass with no scroll.
                if (dx > 0) {
                    if (lastCompleteVisiblePos != lastCompletelyVisibleItemPosition) {
                        lastCompleteVisiblePos = lastCompletelyVisibleItemPosition;
                        // The check above already proved this position is not negative, so only
                        // the upper bound is needed here.
                        if (lastCompleteVisiblePos < clickRankAdVoList.size()) {
                            ClickRankAd clickRankAd = clickRankAdVoList.get(lastCompleteVisiblePos);
                            if (clickRankAd != null) {
                                cacheItem(lastCompleteVisiblePos + 1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                            }
                        }
                    }

                    if (firstVisiblePos != firstVisibleItemPosition) {
                        firstVisiblePos = firstVisibleItemPosition;
                        // Partly visible positions can be -1 while items are fully visible, so
                        // both bounds are checked.
                        if (firstVisiblePos >= 0 && firstVisiblePos < clickRankAdVoList.size()) {
                            ClickRankAd clickRankAd = clickRankAdVoList.get(firstVisiblePos);
                            if (clickRankAd != null) {
                                promotePendingDeal(clickRankAd.getId());
                            }
                        }
                    }
                } else {
                    if (firstCompleteVisiblePos != firstCompletelyVisibleItemPosition) {
                        firstCompleteVisiblePos = firstCompletelyVisibleItemPosition;
                        if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < clickRankAdVoList.size()) {
                            ClickRankAd clickRankAd = clickRankAdVoList.get(firstCompleteVisiblePos);
                            if (clickRankAd != null) {
                                cacheItem(firstCompleteVisiblePos + 1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                            }
                        }
                    }

                    if (lastVisiblePos != lastVisibleItemPosition) {
                        lastVisiblePos = lastVisibleItemPosition;
                        if (lastVisiblePos >= 0 && lastVisiblePos < clickRankAdVoList.size()) {
                            ClickRankAd clickRankAd = clickRankAdVoList.get(lastVisiblePos);
                            if (clickRankAd != null) {
                                promotePendingDeal(clickRankAd.getId());
                            }
                        }
                    }
                }
            }
        });
    }

    private static final String RIP_LOC = "home_list";

    /**
     * Builds the click-tracking payload. The "data" entry is itself a JSON string, so the result
     * nests one encoded object inside another, e.g.
     * "data":"{\"ad_type\":...,\"category_value\":...}".
     */
    private String buildTrackingJson(TopicType feedItem, String dealId){

        Map<String, String > map = new HashMap<>();

        map.put("ad_type", feedItem.getAdSlotType());
        map.put("category_value", categoryValue);

        Map<String, String > trackingParams = new HashMap<>();

        trackingParams.put("id", dealId);
        trackingParams.put("type", feedItem.getType());
        trackingParams.put("fromPage", "home_list");
        trackingParams.put("fromObj", AnalyticsLogger.AD);
        trackingParams.put("rip", RIP_LOC);
        // The slot number comes from the feed item, not from the adapter position.
        trackingParams.put("rip_position", String.valueOf(feedItem.getAdSlotNum()));
        trackingParams.put("rip_value", categoryValue);
        trackingParams.put("data", JSON.toJSONString(map));

        return JSON.toJSONString(trackingParams);
    }

    /**
     * Binds an ad row. The title tag text, its colour and whether it carries a location icon
     * depend on the feed item type; unknown types keep whatever title the recycled view held.
     */
    private void bindAdHolder(AdActivityViewHolder holder, final int position) {

        int index = getDealIndex(position);
        if (index < 0 || index >= items.size()) {
            return;
        }

        Object o = items.get(index).data;

        if (!(o instanceof TopicType)) {
            return;
        }
        final TopicType feedItem = (TopicType) o;


        if (feedItem == null) {
            return;
        }

        if ("deal".equals(feedItem.getType())) {

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "折扣", R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dip2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);
        } else if ("post".equals(feedItem.getType()) || "guide".equals(feedItem.getType())) {

            // The location label falls back in order: the geo county name of the post or guide,
            // then the local city name, then its English name, else this default.
            String text = "周边优惠";
            if ("post".equals(feedItem.getType())) {
                PribeNex pribeNex = feedItem.getPost();
                if (pribeNex != null && pribeNex.getGeoAddressInfo() != null && !TextUtils.isEmpty(pribeNex.getGeoAddressInfo().getCountyName())) {
                    text = pribeNex.getGeoAddressInfo().getCountyName();
                } else if (feedItem.getLocalCity() != null) {
                    if (!TextUtils.isEmpty(feedItem.getLocalCity().getName())) {
                        text = feedItem.getLocalCity().getName();
                    } else if (!TextUtils.isEmpty(feedItem.getLocalCity().getNameEn())) {
                        text = feedItem.getLocalCity().getNameEn();
                    }
                }
            } else {
                PribeNex pribeNex = feedItem.getGuide();
                if (pribeNex != null && pribeNex.getGeoAddressInfo() != null && !TextUtils.isEmpty(pribeNex.getGeoAddressInfo().getCountyName())) {
                    text = pribeNex.getGeoAddressInfo().getCountyName();
                } else if (feedItem.getLocalCity() != null) {
                    if (!TextUtils.isEmpty(feedItem.getLocalCity().getName())) {
                        text = feedItem.getLocalCity().getName();
                    } else if (!TextUtils.isEmpty(feedItem.getLocalCity().getNameEn())) {
                        text = feedItem.getLocalCity().getNameEn();
                    }
                }
            }

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dip2px(18.0F), R.drawable.location_icon_w, 4);
            holder.titleView.setText(spannableStringBuilder);
            // Only the location-tag branches set marquee truncation; the setting stays on the view
            // when the holder is rebound for another type.
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        } else if ("subject".equals(feedItem.getType())) {

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "热门专题", R.color.white, R.drawable.bg_ad_tips_orange, DensityUtil.dip2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);

        } else if ("activity".equals(feedItem.getType())) {

            String text = "";
            if (null == feedItem.getActivity()) {
                text = "有奖活动";
            }

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dip2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);

        } else if ("local".equals(feedItem.getType())) {

            // Four or more images get a location tag with the city name; fewer get a plain label.
            if (feedItem.getImages().size() >= 4) {
                String text = "";
                if (feedItem.getLocalDeal() != null) {
                    if (feedItem.getLocalDeal().local != null && feedItem.getLocalDeal().local.city != null) {
                        // The language setting picks between the city's Chinese and English name.
                        text = SettingsUtil.isComNewsChEnabledForContext(context) ? feedItem.getLocalDeal().local.city.getName() : feedItem.getLocalDeal().local.city.getNameEn();
                    }
                }
                // For feed position 15 a nonempty tag replaces the city name.
                if (feedItem.getPosition() == 15 && !TextUtils.isEmpty(feedItem.getTag())) {
                    text = feedItem.getTag();
                }

                SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dip2px(18.0F), R.drawable.location_icon_w, 4);
                holder.titleView.setText(spannableStringBuilder);

            } else {
                SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "周边", R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dip2px(18.0F));
                holder.titleView.setText(spannableStringBuilder);
            }
        } else if ("tag".equals(feedItem.getType())) {
            // Only this branch sets visibility explicitly; the title shows plain text without a
            // tag.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(feedItem.getTitle());
        } else if ("local_business".equals(feedItem.getType())) {

            DealVenue venue = feedItem.getLocalBusiness();
            String text = "周边优惠";

            // Same fallback as posts and guides, but starting from the venue's city name.
            if (venue != null && !TextUtils.isEmpty(venue.getCityName())) {
                text = venue.getCityName();
            } else if (feedItem.getLocalCity() != null) {
                if (!TextUtils.isEmpty(feedItem.getLocalCity().getName())) {
                    text = feedItem.getLocalCity().getName();
                } else if (!TextUtils.isEmpty(feedItem.getLocalCity().getNameEn())) {
                    text = feedItem.getLocalCity().getNameEn();
                }
            }

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dip2px(18.0F), R.drawable.location_icon_w, 4);
            holder.titleView.setText(spannableStringBuilder);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        ImageGridAdapter adapter;

        // At most four images are shown; subList returns a view over the first four of the item's
        // own list.
        if (feedItem.getImages().size() > 4) {
            adapter = new ImageGridAdapter(context, 0, feedItem.getImages().subList(0, 4));
        } else {
            adapter = new ImageGridAdapter(context, 0, feedItem.getImages());
        }

        // The column count equals the number of images shown, so they always fit in one row: 6
        // images give 4 columns, 3 images give 3.
        int count = 0;
        if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
            if (feedItem.getImages().size() < 5) {
                count = feedItem.getImages().size();
            } else if (feedItem.getImages().size() > 4) {
                count = 4;
            }
        }
        // 3 dp of spacing, converted to pixels with the screen density.
        holder.imageGrid.setHorizontalSpacing((int) (App.density * 3.0F));
        holder.imageGrid.setNumColumns(count);
        holder.imageGrid.setAdapter(adapter);
        holder.imageGrid.setOnItemClickListener((parent, view, pos, id) -> {
            onDealItemClick(feedItem, parent, view, pos, id);
        });
        holder.imageGrid.setOnTouchInvalidPositionListener(pos -> {
            return isReservedPosition(pos);
        });

        holder.itemView.setOnClickListener(v -> {
            onDealClick(feedItem, v);
        });
    }

    /**
     * Binds a credit card row: feedback and more buttons, the nested card list, and exposure
     * tracking of the cards scrolled into view.
     */
    private void bindCreditCardHolder(CreditCardViewHolder holder, final int position) {

        int index = getDealIndex(position);
        if (index < 0 || index >= items.size()) {
            return;
        }

        Object o = items.get(index).data;

        if (!(o instanceof  TopicType)) {
            return;
        }

        final TopicType item = (TopicType) o;
        holder.feedbackButton.setOnClickListener(this::onFeedbackClick);
        holder.moreButton.setOnClickListener(this::onMoreClick);
        ArrayList<FeedObject> objList = item.getObjList();

        CreditCardHorAdapter adapter = (CreditCardHorAdapter) holder.cardRecycler.getAdapter();
        if (adapter != null) {
            adapter.setData(objList);
            adapter.setListener(new Callback() {
                @Override
                public void onResult(int position, Object data) {
                    // The callback is assumed to deliver a Deal; the index passed on is the
                    // position in items, not the adapter position.
                    Deal deal = (Deal) data;
                    trackAdImpression(deal.dealId, index, deal.type, item);
                }

                @Override
                public void onDone() {
                    // onDone opens the credit card page rather than a single card.
                    Navigator.openCreditCardPage(context);
                }
            });
        }

        holder.cardRecycler.clearOnScrollListeners();
        // Track the cards that scroll into view
        holder.cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (!(manager instanceof LinearLayoutManager)) {
                        return;
                    }
                    if (context == null || !AppVariant.isBelvonor(context)) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    int firstCompletelyVisibleItemPosition  = Math.max(0, linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    lastCompletelyVisibleItemPosition = Math.min(lastCompletelyVisibleItemPosition, objList.size() - 1);
                    for(int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        // Entries without a deal are skipped, so gaps in objList leave gaps in the
                        // reported positions.
                        Deal deal = objList.get(i).deal;
                        if (deal == null) {
                            continue;
                        }
                        addTrackedItem(i + 1, deal.dealId, deal.type, item);
                    }
                    // Saved once after the loop, as in the rank group listener.
                    cacheFeedList(addedDeals);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context == null || !AppVariant.isBelvonor(context)) {
                    return;
                }

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (linearLayoutManager == null) {
                    return;
                }

                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                if (lastCompletelyVisibleItemPosition < 0) {
                    return;
                }

                if (dx > 0) {
                    if (lastCompleteVisiblePos != lastCompletelyVisibleItemPosition) {
                        lastCompleteVisiblePos = lastCompletelyVisibleItemPosition;
                        if (lastCompleteVisiblePos < objList.size()) {
                            Deal deal = objList.get(lastCompleteVisiblePos).deal;
                            if (deal != null) {
                                cacheItem(lastCompleteVisiblePos + 1, deal.dealId, deal.type, item);
                            }
                        }
                    }

                    if (firstVisiblePos != firstVisibleItemPosition) {
                        firstVisiblePos = firstVisibleItemPosition;

                        if (firstVisiblePos >= 0 && firstVisiblePos < objList.size()) {
                            Deal deal = objList.get(firstVisiblePos).deal;
                            if (deal != null) {
                                promotePendingDeal(deal.dealId);
                            }
                        }
                    }
                } else {
                    if (firstCompleteVisiblePos != firstCompletelyVisibleItemPosition) {
                        firstCompleteVisiblePos = firstCompletelyVisibleItemPosition;
                        if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < objList.size()) {
                            Deal deal = objList.get(firstCompleteVisiblePos).deal;
                            if (deal != null) {
                                cacheItem(firstCompleteVisiblePos + 1, deal.dealId, deal.type, item);
                            }
                        }
                    }

                    if (lastVisiblePos != lastVisibleItemPosition) {
                        lastVisiblePos = lastVisibleItemPosition;
                        if (lastVisiblePos >= 0 && lastVisiblePos < objList.size()) {
                            Deal deal = objList.get(lastVisiblePos).deal;
                            if (deal != null) {
                                promotePendingDeal(deal.dealId);
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Holder for a titled group with its own nested RecyclerView and a bottom divider.
     */
    static class GroupTitleViewHolder extends RecyclerView.ViewHolder{

		TextView groupTitle;
		RecyclerView recyclerView;
		View titleLayout, bottomLine;
		public GroupTitleViewHolder(View view){
			super(view);
			titleLayout = view.findViewById(R.id.item_title_layout);
			groupTitle = view.findViewById(R.id.item_group_title);
			recyclerView = view.findViewById(R.id.item_recyclerview);
			bottomLine = view.findViewById(R.id.bottom_line);
		}
	}
}
