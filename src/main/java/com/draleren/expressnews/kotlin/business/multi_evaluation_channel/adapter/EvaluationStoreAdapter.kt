/*
 * Shows each store's name, or an empty cell for a null entry, and opens EvaluationGoodsActivity
 * for real stores only. A null list becomes an empty one.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.activity.EvaluationGoodsActivity
import com.draleren.expressnews.kotlin.utils.click
import de.com.belvonor.android.R
import storemodel.EvaluationStoreItem

/**
 * The stores of a group, in a grid padded with empty cells (null); a tap opens the report goods
 * with the store chosen.
 */
class EvaluationStoreAdapter(list: MutableList<EvaluationStoreItem?>?) :
    BaseQuickAdapter<EvaluationStoreItem?, BaseViewHolder>(R.layout.kotlin_business_evaluation_child_item, list ?: mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: EvaluationStoreItem?) {
        // Null padding cells get an empty name.
        helper.getView<TextView>(R.id.tvName).text = item?.name ?: ""
        // A recycled view may still carry the listener of a store it showed before; clearing it
        // keeps padding cells from opening anything.
        helper.itemView.setOnClickListener(null)
        item ?: return
        helper.itemView.click {
            // The whole store is passed as JSON under "i_key_bean", so the goods screen gets every
            // field, not just an id.
            it.context.startActivity(Intent(it.context, EvaluationGoodsActivity::class.java)
                .putExtra("i_key_bean", GsonUtils.toJson(item)))
        }
    }
}
