/*
 * Shows one topic's posts in a two-column staggered feed, loaded 20 items per page and optionally
 * filtered by a selected tag. initData reads topicId and bottomMargin from the arguments set by
 * newInstance, then builds the views, adapter and loading bar. onViewCreated uses that adapter to
 * subscribe to list changes, and the subscription is disposed in onDestroyView. Pull-to-refresh,
 * retry and applyFilter reload from page 1, load-more requests the current page, and
 * handleLoadedPage merges each result into articleList.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import callback.ApiCallback
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.analytics.AnalyticsEvent
import com.draleren.expressnews.analytics.AnalyticsParams
import com.draleren.expressnews.analytics.AnalyticsTracker
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.draleren.expressnews.pribenex.main.PribeNexRecyclerAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.com.belvonor.android.R
import io.reactivex.rxjava3.disposables.Disposable
import app.util.ActionDialogUtil
import util.ScrollUtil
import paging.PageResult
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import errorhandler.ErrorHandler
import errors.SmartRefreshErrorStrategy
import tag.TagItem
import app.analytics.AnalyticsLogger

class TopicTagListFragment : BaseKtFragment() {
    private lateinit var binding: PtrToRefreshRecycler5Binding

    /**
     * Stays 0 when the arguments carry no topic id.
     */
    private var topicId: Int = 0
    private var bottomMargin: Int = 0
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: PribeNexRecyclerAdapter
    private var disposable: Disposable? = null
    /**
     * The same instance is passed to the adapter and to observeList, so it is cleared and appended
     * in place rather than replaced.
     */
    private var articleList = ArrayList<GaldaTixItem>()
    private lateinit var loadingBar: CustomLoadingBar
    /**
     * Created on the first loadData through DataManagerProvider.
     */
    private val dataManager by lazy (DataManagerProvider)

    /**
     * 1-based number of the next page to request.
     */
    private var page = 1
    private var selectedTag: TagItem? = null

    /**
     * Does not clear the list itself; clearing happens when the page-1 result arrives, so old
     * items stay visible until then.
     */
    private fun resetAndLoad() {
        page = 1
        loadData()
    }

    private fun initLoadingBar() {
        loadingBar = binding.customLoadingBar.apply {
            setEmptyImageViewResource(R.drawable.icon_no_data_default)
            setEmptyButtonVisibility(View.GONE)
            setEmptyTextViewText(R.string.no_data_tip_select_address_v2)
            // Retry goes through the companion's onRetryClick, which shows loading and reloads
            // from page 1 after a delay.
            setRetryButtonListener {
                onRetryClick(this, this@TopicTagListFragment)
            }
            startLoading()
        }
    }

    private fun trackUgcClick(eventId: String, type: String, id: String, ext: String?) {
        val eventLoggger = AnalyticsLogger(attachedContext)
        eventLoggger.logUgcEvent(eventId, type, id, "discover_list", ext, null, null)
    }

    private fun initViews() {
        val primaryLight = binding.refreshLayout.smartRefreshLayout
            .resources.getColor(R.color.dm_bg_light)
        refreshLayout = binding.refreshLayout.smartRefreshLayout.also { smart ->
            smart.setBackgroundColor(primaryLight)
            binding.refreshLayout.refreshContainer.setBackgroundColor(primaryLight)
            // Load-more stays off until the first page arrives; handleLoadedPage turns it on.
            smart.setEnableLoadMore(false)
            smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    resetAndLoad()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        }
        binding.refreshLayout.refreshContainer.setBackgroundColor(primaryLight)
        recyclerView = binding.refreshLayout.recyclerView.also {
            adapter = PribeNexRecyclerAdapter(baseActivity, null, articleList, "", true)
            // Only items that are posts or articles are tracked. Each such click logs a ugc_click
            // event and sends an analytics event, with merchantId set to "id-name" when an author
            // is present.
            adapter.setTrackerListener { position ->
                // track
                articleList[position].let {moon ->
                    if (moon.isPostOrArticle) {
                        trackUgcClick("ugc_click", moon.contentType, moon.getId(), "")

                        val ev = AnalyticsEvent().apply {
                            category = "dm"
                            action = "ugc"
                            this.position = moon.getUgcFixPosition()?.toString()
                            materialId = moon.category?.category_id
                            postId = moon.getId()
                            label = moon.title
                            contentType = moon.getContentType()
                            moon.getAuthor()?.also { author ->
                                merchantId = "${author.id}-${author.name}"
                            }
                        }
                        AnalyticsTracker.track(
                            "dm-ugc-click", "click-dm-ugc-home-feed",
                            AnalyticsParams.create("ugchome"), ev
                        )
                    }
                }
            }
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = adapter
            it.addItemDecoration(ActionDialogUtil.createDecoration(false, false, bottomMargin))
        }
        initLoadingBar()
    }


    /**
     * The size is taken before any clearing, so a later page inserts starting at the old end. For
     * example, 20 items plus 20 new ones gives notifyItemRangeInserted(20, 20). Page 1 instead
     * replaces everything and scrolls back to the top.
     */
    private fun handleLoadedPage(pageItems: List<GaldaTixItem>?, isFinished: Boolean) {
        val size: Int = articleList.size
        if (page == 1) {
            articleList.clear()
        }
        // Null items add nothing, so page 1 with a null result leaves the list empty.
        pageItems?.also { articleList.addAll(it) }

        if (page == 1) {
            adapter.notifyDataSetChanged()
            ScrollUtil.scrollToPosition(recyclerView, 0)
        } else {
            adapter.notifyItemRangeInserted(size, articleList.size - size)
        }
        // isFinished is true when the server reports more pages, so the page number advances only
        // then, and setNoMoreData marks the end otherwise.
        if (isFinished) {
            page++
        }
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setNoMoreData(!isFinished)
        loadingBar.onLoadComplete(articleList.size, true)
    }

    /**
     * Before the views exist, the tag is only stored for a later loadData; afterwards the feed
     * reloads from page 1 with the loading bar shown.
     */
    fun applyFilter(tag: TagItem?) {
        selectedTag = tag
        if (this::recyclerView.isInitialized) {
            loadingBar.startLoading()
            resetAndLoad()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            topicId = args.getInt("topicId", 0)
            bottomMargin = args.getInt("bottomMargin", 0)
        }
        initViews()
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PtrToRefreshRecycler5Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is keyed by this fragment's hashCode.
        this.disposable = ActionDialogUtil.observeList(hashCode(), articleList, adapter, "")
    }

    override fun loadData() {
        // A selected tag supplies its type and numeric id; without one, the request uses type
        // "all" and id 0.
        val type: String
        val id : Int
        val tag = selectedTag
        if (tag != null) {
            type = tag.type
            id = tag.id.toInt()
        } else {
            type = "all"
            id = 0
        }
        // Requests the current page with 20 items, and errors also reach the refresh layout
        // through SmartRefreshErrorStrategy.
        dataManager.getTopicConvergeTabContent(topicId, null, type, id, page, 20)
            .observe(this, RequestCallbackWrapperForJava(
                ErrorHandler(
                    SmartRefreshErrorStrategy(refreshLayout)
                ), null,
                object : ApiCallback<PageResult<GaldaTixItem>> {
                    override fun onSuccess(result: PageResult<GaldaTixItem>?) {
                        // A missing result is treated as no items and no further pages.
                        handleLoadedPage(result?.items, result?.isMorePage == true)
                    }
                    override fun onError(code: Int, message: String): Boolean {
                        // Reports the current item count as a failed load.
                        loadingBar.onLoadComplete(articleList.size, false)
                        return true
                    }
                }
            ))
    }

    companion object Factory {
        /**
         * Use this factory so initData finds topicId and bottomMargin in the arguments.
         */
        fun newInstance(topicId: Int, bottomMargin: Int): TopicTagListFragment {
            return TopicTagListFragment().apply {
                arguments = Bundle().apply {
                    putInt("topicId", topicId)
                    putInt("bottomMargin", bottomMargin)
                }
            }
        }

        private fun onRetryClick(it: CustomLoadingBar, fragment: TopicTagListFragment) {
            it.showLoadingView()
            // Waits 1500 ms before reloading from page 1.
            it.postDelayed({
                fragment.resetAndLoad()
            }, 500 * 3L)
        }
    }
}
