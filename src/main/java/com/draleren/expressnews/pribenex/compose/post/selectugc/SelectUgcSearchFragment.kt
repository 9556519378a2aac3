/*
 * Adds item selection to the lite search list. Its adapter is a SelectUgcAdapter whose check
 * changes go out as SelectionChangedEvent, and the UgcSelectable queries read from that adapter.
 * When the first page of a search returns results, the selection is refreshed and
 * SearchResultsEvent is posted. Submission is allowed only while the result list is shown and
 * non-empty.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import android.graphics.Color
import android.view.View
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.search.SearchUgcFragment
import de.com.belvonor.android.R
import hotkey.HotKeyItem
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import bus.EventBus
import ld.SearchResultsEvent
import ld.SelectionChangedEvent
import app.post.ShopGuideListResponse

class SelectUgcSearchFragment : UgcSearchFragmentLite(), UgcSelectable {

    companion object {
        /**
         * The listener is handed to the base class through setOnArticleChangedListener before the
         * instance is returned.
         */
        fun newInstance(ugcArticleListener: SearchUgcFragment.OnArticleChangedListener?): SelectUgcSearchFragment {
            val searchFragment = SelectUgcSearchFragment()
            searchFragment.setOnArticleChangedListener(ugcArticleListener)
            return searchFragment

        }
    }

    /**
     * Replaces the base adapter with a selectable one that shares the same items list, then paints
     * the refresh layout and its footer white.
     */
    override fun addExtraAdapters() {
        val defaultConfig = LinearLayoutHelper()
        val ugcAdapter = SelectUgcAdapter(activity, defaultConfig, true)
        ugcAdapter.setOnDataSelectStateChangeListener(SelectStateListener())
        ugcAdapter.setItems(items)
        postAdapter = ugcAdapter
        val refreshLayout = this.refreshLayout
        refreshLayout.setBackgroundColor(Color.WHITE)
        val footer = refreshLayout.findViewById<View>(R.id.smart_footer)
        // The !! throws if the layout has no view with the smart_footer id.
        footer!!.setBackgroundColor(Color.WHITE)
    }

    override fun onPribeNexResponse(response: ShopGuideListResponse) {
        super.onPribeNexResponse(response)
        // Page 1 marks a fresh search, so the selection is refreshed and the event posted there
        // only, not when later pages load.
        if (page == 1 && postAdapter.itemCount > 0) {
            (postAdapter as SelectUgcAdapter).refreshSelection()
            EventBus.get().post(SearchResultsEvent())
        }
    }

    override fun getSelectedItems(): MutableList<GaldaTixItem>? {
        return (postAdapter as? SelectUgcAdapter)?.getSelectedItems()
    }

    override fun hasSelectedItems(): Boolean {
        return getSelectedItems()?.isNotEmpty() == true
    }

    /**
     * Returns 0 while no adapter has been set up yet.
     */
    override fun getSelectedCount(): Int {
        return if (postAdapter != null) {
            (postAdapter as SelectUgcAdapter).selectedCount
        } else 0
    }

    override fun refresh() {
        // The count is read before refreshSelection so an event is posted only if something was
        // selected beforehand; for example, oldCount 2 posts one event and oldCount 0 posts none.
        val oldCount = getSelectedCount()
        val adapter = postAdapter as? SelectUgcAdapter
        adapter?.refreshSelection()
        if (oldCount > 0) {
            EventBus.get().post(SelectionChangedEvent())
        }
    }

    override fun canSubmit(): Boolean {
        return isListShown && items.isNotEmpty()
    }

    override fun onHotKeysLoaded(hotKeys: ArrayList<HotKeyItem>?, historyKeys: ArrayList<HotKeyItem>?) {
        super.onHotKeysLoaded(hotKeys, historyKeys)
    }

    /** A search of the picker runs here as the search page's own keyword search. */
    override fun doSearch(skey: String?, recommendKeys: ArrayList<String>?, dataSources: ArrayList<String>?,
                          isFromKeyboardKey: Boolean, isFromSearchMore: Boolean) {
        setSearchParams(skey, recommendKeys, dataSources, isFromKeyboardKey, isFromSearchMore)
    }

}
