/*
 * Turns every check or uncheck from a collection adapter into a SelectionChangedEvent on the
 * shared event bus, ignoring the item itself, so subscribers re-read the selection on their own.
 */
package com.draleren.expressnews.pribenex.compose.post.selectugc

import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem
import com.draleren.expressnews.user.collection.adapter.UserCollectionBaseAdapter
import bus.EventBus
import ld.SelectionChangedEvent

class SelectStateListener: UserCollectionBaseAdapter.OnDataSelectStateChangeListener {
    override fun onItemChecked(item: CollectionRequestItem?) {
        EventBus.get().post(SelectionChangedEvent())
    }

    override fun onItemUnchecked(item: CollectionRequestItem?) {
        EventBus.get().post(SelectionChangedEvent())
    }

}
