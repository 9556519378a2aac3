/*
 * A list page whose pages come from the subclass's requestPage, run on the io scheduler and
 * handled on the main thread. onPageLoaded adds each page to items, the same list the adapter
 * shows because it was built with shareItems true, so no copy is handed over. Page 1 replaces the
 * list and later pages append to it. page moves forward only on success, so a failed load-more
 * asks for the same page again. initData must build the adapter before any result arrives, and it
 * then loads page 1.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.belvonor.android.databinding.PtrToRefreshRecycler5Binding
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import hotkey.HotKeyItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A checkable list page of the UGC picker (the user's own posts, or the posts they collected),
 * loaded PAGE_SIZE items a page. Checking posts a SelectionChangedEvent through
 * SelectStateListener. A keyword search filters what the subclass requests.
 */
abstract class BaseSelectUgcListFragment : BaseKtFragment(), UgcSelectable {

    companion object {
        /**
         * The number of items asked for per page, and the default limit below which a page counts
         * as the last.
         */
        const val PAGE_SIZE = 20
    }

    private lateinit var binding: PtrToRefreshRecycler5Binding
    private lateinit var adapter: SelectUgcAdapter
    private val items = ArrayList<GaldaTixItem>()
    private val disposables = CompositeDisposable()
    /**
     * The last page loaded successfully; load-more asks for page + 1.
     */
    private var page = 1
    /**
     * Set by doSearch and read by subclasses when they build a request.
     */
    protected var keyword: String = ""

    /** One page of the list for the current keyword. */
    protected abstract fun requestPage(page: Int): Observable<List<GaldaTixItem>>

    /** Whether the page just loaded is the last one: a short page is, unless the subclass knows the server's page. */
    protected open fun isLastPage(list: List<GaldaTixItem>): Boolean = list.size < PAGE_SIZE

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PtrToRefreshRecycler5Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initData(savedInstanceState: Bundle?) {
        val recyclerView = binding.refreshLayout.recyclerView
        val layoutManager = VirtualLayoutManager(attachedContext)
        recyclerView.layoutManager = layoutManager
        val delegateAdapter = DelegateAdapter(layoutManager)
        // true makes the adapter show this fragment's items list itself, so the refreshSelection
        // notify after adding to items is enough to show new rows.
        adapter = SelectUgcAdapter(attachedContext, LinearLayoutHelper(), true)
        adapter.setOnDataSelectStateChangeListener(SelectStateListener())
        adapter.setItems(items)
        delegateAdapter.addAdapter(adapter)
        recyclerView.adapter = delegateAdapter
        binding.refreshLayout.smartRefreshLayout.apply {
            setOnRefreshListener { load(1) }
            setOnLoadMoreListener { load(page + 1) }
        }
        // The loading bar stays until the first result or failure calls showResult.
        binding.customLoadingBar.showLoading()
        load(1)
    }

    override fun loadData() {
        load(1)
    }

    private fun load(pageToLoad: Int) {
        // Each request is kept in disposables so onDestroyView can drop callbacks that would touch
        // the destroyed view.
        disposables.add(requestPage(pageToLoad)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list -> onPageLoaded(pageToLoad, list) }, { onPageFailed(pageToLoad) }))
    }

    private fun onPageLoaded(loadedPage: Int, list: List<GaldaTixItem>) {
        page = loadedPage
        // Page 1 comes from the first load, a refresh or a search, and replaces the list.
        if (loadedPage == 1) {
            items.clear()
        }
        items.addAll(list)
        // Drops the checks on items no longer listed. After a page 1 reload, a checked post that
        // is not in the new first page loses its check.
        adapter.refreshSelection()
        binding.customLoadingBar.showResult(items.size, true)
        binding.refreshLayout.smartRefreshLayout.apply {
            finishRefresh(true)
            finishLoadMore(true)
            // Only the new page is passed. With the default check, 20 items means more may follow
            // and 13 means none do.
            setNoMoreData(isLastPage(list))
        }
    }

    private fun onPageFailed(failedPage: Int) {
        // items stay as they are, and page is unchanged, so the next load-more asks for the same
        // page.
        binding.customLoadingBar.showResult(items.size, false)
        binding.refreshLayout.smartRefreshLayout.apply {
            // A page 1 failure ends the refresh spinner; any other failure ends the load-more
            // spinner.
            if (failedPage == 1) finishRefresh(false) else finishLoadMore(false)
        }
    }

    /**
     * Before initData builds the adapter, this reports nothing selected instead of touching the
     * uninitialized lateinit.
     */
    override fun getSelectedItems(): List<GaldaTixItem> = if (::adapter.isInitialized) adapter.getSelectedItems() else emptyList()

    override fun hasSelectedItems(): Boolean = getSelectedCount() > 0

    override fun getSelectedCount(): Int = if (::adapter.isInitialized) adapter.selectedCount else 0

    override fun refresh() {
        // Skips loading until the view exists, because results write to binding.
        if (::binding.isInitialized) {
            load(1)
        }
    }

    override fun canSubmit(): Boolean = hasSelectedItems()

    /** Hot keys belong to the search page's header; a list of the user's own items has none to show. */
    override fun onHotKeysLoaded(hotKeys: ArrayList<HotKeyItem>?, historyKeys: ArrayList<HotKeyItem>?) = Unit

    override fun doSearch(skey: String?, recommendKeys: ArrayList<String>?, dataSources: ArrayList<String>?,
                          isFromKeyboardKey: Boolean, isFromSearchMore: Boolean) {
        // A null key becomes empty and whitespace is trimmed, so "  cat " searches "cat". The
        // refresh then reloads from page 1.
        keyword = skey?.trim() ?: ""
        refresh()
    }

    override fun onDestroyView() {
        // clear rather than dispose, so requests added after a new view is created still run.
        disposables.clear()
        super.onDestroyView()
    }
}
