/*
 * Shows search suggestions as single-type rows, choosing a history or search icon from each
 * model's type. It highlights the current keyword inside the suggestion text. A click on a row
 * passes its position and model to the inherited item listener. The keyword comes from setKeyword
 * and applies to rows bound after it is set.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.mb.library.ui.adapter.BaseSubAdapter
import com.mb.library.utils.text.TextHighLightUtils
import com.draleren.expressnews.dataengine.search.model.SuggestionModel
import com.draleren.expressnews.viewholder.search.SearchOnWordsViewHolder

import de.com.belvonor.android.R

class SearchSuggestionAdapter(context: Context, layoutHelper: LayoutHelper) :
    BaseSubAdapter<SuggestionModel>(context, layoutHelper) {

    private var keyword: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View types other than the suggestion type fall through to the base class.
            VIEW_TYPE_SUGGESTION -> SearchOnWordsViewHolder(mContext, parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_SUGGESTION -> {
                val holder = viewHolder as SearchOnWordsViewHolder
                val model: SuggestionModel = dataList[position]
                // Only the type "history" gets the history icon; any other type, null included,
                // gets the search icon.
                if ("history" == model.type) {
                    holder.prefixIcon.setImageResource(R.drawable.suggestion_prefix_history_icon)
                } else {
                    holder.prefixIcon.setImageResource(R.drawable.suggestion_prefix_search_icon)
                }
                // The current keyword is highlighted within the suggestion text in the
                // text_color_33 color resource.
                val highLightText = TextHighLightUtils.highLight(model.keyword, keyword, ContextCompat.getColor(mContext, R.color.text_color_33),true)
                holder.keywordText.text = highLightText
                holder.itemView.setOnClickListener { v: View? -> onItemClick(model, v, position) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports the same type, so only the suggestion branches in create and bind
        // are taken.
        return VIEW_TYPE_SUGGESTION
    }

    private fun onItemClick(model: SuggestionModel, v: View?, position: Int) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, model)
        }
    }

    fun setKeyword(keyword: String?) {
        // The keyword is only stored; rows already on screen keep their old highlight until they
        // are bound again.
        this.keyword = keyword
    }

    companion object {

        private const val VIEW_TYPE_SUGGESTION = 0x11
    }
}
