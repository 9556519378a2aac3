/*
 * Binds one category row of the evaluation channel: the row's list of SimpleItemMode entries fills
 * a nested three-column grid through EvaluationCategoryAdapter, on a white card with a 10dp gap
 * below it.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.belvonor.android.databinding.ViewEvaluationChildListNormalItemBinding
import com.draleren.expressnews.kotlin.business.commonui.item_decoration.GridItemDecoration
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.EvaluationCategoryAdapter
import com.draleren.expressnews.kotlin.repository.net.bean.common.SimpleItemMode
import com.draleren.expressnews.kotlin.utils.DensityUtils
import de.com.belvonor.android.R

/**
 *  综合频道 - 分类
 */
class EvaluationCategoryItemProvider :
    BaseItemProvider<Pair<Int, List<SimpleItemMode>>, DataBindingViewHolder>() {
    /**
     * The multi-type adapter picks this provider for items whose type equals this value, so it
     * must stay distinct from the sibling providers' values (10301 to 10305).
     */
    override fun viewType(): Int = 10303

    override fun layout(): Int = R.layout.view_evaluation_child_list_normal_item

    override fun convert(
        dbvh: DataBindingViewHolder,
        pair: Pair<Int, List<SimpleItemMode>>,
        position: Int
    ) {
        (dbvh.binding as ViewEvaluationChildListNormalItemBinding?)?.apply {
            // The root's layout params must be MarginLayoutParams or the cast throws; they are
            // assigned back so the new bottom margin takes effect.
            root.apply {
                setBackgroundColor(Color.WHITE)
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.bottomMargin = DensityUtils.dpToPx(root, 10f)
                }
            }

            // Each bind builds a fresh grid manager and adapter from pair.second; pair.first is
            // not read here.
            rvChildList.apply {
                layoutManager = GridLayoutManager(mContext, 3)
                adapter = EvaluationCategoryAdapter(pair.second)

                // 只加一次
                if (itemDecorationCount == 0) {
                    val itemDecoration = GridItemDecoration(
                        15f,
                        15f,
                        5f,
                        10f
                    )
                    addItemDecoration(itemDecoration)
                }
            }
        }
    }

}
