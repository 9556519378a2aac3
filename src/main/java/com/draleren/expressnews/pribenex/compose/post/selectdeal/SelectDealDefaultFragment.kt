/*
 * Select-deal screen with two tabs, a history fragment and a collection fragment, each created
 * with the current selected ids. The ids are read from the "ids" argument in initData before the
 * base class builds the pages. setDealIds can supply them later, storing them in the arguments and
 * forwarding them to each child already created.
 */
package com.draleren.expressnews.pribenex.compose.post.selectdeal

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.mb.library.ui.adapter.BasePagerAdapter
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment

class SelectDealDefaultFragment : BaseUgcSelectFragment() {


    private lateinit var mHistoryFragment: SelectUserHistoryFragment
    private lateinit var mCollectionListFragment: SelectUserCollectionFragment
    /**
     * Starts as an empty list, but can become null through setDealIds or an "ids" argument that
     * holds null.
     */
    private var selectedIds: ArrayList<String>? = arrayListOf()

    override fun createPages(viewPager: ViewPager): Array<String> {
        mHistoryFragment = SelectUserHistoryFragment.newInstance(selectedIds)
        mCollectionListFragment = SelectUserCollectionFragment.newInstance(selectedIds)
        viewPager.adapter =
            BasePagerAdapter(
                childFragmentManager,
                listOf<BaseKtFragment>(mHistoryFragment, mCollectionListFragment)
            )
        return arrayOf("足迹", "收藏")
    }

    fun setDealIds(ids: ArrayList<String>?) {
        if (ids != null) {
            // Null ids are not written, so the arguments keep the previous list while selectedIds
            // becomes null.
            arguments?.putStringArrayList("ids", ids)
        }
        selectedIds = ids
        if (::mHistoryFragment.isInitialized) {
            mHistoryFragment.setDealIds(selectedIds)
        }
        if (::mCollectionListFragment.isInitialized) {
            mCollectionListFragment.setSelectedIds(selectedIds)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Has to run before super.initData, because createPages passes selectedIds to the child
        // fragments.
        arguments?.let {
            if (it.containsKey("ids")) {
                selectedIds = it.getStringArrayList("ids")
            }
        }
        super.initData(savedInstanceState)
    }


}
