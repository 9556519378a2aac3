/*
 * Multi-type adapter for the no-result search page. Each item is a pair whose first value is the
 * view type, and that type picks the registered provider that renders it.
 */
package com.draleren.expressnews.search.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

import provider.CorrectionEmptyProvider
import provider.CorrectionHotProvider
import provider.CorrectionSpellProvider
import provider.CorrectionTitleProvider
import provider.TitleHighLightProvider

import listener.TitleHighLightClickListener

import common.ItemPair

class SearchNoResultErrorCorrectionAdapter : MultipleItemRvAdapter<ItemPair<Int, *>, BaseViewHolder>(null) {

    /**
     * Kept as a field so that setOnTitleHighLightClickListener reaches the same instance
     * registered with the delegate.
     */
    private val titleProvider = TitleHighLightProvider()

    init {
        // finishInitialize runs registerItemProvider, and because titleProvider is declared above
        // this block it is already set when it is registered.
        finishInitialize()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // These view types take the whole row
        setSpanSizeLookup { gridLayoutManager, position ->
            var span = 1
            // Types 10105, 10103 and 10104 take the full span count, while every other type and a
            // missing item take one span. The cast requires the recycler view to use a
            // GridLayoutManager.
            val itemVT: Int? = getItem(position)?.first
            when (itemVT) {
                10105, 10103, 10104 -> {
                    span = (recyclerView.layoutManager as GridLayoutManager).spanCount
                }
            }
            span
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(titleProvider)
        mProviderDelegate.registerProvider(CorrectionSpellProvider())
        mProviderDelegate.registerProvider(CorrectionHotProvider())
        mProviderDelegate.registerProvider(CorrectionTitleProvider())
        mProviderDelegate.registerProvider(CorrectionEmptyProvider())
    }

    override fun getViewType(pair: ItemPair<Int, *>): Int {
        // The returned type must match a type one of the registered providers handles.
        return pair.first
    }

    fun setOnTitleHighLightClickListener(clickListener: TitleHighLightClickListener){
        titleProvider.setMOnTitleHighLightClickListener(clickListener)
    }

}
