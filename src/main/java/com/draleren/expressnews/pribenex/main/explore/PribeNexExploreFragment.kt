/*
 * Shows an explore screen: a two-column staggered feed under an entrance row and a category row,
 * all joined in one ConcatAdapter inside a pull-to-refresh layout. initView, reached through
 * onViewReady, must run before any load because the loads use the lateinit views and adapters it
 * builds. A load starts in loadData or refresh and goes through loadData2 and loadHeaderData. On
 * page 1 that fetches unread counts, categories and activities, and it always fetches one feed
 * page of 20. Feed results collect in moonShows, and ad slots from loadFindInfo collect in adList.
 * refreshDisplayList merges both into items, the list the grid adapter and the click handlers
 * index. The page, firstPage and isLoading fields are shared by every path and decide which page
 * is asked for next and whether a new load may start.
 */
package com.draleren.expressnews.pribenex.main.explore

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.alibaba.fastjson.JSON
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mb.library.app.App
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.analytics.AnalyticsEvent
import com.draleren.expressnews.analytics.AnalyticsParams
import com.draleren.expressnews.analytics.AnalyticsTracker
import com.draleren.expressnews.dataengine.ugc.UgcRepository
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.activity.EvaluationReportIndexActivity
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.local.detail.SingleViewSubAdapter
import com.draleren.expressnews.pribenex.main.PribeNexCategoryActivity
import com.draleren.expressnews.pribenex.main.PribeNexTabActivity
import com.draleren.expressnews.pribenex.tagdetail.BrandAffiliateTabActivity
import com.draleren.expressnews.pribenex.topic.TopicListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import de.com.belvonor.android.R
import app.feed.TopicType
import app.analytics.AnalyticsLogger
import app.pribenex.CategoryManager
import app.route.DealPrefs
import app.route.Navigator
import app.util.ActionDialogUtil
import util.RecyclerViewUtil
import app.util.DrawableUtils
import app.util.DensityUtil
import app.calviro.DeviceApi
import category.Category
import torleza.PribeNexFeedImpression
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse
import model.GoogleAdResponse
import topic.ActivityListResponse
import follow.FollowListResponse
import entrance.EntranceItem
import push.UnreadCounts
import event.ListUpdateMessage
import toast.ToastUtil
import network.NetworkChecker
import io.reactivex.rxjava3.disposables.CompositeDisposable
import listener.DataResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class PribeNexExploreFragment : BaseKtFragment(), DataResultListener {
    companion object {
        @JvmStatic
        fun newInstance() = PribeNexExploreFragment()
    }

    /**
     * Set in onCreateView; recyclerView and refreshLayout below are taken from it in initView.
     */
    private lateinit var binding: PtrToRefreshRecycler5Binding
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * headerLayout shows categories and entranceLayout shows activity entries; each is wrapped as
     * the single view of a SingleViewSubAdapter.
     */
    private lateinit var headerLayout: ExploreCategoryLayout
    private lateinit var entranceLayout: ExploreEntranceLayout
    private lateinit var categoryAdapter: SingleViewSubAdapter
    private lateinit var activityAdapter: SingleViewSubAdapter
    private lateinit var gridAdapter: PribeNexStaggeredGridAdapter

    /**
     * Holds every Rx subscription started here, so onDestroyView can stop them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * The display list: moonShows plus ad items placed at their slot positions. Grid click
     * positions index this list, not moonShows.
     */
    private val items = arrayListOf<GaldaTixItem>()
    /**
     * Created in setupRecyclerView, so it is null before initView runs; hence the safe calls.
     */
    private var impressionTracker: PribeNexFeedImpression? = null
    /**
     * Taken from the last successful feed response and attached to click reports.
     */
    private var abTest: AbTest? = null
    /**
     * Makes loadData2 return at once while a feed load is pending. It is cleared by a feed success
     * or failure, or forced false by refresh.
     */
    private var isLoading = false

    /**
     * Built on the first getTracker call, using the context current at that moment.
     */
    private val api: Lazy<AnalyticsLogger> = lazy {
        AnalyticsLogger(
            context
        )
    }

    /**
     * Next feed page to request. Value 1 also triggers the header, unread and ad requests and
     * makes the response replace moonShows.
     */
    private var page = 1
    /**
     * Feed items from all loaded pages, without ads.
     */
    private val moonShows = arrayListOf<GaldaTixItem>()
    /**
     * Ad slots sorted ascending by position; each may hold a loaded NativeAd.
     */
    private val adList: MutableList<TopicType> = ArrayList()
    /**
     * The page value after the last applied response; a failed load puts page back to it.
     */
    private var firstPage = 1
    /**
     * Number of header rows ahead of the grid, from 0 to 2; the item decoration skips them.
     */
    private var headerCount = 0
    private var loadingBar: CustomLoadingBar? = null

    /**
     * Only logs the failure. The slot keeps a null nativeAd, so refreshDisplayList leaves it out.
     */
    class AdLoadErrorListener : com.google.android.gms.ads.AdListener() {
        override fun onAdFailedToLoad(loadAdError: com.google.android.gms.ads.LoadAdError) {
            LogUtils.log(
                "Shopwave---- PribeNex refreshAd -- onAdFailedToLoad: " + loadAdError.getMessage(),
                "Shopwave"
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the adapters, header views and intents built later.
        attachedContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PtrToRefreshRecycler5Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Native ads are destroyed when the fragment itself goes, not with its view.
        releaseAds()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // clear disposes the pending subscriptions but leaves the container usable, so a recreated
        // view can add new ones.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        impressionTracker?.setDirectLog(false)
    }

    override fun onResume() {
        super.onResume()
        impressionTracker?.setDirectLog(true)
    }

    /**
     * Used by both refresh and load-more. loadFindInfo runs on page 1 even when loadData2 returned
     * early because a load was pending.
     */
    override fun loadData() {
        loadData2()
        if (page == 1) {
            loadFindInfo()
        }
    }

    /**
     * Load-more stays off until the first feed response reaches applyFeedData.
     */
    fun initView() {
        refreshLayout = binding.refreshLayout.smartRefreshLayout.apply {
            setOnRefreshListener{ onRefreshTriggered(it) }
            setOnLoadMoreListener{ onLoadMoreTriggered(it) }
            setEnableLoadMore(false)
            setBackgroundResource(R.drawable.background_for_all)
        }
        recyclerView = binding.refreshLayout.recyclerView
        binding.refreshLayout.contentLayout.setBackgroundResource(R.drawable.background_for_all)
        setupRecyclerView()
        setupLoadingBar()
    }

    /**
     * The guard drops overlapping calls. Only the first page also fetches unread counts.
     */
    fun loadData2() {
        if (isLoading) return

        isLoading = true
        loadHeaderData()

        if (page == 1) {
            val sessionTag = App.instance.getSessionTag()
            val d = DeviceApi.getInstance().getUnRead(sessionTag)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { data -> onUnReadReceived(data) },
                    { throwable -> onUnReadError(throwable) })
            // Added so the request is disposed with the view.
            disposables.add(d)
        }
    }

    /**
     * On page 1 the category and activity requests run in parallel with the feed request; none of
     * them waits for another.
     */
    private fun loadHeaderData() {
        if (page == 1) {
            UgcRepository.getInstance().getCategoryList()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { categoryListResponse -> onCategoryListReceived(categoryListResponse) },
                    { throwable -> onCategoryListError(throwable) })
                .let(disposables::add)

            UgcRepository.getInstance().getActivityList()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { beanActivityList -> onActivityListReceived(beanActivityList) },
                    { throwable -> onActivityListError(throwable) })
                .let(disposables::add)
        }
        loadFeed()
    }

    private fun setupRecyclerView() {
        // Two spans, filled vertically; header rows take one cell each unless the sub-adapters'
        // views ask for full span.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // 使用 ConcatAdapter 组合所有部分
        val concatAdapter = ConcatAdapter()

        // The order fixes adapter positions: entrance first, categories second, feed after.
        // updateHeaderCount relies on this order.
        setupEntranceSection(concatAdapter)
        setupCategorySection(concatAdapter)
        setupStaggeredAdapter(concatAdapter)

        recyclerView.adapter = concatAdapter

        // 设置 ItemDecoration
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val position: Int = parent.getChildAdapterPosition(view)
                // Header rows get no offsets.
                if (position < headerCount) {
                    return
                }

                // The cast holds for every child laid out by this StaggeredGridLayoutManager.
                val params = view.getLayoutParams() as StaggeredGridLayoutManager.LayoutParams

                // Column 0 gets 4dp left and 2dp right, and column 1 gets 2dp left and 4dp right.
                // That gives 4dp at both outer edges and 2 + 2 = 4dp between columns.
                val left =
                    (params.spanIndex and 1) != 0 // 奇数列左边距2dp, 否则左边距4dp
                outRect.left = if (left) DensityUtil.dp2px(2f) else DensityUtil.dp2px(4f)
                outRect.right = if (left) DensityUtil.dp2px(4f) else DensityUtil.dp2px(2f)
                // Same 4dp bottom gap for both columns.
                outRect.bottom = DensityUtil.dp2px(4f)
            }
        })

        // Created after the adapters are attached, then asked to expose what is already visible.
        val impressionTracker = PribeNexFeedImpression()
        impressionTracker.exposeVisibleItems(recyclerView)
        this.impressionTracker = impressionTracker

        // With no animator, rows change without animation when submitList inserts ads or replaces
        // the list.
        recyclerView.itemAnimator = null
    }

    private fun setupEntranceSection(concatAdapter: ConcatAdapter) {
        activityAdapter = SingleViewSubAdapter(attachedContext, null, 50)
        entranceLayout = ExploreEntranceLayout(attachedContext).apply {
            setBackgroundColor(Color.WHITE)
            // The clicked entry is handed to onEntranceClick; the first lambda argument is
            // ignored.
            setTrackListener { _, item -> onEntranceClick(item) }
        }
        activityAdapter.apply {
            setView(entranceLayout)
        }
        // Added first, so the entrance row is adapter position 0.
        concatAdapter.addAdapter(activityAdapter)
    }

    private fun setupCategorySection(concatAdapter: ConcatAdapter) {
        categoryAdapter = SingleViewSubAdapter(attachedContext, null, 7)
        headerLayout = ExploreCategoryLayout(attachedContext).apply {
            setTrackListener { _, item -> onCategoryClick(item) }
        }
        categoryAdapter.apply {
            // Categories cached in the data manager are applied before the network list arrives,
            // so the row can show at once.
            setView(headerLayout)
            notifyDataSetChanged()
        }

        // 从缓存加载分类数据
        App.instance.dataManager?.let { categoryManager ->
            applyCategories(categoryManager.categories)
        }
        // Added second, after the entrance row.
        concatAdapter.addAdapter(categoryAdapter)
    }

    // 网格布局适配器设置
    private fun setupStaggeredAdapter(concatAdapter: ConcatAdapter) {
        gridAdapter = PribeNexStaggeredGridAdapter()
        // The feed observer's subscription goes into disposables, so it ends with the view.
        disposables.add(
            ActionDialogUtil.observeFeed(
                hashCode(),
                moonShows,
                gridAdapter,
                "explore",
            )
        )
        // position indexes items, which include ads. Only post or article items pass the check,
        // and this listener only records analytics; the item argument is not used.
        gridAdapter.setOnItemClickListener { position, item ->
            val galdaTixItem = items[position]
            val isUgc = galdaTixItem.isPostOrArticle()
            if (isUgc) {
                val id = galdaTixItem.id
                val contentType = galdaTixItem.contentType
                // Sent with an empty template id.
                trackEvent("ugc_click", contentType, id, "")
                // Logs the click with its position counted without ads, through toActualPosition.
                reportItemShow(position, galdaTixItem)

                val builder = AnalyticsEvent()
                builder.site = "dm"
                builder.channel = "ugc"
                galdaTixItem.category?.let {
                    builder.categoryId = it.category_id
                }
                builder.objectId = galdaTixItem.id
                builder.title = galdaTixItem.title
                builder.contentType = galdaTixItem.contentType
                galdaTixItem.author?.let {
                    builder.author = "${it.id}-${it.name}"
                }
                // fixPosition is sent only for items that carry one.
                galdaTixItem.ugcFixPosition?.let {
                    builder.fixPosition = it.toString()
                }
                AnalyticsTracker.track(
                    "dm-ugc-click",
                    "click-dm-ugc-home-feed",
                    AnalyticsParams.of("ugchome"),
                    builder
                )
            }
        }
        concatAdapter.addAdapter(gridAdapter)
    }

    private fun onEntranceClick(item: Any?) {
        // A null or non-EntranceItem argument throws here.
        val entranceItem = item as EntranceItem
        // A scheme wins over the type: any entry with a scheme is tracked and opened through
        // Navigator, whatever its type.
        if (entranceItem.scheme != null) {
            val builder = AnalyticsEvent()
            builder.channel = "ugc"
            builder.site = "dm"
            builder.title = entranceItem.keyword
            AnalyticsTracker.track(
                "dm-ugc-click",
                "click-dm-ugc-home-topic-${entranceItem.tagSequence}",
                AnalyticsParams.of("ugchome"),
                builder
            )
            Navigator.openScheme(attachedContext, entranceItem.scheme)
        } else if ("HOT_ACTIVITY" == entranceItem.type
            || "MORE_ACTIVITY" == entranceItem.type
        ) {
            // HOT_ACTIVITY and MORE_ACTIVITY both open the topic list with type 1; only
            // HOT_ACTIVITY is tracked.
            if ("HOT_ACTIVITY" == entranceItem.type) {
                val builder = AnalyticsEvent()
                builder.channel = "ugc"
                builder.site = "dm"
                AnalyticsTracker.track(
                    "dm-ugc-click",
                    "click-dm-ugc-home-hotevent",
                    AnalyticsParams.of("ugchome"),
                    builder
                )
            }
            val intent = Intent(attachedContext, TopicListActivity::class.java)
            intent.putExtra("type", 1)
            attachedContext.startActivity(intent)
        }
    }

    private fun onCategoryClick(item: Any?) {
        // A null category or one without a type is ignored.
        val category = item as Category?
        if (category?.type == null) {
            return
        }
        val builder = AnalyticsEvent()
        builder.channel = "ugc"
        builder.site = "dm"
        val type = category.type
        var extra: String? = null
        var intent: Intent? = null
        if (type != null) {
            // Each type picks an optional target intent and an optional tracking name. For
            // example, HOT_RECOMMEND gets a name but no intent, so it is tracked and then opened
            // in PribeNexCategoryActivity.
            when (type) {
                "BRAND_AFFILIATE" -> {
                    intent = Intent(attachedContext, BrandAffiliateTabActivity::class.java)
                    extra = "click-dm-ugc-home-brandstore"
                }

                "HOUR_HOT" -> {
                    intent = Intent(attachedContext, PribeNexTabActivity::class.java)
                    intent.putExtra("type", "hot")
                    extra = "click-dm-ugc-home-24hot"
                }

                "NEW_ORIGIN" -> {
                    intent = Intent(attachedContext, PribeNexTabActivity::class.java)
                    intent.putExtra("type", "new")
                    extra = "click-dm-ugc-home-newpost"
                }

                "GUIDE_CHANNEL" -> {
                    intent = Navigator.guideIntent(attachedContext, null as String?)
                    extra = "click-dm-ugc-home-guide"
                }

                "HOT_REPORT" -> {
                    // No tracking name is set, so this type opens the report index without an
                    // analytics event.
                    intent = Intent(attachedContext, EvaluationReportIndexActivity::class.java)
                }

                "UGC_CATEGORY" -> {
                    builder.categoryId = category.name
                    extra = "click-dm-ugc-home-category"
                }

                "HOT_RECOMMEND" -> {
                    extra = "click-dm-ugc-home-recommend"
                }

                else -> {
                    builder.categoryId = category.name
                    extra = "click-dm-ugc-home-category"
                }
            }
        } else {
            builder.categoryId = category.name
            extra = "click-dm-ugc-home-category"
        }

        // Tracking happens only when the branch set a name.
        if (!TextUtils.isEmpty(extra)) {
            AnalyticsTracker.track(
                "dm-ugc-click",
                extra!!,
                AnalyticsParams.of("ugchome"),
                builder
            )
        }
        // A branch that set no intent falls back to the category screen for this category.
        if (intent != null) {
            attachedContext.startActivity(intent)
        } else {
            PribeNexCategoryActivity.launcher.start(attachedContext, category)
        }
    }

    private fun onRefreshTriggered(event: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        // Forcing isLoading false lets this refresh start even while an older load is pending.
        page = 1
        isLoading = false
        loadData()
    }

    private fun onLoadMoreTriggered(event: com.scwang.smart.refresh.layout.api.RefreshLayout) {
        // Uses the current page, which applyFeedData advanced after the previous success.
        loadData()
    }

    private fun loadFeed() {
        // Asks for 20 items of the given page.
        UgcRepository.getInstance().getFeedList(
            "moon_show_find", page, 20
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { beanFollowList -> onFollowResponse(beanFollowList) },
                { throwable ->
                    page = firstPage
                    // On a network error the page goes back to firstPage, both refresh indicators
                    // finish as failed, and the loading bar gets a failure state.
                    isLoading = false
                    showLoadingState(moonShows.size, false)
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore(false)
                })
            .let(disposables::add)
    }

    private fun loadFindInfo() {
        // Fetches the ad slot list for the feed; errors are only printed.
        UgcRepository.getInstance().getFindInfo("find")
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { e -> onFindResponse(e) },
                { throwable -> throwable.printStackTrace() })
            .let(disposables::add)
    }

    /**
     * Destroys every loaded native ad and empties adList. It then removes ad items from items,
     * while moonShows is left untouched.
     */
    private fun releaseAds() {
        val allItem = adList
        for (galdaTixItem in allItem) {
            galdaTixItem.nativeAd?.destroy()
        }
        adList.clear()
        // Only ad items with a non-null advertisement are removed.
        val iterator: MutableIterator<*> = items.iterator()
        while (iterator.hasNext()) {
            val o = iterator.next()
            if (o is PribeNexAdItem) {
                if (o.advertisement != null) {
                    o.advertisement.nativeAd?.destroy()
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Runs only when no load is pending, the refresh layout is idle and shouldRefresh agrees; it
     * scrolls to the top first when there is content.
     */
    private fun autoRefreshIfStale() {
        if (!isLoading && refreshLayout.getState() == RefreshState.None && shouldRefresh()) {
            if (moonShows.isNotEmpty()) {
                RecyclerViewUtil.scrollToPosition(recyclerView, 0)
            }
            refreshLayout.autoRefresh()
        }
    }

    /**
     * Stale means more than 1,200,000 ms (20 minutes) since the last saved success and at least
     * one feed item. For example, 1,200,001 ms after a save with 5 items it returns true.
     */
    private fun shouldRefresh(): Boolean {
        return System.currentTimeMillis() - DealPrefs.readLong(
            "explore",
            activity
        ) > 1200000L && moonShows.size > 0
    }

    private fun saveRefreshTime() {
        // Called only after a successful feed response.
        DealPrefs.saveLong("explore", activity, System.currentTimeMillis())
    }

    /**
     * A null or empty list hides the category section; otherwise a copy is handed to the header
     * view. The header count is updated either way.
     */
    private fun applyCategories(list: List<Category>?) {
        val isEmpty = list == null || list.isEmpty()
        if (isEmpty) {
            categoryAdapter.setSectionVisible(false, true)
            updateHeaderCount()
            return
        }
        // 添加新数据
        val categoryList: MutableList<Category> = ArrayList(list)
        headerLayout.setCategoryList(categoryList)
        categoryAdapter.setSectionVisible(true, true)
        updateHeaderCount()
    }

    /**
     * Each section adds one row if its adapter reports any items. For example, with activities
     * shown and categories hidden the count is 1, so decoration starts at position 1.
     */
    private fun updateHeaderCount() {
        var count = 0
        if (activityAdapter.itemCount > 0) {
            count += 1
        }
        if (categoryAdapter.itemCount > 0) {
            count += 1
        }
        headerCount = count
        impressionTracker?.setHeaderCount(count)
    }

    /**
     * Rebuilds items from scratch. Each ad with a loaded NativeAd is inserted at index position -
     * 1 in ascending order, so earlier inserts are counted. With 10 feed items and ads at
     * positions 3 and 6, they land at indices 2 and 5 and show as the 3rd and 6th cells. The loop
     * stops at the first slot whose position exceeds the current size, and no ads are added while
     * moonShows is empty.
     */
    private fun refreshDisplayList() {
        items.clear()
        if (moonShows.isNotEmpty()) {
            items.addAll(moonShows)

            for (ad in adList) {
                if (ad.position > items.size) {
                    break
                }
                ad.nativeAd?.let {
                    val adItem = PribeNexAdItem()
                    adItem.contentType = "google_advertisement"
                    adItem.advertisement = ad
                    val index = ad.position - 1
                    items.add(index, adItem)
                }
            }
        }
        // Skipped before setupStaggeredAdapter has run. A copy is submitted, so clearing and
        // rebuilding items later does not touch the list the adapter holds.
        if (::gridAdapter.isInitialized) {
            gridAdapter.submitList(ArrayList(items))
            impressionTracker?.setDataList(items)
        }
    }

    /**
     * Both the empty button and the retry button show the spinner, then call refresh after 1.5
     * seconds.
     */
    fun setupLoadingBar() {
        val customLoadingBar = binding.customLoadingBar
        loadingBar = customLoadingBar
        customLoadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_default)
        customLoadingBar.setEmptyButtonVisibility(View.VISIBLE)
        customLoadingBar.setEmptyTextViewText(R.string.no_data_tip_explore)
        customLoadingBar.setEmptyButtonText(R.string.no_data_btn_retry)
        customLoadingBar.setEmptyButtonListener {
            customLoadingBar.showLoading()
            customLoadingBar.postDelayed(
                { this@PribeNexExploreFragment.refresh() },
                1500L
            )
        }
        customLoadingBar.setRetryButtonListener {
            customLoadingBar.showLoading()
            customLoadingBar.postDelayed(
                { this@PribeNexExploreFragment.refresh() },
                1500L
            )
        }
        customLoadingBar.show()
    }

    /**
     * Unlike loadData, this does not call loadFindInfo, so ad slots are not fetched again.
     */
    override fun refresh() {
        page = 1
        isLoading = false
        loadData2()
    }

    /**
     * If content is not yet shown when the loading bar hides, a pull refresh is started
     * programmatically.
     */
    override fun onLoadingBarHidden() {
        loadingBar?.let {
            if (!it.isContentShown()) {
                if (moonShows.isNotEmpty()) {
                    RecyclerViewUtil.scrollToPosition(recyclerView, 0)
                }
                refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * Staleness is checked now and again after 200 ms in autoRefreshIfStale, which also requires
     * the refresh layout to be idle.
     */
    override fun onPageShown() {
        if (!isLoading && shouldRefresh()) {
            rootView?.postDelayed({ autoRefreshIfStale() }, 200L)
        }
    }

    /**
     * On success, the loading state depends on whether data exists and, if it does not, on network
     * availability. On failure with data already shown, the bar is hidden so the content stays,
     * and a toast explains. Without data, the same offline or online choice of state applies.
     */
    fun showLoadingState(dataCount: Int, success: Boolean, errorMsg: String? = null) {
        if (success) {
            loadingBar!!.setLoadingState(
                if (dataCount > 0) 8
                else if (!NetworkChecker.isNetworkAvailable(context)) 3 else 2
            )
        } else {
            val isMsgEmpty = TextUtils.isEmpty(errorMsg)
            val isError = !isMsgEmpty
            if (isError) {
                ToastUtil.show(errorMsg)
            }
            // A generic failure toast is shown only when no errorMsg was given, so only one
            // message appears.
            if (dataCount > 0) {
                if (!isError) {
                    context?.let { ctx ->
                        ToastUtil.show(
                            if (NetworkChecker.isNetworkAvailable(ctx))
                                ctx.resources.getString(R.string.tip_get_data_fail)
                            else ctx.resources.getString(R.string.tip_connect_fail)
                        )
                    }
                }
                loadingBar!!.hideLoading()
            } else {
                val state = if (!NetworkChecker.isNetworkAvailable(
                        getContext()
                    )
                ) 3 else 2
                loadingBar!!.setLoadingState(state)
            }
        }
    }

    /**
     * Success applies the items (possibly empty), saves the refresh time and stores the A/B data.
     * Failure restores the page and applies null, which leads to the failure loading state.
     */
    private fun onFollowResponse(beanFollowList: FollowListResponse) {
        if (beanFollowList.isSuccess) {
            val notices = beanFollowList.data
            applyFeedData(notices?.toList())
            saveRefreshTime()
            abTest = beanFollowList.abtest
            impressionTracker?.setAbTest(abTest)
        } else {
            page = firstPage
            applyFeedData(null)
        }
    }

    /**
     * For example, on page 1 with 20 items, moonShows is replaced, page becomes 2 and firstPage
     * becomes 2. An empty load-more result leaves page unchanged, and an empty first page keeps
     * the old items.
     */
    private fun applyFeedData(feedItems: List<PribeNexAdItem>?) {
        val hasNewItems = feedItems != null && feedItems.isNotEmpty()

        // 首页有新数据时清除旧数据
        if (page == 1 && hasNewItems) {
            moonShows.clear()
        }

        // Load-more turns on after the first response, even a failed one.
        refreshLayout.setEnableLoadMore(true)

        // 添加新数据
        if (hasNewItems) {
            moonShows.addAll(feedItems!!)
        }

        refreshDisplayList()

        if (page == 1) {
            impressionTracker?.setFirstPage(true)
            // The 500 ms delay lets the new rows be laid out before visible items are exposed.
            recyclerView.postDelayed({
                impressionTracker?.exposeVisibleItems(recyclerView)
            }, 500L)
        }

        if (hasNewItems) {
            page++
        }
        // Records the page to fall back to if a later load fails.
        firstPage = page
        isLoading = false

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        showLoadingState(moonShows.size, feedItems != null)
    }

    /**
     * Old ads are released first, so any ad items leave items before new slots load. Slots are
     * used only while the fragment has a context.
     */
    private fun onFindResponse(response: ApiResponse2<GoogleAdResponse>) {
        releaseAds()

        val data = response.data
        if (context != null && data != null && data.googleAdList != null && data.googleAdList.isNotEmpty()) {
            adList.addAll(data.googleAdList.toList())
            // Ascending order is required by refreshDisplayList's index math and its early break.
            adList.sortWith(Comparator { lhs, rhs ->
                lhs.position.compareTo(rhs.position)
            })

            // 每隔 500ms 依次加载一个有效的广告位
            val d = io.reactivex.rxjava3.core.Observable.zip(
                io.reactivex.rxjava3.core.Observable.interval(0L, 500L, TimeUnit.MILLISECONDS),
                io.reactivex.rxjava3.core.Observable.fromIterable(adList).filter { advertisement ->
                    isValidAd(advertisement)
                },
                { _: Long, advertisement: TopicType ->
                    advertisement
                }
            ).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { advertisement -> loadNativeAd(advertisement) },
                    { throwable -> throwable.printStackTrace() }
                )
            disposables.add(d)
        }

        // Pushes the list with ad items already removed by releaseAds.
        gridAdapter.submitList(ArrayList(items))
        impressionTracker?.setDataList(items)
    }

    /**
     * Each slot's ad is requested on its own. A loaded ad goes to bindNativeAd, and a failure is
     * only logged.
     */
    private fun loadNativeAd(advertisement: TopicType) {
        if (TextUtils.isEmpty(advertisement.unitId)) {
            return
        }
        val context = context
        if (context != null) {
            val builder = com.google.android.gms.ads.AdLoader.Builder(context, advertisement.unitId)
            builder.forNativeAd { nativeAd -> bindNativeAd(advertisement, nativeAd) }

            // A slot whose showImgType is "big" asks for media aspect ratio 2; every other slot
            // asks for 4.
            val imageOptions: com.google.android.gms.ads.nativead.NativeAdOptions = if (TextUtils.equals("big", advertisement.showImgType)) {
                com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setMediaAspectRatio(2).build()
            } else {
                com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setMediaAspectRatio(4).build()
            }

            builder.withNativeAdOptions(imageOptions)
                .withAdListener(AdLoadErrorListener())
                .build().loadAd(com.google.android.gms.ads.AdRequest.Builder().build())
        }
    }

    /**
     * Matches the slot by position, not identity, and destroys any ad already held there. If no
     * slot matches, for example because releaseAds emptied adList while the request was pending,
     * the new ad is destroyed and nothing is shown.
     */
    fun bindNativeAd(advertisement: TopicType?, nativeAd: NativeAd?) {
        if (advertisement == null || nativeAd == null) return
        var bound = false
        for (i in 0 until adList.size) {
            val item = adList[i]
            if (advertisement.position == item.position) {
                item.nativeAd?.destroy()
                item.nativeAd = nativeAd
                bound = true
                break
            }
        }
        if (!bound) {
            nativeAd.destroy()
            return
        }
        refreshDisplayList()
    }

    /**
     * Unread counts are posted to the event bus only for a successful response with data.
     */
    private fun onUnReadReceived(response: ApiResponse2<UnreadCounts>) {
        val data = response.data
        if (response.isSuccess && data != null) {
            bus.EventBus.getDefault().post(ListUpdateMessage(data))
        }
    }

    private fun onUnReadError(throwable: Throwable) {
        // The error is recorded as a new Throwable that carries its text.
        FirebaseCrashlytics.getInstance()
            .recordException(Throwable("PribeNexExplore getUnRead: $throwable"))
    }

    /**
     * Always logs under the "discover_list" source.
     */
    private fun trackEvent(eventType: String, contentType: String?, objId: String?, tplId: String?) {
        getTracker()
            .logUgcEvent(eventType, contentType, objId, "discover_list", tplId, null, null)
    }

    /**
     * Logs a click with the 1-based position counted without ads, and with the A/B fields as JSON
     * when a test is known; a JSON failure only drops that extra.
     */
    private fun reportItemShow(index: Int, item: GaldaTixItem) {
        val info: HashMap<String, Any?> = HashMap()
        info["id"] = item.id
        info["page"] = "moon_show|find"
        info["module"] = item.fixedPositionType
        info["type"] = item.contentType
        info["position"] = toActualPosition(index + 1)

        val currentAbTest = abTest
        if (currentAbTest != null) {
            try {
                val msgExt = JSONObject()
                msgExt.put("abtest", AnalyticsLogger.fieldsToJson(currentAbTest))
                info["extra"] = msgExt
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        getTracker()
            .logClickEvent(info, null)
    }

    private fun onCategoryListReceived(response: ApiResponse<List<Category>?>) {
        if (response.isSuccess) {
            val data = response.data
            if (data != null) {
                // 异步缓存
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.IO) {
                        CategoryManager.saveCategoryList(attachedContext, JSON.toJSONString(data))
                    }
                }
            }
            // Also reached with null data, which hides the category section.
            applyCategories(data)
        }
    }

    private fun getTracker(): AnalyticsLogger {
        return api.value
    }

    private fun onCategoryListError(t: Throwable) {
        t.printStackTrace()
    }

    private fun onActivityListError(t: Throwable) {
        t.printStackTrace()
    }

    // 计算去掉广告项之后的位置
    private fun toActualPosition(logicPosition: Int): Int {
        var result = logicPosition
        for (i in 0 until logicPosition) {
            val item = items[i]
            if (item is PribeNexAdItem) {
                if (item.advertisement != null) {
                    result--
                }
            }
        }
        return result
    }

    /**
     * A trailing MORE_ACTIVITY entry is added to the list, so the entrance row always ends with a
     * button that opens the topic list. The header count is refreshed and the list scrolls to the
     * top so the row is visible.
     */
    private fun onActivityListReceived(beanActivityList: ActivityListResponse) {
        if (beanActivityList.isSuccess) {
            val activityList = beanActivityList.data
            if (activityList != null) {
                val more = EntranceItem()
                more.type = "MORE_ACTIVITY"
                more.keyword = "更多"
                more.images = listOf(
                    DrawableUtils.getDrawable(
                        attachedContext,
                        R.drawable.ic_more_topic
                    )
                )
                activityList.add(more)

                entranceLayout.setData(activityList)
                activityAdapter.notifyDataSetChanged()
                updateHeaderCount()
                RecyclerViewUtil.scrollToPosition(recyclerView, 0)
            }
        }
    }

    /**
     * Only slots of type "google_ad" with a non-empty unit id are loaded.
     */
    private fun isValidAd(advertisement: TopicType): Boolean {
        return TextUtils.equals(
            advertisement.adSlotType,
            "google_ad"
        ) && !TextUtils.isEmpty(advertisement.unitId)
    }

    /**
     * Builds the views; the loads depend on this having run.
     */
    override fun onViewReady(bundle: Bundle?) {
        initView()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the same layout that onCreateView inflates through the binding.
        return inflater.inflate(R.layout.ptr_to_refresh_recycler5, container, false)
    }
}
