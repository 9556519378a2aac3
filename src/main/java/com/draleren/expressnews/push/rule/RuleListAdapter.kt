/*
 * Shows each PushRule as a row with its keyword, store name and category names, using fixed
 * placeholder labels when a field is empty. Each row also has a delete button and is clickable as
 * a whole. Both actions go to onItemDelListener, which must be set before the user taps.
 */
package com.draleren.expressnews.push.rule

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvonor.android.databinding.ItemRuleListBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.dp2px
import com.draleren.expressnews.kotlin.utils.setAlphaClick
import de.com.belvonor.android.R
import push.PushRule

class RuleListAdapter(
    dataList: MutableList<PushRule>? = null
) : BaseQuickAdapter<PushRule, DataBindingViewHolder>(R.layout.item_rule_list, dataList) {

    var onItemDelListener: OnItemDelListener? = null

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun convert(holder: DataBindingViewHolder, rule: PushRule?) {
        val binding = holder.binding as ItemRuleListBinding? ?: return
        if (rule == null) return

        with(binding) {
            // Only the row bound at the last position of mData hides its divider.
            divider.visibility =
                if (holder.bindingAdapterPosition == mData!!.size - 1) View.GONE else View.VISIBLE

            with(tvKeyword) {
                // Both branches set the color, so a recycled row never keeps the grey placeholder
                // color for a real keyword, or the reverse.
                if (rule.keyword.isEmpty()) {
                    text = "无关键词"
                    setTextColor(resources.getColor(R.color.text_color_99))
                } else {
                    setTextColor(resources.getColor(R.color.text_color_33))
                    text = rule.keyword
                }
            }
            with(tvStoreName) {
                if (rule.storeName.isEmpty()) {
                    text = "全部商家"
                } else {
                    text = rule.storeName
                }
            }
            with(tvCategory) {
                val cateList = rule.categories
                // Null and empty category lists both show the all-categories label.
                if (cateList.isNullOrEmpty()) {
                    text = "全部分类"
                } else {
                    // Each name is followed by a space, e.g. categories A and B give "A B " with a
                    // trailing space; the local name hides the view's text property, hence
                    // this.text below.
                    val text = StringBuilder()
                    cateList.forEach {
                        text.append(it.categoryName).append(" ")
                    }
                    this.text = text
                }
            }

            with(tvDelete) {
                text = "删除"
                // The delete button's width is reset to 66dp on every bind through its existing
                // layoutParams.
                layoutParams.width = dp2px(66)
                setAlphaClick {
                    // Passes the row's current position and the rule id, so the listener can
                    // remove the row and the rule.
                    onItemDelListener!!.onRuleDelete(holder.bindingAdapterPosition, rule.id)
                }
            }
            root.setAlphaClick {
                onItemDelListener!!.onRuleClick(rule)
            }
        }
    }

    interface OnItemDelListener {
        fun onRuleDelete(position: Int, ruleId: String?)
        fun onRuleClick(rule: PushRule?)
    }
}
