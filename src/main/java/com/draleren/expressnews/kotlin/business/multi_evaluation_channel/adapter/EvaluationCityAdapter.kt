package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter

import android.widget.TextView
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.com.belvonor.android.R

/** The cities of the evaluation channel, in a grid padded with empty cells (null). */
class EvaluationCityAdapter(list: MutableList<CityInfo?>) :
    BaseQuickAdapter<CityInfo?, BaseViewHolder>(R.layout.kotlin_business_evaluation_child_item, list) {

    override fun convert(helper: BaseViewHolder, item: CityInfo?) {
        helper.getView<TextView>(R.id.tvName).text = item?.name ?: ""
    }
}
