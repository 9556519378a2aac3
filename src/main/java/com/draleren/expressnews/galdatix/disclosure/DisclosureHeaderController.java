/*
 * Builds and fills the header of the disclosure feed: a banner carousel, a horizontal strip of
 * disclosure cards, a rewards and ranking area, and a sticky tab bar. createHeaderView must run
 * first, because it inflates the layout and stores every child view that the bind methods later
 * update. setDisclosures, setBannerData, bindRewardInfo and bindTabs then fill those views as data
 * arrives. Taps on cards, reward areas and tabs become navigation to posts, deal details or the
 * ranking screen, or are passed on to a TabClickListener set by the host.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mb.library.app.App;
import com.mb.library.ui.slideback.SlideBackCompatibleRecyclerView;
import com.draleren.expressnews.dealdetail.DealDetailActivity;

import callback.ResponseCallback;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;
import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.feed.Banner;
import app.route.Navigator;
import model.StoreDealInfo;
import model.Subarea;
import model.TopicMessage;
import model.RewardItem;
import banner.BannerView;
import image.ImageLoader;
import image.ImageUrlUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DisclosureHeaderController implements ResponseCallback {
    private Activity activity;
    private LayoutInflater inflater;
    private float density;

    private View headerView;
    private BannerView bannerView;
    private RelativeLayout subjectMainView;
    private TextView subjectTitle;
    private TextView subjectSubtitle;
    private SlideBackCompatibleRecyclerView subjectProductsList;
    /**
     * Same list the card adapter shows; item clicks index into it, so setDisclosures replaces it
     * together with the adapter's data to keep positions in step.
     */
    private ArrayList<StoreDealInfo> disclosures;
    /**
     * Only attached to the card list inside createHeaderView, so it takes effect only if set
     * before that call.
     */
    private AdapterCallbacks slideBackListener;

    private DisclosureRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;

    // Sticky tabs and categories
    private LinearLayout stickyTabView;
    private LinearLayout categoriesView;
    private TextView categoriesText;
    /**
     * Created and attached to the indicator in bindTabs and null until then; the host reaches it
     * through getMagicIndicatorHelper.
     */
    private net.lucode.hackware.magicindicator.FragmentContainerHelper magicIndicatorHelper;
    private MagicIndicator magicIndicator;

    // Used for rewards ranking
    private ViewGroup awardLayout;
    private LinearLayout webviewAwardLayout;
    private View rankLayout;
    private TextView rankingText;
    private View awardRankingInfoView;


    /**
     * Caches the inflater and screen density; density turns the dp sizes of the rank avatars into
     * pixels.
     */
    DisclosureHeaderController(Activity activity) {
        this.disclosures = new ArrayList<>();

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Prepares each reward WebView before its HTML loads: network images are allowed, a default
     * chrome client is set, on Android 5.0 and later HTTPS pages may load HTTP content, and file
     * URLs cannot reach other file or cross-origin content.
     */
    private void configureWebView(WebView webview){
        WebSettings settings = webview.getSettings();
        //图片加载
        settings.setBlockNetworkImage(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        webview.setWebChromeClient(new WebChromeClient());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Routes a card tap by the item's disclosure state, checking branches top to bottom. A 'pass'
     * or 'reviewed' item of type 'post' with a resId that is neither empty nor '0' opens that
     * post; the same states with any other type fall through to the last branch and open the deal
     * detail marked as a disclosure. An 'index' item opens the plain deal detail with an analytics
     * event only when cnState is 'published', and otherwise also reaches the last branch. A state
     * matched by no branch does nothing.
     */
    private void onDisclosureItemClick(AdapterView parent, View view, int position, long id) {
        StoreDealInfo item = disclosures.get(position);
        if (("pass".equals(item.disclosureState)
                || "reviewed".equals(item.disclosureState))
                && "post".equals(item.type)
                && !android.text.TextUtils.isEmpty(item.resId)
                && !"0".equals(item.resId)) {
            Navigator.openPost(this.activity, item.resId);
        } else if ("block".equals(item.disclosureState)
                || "nonreviewed".equals(item.disclosureState)) {
            Intent intent = new Intent(activity, BrowseDisclosureActivity.class);
            intent.putExtra("id", item.dealId);
            // Started for a result, which comes back to the host activity's onActivityResult under
            // request code 30000.
            activity.startActivityForResult(intent, 30000);
        } else if ("index".equals(item.disclosureState)
                && "published".equals(item.cnState)) {
            new AnalyticsLogger(activity).logDealLeadinClick(item.dealId, "disclosure_home", "");

            Intent intent = new Intent(activity, DealDetailActivity.class);
            intent.putExtra("dealId", item.dealId);
            activity.startActivity(intent);
        } else if ("index".equals(item.disclosureState)
                || "pass".equals(item.disclosureState)
                || "reviewed".equals(item.disclosureState)
                || "user".equals(item.disclosureState)) {
            Intent intent = new Intent(activity, DealDetailActivity.class);
            intent.putExtra("type", "disclosure");
            intent.putExtra("dealId", item.dealId);
            activity.startActivity(intent);
        }
    }

    /**
     * Lets a WebView report taps through its OnClickListener: performClick runs when the finger
     * lifts, and returning false leaves the event to the WebView's own handling. Any gesture that
     * ends in ACTION_UP counts as a click, a scroll included.
     */
    private static boolean handleTouchClick(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    /**
     * Inflates the header without a parent, then looks up and stores every child view the bind
     * methods use, so it must be called before any of them. The banner view is created here and
     * put into banner_layout after that layout is cleared.
     */
    public View createHeaderView() {
        this.headerView = this.inflater.inflate(R.layout.disclosure_main_header_layout, (ViewGroup) null);

        // Banners
        this.bannerView = new BannerView(this.activity);
        LinearLayout bannerLayout = (LinearLayout) this.headerView.findViewById(R.id.banner_layout);
        bannerLayout.removeAllViews();
        bannerLayout.addView(this.bannerView.getView());

        // Product information
        this.subjectMainView = (RelativeLayout) this.headerView.findViewById(R.id.subject_main_view);
        this.subjectTitle = (TextView) this.headerView.findViewById(R.id.subject_title);
        this.subjectSubtitle = (TextView) this.headerView.findViewById(R.id.subject_subtitle);
        this.subjectProductsList = (SlideBackCompatibleRecyclerView) this.headerView.findViewById(R.id.subject_products);
        this.subjectProductsList.requestDisallowInterceptTouchEvent(true);
        if(this.slideBackListener != null) {
            subjectProductsList.setSlideBackCompatibleViewTouchListener(this.slideBackListener);
        }
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.subjectProductsList.setLayoutManager(this.layoutManager);
        // The adapter starts with the same list object as the disclosures field. Display type 1 is
        // set here and set again in setDisclosures.
        this.adapter = new DisclosureRecyclerAdapter(this.activity, this.disclosures);
        this.adapter.setDisplayType(1);
        this.adapter.setOnItemClickListener((parent, view, position, id) -> onDisclosureItemClick(parent, view, position, id));
        subjectProductsList.setAdapter(this.adapter);
        subjectProductsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        this.stickyTabView = headerView.findViewById(R.id.sticky_tab_view);
        this.categoriesView = this.headerView.findViewById(R.id.disclosure_categories_view);
        this.categoriesText = this.headerView.findViewById(R.id.disclosure_categories);
        this.magicIndicator = this.headerView.findViewById(R.id.magic_indicator);

        // Ranking information
        this.awardRankingInfoView = this.headerView.findViewById(R.id.award_ranking_info_layout);
        this.awardLayout = (ViewGroup) this.headerView.findViewById(R.id.award_layout);
        this.webviewAwardLayout = (LinearLayout) this.headerView.findViewById(R.id.webview_award_layout);
        this.rankLayout = this.headerView.findViewById(R.id.rank_layout);
        this.rankingText = this.headerView.findViewById(R.id.txt_ranking);
        // All three reward entry points, the award layout, the rank layout and the reward WebView,
        // open the same ranking screen.
        this.awardLayout.setOnClickListener((view) -> onAwardLayoutClick(view));
        this.rankLayout.setOnClickListener((view) -> onRankLayoutClick(view));

        TextView txt_gridview_links = this.headerView.findViewById(R.id.txt_gridview_links);
        Drawable pocketDrawable = this.activity.getResources().getDrawable(R.drawable.disclosure_award_rank);
        txt_gridview_links.setCompoundDrawablesWithIntrinsicBounds(pocketDrawable, null, null, null);

        TextView mSubjectInfo = this.headerView.findViewById(R.id.subject_info);
        mSubjectInfo.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.disclosure_daily), null, null, null);

        // The rank row starts hidden; bindRewardInfo shows it only when reward items exist.
        this.rankLayout.setVisibility(View.GONE);
        return this.headerView;
    }

    @Override
    public void onRequestStart(Object tag) {

    }

    @Override
    public void onRequestSuccess(Object result, Object tag) {

    }

    @Override
    public void onRequestFailure(Object error, Object tag) {

    }

    @Override
    public void onRequestError(Object error, Object tag) {

    }

    public void setBannerData(java.util.List<Banner> list, java.util.List<RewardItem> rewards) {

        // Any exception from setData is printed and swallowed, so bad banner data leaves the rest
        // of the header usable.
        try {
            this.bannerView.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisclosures(ArrayList<StoreDealInfo> onlinesList) {
        // A null or empty list hides the whole subject section instead of showing an empty strip.
        if (onlinesList == null || onlinesList.size() <= 0 || this.adapter == null) {
            this.subjectMainView.setVisibility(View.GONE);
            return;
        }
        this.subjectMainView.setVisibility(View.VISIBLE);
        try {
            // Replacing the field keeps onDisclosureItemClick indexing the same list the adapter
            // now shows.
            this.disclosures = onlinesList;
            adapter.setData(onlinesList);
            // -1 clears any selected card.
            adapter.setSelectedPosition(-1);
            adapter.setDisplayType(1);
            adapter.notifyDataSetChanged();
            // Returns the strip to the first card only if a card after index 2 is the last one
            // visible. For example, with cards 3 to 5 on screen it scrolls back to 0; with cards 0
            // to 2 on screen it stays put.
            if (this.layoutManager.findLastVisibleItemPosition() > 2) {
                this.subjectProductsList.smoothScrollToPosition(0);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============================= Award and Rank information ===============================

    public void bindRewardInfo(TopicMessage topicMessage, java.util.List<RewardItem> rewards) {
        // Earlier reward WebViews are removed and then destroyed, so repeated binds do not stack
        // WebViews.
        if (this.webviewAwardLayout != null) {
            if (this.webviewAwardLayout.getChildCount() > 0) {
                // Children are copied first because the layout's child list is empty after
                // removeAllViews; destroy runs only once each WebView is detached.
                ArrayList<View> oldViews = new ArrayList<>();
                for (int i = 0; i < this.webviewAwardLayout.getChildCount(); i++) {
                    oldViews.add(this.webviewAwardLayout.getChildAt(i));
                }
                this.webviewAwardLayout.removeAllViews();
                for (View oldView : oldViews) {
                    if (oldView instanceof WebView) {
                        ((WebView) oldView).destroy();
                    }
                }
            }

            if (!android.text.TextUtils.isEmpty(topicMessage.getRewardView())) {
                this.webviewAwardLayout.setVisibility(View.VISIBLE);

                WebView webviewAward = new WebView(this.activity);
                configureWebView(webviewAward);
                // The reward HTML is loaded as inline UTF-8 text with no base URL.
                webviewAward.loadDataWithBaseURL(null, topicMessage.getRewardView(), "text/html", "utf-8", null);

                this.webviewAwardLayout.addView(webviewAward);
                webviewAward.setOnClickListener((view) -> onRewardWebClick(view));
                webviewAward.setOnTouchListener((v, event) -> handleTouchClick(v, event));
            } else {
                this.webviewAwardLayout.setVisibility(View.GONE);
            }
        }

        // Visibility rules: the award area shows when reward HTML exists and rankingText shows
        // when it does not; the rank row follows whether reward items exist; the outer info view
        // shows when either holds. For example, no HTML with three rewards shows the rank row and
        // rankingText but hides the award area.
        if(this.awardLayout != null) {
            this.awardLayout.setVisibility(!android.text.TextUtils.isEmpty(topicMessage.getRewardView()) ? View.VISIBLE : View.GONE);
        }

        int gridViewLength = 0;
        if (rewards != null) {
            gridViewLength = rewards.size();
        }

        if(this.rankLayout != null) {
            this.rankLayout.setVisibility((gridViewLength > 0) ? View.VISIBLE : View.GONE);
        }
        this.rankingText.setVisibility((!android.text.TextUtils.isEmpty(topicMessage.getRewardView())) ? View.GONE : View.VISIBLE);

        if(this.awardRankingInfoView != null) {
            boolean shouldHide = (!android.text.TextUtils.isEmpty(topicMessage.getRewardView()) || gridViewLength > 0);
            this.awardRankingInfoView.setVisibility(shouldHide ? View.VISIBLE : View.GONE);
        }

        // The avatars are rebuilt from scratch on every bind.
        RelativeLayout avatarsList = (RelativeLayout) this.headerView.findViewById(R.id.rank_avatars_layout);
        if (avatarsList.getChildCount() > 0) {
            avatarsList.removeAllViews();
        }

        // Draws up to five overlapping avatars aligned to the right. Views are added from the last
        // index down: the first sits at the parent's right edge, and each next one is LEFT_OF the
        // previous id with a negative right margin, so it overlaps by 13dp. At density 2 an avatar
        // is 68px and the overlap 26px, so three rewards give 68 + 42 + 42 = 152px, which becomes
        // the container's width.
        if (gridViewLength > 0) {
            float itemWidth = 34;
            int itemViewWidth = (int) (itemWidth * density);
            int margin = (int) (13 * density);

            float width = 0;
            int count = Math.min(5, gridViewLength);
            for (int i = count - 1; i >= 0; i--) {
                View view = LayoutInflater.from(this.activity).inflate(R.layout.ranking_item, null);
                // Ids 0 to 4 are local to this container and let each LEFT_OF rule point at the
                // avatar placed just before.
                view.setId(i);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemViewWidth, itemViewWidth);
                if (i == count - 1) {
                    width += itemViewWidth;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    width += (itemViewWidth - margin);
                    lp.rightMargin = -margin;
                    lp.addRule(RelativeLayout.LEFT_OF, i + 1);
                }

                avatarsList.addView(view, lp);
            }

            ViewGroup.LayoutParams layoutParams = avatarsList.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) width;
                avatarsList.setLayoutParams(layoutParams);
            }

            // Child order runs opposite to the ids: child 0 has id count-1 and sits at the right
            // edge. Mapping child i to reward count-1-i puts rewards[0] at the left, and because
            // later children draw over earlier ones, the leftmost avatar lies on top.
            for (int i = 0; i < count; i++) {
                int index = count - 1 - i;
                RewardItem item = rewards.get(index);
                View itemView = avatarsList.getChildAt(i);
                ImageView imgAvatar = itemView.findViewById(R.id.image_item_avatar);
                ImageView imgStar = itemView.findViewById(R.id.item_icon_star);

                // An entry without a user falls back to the default avatar with no star; a 'star'
                // reward shows the star icon.
                if (item != null && item.user != null) {
                    imgStar.setVisibility("star".equals(item.type) ? View.VISIBLE : View.GONE);
                    // The avatar URL is resized to 240 in crop mode before loading, with the
                    // default avatar as placeholder.
                    String avatar = ImageUrlUtil.getResizedUrl(item.user.getAvatar(), 240, ImageUrlUtil.MODE_CROP);
                    ImageLoader.loadAvatar(this.activity, R.drawable.account_avatar, imgAvatar, avatar);
                } else {
                    imgAvatar.setImageResource(R.drawable.account_avatar);
                    imgStar.setVisibility(View.GONE);
                }
            }
        }

        TextView txtTopicsAll = (TextView) headerView.findViewById(R.id.txt_topics_all);
        // The summary with both counts is shown only when both are positive; otherwise a fixed
        // text is set.
        if (topicMessage.getRewardCount() > 0 && topicMessage.getCardCount() > 0) {
            txtTopicsAll.setText(String.format("本周已有%s人 共获得$%s礼卡", topicMessage.getRewardCount(), topicMessage.getCardCount()));
        } else {
            txtTopicsAll.setText("查看完整榜单");
        }
    }

    // ============================= Sticky Tab and other ===============================

    public void bindTabs(final ArrayList<Subarea> tabs) {
        // Each call attaches a new helper to the indicator, so getMagicIndicatorHelper returns the
        // one from the latest bind.
        stickyTabView.setVisibility(View.VISIBLE);
        magicIndicatorHelper = new net.lucode.hackware.magicindicator.FragmentContainerHelper();
        magicIndicatorHelper.attachMagicIndicator(magicIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null tabs give an empty bar instead of failing.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // A fixed-width underline, 17dp wide and 2dp high, in the dm_main color.
                linePagerIndicator.setLineWidth((int) (17.0 * App.density));
                linePagerIndicator.setLineHeight((int) (2 * App.density));
                linePagerIndicator.setColors(activity.getResources().getColor(R.color.dm_main));
                return linePagerIndicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(R.color.dm_gary_b));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(R.color.dm_text_red));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setText(tabs.get(index).subareaName);
                // Title clicks go only to tabClickListener; the indicator's selection is not
                // changed here.
                simplePagerTitleView.setOnClickListener((v) -> onTabSelected(index, v));
                simplePagerTitleView.setPadding(UIUtil.dip2px(activity, 12.0), 0, UIUtil.dip2px(activity, 12.0), UIUtil.dip2px(activity, 3.0));
                return simplePagerTitleView;
            }

            private void onTabSelected(int index, View v) {
                // The listener is read at click time, so setTabClickListener can be called before
                // or after bindTabs.
                if(tabClickListener != null) {
                    tabClickListener.onTabClick(index);
                }
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Adds a divider before the first title.
        commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
    }

    public LinearLayout getCategoriesView() {
        return categoriesView;
    }

    public TextView getCategoriesText() {
        return categoriesText;
    }

    public net.lucode.hackware.magicindicator.FragmentContainerHelper getMagicIndicatorHelper() {
        return magicIndicatorHelper;
    }

    private TabClickListener tabClickListener;
    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface TabClickListener {
        public void onTabClick(int position);
    }

    public LinearLayout getStickyTabView() {
        return this.stickyTabView;
    }

    // ======================================== onClick handlers ====================================

    private void onAwardLayoutClick(View view) {
        activity.startActivity(new Intent(activity, DisclosureRankActivity.class));
    }

    private void onRankLayoutClick(View view) {
        activity.startActivity(new Intent(activity, DisclosureRankActivity.class));
    }

    private void onRewardWebClick(View view) {
        activity.startActivity(new Intent(activity, DisclosureRankActivity.class));
    }

    // ========================== Used by Slide back ======================================

    public void setSlideBackListener(AdapterCallbacks slideBackListener) {
        this.slideBackListener = slideBackListener;
    }
}
