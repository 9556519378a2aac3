/*
 * Shows a paged list of user content in a two-column staggered grid with pull-to-refresh and
 * load-more. `initData` reads the arguments, then `initView` builds the refresh layout, the
 * adapter and the empty view, and `onViewCreated` later hands that adapter to a list-update
 * subscription. `loadData` runs `fetchData` on the io scheduler and delivers the result on the
 * main thread to `onResponse`, which goes on to `updateList` or `onLoadError`. The
 * `page`/`nextPage` pair is shared state: a successful update advances it, a refresh resets it to
 * 1 and a failure restores it. Every subscription sits in `disposables`, which is cleared when the
 * view is destroyed.
 */
package com.draleren.expressnews.pribenex.main

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import callback.ApiCallbackAdapter
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding
import com.mb.library.ui.widget.CustomLoadingBar
import com.draleren.expressnews.dataengine.ugc.UgcRepository
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import de.com.belvonor.android.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.schedulers.Schedulers
import app.util.ActionDialogUtil
import app.util.DensityUtil

open class PribeNexTabListFragment : BaseKtFragment() {

    /**
     * Passed into the adapter's constructor and to `subscribeListUpdates`; it is changed here and
     * the adapter is notified afterwards.
     */
    private val dataList = arrayListOf<GaldaTixItem>()
    private var listType: String? = null
    private var contentType: String? = null
    private val disposables = CompositeDisposable()
    /**
     * The next page to request; 1 means the response replaces the whole list.
     */
    @JvmField
    protected var page = 1
    /**
     * The `page` value set by the last successful update, so a failed request can roll `page` back
     * to it.
     */
    private var nextPage = 1
    private lateinit var adapter: PribeNexRecyclerAdapter
    /**
     * Passed to the adapter's `setShowViewCount`; this class never sets it beyond the default
     * `false`.
     */
    @JvmField
    protected var autoLoad = false
    lateinit var loadingBar: CustomLoadingBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var binding: PtrToRefreshRecycler5Binding

    private fun updateList(list: List<GaldaTixItem>?, noMoreData: Boolean) {
        // The count is taken before any clearing or adding, so it is the size shown before this
        // response.
        val oldSize = adapter.itemCount
        if (page == 1) {
            refreshLayout.setEnableLoadMore(true)
            dataList.clear()
        }
        refreshLayout.setNoMoreData(noMoreData)
        if (page == 1) {
            refreshLayout.finishRefresh()
        }
        refreshLayout.finishLoadMore()
        list?.let {
            dataList.addAll(it.filterNotNull())
        }
        // A full refresh is used for the first page or when fewer than three items were shown. For
        // example, oldSize 10 with 20 new items gives `notifyItemRangeInserted(10, 20)`.
        if (oldSize < 3 || page == 1) {
            adapter.notifyDataSetChanged()
        } else {
            val newSize = adapter.itemCount
            // The count is read again after the add, so the range assumes the adapter's count
            // follows `dataList`.
            if (newSize > oldSize) {
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize)
            }
        }
        loadingBar.showResult(dataList.size, true)
        // An empty result disables load-more, so the user can only pull to refresh.
        if (dataList.size == 0) {
            refreshLayout.setEnableLoadMore(false)
        }
        // The page advances only on success. After page 1 loads, page and nextPage are both 2.
        page += 1
        nextPage = page
    }

    private fun reloadData(pribeNexTabListFragment: PribeNexTabListFragment) {
        pribeNexTabListFragment.loadData()
    }

    /**
     * Shows the spinner, then after 1500 ms runs `loadData` again through `reloadData`.
     */
    private fun retryLoad(
        customLoadingBar: CustomLoadingBar,
        pribeNexTabListFragment: PribeNexTabListFragment
    ) {
        customLoadingBar.showLoading()
        customLoadingBar.postDelayed(Runnable {
            pribeNexTabListFragment.let {
                reloadData(it)
            }
        }, 1500)
    }

    private fun onResponse(
        pribeNexTabListFragment: PribeNexTabListFragment,
        apiResponse2: ApiResponse2<List<GaldaTixItem>>
    ) {
        pribeNexTabListFragment.loadingBar.hideLoading()
        if (apiResponse2.isSuccess) {
            // A "new" list trusts the server's has-more flag. Other lists treat only a null or
            // empty page as the end.
            val isItems = "new" == pribeNexTabListFragment.listType
            var noMoreData = false
            if (isItems) {
                noMoreData = !apiResponse2.isHasMore
            } else {
                val data = apiResponse2.data
                if (data == null || data.isEmpty()) {
                    noMoreData = true
                }
            }
            pribeNexTabListFragment.updateList(apiResponse2.data, noMoreData)
        } else {
            // The response's error text becomes the failure message on the loading bar.
            pribeNexTabListFragment.onLoadError(apiResponse2.error)
        }
    }

    private fun onFetchError(pribeNexTabListFragment: PribeNexTabListFragment, error: Throwable) {
        // The throwable is dropped and an empty message is shown.
        pribeNexTabListFragment.onLoadError("")
    }

    private fun trackItemClick(pribeNexTabListFragment: PribeNexTabListFragment, i: Int) {
        // The index is checked against the list size, and only post or article items are logged.
        if (dataList.size > i) {
            val pribeNex: PribeNex = dataList[i] as PribeNex
            if (pribeNex.isPostOrArticle) {
                pribeNexTabListFragment.trackEvent("ugc_click", pribeNex.contentType, pribeNex.id, "")
            }
        }
    }

    /**
     * Requests 20 items per page. The "local" content type takes precedence over the list type,
     * and its later pages also pass the last item's publishedTime as a cursor.
     */
    open fun fetchData(): Observable<ApiResponse2<List<GaldaTixItem>>> {
        if ("local" == contentType) {
            return UgcRepository.getInstance().getNewestPublishedContents(
                page,
                20,
                if (page == 1) null else dataList.lastOrNull()?.publishedTime,
                "local"
            )
        }
        if ("hot" == listType) {
            return UgcRepository.getInstance().getHot24HoursContents(contentType, page, 20)
        }

        return UgcRepository.getInstance().getNewestOriginalContents(contentType, page, 20)

    }

    /**
     * The init checks let this run even before `initView` has created the views.
     */
    protected fun onLoadError(s: String?) {
        if (::refreshLayout.isInitialized){
            if (dataList.size == 0) {
                refreshLayout.setEnableLoadMore(false)
            }
            // Both spinners stop after 100 ms. Load-more is marked failed, not as having no more
            // data.
            refreshLayout.finishRefresh(100)
            refreshLayout.finishLoadMore(100, false, false)
        }

        if (::loadingBar.isInitialized){
            loadingBar.showFailure(dataList.size, false, s)
        }
        // This undoes a refresh's reset. With pages 1 and 2 loaded, page is 3; a refresh sets it
        // to 1; on failure it goes back to 3, so the next load-more asks for page 3.
        page = nextPage
    }

    /**
     * Needs `binding` and `attachedContext`, which is why `initView` calls it last. The retry
     * button goes through `retryLoad`.
     */
    open fun setupEmptyView() {
        loadingBar = binding.customLoadingBar
        loadingBar.setEmptyImageViewResource(R.drawable.icon_no_data_post_or_article)
        loadingBar.setEmptyTextViewText(attachedContext!!.resources.getString(R.string.no_data_tip_no_post_article))
        loadingBar.setEmptyButtonVisibility(View.GONE)
        loadingBar.setEmptyAlignParentTop(80)
        loadingBar.setRetryButtonListener {
            retryLoad(
                loadingBar,
                this
            )
        }
        loadingBar.showLoading()
    }

    /**
     * Scans the list for the first item whose id matches and removes only that one, returning
     * whether anything was removed. An empty id removes nothing.
     */
    fun removePribeNex(pribeNexId: String?): Boolean {
        var isDelete = false
        if (!TextUtils.isEmpty(pribeNexId)) {
            var i = 0
            val size = dataList.size
            while (i < size) {
                val isItem = dataList[i]
                if (TextUtils.equals(isItem.id, pribeNexId)) {
                    dataList.removeAt(i)
                    if (::adapter.isInitialized) {
                        adapter.notifyItemRemoved(i)
                        // The adapter is refreshed from the removal index on, because later
                        // positions have shifted down by one.
                        adapter.updateItemsFrom(dataList, i)
                    }
                    isDelete = true
                    break
                }
                i++
            }
        }
        // Once the last item is gone, the empty state is shown.
        if (isDelete && dataList.size == 0) {
            loadingBar.showResult(dataList.size, true)
        }
        return isDelete
    }

    /**
     * Logs with the fixed source "timeline_list".
     */
    fun trackEvent(name: String, type: String, id: String, fromObj: String) {
        val analyticsLogger = AnalyticsLogger(context)
        analyticsLogger.logUgcEvent(name, type, id, "timeline_list", fromObj, ApiCallbackAdapter(), null)
    }

    fun initView() {
        refreshLayout = binding.refreshLayout.smartRefreshLayout.apply {
            setBackgroundResource(R.color.dm_bg)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }

                // Refresh starts over at page 1, while load-more keeps the current page.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    loadData()
                }
            })
        }

        binding.refreshLayout.contentLayout.setBackgroundResource(R.drawable.background_for_all)
        binding.refreshLayout.recyclerView.run {
            val pribeNexRecyclerAdapter =
                PribeNexRecyclerAdapter(
                    attachedContext as Activity,
                    null,
                    dataList,
                    listType
                )
            pribeNexRecyclerAdapter.setOnDmItemClickListener { i ->
                this@PribeNexTabListFragment.trackItemClick(this@PribeNexTabListFragment, i)
            }
            pribeNexRecyclerAdapter.viewMode = 1
            pribeNexRecyclerAdapter.setShowViewCount(autoLoad)
            this@PribeNexTabListFragment.adapter = pribeNexRecyclerAdapter
            setAdapter(pribeNexRecyclerAdapter)
            DensityUtil.setupRecyclerView(this)
            addItemDecoration(ActionDialogUtil.createItemDecoration())
            // A vertical staggered grid with two columns. Item animations are turned off.
            layoutManager =
                StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
                )
            setItemAnimator(null)
        }
        setupEmptyView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The keys match the ones written by `newInstance`. A missing key leaves the field null.
        arguments?.let {
            listType = it.getString("type")
            contentType = it.getString("contentType")
        }
        initView()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PtrToRefreshRecycler5Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing cancels fetches still in flight, so their callbacks do not touch destroyed
        // views.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This reads the lateinit `adapter`, so `initView` must run before this point.
        disposables.add(
            ActionDialogUtil.subscribeListUpdates(
                hashCode(),
                dataList,
                adapter,
                listType,
                false
            )
        )
    }

    public override fun loadData() {
        // Results arrive on the main thread, because both handlers change views and the adapter.
        val subscribe: Disposable =
            fetchData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { apiResponse2: ApiResponse2<List<GaldaTixItem>> ->
                    onResponse(
                        this,
                        apiResponse2
                    )
                },
                { error: Throwable ->
                    onFetchError(
                        this,
                        error
                    )
                })
        disposables.add(subscribe)
    }

    companion object {
        /**
         * The content type is stored only when it is not empty, so an empty one is read back as
         * null.
         */
        @JvmStatic
        fun newInstance(type: String?, contentType: String?): PribeNexTabListFragment {
            val fragment = PribeNexTabListFragment()
            val args = Bundle()
            args.putString("type", type)
            if (StringUtils.isNotEmpty(contentType)) {
                args.putString("contentType", contentType)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
