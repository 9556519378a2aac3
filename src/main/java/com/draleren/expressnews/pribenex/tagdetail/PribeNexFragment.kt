/*
 * Shows the paged list of items of type "post" that FavoritesRepository returns for one user ID,
 * reusing the tab list behaviour of PribeNexTabListFragment. newInstance puts the user ID and a
 * boolean into the arguments, and initData reads them back before loading. The boolean becomes
 * autoLoad. fetchData builds each page request from userId and the inherited page counter.
 */
package com.draleren.expressnews.pribenex.tagdetail

import android.os.Bundle
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.pribenex.main.PribeNexTabListFragment
import de.com.belvonor.android.R
import repository.FavoritesRepository
import io.reactivex.rxjava3.core.Observable

class PribeNexFragment : PribeNexTabListFragment() {
    /**
     * Replaced in initData by whatever newInstance stored, which can be null.
     */
    private var userId: String? = ""

    companion object {
        @JvmStatic
        fun newInstance(userId: String?, showNumberOfViews: Boolean): PribeNexFragment {
            val fragment = PribeNexFragment()
            val args = Bundle()
            args.putString("userId", userId)
            args.putBoolean("show_number_of_views", showNumberOfViews)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Replaces the inherited empty-state text and image with this screen's own.
     */
    override fun setupEmptyView() {
        super.setupEmptyView()
        loadingBar.apply {
            setEmptyTextViewText(R.string.no_data_tip_no_post)
            setEmptyImageViewResource(R.drawable.icon_no_data_user_profile)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.apply {
            userId = getString("userId")
            autoLoad = getBoolean("show_number_of_views")
        }
    }

    /**
     * Resets the inherited page counter before loadData, so the next fetchData call asks for page
     * 1.
     */
    public fun refreshFromFirstPage() {
        page = 1
        loadData()
    }

    /**
     * Requests 20 items per page of content type "post", for the current page.
     */
    override fun fetchData(): Observable<ApiResponse2<List<GaldaTixItem>>> {
        return FavoritesRepository.instance(context).loadPribeNex(
            userId, page, 20, "post", false
        )
    }

}
