/*
 * Shows one deal's detail page as a single vertical list. initRecyclerView stacks many
 * sub-adapters into a DmDelegateAdapter, and the order they are added is the order on screen:
 * header rows, product and vote sections, the price view, comments or hot disclosures,
 * recommendations, related guides and related deals. Setup runs from initContentView into
 * setupContentView, which finds the views, creates the presenter and helper views, then builds the
 * list. Data arrives later through refreshSpList, through bus events filtered by eventId, and
 * through detail and follow requests made on the io scheduler and observed on the main thread.
 * Toolbar labels show counts when positive and otherwise a word in the language chosen by
 * SettingsUtil.isComNewsChEnabled().
 */
package com.draleren.expressnews.dealdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealObjList;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.mb.library.ui.widget.BottomToolbar;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsParams;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dealdetail.adapter.CollectionTitleAdapter;
import com.draleren.expressnews.dealdetail.adapter.DealDetailHeaderAdapter;
import com.draleren.expressnews.dealdetail.adapter.HotDisclosuresAdapter;
import com.draleren.expressnews.dealdetail.fragment.DealDetailBaseFragment;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.more.set.SettingsUtil;
import com.draleren.expressnews.search.SearchMultiActivity;
import com.ns.developer.tagview.widget.TagCloudLinkView;

import de.com.belvonor.android.R;

import io.reactivex.rxjava3.disposables.Disposable;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dealdetail.DealPriceView;
import app.dealdetail.RecommendedProductsView;
import app.dealdetail.RelatedGuideView;

import event.CommentEvent;
import event.DealDataEvent;
import event.DetailEvent;
import event.DetailRefreshEvent;
import event.FavoriteEvent;
import event.LoadEvent;
import event.ProductListEvent;
import event.RefreshEvent;
import event.ScrollEvent;
import event.ShareCountEvent;
import event.ShoppingGuideEvent;
import event.ShowEvent;
import event.SpGroupsEvent;
import event.SpListEvent;
import event.DealEvent;

import bus.EventBus;
import dialog.ConfirmDialog;
import disclosure.StoreDealInfo;
import listener.ProductBuyListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.route.Navigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import request.DealRequest;
import response.DetailResponse;
import response.FollowResponse;
import router.SourceRouter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tag.FilterTag;
import toast.ToastUtil;
import app.qqlogin.AdTrackInfo;

import app.util.ScreenUtil;
import app.util.EmptyTip;
import tips.ToastHelper;
import app.product.ProductDetail2;

public class DealDetailFragment extends DealDetailBaseFragment implements DealDetailPresenterBase.View {

    /**
     * Points at the same RecyclerView as recyclerView; findListViews sets both.
     */
    protected View recyclerContainer;
    /**
     * Null until setupContentView creates it, so methods that may run earlier check it first.
     */
    protected DealDetailPresenter dealDetailPresenter;
    /**
     * The price section; addSingleViewAdapter places its root view in the list, and bindDealData
     * rebinds it.
     */
    protected DealPriceView dealInfoHelper;
    protected HotDisclosuresAdapter hotDisclosuresAdapter;
    private View contentView;
    private ConfirmDialog dialogHelper;
    /**
     * Read from the "aggInfo" argument in onCreate.
     */
    protected String aggInfo = "";
    protected boolean canLoadMore = true;

    /**
     * Both helpers stay null until setupContentView creates them, so bus handlers guard against
     * null.
     */
    private RecommendedProductsView couponHelper = null;
    private RelatedGuideView tagHelper = null;
    /**
     * Refreshed on each scroll from the first row's current height.
     */
    private int headerHeight;
    /**
     * Adapter positions covered by the deal-info section. Both stay -1 until its layout helper
     * reports a range, and after that they only widen.
     */
    private int dealInfoFirstPosition = -1;
    private int dealInfoLastPosition = -1;
    /**
     * The same tracking for the hot-disclosure section, which exists only on disclosure pages.
     */
    private int hotDisclosureFirstPosition = -1;
    private int hotDisclosureLastPosition = -1;
    /**
     * Set by onRequestFailed and never cleared here.
     */
    private boolean requestFailed;
    /**
     * Set on any vertical scroll and never reset here.
     */
    private boolean userScrolled;
    /**
     * Created in initRecyclerView; updateDetailView hands it to the base as the wechat module.
     */
    private SingleViewSubAdapter detailAdapter;
    private SingleViewSubAdapter commentTitleAdapter;
    /**
     * Created once in addHeaderAdapters and reused when the list is rebuilt.
     */
    private DealDetailHeaderAdapter headerAdapter;
    private SingleViewSubAdapter subHeaderAdapter;


    /**
     * Logs an item click with the rip, rip_position and rip_value read from the extra bundle in
     * onCreate, plus the given item id. bindDealData calls it with the deal's spDealSpDiscountId
     * when that id is non-empty.
     */
    private void trackRipItem(String itemId) {
        HashMap<String, Object> trackingMap = new HashMap<>();
        trackingMap.put("rip", rip);
        trackingMap.put("rip_position", ripPosition);
        trackingMap.put("rip_value", ripValue);

        HashMap<String, Object> detailMaps = new HashMap<>();
        detailMaps.put("itemId", itemId);

        eventLogger.logItemClick(trackingMap, detailMaps);
    }

    /**
     * Sets the like, favorite and share labels: each shows its count when above zero, otherwise a
     * word in the current language. likeNums is a string parsed to int, so "12" shows "12", while
     * "0" or an empty value keeps the word. With no deal, only share and like get the plain words.
     * Checked states come from isLike and isFav compared to "true" ignoring case.
     */
    private void updateToolbarCounts() {
        String likeText = SettingsUtil.isComNewsChEnabled() ? "\u8d5e" : "Like";
        String shareText = SettingsUtil.isComNewsChEnabled() ? "\u5206\u4eab" : "Share";
        DealModel dealModel = this.dealModel;
        if (dealModel != null) {
            boolean isLike = "true".equalsIgnoreCase(dealModel.isLike);
            boolean isFav = "true".equalsIgnoreCase(dealModel.isFav);
            int dealShareCount = dealModel.shareUserCount;
            int dealLikeCount = 0;
            int dealFavCount = dealModel.favNums;
            if (!TextUtils.isEmpty(dealModel.likeNums)) {
                dealLikeCount = Integer.parseInt(dealModel.likeNums);
            }
            if (dealLikeCount > 0) {
                likeText = String.valueOf(dealLikeCount);
            }
            if (dealShareCount > 0) {
                shareText = String.valueOf(dealShareCount);
            }
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, isFav);
            String favoriteText = SettingsUtil.isComNewsChEnabled() ? "\u6536\u85cf" : "Favorite";
            if (dealFavCount > 0) {
                favoriteText = String.valueOf(dealFavCount);
            }
            bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favoriteText);
            bottomToolbar.setItemChecked(BottomToolbar.ITEM_LIKE, isLike);
            bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeText);
        }
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
        bottomToolbar.setItemText(BottomToolbar.ITEM_LIKE, likeText);
    }

    /**
     * Brand tags come before product tags, then nulls and duplicates are dropped. Brand ["A"] with
     * product ["A", "B"] yields ["A", "B"]; with no deal the list is empty.
     */
    private List<String> collectTags() {
        List<String> tagList = new ArrayList<>();
        if (dealModel != null) {
            if (dealModel.brandTags != null) tagList.addAll(dealModel.brandTags);
            if (dealModel.productTags != null) tagList.addAll(dealModel.productTags);
        }
        removeDuplicates(tagList);
        return tagList;
    }

    private void addSingleViewAdapter() {
        // Records the span of the deal-info section: any start lower than the stored one (or the
        // first start, while it is -1) and the highest end seen.
        BaseLayoutHelper deal_bottom_config = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                if (start < dealInfoFirstPosition || dealInfoFirstPosition < 0) {
                    dealInfoFirstPosition = start;
                }

                if (end > dealInfoLastPosition) {
                    dealInfoLastPosition = end;
                }
            }
        };
        deal_bottom_config.setBgColor(getResources().getColor(R.color.white));
        // Added right after the header adapters, so the price view appears directly below the
        // picture and its gap.
        SingleViewSubAdapter comment_sv_adapter = new SingleViewSubAdapter(getContext(), deal_bottom_config, 129);
        comment_sv_adapter.setView(dealInfoHelper.getRootView());
        adapters.add(comment_sv_adapter);
    }

    /**
     * Keeps the first occurrence of each non-null string and preserves order, so ["a", null, "b",
     * "a"] becomes ["a", "b"]. The list is rewritten in place, so callers keep their reference.
     */
    private static void removeDuplicates(List<String> list) {
        Set<String> seen = new HashSet<>();
        List<String> result = new ArrayList<>();
        for (String item : list) {
            if (item != null && seen.add(item)) result.add(item);
        }
        list.clear();
        list.addAll(result);
    }

    /**
     * Clearing fromObj and clickSpId stops refreshSpList from showing the scan message again after
     * the reload, and the message is hidden now. The DetailEvent asks bus listeners to reload this
     * page's detail.
     */
    private void onRefreshTriggered(RefreshLayout refreshHandle) {
        if (TextUtils.equals(fromObj, "subscribe_list_sp")) {
            fromObj = null;
        }
        EventBus.getInstance().post(new DetailEvent(eventId));
        scanMessageView.setVisibility(View.GONE);
        clickSpId = "";
    }

    /**
     * Every branch except RefreshEvent acts only when the event's id equals this fragment's
     * eventId, so several detail pages sharing the singleton bus don't update each other.
     * Exceptions propagate to the subscriber in onCreate, which logs them.
     */
    private void handleBusEvent(Object o) throws Throwable {
        if (o instanceof ProductListEvent) {
            ProductListEvent event = (ProductListEvent) o;
            if (event.getEventId() == eventId) {
                showProducts(event.getData());
            }
        } else if (o instanceof ShareCountEvent) {
            ShareCountEvent event = (ShareCountEvent) o;
            if (event.getEventId() == eventId) {
                int shareCount = event.getCount();
                // A count of zero or less leaves both the model and the label unchanged.
                if (shareCount > 0) {
                    if (dealModel != null) {
                        dealModel.shareUserCount = shareCount;
                    }
                    bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, String.valueOf(shareCount));
                }
            }
        } else if (o instanceof FavoriteEvent) {
            FavoriteEvent event = (FavoriteEvent) o;
            if (event.getEventId() == eventId) {
                // Same rule as updateToolbarCounts: the count when positive, else the word. The
                // checked state comes from the event, not the model.
                String favoriteText = SettingsUtil.isComNewsChEnabled() ? "\u6536\u85cf" : "Favorite";
                int favCount = event.getCount();
                if (favCount > 0) {
                    favoriteText = String.valueOf(favCount);
                }
                bottomToolbar.setItemChecked(BottomToolbar.ITEM_FAVORITE, event.isFavorite());
                bottomToolbar.setItemText(BottomToolbar.ITEM_FAVORITE, favoriteText);
            }
        } else if (o instanceof ShoppingGuideEvent) {
            ShoppingGuideEvent event = (ShoppingGuideEvent) o;
            if (event.getEventId() == eventId && tagHelper != null) {
                tagHelper.setItems(event.getData());
            }
        } else if (o instanceof SpListEvent) {
            SpListEvent event = (SpListEvent) o;
            if (event.getEventId() == eventId) {
                DealObjList list = event.getList();
                if (list != null && couponHelper != null) {
                    couponHelper.bindData(list.getScheme(), (ArrayList) list.getObjList());
                }
            }
        } else if (o instanceof DealEvent) {
            DealEvent event = (DealEvent) o;
            if (event.getEventId() == eventId) {
                refreshDeal(event.getData());
            }
        } else if (o instanceof DealDataEvent) {
            DealDataEvent event = (DealDataEvent) o;
            if (event.getEventId() == eventId) {
                applyVoteData(event.getData());
            }
        } else if (o instanceof DetailRefreshEvent) {
            // A detail refresh is forwarded as a DetailEvent with the same id, the same request
            // that pull-to-refresh makes.
            if (((DetailRefreshEvent) o).getEventId() == eventId) {
                EventBus.getInstance().post(new DetailEvent(eventId));
            }
        } else if (o instanceof SpGroupsEvent) {
            if (((SpGroupsEvent) o).getEventId() == eventId) {
                onSpGroupsUpdated();
            }
        } else if (o instanceof RefreshEvent) {
            RefreshEvent event = (RefreshEvent) o;
            // Not filtered by eventId; the key and value go to onRefreshEvent unchanged.
            onRefreshEvent(event.getKey(), event.getValue());
        } else if (o instanceof CommentEvent) {
            CommentEvent event = (CommentEvent) o;
            if (event.getEventId() == eventId) {
                // Comments from the bus carry no tag, so null is passed as the second argument.
                onCommentsLoaded(event.getData(), null);
            }
        }
    }

    /**
     * Only a successful response updates the vote data; an unsuccessful one is dropped without
     * notice.
     */
    private void onDetailLoaded(DetailResponse response) throws Throwable {
        if (response.isSuccess()) applyVoteData(response.getData());
    }

    /**
     * Logs the error and clears the loading indicator on the UI thread; no state is rolled back.
     */
    private void onDetailLoadError(Throwable error) throws Throwable {
        error.printStackTrace();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> hideLoading());
        }
    }

    /**
     * On success, shows the server's message, logs the follow click and marks the vote header as
     * followed. An unsuccessful response changes nothing.
     */
    private void onFollowResult(FollowResponse response) throws Throwable {
        if (response.isSuccess()) {
            ToastHelper.show(response.getData().getMessageCn());
            trackSpClickEvent("click-dm-votedealdetail-follow");
            voteHeaderView.setFollowed(true);
        }
    }

    private void onFollowError(Throwable error) throws Throwable {
        error.printStackTrace();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> hideLoading());
        }
    }

    /**
     * Opens multi-search with the tapped tag as the key. position indexes the full deduplicated
     * list, which matches the shown tags because refreshTagCloud builds them from the first ten
     * entries of that list in order.
     */
    private void onTagSelected(List<String> tags, TagCloudLinkView tagCloudLinkView, FilterTag filterTag, int position) {
        String tagContent = tags.get(position);
        Intent intent = new Intent(getContext(), SearchMultiActivity.class);
        intent.putExtra("SearchIndex", 0);
        intent.putExtra("fromPage", "deal_detail");
        intent.putExtra("key", tagContent);
        startActivity(intent);
    }

    /**
     * onCreate here reads back only "css", "aggInfo" and "extra_bundle"; the resource type is
     * fixed to "deal", and the other values are stored as given.
     */
    public static DealDetailFragment newInstance(String dealId, String origin, String source, AdTrackInfo trackInfo, String aggInfo, int eventId, Bundle bundle) {
        DealDetailFragment fragment = new DealDetailFragment();
        Bundle args = new Bundle();
        args.putString("extra_res_type", "deal");
        args.putString("extra_type", origin);
        args.putString("css", source);
        args.putInt("extra_complaint_res_type", 301);
        args.putString("extra_res_id", dealId);
        args.putSerializable("datastr", trackInfo);
        args.putString("aggInfo", aggInfo);
        args.putInt("extra_event_id", eventId);
        args.putBundle("extra_bundle", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews() {
        initContentView();
    }

    @Override
    protected void onVoteLoginResult() {
        // Returns early when the fragment is detached, since DealRequest needs a context. The
        // follow request for resId runs on the io scheduler, its result is handled on the main
        // thread, and the disposable joins the others in disposables.
        if (getContext() == null) return;
        Disposable disposable = DealRequest.with(getContext())
                    .followVote(resId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onFollowResult(response), error -> onFollowError(error));
            disposables.add(disposable);
    }

    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        if (msg.what == 2) {
            refreshBottomBar();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void initRecyclerView() {
        // A new pool per build, keeping up to 24 recycled views of type 116 and 12 of type 124.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(116, 24);
        recycledViewPool.setMaxRecycledViews(124, 12);
        recyclerView.setRecycledViewPool(recycledViewPool);

        // Clearing first lets a rebuild avoid duplicate sections; the order of the adapters.add
        // calls below is the order of sections on screen.
        adapters.clear();
        // Horizontal scrolling is turned off, so the list only scrolls vertically.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new DmDelegateAdapter(virtualLayoutManager, false, getClass().getSimpleName());
        SingleViewSubAdapter ad_top_adapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 121);
        ad_top_adapter.setView(dealDetailPresenter.getHeaderView());
        adapters.add(ad_top_adapter);
        // On the first build, detailAdapter and headerAdapter are still null, so this call only
        // has an effect on a rebuild. refreshSpList calls it again once data arrives.
        updateDetailView();
        detailAdapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 113);
        detailAdapter.setView(wechatView);
        detailAdapter.notifyDataSetChanged();
        adapters.add(detailAdapter);
        commentTitleAdapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 133);
        commentTitleAdapter.setView(rankingView);
        commentTitleAdapter.notifyDataSetChanged();
        adapters.add(commentTitleAdapter);
        // The sections that follow come in this order: ranking, fan list, product lists, vote
        // sections, the vote web page, the header picture with its gap, then the deal info.
        initRankingModule();
        initFanAdapter();
        initSpAdapter();
        addVoteAdapters();
        addTipAdapters();
        addHeaderAdapters();
        addSingleViewAdapter();
        // Disclosures show a titled list of hot disclosures in place of comments; every other
        // content type gets the comment list and its footer.
        if (!TextUtils.equals(contentType, "disclosure")) {
            addCommentAdapters();
        } else {
            addHotDisclosureTitle();
            // Tracks the hot-disclosure section's position range the same way as the deal-info
            // section.
            BaseLayoutHelper hotDisclosureConfig = new LinearLayoutHelper() {
                @Override
                public void onRangeChange(int start, int end) {
                    super.onRangeChange(start, end);
                    if (start < hotDisclosureFirstPosition || hotDisclosureFirstPosition < 0) hotDisclosureFirstPosition = start;
                    if (end > hotDisclosureLastPosition) hotDisclosureLastPosition = end;
                }
            };
            hotDisclosureConfig.setBgColor(getResources().getColor(R.color.white));
            hotDisclosuresAdapter = new HotDisclosuresAdapter(getContext(), hotDisclosureConfig);
            adapters.add(hotDisclosuresAdapter);
        }

        SingleViewSubAdapter shopping_guide_adapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 131);
        // couponHelper and tagHelper must exist before this runs; setupContentView creates them
        // before calling initRecyclerView.
        shopping_guide_adapter.setView(couponHelper.getRootView());
        adapters.add(shopping_guide_adapter);

        SingleViewSubAdapter related_tag_adapter = new SingleViewSubAdapter(getContext(), new SingleLayoutHelper(), 132);
        related_tag_adapter.setView(tagHelper.getRootView());
        adapters.add(related_tag_adapter);
        // the guess-you-like deals, with their load-more footer, close the page
        initRelativeDeals();

        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onRequestFailed(int statusCode, String message) {
        // Marks the failure and reports the status code and message on the bus under this page's
        // eventId.
        requestFailed = true;
        EventBus.getInstance().post(new LoadEvent(eventId, statusCode, message));
    }

    /** The title row over a disclosure's hot disclosures (they stand where the comments would). */
    private void addHotDisclosureTitle() {
        CollectionTitleAdapter titleAdapter = new CollectionTitleAdapter(getContext(), new LinearLayoutHelper());
        titleAdapter.setTitle("热门爆料");
        adapters.add(titleAdapter);
    }

    /** The products recommended for the deal, shown in the recommended-products section. */
    private void showProducts(DealObjList list) {
        if (list != null && couponHelper != null) {
            couponHelper.bindData(list.getScheme(), list.getObjList());
        }
    }

    /** The product vote's sections: its head, the vote groups and the award groups. */
    private void addVoteAdapters() {
        initVoteHeader();
        initVoteAdapter();
        initAwardAdapter();
    }

    /** Frees the description web view; the screen calls this when it is destroyed. */
    public void release() {
        if (dealDetailPresenter != null) {
            dealDetailPresenter.release();
        }
    }

    /**
     * Before setupContentView the presenter is null and the call does nothing.
     */
    public void refreshPresenter() {
        DealDetailPresenterBase presenterBase = dealDetailPresenter;
        if (presenterBase != null) {
            presenterBase.refresh();
        }
    }

    @Override
    protected void trackEvent(String category, String action, String label, AnalyticsEvent eventInfo) {
        // Wraps the label into AnalyticsParams and sends it along with the category, action and
        // event info.
        AnalyticsTracker.EventSender.sendEvent(category, action, AnalyticsParams.of(label), eventInfo);
    }

    protected void findListViews() {
        refreshLayout = contentView.findViewById(R.id.smart_refresh_layout);
        // Load-more is turned off on the refresh layout; only pull-to-refresh is used there.
        refreshLayout.setEnableLoadMore(false);

        scanMessageView = contentView.findViewById(R.id.txt_scan_message_sp);
        scanMessageView.setOnClickListener(view -> {
            onScanMessageClick(view);
        });

        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerContainer = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Reads the layout manager from the field rather than the callback's argument; the
                // listener is attached to that same list.
                RecyclerView.LayoutManager layoutManager = DealDetailFragment.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof VirtualLayoutManager) {
                    VirtualLayoutManager manager = (VirtualLayoutManager) layoutManager;
                    int position = manager.findFirstVisibleItemPosition();
                    if (dy != 0) userScrolled = true;

                    // While the first row is visible, its offset drives the ScrollEvent value;
                    // once it has scrolled past, 1 is posted.
                    if (position == 0) {
                        View topView = manager.findViewByPosition(position);
                        if (topView != null) {
                            int top = topView.getTop();
                            headerHeight = topView.getHeight();
                            // Fade the title bar in while the header scrolls out of view
                            if (top < (headerHeight - dealDetailPresenter.getTopOffset()) / 2) {
                                // With headerHeight 600 and getTopOffset 100, the span is 500 and
                                // the threshold is 250. top 100 gives 100*2/500 - 1 = -0.6, while
                                // a top of 250 or more posts 0.
                                float alpha = (float) top * 2 / (headerHeight - dealDetailPresenter.getTopOffset()) - 1;
                                EventBus.getInstance().post(new ScrollEvent(eventId, alpha, dy));
                            } else {
                                EventBus.getInstance().post(new ScrollEvent(eventId, 0, dy));
                            }
                        }
                    } else {
                        EventBus.getInstance().post(new ScrollEvent(eventId, 1, dy));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });

    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Starts a load with an empty argument when the presenter has not loaded yet. The toast
        // shows only for the first message, as hasReportedView records, and the loading indicator
        // is hidden every time.
        if (!dealDetailPresenter.loaded) {
            dealDetailPresenter.loadData("");
        }
        if (!hasReportedView) {
            hasReportedView = true;
            ToastUtil.show(EmptyTip.from(msg.obj));
        }
        hideLoading();
    }

    /**
     * Set once the first message's toast has been shown; never reset.
     */
    private boolean hasReportedView = false;

    @Override
    protected void refreshSpList() {
        // Rebinds the whole page from dealModel, and does nothing while there is no deal. The
        // price view, wechat and ranking rows are refreshed and the group sections hidden, then
        // one of four builders is chosen.
        if (dealModel == null) {
            return;
        }
        bindDealData();
        updateDetailView();
        updateCommentTitle();
        updateProductGroups();
        // voteType "sp" with spVote status 3 builds the vote sections, and any other status the
        // simple sections. Otherwise, attribute 1 builds the grouped sections and any other value
        // the list form.
        if ("sp".equals(dealModel.voteType) && dealModel.spVote != null) {
            if (3 == dealModel.spVote.getStatus()) {
                buildVoteSections();
            } else {
                buildSpSectionsSimple();
            }
        } else {
            if (1 == dealModel.attribute) {
                buildSpSections();
            } else {
                buildSpSectionsWithList();
            }
        }

        refreshBottomBar();
        // Only StoreDealInfo deals carry hot disclosures, and the adapter exists only on
        // disclosure pages.
        if (dealModel instanceof StoreDealInfo) {
            if (hotDisclosuresAdapter != null) {
                hotDisclosuresAdapter.setDealId(dealModel.dealId);
                hotDisclosuresAdapter.setHotDisclosures(((StoreDealInfo) dealModel).hotDis);
            }
        }

        trackDealView();
        // When the user came from the subscription list with a clicked product id, the scan
        // message is shown if that product's title contains one of matchedTips, ignoring case. For
        // example, the title "Running Shoes" with tip "shoes" shows it. The search stops at the
        // first product with that id, whether or not it matched.
        if (TextUtils.equals(fromPage, "subscribe_list") && TextUtils.equals(fromObj, "subscribe_list_sp") && !TextUtils.isEmpty(clickSpId)) {
            ArrayList<ProductDetail2> sps = productAdapter.getProducts();
            for (int i = 0; i < sps.size(); i++) {
                ProductDetail2 sp = sps.get(i);
                if (TextUtils.equals(clickSpId, sp.spId) && matchedTips != null) {
                    String title = sp.getDisplayTitle();
                    for (String tip : matchedTips) {
                        if (title.toLowerCase().contains(tip.toLowerCase())) {
                            scanMessageView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reports a view only for DealWithStore and StoreDealInfo deals, with the same arguments for
     * both; other types report nothing.
     */
    private void trackDealView() {
        if (dealModel != null) {
            if (dealModel instanceof DealWithStore) {
                SourceRouter.reportView(getContext(), dealModel.dealId, "deal", dealModel.fullTitle);
            } else if (dealModel instanceof StoreDealInfo) {
                SourceRouter.reportView(getContext(), dealModel.dealId, "deal", dealModel.fullTitle);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts ShowEvent once the activity exists, so bus listeners learn that this page is
        // shown.
        EventBus.getInstance().post(new ShowEvent(eventId));
    }

    @Override
    public void onClick(View v) {
        // The dialog's cancel and ok buttons only dismiss it; its search button opens multi-search
        // from the deal detail page.
        int id = v.getId();
        if (id == R.id.cancel_btn || id == R.id.ok_btn) {
            dialogHelper.dismiss();
        } else if (id == R.id.search_btn) {
            Intent searchIntent = new Intent(getContext(), SearchMultiActivity.class);
            searchIntent.putExtra("fromPage", "deal_detail");
            startActivity(searchIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the arguments written by newInstance. The presenter usually does not exist
        // yet here, so setupContentView applies css again when it creates it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            css = bundle.getString("css");
            if (dealDetailPresenter != null) {
                dealDetailPresenter.setCss(css);
            }
            aggInfo = bundle.getString("aggInfo");

            Bundle extraBundle = bundle.getBundle("extra_bundle");
            if (extraBundle != null) {
                rip = extraBundle.getString("rip");
                ripPosition = extraBundle.getString("rip_position");
                ripValue = extraBundle.getString("rip_value");
                fromPage = extraBundle.getString("fromPage");
                fromObj = extraBundle.getString("fromObj");
                adType = extraBundle.getString("ad_type");
                categoryValue = extraBundle.getString("category_value");
                isAdvertiser = extraBundle.getBoolean("is_advertiser", false);
                pageAbTest = (AbTest) extraBundle.getSerializable("abtest");
                resId = extraBundle.getString("res_id");
                clickSpId = extraBundle.getString("clickSpId");
                matchedTips = extraBundle.getStringArrayList("matchedTips");
            }
            setTopPaddingMode(10000);
            // The title view, when present, is hidden.
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }

        // Every bus event is handled on the main thread. The try/catch keeps a failing handler
        // from reaching onError, which in RxJava would end the subscription and stop all later
        // events.
        Disposable disposable = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    try {
                        handleBusEvent(o);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void onResume() {
        // Share and buy labels are refreshed in the current language on every resume. Disclosure
        // pages also send a page view, with a pageId such as "baoliao-123" set only when the deal
        // is known.
        super.onResume();
        if (SettingsUtil.isComNewsChEnabled()) {
            updateChineseToolbar();
        } else {
            updateEnglishToolbar();
        }

        if (TextUtils.equals(contentType, "disclosure")) {
            AnalyticsEvent eventInfo = new AnalyticsEvent();
            eventInfo.site = "dm";
            eventInfo.resType = "baoliao";
            if (dealModel != null) {
                eventInfo.pageId = "baoliao-" + dealModel.dealId;
            }
            AnalyticsTracker.EventSender.sendPageView("dm-baoliao-baoliaodetail", eventInfo);
        }
    }

    @Override
    public void onCenterTitleClick(View v) {

    }

    @Override
    public void onRightTitleClick(View v) {
        // Opens the deal's buyUrl in a web page titled in the current language; nothing happens
        // before the deal loads.
        if (dealModel != null) {
            if (SettingsUtil.isComNewsChEnabled()) {
                Navigator.openWeb("\u6298\u6263\u8be6\u60c5", dealModel.buyUrl, getContext());
            } else {
                Navigator.openWeb("Deal Detail", dealModel.buyUrl, getContext());
            }
        }
    }

    @Override
    public void onSedRightTitleClick(View v) {
        Intent intent = new Intent(getContext(), SearchMultiActivity.class);
        intent.putExtra("fromPage", "deal_detail");
        startActivity(intent);
    }

    /**
     * Share shows the count when positive, otherwise the word. The buy item shows the "more" label
     * when the deal's isShowMore is true, and the buy label otherwise, including when there is no
     * deal.
     */
    protected void updateChineseToolbar() {
        int shareCount = dealModel != null ? dealModel.shareUserCount : 0;
        String shareText = shareCount > 0 ? String.valueOf(shareCount) : "\u5206\u4eab";
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
        if (dealModel != null && dealModel.isShowMore()) {
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "\u67e5\u770b\u8be6\u60c5");
        } else {
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "\u7acb\u5373\u8d2d\u4e70");
        }
    }

    /**
     * English twin of updateChineseToolbar, with the same rules.
     */
    protected void updateEnglishToolbar() {
        int shareCount = dealModel != null ? dealModel.shareUserCount : 0;
        String shareText = shareCount > 0 ? String.valueOf(shareCount) : "Share";
        bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, shareText);
        if (dealModel != null && dealModel.isShowMore()) {
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "Learn More");
        } else {
            bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, "Buy");
        }
    }

    @Override
    public void onDataChanged(Object result, Object tag) {
        super.onDataChanged(result, tag);
        hideLoading();
    }

    /**
     * itemName joins the product id and display title, so id 42 with "Boots" gives "42-Boots".
     * categoryPath is set only when analytics info exists, and the buy is also reported to
     * SourceRouter with the product's dealId and titleCn.
     */
    protected void trackSpBuyClick(ProductDetail2 sp, String label, String action) {
        AnalyticsEvent eventInfo = new AnalyticsEvent();
        eventInfo.resType = "sp";
        eventInfo.site = "dm";
        eventInfo.itemName = sp.id + "-" + sp.getDisplayTitle();
        eventInfo.store = sp.storeName;
        if (sp.getGoogleAnalyticsInfo() != null) {
            eventInfo.categoryPath = sp.getGoogleAnalyticsInfo().getCategoryPath();
        }
        trackEvent("dm-sp-buy", label, action, eventInfo);
        SourceRouter.reportBuy(getActivity(), sp.dealId, "deal", sp.titleCn);
    }

    private void trackSpClick(String resType, String resLabel) {
        // Logs a click on this deal's resId from the deal detail page, with an empty extra value.
        eventLogger.logClick(resType, resId, "deal_detail", resLabel, "", this, null);
    }

    private void refreshBottomBar() {
        // Labels and checked states are set first, then the base class's toolbar update runs.
        updateToolbarCounts();
        updateToolbar();
    }

    private void refreshDealState() {
        bindDealData();
    }

    protected void setupContentView() {
        // Order matters: views are found first, then the presenter and helper views are created,
        // because initRecyclerView uses the presenter's header view, the price view, couponHelper
        // and tagHelper. super.initContentView is called explicitly, since calling initContentView
        // here would recurse through the override below.
        Context context = getContext();
        contentView = getView();
        // The fragment listens for cancel, confirm and search on the dialog, and onClick routes
        // them.
        dialogHelper = new ConfirmDialog(context);
        dialogHelper.setCancelListener(this);
        dialogHelper.setConfirmListener(this);
        dialogHelper.setSearchListener(this);

        contentView.getRootView().setBackgroundColor(Color.WHITE);
        productGroupTabBar = contentView.findViewById(R.id.product_group_tab_bar);
        productGroupIndicator = contentView.findViewById(R.id.product_group_tab_indicator);
        // Under a translucent status bar, the product tab bar is pushed below the status bar and
        // the title bar; for example, 72px plus 144px gives a 216px top margin.
        if (context != null && ScreenUtil.isTranslucentStatus(context)) {

            if (productGroupTabBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) productGroupTabBar.getLayoutParams()).topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            }
        }

        bottomToolbar = contentView.findViewById(R.id.bottom_toolbar);
        // Each toolbar tap goes to trackDealAction with its item type. updateCommentVisibility
        // sets the final item set once a deal is bound.
        bottomToolbar.setItemClickListener(itemType -> trackDealAction(itemType));
        bottomToolbar.setVisibleItems(0);

        findListViews();

        dealDetailPresenter = new DealDetailPresenter(getContext(), this);
        if (!TextUtils.isEmpty(css)) {
            dealDetailPresenter.setCss(css);
        }
        dealInfoHelper = new DealPriceView(getContext(), dealModel);
        couponHelper = new RecommendedProductsView(getActivity());
        tagHelper = new RelatedGuideView(getActivity(), resId);

        super.initContentView();

        initRecyclerView();
        refreshLayout.setOnRefreshListener(refreshHandle -> onRefreshTriggered(refreshHandle));
        // Binds whatever deal is already present, then fills the toolbar; with no deal, only the
        // default labels are set.
        refreshDealState();
        updateToolbarCounts();
        updateToolbar();
    }

    @Override
    protected void initContentView() {
        // initContentView is redirected to setupContentView, which calls the base class's version
        // itself.
        setupContentView();
    }

    private void onScanMessageClick(View view) {
        scrollToFocusedSp();
    }

    private void bindDealData() {
        // Needs both the presenter and a deal, otherwise nothing is bound. It pushes the deal to
        // the presenter and the price view, rebuilds the tag cloud, sets the buy and share labels,
        // picks toolbar items by commentDisabled, and logs the discount item when its id is set.
        if (dealDetailPresenter != null && dealModel != null) {
            dealDetailPresenter.setDeal(dealModel);
            dealInfoHelper.bindDeal(dealModel);
            refreshTagCloud();

            if (dealModel != null && dealModel.isShowMore()) {
                bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, SettingsUtil.isComNewsChEnabled() ? "\u67e5\u770b\u8be6\u60c5" : "Learn More");
            } else {
                bottomToolbar.setItemText(BottomToolbar.ITEM_BUY, SettingsUtil.isComNewsChEnabled() ? "\u7acb\u5373\u8d2d\u4e70" : "Buy");
            }

            int shareCount = dealModel.shareUserCount;
            if (shareCount > 0) {
                bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, String.valueOf(shareCount));
            } else {
                bottomToolbar.setItemText(BottomToolbar.ITEM_SHARE, SettingsUtil.isComNewsChEnabled() ? "\u5206\u4eab" : "Share");
            }
            updateCommentVisibility(dealModel.commentDisabled);

            if (!TextUtils.isEmpty(dealModel.spDealSpDiscountId)) {
                trackRipItem(dealModel.spDealSpDiscountId);
            }
        }
    }


    private void updateCommentVisibility(String commentDisabled) {
        // Only an exact, case-sensitive "true" picks the item set for disabled comments; any other
        // value, including null, picks the other set.
        if ("true".equals(commentDisabled)) {
            bottomToolbar.setVisibleItems(69633);
        } else {
            bottomToolbar.setVisibleItems(69649);
        }
    }

    @Override
    protected void onSpGroupsUpdated() {
        // Re-requests the detail for resId when the product groups change; a successful response
        // updates the vote data through onDetailLoaded.
        if (getContext() == null) return;
        Disposable disposable = DealRequest.with(getContext())
                .getDealDetail(resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDetailLoaded(response), error -> onDetailLoadError(error));
        disposables.add(disposable);
    }

    private void refreshTagCloud() {
        // Rebuilds the tag cloud from scratch each time: old views are removed and a fresh
        // TagCloudLinkView is added with a 10dp top margin (30px at density 3). The container is
        // hidden when there is no deal or no tags.
        if (dealInfoHelper.getCloudTipsLayout() != null) {
            RelativeLayout tag_cloud_layout = dealInfoHelper.getCloudTipsLayout();
            if (tag_cloud_layout == null) return;

            tag_cloud_layout.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TagCloudLinkView tagCloudLinkView = (TagCloudLinkView) View.inflate(getContext(), R.layout.tagcloundlinkview_ui, null);
            params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
            tag_cloud_layout.addView(tagCloudLinkView, params);

            if (dealModel == null) {
                ((View) tagCloudLinkView.getParent()).setVisibility(View.GONE);
                return;
            }

            List<String> tagList = collectTags();
            List<FilterTag> tags = new ArrayList<>();
            for (String tag : tagList) {
                // At most ten tags are shown: a deal with 14 tags shows the first ten.
                if (tags.size() < 10) {
                    tags.add(new FilterTag("0", tag));
                } else {
                    break;
                }
            }
            tagCloudLinkView.setTags(tags);
            tagCloudLinkView.drawTags();
            tagCloudLinkView.setOnTagSelectListener((tagCloudLinkView1, tag, position) -> {
                onTagSelected(tagList, tagCloudLinkView1, tag, position);
            });
            if (tags.size() > 0) {
                ((View) tagCloudLinkView.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) tagCloudLinkView.getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        // Sets the back, buy-background and search icons when the title view exists.
        if (titleView != null) {
            titleView.setLeftImageRes(R.drawable.title_icon_back_pink);
            titleView.setRightTextBg(R.drawable.buy_btn_bg);
            titleView.setSedRightImageRes(R.drawable.title_icon_search_pink);
        }
    }

    @Override
    protected void onCommentPostedHook() {
        trackSpClick("deal_comment", "");
    }

    @Override
    protected ProductBuyListener createLayoutHelper() {
        // Tapping buy on a product tracks the click and then opens the product; plain item taps do
        // nothing.
        return new ProductBuyListener() {
            @Override
            public void onBuyClick(int position, ProductDetail2 sp) {
                trackSpBuyClick(sp, "click-dm-ugcspdealdetail-allcomments-commentsp", "ugcspdealdetail-allcomments");
                openSpProduct(sp);
            }

            @Override
            public void onItemClick(int position, ProductDetail2 object) {
            }
        };
    }

    @Override
    public int getCommentType() {
        return R.id.deal_detail_root;
    }

    @Nullable
    @Override
    public int getListViewId() {
        return R.id.deal_detail_root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deal_details;
    }

    @Override
    protected int getAdContainerId() {
        return 0;
    }

    @Override
    protected int getHeaderType() {
        return 0;
    }

    /** The comment list and, after it, the block for writing the first comment. */
    private void addCommentAdapters() {
        // Both adapters come from the base class; they sit between the deal info and the shopping
        // guide.
        adapters.add(commentAdapter);
        adapters.add(commentFooterAdapter);
    }

    /**
     * The deal's picture with its marks (over the price section), and the wechat contact row:
     * detailAdapter is this page's wechat module, so the base shows the deal's wechat id in it,
     * or hides it.
     */
    private void updateDetailView() {
        // Sets the picture, exclusive and hot marks once both the header adapter and the deal
        // exist.
        if (headerAdapter != null && dealModel != null) {
            headerAdapter.setHeaderData(null, dealModel.imgUrl, "true".equalsIgnoreCase(dealModel.isExclusive),
                    "true".equalsIgnoreCase(dealModel.hot));
        }
        if (detailAdapter != null) {
            wechatSubAdapter = detailAdapter;
            updateWechatModule();
        }
    }

    /** The click-ranking row under it: commentTitleAdapter is this page's ranking module. */
    private void updateCommentTitle() {
        if (commentTitleAdapter != null) {
            rankingSubAdapter = commentTitleAdapter;
            updateRankingModule();
        }
    }

    /** The deal's vote (a web page), below the product votes; hidden while the deal has none. */
    private void addTipAdapters() {
        updateVoteModule();
    }

    /**
     * Before the product lists are rebuilt for a deal: the group head, the fan list and the sticky
     * tabs start hidden (buildSpSections shows them for a deal with groups), and the vote row
     * follows the deal.
     */
    private void updateProductGroups() {
        // Each adapter is hidden only if it already exists; the tab bar is always hidden here.
        if (rankingAdapter != null) {
            rankingAdapter.hide();
        }
        if (fanRecommendAdapter != null) {
            fanRecommendAdapter.hide();
        }
        productGroupTabBar.setVisibility(View.GONE);
        updateVoteModule();
    }

    private void addHeaderAdapters() {
        // The two header adapters come before the deal-info section.
        if (headerAdapter == null) {
            // The deal's picture (a tap before it is known reloads the deal), then a gap.
            headerAdapter = new DealDetailHeaderAdapter(getContext(), resId, new SingleLayoutHelper(),
                    () -> EventBus.getInstance().post(new DetailEvent(eventId)));
            subHeaderAdapter = new SingleViewSubAdapter(getContext(), new LinearLayoutHelper(), 120);
            subHeaderAdapter.setView(LayoutInflater.from(getContext()).inflate(R.layout.detail_sp_gap_layout, recyclerView, false));
        }
        adapters.add(headerAdapter);
        adapters.add(subHeaderAdapter);
    }
}
