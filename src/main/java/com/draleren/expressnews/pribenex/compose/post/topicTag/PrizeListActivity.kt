/*
 * Shows the winners in a four-column grid, using TopicPrizeSubAdapter directly as the RecyclerView
 * adapter. Reaching the bottom asks loadPage for the next page. The loading flag and hasMore keep
 * it to one request at a time and stop it after the last page. Each success adds to users, and the
 * whole list is handed to the adapter again.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.share.UserInfo
import callback.ApiCallback
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.draleren.expressnews.dataengine.ugc.UgcKtDataManager
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import paging.PageResult

/**
 * All winners of a topic's activity (extra "tagid": the topic id), four to a row, loaded a page
 * at a time as the list is scrolled to its end.
 */
class PrizeListActivity : BaseKtActivity() {

    companion object {
        /**
         * Ten rows of four per request.
         */
        private const val PAGE_SIZE = 40
    }

    private val manager = UgcKtDataManager()
    private val users = ArrayList<UserInfo>()
    private lateinit var adapter: TopicPrizeSubAdapter
    /**
     * Stays 0 when the intent has no "tagid".
     */
    private var topicId = 0
    private var page = 1
    private var hasMore = true
    private var loading = false

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // The GridLayoutManager set above places the cells; the helper only satisfies the
        // BaseSubAdapter constructor.
        adapter = TopicPrizeSubAdapter(this, LinearLayoutHelper())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom. This runs on every scroll event
                // there, and loadPage's guard drops the repeats.
                if (!rv.canScrollVertically(1)) loadPage(page + 1)
            }
        })
        return FrameLayout(this).apply { addView(recyclerView) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        topicId = intent.getIntExtra("tagid", 0)
    }

    override fun loadData() {
        loadPage(1)
    }

    private fun loadPage(pageToLoad: Int) {
        // Page 1 goes through whenever no request is running. Later pages also need hasMore from
        // the previous response.
        if (loading || (pageToLoad > 1 && !hasMore)) return
        loading = true
        manager.getPrizeList(topicId, pageToLoad, PAGE_SIZE).observe(this,
            RequestCallbackWrapperForJava(null, null, object : ApiCallback<PageResult<UserInfo>> {
                override fun onSuccess(result: PageResult<UserInfo>?) {
                    loading = false
                    // page advances only on success, so a failed page is asked for again next
                    // time.
                    page = pageToLoad
                    if (pageToLoad == 1) users.clear()
                    result?.items?.let { users.addAll(it) }
                    // A null result or missing flag counts as no more pages.
                    hasMore = result?.isMorePage == true
                    // The whole accumulated list is handed over after each page, not only the new
                    // items.
                    adapter.setData(users)
                }

                override fun onError(code: Int, message: String): Boolean {
                    // page and hasMore are unchanged, so the next scroll to the bottom retries the
                    // same page.
                    loading = false
                    return false
                }
            }))
    }
}
