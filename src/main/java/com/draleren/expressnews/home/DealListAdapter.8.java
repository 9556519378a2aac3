package com.draleren.expressnews.home;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.app.App;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.mb.library.ui.widget.StartPagerSnapHelper;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.home.viewholder.AdActivityViewHolder;
import com.draleren.expressnews.home.viewholder.CreditCardViewHolder;
import com.draleren.expressnews.home.viewholder.DealHomeListAdSpSubjectAdViewHolder;
import com.draleren.expressnews.home.viewholder.DealViewHolder;
import com.tmall.ultraviewpager.UltraViewPager;

import de.com.belvonor.android.R;

import app.feed.AdItem;
import app.feed.TopicType;
import app.feed.Scheme;
import app.model.share.UserInfo;
import app.route.Navigator;
import category.CategoryConfig;
import app.util.DensityUtil;

import java.util.ArrayList;

import config.AppConfig;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AdItem> adList;
    private ArrayList<TopicType> bannerList;
    private AdEventListener adListener;
    private String analyticsPage;

    private final ArrayList<DisplayItem> items = new ArrayList<>();
    /**
     * Each value selects a layout and a bind method, so every value must stay unique. The footer
     * uses 100 to stay apart from the item types.
     */
    private final static int type_banner = 0;
    private final static int type_deal_entrance = 1;
    private final static int type_subcategories = 2;
    private static final int type_list_footer = 100;
    private final static int type_deal = 3;
    private final static int type_deal_v_icon = 4;
    private final static int type_deal_ad_deal_big_image = 5;
    private final static int type_deal_ad_pribenex = 6;
    public final static int type_deal_ad_pribenex_more_img = 7;
    public final static int type_deal_ad_advertisement_top = 8;
    public final static int type_deal_ad_advertisement_last = 9;
    public final static int type_deal_local = 10;
    public final static int type_deal_ad_advertisement_bottom = 11;
    private final static int type_deal_ad_advertisement_guide = 13;
    private final static int type_deal_promotion = 12;
    public final static int type_deal_sp_subject_ad = 19;
    private final static int type_deal_ad_advertisement_subject = 28;
    private final static int type_deal_guide_promotion = 14;
    private final static int type_deal_guide_promotion_group = 15;
    private final static int type_deal_public_test = 16;
    private final static int type_deal_public_test_group = 17;
    public final static int type_deal_group = 18;
    private final static int type_ugc_recommended = 20;
    private final static int type_ugc_hot_topic = 21;
    private final static int type_ugc_group_buy = 22;
    private final static int type_google_adv_small = 23;
    private final static int type_google_adv_big = 24;
    private final static int type_ad_click_rank = 25;
    private final static int type_advertiser_disclosure = 26;
    private final static int type_ad_credit_card = 27;

    /**
     * When true, getItemCount shows all items as a single row.
     */
    private boolean isCollapseItem = false;

    private final Context context;
    private final LayoutInflater inflater;
    private final CategoryConfig category;
    private com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest dealAbTest;

    /**
     * Read and cleared in onBindViewHolder. While true, the next quick-entrance bind reloads the
     * grid from bannerList.
     */
    private boolean needsAdRefresh = false;

    private CategoryConfig bannerConfig;

    /**
     * Both Google ad layouts, small and big, must put a NativeAdView under R.id.unified_native_ad.
     * Any other view type under that id fails the cast when the holder is created.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = (NativeAdView) itemView.findViewById((R.id.unified_native_ad));
        }
    }

    /**
     * Serves both the public-test group row and the deal group row; onBindViewHolder picks the
     * bind method by view type.
     */
    static class PublicTestGroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public PublicTestGroupViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            titleLayout = itemView.findViewById(R.id.item_title_layout);
            groupTitle = itemView.findViewById(R.id.item_group_title);
            recyclerView = itemView.findViewById(R.id.item_recyclerview);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    static class DealItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name;
        TextView price;
        TextView topTag;
        TextView countLimit;
        TextView gold;
        View line;

        public DealItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.list_item_layout);
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_name);
            price = itemView.findViewById(R.id.item_price);
            topTag = itemView.findViewById(R.id.item_top_tag);
            countLimit = itemView.findViewById(R.id.item_count_limit);
            gold = itemView.findViewById(R.id.item_gold);
            line = itemView.findViewById(R.id.local_list_item_line);
        }
    }

    static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_title_layout);
            groupTitle = itemView.findViewById(R.id.item_group_title);
            recyclerView = itemView.findViewById(R.id.item_recyclerview);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    static class AdvGuideViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView commentNum;
        TextView viewNum;
        AvatarWidget userAvatar;
        TextView userName;

        public AdvGuideViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.adv_guide_title);
            image = itemView.findViewById(R.id.detail_img);
            commentNum = itemView.findViewById(R.id.item_command_num);
            viewNum = itemView.findViewById(R.id.item_view_num);
            userAvatar = itemView.findViewById(R.id.item_user_avatar);
            userName = itemView.findViewById(R.id.item_user_name);
        }
    }

    static class AdvBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView bannerText;

        public AdvBannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.adv_banner_image);
            bannerText = itemView.findViewById(R.id.adv_banner_text);
        }
    }

    static class PribenexViewHolder extends RecyclerView.ViewHolder {
        LinearLayout userLayout;
        ImageView icon;
        AvatarWidget userIcon;
        TextView userName;
        TextView content;
        TextView favNum;
        TextView commentNum;
        TextView topTag;

        public PribenexViewHolder(View itemView) {
            super(itemView);
            userLayout = itemView.findViewById(R.id.item_user_layout);
            icon = itemView.findViewById(R.id.item_icon);
            userIcon = itemView.findViewById(R.id.item_user_icon);
            userName = itemView.findViewById(R.id.item_user_name);
            content = itemView.findViewById(R.id.item_content);
            favNum = itemView.findViewById(R.id.item_fav_num);
            commentNum = itemView.findViewById(R.id.item_command_num);
            topTag = itemView.findViewById(R.id.item_top_tag);
        }
    }

    /**
     * Several view types share a layout and holder: the four advertisement types, the two subject
     * types, and the public-test group with the deal group. The two Google ad sizes share a holder
     * and differ only in layout. Any type not matched, including type_deal, gets the standard deal
     * layout.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == type_banner) {
            View view = inflater.inflate(R.layout.deal_list_banner_layout, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == type_deal_entrance) {
            View view = inflater.inflate(R.layout.grid_quick_entrance, parent, false);
            return new QuickEntranceViewHolder(view);
        } else if (viewType == type_advertiser_disclosure) {
            View view = inflater.inflate(R.layout.item_advertiser_disclosure, parent, false);
            return new AdvertiserDisclosureViewHolder(view);
        } else if (viewType == type_subcategories) {
            View view = inflater.inflate(R.layout.layout_subcategories, parent, false);
            return new SubcategoriesViewHolder(view);
        } else if (viewType == type_list_footer) {
            View view = inflater.inflate(R.layout.layout_deal_list_loading_bar, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == type_deal_v_icon) {
            View view = inflater.inflate(R.layout.home_deal_list_item_deal_layout, parent, false);
            return new DealViewHolder(view);
        } else if (viewType == type_deal_ad_deal_big_image) {
            View view = inflater.inflate(R.layout.home_deal_list_item_ad_deal_big_image_layout, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == type_deal_ad_pribenex) {
            View view = inflater.inflate(R.layout.home_deal_list_item_ad_pribenex_layout, parent, false);
            return new PribenexViewHolder(view);
        } else if (viewType == type_deal_ad_pribenex_more_img) {
            View view = inflater.inflate(R.layout.home_deal_list_item_ad_pribenex_more_img_layout, parent, false);
            return new PribenexMoreImgViewHolder(view);
        } else if (viewType == type_deal_ad_advertisement_top || viewType == type_deal_ad_advertisement_last || viewType == type_deal_ad_advertisement_guide || viewType == type_deal_ad_advertisement_bottom) {
            View view = inflater.inflate(R.layout.home_deal_list_item_advertisement_layout, parent, false);
            return new AdActivityViewHolder(view);
        } else if (viewType == type_deal_local) {
            View view = inflater.inflate(R.layout.home_deal_list_item_local_layout, parent, false);
            return new CommunityItemViewHolder(view);
        } else if (viewType == type_deal_promotion) {
            View view = inflater.inflate(R.layout.home_deal_list_item_promotion_layout, parent, false);
            return new AdvBannerViewHolder(view);
        } else if (viewType == type_deal_guide_promotion) {
            View view = inflater.inflate(R.layout.home_deal_list_item_guide_layout, parent, false);
            return new AdvGuideViewHolder(view);
        } else if (viewType == type_deal_guide_promotion_group) {
            View view = inflater.inflate(R.layout.home_deal_list_item_guide_group_layout, parent, false);
            return new GroupTitleViewHolder(view);
        } else if (viewType == type_deal_public_test) {
            View view = inflater.inflate(R.layout.home_deal_list_item_public_test_layout, parent, false);
            return new DealItemViewHolder(view);
        } else if (viewType == type_deal_public_test_group
                || viewType == type_deal_group) {
            View view = inflater.inflate(R.layout.home_deal_list_item_public_test_group_layout, parent, false);
            return new PublicTestGroupViewHolder(view);
        } else if (viewType == type_deal_sp_subject_ad || viewType == type_deal_ad_advertisement_subject) {
            View view = inflater.inflate(R.layout.home_deal_list_item_sp_subject_layout, parent, false);
            return new DealHomeListAdSpSubjectAdViewHolder(context, view);
        } else if (viewType == type_ugc_recommended) {
            View view = inflater.inflate(R.layout.item_ad_ugc_layout, parent, false);
            return new UgcRecommendedAdViewHolder(view);
        } else if (viewType == type_ugc_hot_topic) {
            View view = inflater.inflate(R.layout.item_ad_ugc_hot_topic, parent, false);
            return new HotTopicViewHolder(view);
        } else if (viewType == type_ugc_group_buy) {
            View view = inflater.inflate(R.layout.item_ad_group_buy_group, parent, false);
            return new GroupBuyViewHolder(view);
        } else if (viewType == type_google_adv_small) {
            View view = inflater.inflate(R.layout.item_deal_list_google_ad, parent, false);
            return new NativeAdViewHolder(view);
        } else if (viewType == type_google_adv_big) {
            View view = inflater.inflate(R.layout.item_deal_list_google_ad_big, parent, false);
            return new NativeAdViewHolder(view);
        } else if (viewType == type_ad_click_rank) {
            View view = inflater.inflate(R.layout.item_deal_list_click_rank_layout, parent, false);
            return new ClickRankViewHolder(view);
        } else if (viewType == DealListAdapter.type_ad_credit_card) {
            View view = inflater.inflate(R.layout.home_deal_list_item_credit_card, parent, false);
            return new CreditCardViewHolder(context, view);
        } else {
            View view = inflater.inflate(R.layout.home_deal_list_item_deal_layout, parent, false);
            return new DealViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == type_banner) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // A new banner adapter is built on every bind, so the pager always reflects the
            // current adList and bannerConfig.
            DealBannersAdapter adapter = new DealBannersAdapter(context, bannerConfig);
            adapter.setData(adList);
            bannerViewHolder.bannerPager.setAdapter(adapter);
            // With one banner, looping is turned off and no indicator is built. adList is non-null
            // here because the banner row exists only when hasBanners() is true.
            if (adList.size() <= 1) {
                bannerViewHolder.bannerPager.setInfiniteLoop(false);
                bannerViewHolder.bannerPager.disableIndicator();
            } else {
                bannerViewHolder.bannerPager.setInfiniteLoop(true);
                bannerViewHolder.bannerPager.initIndicator();
                // The dp values below are scaled by App.density and truncated by the int cast. At
                // density 3.0, 6 becomes 18 px and 2.5 becomes 7 px (7.5 truncated).
                bannerViewHolder.bannerPager.getIndicator()
                        .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                        .setFocusColor(0xffff3500)
                        .setNormalColor(0xffdddddd).setRadius((int) (6 * App.density))
                        .setIndicatorPadding((int) (2.5 * App.density))
                        .setMargin(0, 0, 0, (int) (6 * App.density))
                        .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                        .build();
            }
            bannerViewHolder.bannerPager.invalidate();
        } else if (viewType == type_deal_entrance) {
            QuickEntranceViewHolder entranceHolder = (QuickEntranceViewHolder) holder;
            QuickEntranceAdapter adapter = (QuickEntranceAdapter) entranceHolder.quickEntranceGrid.getAdapter();
            // needsAdRefresh is a one-shot flag. It is cleared before setData, so later rebinds of
            // this row leave the grid as it is. If the grid has no adapter yet, the flag stays set
            // for the next bind.
            if (adapter != null && needsAdRefresh) {
                needsAdRefresh = false;
                adapter.setData(bannerList);
            }
        } else if (viewType == type_deal) {
            // type_deal and type_deal_v_icon use the same holder and layout; only the bind method
            // differs.
            DealViewHolder dealHolder = (DealViewHolder) holder;
            bindDeal(dealHolder, position);
        } else if (viewType == type_deal_v_icon) {
            DealViewHolder dealHolder = (DealViewHolder) holder;
            bindDealViewHolder(dealHolder, position);
        } else if (viewType == type_deal_ad_deal_big_image) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            bindAdViewHolder(adHolder, position);
        } else if (viewType == type_deal_ad_pribenex) {
            PribenexViewHolder moonHolder = (PribenexViewHolder) holder;
            bindPribenex(moonHolder, position);
        } else if (viewType == type_deal_ad_pribenex_more_img) {
            PribenexMoreImgViewHolder moonImgHolder = (PribenexMoreImgViewHolder) holder;
            bindPribenexMoreImg(moonImgHolder, position);
        } else if (viewType == type_deal_ad_advertisement_top || viewType == type_deal_ad_advertisement_last || viewType == type_deal_ad_advertisement_guide || viewType == type_deal_ad_advertisement_bottom) {
            AdActivityViewHolder adActivityHolder = (AdActivityViewHolder) holder;
            bindAdHolder(adActivityHolder, position);
        } else if (viewType == type_deal_local) {
            CommunityItemViewHolder communityItemViewHolder = (CommunityItemViewHolder) holder;
            bindCommunityItem(communityItemViewHolder, position);
        } else if (viewType == type_deal_promotion) {
            AdvBannerViewHolder advBannerViewHolder = (AdvBannerViewHolder) holder;
            bindAdvBanner(advBannerViewHolder, position);
        } else if (viewType == type_deal_guide_promotion) {
            AdvGuideViewHolder advGuideViewHolder = (AdvGuideViewHolder) holder;
            bindAdvGuide(advGuideViewHolder, position);
        } else if (viewType == type_deal_guide_promotion_group) {
            GroupTitleViewHolder groupTitleViewHolder = (GroupTitleViewHolder) holder;
            bindGroupTitle(groupTitleViewHolder, position);
        } else if (viewType == type_deal_public_test) {
            DealItemViewHolder dealItemViewHolder = (DealItemViewHolder) holder;
            bindPublicTestItem(dealItemViewHolder, position);
        } else if (viewType == type_deal_public_test_group) {
            PublicTestGroupViewHolder publicTestGroupViewHolder = (PublicTestGroupViewHolder) holder;
            bindTestGroup(publicTestGroupViewHolder, position);
        } else if (viewType == type_deal_group) {
            PublicTestGroupViewHolder dealGroupViewHolder = (PublicTestGroupViewHolder) holder;
            bindDealGroup(dealGroupViewHolder, position);
        } else if (viewType == type_deal_sp_subject_ad || viewType == type_deal_ad_advertisement_subject) {
            DealHomeListAdSpSubjectAdViewHolder viewHolder = (DealHomeListAdSpSubjectAdViewHolder) holder;
            bindAdSubjectHolder(viewHolder, position);
        } else if (viewType == type_ugc_recommended) {
            UgcRecommendedAdViewHolder viewHolder = (UgcRecommendedAdViewHolder) holder;
            bindUgcRecommendedAd(viewHolder, position);
        } else if (viewType == type_ugc_hot_topic) {
            HotTopicViewHolder viewHolder = (HotTopicViewHolder) holder;
            bindHotTopicHolder(viewHolder, position);
        } else if (viewType == type_ugc_group_buy) {
            GroupBuyViewHolder viewHolder = (GroupBuyViewHolder) holder;
            bindGroupBuyViewHolder(viewHolder, position);
        } else if (viewType == type_google_adv_small) {
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            bindNativeAd(viewHolder, position);
        } else if (viewType == type_google_adv_big) {
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            bindNativeAd(viewHolder, position);
        } else if (viewType == type_ad_click_rank) {
            ClickRankViewHolder viewHolder = (ClickRankViewHolder) holder;
            bindRankGroup(viewHolder, position);
        } else if (viewType == DealListAdapter.type_ad_credit_card) {
            CreditCardViewHolder viewHolder = (CreditCardViewHolder) holder;
            bindCreditCardHolder(viewHolder, position);
        }
    }

    /**
     * Fixed rows are checked in display order: banner, quick-entrance grid, disclosure,
     * subcategories, loading footer. The literals returned here must equal type_banner,
     * type_deal_entrance, type_advertiser_disclosure, type_subcategories and type_list_footer.
     * Changing one of those constants means changing the number here too.
     */
    @Override
    public int getItemViewType(int position) {
        if (isBannerPosition(position)) {
            return 0;
        }
        if (isQuickEntrancePosition(position)) {
            return 1;
        }
        if (isDisclosurePosition(position)) {
            return 26;
        }
        if (isSubcategoriesPosition(position)) {
            return 2;
        }
        if (isLoadingPosition(position)) {
            return 100;
        }
        // Any other row maps into items, and the item's index is used directly as the view type.
        // It must hold one of the type_ constants, or onCreateViewHolder falls back to the plain
        // deal layout. A dealIndex outside items yields type_deal (3) instead of throwing.
        int dealIndex = getDealIndex(position);
        if (dealIndex >= 0 && dealIndex < items.size()) {
            DisplayItem item = items.get(dealIndex);
            return item.index;
        } else {
            return 3;
        }
    }

    /**
     * This count must agree with the position checks in getItemViewType. It adds one banner row
     * when adList is non-empty, and one grid row when bannerList has 4 or more entries and the
     * grid is not hidden. It adds one subcategory row, then either a single row when collapsed or
     * one per item. The finance category gets one more row. Example: 3 ads, 5 grid entries,
     * subcategories, 20 items, not collapsed, finance gives 1 + 1 + 1 + 20 + 1 = 24.
     */
    @Override
    public int getItemCount() {
        int count = hasBanners() ? 1 : 0;
        count += hasEnoughGridItems() ? 1 : 0;
        count += hasSubcategories() ? 1 : 0;
        count += isCollapseItem ? 1 : items.size();
        return  TextUtils.equals(category.getCategory_id(), "finance") ? ++count : count;
    }

    /**
     * A null subcategory list and an empty one both mean no subcategory row.
     */
    public boolean hasSubcategories() {
        ArrayList<CategoryConfig> subcategories = (ArrayList<CategoryConfig>) category.getSubcategories();
        return null != subcategories && subcategories.size() > 0;
    }

    private boolean isBannerPosition(int position) {
        return hasBanners() && position == 0;
    }

    /**
     * Integer.compare avoids the int overflow that subtracting two extreme positions could hit.
     */
    private static int compareByPosition(TopicType item1, TopicType item2) {
        return Integer.compare(item1.getPosition(), item2.getPosition());
    }

    private void onDealItemClick(final TopicType info, AdapterView<?> parent, View view, int position, long id) {
        onAdClick(info);
    }

    private static boolean isReservedPosition(int position) {
        return false;
    }

    private void onDealClick(TopicType item, View v) {
        onAdClick(item);
    }

    private void onFeedbackClick(View v) {
        Navigator.openFeedback(context);
    }

    private void onMoreClick(View v) {
        showAdvertiserDisclosure();
    }

    private void onFilterClick(Scheme scheme, View v) {
        Navigator.openScheme(context, scheme);
    }

    private void onDealItemSelected(TopicType info, int listPosition, AdapterView<?> parent, View view, int position, long id) {
        openPostScheme(info, listPosition);
    }

    private static boolean isHiddenPosition(int position) {
        return false;
    }

    private void onFollowClick(UserInfo info, View v) {
        Navigator.openUserProfile(context, info.getId());
    }

    /**
     * Unlike onFollowClick, a null user is ignored here instead of being dereferenced.
     */
    private void onFollowClickIfPresent(UserInfo info, View v) {
        if (null != info) {
            Navigator.openUserProfile(context, info.getId());
        }
    }

    private void trackDealClick(String postId, String webType, TopicType item) {
        this.reportAdClickExtended(postId,webType,item,item.getType());
    }

    private void onSubItemClick(int layout, TopicType item, ArrayList userInfos, View v) {
        handleUgcSelectClick(layout, item, userInfos);
    }

    private void onPromoClick(int feedPosition, Deal deal, View v) {
        adListener.onItemClick(v, feedPosition, deal);
    }

    /**
     * Example: with analyticsPage "home" and position 3, the key is "click-dm-home-promo-3". A
     * null analyticsPage gives "click-dm-null-promo-3".
     */
    private String buildPromoTrackingKey(int position) {
        return "click-dm-" + analyticsPage + "-promo-" + position;
    }

    public void setDealAbTest(com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest dealAbTest) {
        this.dealAbTest = dealAbTest;
    }

    public void setAbTest(com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest abTest) {
        this.abTest = abTest;
    }

    /**
     * The layout manager, adapter, divider and snap helper are set up once per holder, not on each
     * bind.
     */
    static class ClickRankViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleBar;
        TextView title;


        RecyclerView recyclerView;

        public ClickRankViewHolder(@NonNull View itemView) {
            super(itemView);
            titleBar = itemView.findViewById(R.id.title_bar);
            // The title id comes from the androidx.media R class, so the layout must use that same
            // id.
            title = itemView.findViewById(androidx.media.R.id.title);
            recyclerView = itemView.findViewById(R.id.recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            ClickRankAdAdapter adapter = new ClickRankAdAdapter(itemView.getContext());
            recyclerView.setAdapter(adapter);

            DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(itemView.getContext(), 0, R.drawable.dm_recycler_horiz_divider_10dp);
            itemDecoration.setDrawFirst(false);
            // Dividers are drawn after the last item but not before the first.
            itemDecoration.setDrawLast(true);
            recyclerView.addItemDecoration(itemDecoration);

            StartPagerSnapHelper snapHelper = new StartPagerSnapHelper();
            snapHelper.setOffset(DensityUtil.dp2px(15.0F));
            snapHelper.attachToRecyclerView(recyclerView);

        }

    }

    /**
     * Inner rather than static, because it reads the adapter's context to resolve the spacing.
     */
    class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        private int edgeSpacing; // 左右边缘的间距，单位：像素

        public EdgeSpacingDecoration() {

            edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.dip15);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // While an item is being removed, the position can be RecyclerView.NO_POSITION (-1).
            // That value falls through to the right-only branch.
            int position = parent.getChildAdapterPosition(view);
            // All sides start at zero, so only the edges set below carry spacing.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            // Only the first item gets left spacing, and every item gets right spacing. Neighbours
            // are therefore one edgeSpacing apart, and the row both starts and ends with one.
            if (position == 0) { // 第一个 item
                outRect.left = edgeSpacing;
                outRect.right = edgeSpacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) { // 最后一个 item
                outRect.right = edgeSpacing;
            } else {
                // 中间的 item，只设置右间距
                outRect.right = edgeSpacing;
            }
        }
    }

    static class GroupBuyViewHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView itemTitle;
        TextView itemSubtitle;
        TextView itemTopTag;
        TextView join;

        public GroupBuyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.list_item_layout);
            icon = itemView.findViewById(R.id.item_icon);
            itemTitle = itemView.findViewById(R.id.item_title);
            itemSubtitle = itemView.findViewById(R.id.item_subtitle);
            itemTopTag = itemView.findViewById(R.id.item_top_tag);
            join = itemView.findViewById(R.id.item_join);
        }
    }

    /**
     * Delegates to updateData with both trailing flags false.
     */
    public void setData(
            ArrayList<AdItem> adList,
            ArrayList<TopicType> bannerList,
            ArrayList<Deal> hotList,
            ArrayList<TopicType> dealList,
            String dealType) {
        updateData(adList, bannerList, hotList, dealList, dealType, false, false);
    }

    public void setItemActionListener(DealListener listener) {
        this.listener = listener;
    }

    public void setAdEventListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    public com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest getDealAbTest() {
        return dealAbTest;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it only show after a notify
     * call on the adapter.
     */
    public ArrayList<DisplayItem> getDealList() {
        return items;
    }

    public void refreshList() {
        cacheFeedList(addedDeals);
    }

    /**
     * This is the same check getItemCount uses to add its extra row.
     */
    public boolean isFinanceCategory() {
        return TextUtils.equals(category.getCategory_id(), "finance");
    }
    /**
     * Decides whether the banner row exists; adList must be non-null and non-empty.
     */
    public boolean hasBanners() {
        return adList != null && adList.size() > 0;
    }

    /**
     * The grid row needs at least 4 entries, and AppConfig.quickEntranceHidden can turn it off for
     * the whole app.
     */
    public boolean hasEnoughGridItems() {
        return bannerList != null && bannerList.size() >= 4 && !AppConfig.quickEntranceHidden;
    }

}
