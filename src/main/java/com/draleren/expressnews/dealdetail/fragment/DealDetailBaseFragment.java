package com.draleren.expressnews.dealdetail.fragment;

import commentmodel.CommentItem;

import loadmore.FooterInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.StoreDealInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SingleProductCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpFilterParams;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SpVote;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalItem;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mb.library.app.App;
import com.mb.library.ui.adapter.BaseSubAdapter;
import com.mb.library.ui.adapter.FooterLoadingSubAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.comment.fragment.DetailCommentFragment;
import com.draleren.expressnews.dealdetail.SPVoteDialogActivity;
import com.draleren.expressnews.dealdetail.VoteLayoutView;
import com.draleren.expressnews.dealdetail.adapter.CollectionTitleAdapter;
import com.draleren.expressnews.dealdetail.adapter.RelativeDealsAdapter;
import com.draleren.expressnews.dealdetail.adapter.SPFanRecommendItemAdapter;
import com.draleren.expressnews.dealdetail.adapter.SingleProductAdapter;
import com.draleren.expressnews.dealdetail.adapter.SingleProductAwardAdapter;
import com.draleren.expressnews.dealdetail.adapter.SingleProductVoteAdapter;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.rank.RankHomeActivity;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import de.com.belvonor.android.R;

import callback.AdapterCallbacks;

import io.reactivex.rxjava3.schedulers.Schedulers;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import toast.ToastUtil;
import bus.EventBus;

import listener.ProductBuyListener;
import kb.RankingModule;
import kb.SpItemClickListener;
import kb.VoteHeaderView;

import events.AdStatsEvent;
import event.AnchorEvent;
import event.DetailEvent;
import event.LoadEvent;
import event.BuyEvent;
import event.ShareEvent;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.analytics.AnalyticsLogger;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import app.util.AppLog;
import app.util.AppVariant;
import app.util.ClipboardUtil;
import app.util.DensityUtil;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.VenueCache;

import common.AdCacheManager;

import app.product.ProductDetail2;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import v8.AppConfig;
import config.AppSwitch;

import app.route.Navigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import router.SourceRouter;
import za.GuessApi;

import account.UserSession;

public abstract class DealDetailBaseFragment extends DetailCommentFragment<DealModel> {
    protected volatile String pageKey;
    /**
     * Sub-adapters in row order; initSpAdapter, initVoteAdapter, initRelativeDeals, the
     * update*Module methods and the others only append here, so calling them in a different order
     * moves rows on screen.
     */
    protected LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    protected SmartRefreshLayout refreshLayout;
    /**
     * Current deal; set by refreshDeal, and read without a null check by several handlers such as
     * trackSpItemClick, openSpVoteDialog and updateSpTabRange, so those run only after a deal has
     * arrived.
     */
    protected DealModel dealModel;
    protected DelegateAdapter delegateAdapter;
    protected RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Related deals from the latest guess-you-like response; handleGuessResponse replaces the
     * whole list, and the scroll listener indexes into it after subtracting dealStart + 1.
     */
    protected ArrayList<LocalItem> localItems = new ArrayList<>();
    /**
     * Built by applyVoteData with vote groups marked isVote; stays null until then, and
     * openSpVoteDialog refuses to open for non-award statuses while it is null.
     */
    protected ArrayList<SpFilterParams> spGroupList;
    protected SingleViewSubAdapter spGapAdapter;
    protected CollectionTitleAdapter collectionTitleAdapter;
    protected SingleProductAdapter productAdapter;
    // 投票
    protected HashMap<String, SingleProductCategory.SpGroup.SpItem> spVoteMap = new HashMap<>();
    protected SingleProductVoteAdapter voteAdapter;
    protected SingleProductAwardAdapter awardAdapter;
    protected SPFanRecommendItemAdapter fanRecommendAdapter;
    /**
     * Handed unchanged to productAdapter.setData together with clickSpId in
     * buildSpSectionsWithList.
     */
    protected ArrayList<String> selectedIds;
    /**
     * One entry per tab of the sticky indicator; each startPosition is an offset added to curStart
     * to get a global adapter position.
     */
    protected ArrayList<DealSection> sectionList = new ArrayList<>();
    /**
     * -1 means the product grid has not been laid out yet; onRangeChange only lowers the start and
     * raises the end, so the range never shrinks while this fragment lives.
     */
    protected int spStart = -1;
    protected int spEnd = -1;
    protected int voteStart = -1;
    protected int voteEnd = -1;
    protected int awardStart = -1;
    protected int awardEnd = -1;
    protected int fanStart = -1;
    protected int fanEnd = -1;
    /**
     * Left at -1 in this class; onScrolled calls loadMore only when loadMoreThreshold is at least
     * 1 and the last visible position passes loadMoreIndex.
     */
    protected int loadMoreThreshold = -1;
    protected int loadMoreIndex = -1;
    /**
     * Range of the related-deals rows, kept the same way as spStart and spEnd; exposure code
     * treats position dealStart + 1 as related item 0.
     */
    protected int dealStart = -1;
    protected int dealEnd = -1;
    protected RelativeDealsAdapter relativeDealsAdapter;
    protected FooterLoadingSubAdapter footerAdapter;
    protected AbTest abTest2;
    protected AbTest pageAbTest;
    /**
     * Set in onResume and onPause and reported in whole seconds by reportPauseTrack.
     */
    protected long startTime;
    protected long endTime;
    protected boolean isAdvertiser = false;
    protected String resTag;
    protected String adType;
    protected String categoryValue;
    protected String rip;
    protected String ripPosition;
    protected String ripValue;
    protected String fromPage;
    protected String fromObj;
    /**
     * Reset on resume, set when a product or the buy button is opened, and sent as isClicked in
     * the page-leave report.
     */
    protected boolean isClicked;
    protected boolean isSlidden;
    /**
     * Holds the guess-you-like subscriptions; cleared in onDestroyView so results arriving after
     * the view is gone are not delivered.
     */
    protected io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Set true when a guess-you-like request starts; onScrolled calls loadMore only while it is
     * false.
     */
    protected boolean guessLoading = false;
    protected VoteLayoutView voteLayoutView;
    protected SingleViewSubAdapter voteSubAdapter;
    protected SingleViewSubAdapter wechatSubAdapter;
    protected TextView wechatIdView;
    protected Button copyButton;
    protected TextView rankingText;
    protected Button rankingButton;
    protected View rankingLine;
    protected VoteHeaderView voteHeaderView;
    protected SingleViewSubAdapter voteHeaderAdapter;
    protected View wechatView;
    protected SingleViewSubAdapter rankingSubAdapter;
    protected View rankingView;
    protected TextView noticeView;
    /**
     * Assigned from productGroupTabBar in initContentView; its height, with titleBarHeight, is the
     * line a section row must reach before its tab is selected.
     */
    protected View stickyHeader;
    protected MagicIndicator magicIndicator;
    protected RankingModule rankingModule;
    // Shared by the deal and collection pages: the "your subscribed product is here" hint, the
    // sticky product-group tabs, and the css of the description.
    protected TextView scanMessageView;
    protected ArrayList<String> matchedTips;
    protected View productGroupTabBar;
    protected MagicIndicator productGroupIndicator;
    protected String css;
    protected SingleViewSubAdapter rankingAdapter;
    /**
     * Created on the first setupIndicator call and kept; later calls only notify navigatorAdapter
     * to re-read sectionList.
     */
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Product the page should focus; scrollToFocusedSp searches the product list for this spId.
     */
    protected String clickSpId;
    /**
     * Read once in onCreate; used as the top edge of the sticky header when scrolling to or
     * detecting a section.
     */
    protected int titleBarHeight;
    /**
     * Last seen range-relative indices; onScrolled acts only when one of them changes. The same
     * four fields serve both the product branch and the related-deal branch.
     */
    private int spFirstVisibleIdx;
    private int spLastVisibleIdx;
    private int spLastCompleteIdx = -1;
    private int spFirstCompleteIdx = -1;
    /**
     * Global position of item 0 in the range being mapped: spStart for products, dealStart + 1 for
     * related deals.
     */
    private int groupOffset = 0;
    /**
     * Records ready to send; flushExposures posts them as one event and empties the list.
     */
    private final List<ExposureRecord> pendingExposures = new ArrayList<>();
    /**
     * Candidates keyed by id with the time they became fully visible; an entry is moved to
     * pendingExposures only if it stayed at least 1000 ms, or by the idle pass in putTorleZa and
     * putSpImpression.
     */
    private final HashMap<String, ExposureRecord> exposureMap = new HashMap<>();
    /**
     * Ids already queued while still on screen; an id is removed when its item scrolls out, so it
     * can be counted again when it returns.
     */
    private final List<String> exposedIds = new ArrayList<>();
    /**
     * Copies the value of spStart at construction, which is -1, not a live link; updateSpTabRange
     * reassigns both curStart and curEnd before they are used for tabs.
     */
    protected int curStart = spStart;
    protected int curEnd = spEnd;
    /**
     * Passed to awardAdapter inside buildVoteSections, so set it before that method runs.
     */
    protected AdapterCallbacks adapterCallbacks;

    public void setAdapterCallbacks(AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    /**
     * The text put on the clipboard is read from dealModel's wechat info; wechatId only decides
     * whether anything happens. A bottom sheet then offers to open the app or cancel.
     */
    protected void copyWechat(String wechatId) {
        if (this.getContext() != null && wechatId != null) {
            ClipboardUtil.copyText(this.getContext(), this.dealModel.getWechatInfo().getWechat(), null);
            this.trackDealClickEvent("dm-wechat-addcontact", "add-contact-copyid");
            BottomSheetDialog dialog = new BottomSheetDialog(this.getContext());
            View dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.bottom_sheet_open_wechat, (ViewGroup) null, false);
            TextView openWechatBtn = (TextView) dialogView.findViewById(R.id.btn_open_wechat);
            TextView cancelBtn = (TextView) dialogView.findViewById(R.id.btn_cancel);
            openWechatBtn.setOnClickListener((v) -> {
                this.onOpenWechatClick(dialog, v);
            });
            // dialog.cancel() fires the cancel listener below, so the cancel button and a back
            // press or outside tap both log the same cancel event.
            cancelBtn.setOnClickListener((v) -> {
                dismissWechatDialog(dialog, v);
            });
            dialog.setOnCancelListener((dialogInterface) -> {
                this.onWechatDialogCancel(dialogInterface);
            });
            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    /**
     * Called by refreshDeal right after setDealData, so implementations see the new dealModel.
     */
    protected abstract void refreshSpList();

    /**
     * Called once the user is logged in for voting: directly from the vote dialog if already
     * logged in, or from onActivityResult after LoginActivity returns with request code 1.
     */
    protected abstract void onVoteLoginResult();

    /**
     * Flattens all groups into one list for the fan recommendation adapter. With more than one
     * group, a title row (id "-1", titleCn set to the group name, viewNum set to the group size)
     * comes before each group's items. Example: groups of 3 and 2 items give [T1, a, b, c, T2, d,
     * e], with sections starting at 0 and 4.
     */
    protected void buildSpSections() {
        if (this.dealModel != null && this.dealModel.spGroups != null && this.dealModel.spGroups.size() > 0) {
            this.sectionList.clear();
            // mask is not reset per group: it is the running count of non-null items, so a group
            // gets a section once it or any earlier group had an item, and rankingModule receives
            // the total.
            int mask = 0;
            ArrayList<ProductDetail2> fanProductList = new ArrayList<>();
            this.sectionList.clear();
            int total = this.dealModel.spGroups.size();

            for (SpFilterParams spGroup : this.dealModel.spGroups) {
                if (spGroup != null && spGroup.sps != null) {
                    int startNum = fanProductList.size();
                    // startNum is taken before the title row is added, so a section starts at its
                    // title row, not at its first product.
                    if (total > 1) {
                        // group title row
                        ProductDetail2 porductTitle = new ProductDetail2();
                        porductTitle.id = "-1";
                        porductTitle.titleCn = spGroup.name;
                        porductTitle.viewNum = spGroup.sps.size();
                        fanProductList.add(porductTitle);
                    }

                    for (ProductDetail2 spItem : spGroup.sps) {
                        if (spItem != null) {
                            fanProductList.add(spItem);
                            ++mask;
                        }
                    }

                    if (mask > 0) {
                        DealSection section = new DealSection(spGroup.name);
                        section.startPosition = startNum;
                        this.sectionList.add(section);
                    }
                }
            }

            if (this.sectionList.size() > 0) {
                this.setupIndicator();
            }

            // rankingAdapter and rankingModule are created together in initRankingModule, so
            // checking the adapter also covers the module.
            if (this.rankingAdapter != null) {
                this.rankingAdapter.show();
                this.rankingModule.setCount(mask);
                this.rankingAdapter.notifyDataSetChanged();
            }

            if (this.fanRecommendAdapter != null) {
                this.fanRecommendAdapter.show();
                this.fanRecommendAdapter.setOnDealSPItemClickListener(new SpItemClickListener() {
                    @Override
                    public void onSpClick(int currListViewsIndex, ProductDetail2 product, String from) {
                        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                        analyticsEvent.type = "sp";
                        analyticsEvent.site = "dm";
                        analyticsEvent.item = product.id + "-" + product.getDisplayTitle();
                        analyticsEvent.store = product.storeName;
                        if (product.getGoogleAnalyticsInfo() != null) {
                            analyticsEvent.category = product.getGoogleAnalyticsInfo().getCategoryPath();
                        }

                        // from equal to "sp" marks a click in the product list; any other value is
                        // logged as a click from a comment.
                        DealDetailBaseFragment.this.trackEvent("dm-sp-buy", "sp".equals(from) ? "click-dm-ugcspdealdetail-splistsp" : "click-dm-ugcspdealdetail-commentsp", "ugcspdealdetail", analyticsEvent);
                        DealDetailBaseFragment.this.openSpProduct(product);
                    }

                    @Override
                    public void onUserClick(int currListViewsIndex, String uid) {
                        DealDetailBaseFragment.this.trackSpEvent("dm-sp-click", "click-dm-ugcspdealdetail-splist-user", "ugcspdealdetail");
                        if (!TextUtils.isEmpty(uid)) {
                            Navigator.openUserProfile(DealDetailBaseFragment.this.getActivity(), uid);
                        }

                    }
                });
                this.fanRecommendAdapter.setItems(fanProductList);
            }
        }

    }

    /**
     * Navigator.handleUrl gets the first chance at the product URL; if it handles it, nothing else
     * happens. Otherwise the click is marked for the leave report, the source is recorded, and a
     * BuyEvent tagged with this page's eventId is posted for the host to open the product.
     */
    protected void openSpProduct(ProductDetail2 product) {
        this.trackSpClick(product.id, AnalyticsLogger.TRACK_BUY);
        if (Navigator.handleUrl(product.convertedProductUrl, this.getActivity())) {
            return;
        }
        this.isClicked = true;
        SourceRouter.record(this.getActivity(), product.id, "deal", product.titleCn);
        EventBus.getInstance().post(new BuyEvent(eventId, product.openInExternal, product.convertedProductUrl,
                product.openInExternalAppUrl, product.openInExternalAppScheme));
    }

    /**
     * The model is assigned before setDealData and refreshSpList, which both read
     * this.dealModel.
     */
    public void refreshDeal(DealModel dealModel) {
        // Ends the pull-to-refresh spinner even when the new deal is the same object as before.
        SmartRefreshLayout layout = this.refreshLayout;
        if (layout != null) {
            layout.finishRefresh();
        }

        this.dealModel = dealModel;
        this.setDealData(dealModel);
        this.refreshSpList();
    }

    /**
     * An update for another deal id is ignored, so an event meant for a different open page does
     * not change this one.
     */
    public void updateImageComment(String dealId, boolean hasImageComment) {
        if (this.dealModel != null && TextUtils.equals(dealId, this.dealModel.dealId)) {
            this.dealModel.setHasImageComment(hasImageComment);
        }

    }

    /**
     * Request code 1 is the login started from
     * showVoteLoginDialog, so the vote flow resumes only after a successful login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; only an OK result for request code 1 continues
        // the vote flow.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            this.onVoteLoginResult();
        }

    }

    /**
     * A full-width row 10 dp high with the page background, appended after
     * the adapters already added. Without a context nothing is added.
     */
    protected void addSpacerAdapter() {
        if (this.getContext() != null) {
            View spacer = new View(this.getContext());
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(this.getContext(), 10.0F)));
            spacer.setBackgroundColor(this.getContext().getResources().getColor(R.color.dm_bg));
            SingleLayoutHelper decorationFactory = new SingleLayoutHelper();
            SingleViewSubAdapter spacerAdapter = new SingleViewSubAdapter(this.getContext(), decorationFactory, 1000);
            spacerAdapter.setView(spacer);
            this.adapters.add(spacerAdapter);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created here so it exists before onResume calls logPageEnter and onPause calls
        // logPageLeave.
        this.analyticsLogger = new AnalyticsLogger(context);
    }

    protected AnalyticsLogger analyticsLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context titleBarHeight stays 0, and sticky tab offsets then use only the
        // sticky header height.
        if (this.getContext() != null) {
            this.titleBarHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }

    }

    /**
     * Appends either a collection title row (when dealModel has a collectionId above 0) or a gap
     * row, then the two-column product grid. All of them start hidden and buildSpSectionsWithList
     * shows them once it finds at least one product. dealModel must be set first for the
     * collection branch to be chosen; with no model the gap row is used.
     */
    protected void initSpAdapter() {
        if (this.getContext() != null) {
            int left = this.getResources().getDimensionPixelOffset(R.dimen.pad10);
            GridLayoutHelper config = new GridLayoutHelper(2) {
                @Override
                public void onRangeChange(int start, int end) {
                    super.onRangeChange(start, end);
                    // The first call takes start because spStart is still negative; later calls
                    // keep the smallest start and largest end. Example: ranges (5, 12) then (6,
                    // 14) leave spStart 5 and spEnd 14.
                    if (start < DealDetailBaseFragment.this.spStart || DealDetailBaseFragment.this.spStart < 0) {
                        DealDetailBaseFragment.this.spStart = start;
                    }

                    if (end > DealDetailBaseFragment.this.spEnd) {
                        DealDetailBaseFragment.this.spEnd = end;
                    }

                }
            };
            if (this.dealModel != null && this.dealModel.collectionId > 0) {
                LinearLayoutHelper ac = new LinearLayoutHelper();
                this.collectionTitleAdapter = new CollectionTitleAdapter(this.getContext(), ac);
                this.collectionTitleAdapter.setTitle("精选好货");
                this.collectionTitleAdapter.hide();
                this.adapters.add(this.collectionTitleAdapter);
            } else {
                // Inflated against recyclerView with attachToRoot false so its layout params match
                // the list; the view is only shown through spGapAdapter.
                View gap = LayoutInflater.from(this.getActivity()).inflate(R.layout.detail_sp_gap_layout, this.recyclerView, false);
                this.spGapAdapter = new SingleViewSubAdapter(this.getActivity(), new LinearLayoutHelper(), 120);
                this.spGapAdapter.setView(gap);
                this.adapters.add(this.spGapAdapter);
            }

            // With auto expand off, a lone item in the last row keeps the width of one column; the
            // column gap is pad10 and the grid background is white.
            config.setAutoExpand(false);
            config.setGap(left);
            config.setBgColor(this.getResources().getColor(R.color.white));
            this.productAdapter = new SingleProductAdapter(this.getContext(), config);
            this.productAdapter.setOnDealSPItemClickListener(new SpItemClickListener() {
                @Override
                public void onSpClick(int currListViewsIndex, ProductDetail2 product, String from) {
                    //点击统计
                    DealDetailBaseFragment.this.trackSpItemClick(product.spId, currListViewsIndex);

                    DealDetailBaseFragment.this.openSpProduct(product);
                }

                @Override
                public void onUserClick(int currListViewsIndex, String uid) {
                }
            });
            this.productAdapter.hide();
            if (this.spGapAdapter != null) {
                this.spGapAdapter.hide();
            }

            this.adapters.add(this.productAdapter);
        }

    }

    //点击统计
    private void trackSpItemClick(String spId, int position) {
        // position + 1 turns the zero-based list index into the one-based position sent to the
        // logger.
        if (!TextUtils.isEmpty(dealModel.dealId)) {
            new AnalyticsLogger(getActivity()).logModuleClick(spId, position + 1, "sp", "deal_detail", "sp_area", "", dealModel.dealId, "deal");
        }
    }

    //点击统计
    private void trackSpClick(String id, String trackName) {
        // Logged only when the deal has a non-empty dealId; the product id goes in as the clicked
        // item.
        if (!TextUtils.isEmpty(dealModel.dealId)) {
            new AnalyticsLogger(getActivity()).logClick("deal_click", dealModel.dealId, "deal_detail", trackName, id, null, null);
        }
    }

    /**
     * Vote rows share recycledViewPool with the award rows, so that pool should be set before
     * these init methods run. The range tracking follows the same rules as initSpAdapter.
     */
    protected void initVoteAdapter() {
        int padding = this.getResources().getDimensionPixelOffset(R.dimen.pad15);
        MarginLayoutHelper config = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                if (start < DealDetailBaseFragment.this.voteStart || DealDetailBaseFragment.this.voteStart < 0) {
                    DealDetailBaseFragment.this.voteStart = start;
                }

                if (end > DealDetailBaseFragment.this.voteEnd) {
                    DealDetailBaseFragment.this.voteEnd = end;
                }

            }
        };
        config.setPadding(padding, 0, padding, 0);
        // Starts hidden; buildSpSectionsSimple shows it when the vote status is not 0.
        this.voteAdapter = new SingleProductVoteAdapter(this.getActivity(), config, this.recycledViewPool);
        this.voteAdapter.hide();
        this.adapters.add(this.voteAdapter);
    }

    /**
     * Award rows track awardStart and awardEnd, which updateSpTabRange uses for tabs when the vote
     * status is 3.
     */
    protected void initAwardAdapter() {
        LinearLayoutHelper config = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                if (start < DealDetailBaseFragment.this.awardStart || DealDetailBaseFragment.this.awardStart < 0) {
                    DealDetailBaseFragment.this.awardStart = start;
                }

                if (end > DealDetailBaseFragment.this.awardEnd) {
                    DealDetailBaseFragment.this.awardEnd = end;
                }

            }
        };
        this.awardAdapter = new SingleProductAwardAdapter(this.getActivity(), config, this.recycledViewPool);
        this.awardAdapter.hide();
        this.adapters.add(this.awardAdapter);
    }

    /**
     * Fan recommendation rows track fanStart and fanEnd, used for tabs when dealModel.attribute is
     * 1 and the deal is not an sp vote.
     */
    protected void initFanAdapter() {
        int padding = this.getResources().getDimensionPixelOffset(R.dimen.pad15);
        MarginLayoutHelper config = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                if (start < DealDetailBaseFragment.this.fanStart || DealDetailBaseFragment.this.fanStart < 0) {
                    DealDetailBaseFragment.this.fanStart = start;
                }

                if (end > DealDetailBaseFragment.this.fanEnd) {
                    DealDetailBaseFragment.this.fanEnd = end;
                }

            }
        };
        config.setPadding(padding, 0, padding, 0);
        this.fanRecommendAdapter = new SPFanRecommendItemAdapter(this.getActivity(), config);
        this.fanRecommendAdapter.hide();
        this.adapters.add(this.fanRecommendAdapter);
    }

    /**
     * A tap anywhere on the header view opens the vote login confirmation.
     */
    protected void initVoteHeader() {
        this.voteHeaderView = new VoteHeaderView(this.getActivity(), this.recyclerView);
        LinearLayoutHelper config = new LinearLayoutHelper();
        this.voteHeaderAdapter = new SingleViewSubAdapter(this.getActivity(), config, 114);
        this.voteHeaderAdapter.setView(this.voteHeaderView.getView());
        this.voteHeaderAdapter.hide();
        this.voteHeaderView.setOnViewClickListener(() -> {
            this.showVoteLoginDialog();
        });
        this.adapters.add(this.voteHeaderAdapter);
    }

    /**
     * Binds the vote header, then builds spGroupList from dealModel.spGroups in the same order.
     * Groups whose id appears in the category are cloned with isVote set, so the model's own
     * objects stay unchanged. Example: model groups A, B, C and category group B give [A, B', C],
     * where only B' has isVote true.
     */
    protected void applyVoteData(SingleProductCategory category) {
        if (category != null) {
            if (this.voteHeaderAdapter != null) {
                this.voteHeaderView.bind(this.eventId, this.dealModel.spVote);
                this.voteHeaderView.setFollowed(category.isFollow());
                this.voteHeaderAdapter.notifyDataSetChanged();
            }

            // Created before the voteAdapter check, so openSpVoteDialog finds a list (empty when
            // voteAdapter is null) once this method has run with a category.
            this.spGroupList = new ArrayList<>(this.dealModel.spGroups.size());
            if (this.voteAdapter != null) {
                // Cleared before refilling so items from an earlier category do not linger in the
                // map.
                this.spVoteMap.clear();
                List<String> voteIds = new ArrayList<>();
                if (category.getSpGroups() != null) {
                    List<SingleProductCategory.SpGroup> spGroups = category.getSpGroups();
                    if (spGroups != null && spGroups.size() > 0) {
                        for (SingleProductCategory.SpGroup spGroup : spGroups) {
                            voteIds.add(spGroup.getId());
                            for (SingleProductCategory.SpGroup.SpItem spItem : spGroup.getSps()) {
                                this.spVoteMap.put(spItem.getId(), spItem);
                            }
                        }
                    }
                }

                // Reads dealModel.spGroups without a null check, so the model must already carry
                // its groups when the category arrives.
                for (SpFilterParams param : this.dealModel.spGroups) {
                    SpFilterParams usedParam = param;
                    if (voteIds.contains(param.id)) {
                        usedParam = param.clone();
                        usedParam.isVote = true;
                    }

                    this.spGroupList.add(usedParam);
                }

                // Status, map and items go to the adapter together, so rows render with vote
                // counts from this category.
                this.voteAdapter.setVoteStatus(this.dealModel.spVote.getStatus());
                this.voteAdapter.setSpVoteMap(this.spVoteMap);
                this.voteAdapter.setItems(this.spGroupList);
            }
        }

    }

    /**
     * Confirm goes straight to onVoteLoginResult for a logged-in user; otherwise it starts
     * LoginActivity with request code 1, which onActivityResult picks up. Cancel does nothing.
     */
    private void showVoteLoginDialog() {
        ConfirmDialog voteLoginDialog = new ConfirmDialog(this.getActivity()) {
            @Override
            public void onConfirm() {
                if (UserSession.isLoggedIn()) {
                    DealDetailBaseFragment.this.onVoteLoginResult();
                } else {
                    DealDetailBaseFragment.this.startActivityForResult(new Intent(DealDetailBaseFragment.this.getActivity(), LoginActivity.class), 1);
                }

            }

            @Override
            public void onCancel() {
            }
        };
        // The dialog takes 75% of the screen width.
        voteLoginDialog.setWidthRatio(0.75);
        voteLoginDialog.setTitle(this.getString(R.string.dialog_vote_title));
        voteLoginDialog.setMessage(this.getString(R.string.dialog_vote_msg));
        voteLoginDialog.show();
    }

    @Override
    protected void bindViews() {
        // The wechat and ranking views are inflated without a parent and kept in fields;
        // updateWechatModule and updateRankingModule wrap them later, so this must run before
        // either of them.
        this.wechatView = LayoutInflater.from(this.getContext()).inflate(R.layout.wechat_module_in_deal_detail, (ViewGroup) null);
        this.wechatIdView = (TextView) this.wechatView.findViewById(R.id.wechat_id);
        this.copyButton = (Button) this.wechatView.findViewById(R.id.btn_copy);
        // The whole row and its copy button both go through the same checks into copyWechat.
        this.wechatView.setOnClickListener((v) -> {
            this.onWechatCopyClick(v);
        });
        this.copyButton.setOnClickListener((v) -> {
            this.onWechatCopyButtonClick(v);
        });
        // The ranking row and its button both open the rank page.
        this.rankingView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_deal_detail_ranking_module, (ViewGroup) null);
        this.rankingText = (TextView) this.rankingView.findViewById(R.id.txt_deal_ranking);
        this.rankingButton = (Button) this.rankingView.findViewById(R.id.btn_ranking);
        this.rankingLine = this.rankingView.findViewById(R.id.view_line_top);
        this.rankingButton.setOnClickListener((v) -> {
            this.onRankingButtonClick(v);
        });
        this.rankingView.setOnClickListener((v) -> {
            this.onRankingModuleClick(v);
        });
        // Installs the scroll listener on recyclerView, so the list view must exist by now; each
        // call adds another listener.
        this.setupScrollListener();
    }

    /**
     * Called at the end of buildSpSectionsSimple after the vote rows have their items.
     */
    protected abstract void onSpGroupsUpdated();

    /**
     * Makes one section per non-null group with startPosition equal to the group index, because
     * the award adapter shows one row per group. Each group's sps list is cut to the ranking
     * number in place, so the model keeps the shorter list. Example: a ranking number of 3 and 5
     * items leaves the first 3. A negative ranking number leaves lists alone.
     */
    protected void buildVoteSections() {
        if (this.dealModel != null && this.dealModel.spGroups != null && this.dealModel.spGroups.size() > 0) {
            this.sectionList.clear();
            int limit = this.dealModel.spVote.getRankingNum();

            for (int i = 0; i < this.dealModel.spGroups.size(); ++i) {
                SpFilterParams param = this.dealModel.spGroups.get(i);
                if (param != null) {
                    DealSection section = new DealSection(param.name);
                    section.startPosition = i;
                    this.sectionList.add(section);
                    // only the ranked items are shown
                    if (param.sps != null && limit >= 0 && param.sps.size() > limit) {
                        // Copying the subList gives a list no longer backed by the original, so
                        // later changes to one do not show through the other.
                        param.sps = new ArrayList<>(param.sps.subList(0, limit));
                    }
                }
            }

            if (this.sectionList.size() > 0) {
                this.setupIndicator();
            }

            // Header and award rows appear only when the vote status is not 0; with status 0 they
            // stay hidden but the tabs are still set up.
            if (this.voteHeaderAdapter != null && this.dealModel.spVote.getStatus() != 0) {
                this.voteHeaderAdapter.show();
                this.voteHeaderView.bind(this.eventId, this.dealModel.spVote);
                this.voteHeaderAdapter.notifyDataSetChanged();
            }

            if (this.awardAdapter != null && this.dealModel.spVote.getStatus() != 0) {
                this.awardAdapter.show();
                this.awardAdapter.setOnItemClickListener((currListViewsIndex, data) -> {
                    this.onAwardGroupTitleClick(currListViewsIndex, data);
                });
                // Uses whatever adapterCallbacks holds now; setting it after this call does not
                // reach the adapter.
                this.awardAdapter.setAdapterCallbacks(this.adapterCallbacks);
                this.awardAdapter.setOnAwardItemChoiceListener(new ProductBuyListener() {
                    @Override
                    public void onBuyClick(int currListViewsIndex, ProductDetail2 product) {
                        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
                        analyticsEvent.type = "sp";
                        analyticsEvent.site = "dm";
                        analyticsEvent.item = product.id + "-" + product.getDisplayTitle();
                        analyticsEvent.store = product.storeName;
                        if (product.getGoogleAnalyticsInfo() != null) {
                            analyticsEvent.category = product.getGoogleAnalyticsInfo().getCategoryPath();
                        }
                        DealDetailBaseFragment.this.trackEvent("dm-sp-buy", "buy-dm-awarddealdetail-buybutton", "dealdetail", analyticsEvent);
                        DealDetailBaseFragment.this.openSpProduct(product);
                    }

                    @Override
                    public void onAwardDetailClick(int currListViewsIndex, ProductDetail2 product) {
                        DealDetailBaseFragment.this.openAwardSpDetail(product, currListViewsIndex);
                    }
                });
                // Gets the same group objects that were just cut to the ranking number.
                this.awardAdapter.setItems(this.dealModel.spGroups);
            }
        }

    }

    /**
     * Both a group-title tap and a vote-group tap open the vote dialog at the tapped list index.
     */
    private void onAwardGroupTitleClick(int currListViewsIndex, Object data) {
        this.trackSpClickEvent("click-dm-awarddealdetail-awardgroup-title");
        this.openSpVoteDialog(currListViewsIndex);
    }

    private void openAwardSpDetail(ProductDetail2 product, int currListViewsIndex) {
        this.trackSpClickEvent("click-dm-awarddealdetail-awardgroup-spdetail");
        // currListViewsIndex + 1 sends a one-based position as text.
        Navigator.openSpDetail(this.getActivity(), product.spId, product.discountId, "awarddealdetail", "awardgroupsp", String.valueOf(currListViewsIndex + 1), "award");
    }

    /**
     * Same section rules as buildVoteSections but without cutting the lists; the vote header is
     * bound with followed set to false, and the vote rows get the group list and status.
     */
    protected void buildSpSectionsSimple() {
        if (this.dealModel != null && this.dealModel.spGroups != null && this.dealModel.spGroups.size() > 0) {
            this.sectionList.clear();

            for (int i = 0; i < this.dealModel.spGroups.size(); ++i) {
                SpFilterParams param = this.dealModel.spGroups.get(i);
                if (param != null) {
                    DealSection section = new DealSection(param.name);
                    section.startPosition = i;
                    this.sectionList.add(section);
                }
            }

            if (this.sectionList.size() > 0) {
                this.setupIndicator();
            }

            if (this.voteHeaderAdapter != null && this.dealModel.spVote.getStatus() != 0) {
                this.voteHeaderAdapter.show();
                this.voteHeaderView.bind(this.eventId, this.dealModel.spVote);
                this.voteHeaderView.setFollowed(false);
                this.voteHeaderAdapter.notifyDataSetChanged();
            }

            if (this.voteAdapter != null && this.dealModel.spVote.getStatus() != 0) {
                this.voteAdapter.show();
                this.voteAdapter.setOnItemClickListener((currListViewsIndex, data) -> {
                    this.onVoteGroupClick(currListViewsIndex, data);
                });
                this.voteAdapter.setVoteStatus(this.dealModel.spVote.getStatus());
                this.voteAdapter.setItems(this.dealModel.spGroups);
            }

            // Subclasses get their hook after the sections, header and vote rows are set up.
            this.onSpGroupsUpdated();
        }

    }

    private void onVoteGroupClick(int currListViewsIndex, Object data) {
        this.trackSpClickEvent("click-dm-votedealdetail-votegroup");
        this.openSpVoteDialog(currListViewsIndex);
    }

    /**
     * The group lists travel through VenueCache under fixed keys; the intent carries only the key
     * name and scalar values. Status 3 sends the model's groups and the ranking number. Any other
     * status needs spGroupList from applyVoteData and also sends spVoteMap.
     */
    private void openSpVoteDialog(int currListViewsIndex) {
        Intent intent = new Intent(this.getActivity(), SPVoteDialogActivity.class);
        if (3 == this.dealModel.spVote.getStatus()) {
            VenueCache.getInstance().put("spGroups", this.dealModel.spGroups);
            intent.putExtra("rankingNum", this.dealModel.spVote.getRankingNum());
        } else {
            // Shows a toast and returns without opening anything until applyVoteData has run.
            if (this.spGroupList == null) {
                ToastUtil.show("数据未完成初始化");
                return;
            }
            VenueCache.getInstance().put("spGroups", this.spGroupList);
            VenueCache.getInstance().put("mapSpVoteSps", this.spVoteMap);
            intent.putExtra("mapSpVoteSps", "mapSpVoteSps");
        }
        // Index, status, selection count, coupon and dealId go along so the dialog can open at the
        // tapped group.
        intent.putExtra("mEventId", this.eventId);
        intent.putExtra("currListViewsIndex", currListViewsIndex);
        intent.putExtra("voteStatus", this.dealModel.spVote.getStatus());
        intent.putExtra("selectNum", this.dealModel.spVote.getSelectNum());
        intent.putExtra("coupon", this.dealModel.coupon);
        intent.putExtra("dealId", this.dealModel.dealId);
        this.startActivity(intent);
    }

    /**
     * Flattens all groups into one product list without title rows. A section is added only for a
     * group with at least one non-null item. Example: groups with 3, 0 and 2 items give 5 products
     * and sections starting at 0 and 3; the empty group gets no tab.
     */
    protected void buildSpSectionsWithList() {
        if (this.dealModel != null && this.dealModel.spGroups != null && this.dealModel.spGroups.size() > 0) {
            ArrayList<ProductDetail2> productList = new ArrayList<>();
            this.sectionList.clear();

            for (SpFilterParams spGroup : this.dealModel.spGroups) {
                if (spGroup != null && spGroup.sps != null) {
                    int itemSize = 0;
                    int startNum = productList.size();
                    for (ProductDetail2 spItem : spGroup.sps) {
                        if (spItem != null) {
                            productList.add(spItem);
                            ++itemSize;
                        }
                    }

                    // itemSize counts only this group, unlike the running mask in buildSpSections.
                    if (itemSize > 0) {
                        DealSection section = new DealSection(spGroup.name);
                        section.startPosition = startNum;
                        this.sectionList.add(section);
                    }
                }
            }

            // The title or gap row and the grid are shown only when there is at least one product;
            // otherwise they stay hidden.
            if (productList.size() > 0) {
                if (this.collectionTitleAdapter != null) {
                    this.collectionTitleAdapter.show();
                    this.collectionTitleAdapter.notifyDataSetChanged();
                }

                if (this.spGapAdapter != null) {
                    this.spGapAdapter.show();
                    this.spGapAdapter.notifyDataSetChanged();
                }

                if (this.productAdapter != null) {
                    this.productAdapter.show();
                    this.productAdapter.setData(productList, this.dealModel, this.clickSpId, this.selectedIds);
                }
            }

            // The indicator is set up after the grid gets its data, so the tab count matches the
            // sections just built.
            if (this.sectionList.size() > 0) {
                this.setupIndicator();
            }
        }

    }

    /**
     * The sub-adapter is created on the first call and appended then, so its row position depends
     * on when this is first called. Later calls only show or hide it and reload the page.
     */
    protected void updateVoteModule() {
        if (this.getContext() != null) {
            if (this.voteSubAdapter == null) {
                this.voteSubAdapter = new SingleViewSubAdapter(this.getContext(), new SingleLayoutHelper(), 135);
                this.voteSubAdapter.hide();
                this.adapters.add(this.voteSubAdapter);
            }

            if (this.voteSubAdapter != null) {
                if (this.dealModel != null && this.dealModel.vote != null) {
                    // The vote view is created once and reused; each call loads the vote URL
                    // again.
                    if (this.voteLayoutView == null) {
                        this.voteLayoutView = new VoteLayoutView(this.getContext());
                        this.voteLayoutView.setDivider(1, this.getContext().getResources().getColor(R.color.common_divider));
                        this.voteSubAdapter.setView(this.voteLayoutView);
                    }

                    this.voteLayoutView.loadUrl(this.dealModel.vote.getUrl());
                    this.voteSubAdapter.show();
                } else {
                    this.voteSubAdapter.hide();
                }

                this.voteSubAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Needs bindViews to have run, since it wraps wechatView and writes into wechatIdView; the row
     * is shown only when the wechat id is non-empty.
     */
    protected void updateWechatModule() {
        if (this.wechatSubAdapter == null) {
            this.wechatSubAdapter = new SingleViewSubAdapter(this.getContext(), new SingleLayoutHelper(), 113);
            this.wechatSubAdapter.setView(this.wechatView);
            this.wechatSubAdapter.hide();
            this.adapters.add(this.wechatSubAdapter);
        }

        if (this.wechatSubAdapter != null) {
            if (this.dealModel != null && this.dealModel.getWechatInfo() != null && !TextUtils.isEmpty(this.dealModel.getWechatInfo().wechat)) {
                String wechat = "加快报小编微信: " + this.dealModel.getWechatInfo().wechat;
                this.wechatIdView.setText(wechat);
                this.wechatSubAdapter.show();
            } else {
                this.wechatSubAdapter.hide();
            }

            this.wechatSubAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows the row when the click rank position is above 0. Example: position 3 produces the
     * label ending in NO.3. Call updateWechatModule first so the divider test below sees the
     * wechat row.
     */
    protected void updateRankingModule() {
        if (this.rankingSubAdapter == null) {
            this.rankingSubAdapter = new SingleViewSubAdapter(this.getContext(), new SingleLayoutHelper(), 133);
            this.rankingSubAdapter.setView(this.rankingView);
            this.rankingSubAdapter.hide();
            this.adapters.add(this.rankingSubAdapter);
        }

        if (this.dealModel != null && this.dealModel.getClickRankPosition() > 0) {
            this.rankingSubAdapter.show();
            String ranking = "本帖入选点击排行榜 NO." + this.dealModel.getClickRankPosition();
            this.rankingText.setText(ranking);
            // The top divider is hidden when the wechat row exists and has an id, and shown in
            // every other case.
            if (this.dealModel != null && this.dealModel.getWechatInfo() != null && !TextUtils.isEmpty(this.dealModel.getWechatInfo().wechat) && this.wechatSubAdapter != null) {
                this.rankingLine.setVisibility(View.GONE);
            } else {
                this.rankingLine.setVisibility(View.VISIBLE);
            }
        } else {
            this.rankingSubAdapter.hide();
        }

        this.rankingSubAdapter.notifyDataSetChanged();
    }

    /**
     * If clickSpId matches no product, the scroll goes to index 0. With density 3, two or more
     * sections and an index above 1, the offset is 126 + 48 = 174 px, and otherwise it is 144 px.
     * The header height is added in both cases.
     */
    protected void scrollToFocusedSp() {
        // productAdapter must exist; a list with no match leaves selectedIndex at 0.
        ArrayList<ProductDetail2> spList = this.productAdapter.getProducts();
        int selectedIndex = 0;

        for (int i = 0; i < spList.size(); ++i) {
            ProductDetail2 sp = spList.get(i);
            if (TextUtils.equals(this.clickSpId, sp.spId)) {
                selectedIndex = i;
                break;
            }
        }

        float offset;
        // Only the case with two or more sections and an index above 1 uses the 42 dp plus 48 px
        // offset; the other two cases use 48 dp.
        if (this.sectionList.size() > 1) {
            if (selectedIndex > 1) {
                offset = App.density * 42.0F + 48.0F;
            } else {
                offset = App.density * 48.0F;
            }
        } else {
            offset = App.density * 48.0F;
        }

        // The cast drops the fraction before the header height is added.
        int scrollOffset = (int) offset + this.getHeaderHeight();
        int index = selectedIndex;
        // index and scrollOffset are copied into effectively final locals for the lambda, which
        // runs 200 ms later on the UI thread.
        this.recyclerView.postDelayed(() -> {
            this.scrollToSpGroup(index, scrollOffset);
        }, 200L);
        this.noticeView.setVisibility(View.GONE);
    }

    private void scrollToSpGroup(int selectedIndex, int offset) {
        // spStart + selectedIndex is the global position of the product; while spStart is still -1
        // the target is one row above the product.
        DensityUtil.scrollToPosition(this.recyclerView, this.spStart + selectedIndex, offset);
    }

    /**
     * Module and sub-adapter are created together and start hidden; buildSpSections shows the row
     * and sets its count.
     */
    protected void initRankingModule() {
        this.rankingModule = new RankingModule(this.getActivity(), this.recyclerView);
        LinearLayoutHelper rankingLayoutHelper = new LinearLayoutHelper();
        this.rankingAdapter = new SingleViewSubAdapter(this.getActivity(), rankingLayoutHelper, 117);
        this.rankingAdapter.setView(this.rankingModule.getView());
        this.rankingAdapter.hide();
        this.adapters.add(this.rankingAdapter);
    }

    /**
     * The first call creates the navigator and binds it to magicIndicator, which initContentView
     * must have set. Later calls only notify, so titles and count are read again from sectionList.
     */
    protected void setupIndicator() {
        if (this.commonNavigator == null) {
            this.commonNavigator = new CommonNavigator(this.getContext());
            CommonNavigatorAdapter adapter = this.navigatorAdapter = new CommonNavigatorAdapter() {
                // Selects the tab, picks the current range, then scrolls the section's first row
                // to the sticky bar. Example: curStart 20 and startPosition 4 give position 24,
                // placed at titleBarHeight plus header height minus 2 px, which passes the top
                // test in onScrolled. A target of 0 or below, for example while the range is still
                // -1, does not scroll.
                private void onTitleClick(int index, View v) {
                    DealDetailBaseFragment.this.magicIndicator.onPageSelected(index);
                    DealDetailBaseFragment.this.magicIndicator.onPageScrolled(index, 0.0F, 0);
                    DealDetailBaseFragment.this.updateSpTabRange();
                    DealSection currentSection = DealDetailBaseFragment.this.sectionList.get(index);
                    if (DealDetailBaseFragment.this.recyclerView.getLayoutManager() != null && currentSection != null && currentSection.startPosition + DealDetailBaseFragment.this.curStart > 0) {
                        ((VirtualLayoutManager) DealDetailBaseFragment.this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentSection.startPosition + DealDetailBaseFragment.this.curStart, DealDetailBaseFragment.this.titleBarHeight + DealDetailBaseFragment.this.stickyHeader.getHeight() - 2);
                    }

                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setLineHeight(DealDetailBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_height));
                    indicator.setColors(DealDetailBaseFragment.this.getResources().getColor(R.color.dm_main));
                    indicator.setRoundRadius((float) DealDetailBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.common_tab_indicator_radius));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    SimplePagerTitleView titleView = new SimplePagerTitleView(context) {
                        @Override
                        public void onDeselected(int index, int totalCount) {
                            super.onDeselected(index, totalCount);
                            TextPaint paint = this.getPaint();
                            if (paint != null) {
                                paint.setFakeBoldText(false);
                            }

                            // Logged when a tab loses selection, only for deals whose voteType is
                            // "sp".
                            if ("sp".equals(DealDetailBaseFragment.this.dealModel.voteType)) {
                                DealDetailBaseFragment.this.trackSpClickEvent("click-dm-awarddealdetail-floatbar");
                            }

                        }

                        @Override
                        public void onSelected(int index, int totalCount) {
                            super.onSelected(index, totalCount);
                            TextPaint paint = this.getPaint();
                            if (paint != null) {
                                paint.setFakeBoldText(true);
                            }

                        }
                    };
                    titleView.setNormalColor(DealDetailBaseFragment.this.getResources().getColor(R.color.text_color_33));
                    titleView.setSelectedColor(DealDetailBaseFragment.this.getResources().getColor(R.color.dm_main));
                    titleView.setTextSize(14.0F);
                    // An index outside sectionList gets an empty title and no click listener, so
                    // it cannot scroll to a missing section.
                    if (index >= 0 && index < DealDetailBaseFragment.this.sectionList.size()) {
                        titleView.setText(DealDetailBaseFragment.this.sectionList.get(index).title);
                        titleView.setOnClickListener((v) -> {
                            this.onTitleClick(index, v);
                        });
                    } else {
                        titleView.setText("");
                        titleView.setOnClickListener((View.OnClickListener) null);
                    }

                    titleView.setPadding(DealDetailBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.dip15), 0, DealDetailBaseFragment.this.getResources().getDimensionPixelSize(R.dimen.dip15), 0);
                    return titleView;
                }

                @Override
                public int getCount() {
                    // Returns 0 when sectionList is null.
                    return DealDetailBaseFragment.this.sectionList != null ? DealDetailBaseFragment.this.sectionList.size() : 0;
                }
            };
            this.commonNavigator.setAdapter(adapter);
            this.magicIndicator.setNavigator(this.commonNavigator);
        } else {
            this.navigatorAdapter.notifyDataSetChanged();
        }

    }

    // picks the adapter range the sticky tabs refer to
    private void updateSpTabRange() {
        // A non-sp deal or one with no spVote uses the fan range when attribute is 1 and the
        // product range otherwise. An sp vote with status 3 uses the award range, and any other
        // status uses the vote range.
        if (!"sp".equals(this.dealModel.voteType) || this.dealModel.spVote == null) {
            if (1 == this.dealModel.attribute) {
                this.curStart = this.fanStart;
                this.curEnd = this.fanEnd;
            } else {
                this.curStart = this.spStart;
                this.curEnd = this.spEnd;
            }
        } else if (3 == this.dealModel.spVote.getStatus()) {
            this.curStart = this.awardStart;
            this.curEnd = this.awardEnd;
        } else {
            this.curStart = this.voteStart;
            this.curEnd = this.voteEnd;
        }

    }

    /**
     * Runs once: the null check skips later calls. Rows go spacer, related deals, footer, so the
     * footer stays after the list.
     */
    protected void initRelativeDeals() {
        if (this.relativeDealsAdapter == null && this.getContext() != null) {
            this.addSpacerAdapter();
            BaseLayoutHelper ac = new LinearLayoutHelper() {
                @Override
                public void onRangeChange(int start, int end) {
                    super.onRangeChange(start, end);
                    if (start < DealDetailBaseFragment.this.dealStart || DealDetailBaseFragment.this.dealStart < 0) {
                        DealDetailBaseFragment.this.dealStart = start;
                    }

                    if (end > DealDetailBaseFragment.this.dealEnd) {
                        DealDetailBaseFragment.this.dealEnd = end;
                    }

                }
            };
            ac.setBgColor(this.getResources().getColor(R.color.white));
            this.relativeDealsAdapter = new RelativeDealsAdapter(this.getContext(), ac);
            // The ad is requested only when the setting does not disable ads in guess-you-like;
            // the result arrives later through onNativeAdLoaded.
            if (!SettingsUtil.isGuessYouLikeGoogleAdDisabled()) {
                this.loadAdmobAd("ca-app-pub-0000000000000000/0000000000");
            }

            this.adapters.add(this.relativeDealsAdapter);
            this.addFooterAdapter();
        }

    }

    @Override
    protected void loadAdmobAd(String adUnitId) {
        if (this.getContext() != null && !TextUtils.isEmpty(adUnitId)) {
            AdLoader.Builder builder = new AdLoader.Builder(this.getContext(), adUnitId);
            builder.forNativeAd((nativeAd) -> {
                this.onNativeAdLoaded(nativeAd);
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(4).build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    super.onAdFailedToLoad(error);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Reads the field at callback time, so an ad arriving when the adapter is absent is dropped.
     */
    private void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        RelativeDealsAdapter adapter = this.relativeDealsAdapter;
        if (adapter != null) {
            adapter.setNativeAd(nativeAd);
        }
    }

    /**
     * The record's id is the product's spId with type "sp" and module "sp_area". index is used
     * both as a number and as text, and callers pass it one-based. The create time starts the 1000
     * ms visibility rule.
     */
    private ExposureRecord createSpRecord(int index, ProductDetail2 product) {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("position_type", "v");
        ext.put("dealId", this.dealModel.dealId);
        ExposureRecord exposureRecord = new ExposureRecord(product.spId, "sp", "", "", "", index, String.valueOf(index), false, "deal_detail", "", "", "sp_area");
        exposureRecord.setCreateTime(System.currentTimeMillis());
        exposureRecord.setExtra(ext);
        return exposureRecord;
    }

    /**
     * Returns null when the item has no id, so callers must check. Unlike createSpRecord it sets
     * no create time, which callers add. The category, rip and abTest2 come from this fragment's
     * fields, and the module is "guess_you_like".
     */
    private ExposureRecord createDealRecord(int index, LocalItem dealItem) {
        String dealId = this.getDealId(dealItem);
        if (TextUtils.isEmpty(dealId)) {
            return null;
        } else {
            String adSlotType = this.getDealAdSlotType(dealItem);
            HashMap<String, Object> ext = new HashMap<>();
            ext.put("position_type", "v");
            ext.put("abtest", this.abTest2);
            ExposureRecord exposureRecord = new ExposureRecord(dealId, dealItem.getType(), this.categoryValue, adSlotType, this.rip, index, String.valueOf(index), false, "deal_detail", "", "", "guess_you_like");
            exposureRecord.setExtra(ext);
            return exposureRecord;
        }
    }

    /**
     * Chooses the nested object by item type, using the same mapping as getDealId; any unknown
     * type falls to the deal detail object. A null item or type gives null.
     */
    private String getDealAdSlotType(LocalItem item) {
        if (item != null && item.getType() != null) {
            String adSlotType;
            switch (item.getType()) {
                case "local_business":
                    adSlotType = item.getBusiness().adSlotType;
                    break;
                case "post":
                case "guide":
                    adSlotType = item.getArticle().adSlotType;
                    break;
                case "local":
                    adSlotType = item.getLocalDeal().adSlotType;
                    break;
                default:
                    adSlotType = item.getDealDetail().adSlotType;
                    break;
            }

            return adSlotType;
        } else {
            return null;
        }
    }

    /**
     * Shows the loading footer before the request starts; without a context neither happens.
     */
    protected void loadMore() {
        if (this.getContext() != null) {
            this.updateFooterState(FooterLoadingSubAdapter.MODE_LOADING);
            this.loadGuessYouLike();
        }
    }

    private void addFooterAdapter() {
        SingleLayoutHelper decorationFactory = new SingleLayoutHelper();
        this.footerAdapter = new FooterLoadingSubAdapter(this.getContext(), decorationFactory, 1);
        // A footer tap calls loadGuessYouLike directly, so on this path the footer text is not
        // switched to loading first.
        this.footerAdapter.setOnLoadMoreListener(() -> {
            this.loadGuessYouLike();
        });
        this.adapters.add(this.footerAdapter);
    }

    /**
     * The request runs on the IO scheduler and its result is handled on the main thread. Each call
     * starts a new request; repeats are held back only by guessLoading in onScrolled.
     */
    private void loadGuessYouLike() {
        if (this.getContext() != null && this.dealModel != null) {
            this.guessLoading = true;
            GuessApi guessApi = GuessApi.getInstance(this.getContext());
            io.reactivex.rxjava3.disposables.Disposable guessYouLikePostsDisposable = guessApi.getGuessYouLike(this.dealModel.dealId, this.dealModel.cateIds, "deal-detail-guess-you-like").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((listResponse) -> {
                this.onGuessYouLikeLoaded(listResponse);
            }, (throwable) -> {
                this.onGuessYouLikeError(throwable);
            });
            // Added to disposables so onDestroyView can cancel it.
            this.disposables.add(guessYouLikePostsDisposable);
        }

    }

    /**
     * A successful response with data fills the list; a failure or a response without data shows
     * the retry footer.
     */
    private void onGuessYouLikeLoaded(ApiResponse2 listResponse) throws Throwable {
        if (listResponse.isSuccess() && listResponse.getData() != null) {
            this.handleGuessResponse(listResponse);
        } else {
            this.showGuessLoadError();
        }

    }

    /**
     * Code 6 hides the footer. The new list replaces localItems instead of adding to it, and
     * abTest2 is kept for later exposure records.
     */
    private void handleGuessResponse(ApiResponse2<ArrayList<LocalItem>> listResponse) {
        this.updateFooterState(6);
        this.abTest2 = listResponse.getAbtest();
        this.localItems = listResponse.getData();
        this.relativeDealsAdapter.setDealId(this.dealModel.dealId);
        this.relativeDealsAdapter.setDeals(this.localItems);
        this.relativeDealsAdapter.setAbTest(this.abTest2);
    }

    /**
     * Any error shows the same retry footer as an unsuccessful response.
     */
    private void onGuessYouLikeError(Throwable throwable) throws Throwable {
        this.showGuessLoadError();
    }

    private void showGuessLoadError() {
        this.updateFooterState(FooterLoadingSubAdapter.MODE_FAILED);
    }

    /**
     * MODE_LOADING shows "loading", MODE_FAILED shows "failed, tap to retry" and 6 hides the
     * footer. Any other value only triggers a refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateFooterState(int state) {
        if (this.footerAdapter != null) {
            FooterInfo footerInfo = new FooterInfo();
            switch (state) {
                case FooterLoadingSubAdapter.MODE_LOADING:
                    footerInfo.footerInfo = "加载中...";
                    footerInfo.mode = state;
                    this.footerAdapter.setFooterInfo(footerInfo);
                    this.footerAdapter.show();
                    break;
                case FooterLoadingSubAdapter.MODE_FAILED:
                    footerInfo.footerInfo = "加载失败，点击重试";
                    footerInfo.mode = state;
                    this.footerAdapter.setFooterInfo(footerInfo);
                    this.footerAdapter.show();
                    break;
                case 6:
                    this.footerAdapter.hide();
            }

            // Runs for every state, including values the switch does not handle.
            this.footerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Limits fling speed, then listens in two ways: when scrolling stops, fully visible items are
     * reported at once; while scrolling, tabs follow the list, timed exposure candidates are
     * tracked, and more deals are loaded.
     */
    protected void setupScrollListener() {
        DensityUtil.setMaxFlingVelocity(this.recyclerView, 10000);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // State 0 is the idle state, so this pass runs once each time scrolling stops.
                if (state == 0 && DealDetailBaseFragment.this.getActivity() != null && AppVariant.isActive(DealDetailBaseFragment.this.getActivity())) {
                    // Without a LinearLayoutManager the idle pass reports nothing.
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int lastIndex;
                    // If the last fully visible row has reached the related-deals area, only
                    // related deals are reported; otherwise only products are.
                    if (lastVisibleItem >= DealDetailBaseFragment.this.dealStart + 1) {
                        if (DealDetailBaseFragment.this.dealModel == null || DealDetailBaseFragment.this.localItems == null) {
                            return;
                        }

                        // Example: dealStart 30 and fully visible rows 29 to 34 give indices 0 to
                        // 3, clamped to the list size, reported with positions 1 to 4.
                        DealDetailBaseFragment.this.groupOffset = DealDetailBaseFragment.this.dealStart + 1;
                        firstVisibleItem = Math.max(0, firstVisibleItem - DealDetailBaseFragment.this.groupOffset);
                        lastIndex = Math.min(lastVisibleItem - DealDetailBaseFragment.this.groupOffset, DealDetailBaseFragment.this.localItems.size() - 1);

                        AppLog.d(firstVisibleItem + 1 + "   " + (lastIndex + 1));
                        for (int index = firstVisibleItem; index <= lastIndex; index++) {
                            DealDetailBaseFragment.this.putTorleZa(index, DealDetailBaseFragment.this.localItems.get(index));
                        }
                    } else {
                        if (DealDetailBaseFragment.this.productAdapter == null || DealDetailBaseFragment.this.productAdapter.getProducts() == null) {
                            return;
                        }

                        // Example: spStart 8 and fully visible rows 10 to 15 give product indices
                        // 2 to 7, clamped to the product count.
                        DealDetailBaseFragment.this.groupOffset = DealDetailBaseFragment.this.spStart;
                        firstVisibleItem = Math.max(0, firstVisibleItem - DealDetailBaseFragment.this.groupOffset);
                        lastIndex = Math.min(lastVisibleItem - DealDetailBaseFragment.this.groupOffset, DealDetailBaseFragment.this.productAdapter.getProducts().size() - 1);

                        for (int index = firstVisibleItem; index <= lastIndex; index++) {
                            ProductDetail2 sp = DealDetailBaseFragment.this.productAdapter.getProducts().get(index);
                            DealDetailBaseFragment.this.putSpImpression(index, sp);
                        }
                    }

                    // The idle pass drops all remaining timed candidates, then sends everything
                    // queued so far in one event.
                    DealDetailBaseFragment.this.exposureMap.clear();
                    DealDetailBaseFragment.this.flushExposures(DealDetailBaseFragment.this.pendingExposures);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs only for vertical movement.
                if (dy != 0) {
                    RecyclerView.LayoutManager layoutManager = DealDetailBaseFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof VirtualLayoutManager) {
                        VirtualLayoutManager lm = (VirtualLayoutManager) layoutManager;
                        int firstVisibleIndex = lm.findFirstVisibleItemPosition();
                        int lastVisibleIndex = lm.findLastVisibleItemPosition();
                        // The sticky tabs are managed only with two or more sections; with one or
                        // none the header keeps its current visibility.
                        if (DealDetailBaseFragment.this.sectionList != null && DealDetailBaseFragment.this.sectionList.size() > 1) {
                            DealDetailBaseFragment.DealSection currentSection = null;
                            int currentIndex = -1;

                            // The range is picked again on every scroll, so the tabs follow
                            // whichever adapter the deal type uses.
                            DealDetailBaseFragment.this.updateSpTabRange();
                            // Once the first visible row is past the range end, no section is
                            // chosen and the header is hidden.
                            if (firstVisibleIndex <= DealDetailBaseFragment.this.curEnd) {
                                // find the section whose header is at or above the sticky bar
                                for (int index = 0; index < DealDetailBaseFragment.this.sectionList.size(); ++index) {
                                    DealDetailBaseFragment.DealSection section = DealDetailBaseFragment.this.sectionList.get(index);
                                    if (section != null) {
                                        int sectionStartPosition = section.startPosition;
                                        // A section whose first row is above the viewport is
                                        // chosen only if the next section has not yet started at
                                        // or above the first visible row. One whose row is on
                                        // screen is chosen only if its top has reached the sticky
                                        // bar. Later matches override earlier ones. Example:
                                        // curStart 10 and starts 0, 5, 9 with first visible 16
                                        // choose the second section (row 15), unless row 19 has
                                        // already reached the bar.
                                        if (sectionStartPosition + DealDetailBaseFragment.this.curStart < firstVisibleIndex) {
                                            int nextIdx = index + 1;
                                            if (nextIdx < DealDetailBaseFragment.this.sectionList.size()) {
                                                DealDetailBaseFragment.DealSection nextSection = DealDetailBaseFragment.this.sectionList.get(nextIdx);
                                                if (nextSection == null || nextSection.startPosition + DealDetailBaseFragment.this.curStart <= firstVisibleIndex) {
                                                    continue;
                                                }
                                            }
                                        } else {
                                            if (sectionStartPosition + DealDetailBaseFragment.this.curStart >= lastVisibleIndex) {
                                                continue;
                                            }
                                            View itemView = lm.findViewByPosition(sectionStartPosition + DealDetailBaseFragment.this.curStart);
                                            if (itemView == null || itemView.getTop() > DealDetailBaseFragment.this.titleBarHeight + DealDetailBaseFragment.this.stickyHeader.getHeight()) {
                                                continue;
                                            }
                                        }

                                        currentSection = section;
                                        currentIndex = index;
                                    }
                                }
                            }

                            // currentIndex always comes from the loop, so a chosen section always
                            // shows the header and moves the indicator to it.
                            if (currentSection == null) {
                                DealDetailBaseFragment.this.stickyHeader.setVisibility(View.GONE);
                            } else if (currentIndex < DealDetailBaseFragment.this.sectionList.size()) {
                                DealDetailBaseFragment.this.stickyHeader.setVisibility(View.VISIBLE);
                                DealDetailBaseFragment.this.magicIndicator.onPageSelected(currentIndex);
                                DealDetailBaseFragment.this.magicIndicator.onPageScrolled(currentIndex, 0.0F, 0);
                            }
                        }

                        // Runs only while the product grid overlaps the viewport and the product
                        // list exists; all positions below are relative to spStart.
                        if (lastVisibleIndex > DealDetailBaseFragment.this.spStart && firstVisibleIndex <= DealDetailBaseFragment.this.spEnd && DealDetailBaseFragment.this.dealModel != null && DealDetailBaseFragment.this.productAdapter != null && DealDetailBaseFragment.this.productAdapter.getProducts() != null) {
                            DealDetailBaseFragment.this.groupOffset = DealDetailBaseFragment.this.spStart;
                            int firstCompletelyVisiblePos = lm.findFirstCompletelyVisibleItemPosition() - DealDetailBaseFragment.this.groupOffset;
                            int lastCompletelyVisiblePos = lm.findLastCompletelyVisibleItemPosition() - DealDetailBaseFragment.this.groupOffset;
                            int offStartPos = firstVisibleIndex - DealDetailBaseFragment.this.groupOffset;
                            int offEndPos = lastVisibleIndex - DealDetailBaseFragment.this.groupOffset;

                            ArrayList<ProductDetail2> productList = DealDetailBaseFragment.this.productAdapter.getProducts();

                            // Scrolling down: the new last fully visible product and the one
                            // before it become timed candidates, and the products leaving at the
                            // top are checked against the 1000 ms rule.
                            if (dy > 0) {
                                // 向下滚动
                                if (DealDetailBaseFragment.this.spLastCompleteIdx != lastCompletelyVisiblePos) {
                                    DealDetailBaseFragment.this.spLastCompleteIdx = lastCompletelyVisiblePos;
                                    if (DealDetailBaseFragment.this.spLastCompleteIdx >= 0 && DealDetailBaseFragment.this.spLastCompleteIdx < productList.size()) {

                                        DealDetailBaseFragment.this.putSpExposure(DealDetailBaseFragment.this.spLastCompleteIdx - 1, productList);
                                        DealDetailBaseFragment.this.putSpExposure(DealDetailBaseFragment.this.spLastCompleteIdx, productList);

                                    }
                                }

                                // offStartPos is the first partly visible product; it and the next
                                // one are treated as leaving the top.
                                if (DealDetailBaseFragment.this.spFirstVisibleIdx != offStartPos) {
                                    DealDetailBaseFragment.this.spFirstVisibleIdx = offStartPos;
                                    if (DealDetailBaseFragment.this.spFirstVisibleIdx >= 0 && DealDetailBaseFragment.this.spFirstVisibleIdx < productList.size()) {

                                        AppLog.d(String.valueOf(DealDetailBaseFragment.this.spLastCompleteIdx + 1));

                                        DealDetailBaseFragment.this.removeSpImpression(DealDetailBaseFragment.this.spFirstVisibleIdx, productList);
                                        DealDetailBaseFragment.this.removeSpImpression(DealDetailBaseFragment.this.spFirstVisibleIdx + 1, productList);

                                    }
                                }
                            } else {
                                // 向上滚动
                                if (DealDetailBaseFragment.this.spFirstCompleteIdx != firstCompletelyVisiblePos) {
                                    // Scrolling up mirrors the branch above: the products entering
                                    // at the top become candidates, and those leaving at the
                                    // bottom are checked.
                                    DealDetailBaseFragment.this.spFirstCompleteIdx = firstCompletelyVisiblePos;
                                    if (DealDetailBaseFragment.this.spFirstCompleteIdx >= 0 && DealDetailBaseFragment.this.spFirstCompleteIdx < productList.size()) {

                                        DealDetailBaseFragment.this.putSpExposure(DealDetailBaseFragment.this.spFirstCompleteIdx, productList);
                                        DealDetailBaseFragment.this.putSpExposure(DealDetailBaseFragment.this.spFirstCompleteIdx + 1, productList);

                                    }
                                }

                                if (DealDetailBaseFragment.this.spLastVisibleIdx != offEndPos) {
                                    DealDetailBaseFragment.this.spLastVisibleIdx = offEndPos;
                                    if (DealDetailBaseFragment.this.spLastVisibleIdx >= 0 && DealDetailBaseFragment.this.spLastVisibleIdx < productList.size()) {

                                        DealDetailBaseFragment.this.removeSpImpression(DealDetailBaseFragment.this.spLastVisibleIdx - 1, productList);
                                        DealDetailBaseFragment.this.removeSpImpression(DealDetailBaseFragment.this.spLastVisibleIdx, productList);

                                    }
                                }
                            }
                        }

                        // loadMore sets the loading footer and starts a request; guessLoading then
                        // holds back further calls from this check.
                        if (DealDetailBaseFragment.this.loadMoreThreshold >= 1 && lastVisibleIndex > DealDetailBaseFragment.this.loadMoreIndex && !DealDetailBaseFragment.this.guessLoading) {
                            DealDetailBaseFragment.this.loadMore();
                        }

                        // Same tracking for related deals while their rows overlap the viewport.
                        // It shares the index fields with the product branch, so only changes seen
                        // since the last scroll event count.
                        if (lastVisibleIndex > DealDetailBaseFragment.this.dealStart && firstVisibleIndex <= DealDetailBaseFragment.this.dealEnd && DealDetailBaseFragment.this.dealModel != null && DealDetailBaseFragment.this.localItems != null && !DealDetailBaseFragment.this.localItems.isEmpty()) {

                            // Related item 0 sits at dealStart + 1, matching the idle pass.
                            DealDetailBaseFragment.this.groupOffset = DealDetailBaseFragment.this.dealStart + 1;
                            int firstCompletelyVisiblePos = lm.findFirstCompletelyVisibleItemPosition() - DealDetailBaseFragment.this.groupOffset;
                            int lastCompletelyVisiblePos = lm.findLastCompletelyVisibleItemPosition() - DealDetailBaseFragment.this.groupOffset;
                            int offStartPos = firstVisibleIndex - DealDetailBaseFragment.this.groupOffset;
                            int offEndPos = lastVisibleIndex - DealDetailBaseFragment.this.groupOffset;

                            if (dy > 0) {
                                // 向下滚动
                                if (DealDetailBaseFragment.this.spLastCompleteIdx != lastCompletelyVisiblePos) {
                                    DealDetailBaseFragment.this.spLastCompleteIdx = lastCompletelyVisiblePos;
                                    if (DealDetailBaseFragment.this.spLastCompleteIdx >= 0 && DealDetailBaseFragment.this.spLastCompleteIdx < DealDetailBaseFragment.this.localItems.size()) {

                                        // The position passed to putDealExposure is one-based, and
                                        // the item is the one at the new last fully visible index.
                                        DealDetailBaseFragment.this.putDealExposure(DealDetailBaseFragment.this.spLastCompleteIdx + 1, DealDetailBaseFragment.this.localItems.get(DealDetailBaseFragment.this.spLastCompleteIdx));

                                    }
                                }

                                if (DealDetailBaseFragment.this.spFirstVisibleIdx != offStartPos) {
                                    DealDetailBaseFragment.this.spFirstVisibleIdx = offStartPos;
                                    if (DealDetailBaseFragment.this.spFirstVisibleIdx >= 0 && DealDetailBaseFragment.this.spFirstVisibleIdx < DealDetailBaseFragment.this.localItems.size()) {
                                        AppLog.d("putRemoveDealImpreLogData -- " + DealDetailBaseFragment.this.spFirstVisibleIdx);

                                        // The related item at the first partly visible index is
                                        // checked against the 1000 ms rule and loses its
                                        // already-queued mark.
                                        DealDetailBaseFragment.this.removeTorleZa(DealDetailBaseFragment.this.localItems.get(DealDetailBaseFragment.this.spFirstVisibleIdx));

                                    }
                                }
                            } else {
                                // 向上滚动
                                if (DealDetailBaseFragment.this.spFirstCompleteIdx != firstCompletelyVisiblePos) {
                                    DealDetailBaseFragment.this.spFirstCompleteIdx = firstCompletelyVisiblePos;
                                    if (DealDetailBaseFragment.this.spFirstCompleteIdx >= 0 && DealDetailBaseFragment.this.spFirstCompleteIdx < DealDetailBaseFragment.this.localItems.size()) {

                                        // Scrolling up adds the item entering at the top as a
                                        // candidate with a one-based position.
                                        DealDetailBaseFragment.this.putDealExposure(DealDetailBaseFragment.this.spFirstCompleteIdx + 1, DealDetailBaseFragment.this.localItems.get(DealDetailBaseFragment.this.spFirstCompleteIdx));

                                    }
                                }

                                if (DealDetailBaseFragment.this.spLastVisibleIdx != offEndPos) {
                                    DealDetailBaseFragment.this.spLastVisibleIdx = offEndPos;
                                    if (DealDetailBaseFragment.this.spLastVisibleIdx >= 0 && DealDetailBaseFragment.this.spLastVisibleIdx < DealDetailBaseFragment.this.localItems.size()) {
                                        AppLog.d("putRemoveDealImpreLogData -- " + DealDetailBaseFragment.this.spLastVisibleIdx);
                                        DealDetailBaseFragment.this.removeTorleZa(DealDetailBaseFragment.this.localItems.get(DealDetailBaseFragment.this.spLastVisibleIdx));

                                    }
                                }
                            }

                        }

                    }
                }
            }
        });
    }

    /**
     * Used by the idle pass with a zero-based index, so the record gets index + 1. Example: a deal
     * still on screen across two idle stops is queued at the first and skipped at the second,
     * because its id is already in exposedIds.
     */
    private void putTorleZa(int index, LocalItem item) {
        if (item != null) {
            ExposureRecord record = this.createDealRecord(index + 1, item);
            if (record != null) {
                String id = record.getId();
                ExposureRecord exposedRecord = this.exposureMap.get(id);
                // With no timed candidate, the new record is queued with the current time unless
                // the id is already queued.
                if (exposedRecord == null) {
                    if (!this.exposedIds.contains(id)) {
                        record.setCreateTime(System.currentTimeMillis());
                        this.pendingExposures.add(record);
                        this.exposedIds.add(id);
                    }
                } else {
                    // With a timed candidate, that earlier record is queued instead, keeping its
                    // original create time.
                    if (!this.exposedIds.contains(id)) {
                        this.pendingExposures.add(exposedRecord);
                        this.exposedIds.add(id);
                    }

                    // The candidate is dropped either way so removeTorleZa cannot queue it a
                    // second time.
                    this.exposureMap.remove(id);
                }

            }
        }
    }

    /**
     * Same rules as putTorleZa, for products keyed by spId. createSpRecord never returns
     * null, so no null check is needed here.
     */
    private void putSpImpression(int index, ProductDetail2 product) {
        if (product != null) {
            ExposureRecord record = this.createSpRecord(index + 1, product);
            String id = record.getId();
            ExposureRecord exposedRecord = this.exposureMap.get(id);
            if (exposedRecord == null) {
                if (!this.exposedIds.contains(id)) {
                    record.setCreateTime(System.currentTimeMillis());
                    this.pendingExposures.add(record);
                    this.exposedIds.add(id);
                }
            } else {
                if (!this.exposedIds.contains(id)) {
                    this.pendingExposures.add(exposedRecord);
                    this.exposedIds.add(id);
                }

                this.exposureMap.remove(id);
            }

        }
    }

    /**
     * Out-of-range indices are ignored. put replaces any earlier candidate with the same spId, so
     * its 1000 ms timer starts again.
     */
    private void putSpExposure(int index, ArrayList<ProductDetail2> productList) {
        if (index >= 0 && index < productList.size()) {
            ProductDetail2 product = productList.get(index);
            if (product != null) {
                ExposureRecord record = this.createSpRecord(index + 1, product);
                this.exposureMap.put(record.getId(), record);
            }
        }
    }

    // an item counts as exposed only if it stayed visible for at least one second
    private void removeSpImpression(int index, ArrayList<ProductDetail2> productList) {
        if (index >= 0 && index < productList.size()) {
            ProductDetail2 product = productList.get(index);
            if (product != null) {
                String id = product.spId;
                long currentTime = System.currentTimeMillis();
                ExposureRecord exposedRecord = this.exposureMap.get(id);
                if (exposedRecord != null) {
                    // Example: a candidate created at 0 ms and leaving at 1500 ms is queued; one
                    // leaving at 800 ms is dropped.
                    if (currentTime - exposedRecord.getCreateTime() >= 1000L) {
                        this.pendingExposures.add(exposedRecord);
                    }

                    this.exposureMap.remove(id);
                }

                // The id is unmarked even with no candidate, so the product can be counted again
                // the next time it appears.
                this.exposedIds.remove(id);
            }
        }
    }

    /**
     * index is already one-based from the caller. An item with an empty id gives no record and is
     * skipped.
     */
    private void putDealExposure(int index, LocalItem item) {
        AppLog.d("inputDealImpreLogData -- " + index);
        if (item != null) {
            ExposureRecord record = this.createDealRecord(index, item);
            if (record != null) {
                record.setCreateTime(System.currentTimeMillis());
                this.exposureMap.put(record.getId(), record);
            }
        }
    }

    /**
     * Same rule as removeSpImpression, keyed by deal id; an item without a type gives a null id
     * and is skipped.
     */
    private void removeTorleZa(LocalItem item) {
        if (item != null) {
            String id = this.getDealId(item);
            if (id != null) {
                long currentTime = System.currentTimeMillis();
                ExposureRecord exposedRecord = this.exposureMap.get(id);
                if (exposedRecord != null) {
                    if (currentTime - exposedRecord.getCreateTime() >= 1000L) {
                        this.pendingExposures.add(exposedRecord);
                    }

                    this.exposureMap.remove(id);
                }

                this.exposedIds.remove(id);
            }
        }
    }

    /**
     * Posts one AdStatsEvent carrying every queued record, then empties the list; a null or empty
     * list posts nothing.
     */
    private void flushExposures(List<ExposureRecord> exposeRecordList) {
        if (exposeRecordList != null && exposeRecordList.size() != 0) {
            EventBus.getInstance().post(new AdStatsEvent(exposeRecordList));
            exposeRecordList.clear();
        }

    }

    /**
     * Chooses the id source by item type: business id, article id, local deal id, or by default
     * the deal detail's dealId.
     */
    private String getDealId(LocalItem item) {
        if (item != null && item.getType() != null) {
            String dealId;
            switch (item.getType()) {
                case "local_business":
                    dealId = item.getBusiness().getId();
                    break;
                case "post":
                case "guide":
                    dealId = item.getArticle().getId();
                    break;
                case "local":
                    dealId = item.getLocalDeal().dealId;
                    break;
                default:
                    dealId = item.getDealDetail().dealId;
                    break;
            }

            return dealId;
        } else {
            return null;
        }
    }

    /**
     * Without a context the rank page is not opened, but the click is still tracked; dealModel
     * must be set.
     */
    protected void openRankPage() {
        if (this.getContext() != null) {
            Intent intent = new Intent(this.getContext(), RankHomeActivity.class);
            this.getContext().startActivity(intent);
        }

        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.type = "deal";
        analyticsEvent.dealId = this.dealModel.dealId;
        // The store comes from the string on DealWithStore, or from the store name on
        // StoreDealInfo when it has a store.
        if (this.dealModel instanceof DealWithStore) {
            analyticsEvent.store = ((DealWithStore) this.dealModel).getStore();
        } else if (this.dealModel instanceof StoreDealInfo && ((StoreDealInfo) this.dealModel).getStore() != null) {
            analyticsEvent.store = ((StoreDealInfo) this.dealModel).getStore().getName();
        }

        analyticsEvent.editorId = this.dealModel.getEditorId();
        analyticsEvent.channelId = this.dealModel.getChannelId();
        analyticsEvent.site = "dm";
        // The category is sent as "deal-" plus the dimension category id only when that id is
        // non-empty.
        String dimensionCategoryId = DealModel.getGaDimensionCategoryId(this.dealModel);
        if (!TextUtils.isEmpty(dimensionCategoryId)) {
            analyticsEvent.category = "deal-" + dimensionCategoryId;
        }

        AnalyticsTracker.EventSender.trackEvent("dm-deal-click", "click-dm-dealdetail-chart", AnalyticsParams.pageLabel("dealdetail"), analyticsEvent);
    }

    /**
     * The related-deals adapter is destroyed and pending requests are cleared before the base
     * class tears down the view.
     */
    @Override
    public void onDestroyView() {
        RelativeDealsAdapter adapter = this.relativeDealsAdapter;
        if (adapter != null) {
            adapter.destroy();
        }

        this.disposables.clear();
        super.onDestroyView();
    }

    /**
     * endTime is taken before the leave report so the report covers the full visit since the last
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.endTime = System.currentTimeMillis();
        this.reportPauseTrack();
    }

    /**
     * Sends the stay time with the ad and resource tags; resId is sent as both "id" and "dealId".
     */
    private void reportPauseTrack() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_type", this.adType);
        params.put("category_value", this.categoryValue);
        params.put("is_advertiser", this.isAdvertiser);
        params.put("res_id", this.resTag);
        // Integer division drops milliseconds. Example: 125999 ms becomes 125.
        params.put("start", this.startTime / 1000L);
        params.put("end", this.endTime / 1000L);
        params.put("isClicked", this.isClicked);
        params.put("isSlidden", this.isSlidden);
        HashMap<String, Object> t2Maps = new HashMap<>();
        t2Maps.put("id", this.resId);
        t2Maps.put("dealId", this.resId);
        t2Maps.put("type", "deal");
        t2Maps.put("fromPage", this.fromPage);
        t2Maps.put("fromObj", this.fromObj);
        t2Maps.put("rip", this.rip);
        t2Maps.put("rip_position", this.ripPosition);
        t2Maps.put("rip_value", this.ripValue);
        this.analyticsLogger.logPageLeave(t2Maps, params, this.pageAbTest);
    }

    /**
     * The enter report is sent first; only after it are the start time and the click and slide
     * flags reset for the next leave report.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.reportResumeTrack();
        this.startTime = System.currentTimeMillis();
        this.isClicked = false;
        this.isSlidden = false;
    }

    /**
     * Unlike the leave report it has no times, and it sends ripPosition a second time under
     * "position".
     */
    private void reportResumeTrack() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_type", this.adType);
        params.put("category_value", this.categoryValue);
        params.put("is_advertiser", this.isAdvertiser);
        params.put("res_id", this.resTag);
        HashMap<String, Object> t2Maps = new HashMap<>();
        t2Maps.put("dealId", this.resId);
        t2Maps.put("id", this.resId);
        t2Maps.put("type", "deal");
        t2Maps.put("fromPage", this.fromPage);
        t2Maps.put("fromObj", this.fromObj);
        t2Maps.put("rip", this.rip);
        t2Maps.put("rip_position", this.ripPosition);
        t2Maps.put("position", this.ripPosition);
        t2Maps.put("rip_value", this.ripValue);
        this.analyticsLogger.logPageEnter(t2Maps, params, this.pageAbTest);
    }

    /**
     * cancel rather than dismiss, so the dialog's cancel listener logs the cancel event.
     */
    private static void dismissWechatDialog(BottomSheetDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Builds an sp event for the dm site and forwards it to trackEvent, which applies the
     * analytics switch.
     */
    protected void trackSpEvent(String eventName, String resId, String fromObj) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.type = "sp";
        analyticsEvent.site = "dm";
        this.trackEvent(eventName, resId, fromObj, analyticsEvent);
    }

    /**
     * Sends no event details, only the names and the dealdetail page label.
     */
    protected void trackDealClickEvent(String event, String pageName) {
        this.trackEvent(event, pageName, "dealdetail", (AnalyticsEvent) null);
    }

    /**
     * Nothing is sent while the analytics switch is off.
     */
    protected void trackEvent(String event, String pageName, String fromObj, AnalyticsEvent analyticsEvent) {
        if (AppSwitch.isAnalyticsEnabled()) {
            AnalyticsTracker.EventSender.trackEvent(event, pageName, AnalyticsParams.pageLabel(fromObj), analyticsEvent);
        }

    }

    /**
     * The action is a BottomToolbar item id: share, comment, favorite or buy. Other ids do
     * nothing. With no model, only a toast is shown.
     */
    protected void trackDealAction(int action) {
        if (this.dealModel == null) {
            ToastUtil.show("数据未初始化...");
        } else {
            // The type, dealId and site set here are shared by every branch below; the buy branch
            // may change type to "baoliao".
            AnalyticsEvent event = new AnalyticsEvent();
            event.type = "deal";
            event.dealId = this.dealModel.dealId;
            event.site = "dm";
            String fromObj = AnalyticsParams.pageLabel("dealdetail");
            switch (action) {
                case BottomToolbar.ITEM_SHARE:
                    AdCacheManager.logEvent("dm-deal-click", "click-dm-dealdetail-share", fromObj, event);
                    EventBus.getInstance().post(new ShareEvent(this.eventId));
                    break;
                case BottomToolbar.ITEM_COMMENT:
                    AdCacheManager.logEvent("dm-deal-click", "click-dm-dealdetail-comment", fromObj, event);
                    // The comment tap is still logged when comments are closed, but only a toast
                    // is shown then.
                    if (this.forbidComment) {
                        ToastUtil.show("评论暂时关闭");
                    } else {
                        this.onCommentClicked();
                    }
                    break;
                case BottomToolbar.ITEM_FAVORITE:
                    AdCacheManager.logEvent("dm-deal-click", "click-dm-dealdetail-favorite", fromObj, event);
                    EventBus.getInstance().post(new AnchorEvent(this.eventId, this.bottomToolbar));
                    break;
                case BottomToolbar.ITEM_BUY:
                    // Any model that is not a StoreDealInfo counts as a dm deal; a StoreDealInfo
                    // counts only when disclosureState is "index" and cnState is "published".
                    boolean dmDeal = true;
                    if (this.dealModel instanceof StoreDealInfo) {
                        StoreDealInfo dealWithStore = (StoreDealInfo) this.dealModel;
                        dmDeal = TextUtils.equals(dealWithStore.disclosureState, "index") && TextUtils.equals(dealWithStore.cnState, "published");
                    }

                    if (dmDeal) {
                        if (AppSwitch.isAnalyticsEnabled()) {
                            if (this.dealModel instanceof DealWithStore) {
                                event.store = ((DealWithStore) this.dealModel).getStore();
                            } else if (this.dealModel instanceof StoreDealInfo && ((StoreDealInfo) this.dealModel).getStore() != null) {
                                event.store = ((StoreDealInfo) this.dealModel).getStore().getName();
                            }

                            event.editorId = this.dealModel.getEditorId();
                            event.channelId = this.dealModel.getChannelId();
                            String dimensionCategoryId = DealModel.getGaDimensionCategoryId(this.dealModel);
                            if (!TextUtils.isEmpty(dimensionCategoryId)) {
                                event.category = "deal-" + dimensionCategoryId;
                            }

                            AnalyticsTracker.EventSender.trackEvent("dm-deal-buy", "buy-dm-dealdetail-buybutton", fromObj, event);
                        }
                    } else if (AppSwitch.isAnalyticsEnabled()) {
                        // Other buys are logged as baoliao with itemId built from the dealId.
                        // Example: dealId 42 gives "baoliao-42".
                        event.type = "baoliao";
                        event.itemId = String.format("baoliao-%s", this.dealModel.dealId);
                        if (this.dealModel instanceof StoreDealInfo && ((StoreDealInfo) this.dealModel).getStore() != null) {
                            event.store = ((StoreDealInfo) this.dealModel).getStore().getName();
                        }

                        String dimensionCategoryId = DealModel.getGaDimensionCategoryId(this.dealModel);
                        if (!TextUtils.isEmpty(dimensionCategoryId)) {
                            event.category = "baoliao-" + dimensionCategoryId;
                        }

                        // A non-empty category path from the analytics info replaces the
                        // dimension-based category; an empty path leaves the earlier value.
                        if (this.dealModel.getGoogleAnalyticsInfo() != null) {
                            dimensionCategoryId = this.dealModel.getGoogleAnalyticsInfo().getCategoryPath();
                        }

                        if (!TextUtils.isEmpty(dimensionCategoryId)) {
                            event.category = "baoliao-" + dimensionCategoryId;
                        }

                        AnalyticsTracker.EventSender.trackEvent("dm-baoliao-buy", "buy-dm-baoliaodetail-buybutton", AnalyticsParams.pageLabel("baoliaodetail"), event);
                    }

                    // Both buy branches end here, with or without analytics, by marking the click
                    // and posting a LoadEvent for this page.
                    this.isClicked = true;
                    EventBus.getInstance().post(new LoadEvent(this.eventId, 0, null));
            }
        }

    }

    /**
     * dismiss, not cancel, closes the sheet, so opening the app does not also log the cancel
     * event.
     */
    private void onOpenWechatClick(BottomSheetDialog dialog, View v) {
        ToastUtils.openWechat(this.getContext(), 0);
        this.trackDealClickEvent("dm-wechat-addcontact", "add-contact-gowechat");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Called by the cancel button through cancel() as well as by a back press or outside tap.
     */
    private void onWechatDialogCancel(DialogInterface dialogInterface) {
        this.trackDealClickEvent("dm-wechat-addcontact", "add-contact-gowechat-cancel");
    }

    /**
     * Uses the "dm-sp-click" event name with the dealdetail page label.
     */
    protected void trackSpClickEvent(String resId) {
        this.trackSpEvent("dm-sp-click", resId, "dealdetail");
    }

    /**
     * The base class handles the click first; items of type 6 also log the more-comments cell
     * action.
     */
    @Override
    public void onItemClicked(int position, CommentItem item) {
        super.onItemClicked(position, item);
        if (item.getType() == 6) {
            AnalyticsTracker.EventSender.trackAction("UIAction", "DealDetails-MoreCommentCell");
        }

    }

    /**
     * Row tap and copy button share the same checks before copyWechat.
     */
    private void onWechatCopyClick(View v) {
        if (this.dealModel != null && this.dealModel.getWechatInfo() != null && !TextUtils.isEmpty(this.dealModel.getWechatInfo().getWechat())) {
            this.copyWechat(this.dealModel.getWechatInfo().getWechat());
        }

    }

    private void onWechatCopyButtonClick(View v) {
        if (this.dealModel != null && this.dealModel.getWechatInfo() != null && !TextUtils.isEmpty(this.dealModel.getWechatInfo().getWechat())) {
            this.copyWechat(this.dealModel.getWechatInfo().getWechat());
        }

    }

    /**
     * The ranking row and its button both lead to openRankPage.
     */
    private void onRankingModuleClick(View v) {
        this.openRankPage();
    }

    private void onRankingButtonClick(View v) {
        this.openRankPage();
    }

    /**
     * Returns false when dealModel is null or commenting is not allowed.
     */
    @Override
    protected boolean canPost() {
        if (this.dealModel == null) {
            ToastUtil.show("数据初始化失败！");
            return false;
        } else {
            // Besides the forbidComment flag, isDataAvailable also refuses a deal whose
            // commentDisabled is "true" and any deal while AppConfig.commentsClosed is set.
            if (!this.isDataAvailable(this.dealModel) || this.forbidComment) {
                ToastUtil.show("该折扣禁止评论！");
                return false;
            }

            return true;
        }
    }

    @Override
    protected boolean isDataAvailable(DealModel dealModel) {
        // commentDisabled is compared as text, so only the exact string "true" disables comments.
        return dealModel != null && !TextUtils.equals(dealModel.commentDisabled, "true") && !AppConfig.commentsClosed;
    }

    /**
     * The deal does not change the hot comment state; the flag passes through unchanged.
     */
    @Override
    protected boolean isHotCommentState(DealModel dealModel, boolean isHotComment) {
        return isHotComment;
    }

    /**
     * No limit on how many comments are shown.
     */
    @Override
    protected int getVisibleLimit(DealModel dealModel) {
        return Integer.MAX_VALUE;
    }

    protected void initContentView() {
        // The subclass has found its list views by now; the wechat and ranking modules and the
        // scroll listener go on them.
        // The sticky product-group tabs and the scan hint are the views the subclass found under
        // their own names.
        this.stickyHeader = this.productGroupTabBar;
        this.magicIndicator = this.productGroupIndicator;
        this.noticeView = this.scanMessageView;
        // Runs last so the wechat and ranking views and the scroll listener are set up once the
        // sticky header and indicator fields point at the subclass's views.
        bindViews();
    }

    /**
     * A RefreshEvent (it has no eventId, so every open deal page gets it) asks for the deal to be
     * loaded again; the host screen answers with a DealEvent.
     */
    protected void onRefreshEvent(String key, Object value) {
        EventBus.getInstance().post(new DetailEvent(this.eventId));
    }

    /**
     * The deal comes from the host screen (refreshDeal); one handed over before the views existed
     * is shown now.
     */
    @Override
    protected void loadData() {
        if (this.dealModel != null) {
            this.refreshDeal(this.dealModel);
        }
    }

    /**
     * Height of the bars above the list (status bar and title bar), which a scroll target must
     * clear.
     */
    protected int getHeaderHeight() {
        return getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /**
     * A sticky tab: its title and the offset of its first row within the range given by curStart
     * and curEnd. The offset is a row index in the flattened product list for the list builders
     * and a group index for the vote and award builders.
     */
    public static class DealSection {
        /**
         * -1 until a build method sets it.
         */
        public int startPosition = -1;
        public String title;

        public DealSection(String title) {
            this.title = title;
        }
    }
}
