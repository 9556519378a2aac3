/*
 * Base fragment that pairs a tabbed ViewPager of subclass-supplied pages with a search-history
 * list. initData calls initViews, which asks createPages to fill the pager and binds the returned
 * titles to the indicator. History is loaded once into a list that both the adapter and
 * addToHistory work on. Page changes, drags and touches hide the keyboard, and the activity's
 * slide-back setting follows whether the first page is showing. History taps go to the host
 * Context only if onAttach found it to be a SearchCallback.
 */
package com.draleren.expressnews.pribenex.compose.post.selectdeal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import searchkit.AppStartupHelper
import core.SearchCallback
import com.belvonor.android.databinding.FragmentDefaultSelectDealListBinding
import com.mb.library.ui.slideback.SlideBackAppCompatActivity
import com.mb.library.ui.slideback.SlideBackCompatibleViewPager
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.business.base.BaseKtFragment
import com.draleren.expressnews.search.adapter.TagCloudViewSubAdapter
import app.feed.HeaderItem
import app.util.KeyboardUtil
import app.util.MagicIndicatorHelper
import de.com.belvonor.android.R
import app.util.DensityUtil
import bus.EventBus
import app.event.PageSwitchEvent

abstract class BaseUgcSelectFragment : BaseKtFragment(), View.OnTouchListener {

    private lateinit var mBinding: FragmentDefaultSelectDealListBinding
    protected lateinit var mViewPager: SlideBackCompatibleViewPager
    private lateinit var mHistoryAdapter: TagCloudViewSubAdapter
    private var searchCallback: SearchCallback? = null
    /**
     * The same list is passed to the adapter's setData; addToHistory and the clear button then
     * change it in place and only notify the adapter.
     */
    private val history = ArrayList<String>()

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding =
            FragmentDefaultSelectDealListBinding.inflate(inflater, container, false)
        return mBinding.root

    }

    override fun loadData() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        initViews()
    }


    /**
     * Needs mBinding from createContentView; mViewPager is assigned only at the end, so a visible
     * hint arriving before this runs would hit an uninitialized lateinit.
     */
    protected fun initViews() {
        mBinding.root.setOnTouchListener(this)
        val vp = mBinding.viewPager
        val titles = createPages(vp)
        MagicIndicatorHelper.bindViewPager(
            mBinding.magicIndicator,
            vp,
            titles,
            false, DensityUtil.dp2px(25f),
            DensityUtil.dp2px(2.5f),
            null
        )
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Passes true only for page 0, so the first tab and the later tabs get different
                // slide-back settings.
                updateSlideBack(position == 0)
                KeyboardUtil.hideKeyboard(activity)
                EventBus.getInstance().post(PageSwitchEvent())
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {
                // Hides the keyboard as soon as a drag starts, not only after the page settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    KeyboardUtil.hideKeyboard(activity)
                }
            }
        })


        val rvHistory = mBinding.historyRecyclerView
        rvHistory.layoutManager = LinearLayoutManager(rvHistory.context)
        rvHistory.setOnTouchListener(this)
        mHistoryAdapter = TagCloudViewSubAdapter(attachedContext, null)
        // History starts collapsed; btn_expansion expands it, and clearing collapses it again.
        mHistoryAdapter.setCollapsed(true)
        val header = HeaderItem()
        header.resId = R.drawable.icon_history_small
        header.text = getString(R.string.search_history)
        mHistoryAdapter.setHeader(header)
        // A null result leaves the list empty; anything already added through addToHistory stays
        // ahead of the loaded entries.
        AppStartupHelper.getSearchHistory(attachedContext, 0)
            ?.let { history.addAll(it) }
        mHistoryAdapter.setData(history)
        mHistoryAdapter.setTitleButtonListener { _, data ->
            if (data is View) {
                when (data.id) {
                    R.id.btn_clear_submit -> {
                        history.clear()
                        mHistoryAdapter.setCollapsed(true)
                        mHistoryAdapter.notifyDataSetChanged()
                    }
                    R.id.btn_expansion -> {
                        mHistoryAdapter.setCollapsed(false)
                        mHistoryAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // Searches with the tapped item's toString; nothing happens if the host is not a
        // SearchCallback.
        mHistoryAdapter.setOnItemClickListener { _, data ->
            searchCallback?.onSearch(data.toString(), false)
        }
        rvHistory.adapter = mHistoryAdapter

        mViewPager = vp
    }

    fun addToHistory(history: String) {
        // Drops leading and trailing characters up to the space, including control characters;
        // e.g. "  shoes\n" becomes "shoes", and input that is only whitespace is ignored.
        val trim = history.trim { it <= ' ' }
        if (trim.isNotEmpty()) {
            // Removing the entry first keeps entries unique: a repeated query moves to the front
            // instead of appearing twice.
            this.history.remove(trim)
            this.history.add(0, trim)
            // May run before initViews; the list still changes, and the adapter gets the list once
            // it is created.
            if (::mHistoryAdapter.isInitialized) {
                mHistoryAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        searchCallback = context as? SearchCallback
    }

    abstract fun createPages(viewPager: ViewPager): Array<String>

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // A hidden fragment always passes true; a visible one passes whether the pager is on its
        // first page.
        updateSlideBack(if (!isVisibleToUser) true else mViewPager.currentItem == 0)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(activity)
        }
        // Returning false lets the touch continue to the view's normal handling.
        return false
    }

    private fun updateSlideBack(slideBack: Boolean) {
        // Activities of other types are left unchanged.
        when (val baseActivity = baseActivity) {
            is BaseKtActivity -> baseActivity.setSlideBackEdgeOnly(slideBack)
            is SlideBackAppCompatActivity -> baseActivity.setSlideBackEnabled(slideBack)
        }
    }

}
