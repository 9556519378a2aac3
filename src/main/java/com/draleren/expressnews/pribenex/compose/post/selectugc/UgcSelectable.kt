package com.draleren.expressnews.pribenex.compose.post.selectugc

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import hotkey.HotKeyItem

/**
 * A page of the UGC picker whose posts and articles can be checked for a post being written. The
 * picker asks the page shown for its checked items and forwards searches and hot keys to it.
 */
interface UgcSelectable {
    fun getSelectedItems(): List<GaldaTixItem>?

    fun hasSelectedItems(): Boolean

    fun getSelectedCount(): Int

    /** Reloads the page's list, which clears its checks. */
    fun refresh()

    /** Whether the checked items can be handed back now. */
    fun canSubmit(): Boolean

    fun onHotKeysLoaded(hotKeys: ArrayList<HotKeyItem>?, historyKeys: ArrayList<HotKeyItem>?)

    fun doSearch(skey: String?, recommendKeys: ArrayList<String>?, dataSources: ArrayList<String>?,
                 isFromKeyboardKey: Boolean, isFromSearchMore: Boolean)
}
