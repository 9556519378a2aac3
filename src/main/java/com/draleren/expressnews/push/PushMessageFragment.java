/*
 * Shows a pull-to-refresh feed of push messages in one RecyclerView, where a DelegateAdapter
 * stacks a top tips row, a no-data row, the subscription list, a recent-update title row and a
 * recent list. loadFilters fills the filter bar, and loadFeed requests pages of the main list for
 * the selected filter. When a main page holds no more than its threshold (20 items for a
 * subscription filter, 0 otherwise), loadNextPage takes over: it pages a recent list for that
 * subscription, or ends load-more for other filters. subscribeItems and recentItems are appended
 * into allItems, and the scroll listener maps adapter positions onto it to build exposure records.
 * Those records move through pending, cached and ready lists until dispatchExposures posts them on
 * the event bus. Returning from the rule, edit or login screens with RESULT_OK, a login-state
 * broadcast, and a FilterChangedEvent on the bus each clear or reload parts of this state.
 */
package com.draleren.expressnews.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription.ApiSubscripeDataManager;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.belvonor.android.databinding.FragmentPushMessageBinding;
import com.belvonor.android.databinding.LayoutRecentUpdateBinding;
import com.belvonor.android.databinding.LayoutRuleListNoDataBinding;
import com.belvonor.android.databinding.SmartRefreshLayoutBinding;
import com.mb.library.app.App;
import com.mb.library.ui.activity.BaseSimpleFragment;
import com.mb.library.ui.adapter.DmDelegateAdapter;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.draleren.expressnews.push.adapter.PushMessageAdapter;
import com.draleren.expressnews.push.rule.EditRuleActivity;
import com.draleren.expressnews.push.rule.RuleListActivity;
import com.draleren.expressnews.push.ui.PushMessageHeaderLayout;
import com.draleren.expressnews.push.ui.PushMessageTopView;
import com.draleren.expressnews.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.calviro.DeviceApi;

import io.reactivex.rxjava3.schedulers.Schedulers;
import bus.EventBus;

import callback.ApiCallback;

import config.AppSwitch;

import errorhandler.ActivityErrorWrapper;
import errorhandler.ErrorHandler;

import events.AdStatsEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import network.NetworkChecker;

import app.product.ProductDetail2;

import push.PushFilter;
import push.PushMessage;
import push.UnreadCounts;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.Navigator;

import subscription.FilterChangedEvent;
import unreadevents.ListUpdateMessage;
import event.ReloadEvent;

import toast.ToastUtil;

import app.analytics.AnalyticsLogger;

import account.UserSession;

import app.util.AppVariant;
import app.util.DensityUtil;

/**
 * 推送订阅消息 Fragment
 * 包含：顶部提示栏、过滤栏、订阅列表、最近更新列表
 */
public class PushMessageFragment extends BaseSimpleFragment {

    /**
     * Fragment 所属的 Activity
     */
    private Activity activity;

    /**
     * ApiSubscripeDataManager 管理器
     */
    private ApiSubscripeDataManager dataManager;

    /**
     * Fragment 视图绑定对象
     */
    private FragmentPushMessageBinding binding;

    /**
     * 下拉刷新布局
     */
    SmartRefreshLayout refreshLayout;

    /**
     * 主 RecyclerView
     */
    RecyclerView recyclerView;

    /**
     * DelegateAdapter 用于组装头部、列表等多个 adapter
     */
    private DelegateAdapter delegateAdapter;

    /**
     * 头部 filterHeader 的显示控制 adapter
     */
    private SingleViewSubAdapter headerAdapter;

    /**
     * 过滤条件栏
     */
    private PushMessageHeaderLayout messageHeader;

    /**
     * 顶部提示视图（仅看未读、登录入口）
     */
    private PushMessageTopView filterHeader;

    /**
     * 无数据时展示的 adapter
     */
    private SingleViewSubAdapter noDataAdapter;

    /**
     * 最近更新标题 adapter
     */
    private SingleViewSubAdapter recentUpdateAdapter;

    /**
     * 订阅内容适配器
     */
    private PushMessageAdapter subscribeAdapter;

    /**
     * 最近更新内容适配器
     */
    private PushMessageAdapter recentAdapter;


    /**
     * 订阅列表的主数据集
     */
    private final ArrayList<PushMessage> subscribeItems = new ArrayList<>();

    /**
     * recent 列表的数据集
     */
    private final ArrayList<PushMessage> recentItems = new ArrayList<>();

    /**
     * 订阅列表与 recent 列表合并后的数据集（用于曝光统计）
     */
    private final ArrayList<PushMessage> allItems = new ArrayList<>();

    // 曝光相关
    private int lastVisibleIndex;
    /**
     * lastVisibleIndex and firstVisibleIndex are the allItems indexes of the last fully visible
     * item seen while scrolling down and the first seen while scrolling up. reportVisibleItems
     * compares against them, so a newly fully shown edge item is cached only when the edge index
     * changes.
     */
    private int firstVisibleIndex;
    /**
     * prevFirstVisibleIndex and prevLastVisibleIndex hold the last first and last partly visible
     * allItems index seen while scrolling down and up. An item is passed to flushCachedItem only
     * when that index changes.
     */
    private int prevLastVisibleIndex;
    private int prevFirstVisibleIndex;
    /**
     * 订阅条目最小位置
     */
    private int subscribeMinPosition = -1;
    /**
     * 订阅条目最大位置
     */
    private int subscribeMaxPosition = -1;
    /**
     * recent条目最小位置
     */
    private int recentMinPosition = -1;
    /**
     * recent条目最大位置
     */
    private int recentMaxPosition = -1;

    /**
     * 当前列表的所有 adapter
     */
    private LinkedList<DelegateAdapter.Adapter> adapters = new LinkedList<>();

    /**
     * 登录状态变化广播接收器
     */
    private LoginStateReceiver loginReceiver;

    /**
     * 过滤器列表
     */
    private final List<PushFilter> filterItems = new ArrayList<>();

    /**
     * One launcher serves the rule list, rule edit and login screens, and every result goes to
     * onActivityResult. It is registered in onCreate, so launch calls are only valid after that.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    // 当前所选的过滤器 ID
    private String selectedFilterId = "0";

    // 初始化或更新用：等待应用的过滤条件
    private String pendingCondition = "0";


    /**
     * 推送类型（""/editor_push/subscription_push）
     */
    private String pushType;

    /**
     * 当前选中的订阅 ID
     */
    private String selectedSubId;

    /**
     * 主列表分页页码
     */
    private int page = 1;
    /**
     * 主列表下一页页码（用于回退）
     */
    private int nextPage = 1;

    /**
     * recent 列表分页页码
     */
    private int recentPage = 1;

    /**
     * recent 下一页页码（用于回退）
     */
    private int nextRecentPage = 1;

    /**
     * header 占位偏移量
     */
    private int headerOffset = 0;

    /**
     * 是否仅显示未读内容
     */
    private boolean unreadOnly = false;

    /**
     * Disposable 容器（便于统一销毁）
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    // 曝光埋点

    private final List<ExposureRecord> pendingExposures = new ArrayList<>();
    /**
     * Mirrors pendingExposures by id so the initial pass, while the fragment is not user-visible,
     * queues each item once; flushPendingExposures sends and empties both on the next scroll.
     */
    private final List<String> pendingExposureIds = new ArrayList<>();
    /**
     * Records ready to send; dispatchExposures empties this list after posting it.
     */
    private final List<ExposureRecord> readyExposures = new ArrayList<>();
    /**
     * Records for items that became fully visible during a scroll, keyed by id and stamped with
     * their build time. flushCachedItem promotes one only if it stayed at least 1000 ms, and the
     * idle-state handler moves those still on screen.
     */
    private final HashMap<String, ExposureRecord> cachedExposures = new HashMap<>();
    /**
     * Ids already sent since the last page-1 load, so cacheExposure does not report an item twice
     * while it stays in view. flushCachedItem removes an id when its item scrolls out, which
     * allows a later report.
     */
    private final List<String> cachedExposureIds = new ArrayList<>();

    /**
     * 主列表 adapter 相关的点击、分类点击监听器
     */
    PushMessageAdapter.ItemActionListener adapterListener = new PushMessageAdapter.ItemActionListener() {
        // Opens the deal of a nested sub item and logs a read. containerPosition is zero-based, so
        // the first row is reported as rip_position 1. clickSpId is added only when the sub item
        // data is non-null.
        @Override
        public void onSubItemClick(int containerPosition, int position, @NonNull PushMessage item, ProductDetail2 data) {
            AnalyticsLogger logger = new AnalyticsLogger(getActivity());
            Bundle attrs = new Bundle();
            attrs.putString("rip", "subscribe_list");
            // 从0开始，所以要+1
            attrs.putString("rip_position", String.valueOf(containerPosition + 1));
            attrs.putString("fromPage", "subscribe_list");
            attrs.putString("fromObj", "subscribe_list_sp");
            if (data != null) {
                attrs.putString("clickSpId", data.spId);
            }
            attrs.putStringArrayList("matchedTips", item.getMatchedTips());
            Navigator.openDeal(activity, item.getDeal(), attrs);
            logger.logHotPushReading("deal", item.getId(), "subscribe_list", item.getImpressionResource());
        }

        // Only deal items open. A spSubjectDetail item is matched and ignored, and any other type
        // does nothing. For an item from the recent list, the position continues after the
        // subscription list: with 12 subscription items, recent position 0 becomes rip_position
        // 13.
        @Override
        public void onDealClick(int position, @NonNull PushMessage item, @NonNull String from) {
            // Any exception while reading the item or navigating is printed and swallowed, so the
            // click never propagates it.
            try {
                String type = item.getType();
                if (TextUtils.equals("deal", type)) {
                    Bundle attrs = new Bundle();
                    attrs.putString("rip", "subscribe_list");
                    attrs.putString("rip_value", item.getImpressionResource());
                    if (TextUtils.equals(from, "recent")) {
                        // 从0开始，所以要+1
                        attrs.putString("rip_position", String.valueOf(position + 1 + subscribeItems.size()));
                    } else {
                        attrs.putString("rip_position", String.valueOf(position + 1));
                    }
                    attrs.putString("fromPage", "subscribe_list");
                    Navigator.openDeal(activity, item.getDeal(), attrs);
                    AnalyticsLogger logger = new AnalyticsLogger(getActivity());
                    logger.logHotPushReading(type, item.getId(), "subscribe_list", item.getImpressionResource());
                } else if (TextUtils.equals("spSubjectDetail", type)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Goes through the shared launcher, so coming back with RESULT_OK reloads the list.
        @Override
        public void onCategoryClick() {
            Intent intent = new Intent(activity, RuleListActivity.class);
            activityLauncher.launch(intent);
        }
    };


    /**
     * 头部过滤器栏 topView 及 adapter 初始化
     */
    private void initFilterHeader() {
        // 顶部tips adapter
        headerAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 600);
        // The top view receives recyclerView as its parent; initContent assigns recyclerView
        // before it calls this method.
        filterHeader = new PushMessageTopView(activity, recyclerView);
        filterHeader.setListener(new PushMessageTopView.OnTopActionListener() {
            @Override
            public void onCheckedChanged(@Nullable CompoundButton buttonView, boolean isChecked) {
                // Toggling unread-only restarts the main list from page 1. It passes true so that
                // loadFeed attaches an ErrorHandler for this user action.
                unreadOnly = isChecked;
                page = 1;
                loadFeed(true);
            }

            @Override
            public void onTopClick() {
                // 去登录
                Intent intent = new Intent(activity, LoginActivity.class);
                activityLauncher.launch(intent);
            }
        });
        headerAdapter.setView(filterHeader.getRootView());
        // adapters keeps the order of the init calls in initContent, and that order is the row
        // order in the RecyclerView; the top view comes first.
        adapters.add(headerAdapter);
    }

    /**
     * 每次列表滚动后的可曝光条目，加入缓存
     */
    private void cacheVisibleItem(int position, PushMessage model) {
        if (model == null) {
            return;
        }
        // The index is zero-based and exposure positions are one-based, so allItems index 4 is
        // recorded as position 5. A later call for the same id replaces the cached record and its
        // build time.
        ExposureRecord item = buildExposureItem(position + 1, model);
        cachedExposures.put(item.getId(), item);
    }

    /**
     * 发送未读数更新事件
     */
    private static void postSubscribeResult(ApiResponse2 response) throws Throwable {
        UnreadCounts res = (UnreadCounts) response.getData();
        // A ListUpdateMessage is posted only when the response succeeded and carries unread
        // counts; otherwise nothing is posted.
        if (response.isSuccess() && res != null) {
            EventBus.getInstance().post(new ListUpdateMessage(res));
        }
    }

    /**
     * 主列表刷新条件变化（过滤项切换时）
     */
    private void onRefreshEvent(Object msg) throws Throwable {
        // Every event on the bus arrives here, but only FilterChangedEvent acts. It drops the
        // subscription items and all of allItems and hides the recent section. recentItems is
        // kept, and no reload is started.
        if (msg instanceof FilterChangedEvent) {
            // 过滤项发生改变就清除我的订阅
            subscribeItems.clear();
            allItems.clear();
            subscribeAdapter.notifyDataSetChanged();

            clearAdapters();
        }
    }

    /**
     * 过滤管理/订阅页面返回后，强制刷新整个列表
     */
    private void onActivityResult(ActivityResult result) {
        // Any other result code, such as backing out, leaves the list as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 从订阅管理中心返回
            clearFilterState();
            showLoadingThenReload();
        }
    }

    /**
     * 主过滤/订阅栏切换逻辑（点击新订阅、订阅管理、过滤器切换等）
     */
    private void onFilterItemClick(int position, Object item) {
        if (item == null) {
            return;
        }
        PushFilter newModel = (PushFilter) item;

        // The special ids come from the create...Filter methods: -3 opens rule management, and -2
        // opens rule editing, or login when signed out. A filter without matched deals only shows
        // a toast, and any other filter is selected or toggled.
        if (TextUtils.equals(newModel.id, "-3")) {
            // 订阅管理界面
            Intent intent = new Intent(activity, RuleListActivity.class);
            activityLauncher.launch(intent);
        } else if (TextUtils.equals(newModel.id, "-2")) {
            // 添加订阅
            if (UserSession.isLoggedIn()) {
                Intent intent = new Intent(activity, EditRuleActivity.class);
                activityLauncher.launch(intent);
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                activityLauncher.launch(intent);
            }
        } else if (!newModel.hasMatchedDeal) {
            ToastUtil.show("该条订阅暂无更新");
        } else {
            // Tapping All while All is already selected does nothing, so no reload is sent.
            if (TextUtils.equals(newModel.id, "0") && TextUtils.equals(selectedFilterId, "0")) {
                return;
            }

            // 其他过滤条件
            for (PushFilter model : filterItems) {
                // Tapping the selected filter again deselects it and falls back to All (id 0);
                // tapping another filter selects it and deselects the rest. Example: with filter
                // 15 selected, tapping 15 sets selectedFilterId to 0.
                if (TextUtils.equals(newModel.id, model.id)) {
                    if (newModel.isSelected) {
                        model.isSelected = false;
                        selectedFilterId = "0";
                    } else {
                        model.isSelected = true;
                        selectedFilterId = model.id;
                    }
                } else {
                    model.isSelected = false;
                }
            }

            if (TextUtils.equals(selectedFilterId, "0")) {
                // Index 1 is the All filter, because updateFilterItems puts New subscription at 0
                // and All at 1 whenever the server returned filters.
                PushFilter defaultModel = filterItems.get(1);
                defaultModel.isSelected = true;
            }

            // An empty condition is passed here, unlike updateFilterItems, which hands over
            // pendingCondition.
            messageHeader.updateDatas(filterItems, "");

            // Resetting the page makes loadFeed replace the list instead of appending to it.
            page = 1;
            loadFeed(true);
        }
    }

    /**
     * 上拉加载更多：最近更新区域隐藏时加载主列表，否则加载 recent 列表
     */
    private void onLoadMore(RefreshLayout refreshEvent) {
        // While the recent title is hidden, more subscription pages load. Once the recent section
        // is shown, the subscription list has ended, so load-more pages the recent list for
        // selectedSubId.
        if (recentUpdateAdapter.isHidden()) {
            loadDefaultIfNoCondition();
        } else {
            loadNextPage(selectedSubId);
        }
    }

    /**
     * 曝光事件分发
     */
    private void dispatchExposures(List<ExposureRecord> exposures) {
        // A null or empty list posts nothing.
        if (exposures == null || exposures.size() == 0) {
            return;
        }

        // The same list object is cleared right after posting, so it starts empty for the next
        // round.
        EventBus.getInstance().post(new AdStatsEvent(exposures));
        // 发送完后清空
        exposures.clear();
    }

    /**
     * 工厂方法
     */
    public static PushMessageFragment newInstance(String id) {
        // The id is stored under subCondId and read back in onCreate as pendingCondition,
        // defaulting to 0.
        PushMessageFragment fragment = new PushMessageFragment();
        Bundle args = new Bundle();
        args.putString("subCondId", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 曝光缓存项刷新
     */
    private void flushCachedItem(PushMessage model) {
        if (model == null) {
            return;
        }

        String modelId = model.getId();
        long currentTime = System.currentTimeMillis();
        ExposureRecord cache = cachedExposures.get(modelId);

        // Called when an item scrolls out. A cached record created at least 1000 ms earlier
        // becomes ready: created at t and flushed at t+1200, it is kept; at t+800, it is dropped.
        // Either way, its cache entry and sent id are removed, so it can be reported again when it
        // returns.
        if (cache != null) {
            if (currentTime - cache.getCreateTime() >= 1000) {
                readyExposures.add(cache);
            }
            cachedExposures.remove(modelId);
        }
        cachedExposureIds.remove(modelId);
    }

    /**
     * 曝光统计
     */
    private void cacheExposure(int position, PushMessage model) {
        if (model == null) {
            return;
        }

        // Called by the idle-state handler for each fully visible item. A new item not yet sent
        // gets a fresh time and is ready at once, while an item cached during scrolling is sent
        // with its cached record. An id already in cachedExposureIds is not sent again, and any
        // cache entry is removed.
        ExposureRecord item = buildExposureItem(position + 1, model);
        String modelId = item.getId();
        ExposureRecord cache = cachedExposures.get(modelId);

        if (cache == null) {
            if (!cachedExposureIds.contains(modelId)) {
                // 只有在新数据时才设定create time
                item.setCreateTime(System.currentTimeMillis());
                readyExposures.add(item);
                cachedExposureIds.add(modelId);
            }
        } else {
            if (!cachedExposureIds.contains(modelId)) {
                readyExposures.add(cache);
                cachedExposureIds.add(modelId);
            }
            cachedExposures.remove(modelId);
        }
    }

    /**
     * 主订阅列表加载完成回调
     */
    private void onSubscribeListLoaded(ArrayList<PushMessage> data, String newCondition) {
        // 如果fragment已经被销毁，就直接返回
        if (refreshLayout == null) {
            return;
        }

        // delta is the item count a page must exceed to keep paging the main list: 20 for a
        // subscription filter, 0 otherwise. A subscription page of exactly 20 items is treated as
        // the last one, so the recent list starts at once, while 21 items advance page.
        int delta = 0;
        if (TextUtils.equals(pushType, "subscription_push")) {
            delta = 20;
        }

        // 只要是刷新，就要重置分页
        recentPage = 1;

        // Page 1 means a refresh. The list scrolls to the top, every list and the sent ids are
        // cleared, and the subscription section is shown and the recent one hidden before the new
        // data is added.
        if (page == 1) {
            clearFilterState();

            DensityUtil.scrollToPosition(recyclerView, 0);

            subscribeItems.clear();
            allItems.clear();
            recentItems.clear();

            // clear后去掉缓存
            cachedExposureIds.clear();

            subscribeAdapter.show();
            clearAdapters();

            refreshLayout.finishRefresh(100);
            // Load-more is enabled here, after the first page; initContent leaves it off until
            // then.
            refreshLayout.setEnableLoadMore(true);

            if (data != null && data.size() > delta) {
                loadingBar.hideLoading();
                refreshLayout.setNoMoreData(false);
                page++;
            } else {
                loadNextPage(newCondition);
            }

            updateNoDataState(data);
            // The delay lets the RecyclerView lay out the new rows before the dy = 0 pass of
            // reportVisibleItems runs.
            recyclerView.postDelayed(this::reportInitialVisible, 500);
        } else {
            if (data != null && data.size() > delta) {
                loadingBar.hideLoading();
                refreshLayout.finishLoadMore(100, true, false);
                page++;
            } else {
                loadNextPage(newCondition);
            }
        }

        // 记录最后完成的页码
        nextPage = page;

        // Items are appended after the page checks, so on page 1 the lists cleared above hold only
        // this page.
        if (data != null) {
            subscribeItems.addAll(data);
            allItems.addAll(data);
        }
        subscribeAdapter.notifyDataSetChanged();
    }

    /**
     * recent 列表加载更多完成回调
     */
    private void onRecentListLoaded(ArrayList<PushMessage> data) {
        // 如果fragment已经被销毁，就直接返回
        if (refreshLayout == null) {
            return;
        }

        // onSubscribeListLoaded resets recentPage to 1 on each main-list load, so the first recent
        // page is the one that shows the recent title and list.
        if (recentPage == 1) {
            resetRecentState();
        }

        // An empty page ends load-more with no more data; otherwise recentPage advances to the
        // next page.
        if (data != null && data.size() > 0) {
            refreshLayout.finishLoadMore(100, true, false);
            recentPage++;
        } else {
            refreshLayout.finishLoadMore(100, true, true);
        }

        nextRecentPage = recentPage;

        if (data != null) {
            recentItems.addAll(data);
            allItems.addAll(data);
        }
        recentAdapter.notifyDataSetChanged();

        // The empty-state check receives the combined count of both lists.
        updateEmptyState(subscribeItems.size() + recentItems.size(), true);
    }

    /**
     * 重置全部刷新状态，滚回顶部重新加载
     */
    private void reload() {
        // Does nothing until initLoadingBar and initContent have set loadingBar and refreshLayout.
        // With an empty list, it shows the loading view and reloads; otherwise, it scrolls to the
        // top and lets the refresh layout run onRefreshListener.
        if (loadingBar == null || refreshLayout == null) {
            return;
        }

        clearFilterState();

        if (subscribeItems.isEmpty()) {
            showLoadingThenReload();
        } else {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 刷新顶部提示视图
     */
    private void clearFilterState() {
        // Lets the top view recompute its visibility, then rebinds its row.
        filterHeader.refreshVisibility();
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * 更新过滤器 ITEM 列表（根据服务端返回）
     */
    private void updateFilterItems(ArrayList<PushFilter> data) {
        // Builds the bar as New subscription, then, only when the server returned filters, All,
        // Hot, the server filters and Manage. Selection is restored from selectedFilterId; if that
        // id is no longer present, no item ends up selected.
        filterItems.clear();

        PushFilter filterItem = createNewSubscribeFilter();
        filterItems.add(filterItem);
        if (data != null && data.size() > 0) {
            filterItem = createAllFilter();
            filterItems.add(filterItem);

            filterItem = createHotFilter();
            filterItems.add(filterItem);

            filterItems.addAll(data);

            filterItem = createManageFilter();
            filterItems.add(filterItem);
        }

        for (PushFilter item : filterItems) {
            if (TextUtils.equals(selectedFilterId, item.id)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }

        // pendingCondition is handed to the header once and then reset to 0. After that,
        // loadDefaultIfNoCondition and loadFilters no longer treat it as an external condition.
        messageHeader.updateDatas(filterItems, pendingCondition);
        pendingCondition = "0";
    }

    /**
     * 显示最近更新区域
     */
    private void resetRecentState() {
        // Shows the recent title and list; toItemIndex then subtracts the title row for positions
        // after the subscription items.
        recentUpdateAdapter.show();
        recentUpdateAdapter.notifyDataSetChanged();
        recentAdapter.show();
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * 创建“全部”过滤器
     */
    private PushFilter createAllFilter() {
        // Id 0 is the value loadFeed maps to a request with an empty pushType and no subscription
        // id.
        PushFilter item = new PushFilter();
        item.id = "0";
        item.hasMatchedDeal = true;
        item.isSelected = true;
        item.filterLabel = "全部";
        return item;
    }

    /**
     * 构造“新建订阅” ITEM
     */
    private PushFilter createNewSubscribeFilter() {
        // Id -2 routes taps to rule editing, or to login, in onFilterItemClick.
        PushFilter model = new PushFilter();
        model.id = "-2";
        model.hasMatchedDeal = true;
        model.filterLabel = "新建订阅";
        model.icon = de.com.belvonor.android.R.drawable.svg_ic_add_9_10;
        return model;
    }


    /**
     * 给定可见项范围，将新项目放入可曝光队列
     */
    private void reportVisibleItems(@NonNull RecyclerView recyclerView, int dy) {
        // Exposure tracking runs only while attached, in the main package, and with a
        // LinearLayoutManager.
        if (getActivity() == null) {
            return;
        }
        if (!AppVariant.isMainPackage(getActivity())) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        // The count of rows before the lists that toItemIndex subtracts depends on login state: 1
        // when logged in, 2 otherwise.
        if (UserSession.isLoggedIn()) {
            headerOffset = 1;
        } else {
            headerOffset = 2;
        }

        // 滚动监听事件
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // 完全可见的第一个
        int firstCompletelyVisibleItemPosition = toItemIndex(layoutManager.findFirstCompletelyVisibleItemPosition());
        // 完全可见的最后一个
        int lastCompletelyVisibleItemPosition = toItemIndex(layoutManager.findLastCompletelyVisibleItemPosition());

        // 第一个可见的
        int firstVisibleItemPosition = toItemIndex(layoutManager.findFirstVisibleItemPosition());
        // 最后一个可见的
        int lastVisibleItemPosition = toItemIndex(layoutManager.findLastVisibleItemPosition());

        // 有可能已完全滚过了
        if (lastCompletelyVisibleItemPosition < 0) {
            return;
        }

        // dy 0 comes only from reportInitialVisible. Every item from index 0 to the last fully
        // visible one, capped at allItems.size() - 1, gets a record. When the fragment is
        // user-visible, the records are sent at once and marked as sent; otherwise they wait in
        // pendingExposures, deduplicated by id, until the next scroll.
        if (dy == 0) {
            // 初始时最大范围计算
            firstVisibleIndex = 0;
            lastVisibleIndex = Math.min(lastCompletelyVisibleItemPosition, allItems.size() - 1);

            for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                int pos = i + 1;
                PushMessage model = allItems.get(i);
                ExposureRecord item = buildExposureItem(pos, model);
                item.setCreateTime(System.currentTimeMillis());

                if (isUserVisible) {
                    readyExposures.add(item);
                    cachedExposureIds.add(item.getId());
                } else {
                    // 首次曝光
                    if (!pendingExposureIds.contains(item.getId())) {
                        pendingExposureIds.add(item.getId());
                        pendingExposures.add(item);
                    }
                }
            }
            // 发送曝光事件
            dispatchExposures(readyExposures);
        } else if (dy > 0) {
            // 滚动向下
            flushPendingExposures();

            // 最下方新完全展示的
            if (lastVisibleIndex != lastCompletelyVisibleItemPosition) {
                // A new fully visible bottom item is cached with the current time. The size check
                // skips indexes past the end of allItems.
                lastVisibleIndex = lastCompletelyVisibleItemPosition;
                // 此时最后一个是完全显示的
                if (lastVisibleIndex < allItems.size()) {
                    PushMessage model = allItems.get(lastVisibleIndex);
                    cacheVisibleItem(lastVisibleIndex, model);
                }
            }

            if (prevFirstVisibleIndex != firstVisibleItemPosition) {
                // When the first partly visible index changes, the item at the new index goes
                // through flushCachedItem. The range check skips negative indexes, which
                // toItemIndex yields for header rows.
                prevFirstVisibleIndex = firstVisibleItemPosition;
                // 最上方移出的
                if (prevFirstVisibleIndex >= 0 && prevFirstVisibleIndex < allItems.size()) {
                    PushMessage model = allItems.get(prevFirstVisibleIndex);
                    flushCachedItem(model);
                }
            }
        } else {
            // 滚动向上
            flushPendingExposures();

            // 最上方新完全展示的item
            if (firstVisibleIndex != firstCompletelyVisibleItemPosition) {
                // A new fully visible top item is cached, skipping header rows that map to
                // negative indexes.
                firstVisibleIndex = firstCompletelyVisibleItemPosition;
                if (firstVisibleIndex >= 0 && firstVisibleIndex < allItems.size()) {
                    // 合法没越界
                    PushMessage model = allItems.get(firstVisibleIndex);
                    cacheVisibleItem(firstVisibleIndex, model);
                }
            }

            // 最下方移出的
            if (prevLastVisibleIndex != lastVisibleItemPosition) {
                // When the last partly visible index changes, the item at the new index goes
                // through flushCachedItem.
                prevLastVisibleIndex = lastVisibleItemPosition;
                if (prevLastVisibleIndex >= 0 && prevLastVisibleIndex < allItems.size()) {
                    PushMessage model = allItems.get(prevLastVisibleIndex);
                    flushCachedItem(model);
                }
            }
        }
    }

    /**
     * The allItems index of an adapter position: the header rows and a shown no-data row are
     * subtracted, and from the recent title on that title row too, so the title stands for the last
     * subscription item.
     */
    private int toItemIndex(int position) {
        int index = position - headerOffset - noDataAdapter.getItemCount();
        // Example: logged in (offset 1), with noDataAdapter reporting 0 items, 10 subscription
        // items and the recent section shown. Adapter position 12 gives 11, which is reduced to
        // 10, the first recent item in allItems. The title at position 11 maps to 9.
        return !recentUpdateAdapter.isHidden() && index >= subscribeItems.size() ? index - 1 : index;
    }

    /**
     * 如果 pending 容器有数据就 flush
     */
    private void flushPendingExposures() {
        // Pending records are sent on the first scroll in either direction. Clearing their ids
        // lets a later initial pass queue them again.
        if (pendingExposures.size() > 0) {
            // 发送曝光信息
            dispatchExposures(pendingExposures);
            pendingExposureIds.clear();
        }
    }

    /**
     * 生成热门过滤器
     */
    private PushFilter createHotFilter() {
        PushFilter model = new PushFilter();
        // Id -1 makes loadFeed request editor_push with no subscription id.
        model.id = "-1";
        model.hasMatchedDeal = true;
        model.filterLabel = "热门";
        return model;
    }

    /**
     * 生成订阅管理过滤器
     */
    private PushFilter createManageFilter() {
        PushFilter model = new PushFilter();
        // Id -3 routes taps to the rule management screen.
        model.id = "-3";
        model.hasMatchedDeal = true;
        model.filterLabel = "订阅管理";
        model.icon = de.com.belvonor.android.R.drawable.svg_ic_rule_manager;
        return model;
    }

    /**
     * 检查无数据占位逻辑
     */
    private void updateNoDataState(ArrayList<PushMessage> data) {
        // The no-data row is hidden first and shown only for an empty page of a subscription
        // filter. An empty All or Hot page goes to the fragment's empty state instead.
        noDataAdapter.hide();

        if (data == null || data.size() == 0) {
            if (TextUtils.equals(pushType, "subscription_push")) {
                noDataAdapter.show();
            } else {
                updateEmptyState(0, true);
            }
        }
        noDataAdapter.notifyDataSetChanged();
    }

    /**
     * 注册登录状态广播接收
     */
    private void registerLoginReceiver() {
        // Registered in onCreate and unregistered in onDestroy through the same
        // LocalBroadcastManager.
        loginReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("loginstatechange");
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, filter);
    }

    /**
     * 工具：由 message + pos 生成 ExposureItem
     */
    private ExposureRecord buildExposureItem(int pos, PushMessage model) {
        // Every record is tagged with position_type v and the subscribe_list source, and carries
        // pos both as a number and as a string. The create time set here is overwritten by callers
        // that need a fresh one.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("position_type", "v");

        ExposureRecord item = new ExposureRecord(model.getId(),
                model.getType(),
                model.getImpressionResource(),
                null,
                null,
                pos,
                String.valueOf(pos),
                false,
                "subscribe_list",
                null,
                null,
                "feed_list");
        item.setCreateTime(System.currentTimeMillis());
        item.setExtra(extra);
        return item;
    }

    /**
     * 没有外部订阅条件时加载主列表
     */
    private void loadDefaultIfNoCondition() {
        // A pending external condition keeps the main list from loading until updateFilterItems
        // resets it to 0.
        if (!pendingCondition.equals("0")) {
            // 有过滤条件
            return;
        }
        loadFeed(false);
    }

    /**
     * 主订阅列表加载
     */
    private void loadFeed(boolean userClickOnly) {
        // On a first page, when unreadSyncEnabled is on and the fragment is user-visible, a
        // ReloadEvent is posted before the request.
        if (page == 1 && App.unreadSyncEnabled && isUserVisible) {
            ReloadEvent msg = new ReloadEvent();
            EventBus.getInstance().post(msg);
        }
        ErrorHandler handler = null;

        // Only user-triggered loads (filter taps, the unread toggle) get an ErrorHandler tied to
        // the activity. Pull-to-refresh, load-more and reloads pass null.
        if (userClickOnly) {
            handler = new ErrorHandler(new ActivityErrorWrapper(activity));
        }

        // selectedFilterId maps onto the request: 0 gives an empty pushType, -1 gives editor_push,
        // and any other id gives subscription_push with that id as the subscription.
        if (TextUtils.equals(selectedFilterId, "0")) {
            // 全部
            pushType = "";
            selectedSubId = "";
        } else if (TextUtils.equals(selectedFilterId, "-1")) {
            // 热门
            pushType = "editor_push";
            selectedSubId = "";
        } else {
            pushType = "subscription_push";
            selectedSubId = selectedFilterId;
        }

        // 接口请求
        dataManager
                .getSubscribeList(pushType, page, unreadOnly, selectedSubId, false)
                .observe(PushMessageFragment.this, new RequestCallbackWrapperForJava<>(handler, null, new ApiCallback<ArrayList<PushMessage>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<PushMessage> messages) {
                        onSubscribeListLoaded(messages, selectedSubId);
                        // After each successful main page, the unread counts are refreshed as
                        // well.
                        syncSubscriptionData();
                    }

                    @Override
                    public boolean onFailure(int code, @NonNull String message) {
                        // A failed first page empties the subscription list and shows the empty
                        // state, while a failed later page ends load-more with no more data. In
                        // both cases page rolls back to nextPage, the value recorded by the last
                        // successful load.
                        if (1 == page) {
                            clearFilterState();
                            subscribeItems.clear();
                            allItems.clear();
                            subscribeAdapter.notifyDataSetChanged();
                            clearAdapters();
                            refreshLayout.finishRefresh(100);
                            updateEmptyState(0, true);
                        } else {
                            refreshLayout.finishLoadMore(100, true, true);
                        }

                        page = nextPage;
                        return true;
                    }

                }));
    }

    /**
     * recent 明细加载
     */
    private void loadNextPage(String newCondition) {
        // The recent list exists only for a subscription filter with an id. Otherwise loading ends
        // with no more data.
        if (TextUtils.isEmpty(newCondition) || !TextUtils.equals(pushType, "subscription_push")) {
            loadingBar.hideLoading();
            refreshLayout.finishLoadMore(100, true, true);
            return;
        }

        // 在主订阅列表之后再去请求推荐列表
        dataManager
                .getSubscribeList(pushType, recentPage, unreadOnly, newCondition, true)
                .observe(PushMessageFragment.this, new RequestCallbackWrapperForJava<>(null, null, new ApiCallback<ArrayList<PushMessage>>() {
                    @Override
                    public void onSuccess(@Nullable final ArrayList<PushMessage> messages) {
                        onRecentListLoaded(messages);
                    }

                    @Override
                    public boolean onFailure(int code, @NonNull String message) {
                        loadingBar.hideLoading();
                        refreshLayout.finishLoadMore(100, true, true);
                        // Rolls back to the page value recorded by the last successful recent
                        // load.
                        recentPage = nextRecentPage;
                        return true;
                    }
                }));
    }

    /**
     * 隐藏最近更新区域
     */
    private void clearAdapters() {
        // Hides the recent section; toItemIndex then stops subtracting the title row.
        recentUpdateAdapter.hide();
        recentUpdateAdapter.notifyDataSetChanged();
        recentAdapter.hide();
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * 订阅列表 adapter 初始化
     */
    private void initSubscribeAdapter() {
        LinearLayoutHelper innerAdapterConfig = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                // Tracks the widest range the subscription section has occupied. A value of -1
                // means no range yet, so the first start is always taken.
                if (start < subscribeMinPosition || subscribeMinPosition < 0) {
                    subscribeMinPosition = start;
                }
                if (end > subscribeMaxPosition) {
                    subscribeMaxPosition = end;
                }
            }
        };

        subscribeAdapter = new PushMessageAdapter(activity, subscribeItems, innerAdapterConfig, "nomal");
        subscribeAdapter.setListener(adapterListener);
        // Starts hidden; onSubscribeListLoaded shows it on the first page.
        subscribeAdapter.hide();
        adapters.add(subscribeAdapter);
    }

    /**
     * recent 列表 adapter 初始化
     */
    private void initRecentAdapter() {
        LinearLayoutHelper innerAdapterConfig = new LinearLayoutHelper() {
            @Override
            public void onRangeChange(int start, int end) {
                super.onRangeChange(start, end);
                // Tracks the widest range of the recent section in the same way as the
                // subscription one.
                if (start < recentMinPosition || recentMinPosition < 0) {
                    recentMinPosition = start;
                }
                if (end > recentMaxPosition) {
                    recentMaxPosition = end;
                }
            }
        };

        recentAdapter = new PushMessageAdapter(activity, recentItems, innerAdapterConfig, "recent");
        recentAdapter.setListener(adapterListener);
        // Starts hidden; resetRecentState shows it with the first recent page.
        recentAdapter.hide();
        adapters.add(recentAdapter);
    }

    /**
     * 无数据提示 adapter 初始化
     */
    private void initNoDataAdapter() {
        // no data adapter
        noDataAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 604);
        LayoutRuleListNoDataBinding noDataBinding = LayoutRuleListNoDataBinding.inflate(getLayoutInflater(), recyclerView, false);
        noDataAdapter.setView(noDataBinding.getRoot());
        // Hidden until updateNoDataState shows it for an empty subscription filter.
        noDataAdapter.hide();
        adapters.add(noDataAdapter);
    }

    /**
     * 最近更新标题 adapter 初始化
     */
    private void initRecentUpdateAdapter() {
        LayoutRecentUpdateBinding recentUpdateBinding = LayoutRecentUpdateBinding.inflate(getLayoutInflater(), recyclerView, false);
        recentUpdateAdapter = new SingleViewSubAdapter(activity, new SingleLayoutHelper(), 602);
        recentUpdateAdapter.setView(recentUpdateBinding.getRoot());
        recentUpdateAdapter.hide();
        // Hidden until the first recent page arrives; its state also decides how onLoadMore and
        // toItemIndex behave.
        adapters.add(recentUpdateAdapter);
    }

    @Override
    public void reloadData() {
        // With an external pendingCondition, the main list is skipped here and only the filters
        // load; updateFilterItems then clears the condition for later loads.
        page = 1;
        loadDefaultIfNoCondition();
        loadFilters();
    }

    public void showLoadingThenReload() {
        // Does nothing before initLoadingBar sets loadingBar. The 500 ms delay keeps the loading
        // view up before reloadData runs.
        if (loadingBar != null) {
            loadingBar.showLoading();
            loadingBar.postDelayed(this::reloadData, 500);
        }
    }


    @Override
    protected void initLoadingBar() {
        loadingBar = binding.listContainer.loadingBar;
        loadingBar.setEmptyButtonVisibility(View.GONE);
        loadingBar.setEmptyImageViewResource(de.com.belvonor.android.R.drawable.icon_no_data_default);
        loadingBar.setEmptyTextViewText(getResources().getString(de.com.belvonor.android.R.string.no_data_tip_push));
        // Retry from the loading view goes through reload, which also refreshes the top view.
        loadingBar.setRetryButtonListener(this::reload);
        loadingBar.showLoading();
    }

    /**
     * 对外暴露方法，设置过滤 id，重置界面
     */
    public void setSubCondition(int from, String cond) {
        // An empty cond becomes 0, meaning no external condition. Any from other than 3 also
        // resets the selection to All, while from 3 keeps the current filter.
        pendingCondition = TextUtils.isEmpty(cond) ? "0" : cond;
        if (from != 3) {
            selectedFilterId = "0";
        }
        reload();
    }

    /**
     * Fragment 代码主初始化
     */
    @Override
    protected void initContent() {
        messageHeader = binding.filterBar;
        messageHeader.setOnItemClickListener((this::onFilterItemClick));

        SmartRefreshLayoutBinding listBinding = binding.listContainer.refreshContent;
        refreshLayout = listBinding.refreshLayout;
        recyclerView = listBinding.recyclerView;

        // Load-more stays off until onSubscribeListLoaded handles the first page.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(this::onRefreshListener);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        delegateAdapter = new DmDelegateAdapter(layoutManager, false, getClass().getSimpleName());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every fully visible item is passed to cacheExposure.
                // Cached records left for items that scrolled away unflushed are then dropped, and
                // the ready ones are sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (!AppVariant.isMainPackage(getActivity())) {
                        return;
                    }

                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }

                    // 滚动结束后曝光
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    // 完全可见的第一个
                    int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The first index is clamped to 0 and the last to allItems.size() - 1, so with
                    // an empty allItems the loop runs from 0 to -1 and does nothing.
                    firstVisibleIndex = Math.max(0, toItemIndex(firstVisibleIndex));
                    // 完全可见的最后一个
                    int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();
                    lastVisibleIndex = Math.min(toItemIndex(lastVisibleIndex), allItems.size() - 1);

                    for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                        PushMessage exposureItem = allItems.get(i);
                        cacheExposure(i, exposureItem);
                    }

                    cachedExposures.clear();

                    // 最后发送曝光
                    dispatchExposures(readyExposures);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero vertical movement is ignored, since reportVisibleItems treats dy 0 as the
                // initial full-range pass.
                if (dy == 0) {
                    return;
                }

                reportVisibleItems(recyclerView, dy);
            }
        };

        recyclerView.addOnScrollListener(onScrollListener);
        // The init calls below add adapters in row order: top view, no-data row, subscription
        // list, recent title, recent list. toItemIndex depends on this order.
        adapters.clear();

        initFilterHeader();
        initNoDataAdapter();
        initSubscribeAdapter();
        initRecentUpdateAdapter();
        initRecentAdapter();

        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);

        // The first load runs once the adapters are attached.
        reloadData();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // dataManager is created here, before onCreate and initContent use it.
        dataManager = new ApiSubscripeDataManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An external condition from newInstance; reloadData holds back the main list until
            // the filters load and clear it.
            pendingCondition = getArguments().getString("subCondId", "0");
        }
        registerLoginReceiver();
        // 监听过滤条件变化事件
        Disposable sub = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshEvent, Throwable::printStackTrace);
        // The bus subscription and the unread requests share one container, cleared in onDestroy.
        disposables.add(sub);
        // Registration happens in onCreate, as the Activity Result API requires it before the
        // fragment is started.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResult(result));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentPushMessageBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered from the same activity-based manager that
        // registerLoginReceiver used.
        if (loginReceiver != null) {
            LocalBroadcastManager emBroadcastManager = LocalBroadcastManager.getInstance(activity);
            emBroadcastManager.unregisterReceiver(loginReceiver);
        }
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppSwitch.isEnabled()) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.platform = "dm";
            event.category = "deal";
            AnalyticsTracker.EventSender.send("dm-deal-notification-subscribe", event);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(0);
    }

    /********************************** 登录变更广播类 **********************************/

    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login change clears all lists and resets the filter to All but starts no reload;
            // the next refresh or load fills the list again.
            if ("loginstatechange".equals(intent.getAction())) {
                // 需要更新用户登陆状态
                subscribeItems.clear();
                allItems.clear();
                recentItems.clear();
                subscribeAdapter.notifyDataSetChanged();
                recentAdapter.notifyDataSetChanged();
                selectedFilterId = "0";
            }
        }
    }

    /**********************************  点击或刷新相关回调 **********************************/

    public void syncSubscriptionData() {
        // Skips when detached, offline or without a session tag. Otherwise it fetches unread
        // counts on the io scheduler and hands them to postSubscribeResult on the main thread.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!NetworkChecker.isConnected(this.activity)) {
            return;
        }

        App app = (App) this.activity.getApplication();
        String sessionTag = app.getSessionTag();
        if (TextUtils.isEmpty(sessionTag)) {
            return;
        }

        final Disposable sub = DeviceApi.getInstance()
                .getUnRead(sessionTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postSubscribeResult(response), Throwable::printStackTrace);
        disposables.add(sub);
    }

    private void reportInitialVisible() {
        // dy 0 selects the initial full-range pass.
        reportVisibleItems(recyclerView, 0);
    }

    /**
     * 下拉刷新
     */
    private void onRefreshListener(RefreshLayout refreshEvent) {
        // Pull-to-refresh reloads both the main list from page 1 and the filters.
        reloadData();
    }

    /**
     * 获取订阅条件
     */
    private void loadFilters() {
        // The filter request is marked external while a pendingCondition other than 0 is waiting.
        // A failure still rebuilds the bar, which then holds only New subscription.
        dataManager.getSubscribeFilters(pendingCondition.equals("0") ? "" : "external")
                .observe(PushMessageFragment.this, new RequestCallbackWrapperForJava<>(null, null, new ApiCallback<ArrayList<PushFilter>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<PushFilter> details) {
                        updateFilterItems(details);
                    }

                    @Override
                    public boolean onFailure(int code, @NonNull String message) {
                        updateFilterItems(null);
                        return true;
                    }

                }));
    }
}
