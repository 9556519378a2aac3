/*
 * Binds the store row: a visible title from the model's name above a three-column grid of
 * EvaluationStoreItem cells shown by EvaluationStoreAdapter, split by gray lines, on a white card
 * with a 10dp bottom margin. The store list is padded with nulls to a multiple of three before it
 * is handed to the adapter.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.belvonor.android.databinding.ViewEvaluationChildListRadiusItemBinding
import com.draleren.expressnews.kotlin.business.commonui.item_decoration.GridGrayLineItemDecoration
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.EvaluationStoreAdapter
import com.draleren.expressnews.kotlin.repository.net.bean.evaluation.EvaluationStoreCategoryModel
import com.draleren.expressnews.kotlin.utils.DensityUtils
import com.draleren.expressnews.kotlin.utils.setVisible
import de.com.belvonor.android.R
import storemodel.EvaluationStoreItem

/**
 * 综合频道 商家
 */
class EvaluationStoreItemProvider :
    BaseItemProvider<Pair<Int, EvaluationStoreCategoryModel>, DataBindingViewHolder>() {
    override fun viewType(): Int = 10305

    override fun layout(): Int = R.layout.view_evaluation_child_list_radius_item

    override fun convert(
        dbvh: DataBindingViewHolder,
        pair: Pair<Int, EvaluationStoreCategoryModel>,
        position: Int
    ) {
        (dbvh.binding as ViewEvaluationChildListRadiusItemBinding?)?.apply {
            root.apply {
                setBackgroundColor(Color.WHITE)
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.bottomMargin = DensityUtils.dpToPx(root, 10f)
                }
            }

            // 标题
            pair.second.name.let {
                // The title container is made visible on every bind, whatever the name holds.
                llChildListTitle.setVisible()
                tvChildListTitle.text = it
            }

            rvChildList.apply {
                layoutManager = GridLayoutManager(mContext, 3)
                // Stays null when storeList is null, so EvaluationStoreAdapter then receives null
                // instead of an empty list.
                var newList: MutableList<EvaluationStoreItem?>? = null
                pair.second.storeList?.let {
                    newList = mutableListOf()
                    newList!!.addAll(it)
                    // 用空项补齐到3的倍数
                    when (it.size % 3) {
                        1 -> {
                            newList!!.add(null)
                            newList!!.add(null)
                        }
                        2 -> {
                            newList!!.add(null)
                        }
                        else -> {
                        }
                    }
                }
                adapter = EvaluationStoreAdapter(newList)

                // 只加一次
                if (itemDecorationCount == 0) {
                    val itemDecoration = GridGrayLineItemDecoration(1f)
                    addItemDecoration(itemDecoration)
                }
            }
        }
    }
}
