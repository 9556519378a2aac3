/*
 * Shows each category's name in the shared child item layout and opens EvaluationGoodsActivity
 * with the category's id, put under "i_key_id". The given list is copied into a mutable list for
 * the adapter.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.activity.EvaluationGoodsActivity
import com.draleren.expressnews.kotlin.repository.net.bean.common.SimpleItemMode
import com.draleren.expressnews.kotlin.utils.click
import de.com.belvonor.android.R

/** The categories of the evaluation channel; a tap opens the category's report goods. */
class EvaluationCategoryAdapter(list: List<SimpleItemMode>) :
    BaseQuickAdapter<SimpleItemMode, BaseViewHolder>(R.layout.kotlin_business_evaluation_child_item, list.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: SimpleItemMode) {
        helper.getView<TextView>(R.id.tvName).text = item.name
        // The listener is set again on each bind, so a recycled row opens the category it now
        // shows.
        helper.itemView.click {
            it.context.startActivity(Intent(it.context, EvaluationGoodsActivity::class.java).putExtra("i_key_id", item.id))
        }
    }
}
