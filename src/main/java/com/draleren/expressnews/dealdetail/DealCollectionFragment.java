/*
 * Shows a deal collection as one RecyclerView built from stacked VirtualLayout sub-adapters: a
 * banner header, an info block with an HTML description, one adapter per collection content
 * module, the inherited detail sections, and lazily created recommendation and related-content
 * grids. refreshSpList clears the shared adapter list and category state and rebuilds everything
 * in display order. Layout helpers record where each category section lands through onRangeChange,
 * and a scroll listener uses those positions to show and select a sticky category tab bar.
 * EventBus events for this page's eventId fill in recommendations, related items, counts and
 * comments. Link taps in the description WebView go through shouldOpenUrl, which routes them to
 * in-app screens, the clipboard, external apps or a browser page.
 */
package com.draleren.expressnews.dealdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventBus;

import category.CategoryInfo;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealCollectionModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dealdetail.adapter.CollectionDealsAdapter;
import com.draleren.expressnews.dealdetail.adapter.CollectionDisclosuresAdapter;
import com.draleren.expressnews.dealdetail.adapter.CollectionGuidesAdapter;
import com.draleren.expressnews.dealdetail.adapter.CollectionPribeNexAdapter;
import com.draleren.expressnews.dealdetail.adapter.CollectionTitleAdapter;
import com.draleren.expressnews.dealdetail.adapter.DealDetailHeaderAdapter;
import com.draleren.expressnews.dealdetail.adapter.RecommendProductsAdapter;
import com.draleren.expressnews.dealdetail.adapter.RelativeUgcAdapter;
import com.draleren.expressnews.dealdetail.adapter.TextAdapter;
import com.draleren.expressnews.dealdetail.fragment.DealDetailBaseFragment;
import com.draleren.expressnews.home.DealListAct;
import com.draleren.expressnews.home.StoreDealList;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import tag.FilterTag;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;

import date.DateFormatter;

import de.com.belvonor.android.R;

import event.CommentEvent;
import event.DealEvent;
import event.DetailEvent;
import event.FavoriteEvent;
import event.LoadEvent;
import event.ProductListEvent;
import event.RefreshEvent;
import event.ScrollEvent;
import event.ShareCountEvent;
import event.ShoppingGuideEvent;
import event.ShowEvent;
import event.SpListEvent;

import app.feed.Scheme;

import io.reactivex.rxjava3.disposables.Disposable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import app.product.ProductDetail2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import source.SourceRouter;

import app.analytics.AnalyticsLogger;

import app.util.ClipboardUtil;
import app.util.DeviceUtils;
import app.util.ScreenUtil;
import app.util.ToastUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on fields and hooks inherited from DealDetailBaseFragment, such as dealModel, adapters,
 * delegateAdapter, recyclerView, bottomToolbar and eventId. This class fills them in and arranges
 * the sub-adapters in display order.
 */
public class DealCollectionFragment extends DealDetailBaseFragment {

    /**
     * Created on the first banner build and reused afterwards; each rebuild only resets its data
     * and appends it again.
     */
    private DealDetailHeaderAdapter headerAdapter;
    /**
     * Created once and reused; buildInfoHeader gives it a newly inflated view on every rebuild.
     */
    private SingleViewSubAdapter infoAdapter;
    /**
     * The recommendation title, spacer and grid adapters are created together by
     * buildRecommendSection and survive rebuilds, so data set on them earlier is kept.
     */
    private CollectionTitleAdapter recommendTitleAdapter;
    private CollectionTitleAdapter relatedTitleAdapter;
    private RecommendProductsAdapter recommendAdapter;
    /**
     * Created with its spacer and title by buildRelatedSection and, like the recommendation
     * adapters, kept across rebuilds.
     */
    private RelativeUgcAdapter relatedUgcAdapter;
    private SingleViewSubAdapter recommendSpacerAdapter;
    private SingleViewSubAdapter relatedSpacerAdapter;
    /** A spinner row over the comments. */
    private SingleViewSubAdapter loadingAdapter;

    /**
     * Derived from the screen width, not the height: 0.51 of the width, truncated. For example,
     * 1080 px gives 550, which the header scroll ratio measures against.
     */
    private int halfScreenHeight;

    /**
     * Looked up again in the newly inflated info view on every rebuild, so it always points at the
     * view currently shown.
     */
    private DmWebView descriptionWebView;

    private MagicIndicator categoryIndicator;

    /**
     * Sticky bar that holds categoryIndicator; only the second scroll listener and the tab setup
     * decide whether it is shown.
     */
    private View categoryTabBar;
    /**
     * One DealSection per "category" module, in content order, so a section's index here equals
     * its tab index. refreshSpList clears it before each rebuild.
     */
    private final ArrayList<DealSection> categoryGroups = new ArrayList<>();
    /**
     * -1 means no position is recorded yet. The min value takes the smallest start of any category
     * title, and the max value takes the largest end of the category and grouped content modules.
     */
    private int categoryMinPosition = -1;
    private int categoryMaxPosition = -1;
    /**
     * Filled only by the layout helper of the all-deals section, with the same -1-means-unset
     * rule.
     */
    private int dealsMinPosition = -1;
    private int dealsMaxPosition = -1;
    /**
     * Height of the status bar plus the title bar: the band the list scrolls under. Tab offsets
     * and scroll thresholds are measured from it.
     */
    private int scrollHeight;
    /**
     * Set when the header asks for a reload through requestDealReload.
     */
    private boolean reloadRequested;

    /**
     * Builds the sticky tab strip from categoryGroups. It does nothing with fewer than two groups,
     * so a collection with a single category never gets tabs.
     */
    private void setupCategoryTabs() {
        if (categoryGroups == null || categoryGroups.size() <= 1) {
            return;
        }

        // A new navigator is built on each call and replaces the indicator's previous one, so tabs
        // always match the groups from the latest rebuild.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The selected tab is drawn in fake bold and the others in normal weight, in
                // addition to the colour change set below.
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        TextPaint paint = getPaint();
                        if (paint != null) {
                            paint.setFakeBoldText(true);
                        }

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        TextPaint paint = getPaint();
                        if (paint != null) {
                            paint.setFakeBoldText(false);
                        }
                    }

                };
                pagerTitleView.setNormalColor(getResources().getColor(R.color.text_color_33));
                pagerTitleView.setSelectedColor(getResources().getColor(R.color.dm_main));
                pagerTitleView.setTextSize(14);
                // The bounds check keeps a stale index from throwing. Such a title gets empty text
                // and no click handler.
                if (index >= 0 && index < categoryGroups.size()) {
                    pagerTitleView.setText(categoryGroups.get(index).title);
                    pagerTitleView.setOnClickListener(view -> selectTab(index, view));
                } else {
                    pagerTitleView.setText("");
                    pagerTitleView.setOnClickListener(null);
                }
                int padding = getResources().getDimensionPixelSize(R.dimen.dip15);
                pagerTitleView.setPadding(padding, 0, padding, 0);

                return pagerTitleView;
            }

            @Override
            public int getCount() {
                // Returns 0 below two groups, matching the early return above, so the strip stays
                // empty even if the navigator is asked again.
                return categoryGroups.size() <= 1 ? 0 : categoryGroups.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                int lineHeight = getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_height);
                indicator.setLineHeight(lineHeight);
                indicator.setColors(getResources().getColor(R.color.dm_main));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_radius));
                return indicator;
            }

            // Moves the indicator straight to the tapped tab, then scrolls the list. The scroll
            // listener may reselect a tab afterwards from the position the list ends on.
            private void selectTab(int index, View view) {
                categoryIndicator.onPageSelected(index);
                categoryIndicator.onPageScrolled(index, 0, 0);
                DealSection section = categoryGroups.get(index);
                // Only a section with a positive start position is scrolled to. Start positions
                // come from onRangeChange, so a section that has not been laid out yet is not
                // scrolled to.
                if (section != null && section.startPosition > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof VirtualLayoutManager) {
                        ((VirtualLayoutManager) layoutManager).scrollToPositionWithOffset(
                                section.startPosition, scrollHeight + categoryTabBar.getHeight() - 2);
                    }
                }

                // Tab numbers in the event source are 1-based: tapping index 2 sends
                // "click-dm-heji-topbar-3".
                String source = "click-dm-heji-topbar-" + (index + 1);
                String label = AnalyticsParams.buildPageLabel("dealheji");
                AnalyticsEvent event = new AnalyticsEvent();
                event.platform = "dm";
                event.resourceType = "deal";
                AnalyticsTracker.EventSender.trackEvent("dm-deal-click", source, label, event);
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
    }

    /**
     * Walks the collection's content modules in order and appends adapters only for known types
     * that carry data. Modules that are null, of an unknown type or empty are skipped without a
     * placeholder.
     */
    private void buildCollectionAdapters() {
        if (dealModel == null || dealModel.collection == null || dealModel.collection.getContent() == null) {
            return;
        }
        // Holds the description of the most recent "category" module, so each later deal, guide,
        // tag or bottom adapter is tagged with the group it falls under. It stays empty before the
        // first category.
        String groupName = "";

        for (DealCollectionModel.CollectionContentItem module : dealModel.collection.getContent()) {
            if (module == null) {
                continue;
            }
            if (TextUtils.equals(module.getType(), "text") &&
                    !TextUtils.isEmpty(module.getDescription())) {

                LinearLayoutHelper adapterModuleConfig = new LinearLayoutHelper();
                TextAdapter textAdapter = new TextAdapter(getContext(), adapterModuleConfig, false);
                textAdapter.setContent(module.getDescription());
                adapters.add(textAdapter);
            } else if (TextUtils.equals(module.getType(), "category") &&
                    !TextUtils.isEmpty(module.getDescription())) {
                // The section is added to categoryGroups before its title adapter is appended,
                // which keeps tab index and content order aligned.
                groupName = module.getDescription();
                DealSection section = new DealSection(module.getDescription());
                categoryGroups.add(section);

                // onRangeChange reports the adapter's absolute item range in the combined list.
                // The title's start becomes the section's jump target and can lower
                // categoryMinPosition, while its end can raise categoryMaxPosition.
                LinearLayoutHelper adapterModuleConfig = new LinearLayoutHelper() {
                    @Override
                    public void onRangeChange(int start, int end) {
                        super.onRangeChange(start, end);
                        section.startPosition = start;
                        if (start < categoryMinPosition || categoryMinPosition < 0) {
                            categoryMinPosition = start;
                        }
                        if (end > categoryMaxPosition) {
                            categoryMaxPosition = end;
                        }
                    }
                };
                CollectionTitleAdapter titleAdapter = new CollectionTitleAdapter(getContext(), adapterModuleConfig);
                titleAdapter.setTitleAndSubtitle(module.getDescription(), module.getGroupDescriptionCn());
                adapters.add(titleAdapter);
            } else if (TextUtils.equals(module.getType(), "deal") &&
                    module.getDealList() != null && module.getDealList().size() > 0) {

                // Grouped content only extends categoryMaxPosition. That way the tab range reaches
                // the last item of the last grouped module, and the scroll listener hides the tabs
                // once the list moves past it.
                LinearLayoutHelper adapterModuleConfig = new LinearLayoutHelper() {
                    @Override
                    public void onRangeChange(int start, int end) {
                        super.onRangeChange(start, end);
                        if (end > categoryMaxPosition) {
                            categoryMaxPosition = end;
                        }
                    }
                };

                CollectionDealsAdapter dealsAdapter = new CollectionDealsAdapter(
                        getContext(), dealModel.dealId, false, groupName, adapterModuleConfig);
                dealsAdapter.setDeals(module.getDealList());
                adapters.add(dealsAdapter);
            } else if (TextUtils.equals(module.getType(), "guide") &&
                    module.getGuides() != null && module.getGuides().size() > 0) {

                // Two-column grid with 6 dp padding and 1 dp gaps on a white background.
                // Auto-expand is off, so a lone last item keeps a single column's width.
                GridLayoutHelper gridLayoutModuleConfig = new GridLayoutHelper(2) {
                    @Override
                    public void onRangeChange(int start, int end) {
                        super.onRangeChange(start, end);
                        if (end > categoryMaxPosition) {
                            categoryMaxPosition = end;
                        }
                    }
                };
                gridLayoutModuleConfig.setAutoExpand(false);
                gridLayoutModuleConfig.setPadding(
                        ScreenUtil.dp2px(getContext(), 6),
                        ScreenUtil.dp2px(getContext(), 6),
                        ScreenUtil.dp2px(getContext(), 6),
                        ScreenUtil.dp2px(getContext(), 6));
                gridLayoutModuleConfig.setHGap(ScreenUtil.dp2px(getContext(), 1));
                gridLayoutModuleConfig.setVGap(ScreenUtil.dp2px(getContext(), 1));
                gridLayoutModuleConfig.setBgColor(getResources().getColor(R.color.white));

                CollectionGuidesAdapter guidesAdapter = new CollectionGuidesAdapter(getContext(), groupName, gridLayoutModuleConfig);
                guidesAdapter.setGuides(module.getGuides());
                adapters.add(guidesAdapter);
            } else if (TextUtils.equals(module.getType(), "tag") &&
                    module.getPosts() != null && module.getPosts().size() > 0) {

                BaseLayoutHelper adapterModuleConfig = new LinearLayoutHelper() {
                    @Override
                    public void onRangeChange(int start, int end) {
                        super.onRangeChange(start, end);
                        if (end > categoryMaxPosition) {
                            categoryMaxPosition = end;
                        }
                    }
                };
                adapterModuleConfig.setBgColor(getResources().getColor(R.color.white));

                CollectionPribeNexAdapter pribenexAdapter = new CollectionPribeNexAdapter(getContext(), groupName, adapterModuleConfig);
                pribenexAdapter.setPosts(module.getPosts());
                adapters.add(pribenexAdapter);
            } else if (TextUtils.equals(module.getType(), "bottom") &&
                    module.getBottomDeals() != null && module.getBottomDeals().size() > 0) {

                // Expired deals get a fixed title row followed by their deal list. Both use plain
                // helpers that do not touch categoryMaxPosition, so they sit outside the tab range
                // unless a later grouped module extends it.
                LinearLayoutHelper titleModuleConfig = new LinearLayoutHelper();
                CollectionTitleAdapter titleAdapter = new CollectionTitleAdapter(getContext(), titleModuleConfig, true, false);
                titleAdapter.setTitle("已过期");
                adapters.add(titleAdapter);

                LinearLayoutHelper adapterModuleConfig = new LinearLayoutHelper();
                CollectionDealsAdapter dealsAdapter = new CollectionDealsAdapter(
                        getContext(), dealModel.dealId, true, groupName, adapterModuleConfig);
                dealsAdapter.setDeals(module.getBottomDeals());
                adapters.add(dealsAdapter);

            } else if (TextUtils.equals(module.getType(), "publicTest") &&
                    module.getDisclosures() != null && module.getDisclosures().size() > 0) {

                // Disclosure modules extend the tab range like the other grouped modules.
                LinearLayoutHelper adapterModuleConfig = new LinearLayoutHelper() {
                    @Override
                    public void onRangeChange(int start, int end) {
                        super.onRangeChange(start, end);
                        if (end > categoryMaxPosition) {
                            categoryMaxPosition = end;
                        }
                    }
                };
                CollectionDisclosuresAdapter disclosuresAdapter = new CollectionDisclosuresAdapter(getContext(), adapterModuleConfig);
                disclosuresAdapter.setDisclosures(module.getDisclosures());
                adapters.add(disclosuresAdapter);
            }
        }
        // Runs after the loop so the tab strip sees every category section collected in this pass.
        setupCategoryTabs();
    }

    /** The comment list (DetailCommentFragment builds it with the empty view). */
    private void addCommentSection() {
        adapters.add(commentAdapter);
    }

    /** The native ad row; it stays hidden until an ad has loaded. */
    private void addAdSection() {
        adapters.add(createAdAdapter(1));
    }

    /** The deal's coupon code, when it has one. */
    private void addCouponSection() {
        if (TextUtils.isEmpty(dealModel.coupon)) {
            return;
        }
        TextAdapter couponAdapter = new TextAdapter(getContext(), new LinearLayoutHelper(), false);
        couponAdapter.setContent("优惠码: " + dealModel.coupon);
        adapters.add(couponAdapter);
    }

    /** The deal's brand tags, then its product tags (the first 10); a tap searches for the tag. */
    private void addTagSection() {
        ArrayList<String> tagList = new ArrayList<>();
        // Brand tags come first, so when more than 10 tags exist the product tags are the ones
        // dropped.
        if (dealModel.brandTags != null) tagList.addAll(dealModel.brandTags);
        if (dealModel.productTags != null) tagList.addAll(dealModel.productTags);
        ArrayList<FilterTag> tags = new ArrayList<>();
        for (String tag : tagList) {
            // Null tags are skipped and only the first 10 non-null ones are kept; the loop still
            // walks the rest of the list. Each tag gets the id "0".
            if (tags.size() < 10 && tag != null) {
                tags.add(new FilterTag("0", tag));
            }
        }
        if (tags.isEmpty()) {
            return;
        }
        // The tag cloud is inflated against recyclerView without attaching, so its layout params
        // are resolved for the list while the sub-adapter adds the view itself.
        TagCloudLinkView tagView = (TagCloudLinkView) LayoutInflater.from(getContext())
                .inflate(R.layout.tagcloundlinkview_ui, recyclerView, false);
        tagView.setTags(tags);
        tagView.drawTags();
        // A tapped tag opens the multi-search screen with the tag's name as the query, index 0 and
        // the page origin "deal_detail".
        tagView.setOnTagSelectListener((cloud, tag, position) -> {
            Intent intent = new Intent(getContext(), SearchMultiActivity.class);
            intent.putExtra("SearchIndex", 0);
            intent.putExtra("fromPage", "deal_detail");
            intent.putExtra("key", tag.getName());
            startActivity(intent);
        });
        SingleViewSubAdapter tagAdapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 132);
        tagAdapter.setView(tagView);
        adapters.add(tagAdapter);
    }

    /**
     * The loading row is hidden before it is added, so a rebuild never shows a spinner on its own.
     * emptyAdapter follows it directly.
     */
    private void addFooterAdapters() {
        loadingAdapter.hide();
        adapters.add(loadingAdapter);
        adapters.add(emptyAdapter);
    }

    /** The products recommended for the collection, shown in the recommendations section. */
    private void onProductListLoaded(DealObjList objList) {
        // A null result or a null item list is ignored, which leaves the recommendations already
        // shown in place.
        if (objList != null && objList.getObjList() != null) {
            ArrayList<ProductDetail2> items = new ArrayList<>();
            for (DealObjList.DealObjItem item : objList.getObjList()) {
                items.add(item.getSpEntity());
            }
            updateRecommendations(items, objList.getScheme());
        }
    }

    /**
     * Calls buildRecommendSection first, so the adapters exist (and are put back into the adapters
     * list if a rebuild left them out) before data is set. A null or empty list blanks the title
     * and hides the spacer instead of removing the section.
     */
    private void updateRecommendations(ArrayList<ProductDetail2> items, Scheme scheme) {
        buildRecommendSection();
        if (recommendTitleAdapter != null) {
            if (items != null && items.size() > 0) {
                // The title gets the event's scheme along with its text, and a tap on it is
                // handled by onHotspotItemClick.
                recommendTitleAdapter.setTitleWithScheme("推荐好货", scheme);
            } else {
                recommendTitleAdapter.setTitle("");
            }
        }
        if (recommendSpacerAdapter != null) {
            if (items != null && items.size() > 0) {
                recommendSpacerAdapter.show();
            } else {
                recommendSpacerAdapter.hide();
            }
            // The spacer's visibility changes without a new data set, so it is notified
            // explicitly. The product adapter is handled by setProducts.
            recommendSpacerAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.setProducts(items);
        }
    }

    /**
     * Mirrors updateRecommendations for related posts and articles: it builds or reattaches the
     * section, then shows or blanks the title and spacer depending on whether items is non-empty.
     */
    private void updateRelatedUgc(ArrayList<GaldaTixItem> items) {
        buildRelatedSection();
        if (relatedTitleAdapter != null) {
            if (items != null && items.size() > 0) {
                relatedTitleAdapter.setTitle("相关晒货与文章");
            } else {
                relatedTitleAdapter.setTitle("");
            }
        }
        if (relatedSpacerAdapter != null) {
            if (items != null && items.size() > 0) {
                relatedSpacerAdapter.show();
            } else {
                relatedSpacerAdapter.hide();
            }
            relatedSpacerAdapter.notifyDataSetChanged();
        }
        if (relatedUgcAdapter != null) {
            relatedUgcAdapter.setItems(items);
        }
    }

    /**
     * Inflates a new info view on every rebuild and hands it to the reused infoAdapter. It returns
     * without adding anything when there is no model or the fragment is detached.
     */
    private void buildInfoHeader() {
        if (dealModel == null || getContext() == null) {
            return;
        }

        if (infoAdapter == null) {
            SingleLayoutHelper boldTitleModuleConfig = new SingleLayoutHelper();
            infoAdapter = new SingleViewSubAdapter(getContext(), boldTitleModuleConfig, 6);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.deal_collection_info, recyclerView, false);
        TextView title = view.findViewById(R.id.deal_title);
        TextView highlight = view.findViewById(R.id.deal_highlight);
        TextView updateTime = view.findViewById(R.id.deal_update_time);


        String titleText = dealModel.title;
        // The expired flag is a string and matches "true" in any case. Expired deals get a
        // struck-through, non-bold, recoloured title with a prefix.
        if (dealModel.isExpired != null && dealModel.isExpired.equalsIgnoreCase("true")) {
            Paint paint;
            paint = title.getPaint();
            // The strike-through flag is added to the existing paint flags.
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            paint.setFakeBoldText(false);
            titleText = "[已过期] " + dealModel.title;
            if (getContext() != null) {
                title.setTextColor(getResources().getColor(R.color.pribenex_line_c8c7cc));
                highlight.setTextColor(getResources().getColor(R.color.color_deal_buy_now_store));
            }
        }
        title.setText(titleText);

        // titleEx takes priority. Otherwise the price is shown with the list price in parentheses
        // when present; for example, price "$10" and list price "$20" give "$10($20)".
        if (!TextUtils.isEmpty(dealModel.titleEx)) {
            highlight.setText(dealModel.titleEx);
        } else {
            String content = dealModel.price;
            if (!TextUtils.isEmpty(dealModel.listPrice)) {
                content = dealModel.price + "(" + dealModel.listPrice + ")";
            }
            highlight.setText(content);
        }

        // The time is a string of seconds, converted to milliseconds. For example, "120" becomes
        // 120000. A value that does not parse leaves 0, which is still passed to the formatter.
        if (dealModel.collection != null) {
            long ts = 0;
            try {
                ts = Long.parseLong(dealModel.time);
                ts = ts * 1000;
            } catch (NumberFormatException e) {
            }
            updateTime.setText("更新时间 " + DateFormatter.format(ts, true));
        }

        descriptionWebView = view.findViewById(R.id.deal_collection_description);
        // The WebView is only configured and loaded when there is a description. Otherwise it
        // keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(dealModel.desc)) {
            setupDescriptionWebView();
            loadDescriptionHtml(dealModel.desc);
        }

        infoAdapter.setView(view);
        adapters.add(infoAdapter);
    }

    /**
     * Logs a deal action against the current deal id with the page name "deal_detail". It does
     * nothing when no deal is loaded.
     */
    private void trackSpClick(String action, String label) {
        if (dealModel == null) {
            return;
        }

        AnalyticsLogger analyticsLogger = new AnalyticsLogger(getContext());
        analyticsLogger.logDealAction(action, dealModel.dealId, "deal_detail", label, "", this, null);
    }

    private void buildRecommendSection() {
        // The recommendation adapters are created once, when recommendAdapter is still null, and
        // appended again on later rebuilds. The spacer starts hidden until products arrive.
        if (recommendAdapter != null && !adapters.contains(recommendAdapter)) {
            // Reached after refreshSpList has cleared adapters: the existing adapters are put back
            // in spacer, title, grid order with their earlier data intact.
            adapters.add(recommendSpacerAdapter);
            adapters.add(recommendTitleAdapter);
            adapters.add(recommendAdapter);
        } else if (recommendAdapter == null && getContext() != null) {
            View spacerView = new View(getContext());
            spacerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getContext(), 10)));
            SingleLayoutHelper spacerStyle = new SingleLayoutHelper();
            // The spacer is a 10 dp full-width blank view.
            recommendSpacerAdapter = new SingleViewSubAdapter(getContext(), spacerStyle, 1000);
            recommendSpacerAdapter.setView(spacerView);
            recommendSpacerAdapter.hide();
            adapters.add(recommendSpacerAdapter);

            // title
            LinearLayoutHelper titleModuleConfig = new LinearLayoutHelper();

            recommendTitleAdapter = new CollectionTitleAdapter(getContext(), titleModuleConfig, false, true);
            recommendTitleAdapter.setOnItemClickListener(DealCollectionFragment::onHotspotItemClick);
            adapters.add(recommendTitleAdapter);

            // Two-column product grid with 10 dp padding and gaps on the page background colour.
            GridLayoutHelper gridLayoutModuleConfig = new GridLayoutHelper(2);
            gridLayoutModuleConfig.setAutoExpand(false);
            gridLayoutModuleConfig.setPadding(
                    ScreenUtil.dp2px(getContext(), 10),
                    ScreenUtil.dp2px(getContext(), 10),
                    ScreenUtil.dp2px(getContext(), 10),
                    ScreenUtil.dp2px(getContext(), 10));
            gridLayoutModuleConfig.setHGap(ScreenUtil.dp2px(getContext(), 10));
            gridLayoutModuleConfig.setVGap(ScreenUtil.dp2px(getContext(), 10));
            gridLayoutModuleConfig.setBgColor(getResources().getColor(R.color.dm_bg));

            recommendAdapter = new RecommendProductsAdapter(getContext(), gridLayoutModuleConfig);
            adapters.add(recommendAdapter);
        }
    }

    /**
     * Same create-once, reattach-later pattern as buildRecommendSection. This grid uses 6 dp
     * padding and 2 dp gaps, and its title has no click handler.
     */
    private void buildRelatedSection() {
        if (relatedUgcAdapter != null && !adapters.contains(relatedUgcAdapter)) {
            adapters.add(relatedSpacerAdapter);
            adapters.add(relatedTitleAdapter);
            adapters.add(relatedUgcAdapter);
        } else if (relatedUgcAdapter == null && getContext() != null) {
            View spacerView = new View(getContext());
            spacerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getContext(), 10)));
            SingleLayoutHelper spacerStyle = new SingleLayoutHelper();
            relatedSpacerAdapter = new SingleViewSubAdapter(getContext(), spacerStyle, 1000);
            relatedSpacerAdapter.setView(spacerView);
            relatedSpacerAdapter.hide();
            adapters.add(relatedSpacerAdapter);

            // title
            LinearLayoutHelper titleModuleConfig = new LinearLayoutHelper();

            relatedTitleAdapter = new CollectionTitleAdapter(getContext(), titleModuleConfig, false, true);
            adapters.add(relatedTitleAdapter);

            GridLayoutHelper gridLayoutModuleConfig = new GridLayoutHelper(2);
            gridLayoutModuleConfig.setAutoExpand(false);
            gridLayoutModuleConfig.setPadding(
                    ScreenUtil.dp2px(getContext(), 6),
                    ScreenUtil.dp2px(getContext(), 6),
                    ScreenUtil.dp2px(getContext(), 6),
                    ScreenUtil.dp2px(getContext(), 6));
            gridLayoutModuleConfig.setHGap(ScreenUtil.dp2px(getContext(), 2));
            gridLayoutModuleConfig.setVGap(ScreenUtil.dp2px(getContext(), 2));
            gridLayoutModuleConfig.setBgColor(getResources().getColor(R.color.dm_bg));

            relatedUgcAdapter = new RelativeUgcAdapter(getContext(), gridLayoutModuleConfig);
            adapters.add(relatedUgcAdapter);
        }
    }

    /**
     * Pull-to-refresh handler. It drops the subscribe-list product origin so the scan message
     * check in refreshSpList does not fire again, posts a DetailEvent for this page, and hides and
     * clears the scan message state.
     */
    private void onRefresh(RefreshLayout layout) {
        if (TextUtils.equals(fromObj, "subscribe_list_sp")) {
            fromObj = null;
        }
        EventBus.getInstance().post(new DetailEvent(eventId));
        scanMessageView.setVisibility(View.GONE);
        clickSpId = "";
    }

    /**
     * Static, and ignores its position and item; every tap on the recommendation title logs the
     * same "hotsp-all" action.
     */
    private static void onHotspotItemClick(int position, Object item) {
        String label = AnalyticsParams.buildPageLabel("dealdetail");
        AnalyticsTracker.EventSender.trackAction("dm-deal-click",
                "click-dm-dealdetail-hotsp-all", label);
    }

    /**
     * Dispatches bus events by type. Every type except RefreshEvent is acted on only when its
     * event id equals this page's eventId, so several detail pages can share the bus. RefreshEvent
     * is passed to onRefreshEvent unfiltered.
     */
    private void onEventReceived(Object event) throws Throwable {
        if (event instanceof ProductListEvent) {
            ProductListEvent productListEvent = (ProductListEvent) event;
            if (productListEvent.getEventId() == eventId) {
                onProductListLoaded(productListEvent.getData());
            }
        } else if (event instanceof ShareCountEvent) {
            ShareCountEvent shareCountEvent = (ShareCountEvent) event;
            if (shareCountEvent.getEventId() == this.eventId) {
                int shareCount = shareCountEvent.getShareCount();

                // A share count of zero or less changes nothing, so the toolbar keeps its current
                // label and dealModel keeps its stored count.
                if (shareCount > 0) {
                    if (dealModel != null) {
                        dealModel.shareUserCount = shareCount;
                    }
                    String content = String.valueOf(shareCount);
                    bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, content);
                }
            }
        } else if (event instanceof FavoriteEvent) {
            FavoriteEvent favoriteEvent = (FavoriteEvent) event;
            if (favoriteEvent.getEventId() == this.eventId) {

                // The favorite label falls back to a word (which one depends on
                // SettingsUtil.isComNewsChEnabled()) when the count is 0. The checked state
                // follows the event either way.
                String content = SettingsUtil.isComNewsChEnabled() ? "收藏" : "Favorite";
                int favCount = favoriteEvent.getFavCount();
                if (favCount > 0) {
                    content = String.valueOf(favCount);
                }
                bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, favoriteEvent.isFavorite());
                bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, content);
            }
        } else if (event instanceof ShoppingGuideEvent) {
            ShoppingGuideEvent galdaTixEvent = (ShoppingGuideEvent) event;
            if (galdaTixEvent.getEventId() == this.eventId) {
                updateRelatedUgc(galdaTixEvent.getItems());
            }
        } else if (event instanceof SpListEvent) {
            // Handled exactly like ProductListEvent: each item's product entity is collected and
            // passed to updateRecommendations.
            SpListEvent spListEvent = (SpListEvent) event;
            if (spListEvent.getEventId() == this.eventId) {
                DealObjList objList = spListEvent.getData();
                if (objList != null && objList.getObjList() != null) {
                    ArrayList<ProductDetail2> items = new ArrayList<>();
                    for (DealObjList.DealObjItem item : objList.getObjList()) {
                        items.add(item.getSpEntity());
                    }
                    updateRecommendations(items, objList.getScheme());
                }
            }
        } else if (event instanceof DealEvent) {
            DealEvent dealEvent = (DealEvent) event;
            if (dealEvent.getEventId() == eventId) {
                refreshDeal(dealEvent.getData());
            }
        } else if (event instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) event;
            onRefreshEvent(refreshEvent.getType(), refreshEvent.getData());
        } else if (event instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) event;
            if (commentEvent.getEventId() == this.eventId) {
                // Comments arriving for this page go to the inherited onCommentsLoaded with a null
                // second argument.
                onCommentsLoaded(commentEvent.getData(), null);
            }
        }
    }

    /**
     * Copies the text with a confirmation message that depends on
     * SettingsUtil.isComNewsChEnabledForContext, calls ToastUtils.openWechat with 0, then
     * dismisses the sheet if it is still showing. The view argument is there to fit the click
     * listener.
     */
    private void copyTextToClipboard(String contentStr, BottomSheetDialog dialog, View view) {
        ClipboardUtil.copyText(getContext(), contentStr,
                SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "已复制" : "Copied");
        ToastUtils.openWechat(getContext(), 0);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void closeDialog(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onRankingButtonClick(View unused) {
        openRankPage();
    }

    /**
     * Opens the store's deal list using the name passed in as the title and the store id from the
     * current deal.
     */
    private void openStoreDealList(String storeName, View view) {
        if (dealModel != null) {
            Intent intent = new Intent(getContext(), StoreDealList.class);
            intent.putExtra("title", storeName);
            intent.putExtra("storeid", dealModel.storeId);
            startActivity(intent);
        }
    }

    /**
     * Uses the first category only. categories must be non-null here; buildAllDealsSection only
     * attaches this handler after checking that.
     */
    private void openCategoryDealList(View view) {
        if (dealModel != null && !dealModel.categories.isEmpty()) {
            Intent intent = new Intent(getContext(), DealListAct.class);
            intent.putExtra("title", dealModel.categories.get(0).getFirstSubCategoryDisplayName(getContext()));
            intent.putExtra("id", dealModel.categories.get(0).getFirstSubCategoryId());
            startActivity(intent);
        }
    }

    /**
     * Packs the deal id, type, CSS, event id and caller bundle into the fragment arguments, with a
     * fixed complaint resource type of 301. onCreate here reads "css" and "extra_bundle" back.
     */
    public static DealCollectionFragment newInstance(String dealId, String dealType, String css, int eventId,
                                               Bundle bundle) {
        DealCollectionFragment fragment = new DealCollectionFragment();
        Bundle args = new Bundle();
        args.putString("extra_res_type", "deal");
        args.putString("extra_type", dealType);
        args.putString("extra_res_id", dealId);
        args.putString("css", css);
        args.putInt("extra_event_id", eventId);
        args.putInt("extra_complaint_res_type", 301);
        args.putBundle("extra_bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passed to the header adapter as its reload callback. It flags the request and posts a
     * LoadEvent for this page with type 2 and no payload.
     */
    private void requestDealReload() {
        reloadRequested = true;
        EventBus.getInstance().post(new LoadEvent(eventId, 2, null));
    }

    /**
     * Wraps the description in the head and end HTML resources, inserting the page CSS or the
     * device default CSS in between. An empty description hides the view but still loads the
     * wrapper.
     */
    private void loadDescriptionHtml(String desc) {
        if (descriptionWebView != null && getContext() != null) {
            if (TextUtils.isEmpty(desc)) {
                descriptionWebView.setVisibility(View.GONE);
            } else {
                descriptionWebView.setVisibility(View.VISIBLE);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.html_deal_local_begin_head));
            if (!TextUtils.isEmpty(css)) {
                builder.append(css);
            } else {
                builder.append(DeviceUtils.getDefaultCss(getContext()));
            }
            if (desc != null) {
                builder.append(desc);
            }
            builder.append(getString(R.string.html_deal_local_end));

            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionWebView.setLayoutParams(layoutParams);
            // A null base URL with an inline data string means relative links in the description
            // have no base to resolve against.
            descriptionWebView.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
        }
    }

    /**
     * Adds the "all deals from this store" and "all deals in this category" links. It does nothing
     * unless SettingsUtil.isComNewsChEnabled() is true.
     */
    private void buildAllDealsSection() {
        if (dealModel == null || !SettingsUtil.isComNewsChEnabled()) {
            return;
        }

        View allDealLayoutView = LayoutInflater.from(getContext())
                .inflate(R.layout.deal_detail_all_deals_area, recyclerView, false);

        View allDealLayout = allDealLayoutView.findViewById(R.id.all_deal_layout);
        TextView allDealText = allDealLayoutView.findViewById(R.id.all_deal_text);

        // Only a DealWithStore has a store name, so any other model has the store row hidden.
        if (dealModel instanceof DealWithStore) {
            String storeName = ((DealWithStore) dealModel).getStore();
            allDealText.setText("来自 " + storeName + " 的全部折扣");
            allDealLayout.setOnClickListener(view -> openStoreDealList(storeName, view));
        } else {
            allDealLayout.setVisibility(View.GONE);
        }

        View allTypeDealLayout = allDealLayoutView.findViewById(R.id.all_type_deal_layout);
        TextView allDealTypeText = allDealLayoutView.findViewById(R.id.all_deal_type_text);
        if (dealModel.categories != null && !dealModel.categories.isEmpty()) {
            CategoryInfo category = dealModel.categories.get(0);
            allTypeDealLayout.setVisibility(View.VISIBLE);
            // Buying-guide categories get different wording for the same link.
            if (category.isBuyingGuide()) {
                allDealTypeText.setText(category.getFirstSubCategoryNameCh() + "类的全部晒单经验");
            } else {
                allDealTypeText.setText(category.getFirstSubCategoryNameCh() + "类的全部折扣");
            }
            allTypeDealLayout.setOnClickListener(view -> openCategoryDealList(view));
        } else {
            allTypeDealLayout.setVisibility(View.GONE);
        }

        // Records the all-deals row's item range in dealsMinPosition and dealsMaxPosition, using
        // -1 as unset in the same way as the category range.
        BaseLayoutHelper decorationConfig = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                if (start < dealsMinPosition || dealsMinPosition < 0) {
                    dealsMinPosition = start;
                }
                if (end > dealsMaxPosition) {
                    dealsMaxPosition = end;
                }
            }
        };
        decorationConfig.setBgColor(getResources().getColor(R.color.white));

        SingleViewSubAdapter adapter = new SingleViewSubAdapter(getContext(),
                decorationConfig, 107);
        adapter.setView(allDealLayoutView);
        adapters.add(adapter);
    }

    /**
     * Sets the banner list, fallback image and exclusive and hot flags on the header adapter,
     * parsing each flag as "true" in any case. The adapter itself is created once and reused.
     */
    private void buildBannerHeader() {
        if (dealModel == null || dealModel.collection == null || getContext() == null) {
            return;
        }

        ArrayList<DealCollectionModel.CollectionBannerItem> items
                = dealModel.collection.getBannerList();

        if (headerAdapter == null) {
            SingleLayoutHelper viewConfig = new SingleLayoutHelper();
            headerAdapter = new DealDetailHeaderAdapter(getContext(), dealModel.dealId, viewConfig, this::requestDealReload);
        }

        headerAdapter.setHeaderData(items, dealModel.imgUrl, "true".equalsIgnoreCase(dealModel.isExclusive),
                "true".equalsIgnoreCase(dealModel.hot));
        adapters.add(headerAdapter);
    }

    /**
     * Fills the toolbar from the model: each count above 0 replaces its word label, and the like
     * and favorite items get their checked state. Without a model, every item gets its default
     * word and is unchecked.
     */
    private void updateBottomToolbar() {
        String commentItem = SettingsUtil.isComNewsChEnabled() ? "评论" : "Comments";
        String shareText = SettingsUtil.isComNewsChEnabled() ? "分享" : "Share";
        int shareCount = 0;
        String likeText = SettingsUtil.isComNewsChEnabled() ? "赞" : "Like";
        int likeCount = 0;
        boolean like = false;
        String favoriteText = SettingsUtil.isComNewsChEnabled() ? "收藏" : "Favorite";
        int favoriteCount = 0;
        boolean favorite = false;

        if (dealModel != null) {
            like = "true".equalsIgnoreCase(dealModel.isLike);
            favorite = "true".equalsIgnoreCase(dealModel.isFav);

            favoriteCount = dealModel.favNums;
            // A non-empty likeNums must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else.
            if (!TextUtils.isEmpty(dealModel.likeNums)) {
                likeCount = Integer.parseInt(dealModel.likeNums);
            }

            shareCount = dealModel.shareUserCount;

            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, favorite);
            if (favoriteCount > 0) {
                favoriteText = String.valueOf(favoriteCount);
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favoriteText);

            bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, like);
            if (likeCount > 0) {
                likeText = String.valueOf(likeCount);
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeText);

            if (shareCount > 0) {
                shareText = String.valueOf(shareCount);
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);

            bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeText);

        } else {
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, favorite);

            bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, like);
            bottomToolbar.setItemText(BottomToolbar.ITEM_COMMENT, commentItem);
            bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeText);
            bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favoriteText);
        }
    }

    /**
     * Configures the description WebView. Network images load, file URLs are not given
     * cross-origin access, and a copyCoupon JavaScript object is exposed to the page. JavaScript
     * is switched on when each page starts and again when it finishes.
     */
    protected void setupDescriptionWebView() {
        if (descriptionWebView == null) {
            return;
        }
        WebView webView = descriptionWebView;

        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Page scripts can call copyCoupon.copyCoupon(text) to put text on the clipboard through
        // CopyCouponInterface.
        webView.addJavascriptInterface(new CopyCouponInterface(getContext()), "copyCoupon");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true means the WebView does not handle any key event itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tap is handed to shouldOpenUrl, with null deal fields when no deal is
                // loaded. Its return value tells the WebView whether to skip loading the URL
                // itself.
                if (dealModel == null) {
                    return shouldOpenUrl(url, null, null, null);
                }
                return shouldOpenUrl(url, dealModel.dealId, dealModel.title, dealModel.coupon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
            }
        });

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS description load some HTTP content. This setting
            // exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Tries handlers in a fixed order: special URLs, app scheme URLs, the copy host, buy links
     * under "/exec/", then a plain web page. It returns false only for an empty URL or a detached
     * fragment, which leaves loading to the WebView. Every other path returns true.
     */
    protected boolean shouldOpenUrl(String url, String dealId, String dealTitle, String coupon) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (getContext() == null) {
            return false;
        }

        // Origin parameters sent with scheme navigation: position "0" and an empty value.
        Bundle bundle = new Bundle();
        bundle.putString("rip", "dpxq");
        bundle.putString("rip_value", "");
        bundle.putString("rip_position", "0");

        if (Navigator.handleSpecialUrl(url, getContext())) {
            return true;
        }

        if (Navigator.openSchemeUrl(getContext(), url, bundle)) {
            // A scheme URL that opens successfully is logged as a deal content click and, when a
            // deal id is known, recorded as the source for that deal.
            trackSpClick("deal_click", AnalyticsLogger.DEAL_CONTENT);

            if (dealId != null) {
                SourceRouter.recordSource(getContext(), dealId, "deal", dealTitle);
            }
            return true;
        }

        Uri uri = Uri.parse(url);

        // The copy host is recognised under four related schemes; any other host or scheme falls
        // through to the navigation handling below.
        if ((TextUtils.equals(uri.getScheme(), "shopapp")
                || TextUtils.equals(uri.getScheme(), "shopappeu")
                || TextUtils.equals(uri.getScheme(), "shopappde")
                || TextUtils.equals(uri.getScheme(), "shopappfr"))
                && TextUtils.equals(uri.getHost(), "copy")) {

            String type_str = uri.getQueryParameter("type");
            // The "openwechat" type shows a bottom sheet whose open button copies the decoded
            // text. Every other type copies straight away.
            if (TextUtils.equals(type_str, "openwechat")) {
                String content = uri.getQueryParameter("text");
                if (!TextUtils.isEmpty(content)) {
                    content = Uri.decode(content);
                }
                final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_open_wechat, null, false);
                TextView btnOpen = (TextView) dialogView.findViewById(R.id.btn_open_wechat);
                TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);

                final String contentStr = content;
                btnOpen.setOnClickListener(view -> copyTextToClipboard(contentStr, dialog, view));
                btnCancel.setOnClickListener(view -> closeDialog(dialog, view));

                dialog.setContentView(dialogView);
                dialog.show();
            } else {
                int originUrl = url.indexOf("text=");
                if (originUrl >= 0) {
                    String copyText = Uri.decode(url.substring(originUrl + "text=".length(), url.length()));

                    ClipboardUtil.copyText(getContext(), copyText,
                            SettingsUtil.isComNewsChEnabledForContext(getContext()) ? "已复制" : "Copied");
                }
            }
            return true;
        }

        trackSpClick("deal_click", AnalyticsLogger.DEAL_CONTENT);

        String path = uri.getPath();
        String nextUrl = uri.getQueryParameter("url");
        Uri nextUri = null;
        if (!TextUtils.isEmpty(nextUrl)) {
            nextUrl = URLDecoder.decode(nextUrl);
            nextUri = Uri.parse(nextUrl);
        }

        // Buy links are "/exec/" paths that carry a "url" parameter whose target is not one of the
        // app schemes, and they need a loaded deal. Any other URL opens as an ordinary web page.
        if (!TextUtils.isEmpty(path) && path.contains("/exec/") && dealModel != null && nextUri != null
                && (!TextUtils.equals(nextUri.getScheme(), "shopapp")
                && !TextUtils.equals(nextUri.getScheme(), "shopappeu")
                && !TextUtils.equals(nextUri.getScheme(), "shopappde")
                && !TextUtils.equals(nextUri.getScheme(), "shopappfr"))) {
            // The external app is used only when the deal asks for it and the user setting does
            // not turn it off. It receives the coupon and the full buy URL along with the target.
            if (dealModel.openInExternal && !SettingsUtil.isCloseInExternal(getContext())) {
                HashMap<String, String> data = new HashMap<>();
                data.put("coupon", coupon);
                data.put("buyUrl", url);

                // The once-decoded url parameter, falling back to the whole URL when that
                // parameter is empty.
                String tempUrl = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(tempUrl)) {
                    tempUrl = url;
                }
                Navigator.openInExternalApp(getContext(), dealModel.openInExternalAppScheme, tempUrl, data);
            } else {

                Navigator.openBuyUrl(coupon, "", url, getContext());
            }
        } else {
            // Also covers "/exec/" links whose target is an app scheme: they open as a web page
            // with an empty title.
            Navigator.openWebUrl("", url, getContext());
        }
        return true;
    }

    @Override
    protected void onSpGroupsUpdated() {
    }

    @Override
    protected void onCommentPostedHook() {
        // A posted comment is logged as a "deal_comment" action with an empty label.
        trackSpClick("deal_comment", "");
    }

    @Override
    protected void onVoteLoginResult() {

    }

    @Override
    public int getListViewId() {
        // getCommentType returns this same id.
        return R.id.deal_detail_root;
    }

    /**
     * Rebuilds the whole list. The order of the calls below is the vertical order on screen.
     * Adapters and category state are cleared first, because the onRangeChange callbacks refill
     * the positions once the new layout runs.
     */
    @Override
    protected void refreshSpList() {

        adapters.clear();
        categoryGroups.clear();
        // Reset to -1 so the min check takes the first new start instead of a position left over
        // from the previous layout.
        categoryMinPosition = -1;
        categoryMaxPosition = -1;

        sectionList.clear();

        if (dealModel != null) {
            buildBannerHeader();
            buildInfoHeader();

            buildCollectionAdapters();

            initRankingModule();
            initFanAdapter();
            initSpAdapter();
            addCouponSection();
            addTagSection();
            initRelativeDeals();
            addFooterAdapters();
            addCommentSection();

            buildAllDealsSection();
            addAdSection();

            // On a rebuild these calls put the surviving recommendation and related adapters back
            // at the end, keeping their data from earlier events.
            buildRecommendSection();

            buildRelatedSection();
        }

        // The new adapter list only reaches the RecyclerView here. The build methods above only
        // fill the list.
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();

        updateBottomToolbar();

        // Only when the page was opened for a specific product from a subscribe list. The scan
        // message is shown if that product's display title contains any matched tip, ignoring
        // case; for example, title "Blue Wool Scarf" with tip "wool" shows it.
        if (TextUtils.equals(fromPage, "subscribe_list") &&
                TextUtils.equals(fromObj, "subscribe_list_sp")
                && !TextUtils.isEmpty(clickSpId)) {

            ArrayList<ProductDetail2> datas = productAdapter.getProducts();
            for (int i = 0; i < datas.size(); i++) {
                ProductDetail2 spEntity = datas.get(i);
                if (TextUtils.equals(clickSpId, spEntity.spId)) {
                    if (matchedTips != null) {
                        String spTitle = spEntity.getDisplayTitle();
                        for (String tags : matchedTips) {
                            if (spTitle.toLowerCase().contains(tags.toLowerCase())) {
                                scanMessageView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    // The search stops at the first product with the clicked id, whether or not a
                    // tip matched.
                    break;
                }
            }
        }
    }

    /**
     * Object exposed to the description page's JavaScript as "copyCoupon". Its method copies the
     * given coupon and shows a message made of a fixed prefix and the coupon.
     */
    public class CopyCouponInterface {
        private Context mContext;

        public CopyCouponInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void copyCoupon(String coupon) {
            ClipboardUtil.copyText(mContext, coupon, "已复制" + coupon);
        }
    }

    /**
     * Wires the views in a fixed order: refresh layout, scan message, list with
     * VirtualLayoutManager and DmDelegateAdapter, two scroll listeners, tab bar margins, bottom
     * toolbar, loading row. super.initContentView runs last, after every field here is assigned.
     */
    @Override
    protected void initContentView() {
        Context context = getContext();
        View view = getView();
        rootView = view;
        double screenWidth = ScreenUtil.getScreenWidth(context);
        halfScreenHeight = (int) (screenWidth * 0.51);

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        // Load-more is off, so the refresh layout only does pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));

        scanMessageView = view.findViewById(R.id.txt_scan_message_sp);
        scanMessageView.setOnClickListener(v -> onRankingButtonClick(v));

        recyclerView = view.findViewById(R.id.recycler_view);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setAdapter(delegateAdapter);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Posts a ScrollEvent ratio for the header. It is 1 once the first item is off screen,
            // 0 near the top, and otherwise 2*top/(scrollHeight - halfScreenHeight) - 1. For
            // example, with scrollHeight 200 and halfScreenHeight 550 the divisor is -350: a top
            // of -262.5 gives 0.5, -350 gives 1, and -525 gives 2.
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                float ratio;
                int offset;
                if (layoutManager instanceof VirtualLayoutManager) {
                    int pos = ((VirtualLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (pos == 0) {
                        View firstView = layoutManager.findViewByPosition(pos);
                        if (firstView != null) {
                            offset = firstView.getTop();
                            // The threshold is half the divisor (-175 in the example), so the
                            // ratio starts at 0 and only begins to grow once the header has
                            // scrolled beyond it.
                            if (offset < (scrollHeight - halfScreenHeight) / 2) {
                                ratio = ((float) 2 * offset / (float) (scrollHeight - halfScreenHeight) - 1.0f);
                                EventBus.getInstance().post(new ScrollEvent(eventId, ratio, dy));
                            } else {
                                EventBus.getInstance().post(new ScrollEvent(eventId, 0.0f, dy));
                            }
                        }
                    } else {
                        EventBus.getInstance().post(new ScrollEvent(eventId, 1.0f, dy));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        categoryTabBar = view.findViewById(R.id.category_tab_bar);
        categoryIndicator = view.findViewById(R.id.category_tab_indicator);

        productGroupTabBar = view.findViewById(R.id.product_group_tab_bar);
        productGroupIndicator = view.findViewById(R.id.product_group_tab_indicator);
        // Computed here because tab scrolling and both scroll listeners measure against it.
        scrollHeight = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);

        // With an immersive status bar the content runs under it, so both tab bars are pushed down
        // by the status bar plus title bar height.
        if (getContext() != null && ScreenUtil.isImmersiveStatusBar(getContext())) {

            if (categoryTabBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams
                        = (ViewGroup.MarginLayoutParams) categoryTabBar.getLayoutParams();
                layoutParams.topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            }

            if (productGroupTabBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams
                        = (ViewGroup.MarginLayoutParams) productGroupTabBar.getLayoutParams();
                layoutParams.topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            }
        }

        // Picks the category tab to show for the current scroll. A section is current if it starts
        // above the first visible item and the next section starts below it (or it is the last
        // one), or if its title is visible and has reached the bottom of the top bars plus the tab
        // bar. A later match overwrites an earlier one.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof VirtualLayoutManager) {
                    VirtualLayoutManager virtualLayoutManager = (VirtualLayoutManager) layoutManager;
                    int pos = virtualLayoutManager.findFirstVisibleItemPosition();
                    int last = virtualLayoutManager.findLastVisibleItemPosition();

                    DealSection showSection = null;
                    int selectIndex = -1;

                    if (categoryGroups.size() > 1) {
                        // Once the first visible item is past categoryMaxPosition no section is
                        // chosen, so the bar hides after the last grouped module. For example,
                        // with sections starting at 3 and 10 and the first visible item at 5,
                        // index 0 is chosen unless section 1's title has already reached the
                        // threshold.
                        if (categoryMaxPosition >= pos) {
                            for (int i = 0; i < categoryGroups.size(); i++) {
                                DealSection section = categoryGroups.get(i);
                                if (section != null) {
                                    if (section.startPosition < pos &&
                                            ((i + 1) >= categoryGroups.size() || (categoryGroups.get(i + 1) != null && categoryGroups.get(i + 1).startPosition > pos))) {
                                        showSection = section;
                                        selectIndex = i;
                                    } else if (section.startPosition >= pos && section.startPosition < last) {
                                        View view = virtualLayoutManager.findViewByPosition(section.startPosition);
                                        if (view != null && view.getTop() <= scrollHeight + categoryTabBar.getHeight()) {
                                            showSection = section;
                                            selectIndex = i;
                                        }
                                    }
                                }
                            }
                        }

                        if (showSection == null) {
                            categoryTabBar.setVisibility(View.GONE);
                        } else {
                            if (selectIndex < categoryGroups.size()) {
                                categoryTabBar.setVisibility(View.VISIBLE);
                                categoryIndicator.onPageSelected(selectIndex);
                                categoryIndicator.onPageScrolled(selectIndex, 0.0f, 0);
                            }
                        }
                    } else {
                        categoryTabBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        // Toolbar taps are passed by view id to the inherited trackDealAction.
        bottomToolbar.setItemClickListener(viewId -> trackDealAction(viewId));
        // buy now | favorite | comment | share
        bottomToolbar.setVisibleItems(69649);

        bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "立即购买");

        view.getRootView().setBackgroundColor(Color.WHITE);

        // Created once here. addFooterAdapters hides it and adds it on every rebuild, so it must
        // exist before the first refreshSpList.
        loadingAdapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), 212);
        loadingAdapter.setView(LayoutInflater.from(context).inflate(R.layout.layout_deal_list_loading_bar, recyclerView, false));

        super.initContentView();
    }

    /**
     * Only calls initContentView, so both entry points share the same view wiring.
     */
    protected void initViews() {
        initContentView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deal_collection;
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected Integer getTopCommentMaxId() {
        return -1;
    }

    @Override
    public int getCommentType() {
        return R.id.deal_detail_root;
    }

    /**
     * Reads the page CSS from the arguments, then the caller's origin and tracking fields from the
     * nested "extra_bundle". It also subscribes to the bus on the main thread and prints any
     * error.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            css = bundle.getString("css");

            // bundle is reused to point at the nested caller bundle. A missing nested bundle
            // leaves every origin field unset.
            bundle = bundle.getBundle("extra_bundle");
            if (bundle != null) {
                rip = bundle.getString("rip");
                ripPosition = bundle.getString("rip_position");
                ripValue = bundle.getString("rip_value");
                fromPage = bundle.getString("fromPage");
                fromObj = bundle.getString("fromObj");
                adType = bundle.getString("ad_type");
                categoryValue = bundle.getString("category_value");
                isAdvertiser = bundle.getBoolean("is_advertiser", false);
                // The "abtest" entry must be an AbTest or null; anything else makes the cast
                // throw.
                pageAbTest = (AbTest) bundle.getSerializable("abtest");
                resId = bundle.getString("res_id");
                clickSpId = bundle.getString("clickSpId");
                matchedTips = bundle.getStringArrayList("matchedTips");
            }
        }

        Disposable disposable = EventBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onEventReceived(o), Throwable::printStackTrace);
        // The subscription goes into the inherited disposables so it is released together with the
        // others.
        disposables.add(disposable);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Posted once the activity exists, announcing that this page, identified by eventId, is
        // showing.
        EventBus.getInstance().post(new ShowEvent(eventId));
    }
}
