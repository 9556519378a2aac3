package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.os.Bundle
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import io.reactivex.rxjava3.core.Observable
import repository.FavoritesRepository

/**
 * The posts and guides the signed-in user collected (GET collections), whose title holds the
 * search keyword, to check for a post being written. Each page continues after the last item of
 * the one before.
 */
class SelectUgcCollectionFragment : BaseSelectUgcListFragment() {

    companion object {
        /** Same source type as the composer's deal collection page. */
        private const val SOURCE_TYPE = 2

        fun newInstance(inSearch: Boolean = false): SelectUgcCollectionFragment {
            return SelectUgcCollectionFragment().apply {
                arguments = Bundle().apply { putBoolean("inSearch", inSearch) }
            }
        }
    }

    private var lastPageTime = 0L
    /** How many items the server's last page held, before the keyword filter. */
    private var lastPageCount = 0

    override fun requestPage(page: Int): Observable<List<GaldaTixItem>> {
        val time = if (page > 1) lastPageTime else 0L
        return FavoritesRepository.getInstance(attachedContext)
            .getCollections(null, SOURCE_TYPE, time, page, PAGE_SIZE)
            .map { response ->
                if (!response.isSuccess) throw IllegalStateException(response.message())
                val list = ArrayList<GaldaTixItem>()
                lastPageCount = response.data?.size ?: 0
                response.data?.forEach { item ->
                    val ugc: GaldaTixItem? = when (item.dataType) {
                        "post" -> item.post
                        "guide" -> item.guide
                        else -> null
                    }
                    lastPageTime = item.pageLastTime
                    if (ugc != null && (keyword.isEmpty() || ugc.title?.contains(keyword) == true)) {
                        list.add(ugc)
                    }
                }
                list
            }
    }

    /** The keyword and the kinds kept filter a page, so the end is the server's short page. */
    override fun isLastPage(list: List<GaldaTixItem>): Boolean = lastPageCount < PAGE_SIZE
}
