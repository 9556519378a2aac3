package com.draleren.expressnews.home;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealInfo;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mb.library.ui.widget.MNoScrollGridView;
import com.mb.library.ui.widget.SubcategoryCustomItemDecoration;
import com.mb.library.ui.widget.user.view.AvatarWidget;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.tmall.ultraviewpager.UltraViewPager;

import app.feed.AdItem;
import app.feed.TopicType;
import app.util.DensityUtil;
import category.CategoryConfig;

import de.com.belvonor.android.R;

import java.util.ArrayList;

public class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<DisplayItem> items = new ArrayList<>();

    private final Context context;
    private final CategoryConfig category;
    private CategoryConfig bannerConfig;

    private final OnCategorySelectedListener callback;
    private final OnBannerScrollListener cardCallback;

    private ArrayList<AdItem> adList;
    private ArrayList<TopicType> bannerList;
    private ArrayList<TopicType> feedItems;

    private RecyclerView.OnScrollListener scrollListener;

    private String lastBannerId;

    private DealListener listener;

    private RecyclerView recyclerView;

    interface OnCategorySelectedListener {
        void onCategoryChanged(CategoryConfig config);
    }

    interface OnBannerScrollListener {
        void onBannerScrolled(int dx, int dy);
    }

    private class SubcategoriesViewHolder extends RecyclerView.ViewHolder {

        /**
         * Position 0 stands for the parent category itself; position n maps to
         * category.getSubcategories().get(n - 1).
         */
        private int selectedPosition = 0;

        public SubcategoriesViewHolder(View itemView) {
            super(itemView);

            // This writes the adapter's own recyclerView field, so onSubcategorySelected scrolls
            // the strip of the most recently created holder of this type.
            recyclerView = itemView.findViewById(R.id.subcategories_recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            SubcategoriesAdapter mAdapter = new SubcategoriesAdapter(context, category);
            recyclerView.setLayoutManager(linearLayoutManager);

            SubcategoryCustomItemDecoration divider = new SubcategoryCustomItemDecoration(context);
            recyclerView.addItemDecoration(divider);

            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(position -> {
                onSubcategorySelected(mAdapter, position);
            });


            // Every horizontal scroll of the strip is forwarded to cardCallback; the listener is
            // also kept in the adapter's scrollListener field, which each new holder replaces.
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
         * Works out the new bannerConfig, tells the strip adapter and the category callback, then
         * logs the choice. When category is null and position is 0, bannerConfig becomes null and
         * the callback receives null.
         */
        private void onSubcategorySelected(SubcategoriesAdapter adapter, int position) {

            // Re-selecting the current subcategory scrolls the strip back to the start and selects the first entry.
            if (position == selectedPosition && position > 0) {
                DensityUtil.scrollToPosition(recyclerView, 0);
                position = 0;
            }

            // This runs after the re-select reset, so re-tapping a selected subcategory leaves
            // selectedPosition at 0.
            selectedPosition = position;

            if (position == 0) {
                bannerConfig = category;
            } else {
                // Without a category or subcategory list, a tap beyond position 0 leaves
                // bannerConfig as it was.
                if (category != null && category.getSubcategories() != null) {
                    // Tapping the subcategory that is already the banner config falls back to the
                    // parent category and jumps the strip to its first item. selectedPosition
                    // still keeps the tapped position here.
                    if (bannerConfig != null && TextUtils.equals(bannerConfig.getCategory_id(), category.getSubcategories().get(position - 1).getCategory_id())) {
                        bannerConfig = category;

                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                        }

                        if (cardCallback != null) {
                            // Sends a fixed dx of -10000 through the same callback the scroll
                            // listener uses, right after the jump to the start.
                            cardCallback.onBannerScrolled(-10000, 0);
                        }
                    } else {
                        bannerConfig = category.getSubcategories().get(position - 1);
                    }
                }
            }

            String categroyId = null;
            if (category != null) {
                categroyId = category.getCategory_id();
            }
            // This is a reference comparison, so it is true only when a subcategory is chosen. For
            // example, parent id "12" with subcategory "34" gives "12|34"; an empty parent id
            // gives just "34".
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

            adapter.setCategory(bannerConfig);

            AnalyticsEvent extraEvent = new AnalyticsEvent();
            // The composed category id is carried in the event's dislike field.
            extraEvent.dislike = categroyId;

            AnalyticsTracker.EventSender.track("UIAction",
                    context.getResources().getString(R.string.trackEvent_action_Home_DealCategory_DidSelectSubcategory),
                    null,
                    extraEvent
                    );
        }
    }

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

    private class QuickEntranceViewHolder extends RecyclerView.ViewHolder {

        RecyclerView quickEntranceGrid;

        public QuickEntranceViewHolder(View itemView) {
            super(itemView);

            quickEntranceGrid = itemView.findViewById(R.id.quick_entrance_grid);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            quickEntranceGrid.setLayoutManager(gridLayoutManager);

            // The grid shows 4 entries per row and is built with whatever bannerList holds when
            // this holder is created.
            QuickEntranceAdapter mAdapter = new QuickEntranceAdapter(context, bannerList);

            quickEntranceGrid.setAdapter(mAdapter);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {

        UltraViewPager bannerPager;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerPager = itemView.findViewById(R.id.banner_pager);
            // With the infinite loop on, page positions grow past the ad count, so onPageSelected
            // reduces them with a modulo.
            bannerPager.setInfiniteLoop(true);
            // Auto-scrolls to the next page every 5000 ms.
            bannerPager.setAutoScroll(5000);
            bannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // This guard also prevents a modulo by zero below when the list is empty.
                    if (adList == null || adList.size() <= 0) {
                        return;
                    }

                    // For example, with 3 ads page 7 maps to index 1.
                    int currentPageIndex = position % adList.size();
                    if (listener != null && currentPageIndex < adList.size()) {

                        // The same ad is reported only once in a row. A repeat of the last id,
                        // such as a single-ad loop, does not call onBannerSelected again.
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

    //---------------------------------User Recommendation---------------------------------------

    class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

        private int edgeSpacing = context.getResources().getDimensionPixelSize(R.dimen.dip15);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // A view that is being removed reports -1 here and takes the right-only offset.
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (position == 0) {
                outRect.right = outRect.left = edgeSpacing;
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = edgeSpacing;
            }
        }
    }

    private class UgcRecommendedAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout tagsLayout;

        TextView title;
        RecyclerView ugcRecycler;
        RecyclerView tagsRecycler;

        public UgcRecommendedAdViewHolder(View itemView) {
            super(itemView);

            // This looks the title up by androidx.media.R.id.title rather than the app's own R.
            title = itemView.findViewById(androidx.media.R.id.title);
            ugcRecycler = itemView.findViewById(R.id.ugc_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ugcRecycler.setLayoutManager(linearLayoutManager);
            // The tags row follows, using its own horizontal layout manager and decoration.
            ugcRecycler.setAdapter(new UgcRecommendedAdAdapter<>(context));

            EdgeSpacingDecoration rightDecoration = new EdgeSpacingDecoration();
            ugcRecycler.addItemDecoration(rightDecoration);

            tagsLayout = itemView.findViewById(R.id.layout_tags);
            tagsRecycler = itemView.findViewById(R.id.tags_recycler_view);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
            linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagsRecycler.setLayoutManager(linearLayoutManager1);
            tagsRecycler.setAdapter(new AdUgcTagsAdapter(context));

            CustomTagItemDecoration divider = new CustomTagItemDecoration();
            tagsRecycler.addItemDecoration(divider);
        }

        /**
         * Every tag, including the last, gets dip10 of space on its right only.
         */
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

    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        NativeAdView adView;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.unified_native_ad);
        }
    }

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


        /**
         * Only the two ends of the row are padded with dip5. When the row has a single item, it
         * takes the left offset only, because the first check wins.
         */
        class HotTopicSpacingDecoration extends RecyclerView.ItemDecoration {


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;

                if (position == 0) {
                    // Middle items get no spacing at all from this decoration.
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.dip5);
                } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dip5);
                }
            }
        }
    }


    private static class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView adImage;
        TextView adTitle;
        TextView itemTopTag;
        TextView adSubtitle;
        TextView favoriteNum;
        TextView commentNum;
        TextView itemSource;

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

    static class DealItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        ImageView icon;
        TextView name;
        TextView price;
        TextView topTag;
        TextView countLimit;
        TextView gold;
        View bottomLine;

        public DealItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.list_item_layout);
            icon = itemView.findViewById(R.id.item_icon);
            name = itemView.findViewById(R.id.item_name);
            price = itemView.findViewById(R.id.item_price);
            topTag = itemView.findViewById(R.id.item_top_tag);
            countLimit = itemView.findViewById(R.id.item_count_limit);
            gold = itemView.findViewById(R.id.item_gold);
            bottomLine = itemView.findViewById(R.id.local_list_item_line);
        }
    }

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
            // The community block is forced visible on every new holder, whatever the layout's
            // default is.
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

    static class AdvBannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        TextView bannerText;

        public AdvBannerViewHolder(View itemView) {
            super(itemView);

            bannerImage = itemView.findViewById(R.id.adv_banner_image);
            bannerText = itemView.findViewById(R.id.adv_banner_text);
        }
    }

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

    static class DisclosureViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;

        View titleLayout;
        TextView groupTitle;
        RecyclerView recyclerView;
        View bottomLine;

        public DisclosureViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);

            titleLayout = itemView.findViewById(R.id.item_title_layout);
            groupTitle = itemView.findViewById(R.id.item_group_title);
            recyclerView = itemView.findViewById(R.id.item_recyclerview);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * This pairs an index with an untyped payload, so the reader has to cast data to the type it
     * expects.
     */
    static class DisplayItem {

        public int index;
        public Object data;

        DisplayItem(int index, Object data) {
            this.index = index;
            this.data = data;
        }
    }

    public interface AdEventListener {
        void onItemClick(View view, int position, DealInfo deal);
    }

    /**
     * Receives the banner ad index after the modulo, never the raw pager position.
     */
    public interface DealListener {
        void onBannerSelected(int position, AdItem ad);
    }
}
