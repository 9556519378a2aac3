package com.draleren.expressnews.kotlin.business.databinding

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A list holder whose item layout is a data-binding layout. The binding is the one the layout was
 * inflated with, or is bound to the item view on first use.
 */
class DataBindingViewHolder(view: View) : BaseViewHolder(view) {

    val binding: ViewDataBinding? by lazy {
        DataBindingUtil.getBinding<ViewDataBinding>(view) ?: DataBindingUtil.bind<ViewDataBinding>(view)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedBinding")
    fun <T : ViewDataBinding> getBinding(): T? = binding as T?
}
