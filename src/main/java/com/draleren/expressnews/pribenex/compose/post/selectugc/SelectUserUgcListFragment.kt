package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.os.Bundle
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.dataengine.ugc.UgcRepository
import io.reactivex.rxjava3.core.Observable

/**
 * The posts and articles the signed-in user published (GET own contents), filtered by the search
 * keyword, to check for a post being written.
 */
class SelectUserUgcListFragment : BaseSelectUgcListFragment() {

    companion object {
        /** userId is the author whose contents are listed; inSearch marks the page of the search tabs. */
        fun newInstance(userId: String?, inSearch: Boolean = false): SelectUserUgcListFragment {
            return SelectUserUgcListFragment().apply {
                arguments = Bundle().apply {
                    putString("userId", userId)
                    putBoolean("inSearch", inSearch)
                }
            }
        }
    }

    override fun requestPage(page: Int): Observable<List<GaldaTixItem>> {
        return UgcRepository.getInstance().searchOwnContents(keyword, page, PAGE_SIZE)
            .map { response -> if (response.isSuccess) response.data ?: emptyList() else throw IllegalStateException(response.message()) }
    }
}
