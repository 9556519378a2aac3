/*
 * Binds a city row: the row's CityInfo list fills a nested three-column grid through
 * EvaluationCityAdapter, with 1-unit gray separator lines, on a white card with a 10dp bottom
 * margin; nulls pad the list so the last grid row is full.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.belvonor.android.databinding.ViewEvaluationChildListRadiusItemBinding
import com.draleren.expressnews.kotlin.business.commonui.item_decoration.GridGrayLineItemDecoration
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.EvaluationCityAdapter
import com.draleren.expressnews.kotlin.utils.DensityUtils
import de.com.belvonor.android.R

class EvaluationCityItemProvider :
    BaseItemProvider<Pair<Int, List<CityInfo>>, DataBindingViewHolder>() {

    /**
     * Chosen by the multi-type adapter when an item's type matches; distinct from the values of
     * the sibling providers.
     */
    override fun viewType(): Int = 10304

    override fun layout(): Int = R.layout.view_evaluation_child_list_radius_item

    override fun convert(
        dbvh: DataBindingViewHolder,
        pair: Pair<Int, List<CityInfo>>,
        position: Int
    ) {
        (dbvh.binding as ViewEvaluationChildListRadiusItemBinding?)?.apply {
            root.apply {
                setBackgroundColor(Color.WHITE)
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.bottomMargin = DensityUtils.dpToPx(root, 10f)
                }
            }

            rvChildList.apply {
                layoutManager = GridLayoutManager(mContext, 3)
                // Copy into a nullable list so the padding cells can be added without touching
                // pair.second.
                val newList = mutableListOf<CityInfo?>()
                newList.addAll(pair.second)
                // 用空项补齐到3的倍数
                when (pair.second.size % 3) {
                    1 -> {
                        newList.add(null)
                        newList.add(null)
                    }
                    2 -> {
                        newList.add(null)
                    }
                    else -> {
                    }
                }
                adapter = EvaluationCityAdapter(newList)

                // 只加一次
                if (itemDecorationCount == 0) {
                    val itemDecoration = GridGrayLineItemDecoration(1f)
                    addItemDecoration(itemDecoration)
                }
            }
        }
    }
}
