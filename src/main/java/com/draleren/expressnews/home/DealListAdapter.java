package com.draleren.expressnews.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import request.ApiRequest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealSection;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.DealDetail;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideType;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.mb.library.app.App;
import com.mb.library.ui.widget.DmDividerItemDecoration;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.more.set.SettingsUtil;
import de.com.belvonor.android.R;
import app.feed.AdItem;
import app.feed.TopicType;
import feed.GridItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import grid.ImageGridAdapter;
import app.util.DensityUtil;
import app.util.ScreenUtil;
import config.AppConfig;
import config.AppSwitch;
import category.CategoryConfig;
import image.ImageLoader;
import image.ImageUrlUtil;
import format.NumberFormatter;
import app.model.share.UserInfo;
import app.analytics.AnalyticsLogger;
import android.os.Bundle;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.home.adapter.AdSpSubjectTwoLineAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListAdSubjectProductsRVAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListPublicTestGroupRVAdapter;
import com.draleren.expressnews.home.viewholder.BaseSpSubjectItemAdapter;
import com.draleren.expressnews.home.viewholder.DealHomeListAdSpSubjectAdViewHolder;
import app.callback.Callback;
import app.feed.ClickRankAd;
import app.feed.FeedObject;
import app.feed.Scheme;
import app.product.ProductDetail2;
import app.route.Navigator;
import app.util.AppLog;
import app.util.AppVariant;
import android.graphics.Rect;
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVote;
import com.google.android.gms.ads.nativead.NativeAd;
import com.draleren.expressnews.home.viewholder.DealViewHolder;
import date.DateFormatter;
import android.net.Uri;
import android.widget.AdapterView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.pribenex.main.GuidePostListTabActivity;
import app.feed.UgcTag;
import util.StringUtils;
import android.content.Intent;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.draleren.expressnews.main.MainActivity;
import com.draleren.expressnews.pribenex.topic.TopicListActivity;
import app.analytics.LogUploader;
import java.util.Collections;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import common.AdCacheManager;
import account.UserSession;
import android.text.SpannableStringBuilder;
import com.draleren.expressnews.home.adapter.CreditCardHorAdapter;
import com.draleren.expressnews.home.viewholder.AdActivityViewHolder;
import com.draleren.expressnews.home.viewholder.CreditCardViewHolder;
import java.util.Map;
import span.TagSpanBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import com.mb.library.ui.adapter.BaseRecyclerAdapter;
import com.draleren.expressnews.home.adapter.DealHomeListDisclosureRVAdapter;
import groupbuy.GroupBuyInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import com.mb.library.ui.widget.StartPagerSnapHelper;
import com.tmall.ultraviewpager.UltraViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.mb.library.ui.widget.MNoScrollGridView;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;

/**
 * Adapter positions put the header rows first, in the order banner, quick-entrance grid,
 * disclosure, subcategories, and each is present only when its check passes; the remaining
 * positions map into items. With all four headers, positions 0 to 3 are headers and position 4 is
 * items[0]. With only a banner, position 1 is items[0]. While collapsed, the single row after the
 * headers is the loading footer instead of any item.
 */
public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for a guide-group row (view type 15); bindGroupTitle gives its horizontal list a new
     * adapter, layout manager and divider on every bind.
     */
    static class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public GroupTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.item_title_layout); //标题布局
            groupTitle = itemView.findViewById(R.id.item_group_title); //标题
            recyclerView = itemView.findViewById(R.id.item_recyclerview); //recyclerview
            bottomLine = itemView.findViewById(R.id.bottom_line); //底部分割线
        }
    }

    /*---------------------------------- adv guide viewholder ----------------------------------*/
    static class AdvGuideViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a single-guide row (view type 14), filled by bindAdvGuide; commandNum receives
         * the formatted comment count and viewNum the view count.
         */
        TextView guideTitle;
        ImageView image;
        TextView commandNum;
        TextView viewNum;
        AvatarWidget avatar;
        TextView userName;

        public AdvGuideViewHolder(View itemView) {
            super(itemView);
            guideTitle = itemView.findViewById(R.id.adv_guide_title);
            image = itemView.findViewById(R.id.detail_img);
            commandNum = itemView.findViewById(R.id.item_command_num);
            viewNum = itemView.findViewById(R.id.item_view_num);
            avatar = itemView.findViewById(R.id.item_user_avatar);
            userName = itemView.findViewById(R.id.item_user_name);
        }
    }

    /*---------------------------------- adv banner viewholder ----------------------------------*/
    static class AdvBannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a promotion banner row (view type 12); bindAdvBanner hides bannerText when the
         * feed item has no title.
         */
        ImageView bannerImage;
        TextView bannerText;

        public AdvBannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.adv_banner_image);
            bannerText = itemView.findViewById(R.id.adv_banner_text);
        }
    }

    /*---------------------------------- moon show viewholder ----------------------------------*/
    static class PribenexViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a single-image post row (view type 6), filled by bindPribenex; layout is the
         * author strip, whose click opens the profile only when AppConfig.userProfileEnabled is
         * set.
         */
        LinearLayout layout;
        ImageView icon;
        AvatarWidget avatar;

        TextView userName;
        TextView content;

        TextView favNum;

        TextView commandNum;

        TextView topTag;

        public PribenexViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_user_layout);
            icon = itemView.findViewById(R.id.item_icon);
            avatar = itemView.findViewById(R.id.item_user_icon);
            userName = itemView.findViewById(R.id.item_user_name);
            content = itemView.findViewById(R.id.item_content);
            favNum = itemView.findViewById(R.id.item_fav_num);
            commandNum = itemView.findViewById(R.id.item_command_num);
            topTag = itemView.findViewById(R.id.item_top_tag);
        }
    }

    /**
     * Receives banner pager selections from BannerViewHolder, with the index into adList; a
     * selection with the same banner id as the last one reported is filtered out before this is
     * called.
     */
    public interface DealListener {
        void onBannerSelected(int position, AdItem adItem);
    }

    /**
     * Called by onPromoClick when the recommendation tag button of a plain deal row is tapped in
     * the "personalized" category; position is the adapter position, not an index into items.
     * setAdEventListener must run first, because onPromoClick calls the listener without a null
     * check.
     */
    public interface AdEventListener {
        void onItemClick(View view, int position, Deal deal);
    }

    /**
     * Told the new bannerConfig after each subcategory tap; tapping the first strip entry, or the
     * subcategory that is already selected, reports the parent category itself.
     */
    interface OnCategorySelectedListener {
        void onCategoryChanged(CategoryConfig category);
    }

    private int scrollState;
    private int firstVisible;
    private int lastVisible;
    private int itemWidth;
    private String pageName;
    private String channelId;
    private ArrayList<AdItem> adItems;
    private ArrayList<GridItem> gridItems;
    private ArrayList<Deal> deals;
    private ArrayList<TopicType> feedItems;
    private ApiRequest dealRequest;
    private ApiRequest adRequest;
    private AdEventListener itemClickListener;
    private DealListener bannerListener;
    /**
     * This is not the host list. SubcategoriesViewHolder stores its horizontal strip here when it
     * is created, so syncSubcategoryScroll and setSubcategoryListener act on the most recently
     * created strip and do nothing before one exists.
     */
    private RecyclerView recyclerView;
    /**
     * Listener that SubcategoriesViewHolder attaches to the strip; it forwards horizontal deltas
     * to cardCallback, and syncSubcategoryScroll detaches it while it scrolls the strip by code.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private DealSection selectedSection;
    // Display items
    private final ArrayList<DisplayItem> items = new ArrayList<>();
    // Collapsed flag to show loading item
    private boolean collapsed = false;
    private boolean loadingMore = false;
    private final List<DealSection> sections = new ArrayList<>();
    private final HashMap<String, DealSection> sectionMap = new HashMap<>();
    private final List<String> sectionIds = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Category this list shows. getItemCount, isFinanceCategory and hasSubcategories dereference
     * it without a null check, so a null category gets no further than the constructor.
     */
    private final CategoryConfig category;
    /**
     * The category or subcategory currently selected in the strip; it starts as category.
     * bindDeal's label rules, DealBannersAdapter and createFeedItem all read it, and
     * createFeedItem needs it non-null whenever an exposure record is built.
     */
    private CategoryConfig bannerConfig;
    private final DealListAdapter.OnCategorySelectedListener callback;
    /**
     * Receives the subcategory strip's scroll deltas; onSubcategorySelected also sends it (-10000,
     * 0) when a tap resets the selection to the parent category.
     */
    private final DealListAdapter.OnBannerScrollListener cardCallback;
    /**
     * Category id captured at construction. It is the page of most AnalyticsEvent objects sent
     * here and the middle part of buildPromoTrackingKey, and it stays null when category is null.
     */
    private String analyticsPage;
    /**
     * Sends the ad and deal click logs; it is created once per adapter from the same context.
     */
    private final AnalyticsLogger adReporter;

    /**
     * bannerConfig starts equal to category. No item row appears until setDeals, setData or
     * updateData supplies data, because items starts empty and adList and bannerList start null.
     */
    public DealListAdapter(Context context, CategoryConfig category, OnCategorySelectedListener callback, OnBannerScrollListener cardCallback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        this.bannerConfig = category;
        this.callback = callback;
        this.cardCallback = cardCallback;
        if (category != null) {
            this.analyticsPage = category.getCategory_id();
        }
        this.adReporter = new AnalyticsLogger(context);
    }

    /**
     * The disclosure row exists only in the "finance" category and sits right after the banner and
     * grid rows. With both banner and grid present it is position 2, with a banner only it is 1,
     * and with neither it is 0.
     */
    private boolean isDisclosurePosition(int position) {
        if (isFinanceCategory()) {
            int headCount = hasBanners() ? 1 : 0;
            if (position == (hasEnoughGridItems() ? headCount + 1 : headCount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds a guide-group row: a fixed title over a horizontal list of the feed item's objects.
     * Rows whose index falls outside items, or whose data is not a TopicType, are left untouched.
     */
    private void bindGroupTitle(GroupTitleViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if ((cleanPosition < 0) || (cleanPosition >= items.size()) || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }
        TopicType feedItem = (TopicType) items.get(cleanPosition).data;
        holder.groupTitle.setText("攻略频道");

        DensityUtil.clearItemDecorations(holder.recyclerView);

        // This raw list is shared by the inner adapter and the click lambda, so the index an item
        // click reports points into the same list that handleGuideItemClick reads.
        ArrayList listItems = feedItem.getObjList();

        DmAdGuideGroupAdapter adapter = new DmAdGuideGroupAdapter(context, listItems);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        // A new divider with edge drawing is added each time this row binds, after the DensityUtil
        // call above.
        DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(context, RecyclerView.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
        itemDecoration.setDrawEdge(true);
        holder.recyclerView.addItemDecoration(itemDecoration);
        // The click handlers report the ad slot number as the position, not the adapter position.
        final int adSlotNum = feedItem.getAdSlotNum();
        // Item taps go to handleGuideItemClick with the tapped index as its last argument. Taps
        // elsewhere on the row go to handleGuideAdClick, which acts only on a non-empty row
        // scheme.
        adapter.setOnDmItemClickListener((position1) ->{
                    handleGuideItemClick(listItems, feedItem, adSlotNum, position1);
        });

        holder.itemView.setOnClickListener( v ->{
            handleGuideAdClick(feedItem, adSlotNum, v);
        });
    }

    /**
     * Binds a single-guide row from the feed item's guide; when the guide is null, the holder
     * keeps whatever a previous bind left in it.
     */
    private void bindAdvGuide(AdvGuideViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (items == null || cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }
        TopicType feedItem = (TopicType) items.get(cleanPosition).data;

        GaldaTixItem guideItem =  feedItem.getGuide();
        if (guideItem == null){
            return;
        }

        PribeNexImage image = guideItem.image;

        String imgUrl = null;
        if(image != null){
            String oImgUrl = image.getUrl();

            // Asks for a 1080-pixel-wide cover image with 0 as the height argument; without an
            // image the URL stays null and ImageLoader receives the placeholder alongside it.
            imgUrl = ImageUrlUtil.sizedUrl(oImgUrl, 1080, 0, ImageUrlUtil.MODE_COVER);

        }
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.image, imgUrl);


        final GuideType guideType = guideItem.guideType;
        // The title carries a "精选" tag span only when the guide has a guide type with a non-empty
        // name; otherwise the plain title is shown.
        if (guideType == null || TextUtils.isEmpty(guideType.getName())) {
            holder.guideTitle.setText(feedItem.getTitle());
        } else {
            CharSequence sp = TagSpanBuilder.build(context, feedItem.getTitle(), "精选", R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dp2px(18.0F));
            holder.guideTitle.setText(sp);
        }

        UserInfo author = guideItem.getAuthor();
        // setUser is passed the author even when it is null. The name text is cleared in that
        // case, so a recycled holder does not keep the previous author's name.
        holder.avatar.setUser(author);
        if (author != null) {
            holder.userName.setText(author.getName());
        } else {
            holder.userName.setText("");
        }

        final String viewNum = NumberFormatter.format(guideItem.getViewNum());
        holder.viewNum.setText(viewNum);

        final String commentNum = NumberFormatter.format(guideItem.getCommentNum());
        holder.commandNum.setText(commentNum);

        // Captured for the click handler, which reports it as the row position.
        final int adSlotNum = feedItem.getAdSlotNum();

        holder.itemView.setOnClickListener(v -> {
            handleGuideClick(feedItem, adSlotNum, guideItem, v);
        });
    }

    /**
     * The footer exists only while collapsed, directly after whichever header rows are present.
     * Example: with a banner and subcategories but no grid and no finance row, headCount is 2, so
     * position 2 is the footer and getItemCount adds just one row for it.
     */
    private boolean isLoadingPosition(int position) {

        if (collapsed) {
            int headCount = hasBanners() ? 1 : 0;
            headCount += hasEnoughGridItems() ? 1 : 0;
            headCount += isFinanceCategory() ? 1 : 0;
            headCount += hasSubcategories() ? 1 : 0;
            if (position == headCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds a local row (view type 10) from the feed item's local deal, or from its plain deal
     * when there is no local deal. When both are null no view changes, but the click listener is
     * still replaced.
     */
    private void bindCommunityItem(CommunityItemViewHolder holder, int position) {

        int index = getDealIndex(position);

        if ((index < 0) || (index >= items.size()) || !(items.get(index).data instanceof TopicType)) {
            return;
        }

        TopicType feedItem = (TopicType) items.get(index).data;

        if (feedItem == null) {
            return;
        }

        if(feedItem.getLocalDeal() != null ){
            DealDetail item = feedItem.getLocalDeal();
            // The tag reads "Local" unless isComNewsChEnabledForContext returns true, in which
            // case the Chinese text is used; the same check picks Chinese or English text
            // throughout this method.
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setText(!SettingsUtil.isComNewsChEnabledForContext(context) ? "Local" : "周边");

            // Distance comes only from the local deal's local data; the plain-deal branch below
            // hides this field.
            if(item.local != null && !TextUtils.isEmpty(item.local.distance)){
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(item.local.distance);
            } else {
                holder.time.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.favNums)){
                holder.goodNum.setVisibility(View.VISIBLE);
                holder.goodNum.setText(item.favNums);
            } else {
                holder.goodNum.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.nComment)){
                holder.commandNum.setVisibility(View.VISIBLE);
                holder.commandNum.setText(item.nComment);
            } else {
                holder.commandNum.setVisibility(View.GONE);
            }

            String imageUrl = null;

            // The first feed image wins. Without feed images the local deal's own imgUrl is used,
            // which is why the local deal is read again here as a Deal.
            if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
                imageUrl = feedItem.getImages().get(0);
            } else {
                Deal deal = feedItem.getLocalDeal();
                if (deal != null) {
                    imageUrl = deal.imgUrl;
                }
            }
            // Requests a 320-pixel fit-scaled copy of whichever URL was chosen.
            imageUrl = ImageUrlUtil.scaledUrl(imageUrl, 320, ImageUrlUtil.MODE_FIT);

            ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, imageUrl);

            if(!TextUtils.isEmpty(item.title)){
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(item.title);
            } else {
                holder.name.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.subTitle)){
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(item.subTitle);
            } else {
                holder.price.setVisibility(View.GONE);
            }

            // Chinese mode shows the city's name and other modes its English name; an empty name
            // hides the field. Without city data the text is cleared, but the visibility set by an
            // earlier bind is kept.
            if(item.local != null && item.local.city != null){
                if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                    if (!TextUtils.isEmpty(item.local.city.getName())) {
                        String locationText = item.local.city.getName();
                        holder.location.setVisibility(View.VISIBLE);
                        holder.location.setText(locationText);
                    } else {
                        holder.location.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.local.city.getNameEn())) {
                        String locationText = item.local.city.getNameEn();
                        holder.location.setVisibility(View.VISIBLE);
                        holder.location.setText(locationText);
                    } else {
                        holder.location.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.location.setText("");
            }

        } else if(feedItem.getDeal() != null){
            // Plain-deal branch: same layout, but the time field is hidden and the image comes
            // only from the feed images.
            Deal item = feedItem.getDeal();
            if (item != null){
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setText(!SettingsUtil.isComNewsChEnabledForContext(context) ? "Local" : "周边");
                holder.time.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(item.favNums)){
                    holder.goodNum.setVisibility(View.VISIBLE);
                    holder.goodNum.setText(item.favNums);
                } else {
                    holder.goodNum.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(item.nComment)){
                    holder.commandNum.setVisibility(View.VISIBLE);
                    holder.commandNum.setText(item.nComment);
                } else {
                    holder.commandNum.setVisibility(View.GONE);
                }

                String imageUrl = ImageUrlUtil.scaledUrl(feedItem.getImages() != null && feedItem.getImages().size() > 0
                        ? feedItem.getImages().get(0) : null, 320, ImageUrlUtil.MODE_FIT);

                ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, imageUrl);

                if(!TextUtils.isEmpty(item.title)){
                    holder.name.setVisibility(View.VISIBLE);
                    holder.name.setText(item.title);
                } else {
                    holder.name.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(item.subTitle)){
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText(item.subTitle);
                } else {
                    holder.price.setVisibility(View.GONE);
                }

                // Here a deal without a city hides the location field outright.
                if(item.city != null){
                    if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                        if (!TextUtils.isEmpty(item.city.getName())) {
                            String locationText = item.city.getName();
                            holder.location.setVisibility(View.VISIBLE);
                            holder.location.setText(locationText);
                        } else {
                            holder.location.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.city.getNameEn())) {
                            String locationText = item.city.getNameEn();
                            holder.location.setVisibility(View.VISIBLE);
                            holder.location.setText(locationText);
                        } else {
                            holder.location.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.location.setVisibility(View.GONE);
                }

            }
        }


        // Every local row that passes the guard routes its click to handleLocalAdClick, which does
        // nothing when the row has no scheme text.
        holder.itemView.setOnClickListener(v -> {
            handleLocalAdClick(feedItem, v);
        });
    }

    /**
     * The grid sits at position 1 below a banner, or at 0 without one, and exists only when
     * hasEnoughGridItems holds.
     */
    private boolean isQuickEntrancePosition(int position){
        if (hasEnoughGridItems()){
            // 如果有banner
            if (hasBanners() && position == 1){
                return true;
            }

            // 如果没有banner
            if (!hasBanners() && position == 0){
                return true;
            }
        }

        return false;
    }

    /**
     * Binds a multi-image post row (view type 7): author strip, title, description, up to three
     * grid images and counts. It returns early when the feed item has no post, leaving the
     * previous bind's views.
     */
    private void bindPribenexMore(PribenexMoreImgViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (items == null || cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }

        TopicType feedItem = (TopicType) items.get(cleanPosition).data;

        if (feedItem.getPost() == null) {
            return;
        }

        UserInfo author = feedItem.getPost().getAuthor();
        holder.avatar.setUser(author);
        if (author != null) {
            holder.userName.setText(author.getName());
            // The level strip is shown only when there is an author; without one it is hidden and
            // the name is cleared.
            holder.levelContainer.setVisibility(View.VISIBLE);
            holder.userLevel.setText(author.getLevel());
        } else {
            holder.levelContainer.setVisibility(View.GONE);
            holder.userName.setText("");
        }

        if(!TextUtils.isEmpty(feedItem.getTitle())){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(feedItem.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(feedItem.getDescription())){
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(feedItem.getDescription());
        } else {
            holder.content.setVisibility(View.GONE);
        }

        if (feedItem.getPost() != null) {
            int imageCount = feedItem.getPost().getImages() == null ? 0 : feedItem.getPost().getImages().size();
            // The count badge appears only beyond three images, because the grid below is capped
            // at three. For example, five images show "5" over three thumbnails.
            if (imageCount > 3) {
                holder.imageNum.setVisibility(View.VISIBLE);
                holder.imageNum.setText(String.valueOf(imageCount));
            } else {
                holder.imageNum.setVisibility(View.GONE);
            }

            String likeNum = NumberFormatter.format(feedItem.getPost().getFavoriteNum());
            holder.favNum.setText(likeNum);

            String commandNum = NumberFormatter.format(feedItem.getPost().getCommentNum());
            holder.commandNum.setText(commandNum);
        } else {
            holder.imageNum.setVisibility(View.GONE);
            holder.favNum.setText("0");
            holder.commandNum.setText("0");
        }

        // The slot number is reused as the position by every click path of this row.
        final int adSlotNum = feedItem.getAdSlotNum();

        // Taps on the description or the title open the scheme with ad extras but send no click
        // event, unlike taps on the rest of the card.
        holder.content.setOnClickListener(v -> {
            openAdSchemeFromList(feedItem, adSlotNum, v);
        });

        holder.title.setOnClickListener(v -> {
            openAdSchemeFromSlot(feedItem, adSlotNum, v);
        });

        // Profile navigation is wired only when AppConfig.userProfileEnabled is set, and a null
        // author makes the tap do nothing.
        if (AppConfig.userProfileEnabled) {
            holder.userLayout.setOnClickListener(v -> {
                onFollowClickIfPresent(author, v);
            });
        }

        // A new grid adapter limited to three images is made on each bind. Spacing is 3 dp scaled
        // by App.density, which is 9 pixels at density 3.
        ImageGridAdapter sub_adapter = new ImageGridAdapter(context, 0, feedItem.getImages());
        sub_adapter.setMaxCount(3);
        float mSpace = 3;
        holder.adGrid.setHorizontalSpacing((int) (App.density * mSpace));
        holder.adGrid.setAdapter(sub_adapter);
        // Any grid image tap behaves like a card tap and opens the post scheme through
        // onDealItemSelected; the tapped index is not used.
        holder.adGrid.setOnItemClickListener((parent, view, position1, id) -> {
            onDealItemSelected(feedItem, adSlotNum, parent, view, position1, id);
        });
        // isHiddenPosition returns false for every index, so no touch position is treated as
        // invalid.
        holder.adGrid.setOnTouchInvalidPositionListener(position1 -> isHiddenPosition(position1));

        // Card taps go through onPostCardClick, which does nothing when the scheme is missing or
        // empty.
        holder.itemView.setOnClickListener( v ->{
            onPostCardClick(feedItem, adSlotNum, v);
        });
    }

    /**
     * The subcategory strip follows the banner, grid and disclosure rows. Example: with a banner
     * and the finance row but no grid, headCount is 2, so the strip is at position 2.
     */
    private boolean isSubcategoriesPosition(int position){
        if (hasSubcategories()){
            int headCount = hasBanners() ? 1 : 0;
            headCount = hasEnoughGridItems() ? headCount + 1 : headCount;
            headCount = isFinanceCategory() ? headCount + 1 : headCount;
            if (position == headCount){
                return true;
            }
        }

        return false;
    }

    /**
     * Binds a single-image post row (view type 6). The image is loaded before the post check, so a
     * feed item without a post still gets its picture while the rest of the holder keeps its old
     * content.
     */
    private void bindPribenex(PribenexViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }

        TopicType feedItem = (TopicType) items.get(cleanPosition).data;

        String imageUrl = null;
        if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
            imageUrl = feedItem.getImages().get(0);
            // Only the first feed image is used, as a 320-pixel thumbnail.
            imageUrl = ImageUrlUtil.thumbUrl(imageUrl, 320);

        }

        ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, imageUrl);

        if (feedItem.getPost() == null) {
            return;
        }

        UserInfo author = feedItem.getPost().getAuthor();

        holder.avatar.setUser(author);

        String userName = "";
        if(author != null)
            userName = author.getName();
        holder.userName.setText(userName);


        // The text style is reapplied on every bind: one line for the name, and the content
        // clamped to three lines with an end ellipsis, in color_ff7b7c7d at 15 sp.
        holder.userName.setLines(1);
        holder.content.setLines(3);
        holder.content.setMaxLines(3);
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.content.setTextColor(context.getResources().getColor(R.color.color_ff7b7c7d));
        holder.content.setTextSize(15);
        // The content view shows the feed item's title rather than the post body.
        holder.content.setText(feedItem.getTitle());

        String favNum = NumberFormatter.format(feedItem.getPost().getFavoriteNum());
        holder.favNum.setText(favNum);

        String commandNum = NumberFormatter.format(feedItem.getPost().getCommentNum());
        holder.commandNum.setText(commandNum);

        holder.topTag.setText("晒货");

        if (AppConfig.userProfileEnabled) {
            holder.layout.setOnClickListener(v -> {
                onFollowClickIfPresent(author, v);
            });
        }

        final int adSlotNum = feedItem.getAdSlotNum();

        holder.itemView.setOnClickListener(v -> {
            handlePostClick(feedItem, adSlotNum, v);
        });
    }

    /**
     * Binds a promotion banner row (view type 12); a feed item without a banner leaves the holder
     * untouched.
     */
    private void bindAdvBanner(AdvBannerViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (items == null || cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }
        TopicType feedItem = (TopicType) items.get(cleanPosition).data;


        if (feedItem.getBanner() == null) {
            return;
        }

        // banner use full screen width
        String imgUrl = ImageUrlUtil.scaledUrl(feedItem.getBanner().image, ScreenUtil.getScreenWidth(context), ImageUrlUtil.MODE_COVER);
        // default_banner is the placeholder while the screen-width cover image loads.
        ImageLoader.load(context, R.drawable.default_banner, holder.bannerImage, imgUrl);

        if(!TextUtils.isEmpty(feedItem.getTitle())){
            holder.bannerText.setVisibility(View.VISIBLE);
            holder.bannerText.setText(feedItem.getTitle());
        } else {
            holder.bannerText.setVisibility(View.GONE);
        }

        final int adSlotNum = feedItem.getAdSlotNum();


        // Clicks go to handleBannerClick, which also needs a non-empty scheme.
        holder.itemView.setOnClickListener( v ->{
            handleBannerClick(feedItem, adSlotNum, v);
        });
    }

    /**
     * Views of the disclosure block, including its horizontal list.
     */
    static class DisclosureViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public DisclosureViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout); //折扣爆料布局
            titleLayout = itemView.findViewById(R.id.item_title_layout); //标题布局
            groupTitle = itemView.findViewById(R.id.item_group_title); //标题
            recyclerView = itemView.findViewById(R.id.item_recyclerview); //recyclerview
            bottomLine = itemView.findViewById(R.id.bottom_line); //底部分割线
        }
    }

    /**
     * Views of a public-test row (view type 16); price, countLimit and gold hold the applicant
     * count, the number offered and the gold needed.
     */
    static class DealItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name, price, topTag, countLimit, gold;
        View bottomLine;

        public DealItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.list_item_layout); //列表Item布局
            icon = itemView.findViewById(R.id.item_icon); //商品icon
            name = itemView.findViewById(R.id.item_name); //商品name
            price = itemView.findViewById(R.id.item_price); //商品price
            topTag = itemView.findViewById(R.id.item_top_tag); //置顶
            countLimit = itemView.findViewById(R.id.item_count_limit); //数量限制
            gold = itemView.findViewById(R.id.item_gold); //金币
            bottomLine = itemView.findViewById(R.id.local_list_item_line); //底部分割线
        }
    }

    // Positions last seen in the horizontal SP list, used for exposure tracking
    private int lastCompleteVisiblePos;
    /**
     * These four positions are shared by the scroll listeners of every horizontal list bound here:
     * SP subject, UGC recommended, click rank and credit card. Each listener compares the layout
     * manager's current positions with them and overwrites them, so the first change seen after
     * moving to another list is measured against values that list left.
     */
    private int firstCompleteVisiblePos;
    private int lastVisiblePos;
    private int firstVisiblePos;
    /**
     * Category value passed to updateData. It goes into tracking bundles and JSON as rip_value and
     * category_value, and the value "personalized" switches bindDeal to its recommendation layout.
     */
    private String categoryValue;
    private ArrayList<TopicType> advertisements;

    /**
     * Exposure records ready to upload. cacheFeedList serializes and empties this list, while
     * addedIds keeps the ids so the same item is not recorded again.
     */
    private final List<ExposureRecord> addedDeals = new ArrayList<>();

    /**
     * Title-bar click of a click-rank row. position is the adapter position passed from
     * bindRankGroup, so the label counts header rows too. The event is sent before the row's
     * scheme is opened.
     */
    private void trackPromoClick(int position, TopicType adFeedBean, View view) {
        // The label uses the 1-based row, e.g. position = 2 gives "click-dm-<name>-promo-3". With no
        // category the name part is empty: "click-dm--promo-3".
        StringBuffer stringBuffer = new StringBuffer().append("click-dm-").append(category != null ? category.getName_ch() : "")
                .append("-promo-")
                .append(position + 1);
        AnalyticsEvent mAnalyticsEvent = new AnalyticsEvent();
        mAnalyticsEvent.source = "dm";
        mAnalyticsEvent.page = "home";
        mAnalyticsEvent.dislike = "0";
        AnalyticsTracker.EventSender.trackEvent("dm-chart-promo-click", stringBuffer.toString(), AnalyticsParams.of("deelfeed"), mAnalyticsEvent);
        Navigator.openScheme(context, adFeedBean.getScheme());
    }

    /**
     * Binds a public-test group row (view type 17): a fixed title, a new horizontal adapter over
     * the feed objects, and a divider added only once.
     */
    private void bindTestGroup(PublicTestGroupViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType feedBean = (TopicType) items.get(index).data;
            holder.groupTitle.setText("众测频道");
            DensityUtil.configure(holder.recyclerView);
            ArrayList listdata = feedBean.getObjList();
            DealHomeListPublicTestGroupRVAdapter adapter = new DealHomeListPublicTestGroupRVAdapter(context, listdata);
            holder.recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            // The divider is added only to a list that has none yet, so recycling this holder does
            // not stack dividers.
            if (holder.recyclerView.getItemDecorationCount() == 0) {
                DmDividerItemDecoration decoration = new DmDividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
                decoration.setIncludeEdge(true);
                holder.recyclerView.addItemDecoration(decoration);
            }
            // One Bundle serves both click paths of this row. Each click writes "trk-data" into it
            // before navigating, replacing whatever an earlier click wrote.
            Bundle bundle = new Bundle();

            // Item taps pass the tapped index to handlePublicTestListClick; taps on the rest of
            // the row go to handlePublicTestAdClick.
            adapter.setOnDmItemClickListener((pos) -> handlePublicTestListClick(listdata, bundle, feedBean, pos));

            holder.itemView.setOnClickListener(v -> handlePublicTestAdClick(feedBean, bundle, v));
        }
    }

    /**
     * Item click inside a click-rank row. The ad's click is logged through trackAdImpression,
     * which adds one to itemPosition, and then the promo event is sent with the row label and the
     * 1-based item number. Example: at adapter position 5, the third item (itemPosition 2) gives a
     * label ending in "promo-6" and a dislike field of "3".
     */
    private void trackPromoItemClick(TopicType feedBean, int position, int itemPosition, Object objData) {
        // The data from ClickRankAdAdapter is taken to be a ClickRankAd; a null one skips only the
        // ad log.
        ClickRankAd test = (ClickRankAd) objData;
        if (test != null) {
            trackAdImpression(test.getId(), itemPosition, test.getClickRankType(), feedBean);
        }
        AnalyticsEvent mAnalyticsEvent = new AnalyticsEvent();
        mAnalyticsEvent.source = "dm";
        mAnalyticsEvent.page = "home";
        // This field carries the 1-based item position itemPosition+1. The whole-block click sends "0"
        // instead.
        mAnalyticsEvent.dislike = String.valueOf(itemPosition + 1);
        StringBuilder stringBuilder = new StringBuilder().append("click-dm-").append(category != null ? category.getName_ch() : "")
                .append("-promo-")
                .append(position + 1);
        AnalyticsTracker.EventSender.trackEvent("dm-chart-promo-click", stringBuilder.toString(), AnalyticsParams.of("deelfeed"), mAnalyticsEvent);
    }

    /**
     * Binds one public-test row. Each label is a Chinese caption followed by the raw count, so
     * applicantsCount 12 shows "申请人数：12". Without public-test data all three texts are cleared.
     */
    private void bindPublicTestItem(DealItemViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType dealData = (TopicType) items.get(index).data;
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setText("众测");
            if (dealData != null) {
                holder.name.setText(dealData.getTitle());
                PublicTest testData = dealData.getPublicTest();
                if (testData != null) {
                    String applyUserCount = "申请人数：" + testData.applicantsCount;
                    holder.price.setText(applyUserCount);

                    String productCountLimit = "提供数：" + testData.userCountLimit;
                    holder.countLimit.setText(productCountLimit);

                    String goldCount = "需金币：" + testData.gold;
                    holder.gold.setText(goldCount);
                } else {
                    holder.price.setText("");
                    holder.countLimit.setText("");
                    holder.gold.setText("");
                }

                String iconUrl = null;
                if (dealData.getImages() != null && dealData.getImages().size() > 0) {
                    // The first feed image is requested at 300 by 300 in fit mode.
                    iconUrl = ImageUrlUtil.resize(dealData.getImages().get(0), 300, 300, ImageUrlUtil.MODE_FIT);
                }
                ImageLoader.load(context, R.drawable.deal_placeholder, holder.icon, iconUrl);

                // Clicks hand both the feed item and its public-test data to
                // handlePublicTestClick.
                holder.itemView.setOnClickListener(v -> handlePublicTestClick(dealData, testData, v));
            }
        }
    }

    /**
     * Binds an SP subject row (view types 19 and 28): title, a horizontal product list and
     * exposure tracking for it. The adapter type depends on the ad style: "two_line" packs two
     * objects per column, and any other style uses one.
     */
    private void bindAdSubjectHolder(DealHomeListAdSpSubjectAdViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType dataPromoTopForumsAdBean = (TopicType) items.get(index).data;

            // objList is captured by the scroll listener and the click callback below, and is also
            // handed to the adapter, so all three read the same list.
            ArrayList<FeedObject> objList = dataPromoTopForumsAdBean.getObjList();

            holder.titleView.setText(dataPromoTopForumsAdBean.getTitle());

            // Title taps send the SP promo event and then open the row scheme, or the main screen
            // with index 1 when the row has no scheme text.
            holder.titleView.setOnClickListener(v -> onSpPromoClick(dataPromoTopForumsAdBean, v));
            //SP埋点上报
            holder.recyclerView.clearOnScrollListeners();
            // Listeners from an earlier bind are cleared just above, so a recycled holder reports
            // exposure only for its current row.
            holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When the list settles, every completely visible column is recorded at once
                    // with addTrackedItem, and then the batch is uploaded.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        // Tracking stops here unless the layout manager is linear, context is set
                        // and AppSwitch.isTrackingEnabled returns true.
                        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
                            return;

                        if (context == null) return;

                        if (!AppSwitch.isTrackingEnabled()) return;

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // A first position of -1 is raised to 0. The last index is capped at
                        // objList.size() - 1, and a -1 from the layout manager makes the loop run
                        // zero times.
                        int firstItemPosition = Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition());
                        int lastItemPosition = Math.min(layoutManager.findLastCompletelyVisibleItemPosition(), objList.size() - 1);
                        AppLog.log(firstItemPosition + "   " + lastItemPosition);
                        if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                            // In two-line style, column j holds objList[2j] and objList[2j+1],
                            // recorded at 1-based positions 2j+1 and 2j+2; column 3, for example,
                            // records objects 6 and 7 as positions 7 and 8. The size checks skip
                            // the empty slot of a half-filled last column.
                            for (int j = firstItemPosition; j <= lastItemPosition; j++) {
                                if (j * 2 < objList.size() && objList.get(j * 2).spEntity != null) {
                                    addTrackedItem(j * 2 + 1, objList.get(j * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (j * 2 + 1 < objList.size() && objList.get(j * 2 + 1).spEntity != null) {
                                    addTrackedItem(j * 2 + 1 + 1, objList.get(j * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        } else {
                            // In single-line style, column j is objList[j], recorded at position
                            // j+1; objects without an SP entity are skipped.
                            for (int j = firstItemPosition; j <= lastItemPosition; ++j) {
                                if (objList.get(j).spEntity != null) {
                                    addTrackedItem(j + 1, objList.get(j).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        // Uploads and clears addedDeals; cacheFeedList skips a batch whose first
                        // record matches the last one it sent.
                        cacheFeedList(addedDeals);
                    }
                }

                // While the list scrolls, items that become fully visible at the leading edge are
                // parked with cacheItem, and items at the trailing edge are handed to
                // promotePendingDeal, which keeps them only if they were parked at least a second
                // earlier.
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (context == null) return;

                    if (!AppSwitch.isTrackingEnabled()) return;

                    // Cast without an instanceof check; only a null layout manager is guarded
                    // below.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    int fc = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lc = layoutManager.findLastCompletelyVisibleItemPosition();
                    int f = layoutManager.findFirstVisibleItemPosition();
                    int l = layoutManager.findLastVisibleItemPosition();
                    // When nothing is completely visible there is nothing to park or promote.
                    if (lc < 0) return;
                    if (dx > 0) {// scrolling toward the end
                        // This acts only when the last fully visible column has changed, for
                        // example from 2 to 3, so each column is parked once per arrival.
                        if (lastCompleteVisiblePos != lc) {
                            lastCompleteVisiblePos = lc;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (lastCompleteVisiblePos * 2 < objList.size() && objList.get(lastCompleteVisiblePos * 2).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos * 2 + 1, objList.get(lastCompleteVisiblePos * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (lastCompleteVisiblePos * 2 + 1 < objList.size() && objList.get(lastCompleteVisiblePos * 2 + 1).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos * 2 + 1 + 1, objList.get(lastCompleteVisiblePos * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            } else {
                                if (lastCompleteVisiblePos < objList.size() && objList.get(lastCompleteVisiblePos).spEntity != null) {
                                    cacheItem(lastCompleteVisiblePos + 1, objList.get(lastCompleteVisiblePos).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        // When the first visible column changes, its objects are offered to
                        // promotePendingDeal by SP id.
                        if (firstVisiblePos != f) {
                            firstVisiblePos = f;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (firstVisiblePos * 2 >= 0 && firstVisiblePos * 2 < objList.size() && objList.get(firstVisiblePos * 2).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos * 2).spEntity.spId);
                                }
                                if (firstVisiblePos * 2 + 1 >= 0 && firstVisiblePos * 2 + 1 < objList.size() && objList.get(firstVisiblePos * 2 + 1).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos * 2 + 1).spEntity.spId);
                                }
                            } else {
                                if (firstVisiblePos >= 0 && firstVisiblePos < objList.size() && objList.get(firstVisiblePos).spEntity != null) {
                                    promotePendingDeal(objList.get(firstVisiblePos).spEntity.spId);
                                }
                            }
                        }
                    } else {// scrolling toward the start, or no horizontal movement
                        // Mirror case for dx <= 0: the newly fully visible first column is parked,
                        // and the last visible column is offered for promotion.
                        if (firstCompleteVisiblePos != fc) {
                            firstCompleteVisiblePos = fc;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (firstCompleteVisiblePos * 2 >= 0 && firstCompleteVisiblePos * 2 < objList.size() && objList.get(firstCompleteVisiblePos * 2).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos * 2 + 1, objList.get(firstCompleteVisiblePos * 2).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                                if (firstCompleteVisiblePos * 2 + 1 >= 0 && firstCompleteVisiblePos * 2 + 1 < objList.size() && objList.get(firstCompleteVisiblePos * 2 + 1).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos * 2 + 1 + 1, objList.get(firstCompleteVisiblePos * 2 + 1).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            } else {
                                if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < objList.size() && objList.get(firstCompleteVisiblePos).spEntity != null) {
                                    cacheItem(firstCompleteVisiblePos + 1, objList.get(firstCompleteVisiblePos).spEntity.spId, "sp", dataPromoTopForumsAdBean);
                                }
                            }
                        }

                        if (lastVisiblePos != l) {
                            lastVisiblePos = l;
                            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                                if (lastVisiblePos * 2 >= 0 && lastVisiblePos * 2 < objList.size() && objList.get(lastVisiblePos * 2).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos * 2).spEntity.spId);
                                }
                                if (lastVisiblePos * 2 + 1 >= 0 && lastVisiblePos * 2 + 1 < objList.size() && objList.get(lastVisiblePos * 2 + 1).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos * 2 + 1).spEntity.spId);
                                }
                            } else {
                                if (lastVisiblePos >= 0 && lastVisiblePos < objList.size() && objList.get(lastVisiblePos).spEntity != null) {
                                    promotePendingDeal(objList.get(lastVisiblePos).spEntity.spId);
                                }
                            }
                        }
                    }
                }
            });

            // Both adapter types extend BaseSpSubjectItemAdapter, so the setters below work for
            // either style.
            BaseSpSubjectItemAdapter adapter = null;
            if (TextUtils.equals(dataPromoTopForumsAdBean.getAdStyleType(), "two_line")) {
                adapter = new AdSpSubjectTwoLineAdapter(context);
            } else {
                adapter = new DealHomeListAdSubjectProductsRVAdapter(context);
            }
            holder.recyclerView.setAdapter(adapter);
            // The scheme, slot number and show type, analytics page, objects and source page are
            // handed to the item adapter after it is attached.
            adapter.setScheme(dataPromoTopForumsAdBean.getScheme());
            adapter.setSlotInfo(dataPromoTopForumsAdBean.getAdSlotNum(), dataPromoTopForumsAdBean.getSlotShowType());
            adapter.setAnalyticsPage(analyticsPage);
            adapter.setData(objList);
            adapter.setFromPage("home_list");
            // An SP product tap logs an extended ad click when the object has a scheme, then opens
            // the SP detail page with tracking extras. Objects with no SP entity are ignored.
            adapter.setOnDealSpClickListener(new Callback() {
                @Override
                public void onResult(int type, Object data) {
                    FeedObject feedObject = (FeedObject) data;
                    if (feedObject == null) return;
                    ProductDetail2 afEntity = feedObject.spEntity;
                    if (afEntity == null) return;
                    Scheme scheme = feedObject.scheme;

                    if (scheme != null) {
                        reportAdClickExtended("de.sp", afEntity.spId, dataPromoTopForumsAdBean, scheme.schemeResType);
                    }

                    // The extras describe the source: rip "dealhome" with value "adsp", the ad
                    // slot as rip_position, plus the category value, resource type, advertiser
                    // flag and abTest.
                    Bundle bundle = new Bundle();
                    bundle.putString("rip", "dealhome");
                    bundle.putString("rip_value", "adsp");
                    bundle.putString("rip_position", String.valueOf(dataPromoTopForumsAdBean.getAdSlotNum()));

                    bundle.putString("fromPage", "home_list");
                    bundle.putString("fromObj", AnalyticsLogger.AD);
                    bundle.putString("ad_type", dataPromoTopForumsAdBean.getAdSlotType());
                    bundle.putString("category_value", categoryValue);
                    bundle.putString("res_type", feedObject.type);

                    bundle.putBoolean("is_advertiser", dataPromoTopForumsAdBean.isAdvertiser());
                    bundle.putSerializable("abtest", abTest);

                    Navigator.openSpDetail(context, afEntity.spId, bundle);
                }

                @Override
                public void onDone() {

                }
            });
        }
    }

    /**
     * Binds a hot-topic row (view type 21). The holder's constructor installed a
     * UgcHotTopicAdAdapter, so the cast below finds that adapter, which then receives the page,
     * slot number, show type and objects.
     */
    private void bindHotTopicHolder(HotTopicViewHolder holder, int i) {
        int index = getDealIndex(i);
        if (index >= 0 && index < items.size()) {
            if (!(items.get(index).data instanceof TopicType)) return;

            TopicType feedBean = (TopicType) items.get(index).data;
            ArrayList<FeedObject> objList = feedBean.getObjList();
            UgcHotTopicAdAdapter adapter = (UgcHotTopicAdAdapter) holder.ugcRecycler.getAdapter();
            if (adapter != null) {
                adapter.setAdInfo(analyticsPage, feedBean.getAdSlotNum(), feedBean.getSlotShowType());
                adapter.setData(objList);
            }

            // An empty title falls back to the promotion_title_ugc_pgc_hot_topic string resource.
            if (TextUtils.isEmpty(feedBean.getTitle())) {
                holder.title.setText(context.getString(R.string.promotion_title_ugc_pgc_hot_topic));
            } else {
                holder.title.setText(feedBean.getTitle());
            }

            // Title-bar taps open the topic list screen and send a "ugceventmulti" promo event.
            holder.titleBar.setOnClickListener(v -> onUgcPromoClick(feedBean, v));
        }
    }

    /**
     * Holds the native ad view used by both the small and the big ad layout (view types 23 and
     * 24).
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The native ad view to be displayed.
         */
        NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.unified_native_ad);
        }
    }

    /**
     * Views of a group-buy row (view type 22), filled from the feed item's first object by
     * bindGroupBuyViewHolder.
     */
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
     * Spacing for the UGC recommended list. The first item gets dip15 on both sides and every
     * later item dip15 on its right, so a three-item row reads gap, item, gap, item, gap, item,
     * gap.
     */
    class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        private int edgeSpacing; // 左右边缘的间距，单位：像素

        public EdgeSpacingDecoration() {

            // dip15 is read once, in pixels, from the adapter's context.
            edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.dip15);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // An item without an adapter position (-1) falls through to a branch that sets only
            // the right gap.
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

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

    /**
     * Deals from the latest setDeals or updateData call; buildRows interleaves them with
     * feedItems.
     */
    private ArrayList<Deal> dealList;
    /**
     * Banner ads for the pager; the banner row exists only while this list is non-empty.
     */
    private ArrayList<AdItem> adList;
    /**
     * Quick-entrance entries. The grid row needs at least four of them and reloads from this list
     * when needsAdRefresh is set.
     */
    private ArrayList<TopicType> bannerList;
    /**
     * Receiver of banner selections, set through setItemActionListener.
     */
    private DealListener listener;

    /**
     * dealAbTest travels with plain deal clicks; abTest travels with ad extras, ad click logs and
     * may_you_like exposure records.
     */
    private AbTest dealAbTest, abTest;
    private AdEventListener adListener;

    /**
     * Binds a UGC recommended row (view type 20): title, a horizontal list of guides and posts, an
     * optional tags strip, and exposure tracking that runs only when AppVariant.isMainPackage
     * returns true.
     */
    private void bindUgcRecommendedAd(UgcRecommendedAdViewHolder holder, int position) {
        final int dataIndex = getDealIndex(position);
        // 获取item对应的原始数据
        if (dataIndex < 0 || dataIndex >= items.size()) {
            return;
        }
        Object data = items.get(dataIndex).data;
        if (!(data instanceof TopicType)) {
            return;
        }
        TopicType feedItem = (TopicType) data;
        // Empty titles fall back by feed type; a type with no case keeps the
        // promotion_title_ugc_pgc text loaded first.
        if (TextUtils.isEmpty(feedItem.getTitle())) {
            String title = context.getString(R.string.promotion_title_ugc_pgc);
            switch (feedItem.getType()) {
                case "bask_strategy":
                    title = context.getString(R.string.promotion_title_ugc_pgc);
                    break;
                case "geo_nearby":
                    title = "附近的晒晒圈";
                    break;
                case "public_test_report":
                    title = "精选众测报告";
                    break;
                case "high_quality_recommend":
                    title = "晒晒圈推荐";
                    break;
            }
            holder.title.setText(title);
        } else
            holder.title.setText(feedItem.getTitle());
        // Both lists are raw and are captured by the listeners below.
        ArrayList objList = feedItem.getObjList();
        ArrayList ugcTags = feedItem.getUgcTagList();

        // Removing earlier listeners keeps a single tracker on a recycled holder.
        holder.ugcRecycler.clearOnScrollListeners();// clear 之前的
        // 横向列表滚动时记录曝光
        holder.ugcRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // On settling, every completely visible object is recorded with its guide or post
                // id and type. An object with neither is passed an empty id, which addTrackedItem
                // ignores.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager) {
                    if (context != null && AppVariant.isMainPackage(context)) {
                        int firstCompletelyVisiblePosition = Math.max(0, ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
                        // Same clamping as the SP list: the lower bound becomes at least 0 and the
                        // upper bound at most objList.size() - 1.
                        int lastCompletelyVisiblePosition = Math.min(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition(), objList.size() - 1);
                        AppLog.debug(firstCompletelyVisiblePosition + "   " + lastCompletelyVisiblePosition);
                        for (int i = firstCompletelyVisiblePosition; i <= lastCompletelyVisiblePosition; i++) {
                            FeedObject object = (FeedObject) objList.get(i);
                            if (object != null) {
                                String postId = "";
                                String postType = "";
                                if (object.guide != null) {
                                    postId = object.guide.getId();
                                    postType = "guide";
                                } else if (object.post != null) {
                                    postId = object.post.getId();
                                    postType = "post";
                                }
                                addTrackedItem(i + 1, postId, postType, feedItem);
                            }
                        }
                        cacheFeedList(addedDeals);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context != null && AppVariant.isMainPackage(context)) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) return;

                    // Cast to LinearLayoutManager without a type check; the holder's constructor
                    // installs a linear one.
                    int firstCompletelyVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    int firstVisibleItemPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    if (lastCompletelyVisibleItemPos < 0) return;

                    // Same edge logic as the SP list: forward scrolling parks the item that just
                    // became fully visible at the end and promotes the first visible one, and
                    // other scrolling does the reverse.
                    if (dx > 0) {
                        if (lastCompleteVisiblePos != lastCompletelyVisibleItemPos) {
                            lastCompleteVisiblePos = lastCompletelyVisibleItemPos;
                            if (lastCompleteVisiblePos < objList.size()) {
                                String dealId = "";
                                String postType = "";
                                FeedObject object = (FeedObject) objList.get(lastCompleteVisiblePos);
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                        postType = "guide";
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                        postType = "post";
                                    }
                                    cacheItem(lastCompleteVisiblePos + 1, dealId, postType, feedItem);
                                }
                            }
                        }

                        if (firstVisiblePos != firstVisibleItemPos) {
                            firstVisiblePos = firstVisibleItemPos;
                            if (firstVisiblePos >= 0 && firstVisiblePos < objList.size()) {
                                String dealId = "";
                                FeedObject object = (FeedObject) objList.get(firstVisiblePos);
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                    }
                                    promotePendingDeal(dealId);
                                }
                            }
                        }

                    } else {
                        if (firstCompleteVisiblePos != firstCompletelyVisibleItemPos) {
                            firstCompleteVisiblePos = firstCompletelyVisibleItemPos;
                            if (firstCompleteVisiblePos >= 0 && firstCompleteVisiblePos < objList.size()) {
                                FeedObject object = (FeedObject) objList.get(firstCompleteVisiblePos);
                                String dealId = "";
                                String postType = "";
                                if (object != null) {
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                        postType = "guide";
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                        postType = "post";
                                    }
                                    cacheItem(firstCompleteVisiblePos + 1, dealId, postType, feedItem);
                                }
                            }
                        }

                        if (lastVisiblePos != lastVisibleItemPos) {
                            lastVisiblePos = lastVisibleItemPos;
                            if (lastVisiblePos >= 0 && lastVisiblePos < objList.size()) {
                                FeedObject object = (FeedObject) objList.get(lastVisiblePos);
                                if (object != null) {
                                    String dealId = "";
                                    if (object.guide != null) {
                                        dealId = object.guide.getId();
                                    } else if (object.post != null) {
                                        dealId = object.post.getId();
                                    }
                                    promotePendingDeal(dealId);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The holder's constructor installed this adapter; a null check still guards the setup.
        UgcRecommendedAdAdapter adapter = (UgcRecommendedAdAdapter) holder.ugcRecycler.getAdapter();

        int adSlotNum = feedItem.getAdSlotNum();

        if (null != adapter) {
            adapter.setData(objList);
            // onDone is the adapter's whole-section action and goes to handleUgcSelectClick;
            // onResult is an item tap.
            adapter.setOnDmItemClickListener(new Callback() {
                @Override
                public void onDone() {
                    handleUgcSelectClick(adSlotNum, feedItem, ugcTags);
                }

                @Override
                public void onResult(int code, Object result) {
                    FeedObject object = (FeedObject) result;
                    // An item tap opens the object's scheme with ad extras, logs the click with
                    // the row's index in items (logged as dataIndex + 1), and sends the UGC promo
                    // event with the guide or post id.
                    Navigator.openScheme(context, object.scheme, buildAdBundle("home_list", feedItem, String.valueOf(adSlotNum)));
                    String postId = "";
                    String postType = "post";
                    String itemTitle = "";

                    if (object.guide != null) {
                        postId = object.guide.getId();
                        postType = "guide";
                        itemTitle = object.guide.getTitle();
                    } else if (object.post != null) {
                        postId = object.post.getId();
                        itemTitle = object.post.getTitle();
                    }

                    trackAdImpression(postId, dataIndex, postType, feedItem);
                    // 埋点 帖子点击
                    AnalyticsEvent event = new AnalyticsEvent();
                    // The event page here is categoryValue, while the other handlers use
                    // analyticsPage.
                    event.page = categoryValue;

                    if (TextUtils.equals(postType, "guide")) {
                        event.guideId = postId;
                        event.title = itemTitle;
                    } else {
                        event.postId = postId;
                        event.title = itemTitle;
                    }
                    AnalyticsTracker.EventSender.trackEvent("dm-ugc-promo-click", buildPromoTrackingKey(adSlotNum)
                            , buildPromoParams("ugcselect", "", "", feedItem.getSlotShowType())
                            , event);
                }
            });
        }
        // The tags strip shows only when the feed item has tags; a null list or an empty one hides
        // it.
        if (null != ugcTags && ugcTags.size() > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            AdUgcTagsAdapter adapterTags = (AdUgcTagsAdapter) holder.tagsRecycler.getAdapter();
            if (null != adapterTags) {
                // The tags adapter reports a 1-based tag index, which trackUgcSelect turns back
                // into a list index.
                adapterTags.setData(ugcTags);
                //埋点 广告推荐的标签点击
                adapterTags.setTrackListener(ugcTagIndex -> trackUgcSelect(ugcTags, feedItem, adSlotNum, ugcTagIndex));
            }
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }
        // Title taps run the same section action as the adapter's onDone.
        holder.title.setOnClickListener(v -> onSubItemClick(adSlotNum, feedItem, ugcTags, v));
    }

    /**
     * Binds a plain deal row (view type 3) whose data is a Deal. The click reports dataIdx + 1,
     * the 1-based row in items, so feed rows placed before it count: the fourth row after the
     * headers reports position 4.
     */
    private void bindDeal(DealViewHolder holder, int position) {
        final int dataIdx = getDealIndex(position);

        if (dataIdx < 0 || dataIdx >= items.size()) {
            return;
        }
        Object data = items.get(dataIdx).data;
        if (!(data instanceof Deal)) {
            return;
        }
        final Deal deal = (Deal) data;

        // The listener is replaced on each bind, so it always carries this row's deal and index.
        holder.itemView.setOnClickListener(view -> onDealClick(dataIdx + 1, deal, view));

        holder.priceText.setVisibility(View.VISIBLE);

        String titleString = deal.title;
        String expired = deal.isExpired;
        // Expired deals ("true" in any case) get a "[已过期] " prefix and 0.4 alpha on the image,
        // title, prices and label. Other deals get full alpha back, which a recycled holder needs.
        if (expired != null && expired.equalsIgnoreCase("true")) {
            titleString = "[已过期] " + deal.title;
            holder.dealImage.setAlpha(0.4f);
            holder.titleText.setAlpha(0.4f);
            holder.priceText.setAlpha(0.4f);
            holder.listPriceText.setAlpha(0.4f);
            holder.labelTag.setAlpha(0.4f);
        } else {
            holder.dealImage.setAlpha(1.0f);
            holder.titleText.setAlpha(1.0f);
            holder.priceText.setAlpha(1.0f);
            holder.listPriceText.setAlpha(1.0f);
            holder.labelTag.setAlpha(1.0f);
        }

        holder.titleText.setText(titleString);

        // Both price views start hidden, and titleEx takes precedence over price. The list price
        // shows only alongside a price and is padded with a space on each side, so "$20" becomes "
        // $20 ".
        holder.priceText.setVisibility(View.GONE);
        holder.listPriceText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(deal.titleEx)) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(deal.titleEx);
        } else if (!TextUtils.isEmpty(deal.price)) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.listPriceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(deal.price);

            if (!TextUtils.isEmpty(deal.listPrice)) {
                holder.listPriceText.setText(String.format(" %s ", deal.listPrice));
            } else {
                holder.listPriceText.setText("");
            }
        }

        holder.storeText.setText(deal.store);

        String timeDiffString = null;
        // Category ids containing "latest" show the time since first publication. Others parse
        // deal.time as epoch seconds and multiply by 1000 for milliseconds, so deal.time must be
        // numeric when it is present.
        if (category != null && category.getCategory_id() != null && category.getCategory_id().contains("latest")) {
            timeDiffString = DateFormatter.formatTime(deal.getFirstPublishedTime(), SettingsUtil.isComNewsChEnabledForContext(context));
        } else if (!TextUtils.isEmpty(deal.time)) {
            timeDiffString = DateFormatter.formatTime(Long.parseLong(deal.time) * 1000L, SettingsUtil.isComNewsChEnabledForContext(context));
        }

        if (!TextUtils.isEmpty(timeDiffString)) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(timeDiffString);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // When getRemainingDays returns a value, an expiry tag such as "Last 3 Day" or "仅剩3天"
        // replaces the time text.
        String dateFromNowString = DateFormatter.getRemainingDays(deal.expirationTime);
        if (dateFromNowString != null) {
            String time = "Last " + dateFromNowString + " Day";
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                time = "仅剩" + dateFromNowString + "天";
            }
            holder.expireTag.setVisibility(View.VISIBLE);
            holder.expireTag.setText(time);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.expireTag.setVisibility(View.GONE);
        }

        // Comments show unless the deal disables them (exactly "true") or AppConfig.hideComments
        // is set.
        boolean mCommentDisabled = TextUtils.equals("true", deal.commentDisabled);
        if (!mCommentDisabled && !AppConfig.hideComments) {
            holder.commentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }

        holder.commentCount.setText(deal.nComment);

        // The image is requested 320 pixels wide in fit mode.
        final String imageUrl = ImageUrlUtil.resize(deal.imgUrl, 320, ImageUrlUtil.MODE_FIT);
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.dealImage, imageUrl);

        holder.favCount.setText(deal.favNums);

        // Only "sp" vote deals show the button; status 3 switches its text to the list string, and
        // any other status shows the vote string.
        if ("sp".equals(deal.voteType)) {
            holder.voteButton.setVisibility(View.VISIBLE);
            SpVote spVote = deal.spVote;
            if (spVote != null && 3 == spVote.getStatus()) {
                holder.voteButton.setText(context.getString(R.string.list));
            } else {
                holder.voteButton.setText(context.getString(R.string.vote));
            }
        } else {
            holder.voteButton.setVisibility(View.GONE);
        }

        // Label precedence is app-only first; then the "latest|exclusive" and "latest|hottest"
        // categories, compared ignoring case, which hide both labels; then exclusive; then hot;
        // otherwise both labels are hidden. App-only, exclusive and hot each also hide the time
        // and expiry views.
        if (deal.appOnly != null && deal.appOnly.isEnabled) {
            holder.labelTag.setVisibility(View.VISIBLE);
            holder.labelTag.setText(context.getString(R.string.text_app_only));

            holder.exclusiveTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.expireTag.setVisibility(View.GONE);
        } else if (bannerConfig != null
                && bannerConfig.getCategory_id() != null
                && (TextUtils.equals(bannerConfig.getCategory_id().toLowerCase()
                , "latest|exclusive".toLowerCase())
                || TextUtils.equals(bannerConfig.getCategory_id().toLowerCase()
                , "latest|hottest".toLowerCase())
        )) {
            // 某些分类下不显示 单列表 红色 标签
            holder.labelTag.setVisibility(View.GONE);
            holder.exclusiveTag.setVisibility(View.GONE);
        } else if ("true".equalsIgnoreCase(deal.isExclusive)) {
            holder.exclusiveTag.setVisibility(View.VISIBLE);
            holder.exclusiveTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "独家" : "Exclusive");

            holder.expireTag.setVisibility(View.GONE);
            holder.labelTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        } else if ("true".equalsIgnoreCase(deal.hot)) {
            holder.labelTag.setVisibility(View.VISIBLE);
            holder.labelTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "热门" : "Hot");

            holder.exclusiveTag.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.expireTag.setVisibility(View.GONE);
        } else {
            holder.exclusiveTag.setVisibility(View.GONE);
            holder.labelTag.setVisibility(View.GONE);
        }

        // In the "personalized" category the action bar is hidden, and a recommendation tag button
        // appears when the deal has recommendation tags; tapping it passes the adapter position to
        // onPromoClick.
        if (TextUtils.equals(categoryValue, "personalized")) {
            holder.actionLayout.setVisibility(View.GONE);

            if (deal.recInfo != null && deal.recInfo.tags != null && deal.recInfo.tags.size() > 0) {
                holder.recTagButton.setVisibility(View.VISIBLE);
                holder.recTagButton.setOnClickListener(v -> onPromoClick(position, deal, v));
            } else {
                holder.recTagButton.setVisibility(View.GONE);
            }
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.recTagButton.setVisibility(View.GONE);
        }

        // Deals with terms show the terms layout with the store name in place of the default
        // layout.
        if (deal.isTermsApply()) {
            holder.defaultLayout.setVisibility(View.GONE);
            holder.termsLayout.setVisibility(View.VISIBLE);
            holder.termsStoreText.setText(deal.store);
        } else {
            holder.defaultLayout.setVisibility(View.VISIBLE);
            holder.termsLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Binds a native ad row (view types 23 and 24); the feed item's show-image type picks the big
     * or small treatment in populateNativeAdView. A row without a loaded ad is left as it is.
     */
    private void bindNativeAd(@NonNull NativeAdViewHolder holder, int position) {
        int dataIndex = getDealIndex(position);
        if (dataIndex < 0 || dataIndex >= items.size()) {
            return;
        }
        Object data = items.get(dataIndex).data;
        if (data instanceof TopicType) {
            TopicType feedItem = (TopicType) data;
            NativeAd nativeAd = feedItem.getNativeAd();
            if (nativeAd != null) {
                populateNativeAdView(nativeAd, holder.adView,feedItem.getShowImgType());
            }
        }
    }
    /**
     * Exposure records parked by cacheItem, keyed by each record's getId(); promotePendingDeal
     * looks entries up by the id it is given and removes them.
     */
    private final HashMap<String, com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord> dealCache = new HashMap<>();
    /**
     * Ids already moved into addedDeals. Both addTrackedItem and promotePendingDeal refuse ids
     * listed here until updateData with isPage clears the list.
     */
    private final List<String> addedIds = new ArrayList<>();

    /**
     * Click on a big-image deal ad (view type 5). Without a non-empty scheme nothing happens;
     * otherwise it opens the scheme with ad extras, logs the ad click with the slot number as
     * rip_position, and sends a click event.
     */
    private void handleBigPicDealClick(TopicType item, int realPos, Deal deal, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list_ad", item, String.valueOf(realPos)));
            trackAdClick(deal.dealId, String.valueOf(realPos), item);
            // 主内容的坑位：dm-deal-promo-click
            String eventName = "dm-deal-promo-click";
            // The event name carries the first category's id when there is one, so category id "x"
            // gives "dm-deal-x-promo-click"; otherwise it stays "dm-deal-promo-click".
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

    /**
     * Logs a scheme ad click for the row's slot, passing categoryValue in two places along with
     * the slot type, advertiser flag, resource type, id and abTest.
     */
    private void reportAdClick(String position, String type, TopicType feedItem) {
        adReporter.reportSchemeAdEvent(position, "" + feedItem.getAdSlotNum(), categoryValue, type, "click", feedItem.getAdSlotType(), categoryValue, feedItem.isAdvertiser(), feedItem.getResType(), feedItem.getId(), abTest);
    }

    /**
     * Same flow as handleBigPicDealClick for small-image deal ads (view type 4); only the params
     * type differs ("dealsmallpic").
     */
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

    /**
     * Click on an item of a disclosure group. An object with a non-empty scheme opens that scheme
     * and reports its disclosure id and title; otherwise the row's own scheme opens and an event
     * without an id is sent. bindDealGroup sets no scheme on the trailing "disclosure_all" entry
     * it creates. Any exception is printed and swallowed.
     */
    private void handleBaoliaoItemClick(final ArrayList<FeedObject> feedObjects, TopicType item, int position, AdapterView<?> adapterView, View view, int i, long l) {
        try {
            if (feedObjects.size() > i && feedObjects.get(i) != null && feedObjects.get(i).scheme != null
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
                // The event title is the feed item's id, while the params string carries the
                // disclosure title.
                e.title = item.getId();
                // Pre-notice disclosures are marked with status "preview".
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

    /**
     * Row click outside the items: opens the row scheme without extras and reports the ad slot
     * number as the position.
     */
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

    /**
     * Fills a native ad view. The "big" size crops the media and wires the call-to-action button;
     * other sizes fit the media inside its view and leave the button unregistered. Nothing happens
     * unless both the ad and the view are non-null.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, String size) {
        if ( (nativeAd != null) && (adView != null) ) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            if (TextUtils.equals(size, "big")) {
                // Posted so that the height is computed after layout, when the media view's width
                // is known; see adjustMediaHeight.
                mediaView.post(() -> adjustMediaHeight(mediaView, nativeAd));
                mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

                TextView ctaButton = adView.findViewById(R.id.ad_call_to_action);
                adView.setCallToActionView(ctaButton);
                // A null call to action hides the button but keeps its space (INVISIBLE), as the
                // body and advertiser views below do.
                if (nativeAd.getCallToAction() == null) {
                    ctaButton.setVisibility(View.INVISIBLE);
                } else {
                    ctaButton.setVisibility(View.VISIBLE);
                    ctaButton.setText(nativeAd.getCallToAction());
                }
            } else {
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            adView.setMediaView(mediaView);
            // Media content is attached only when the ad has some.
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
            // setNativeAd comes last, after every asset view has been registered and filled.
            adView.setNativeAd(nativeAd);
        }
    }
    /**
     * Moves a parked exposure record into addedDeals if it has been parked for at least 1000 ms,
     * and removes the parked entry whether or not it qualifies. Example: parked at 10 000 ms and
     * checked at 10 600 ms, it is dropped; checked at 11 200 ms, it is recorded. Empty ids, ids
     * already recorded and ids with no parked record are ignored.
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
        if (now - record.getCreateTime() >= 1000L) {
            addedDeals.add(record);
            addedIds.add(dealId);
        }
        dealCache.remove(dealId);
    }

    /**
     * Item tap inside a guide group; position is the row's ad slot number and dataIndex the tapped
     * object. A valid object opens its scheme and reports its guide id and title; otherwise the
     * row scheme opens and an empty id is reported. Exceptions are printed and swallowed.
     */
    private void handleGuideItemClick(ArrayList<FeedObject> feedObjects,TopicType item,int position, int dataIndex) {
        String realGuideId = "";
        String guideTitle = "";
        try {
            if (feedObjects != null && feedObjects.size() > dataIndex && feedObjects.get(dataIndex) != null) {
                Navigator.openSchemeWithExtras(context, feedObjects.get(dataIndex).scheme, buildAdBundle("home_list",item, String.valueOf(position)));

                if (feedObjects.get(dataIndex).guide != null) {
                    realGuideId = feedObjects.get(dataIndex).guide.getId();
                    guideTitle = feedObjects.get(dataIndex).guide.getTitle();
                }
                // trackDealClick passes "de.ugc" and the guide id on to reportAdClickExtended,
                // along with the feed type.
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

    /**
     * Tap on a guide-group row outside its items; given a non-empty scheme, it opens that scheme
     * without extras.
     */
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

    /**
     * Tap on a single-guide row. A "guide" feed item whose scheme path starts with "/main" opens
     * the guide detail page directly; any other item opens the scheme with ad extras. Both paths
     * log the guide click and send the event.
     */
    private void handleGuideClick(TopicType item, int realPosition, GaldaTixItem galdaTixItem, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            // galdaTixItem is non-null here, because bindAdvGuide returns before wiring this
            // listener when the guide is null.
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

    /**
     * Tap on a local row. A "local" item with a "/main" scheme path opens in-app: the local deal
     * detail with id "dealId|itemId" (for example "12|7") when the city's status is "opened", the
     * city page otherwise, and nothing when the local deal has no city. Other items open the
     * scheme with ad extras. The click is reported on every path that passes the scheme check.
     */
    private void handleLocalAdClick(TopicType item, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            if ("local".equals(item.getType()) && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                CityInfo cityInfo = (item.getLocalDeal() != null && item.getLocalDeal().local != null) ? item.getLocalDeal().local.city : null;
                if (cityInfo != null) {
                    if ("opened".equals(cityInfo.getStatus())) {
                        Navigator.openLocalDealDetail(context, (item.getLocalDeal().dealId +
                                "|" + item.getId()));
                    } else {
                        Navigator.openLocalCity(context, cityInfo.getId());
                    }
                }
            } else {
                Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list",item, String.valueOf(item.getAdSlotNum())));
            }

            String dealId = "";
            String title = "";
            if (item.getLocalDeal() != null) {
                dealId = item.getLocalDeal().dealId;
                title = item.getLocalDeal().title;
            } else if(item.getDeal() != null){
                dealId = item.getDeal().dealId;
                title = item.getDeal().title;
            }
            // The city id for tracking comes from the feed item's own local city, not from the
            // local deal.
            trackLocalAdClick(dealId,item,(item.getLocalCity() == null ? "" : item.getLocalCity().getId()), "local");

            com.draleren.expressnews.analytics.AnalyticsEvent e = new com.draleren.expressnews.analytics.AnalyticsEvent();
            e.page = analyticsPage;
            e.dealId = dealId;
            e.title = title;
            AnalyticsTracker.EventSender.trackClick("dm-local-promo-click",
                    buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("local", dealId, title, item.getSlotShowType()), e);
        }
    }

    /**
     * Card tap of a multi-image post; needs a non-empty scheme.
     */
    private void onPostCardClick(TopicType item, int realPos, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            openPostScheme(item,realPos);
        }
    }
    /**
     * Opens the row scheme with ad extras but no tracking; called from the description of a
     * multi-image post. Unlike the card tap, it does not check the scheme first.
     */
    private void openAdSchemeFromList(TopicType item, int position, View v) {
        Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(position)));
    }
    /**
     * Same navigation as openAdSchemeFromList, called from the title.
     */
    private void openAdSchemeFromSlot(TopicType item, int position, View v) {
        Navigator.openSchemeWithExtras(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(position)));
    }
    /**
     * One-button dialog with the advertiser disclosure text; both of its callbacks do nothing
     * here.
     */
    private void showAdvertiserDisclosure() {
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
    /**
     * Opens a post scheme and reports the post id and title. item.getPost() must be non-null,
     * which bindPribenexMore checks before wiring its listeners.
     */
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

    /**
     * Tap on a single-image post; same reporting as openPostScheme, behind a non-empty scheme
     * check.
     */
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
    /**
     * Section action of a UGC recommended row, chosen by feed type. "high_quality_recommend" and
     * "geo_nearby" open the scheme or their built-in page, "public_test_report" opens only a
     * scheme, and "bask_strategy" opens the guide-and-post tab screen with the tags. The promo
     * event is sent for every type, including types with no case.
     */
    private void handleUgcSelectClick(int position, TopicType item, ArrayList<UgcTag> tags) {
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

    /**
     * Tap on a promotion banner. The scheme value falls back to "0" when StringUtils.isValid
     * rejects it, and the ad click is reported before the scheme opens.
     */
    private void handleBannerClick(TopicType item, int position, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Scheme scheme = item.getScheme();
            Bundle extras = buildAdBundle("home_list", item, String.valueOf(position));
            String schemeValue = scheme.schemeValue;
            if (!StringUtils.isValid(schemeValue)) {
                schemeValue = "0";
            }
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
    /**
     * Item tap inside a public-test group. A valid index opens that object's scheme with
     * "trk-data" naming its public-test id; an index beyond the list opens the row scheme with the
     * row's resource data instead. A null object at a valid index does nothing.
     */
    private void handlePublicTestListClick(ArrayList<FeedObject> feedObjects, Bundle bundle, TopicType item, int pos) {

        String realPublicTestId = "";
        String title = "";
        try {
            if (feedObjects != null && feedObjects.size() > pos) {
                FeedObject feedObject = feedObjects.get(pos);
                if (feedObject != null) {
                    if (feedObject.publicTest != null) {
                        realPublicTestId = feedObject.publicTest.id;
                        title = feedObject.publicTest.title;
                    }
                    String json = buildTrackingJson(item, realPublicTestId);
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

    /**
     * Row tap outside the items of a public-test group; writes row-level "trk-data" into the
     * shared bundle and opens the row scheme.
     */
    private void handlePublicTestAdClick(TopicType item, Bundle bundle, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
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
     * Logs an extended ad click. position is a label such as "de.sp" or "de.ugc", type carries the
     * content id and extra a resource type; the slot number, category value, slot type, advertiser
     * flag and abTest are added.
     */
    private void reportAdClickExtended(String position, String type, TopicType feedItem, String extra) {
        adReporter.reportAdEvent(position, type, "" + feedItem.getAdSlotNum(), categoryValue,
                extra, "click", feedItem.getAdSlotType(), categoryValue, feedItem.isAdvertiser(), abTest);
    }

    /**
     * Tap on a single public-test row; unlike the group handlers, it builds a fresh bundle on each
     * click.
     */
    private void handlePublicTestClick(TopicType item ,PublicTest publicTest, View view) {
        if (item.getScheme() == null) {
        } else if (TextUtils.isEmpty(item.getScheme().scheme)) {
        } else {
            Bundle bundle = new Bundle();

            String json = buildTrackingJson(item, item.getResData());
            bundle.putString("trk-data", json);
            Navigator.openSchemeWithExtras(context, item.getScheme(), bundle);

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

    /**
     * First record of the last uploaded batch, used by cacheFeedList to skip a batch it has
     * already sent.
     */
    private ExposureRecord lastFeedHead;

    // Inserts the feed items between the deals at their requested positions.
    private void buildRows() {
        // Rebuilds items from dealList and feedItems; the callers notify the adapter afterwards.
        items.clear();
        // No deals means no rows at all, even when feed items are waiting.
        if (dealList == null || dealList.size() <= 0) {
            return;
        }
        // Feed items are sorted in place by their 1-based position. The sort is stable, so items
        // with equal positions keep their order, and only the first of them is placed.
        if (feedItems != null) {
            Collections.sort(feedItems, DealListAdapter::compareByPosition);
        }
        int i = 0;
        if (feedItems != null) {
            int dealIndex = 0;
            while (i < feedItems.size()) {
                TopicType item = feedItems.get(i);
                // Deals are appended until the row count reaches position - 1, so the feed item
                // lands at its 1-based position. If the deals run out first, or the position has
                // already been passed, the item is skipped.
                while (items.size() < item.getPosition() - 1 && dealIndex < dealList.size()) {
                    Deal deal = dealList.get(dealIndex);
                    DisplayItem ddata = new DisplayItem(3, deal);
                    items.add(ddata);
                    dealIndex++;
                }
                // Worked example: five deals and feed items at positions 3 and 6 give D0, D1, F3,
                // D2, D3, F6, D4.
                if (items.size() == item.getPosition() - 1) {
                    // Each feed type maps to a view-type index. A "deal" with no deal object or no
                    // city becomes a big (5) or small (4) deal ad; with a city it becomes 11 with
                    // four or more images, else 10. Types with no case add no row.
                    if (TextUtils.equals("deal", item.getType())) {
                        if (item.getDeal() == null || item.getDeal().city == null) {
                            if (TextUtils.equals("big", item.getShowImgType())) {
                                DisplayItem ddata = new DisplayItem(5, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(4, item);
                                items.add(ddata);
                            }
                        } else {
                            if (item.getImages() != null && item.getImages().size() >= 4) {
                                DisplayItem ddata = new DisplayItem(11, item);
                                items.add(ddata);
                            } else {
                                DisplayItem ddata = new DisplayItem(10, item);
                                items.add(ddata);
                            }
                        }
                    } else if (TextUtils.equals("post", item.getType())) {
                        // A "post" with a "local" slot type becomes 11; otherwise three or more
                        // images give 7 and fewer give 6.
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
                        // A "local" item uses 11 from four images upward, else 10, the same as a
                        // deal with a city.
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
                        // bask_strategy, public_test_report, high_quality_recommend and geo_nearby
                        // all share the UGC recommended row (20).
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
                        // A native-ad item without a loaded ad is dropped, so the next deal takes
                        // its place.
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
                        items.add(ddata);
                    }
                }
                // Stops once the deal cursor reaches the last deal. Feed items after this point
                // are not placed, and the remaining deals are appended below, starting at
                // dealIndex.
                if (dealIndex >= dealList.size() - 1) {
                    break;
                }
                i++;
            }
            // i now indexes dealList, so the loop below continues with the first deal not yet
            // placed; without feed items it starts at 0.
            i = dealIndex;
        }
        for(; i < dealList.size(); i++ ) {
            Deal deal = dealList.get(i);
            DisplayItem ddata = new DisplayItem(3, deal);
            items.add(ddata);
        }
    }

    /**
     * Uploads a batch of exposure records and empties it. Null or empty batches are ignored. A
     * batch whose first record matches the last uploaded head in position, create time and id is
     * also ignored, and is not cleared.
     */
    private void cacheFeedList(List<ExposureRecord> feedList) {
        if (feedList == null || feedList.size() == 0) {
            return;
        }
        if(lastFeedHead != null && lastFeedHead.getPosition() == feedList.get(0).getPosition()
                && lastFeedHead.getCreateTime() == feedList.get(0).getCreateTime()
                && TextUtils.equals(lastFeedHead.getId(), feedList.get(0).getId())) {
            return;
        }
        lastFeedHead = feedList.get(0);
        JSONArray jsonArray = null;
        try {
            // Circular reference detection is off, so repeated objects are written out in full. If
            // conversion fails, jsonArray stays null and is still passed on.
            jsonArray = new JSONArray(JSON.toJSONString(feedList,
                    SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the caller's list, which is addedDeals for every caller here; addedIds is kept,
        // so these ids are not recorded again.
        feedList.clear();

        LogUploader.getInstance().uploadLog(jsonArray);
    }

    /**
     * Builds the pipe-separated tracking parameters. Example: type "guide", id "42", title "T" and
     * show type "random" give
     * "type:guide|id:42|random:yes|title:T|yh:<flag>|pf:android|pgn:dealfeed"; any other show type
     * gives "random:no".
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

    /**
     * Builds an exposure record for the home list, with the current bannerConfig category id, and
     * stamps it with the current time. The extra map marks it as a horizontal position carrying
     * the slot number, and adds abTest only when type is "may_you_like".
     */
    private ExposureRecord createFeedItem(int position, String id, String dealId, String shopId, String type, int item_position) {

        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("position_type", "h");
        objectMap.put("position_v", item_position);
        if(TextUtils.equals(type, "may_you_like")){
            objectMap.put("abtest", abTest);
        }

        ExposureRecord exposureRecord = new ExposureRecord(
                dealId, shopId,
                bannerConfig.getCategory_id(),
                type, "home_list", position, id,
                false, "home_list", null, null, "feed_list", objectMap);
        exposureRecord.setCreateTime(System.currentTimeMillis());
        return exposureRecord;
    }

    /**
     * Opens a plain deal with rip "home_list", the 1-based row as rip_position, and dealAbTest. It
     * then logs the selection and sends a "CategoryDealsView-DealSelected" UI event.
     */
    private void onDealClick(int position, final Deal deal, View view) {
        Bundle bundle = new Bundle();
        bundle.putString("rip", "home_list");
        bundle.putString("rip_position", String.valueOf(position));
        bundle.putString("rip_value", categoryValue);
        // Plain deals carry dealAbTest, while ad navigations through buildAdBundle carry abTest.
        bundle.putSerializable("abtest", dealAbTest);
        bundle.putString("res_type", "deal");
        bundle.putString("res_id", deal.dealId);
        Navigator.openDeal(context, deal, bundle);
        trackDealSelect(deal.dealId, String.valueOf(position));

        AnalyticsEvent event = new AnalyticsEvent();
        event.page = analyticsPage;
        event.dealId = deal.dealId;
        event.store = deal.store;
        AnalyticsTracker.EventSender.sendEvent("UIAction", "CategoryDealsView-DealSelected", null, event);
    }
    /**
     * Logs a deal selection as two JSON objects: source describes the deal and where it was
     * tapped, and refer gives the category and resource. A JSONException is printed and the log is
     * skipped.
     */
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

            adReporter.logDealEventData(source, refer, dealAbTest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Extras attached to ad navigations: source page, ad slot type, category value, the given rip
     * name and position, advertiser flag, abTest, and the feed item's id and type.
     */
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

    /**
     * Logs a deal ad click as trackDealSelect does, but refer also carries the ad slot type,
     * advertiser flag and the feed item's type and id, and abTest replaces dealAbTest.
     */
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

            adReporter.logDealAdClick(source, refer, abTest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Local ad click log with the deal id, slot number, city id, slot type and the given type;
     * categoryValue fills two of the arguments.
     */
    private void trackLocalAdClick(String dealId, TopicType item, String city_id, String type) {
        adReporter.logLocalAdClick(dealId,
                String.valueOf(item.getAdSlotNum()),
                categoryValue, city_id,
                item.getAdSlotType(), categoryValue,
                type, item.isAdvertiser(), abTest);
    }

    /**
     * Callers pass an item id first and a type third; index is 0-based and logged as index + 1.
     */
    private void trackAdImpression(String rip, int index, String dealId, TopicType item) {
        adReporter.logClick(rip, index + 1,
                item.getAdSlotNum(),
                dealId, "home_list", "feed_list",
                categoryValue, item.getAdSlotType(),
                item.getId(), "", "", "", item.isAdvertiser(), "v");
    }

    /**
     * Routes a tap on an ad card (view types 8, 9, 11 and 13). Local, guide, post and
     * local-business items may open in-app city pages when the scheme path starts with "/main";
     * others open the scheme with ad extras. Activity and tag items then also log a scheme ad
     * click and a UGC promo event.
     */
    private void onAdClick(TopicType item) {
        if (item.getScheme() != null && !TextUtils.isEmpty(item.getScheme().scheme)) {
            Uri schemeUri = Uri.parse(item.getScheme().scheme);
            // Local items take the in-app city route only when the scheme path starts with "/main"
            // and the local deal carries local data with a city. All other local items fall through to the
            // generic scheme branch at the end.
            if("local".equals(item.getType()) && item.getLocalDeal() != null && item.getLocalDeal().local != null && item.getLocalDeal().local.city != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                CityInfo lc = item.getLocalDeal().local.city;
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
                // Besides the local ad log, a "click-local-ads" event with the slot, type and id
                // is written through AdCacheManager.
                AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
            } else if("guide".equals(item.getType()) || "post".equals(item.getType())) {
                // For guide and post items the click is logged before navigation, with an empty
                // deal id. The city route needs the post or guide, a local city and a "/main"
                // path, and passes "contentId|itemId|type".
                PribeNex ms = null;
                if("post".equals(item.getType())) {
                    ms = item.getPost();
                } else {
                    ms = item.getGuide();
                }
                CityInfo lc = item.getLocalCity();
                trackLocalAdClick("", item, lc != null ? lc.getId() : "", item.getType());
                if(ms != null && lc != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                    Navigator.openLocalCity(context, lc, ms.getId() + "|" + item.getId() + "|" + item.getType());
                    AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
                } else {
                    Navigator.openSchemeWithBundle(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(item.getAdSlotNum())));
                }
            } else if("local_business".equals(item.getType())) {
                // Local businesses follow the same pattern, but their fallback opens the scheme
                // without extras.
                DealVenue dv = item.getLocalBusiness();
                CityInfo lc = item.getLocalCity();
                trackLocalAdClick("", item, lc != null ? lc.getId() : "", item.getType());
                if(dv != null && lc != null && schemeUri.getPath() != null && schemeUri.getPath().startsWith("/main")) {
                    Navigator.openLocalCity(context, lc, dv.getId() + "|" + item.getId() + "|" + item.getType());
                    AdCacheManager.logEvent(context, "click-local-ads", String.valueOf(item.getAdSlotNum()), item.getType(), item.getId(), "Homepage");
                } else {
                    Navigator.openScheme(context, item.getScheme());
                }
            } else {
                Navigator.openSchemeWithBundle(context, item.getScheme(), buildAdBundle("home_list", item, String.valueOf(item.getAdSlotNum())));
            }
            // Activity and tag clicks send the same "ugcevent" params, carrying the feed item's
            // title.
            if ("activity".equals(item.getType())) {
                reportAdClick(item.getResData(), item.getType(), item);
                AnalyticsEvent event = new AnalyticsEvent();
                event.page = analyticsPage;
                event.title = item.getTitle();
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugcevent","", item.getTitle(), item.getSlotShowType()), event);
            } else if("tag".equals(item.getType())) {
                reportAdClick(item.getResData(), item.getType(), item);
                AnalyticsEvent event = new AnalyticsEvent();
                event.page = analyticsPage;
                event.title = item.getTitle();
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugcevent","", item.getTitle(), item.getSlotShowType()), event);
            }
        }
    }
    /**
     * Tag tap in a UGC recommended row; selected is 1-based, so 1 means tags[0]. Out-of-range
     * indexes and null tags send nothing.
     */
    private void trackUgcSelect(ArrayList tags, TopicType item, int position, int selected) {
        int i = selected - 1;
        if (i >= 0 && i < tags.size()) {
            UgcTag tag = (UgcTag) tags.get(i);
            if (tag != null) {
                // Same layout as buildPromoParams, but with a tag field in place of title.
                String params = "type:ugcselect|id:" + tag.id + "|random:" + (TextUtils.equals(item.getSlotShowType(), "random") ? "yes" : "no") + "|tag:" + tag.title + "|yh:" + UserSession.getTrackingFlag() + "|pf:android|pgn:dealfeed";
                AnalyticsEvent event = new AnalyticsEvent();
                event.page = analyticsPage;
                event.title = tag.title;
                AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(position), params, event);
            }
        }
    }
    /**
     * Opens the topic list screen and reports a multi-event UGC promo click for the row's slot.
     */
    private void onUgcPromoClick(TopicType item, View view) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);

        AnalyticsEvent event = new AnalyticsEvent();
        event.page = analyticsPage;
        AnalyticsTracker.EventSender.sendEvent("dm-ugc-promo-click", buildPromoTrackingKey(item.getAdSlotNum()), buildPromoParams("ugceventmulti", "", "", item.getSlotShowType()), event);
    }
    /**
     * Sends the SP promo event first, then opens the scheme, or the main activity with index 1
     * when there is no scheme text.
     */
    private void onSpPromoClick(TopicType item, View view) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.page = analyticsPage;
        AnalyticsTracker.EventSender.sendEvent("dm-sp-promo-click", buildPromoTrackingKey(item.getAdSlotNum()),buildPromoParams("sp", "", "", item.getSlotShowType()), event);
        if (item.getScheme() != null && !TextUtils.isEmpty(item.getScheme().scheme)) {
            Navigator.openScheme(context, item.getScheme());
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("index", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Sets the media height from its width and aspect ratio, never taller than width / 1.9. Width
     * 1080 with ratio 2.0 gives 540; ratio 1.0 is below 1.9, so the height becomes 1080 / 1.9 =
     * 568. A ratio of 0 or less, or absent layout params or media content, leaves the height
     * alone.
     */
    private static void adjustMediaHeight(MediaView mediaView, NativeAd ad) {
        if (mediaView.getLayoutParams() != null && ad.getMediaContent() != null) {
            if (ad.getMediaContent().getAspectRatio() > 0) {
                // Wide media keep their own ratio; narrower ones are cropped to 1.9:1 together
                // with the CENTER_CROP scale type.
                if (ad.getMediaContent().getAspectRatio() >= 1.9) {
                    mediaView.getLayoutParams().height = (int) (mediaView.getWidth() / ad.getMediaContent().getAspectRatio());
                } else {
                    mediaView.getLayoutParams().height = (int) (mediaView.getWidth() / 1.9);
                }
                mediaView.requestLayout();
            }
        }
    }

    /**
     * Subtracts one for each header row present. Example: with a banner and subcategories,
     * position 5 becomes index 3. Header positions give negative indexes, which the bind methods
     * reject.
     */
    private int getDealIndex(int position) {
        int dealIndex = position;
        if(hasBanners()) {
            dealIndex -= 1;
        }
        if(hasEnoughGridItems()) {
            dealIndex -= 1;
        }
        if(isFinanceCategory()) {
            dealIndex -= 1;
        }
        if(hasSubcategories()) {
            dealIndex -= 1;
        }
        return dealIndex;
    }

    /**
     * Binds a click-rank row (view type 25): title, horizontal ad list, and exposure tracking
     * gated by AppVariant.isMainPackage. The title and item clicks report the adapter position,
     * not the items index.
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
        // The title bar sends the promo event and then opens the row scheme.
        holder.titleBar.setOnClickListener(v -> {
            trackPromoClick(position, feedItem, v);
        });
        ArrayList<ClickRankAd> clickRankAdVoList = feedItem.getClickRankAdVoList();
        // ClickRankViewHolder installs this adapter in its constructor; the item click listener is
        // replaced on every bind.
        ClickRankAdAdapter clickRankAdAdapter = (ClickRankAdAdapter) holder.recyclerView.getAdapter();

        if (clickRankAdAdapter != null) {
            clickRankAdAdapter.setData(clickRankAdVoList);
            clickRankAdAdapter.setOnItemClickListener((pos, data) -> {
                trackPromoItemClick(feedItem, position, pos, data);
            });
        }
        holder.recyclerView.clearOnScrollListeners();
        // Track the items that scroll into view
        holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // In the settled state, every completely visible ad in range is recorded with its
                // 1-based index and click-rank type.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (!(manager instanceof LinearLayoutManager)) {
                        return;
                    }
                    // Exposure is tracked only when context is set and AppVariant.isBelvonor
                    // holds; otherwise scrolling records nothing.
                    if (context == null || !AppVariant.isMainPackage(context)) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    // A first position of -1 is raised to 0, and the last index is capped at the
                    // ad count minus one.
                    int firstCompletelyVisibleItemPosition  = Math.max(0, linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    lastCompletelyVisibleItemPosition = Math.min(lastCompletelyVisibleItemPosition, clickRankAdVoList.size() - 1);
                    for(int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        ClickRankAd clickRankAd = clickRankAdVoList.get(i);
                        if (clickRankAd == null) {
                            continue;
                        }
                        addTrackedItem(i + 1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                    }

                    cacheFeedList(addedDeals);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context == null || !AppVariant.isMainPackage(context)) {
                    return;
                }

                // Cast without a type check; the holder's constructor installs a linear layout
                // manager.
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

                // Same edge logic as the other horizontal lists, keyed by ad id.
                if (dx > 0) {
                    if (lastCompleteVisiblePos != lastCompletelyVisibleItemPosition) {
                        lastCompleteVisiblePos = lastCompletelyVisibleItemPosition;
                        if (lastCompleteVisiblePos < clickRankAdVoList.size()) {
                            ClickRankAd clickRankAd = clickRankAdVoList.get(lastCompleteVisiblePos);
                            if (clickRankAd != null) {
                                cacheItem(lastCompleteVisiblePos + 1, clickRankAd.getId(), clickRankAd.getClickRankType(), feedItem);
                            }
                        }
                    }

                    if (firstVisiblePos != firstVisibleItemPosition) {
                        firstVisiblePos = firstVisibleItemPosition;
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

    /**
     * Fixed rip value written into the "trk-data" JSON.
     */
    private static final String RIP_LOC = "home_list";

    /**
     * Builds the "trk-data" JSON string. The inner map of ad_type and category_value is serialized
     * first and stored as a string under "data", so it appears escaped inside the outer object;
     * key order follows the HashMap.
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
        trackingParams.put("rip_position", String.valueOf(feedItem.getAdSlotNum()));
        trackingParams.put("rip_value", categoryValue);
        // Storing the already-serialized inner map makes "data" a JSON string value rather than a
        // nested object.
        trackingParams.put("data", JSON.toJSONString(map));

        return JSON.toJSONString(trackingParams);
    }

    /**
     * Binds an ad card (view types 8, 9, 11 and 13): a tagged title chosen by feed type, an image
     * grid of up to four images, and a click that goes to onAdClick.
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

        // "deal" items get a blue "折扣" tag.
        if ("deal".equals(feedItem.getType())) {

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "折扣", R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dp2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);
        } else if ("post".equals(feedItem.getType()) || "guide".equals(feedItem.getType())) {

            // Posts and guides show a location tag: the county from the content's geo info, else
            // the feed item's local city name, else its English name, else "周边优惠".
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

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dp2px(18.0F), R.drawable.location_icon_w, 4);
            holder.titleView.setText(spannableStringBuilder);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        } else if ("subject".equals(feedItem.getType())) {

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "热门专题", R.color.white, R.drawable.bg_ad_tips_orange, DensityUtil.dp2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);

        } else if ("activity".equals(feedItem.getType())) {

            // Activity items carry the "有奖活动" tag only when no activity object is present;
            // otherwise the tag text is empty.
            String text = "";
            if (null == feedItem.getActivity()) {
                text = "有奖活动";
            }

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dp2px(18.0F));
            holder.titleView.setText(spannableStringBuilder);

        } else if ("local".equals(feedItem.getType())) {

            // "local" items need non-null images here. With four or more images the tag is the
            // city name in the current language, replaced by the item's tag text when the item
            // sits at position 15; with fewer images the item gets a blue "周边" tag.
            if (feedItem.getImages().size() >= 4) {
                String text = "";
                if (feedItem.getLocalDeal() != null) {
                    if (feedItem.getLocalDeal().local != null && feedItem.getLocalDeal().local.city != null) {
                        text = SettingsUtil.isComNewsChEnabledForContext(context) ? feedItem.getLocalDeal().local.city.getName() : feedItem.getLocalDeal().local.city.getNameEn();
                    }
                }
                if (feedItem.getPosition() == 15 && !TextUtils.isEmpty(feedItem.getTag())) {
                    text = feedItem.getTag();
                }

                SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dp2px(18.0F), R.drawable.location_icon_w, 4);
                holder.titleView.setText(spannableStringBuilder);

            } else {
                SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpan(context, feedItem.getTitle(), "周边", R.color.white, R.drawable.bg_ad_tips_blue, DensityUtil.dp2px(18.0F));
                holder.titleView.setText(spannableStringBuilder);
            }
        } else if ("tag".equals(feedItem.getType())) {
            // Tag items show the plain title with no tag span.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(feedItem.getTitle());
        } else if ("local_business".equals(feedItem.getType())) {

            // Local businesses use the venue's city name, then the local city's name or English
            // name, then "周边优惠".
            DealVenue venue = feedItem.getLocalBusiness();
            String text = "周边优惠";

            if (venue != null && !TextUtils.isEmpty(venue.getCityName())) {
                text = venue.getCityName();
            } else if (feedItem.getLocalCity() != null) {
                if (!TextUtils.isEmpty(feedItem.getLocalCity().getName())) {
                    text = feedItem.getLocalCity().getName();
                } else if (!TextUtils.isEmpty(feedItem.getLocalCity().getNameEn())) {
                    text = feedItem.getLocalCity().getNameEn();
                }
            }

            SpannableStringBuilder spannableStringBuilder = TagSpanBuilder.buildTagSpanWithIcon(context, feedItem.getTitle(), text, R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dp2px(18.0F), R.drawable.location_icon_w, 4);
            holder.titleView.setText(spannableStringBuilder);
            holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        ImageGridAdapter adapter;

        // The grid shows at most four images, one column each. Six images show the first four in
        // four columns, two images show two columns, and no images leave zero columns.
        if (feedItem.getImages() != null && feedItem.getImages().size() > 4) {
            adapter = new ImageGridAdapter(context, 0, feedItem.getImages().subList(0, 4));
        } else {
            adapter = new ImageGridAdapter(context, 0, feedItem.getImages());
        }

        int count = 0;
        if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
            if (feedItem.getImages().size() < 5) {
                count = feedItem.getImages().size();
            } else if (feedItem.getImages().size() > 4) {
                count = 4;
            }
        }
        holder.imageGrid.setHorizontalSpacing((int) (App.density * 3.0F));
        holder.imageGrid.setNumColumns(count);
        holder.imageGrid.setAdapter(adapter);
        // Grid and card taps both route to onAdClick; isReservedPosition marks no position as
        // invalid.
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
     * Binds a credit-card row (view type 27): feedback and disclosure buttons, a horizontal card
     * list, and exposure tracking gated by AppVariant.isMainPackage.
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
        // Feedback opens the feedback page; "more" shows the advertiser disclosure dialog.
        holder.feedbackButton.setOnClickListener(this::onFeedbackClick);
        holder.moreButton.setOnClickListener(this::onMoreClick);
        ArrayList<FeedObject> objList = item.getObjList();

        CreditCardHorAdapter adapter = (CreditCardHorAdapter) holder.cardRecycler.getAdapter();
        if (adapter != null) {
            adapter.setData(objList);
            // A card tap logs the ad click with the row's index in items; onDone opens the
            // credit-card page.
            adapter.setListener(new Callback() {
                @Override
                public void onResult(int position, Object data) {
                    Deal deal = (Deal) data;
                    trackAdImpression(deal.dealId, index, deal.type, item);
                }

                @Override
                public void onDone() {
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
                    if (context == null || !AppVariant.isMainPackage(context)) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    // The settled state records the deal of every completely visible card with its
                    // 1-based index and deal type; objects without a deal are skipped.
                    int firstCompletelyVisibleItemPosition  = Math.max(0, linearLayoutManager.findFirstCompletelyVisibleItemPosition());
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    lastCompletelyVisibleItemPosition = Math.min(lastCompletelyVisibleItemPosition, objList.size() - 1);
                    for(int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        Deal deal = objList.get(i).deal;
                        if (deal == null) {
                            continue;
                        }
                        addTrackedItem(i + 1, deal.dealId, deal.type, item);
                    }
                    cacheFeedList(addedDeals);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (context == null || !AppVariant.isMainPackage(context)) {
                    return;
                }

                // Cast without a type check; only a null layout manager is guarded.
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

                // Same edge logic as the other horizontal lists, keyed by deal id.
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
     * Raised by updateData and cleared the next time the quick-entrance grid binds, so the grid
     * reloads bannerList once per request.
     */
    private boolean needsAdRefresh = false;
    /**
     * A second name for items, not a copy; the group-buy, ad and deal-group binders read it.
     */
    private final ArrayList<DisplayItem> displayItems = items;

    /**
     * Scrolls the subcategory strip by (x, y) without echoing the movement back: the strip's own
     * listener is detached during the scroll, so cardCallback is not called for it. Does nothing
     * until a strip exists.
     */
    public void syncSubcategoryScroll(int x, int y) {
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView.scrollBy(x, y);
            if (scrollListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Sets the selected category and highlights it in the strip when the strip's adapter is a
     * SubcategoriesAdapter.
     */
    public void setSubcategoryListener(@NonNull CategoryConfig bannerConfig) {
        this.bannerConfig = bannerConfig;
        if (recyclerView != null && recyclerView.getAdapter() instanceof SubcategoriesAdapter) {
            ((SubcategoriesAdapter) recyclerView.getAdapter()).setSelectedItem(bannerConfig);
        }
    }

    public void addTrackedItem(int position, String itemId, String regionId, TopicType item) {
        // Ids already recorded are skipped, so each item yields at most one record until updateData
        // empties the lists for a new page. An empty or null id is never recorded, and item must
        // not be null.
        if (TextUtils.isEmpty(itemId) || addedIds.contains(itemId)) {
            return;
        }

        // position becomes both the record's position and, as text, its id; itemId fills
        // createFeedItem's dealId and regionId its shopId, and the slot type and number come from
        // item.
        ExposureRecord card = createFeedItem(position, String.valueOf(position), itemId, regionId, item.getAdSlotType(), item.getAdSlotNum());
        addedDeals.add(card);
        addedIds.add(itemId);
    }

    /**
     * Replaces only the deals and rebuilds against the current feed items; exposure tracking is
     * untouched.
     */
    public void setDeals(ArrayList<Deal> deals) {
        collapsed = false;
        this.dealList = deals;
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Replaces every data source and rebuilds. isPage marks a new page: parked and recorded
     * exposures and their ids are cleared, so items can be recorded again. needsAdRefresh can only
     * raise the flag here, never lower it.
     */
    public void updateData(ArrayList<AdItem> ads, ArrayList<TopicType> banners, ArrayList<Deal> deals,
                        ArrayList<TopicType> feedItems, String category, boolean isPage, boolean needsAdRefresh) {
        collapsed = false;
        if (needsAdRefresh) {
            this.needsAdRefresh = true;
        }
        this.adList = ads;
        this.bannerList = banners;
        this.dealList = deals;
        this.feedItems = feedItems;
        this.categoryValue = category;
        // Rows are rebuilt before the tracking lists are cleared, and the notification comes last.
        buildRows();
        if (isPage) {
            addedDeals.clear();
            dealCache.clear();
            addedIds.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * collapsed follows the loading flag; setDeals and updateData set it back to false.
     */
    public void setLoadMoreEnabled(boolean loading) {
        collapsed = loading;
        notifyDataSetChanged();
    }

    /**
     * Parks an exposure record for promotePendingDeal; parking again under the same key replaces
     * the record and restarts its clock. marker fills createFeedItem's dealId and itemId its
     * shopId, and callers pass the content id first and the type second.
     */
    private void cacheItem(int position, String marker, String itemId, TopicType item) {
        ExposureRecord card = createFeedItem(position, String.valueOf(position), marker, itemId, item.getAdSlotType(), item.getAdSlotNum());
        card.setCreateTime(System.currentTimeMillis());
        dealCache.put(card.getId(), card);
    }

    /**
     * Binds a group-buy row from the first object only. Without group-buy data, the texts and
     * click listener keep what an earlier bind set, and the icon is loaded with a null URL and the
     * placeholder.
     */
    private void bindGroupBuyViewHolder(GroupBuyViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            ArrayList<FeedObject> objList = item.getObjList();
            GroupBuyInfo groupItem = null;
            if (objList != null && objList.size() > 0) {
                FeedObject feedObject = objList.get(0);
                groupItem = feedObject.groupBuyView;
            }
            String avatarUrl = null;

            if (groupItem != null) {
                holder.itemTitle.setText(groupItem.getTitle());
                holder.itemSubtitle.setText(groupItem.getSubTitle());
                StringBuilder sb = new StringBuilder();
                // The join text reads "12人参与" for 12 users and is empty when the count is zero.
                if (groupItem.getUserCount() > 0) {
                    sb.append(groupItem.getUserCount());
                    sb.append("人参与");
                }
                holder.join.setText(sb);

                Scheme scheme = objList.get(0).scheme;
                holder.itemView.setOnClickListener(v -> {
                    onFilterClick(scheme, v);
                });
                // The icon is requested as a 320 by 320 crop.
                avatarUrl = ImageUrlUtil.getResizedUrl(groupItem.getImageUrl(), 320, 320, ImageUrlUtil.MODE_CROP);
            }


            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.icon, avatarUrl);


        }
    }

    /**
     * Binds a big-image deal ad (view type 5) from the feed item's deal; a feed item without a
     * deal is skipped.
     */
    private void bindAdViewHolder(AdViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            Deal deal = item.getDeal();
            if (deal == null) {
                return;
            }
            String titleStr = deal.title;
            String expiredStr = deal.isExpired;
            if (expiredStr != null && expiredStr.equalsIgnoreCase("true")) {
                titleStr = "[已过期] " + deal.title;
            }
            holder.adTitle.setText(titleStr);

            String imageUrl = null;
            // The first feed image is preferred, then the deal's own image, sized to the screen
            // width in cover mode.
            if (item.getImages() != null && item.getImages().size() > 0) {
                imageUrl = item.getImages().get(0);
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = deal.imgUrl;
            }
            String image = ImageUrlUtil.getResizedUrl(imageUrl, ScreenUtil.getScreenWidth(context), 0, ImageUrlUtil.MODE_COVER);
            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.adImage, image);

            // The top tag reads sticky for top deals and recommended otherwise, in the current
            // language.
            if ("true".equals(deal.isTop)) {
                holder.itemTopTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "置顶" : "Sticky");
            } else {
                holder.itemTopTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "精选" : "Recommended");
            }

            holder.adSubtitle.setVisibility(View.GONE);
            // titleEx wins; otherwise the price is shown, and when there is a list price both
            // share one spanned string.
            if (!TextUtils.isEmpty(deal.titleEx)) {
                holder.adSubtitle.setVisibility(View.VISIBLE);
                holder.adSubtitle.setText(deal.titleEx);
            } else if (!TextUtils.isEmpty(deal.price)) {
                holder.adSubtitle.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(deal.listPrice)) {
                    holder.adSubtitle.setText(deal.price);
                } else {
                    // Example: price "$10" and list price "$20" build "$10 $20"; characters 0 to 3
                    // get color_e5515f, and characters 4 to 7 get color_b3b3b3, 0.8 size and a
                    // strikethrough. The space between them carries no span.
                    SpannableString ssb = new SpannableString(deal.price + " " + deal.listPrice);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_e5515f)), 0, deal.price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_b3b3b3)), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new RelativeSizeSpan(0.8f), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StrikethroughSpan(), deal.price.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.adSubtitle.setText(ssb);
                }
            }

            if (!TextUtils.isEmpty(deal.favNums)) {
                holder.favoriteNum.setVisibility(View.VISIBLE);
                holder.favoriteNum.setText(deal.favNums);
            } else {
                holder.favoriteNum.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deal.nComment)) {
                holder.commentNum.setVisibility(View.VISIBLE);
                holder.commentNum.setText(deal.nComment);
            } else {
                holder.commentNum.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(deal.store)) {
                holder.itemSource.setVisibility(View.VISIBLE);
                holder.itemSource.setText(deal.store);
            } else {
                holder.itemSource.setVisibility(View.GONE);
            }


            int adSlotNum = item.getAdSlotNum();
            // Clicks report the slot number as the position.
            holder.itemView.setOnClickListener(v -> handleBigPicDealClick(item, adSlotNum, deal, v));
        }
    }

    /**
     * Binds a small-image deal ad (view type 4). The top-tag branch decides the final look:
     * sticky, "精选" in the time slot, "推荐" or "Recommended" in the time slot for personal slots, or
     * a recommended tag. Chinese mode shows the title and prices; other modes show the full title
     * without prices.
     */
    private void bindDealViewHolder(DealViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            Deal deal = item.getDeal();
            if (deal == null) {
                return;
            }
            holder.store.setText(deal.store);

            if (!TextUtils.isEmpty(deal.time)) {
                holder.time.setVisibility(View.VISIBLE);
                // deal.time is parsed as epoch seconds, so it must be numeric when present.
                holder.time.setText(DateFormatter.formatTime(Long.parseLong(deal.time) * 1000L, SettingsUtil.isComNewsChEnabledForContext(context)));
            } else {
                holder.time.setVisibility(View.GONE);
            }
            String expiredStr = DateFormatter.getRemainingDays(deal.expirationTime);
            if (expiredStr != null) {
                String expiredDesc = SettingsUtil.isComNewsChEnabledForContext(context) ? "仅剩" + expiredStr + "天" : "Last " + expiredStr + " Day";
                holder.expiration.setVisibility(View.VISIBLE);
                holder.expiration.setText(expiredDesc);
                holder.time.setVisibility(View.GONE);
            } else {
                holder.expiration.setVisibility(View.GONE);
            }

            // Uses AppConfig.hideCommentCount, whereas bindDeal checks AppConfig.hideComments.
            if (!TextUtils.equals("true", deal.commentDisabled) && !AppConfig.hideCommentCount) {
                holder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }
            holder.commentNum.setText(deal.nComment);

            String image = ImageUrlUtil.getScaledUrl(deal.imgUrl, 320, ImageUrlUtil.MODE_FIT);
            ImageLoader.displayImage(context, R.drawable.deal_placeholder, holder.dealImage, image);
            // Label chain as in bindDeal, without the category exception and with exclusiveTag set
            // INVISIBLE in the fallback.
            if (deal.appOnly != null && deal.appOnly.isEnabled) {
                holder.hotTag.setVisibility(View.VISIBLE);
                holder.hotTag.setText(context.getString(R.string.text_app_only));
                holder.exclusiveTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.expiration.setVisibility(View.GONE);
            } else if ("true".equalsIgnoreCase(deal.isExclusive)) {
                holder.exclusiveTag.setVisibility(View.VISIBLE);
                holder.exclusiveTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "独家" : "Exclusive");
                holder.expiration.setVisibility(View.GONE);
                holder.hotTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
            } else if ("true".equalsIgnoreCase(deal.hot)) {
                holder.hotTag.setVisibility(View.VISIBLE);
                holder.hotTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "热门" : "Hot");
                holder.exclusiveTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.GONE);
                holder.expiration.setVisibility(View.GONE);
            } else {
                holder.exclusiveTag.setVisibility(View.INVISIBLE);
                holder.hotTag.setVisibility(View.GONE);
            }

            // These resets run after the chain above, so hotTag and exclusiveTag end hidden on
            // every path and the time view shows only through the two branches below.
            holder.topTag.setVisibility(View.VISIBLE);
            holder.hotTag.setVisibility(View.GONE);
            holder.exclusiveTag.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            // Sticky deals also hide the expiry tag; "recommend_replace" items and personal slots
            // replace the top tag with text in the time view.
            if (TextUtils.equals(deal.isTop, "true")) {
                holder.topTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "置顶" : "Sticky");
                holder.expiration.setVisibility(View.GONE);
            } else if (TextUtils.equals(item.getTag(), "recommend_replace")) {
                holder.topTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("精选");
            } else if (TextUtils.equals(item.getAdSlotType(), "personal")) {
                holder.topTag.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "推荐" : "Recommended");
            } else {
                holder.topTag.setText(SettingsUtil.isComNewsChEnabledForContext(context) ? "精选" : "Recommended");
            }

            holder.favNum.setText(deal.favNums);

            // Chinese mode: expired deals get "[已过期] " and 0.4 alpha, including on the price, and
            // prices follow bindDeal's titleEx-then-price rule.
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                holder.price.setVisibility(View.VISIBLE);
                String titleStr = null;
                titleStr = deal.title;
                String expiredFlag = deal.isExpired;
                if (expiredFlag != null && expiredFlag.equalsIgnoreCase("true")) {
                    titleStr = "[已过期] " + deal.title;
                    holder.dealImage.setAlpha(0.4f);
                    holder.title.setAlpha(0.4f);
                    holder.price.setAlpha(0.4f);
                    holder.hotTag.setAlpha(0.4f);
                } else {
                    holder.dealImage.setAlpha(1f);
                    holder.title.setAlpha(1f);
                    holder.price.setAlpha(1f);
                    holder.hotTag.setAlpha(1f);
                }

                holder.title.setText(titleStr);
                holder.price.setVisibility(View.GONE);
                holder.listPrice.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(deal.titleEx)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText(deal.titleEx);
                } else if (!TextUtils.isEmpty(deal.price)) {
                    holder.price.setVisibility(View.VISIBLE);
                    holder.listPrice.setVisibility(View.VISIBLE);
                    holder.price.setText(deal.price);
                    if (!TextUtils.isEmpty(deal.listPrice)) {
                        holder.listPrice.setText(String.format(" %s ", deal.listPrice));
                    } else {
                        holder.listPrice.setText("");
                    }
                }
            } else {
                // Other modes use fullTitle, add a "[Expired] " prefix when expired, and hide both
                // prices.
                String titleStr = deal.fullTitle;
                String expiredFlag = deal.isExpired;
                if (expiredFlag != null && expiredFlag.equalsIgnoreCase("true")) {
                    titleStr = "[Expired] " + deal.fullTitle;
                    holder.dealImage.setAlpha(0.4f);
                    holder.title.setAlpha(0.4f);
                    holder.hotTag.setAlpha(0.4f);
                } else {
                    holder.dealImage.setAlpha(1f);
                    holder.title.setAlpha(1f);
                    holder.hotTag.setAlpha(1f);
                }

                holder.title.setText(titleStr);
                holder.listPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }

            int adSlotNum = item.getAdSlotNum();
            // Clicks go to handleSmallPicDealClick with the slot number.
            holder.itemView.setOnClickListener(v -> handleSmallPicDealClick(item, adSlotNum, deal, v));

            if (deal.isTermsApply()) {
                holder.normalLayout.setVisibility(View.GONE);
                holder.termsLayout.setVisibility(View.VISIBLE);

                holder.termsStore.setText(deal.store);
            } else {
                holder.normalLayout.setVisibility(View.VISIBLE);
                holder.termsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a disclosure group row (view type 18). The feed item's own object list is trimmed in
     * place to eight entries and given a trailing "disclosure_all" entry, so rebinding the same
     * item finds that entry already there. Example: 12 objects become 8 plus the trailing entry, 9
     * in all. objList must be non-null.
     */
    private void bindDealGroup(PublicTestGroupViewHolder holder, int position) {
        int dealPos = getDealIndex(position);
        if (dealPos >= 0 && dealPos < displayItems.size() && displayItems.get(dealPos).data instanceof TopicType) {
            TopicType item = (TopicType) displayItems.get(dealPos).data;
            ArrayList<FeedObject> newList = item.getObjList();
            if (newList.size() > 8) {
                newList.subList(8, newList.size()).clear();
            }

            if (newList.size() > 0) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.groupTitle.setText("折扣爆料");

                // append a trailing entry that links to all disclosures, once
                String type = newList.get(newList.size() - 1).type;
                // The entry is added only when the last entry is not already the trailing one.
                if (!"disclosure_all".equals(type)) {
                    FeedObject allBaoliao = new FeedObject();
                    allBaoliao.type = "disclosure_all";
                    newList.add(newList.size(), allBaoliao);
                }

                int adSlotNum = item.getAdSlotNum();
                // A new adapter and layout manager are created on each bind; item clicks pass the
                // list, the slot number and the tapped index to handleBaoliaoItemClick.
                BaseRecyclerAdapter adapter = new DealHomeListDisclosureRVAdapter(context, newList);
                adapter.setOnItemClickListener((parent, view, position1, id) -> handleBaoliaoItemClick(newList, item, adSlotNum, parent, view, position1, id));
                holder.recyclerView.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);

            } else {
                // An empty list hides the block, but the row tap below is still wired.
                holder.itemLayout.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(v -> handleBaoliaoAdClick(item, v));
        }
    }

    /**
     * Views of a big-image deal ad row (view type 5).
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        TextView adTitle, itemTopTag, adSubtitle;

        TextView favoriteNum, commentNum, itemSource;

        public AdViewHolder(View itemView) {
            super(itemView);

            adImage = itemView.findViewById(R.id.ad_image);
            adTitle = itemView.findViewById(R.id.ad_title);
            itemTopTag = itemView.findViewById(R.id.item_top_tag);
            adSubtitle = itemView.findViewById(R.id.ad_subtitle);
            favoriteNum = itemView.findViewById(R.id.favorite_num);
            commentNum = itemView.findViewById(R.id.comment_num);
            itemSource = itemView.findViewById(R.id.item_source);
        }
    }
    /**
     * View type ids. Values 3 to 28 match the DisplayItem index written by buildRows; 0, 1, 2 and
     * 26 are header rows and 100 is the loading footer, and none of these come from items.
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

    private boolean isCollapseItem = false;

    /**
     * Shared by public-test groups (17) and disclosure groups (18); itemLayout is what
     * bindDealGroup hides when its list is empty.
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

    /**
     * Maps each view type to its layout and holder. Types 8, 9, 11 and 13 share the ad card
     * layout, 17 and 18 share the group layout, and 19 and 28 share the SP subject layout. Type 3
     * and any type not listed fall through to the plain deal layout.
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
            // The footer holder is anonymous, and onBindViewHolder has nothing to bind for it.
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

    /**
     * Binds by view type. The subcategory, disclosure and footer rows need no binding here,
     * because their holders set themselves up when they are created.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == type_banner) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // A new banner adapter is created on each bind from bannerConfig and adList; adList is
            // non-null here because the banner row exists only while hasBanners holds.
            DealBannersAdapter adapter = new DealBannersAdapter(context, bannerConfig);
            adapter.setData(adList);
            bannerViewHolder.bannerPager.setAdapter(adapter);
            // One banner turns off looping and the indicator; more banners turn both on. Indicator
            // sizes are in dp times App.density, so a radius of 6 dp becomes 18 pixels at density
            // 3.
            if (adList.size() <= 1) {
                bannerViewHolder.bannerPager.setInfiniteLoop(false);
                bannerViewHolder.bannerPager.disableIndicator();
            } else {
                bannerViewHolder.bannerPager.setInfiniteLoop(true);
                bannerViewHolder.bannerPager.initIndicator();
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
            // The grid reloads bannerList only once per needsAdRefresh request, and the flag is
            // cleared here.
            if (adapter != null && needsAdRefresh) {
                needsAdRefresh = false;
                adapter.setData(bannerList);
            }
        } else if (viewType == type_deal) {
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
            bindPribenexMore(moonImgHolder, position);
        } else if (viewType == type_deal_ad_advertisement_top || viewType == type_deal_ad_advertisement_last || viewType == type_deal_ad_advertisement_guide || viewType == type_deal_ad_advertisement_bottom) {
            // The four ad card types share one binder, which picks the title treatment from the
            // feed type.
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
     * subcategories, loading footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isBannerPosition(position)) {
            return type_banner;
        }
        if (isQuickEntrancePosition(position)) {
            return type_deal_entrance;
        }
        if (isDisclosurePosition(position)) {
            return type_advertiser_disclosure;
        }
        if (isSubcategoriesPosition(position)) {
            return type_subcategories;
        }
        if (isLoadingPosition(position)) {
            return type_list_footer;
        }
        // Any other row maps into items, and the item's index is used directly as the view type.
        // It must hold one of the type_ constants, or onCreateViewHolder falls back to the plain
        // deal layout. A dealIndex outside items yields type_deal instead of throwing.
        int dealIndex = getDealIndex(position);
        if (dealIndex >= 0 && dealIndex < items.size()) {
            DisplayItem item = items.get(dealIndex);
            return item.index;
        } else {
            return type_deal;
        }
    }

    /**
     * Counts the headers plus either one footer row (while collapsed) or every item. The finance
     * check here matches isFinanceCategory, and category must be non-null.
     */
    @Override
    public int getItemCount() {
        int count = hasBanners() ? 1 : 0;
        count += hasEnoughGridItems() ? 1 : 0;
        count += hasSubcategories() ? 1 : 0;
        count += collapsed ? 1 : items.size();
        return  TextUtils.equals(category.getCategory_id(), "finance") ? ++count : count;
    }

    /**
     * getSubcategories must return an ArrayList, because the result is cast; null or empty means
     * there is no strip.
     */
    public boolean hasSubcategories() {
        ArrayList<CategoryConfig> subcategories = (ArrayList<CategoryConfig>) category.getSubcategories();
        return null != subcategories && subcategories.size() > 0;
    }

    private boolean isBannerPosition(int position) {
        return hasBanners() && position == 0;
    }

    /**
     * Orders by 1-based position, ascending; used by buildRows.
     */
    private static int compareByPosition(TopicType item1, TopicType item2) {
        return Integer.compare(item1.getPosition(), item2.getPosition());
    }

    private void onDealItemClick(final TopicType info, AdapterView<?> parent, View view, int position, long id) {
        onAdClick(info);
    }

    /**
     * Returns false for every position.
     */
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
     * A null author makes the tap do nothing.
     */
    private void onFollowClickIfPresent(UserInfo info, View v) {
        if (null != info) {
            Navigator.openUserProfile(context, info.getId());
        }
    }

    /**
     * The first argument is the label passed as reportAdClickExtended's position ("de.ugc" or
     * "de.public_test"), the second the content id; the feed type goes as the extra.
     */
    private void trackDealClick(String postId, String webType, TopicType item) {
        this.reportAdClickExtended(postId,webType,item,item.getType());
    }

    /**
     * layout here is the row's ad slot number.
     */
    private void onSubItemClick(int layout, TopicType item, ArrayList userInfos, View v) {
        handleUgcSelectClick(layout, item, userInfos);
    }

    /**
     * adListener must be set before the tag button of a personalized deal is tapped.
     */
    private void onPromoClick(int feedPosition, Deal deal, View v) {
        adListener.onItemClick(v, feedPosition, deal);
    }

    /**
     * Example: analyticsPage "abc" and position 3 give "click-dm-abc-promo-3"; a null
     * analyticsPage is written as "null".
     */
    private String buildPromoTrackingKey(int position) {
        return "click-dm-" + analyticsPage + "-promo-" + position;
    }

    /**
     * Test info sent with plain deal clicks and selections.
     */
    public void setDealAbTest(com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest dealAbTest) {
        this.dealAbTest = dealAbTest;
    }

    /**
     * Test info sent with ad extras, ad logs and may_you_like exposures.
     */
    public void setAbTest(com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest abTest) {
        this.abTest = abTest;
    }

    /**
     * Holder for click-rank rows. Its horizontal linear list, adapter, divider (drawn after the
     * last item but not before the first) and start-aligned snap helper with a 15 dp offset are
     * set up once here.
     */
    static class ClickRankViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleBar;
        TextView title;


        RecyclerView recyclerView;

        public ClickRankViewHolder(@NonNull View itemView) {
            super(itemView);
            titleBar = itemView.findViewById(R.id.title_bar);
            title = itemView.findViewById(androidx.media.R.id.title);
            recyclerView = itemView.findViewById(R.id.recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            ClickRankAdAdapter adapter = new ClickRankAdAdapter(itemView.getContext());
            recyclerView.setAdapter(adapter);

            DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(itemView.getContext(), DmDividerItemDecoration.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
            itemDecoration.setDrawFirst(false);
            itemDecoration.setDrawLast(true);
            recyclerView.addItemDecoration(itemDecoration);

            StartPagerSnapHelper snapHelper = new StartPagerSnapHelper();
            snapHelper.setOffset(DensityUtil.dp2px(15.0F));
            snapHelper.attachToRecyclerView(recyclerView);

        }

    }

    /**
     * Convenience form of updateData that neither clears tracking nor requests a grid refresh; its
     * third argument becomes the deals and its fourth the feed items.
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

    public com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest getAbTest() {
        return abTest;
    }

    public com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest getDealAbTest() {
        return dealAbTest;
    }

    /**
     * Returns the live list, not a copy; the adapter reflects changes to it only after a
     * notification.
     */
    public ArrayList<DisplayItem> getDisplayItems() {
        return items;
    }

    /**
     * Flushes the recorded exposures now, subject to the same duplicate-head check as the scroll
     * listeners.
     */
    public void reportItemImpressions() {
        cacheFeedList(addedDeals);
    }

    public boolean isFinanceCategory() {
        return TextUtils.equals(category.getCategory_id(), "finance");
    }
    /**
     * The banner row exists only while this is true.
     */
    public boolean hasBanners() {
        return adList != null && adList.size() > 0;
    }

    /**
     * The grid row needs at least four entries and is turned off when
     * AppConfig.quickEntranceHidden is set.
     */
    public boolean hasEnoughGridItems() {
        return bannerList != null && bannerList.size() >= 4 && !AppConfig.quickEntranceHidden;
    }

    /**
     * Id of the last banner reported to listener; a selection with the same id is not reported
     * again until a different banner has been reported.
     */
    private String lastBannerId;

    /**
     * Receives the horizontal scroll deltas of the subcategory strip.
     */
    interface OnBannerScrollListener {
        void onBannerScrolled(int dx, int dy);
    }

    /**
     * Holder for the subcategory strip. Its constructor writes the adapter's recyclerView and
     * scrollListener fields, so the adapter tracks only the most recently created strip.
     */
    private class SubcategoriesViewHolder extends RecyclerView.ViewHolder {

        /**
         * Strip index selected last; 0 is the parent category and n is subcategories[n - 1].
         */
        private int selectedPosition = 0;

        public SubcategoriesViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            SubcategoriesAdapter mAdapter = new SubcategoriesAdapter(context, category);
            recyclerView.setLayoutManager(linearLayoutManager);

            SubcategoryCustomItemDecoration divider = new SubcategoryCustomItemDecoration(context);
            recyclerView.addItemDecoration(divider);

            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnDmItemClickListener(position -> {
                onSubcategorySelected(mAdapter, position);
            });


            // Forwards every movement of the strip to cardCallback; syncSubcategoryScroll removes
            // this listener while it scrolls by code.
            scrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (cardCallback != null) {
                        cardCallback.onBannerScrolled(dx, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }

        /**
         * Turns a strip tap into a new bannerConfig, tells callback, updates the highlight, and
         * sends a UI event whose dislike field carries the combined category id.
         */
        private void onSubcategorySelected(SubcategoriesAdapter adapter, int position) {

            // Re-selecting the current subcategory scrolls the strip back to the start and selects the first entry.
            if (position == selectedPosition && position > 0) {
                // Example: with entry 3 selected, tapping it again scrolls the strip to the start
                // and selects entry 0.
                DensityUtil.scrollToPosition(recyclerView, 0);
                position = 0;
            }

            selectedPosition = position;

            // Entry 0 stands for the parent category.
            if (position == 0) {
                bannerConfig = category;
            } else {
                if (category != null && category.getSubcategories() != null) {
                    // If the tapped subcategory is already the current bannerConfig (for instance
                    // set through setSubcategoryListener), the selection returns to the parent,
                    // the strip scrolls to its start, and cardCallback receives (-10000, 0).
                    if (bannerConfig != null && TextUtils.equals(bannerConfig.getCategory_id(), category.getSubcategories().get(position - 1).getCategory_id())) {
                        bannerConfig = category;

                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }

                        if (cardCallback != null) {
                            cardCallback.onBannerScrolled(-10000, 0);
                        }
                    } else {
                        bannerConfig = category.getSubcategories().get(position - 1);
                    }
                }
            }

            // The tracking id is the parent id alone, or "parent|sub" when a subcategory is
            // chosen, for example "a|b"; with no parent id it is the subcategory id alone.
            String categroyId = null;
            if (category != null) {
                categroyId = category.getCategory_id();
            }
            if (bannerConfig != null && category != bannerConfig) {
                if (!TextUtils.isEmpty(categroyId)) {
                    categroyId += "|" + bannerConfig.getCategory_id();
                } else {
                    categroyId = bannerConfig.getCategory_id();
                }
            }

            if (callback != null) {
                callback.onCategoryChanged(bannerConfig);
            }

            adapter.setSelectedItem(bannerConfig);

            AnalyticsEvent extraEvent = new AnalyticsEvent();
            extraEvent.dislike = categroyId;

            AnalyticsTracker.EventSender.track("UIAction",
                    context.getResources().getString(R.string.trackEvent_action_Home_DealCategory_DidSelectSubcategory),
                    null,
                    extraEvent
                    );
        }
    }

    /**
     * Holder for the disclosure row; tapping its text opens the advertiser disclosure dialog.
     */
    private class AdvertiserDisclosureViewHolder extends RecyclerView.ViewHolder {

        TextView advertiserDisclosure;

        public AdvertiserDisclosureViewHolder(View itemView) {
            super(itemView);
            advertiserDisclosure = itemView.findViewById(R.id.advertiser_disclosure);
            advertiserDisclosure.setOnClickListener(view -> onDisclosureClick(view));
        }

        private void onDisclosureClick(View view) {
            showAdvertiserDisclosure();
        }
    }

    /**
     * Quick-entrance grid holder with four columns. Its adapter is built from bannerList as it
     * stands when the holder is created, and later lists arrive through needsAdRefresh.
     */
    private class QuickEntranceViewHolder extends RecyclerView.ViewHolder {

        RecyclerView quickEntranceGrid;

        public QuickEntranceViewHolder(View itemView) {
            super(itemView);

            quickEntranceGrid = itemView.findViewById(R.id.quick_entrance_grid);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            quickEntranceGrid.setLayoutManager(gridLayoutManager);

            QuickEntranceAdapter mAdapter = new QuickEntranceAdapter(context, bannerList);

            quickEntranceGrid.setAdapter(mAdapter);
        }
    }

    /**
     * Banner pager holder: infinite looping and auto-scroll every 5000 ms are set here, and
     * onBindViewHolder later turns looping off for a single banner.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        UltraViewPager bannerPager;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerPager = itemView.findViewById(R.id.banner_pager);
            bannerPager.setInfiniteLoop(true);
            bannerPager.setAutoScroll(5000);
            bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Maps the pager page into adList (page 7 with 3 banners is index 1) and
                    // reports it only when its id differs from the last one reported.
                    if (adList == null || adList.size() <= 0) {
                        return;
                    }

                    int currentPageIndex = position % adList.size();
                    if (listener != null && currentPageIndex < adList.size()) {

                        if (TextUtils.equals(adList.get(currentPageIndex).id, lastBannerId)) {
                            return;
                        }

                        lastBannerId = adList.get(currentPageIndex).id;
                        listener.onBannerSelected(currentPageIndex, adList.get(currentPageIndex));
                    }
                }
            });
        }
    }

    /**
     * Holder for UGC recommended rows: a horizontal content list with EdgeSpacingDecoration, and a
     * horizontal tags list with a dip10 gap to the right of each tag.
     */
    private class UgcRecommendedAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout tagsLayout;

        TextView title;
        RecyclerView ugcRecycler;
        RecyclerView tagsRecycler;

        public UgcRecommendedAdViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(androidx.media.R.id.title);
            ugcRecycler = itemView.findViewById(R.id.ugc_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ugcRecycler.setLayoutManager(linearLayoutManager);
            ugcRecycler.setAdapter(new UgcRecommendedAdAdapter<>(context));

            EdgeSpacingDecoration rightDecoration = new EdgeSpacingDecoration();
            ugcRecycler.addItemDecoration(rightDecoration);

            tagsLayout = itemView.findViewById(R.id.layout_tags);
            tagsRecycler = itemView.findViewById(R.id.tags_recycler_view);
            LinearLayoutManager tagsLayoutManager = new LinearLayoutManager(context);
            tagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagsRecycler.setLayoutManager(tagsLayoutManager);
            tagsRecycler.setAdapter(new AdUgcTagsAdapter(context));

            CustomTagItemDecoration divider = new CustomTagItemDecoration();
            tagsRecycler.addItemDecoration(divider);
        }

        public class CustomTagItemDecoration extends RecyclerView.ItemDecoration {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                outRect.left = 0;
                outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip10);
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Holder for hot-topic rows: a horizontal list with dip5 at its outer edges.
     */
    private class HotTopicViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout titleBar;

        TextView title;
        RecyclerView ugcRecycler;

        public HotTopicViewHolder(View itemView) {
            super(itemView);

            titleBar = itemView.findViewById(R.id.title_bar);

            title = itemView.findViewById(androidx.media.R.id.title);
            ugcRecycler = itemView.findViewById(R.id.ugc_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ugcRecycler.setLayoutManager(linearLayoutManager);
            ugcRecycler.setAdapter(new UgcHotTopicAdAdapter(context));

            HotTopicSpacingDecoration decoration = new HotTopicSpacingDecoration();
            ugcRecycler.addItemDecoration(decoration);
        }


        class HotTopicSpacingDecoration extends RecyclerView.ItemDecoration {


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // The first item gets dip5 on the left and the last item dip5 on the right; a
                // single item gets only the left gap, because the first branch wins.
                int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;

                if (position == 0) {
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.dip5);
                } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip5);
                }
            }
        }
    }

    /**
     * Views of a multi-image post row (view type 7); adGrid holds up to three images and imageNum
     * holds the count badge.
     */
    static class PribenexMoreImgViewHolder extends RecyclerView.ViewHolder {

        LinearLayout userLayout;
        AvatarWidget avatar;
        TextView userName;
        View levelContainer;
        TextView userLevel;
        TextView title;
        TextView content;
        MNoScrollGridView adGrid;
        TextView imageNum;
        TextView favNum;
        TextView commandNum;

        public PribenexMoreImgViewHolder(View itemView) {
            super(itemView);

            userLayout = itemView.findViewById(R.id.item_user_layout);
            avatar = itemView.findViewById(R.id.item_user_icon);
            userName = itemView.findViewById(R.id.item_user_name);
            levelContainer = itemView.findViewById(R.id.ll_level_container);
            userLevel = itemView.findViewById(R.id.item_user_lv);
            title = itemView.findViewById(R.id.item_title);
            content = itemView.findViewById(R.id.item_content);
            adGrid = itemView.findViewById(R.id.ad_mn_gridview);
            imageNum = itemView.findViewById(R.id.tv_image_num);
            favNum = itemView.findViewById(R.id.item_fav_num);
            commandNum = itemView.findViewById(R.id.item_command_num);
        }
    }

    /**
     * Views of a local row (view type 10); commLayout is made visible once here, and
     * bindCommunityItem toggles the rest.
     */
    static class CommunityItemViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        LinearLayout commLayout;
        ImageView icon;
        TextView name;
        TextView time;
        TextView commandNum;
        TextView goodNum;
        TextView location;
        TextView price;
        TextView topTag;
        View bottomLine;

        public CommunityItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.list_item_layout);
            commLayout = itemView.findViewById(R.id.comm_layout);
            commLayout.setVisibility(View.VISIBLE);
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_name);
            time = itemView.findViewById(R.id.item_time);
            commandNum = itemView.findViewById(R.id.item_command_num);
            goodNum = itemView.findViewById(R.id.item_good_num);
            location = itemView.findViewById(R.id.item_location);
            price = itemView.findViewById(R.id.item_price);
            topTag = itemView.findViewById(R.id.item_top_tag);
            bottomLine = itemView.findViewById(R.id.local_list_item_line);
        }
    }

    /**
     * One row of items: index is the view type chosen by buildRows, and data is a Deal for plain
     * deal rows (3) or a TopicType for feed rows.
     */
    static class DisplayItem {

        public int index;
        public Object data;

        DisplayItem(int index, Object data) {
            this.index = index;
            this.data = data;
        }
    }
}
