/*
 * Multi-type RecyclerView adapter whose items are Pair<Int, *>. The pair's first value picks the
 * view type, and ArticleItemProvider is the one registered provider that renders items.
 */
package com.draleren.expressnews.kotlin.business.commonui.adapter

import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.draleren.expressnews.kotlin.business.commonui.adapter.provider.ArticleItemProvider
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder

class ArticleStaggeredGridAdapter(dataList: MutableList<Pair<Int, *>>? = null) :
    MultipleItemRvAdapter<Pair<Int, *>, DataBindingViewHolder>(dataList) {

    init {
        // finishInitialize triggers registerItemProvider, so it must run at construction, before
        // any item is bound.
        finishInitialize()
    }

    override fun onViewAttachedToWindow(holder: DataBindingViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            registerProvider(ArticleItemProvider())
        }
    }

    // 以Pair的first作为条目类型
    override fun getViewType(item: Pair<Int, *>): Int {
        return item.first
    }
}
