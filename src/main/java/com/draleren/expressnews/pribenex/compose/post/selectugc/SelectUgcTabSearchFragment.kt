/*
 * Wraps three pages (own posts, collected posts and a search page) and implements UgcSelectable by
 * passing each call to the fragment at the pager's current position. Each delegating method
 * returns a neutral value of null, 0, false or nothing until createContentView has inflated the
 * binding. initData binds the tab indicator, adds the page listener, fills the fragments list and
 * then attaches the adapter. Switching pages refreshes all selectable pages, posts
 * SelectionChangedEvent, forwards the callback to an optional outer listener and tells a
 * SearchResultHost page that it is shown.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import searchkit.SearchResultHost
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.belvonor.android.databinding.FragmentUgcTabSearchBinding
import com.mb.library.ui.adapter.BasePagerAdapter
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.search.SearchUgcFragment
import hotkey.HotKeyItem
import app.util.DensityUtil
import bus.EventBus
import ld.SelectionChangedEvent
import app.util.MagicIndicatorHelper
import account.UserSession

class SelectUgcTabSearchFragment : BaseKtFragment(), UgcSelectable {

    private lateinit var binding: FragmentUgcTabSearchBinding
    /**
     * Index equals pager position; the list is filled once in initData, so lookups by currentItem
     * assume initData has run.
     */
    private val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Kept so that a search page created after setOnUgcArticleListener still receives the
     * listener.
     */
    private var ugcArticleListener: SearchUgcFragment.OnArticleChangedListener? = null
    /**
     * Optional outer listener that receives every pager callback after this fragment's own
     * handling.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun loadData() {
    }

    override fun getSelectedItems(): List<GaldaTixItem>? {
        if (!::binding.isInitialized) return null
        val fragment = fragments[binding.viewPager.currentItem]
        // A current page that is not UgcSelectable yields null.
        return (fragment as? UgcSelectable)?.getSelectedItems()
    }

    override fun refresh() {
        if (!::binding.isInitialized) return
        val fragment = fragments[binding.viewPager.currentItem]
        (fragment as? UgcSelectable)?.refresh()
    }

    override fun getSelectedCount(): Int {
        if (!::binding.isInitialized) return 0
        val fragment = fragments[binding.viewPager.currentItem]
        return if (fragment is UgcSelectable) {
            fragment.getSelectedCount()
        } else 0
    }

    override fun onHotKeysLoaded(hotKeys: ArrayList<HotKeyItem>?, historyKeys: ArrayList<HotKeyItem>?) {
        if (!::binding.isInitialized) return
        val fragment = fragments[binding.viewPager.currentItem]
        (fragment as? UgcSelectable)?.onHotKeysLoaded(hotKeys, historyKeys)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // These titles must stay in the same order as the three fragments added below.
        val tabs = arrayOf("我发布的", "我收藏的", "晒晒圈")
        MagicIndicatorHelper.bind(binding.magicIndicator, binding.viewPager, tabs, true, DensityUtil.dp2px(5f), 0, null)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Every selectable page is refreshed, not just the one that was left, and then one
                // event lets subscribers re-read the counts for the new page.
                fragments.forEach {
                    (it as? UgcSelectable)?.refresh()
                }
                EventBus.get().post(SelectionChangedEvent())

                pageChangeListener?.onPageSelected(position)
                (fragments[position] as? SearchResultHost)?.run {
                    onPageShown()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

        })
        fragments.add(SelectUserUgcListFragment.newInstance(UserSession.getUserId(), true))
        fragments.add(SelectUgcCollectionFragment.newInstance(true))
        // Receives whatever listener was stored before initData; later calls to
        // setOnUgcArticleListener reach it through the fragments loop.
        val fragment = SelectUgcSearchFragment.newInstance(ugcArticleListener)
        fragments.add(fragment)
        binding.viewPager.adapter = BasePagerAdapter<Fragment>(childFragmentManager, fragments)
    }

    override fun hasSelectedItems(): Boolean {
        if (!::binding.isInitialized) return false
        val fragment = fragments[binding.viewPager.currentItem]
        // Comparing with true maps a page that is not UgcSelectable to false.
        return  (fragment as? UgcSelectable)?.hasSelectedItems() == true
    }

    override fun doSearch(skey: String?, recommendKeys: ArrayList<String>?, dataSources: ArrayList<String>?,
                 isFromKeyboardKey: Boolean, isFromSearchMore: Boolean) {
        if (!::binding.isInitialized) return
        // The current page gets the search with isFromKeyboardKey forced to false, whatever the
        // caller passed.
        val fragment = fragments[binding.viewPager.currentItem]
        (fragment as? UgcSelectable)?.doSearch(
            skey, recommendKeys, dataSources, false, isFromSearchMore)
    }

    /**
     * Stores the listener for pages not yet created and sets it on any search page already in the
     * list.
     */
    fun setOnUgcArticleListener(listener: SearchUgcFragment.OnArticleChangedListener) {
        ugcArticleListener = listener
        fragments.forEach {
            (it as? SelectUgcSearchFragment)?.run {
                setOnArticleChangedListener(listener)
            }
        }
    }

    override fun canSubmit(): Boolean {
        if (!::binding.isInitialized) return false
        val fragment = fragments[binding.viewPager.currentItem]
        return  (fragment as? UgcSelectable)?.canSubmit() == true
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment machinery adds the returned root view
        // itself.
        binding = FragmentUgcTabSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Only one outer listener is held, so a second call replaces the first.
     */
    fun setOnPageChangeListener(pageChangeListener: ViewPager.OnPageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }
}
