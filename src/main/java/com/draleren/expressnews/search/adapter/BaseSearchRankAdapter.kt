/*
 * Ranked search list drawn as one card: the data items are followed by a single "more" row.
 * getItemCount and getItemViewType split positions into items and that trailing row.
 * onCreateViewHolder and onBindViewHolder dispatch on that type, and subclasses inflate and fill
 * item rows through onCreateItemViewHolder and onBindItem. Item clicks go to the inherited item
 * listener with the item, while the "more" row goes to its own listener with a null item. The row
 * count does not read the more flag; subclasses consult it while binding.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.belvonor.android.databinding.SearchRankListMoreBinding
import com.mb.library.ui.adapter.BaseSubAdapter

import de.com.belvonor.android.R

abstract class BaseSearchRankAdapter<T>(context: Context?, layoutHelper: LayoutHelper?) :
    BaseSubAdapter<T>(context, layoutHelper) {

    private var isMoreEnabled = false
    private var onMoreClickListener: BaseSubAdapter.OnItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                val item = data[position]
                onBindItem(holder, item, position)
                // The listener is set again on every bind because holders are recycled, and the
                // lambda captures this bind's item and position.
                holder.itemView.setOnClickListener { v -> onItemClick(item, v, position) }
                // The first item gets the top background and later items the center one, while the
                // "more" row gets the bottom one, so the rows draw as one card.
                if (position == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_search_rank_top)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.bg_search_rank_center)
                }
            }
            VIEW_TYPE_MORE -> {
                holder.itemView.setOnClickListener { v -> onMoreClick(v, position) }
                holder.itemView.setBackgroundResource(R.drawable.bg_search_rank_bottom)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> onCreateItemViewHolder(parent)
            VIEW_TYPE_MORE -> ViewBindingViewHolder(
                SearchRankListMoreBinding.inflate(LayoutInflater.from(mContext), parent, false)
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // One extra "more" row follows the items when there are any
    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        if (itemCount > 0) {
            itemCount++
        } else {
            // A zero or negative base count yields no rows at all, so an empty list shows no
            // "more" row either.
            itemCount = 0
        }
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the data are the "more" row: with 3 items the count is 4, positions 0 to
        // 2 are items and position 3 is the "more" row.
        return if (position < data.size) VIEW_TYPE_ITEM else VIEW_TYPE_MORE
    }

    abstract fun onBindItem(holder: RecyclerView.ViewHolder, item: T, position: Int)

    abstract fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    protected fun isMoreEnabled(): Boolean {
        return isMoreEnabled
    }

    fun setMoreEnabled(moreEnabled: Boolean) {
        isMoreEnabled = moreEnabled
    }

    fun isHidden(): Boolean = hidden

    /** Whether the list shows no rows: hidden, or without items. */
    fun isEmpty(): Boolean = itemCount == 0

    fun setOnMoreClickListener(listener: BaseSubAdapter.OnItemClickListener?) {
        this.onMoreClickListener = listener
    }

    private fun onItemClick(item: Any?, v: View, position: Int) {
        val listener = onItemClickListener
        listener?.onItemClick(position, item)
    }

    private fun onMoreClick(v: View, position: Int) {
        val listener = this.onMoreClickListener
        // The "more" row has no item, so the listener receives its position with null as data.
        listener?.onItemClick(position, null)
    }

    companion object {
        /**
         * A view type matching neither constant falls through to the base class in
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_ITEM = 0x42
        private const val VIEW_TYPE_MORE = 0x43
    }

}
