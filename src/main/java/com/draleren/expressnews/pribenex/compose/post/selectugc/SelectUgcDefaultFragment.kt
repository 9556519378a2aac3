/*
 * Hosts a two-page pager, own posts and collected posts, and sends selection queries and refreshes
 * to whichever page is current. createPages builds both child fragments and the adapter, so it
 * must run before any query method touches the lateinit fields. initData subscribes to the event
 * bus on the main thread, and each SelectionChangedEvent locks paging while the current page has a
 * selection. The subscription lasts until onDestroyView disposes it.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.mb.library.ui.adapter.BasePagerAdapter
import com.draleren.expressnews.pribenex.compose.post.selectdeal.BaseUgcSelectFragment
import io.reactivex.rxjava3.disposables.Disposable
import bus.EventBus
import ld.SelectionChangedEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import account.UserSession

class SelectUgcDefaultFragment : BaseUgcSelectFragment() {

    private var subscription: Disposable? = null
    private lateinit var ugcListFragment: SelectUserUgcListFragment
    private lateinit var collectionFragment: SelectUgcCollectionFragment

    override fun createPages(viewPager: ViewPager): Array<String> {
        ugcListFragment = SelectUserUgcListFragment.newInstance(UserSession.getUserId())
        collectionFragment = SelectUgcCollectionFragment.newInstance()
        viewPager.adapter = BasePagerAdapter(childFragmentManager, listOf(ugcListFragment, collectionFragment))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // refresh the page that was left
                if (position != 0) {
                    ugcListFragment.refresh()
                } else {
                    collectionFragment.refresh()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Tab titles, in the same order as the fragment list handed to the adapter above.
        return arrayOf("我发布的", "我收藏的")
    }

    fun getCurrentItems(): List<GaldaTixItem> {
        // Page index 0 is the own-posts list; any other index is the collection list.
        return if (mViewPager.currentItem == 0) ugcListFragment.getSelectedItems() else {
            collectionFragment.getSelectedItems()
        }
    }

    fun refresh() {
        if (mViewPager.currentItem == 0) {
            ugcListFragment.refresh()
        } else {
            collectionFragment.refresh()
        }
    }

    /**
     * Returns the current page's selected-item count, not a scroll position; the bus handler in
     * initData enables paging only when it is 0.
     */
    fun getScrollOffset( ) : Int {
        return  if (mViewPager.currentItem == 0){
            ugcListFragment.getSelectedCount()
        } else {
            collectionFragment.getSelectedCount()
        }
    }

    fun hasSelectedItems(): Boolean {
        return if (mViewPager.currentItem == 0) ugcListFragment.hasSelectedItems() else {
            collectionFragment.hasSelectedItems()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The bus stream is untyped, so events are filtered by an instance check, and they are
        // observed on the main thread because the handler changes the view pager.
        subscription = EventBus.get().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe({
           if (it is SelectionChangedEvent){
               // paging stays enabled only while nothing is selected on the current page
               mViewPager.setEnableScroll(getScrollOffset() == 0)
           }
        }, {
            // Errors are only printed; in RxJava an error ends this subscription, so later events
            // are no longer handled.
            it.printStackTrace()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed with the view so the bus stops calling into a pager that is gone.
        subscription?.dispose()
    }

}
