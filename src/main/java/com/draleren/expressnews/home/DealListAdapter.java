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
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalDetail;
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

import category.CategoryConfig;

import image.ImageLoader;
import image.ImageUrlUtil;

import text.TagSpanBuilder;

import format.NumberFormatter;

import app.model.share.UserInfo;

import app.analytics.AnalyticsLogger;

/**
 * A RecyclerView adapter that places optional head rows before the feed rows held in items. Each
 * row kind has its own holder and binder.
 */
public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    /*---------------------------------- adv guide viewholder ----------------------------------*/
    static class AdvGuideViewHolder extends RecyclerView.ViewHolder {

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

    public interface DealListener {
        void onBannerSelected(int position, AdItem adItem);
    }

    public interface AdEventListener {
        void onItemClick(View view, int position, Deal deal);
    }

    interface OnBannerScrollListener {
        void onScrolled(int position, int offset);
    }

    interface OnCategorySelectedListener {
        void onCategoryChanged(CategoryConfig category);
    }

    /**
     * A row in items. type selects the view kind and data carries the payload. The binders here
     * accept only FeedItem payloads.
     */
    static class DisplayItem {
        public int type;
        public Object data;

        DisplayItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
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
    private RecyclerView recyclerView;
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
    private final CategoryConfig category;
    private CategoryConfig bannerConfig;
    private final OnCategorySelectedListener callback;
    private final OnBannerScrollListener cardCallback;
    private String analyticsPage;
    private final AnalyticsLogger adReporter;

    public DealListAdapter(Context context, CategoryConfig category, OnCategorySelectedListener callback, OnBannerScrollListener cardCallback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.category = category;
        // The banner config starts as the same category object passed in.
        this.bannerConfig = category;
        this.callback = callback;
        this.cardCallback = cardCallback;
        // analyticsPage stays null when no category is given.
        if (category != null) {
            this.analyticsPage = category.getCategory_id();
        }
        this.adReporter = new AnalyticsLogger(context);
    }

    private boolean isDisclosurePosition(int position) {
        if (isFinanceCategory()) {
            int headCount = hasBanners() ? 1 : 0;
            // The disclosure follows the banner and quick entrance rows when they exist. With both
            // present it is position 2, with neither it is position 0. Keep this order in step
            // with isSubcategoriesPosition and isLoadingPosition.
            if (position == (hasEnoughGridItems() ? headCount + 1 : headCount)) {
                return true;
            }
        }
        return false;
    }

    private void bindGroupTitle(GroupTitleViewHolder holder, int position) {
        // Adapter positions include the head rows, so they are mapped to an index in items first.
        // An index out of range, or data that is not a FeedItem, returns before any view is
        // touched.
        int cleanPosition = getDealIndex(position);
        if ((cleanPosition < 0) || (cleanPosition >= items.size()) || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }
        TopicType feedItem = (TopicType) items.get(cleanPosition).data;
        // The group title is always the same literal label, whatever the feed item holds.
        holder.groupTitle.setText("攻略频道");

        // Holders are recycled and addItemDecoration appends to the list. Clearing first keeps
        // repeated binds from stacking dividers and widening the gaps.
        DensityUtil.clearItemDecorations(holder.recyclerView);

        ArrayList listItems = feedItem.getObjList();

        // A new adapter and horizontal layout manager are built on every bind, so the inner list
        // always shows this feed item's objects.
        DmAdGuideGroupAdapter adapter = new DmAdGuideGroupAdapter(context, listItems);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        DmDividerItemDecoration itemDecoration = new DmDividerItemDecoration(context, RecyclerView.HORIZONTAL, R.drawable.dm_recycler_horiz_divider_10dp);
        itemDecoration.setDrawEdge(true);
        holder.recyclerView.addItemDecoration(itemDecoration);
        // The slot number is read once at bind time and captured by the click lambdas below.
        final int adSlotNum = feedItem.getAdSlotNum();
        adapter.setOnDmItemClickListener((position1) ->{
                    handleGuideItemClick(listItems, feedItem, adSlotNum, position1);
        });

        holder.itemView.setOnClickListener( v ->{
            handleGuideAdClick(feedItem, adSlotNum, v);
        });
    }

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

            // The image URL is resized for a width of 1080. When the guide has no image, imgUrl
            // stays null.
            imgUrl = ImageUrlUtil.sizedUrl(oImgUrl, 1080, 0, 3);

        }
        ImageLoader.load(context, R.drawable.deal_placeholder, holder.image, imgUrl);


        final GuideType guideType = guideItem.guideType;
        // A guide type with a non-empty name marks the title with the "精选" tag span, 18 dp high.
        // Otherwise the plain title is shown.
        if (guideType == null || TextUtils.isEmpty(guideType.getName())) {
            holder.guideTitle.setText(feedItem.getTitle());
        } else {
            CharSequence sp = TagSpanBuilder.build(context, feedItem.getTitle(), "精选", R.color.white, R.drawable.bg_ad_tips_mainred, DensityUtil.dp2px(18.0F));
            holder.guideTitle.setText(sp);
        }

        UserInfo author = guideItem.getAuthor();
        holder.avatar.setUser(author);
        // The name is cleared rather than left alone when there is no author, so a recycled holder
        // does not show the previous author.
        if (author != null) {
            holder.userName.setText(author.getName());
        } else {
            holder.userName.setText("");
        }

        final String viewNum = NumberFormatter.format(guideItem.getViewNum());
        holder.viewNum.setText(viewNum);

        final String commentNum = NumberFormatter.format(guideItem.getCommentNum());
        holder.commandNum.setText(commentNum);

        final int adSlotNum = feedItem.getAdSlotNum();

        holder.itemView.setOnClickListener(v -> {
            handleGuideClick(feedItem, adSlotNum, guideItem, v);
        });
    }

    /**
     * Returns true only while collapsed, and only for the slot right after the head rows.
     */
    private boolean isLoadingPosition(int position) {

        if (collapsed) {
            int headCount = hasBanners() ? 1 : 0;
            headCount += hasEnoughGridItems() ? 1 : 0;
            headCount += isFinanceCategory() ? 1 : 0;
            headCount += hasSubcategories() ? 1 : 0;
            // The head rows come in a fixed order: banner, quick entrance, disclosure,
            // subcategories. Each row sits at the count of the rows before it that are present.
            // With banner, grid, finance and subcategories all present, the loading row is at 4
            // while collapsed. It is never a head row otherwise.
            if (position == headCount) {
                return true;
            }
        }

        return false;
    }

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
            LocalDetail item = feedItem.getLocalDeal();
            holder.topTag.setVisibility(View.VISIBLE);
            // The tag reads "Local" unless the Chinese setting is on for this context.
            holder.topTag.setText(!SettingsUtil.isComNewsChEnabledForContext(context) ? "Local" : "周边");

            // Each optional field sets its visibility both ways. A recycled holder must not keep a
            // view hidden or shown by an earlier item.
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

            // A local deal prefers the feed item's first image and falls back to the deal's own
            // image URL.
            if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
                imageUrl = feedItem.getImages().get(0);
            } else {
                Deal deal = feedItem.getLocalDeal();
                if (deal != null) {
                    imageUrl = deal.imgUrl;
                }
            }
            imageUrl = ImageUrlUtil.scaledUrl(imageUrl, 320, 2);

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

            if(item.local != null && item.local.city != null){
                // With the Chinese setting on, the Chinese city name is shown, otherwise the
                // English one. An empty name hides the field.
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
            Deal item = feedItem.getDeal();
            if (item != null){
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setText(!SettingsUtil.isComNewsChEnabledForContext(context) ? "Local" : "周边");
                // Plain deals carry no distance, so the time field is always hidden here.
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
                        ? feedItem.getImages().get(0) : null, 320, 2);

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
                }

            }
        }


        // The click listener is set even when neither branch bound content, so a tap still goes to
        // the local ad handler.
        holder.itemView.setOnClickListener(v -> {
            handleLocalAdClick(feedItem, v);
        });
    }

    private boolean isQuickEntrancePosition(int position){
        // The quick entrance row exists only when there are enough grid items. It takes the slot
        // right after the banner: 1 with banners, 0 without.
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
            // The level row is shown only with an author. Without one it is hidden and the name
            // cleared.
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
            // The grid below shows at most 3 images, so the count badge appears only when there
            // are more. For 5 images the grid shows 3 and the badge reads "5".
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

        final int adSlotNum = feedItem.getAdSlotNum();

        // Content and title taps go to different handlers. Taps elsewhere on the card go to
        // onPostCardClick.
        holder.content.setOnClickListener(v -> {
            openAdSchemeFromList(feedItem, adSlotNum, v);
        });

        holder.title.setOnClickListener(v -> {
            openAdSchemeFromSlot(feedItem, adSlotNum, v);
        });

        // Profile taps are wired only when user profiles are enabled in the app config.
        if (AppConfig.userProfileEnabled) {
            holder.userLayout.setOnClickListener(v -> {
                onFollowClick(author, v);
            });
        }

        ImageGridAdapter sub_adapter = new ImageGridAdapter(context, 0, feedItem.getImages());
        sub_adapter.setMaxCount(3);
        float mSpace = 3;
        // The spacing is 3 dp turned into pixels. At density 3.0 that is 9 px.
        holder.adGrid.setHorizontalSpacing((int) (App.density * mSpace));
        holder.adGrid.setAdapter(sub_adapter);
        holder.adGrid.setOnItemClickListener((parent, view, position1, id) -> {
            onDealItemSelected(feedItem, adSlotNum, parent, view, position1, id);
        });
        // Touches on grid cells that the adapter treats as hidden are reported as invalid
        // positions.
        holder.adGrid.setOnTouchInvalidPositionListener(position1 -> isHiddenPosition(position1));

        holder.itemView.setOnClickListener( v ->{
            onPostCardClick(feedItem, adSlotNum, v);
        });
    }

    private boolean isSubcategoriesPosition(int position){
        if (hasSubcategories()){
            int headCount = hasBanners() ? 1 : 0;
            // Subcategories follow the banner, quick entrance and disclosure rows. With only a
            // banner and finance it lands at 2.
            headCount = hasEnoughGridItems() ? headCount + 1 : headCount;
            headCount = isFinanceCategory() ? headCount + 1 : headCount;
            if (position == headCount){
                return true;
            }
        }

        return false;
    }

    private void bindPribenex(PribenexViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }

        TopicType feedItem = (TopicType) items.get(cleanPosition).data;

        String imageUrl = null;
        // The icon is loaded before the post check, so a feed item without a post still updates
        // the image. A null URL is passed when there are no images.
        if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
            imageUrl = feedItem.getImages().get(0);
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


        // Line count, ellipsis, color and size are set on every bind, so this layout always shows
        // the title as a fixed three-line block. setTextSize(float) is in sp.
        holder.userName.setLines(1);
        holder.content.setLines(3);
        holder.content.setMaxLines(3);
        holder.content.setEllipsize(TextUtils.TruncateAt.END);
        holder.content.setTextColor(context.getResources().getColor(R.color.color_ff7b7c7d));
        holder.content.setTextSize(15);
        holder.content.setText(feedItem.getTitle());

        String favNum = NumberFormatter.format(feedItem.getPost().getFavoriteNum());
        holder.favNum.setText(favNum);

        String commandNum = NumberFormatter.format(feedItem.getPost().getCommentNum());
        holder.commandNum.setText(commandNum);

        // This row type always carries the "晒货" tag text.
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

    private void bindAdvBanner(AdvBannerViewHolder holder, int position) {
        int cleanPosition = getDealIndex(position);
        if (items == null || cleanPosition < 0 || cleanPosition >= items.size() || !(items.get(cleanPosition).data instanceof TopicType)){
            return;
        }
        TopicType feedItem = (TopicType) items.get(cleanPosition).data;


        // Without banner data nothing is bound or wired, including the click listener.
        if (feedItem.getBanner() == null) {
            return;
        }

        // banner use full screen width
        String imgUrl = ImageUrlUtil.scaledUrl(feedItem.getBanner().image, ScreenUtil.getScreenWidth(context), 3);
        ImageLoader.load(context, R.drawable.default_banner, holder.bannerImage, imgUrl);

        if(!TextUtils.isEmpty(feedItem.getTitle())){
            holder.bannerText.setVisibility(View.VISIBLE);
            holder.bannerText.setText(feedItem.getTitle());
        } else {
            holder.bannerText.setVisibility(View.GONE);
        }

        final int adSlotNum = feedItem.getAdSlotNum();


        holder.itemView.setOnClickListener( v ->{
            handleBannerClick(feedItem, adSlotNum, v);
        });
    }

}
