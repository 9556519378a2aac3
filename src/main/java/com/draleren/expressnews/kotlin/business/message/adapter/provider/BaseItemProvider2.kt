package com.draleren.expressnews.kotlin.business.message.adapter.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * An item provider of the message topics: a tap on an item goes to the listener the host adapter
 * sets, a long press on an image to the image listener (which saves it).
 */
abstract class BaseItemProvider2<T, V : BaseViewHolder> : BaseItemProvider<T, V>() {

    var onItemClickListener: ((T) -> Unit)? = null
    var onSaveImageListener: ((String) -> Unit)? = null

    fun onItemClick(item: T) {
        onItemClickListener?.invoke(item)
    }

    fun saveImage(url: String) {
        onSaveImageListener?.invoke(url)
    }
}
