/*
 * Binds a section header: the model supplies the background color, an optional right-side image,
 * text color, title and subtitle, and the header's bottom padding is reduced for one specific
 * title.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider

import android.graphics.Color
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.belvonor.android.databinding.ViewEvaluationTitleItemBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.DensityUtils
import com.draleren.expressnews.kotlin.utils.clearGone
import com.draleren.expressnews.kotlin.utils.setVisible
import de.com.belvonor.android.R
import evaluationtitle.TitleItemModel

class EvaluationTitleItemProvider :
    BaseItemProvider<Pair<Int, TitleItemModel>, DataBindingViewHolder>() {
    override fun viewType(): Int = 10301
    override fun layout(): Int = R.layout.view_evaluation_title_item

    override fun convert(
        dbvh: DataBindingViewHolder,
        pair: Pair<Int, TitleItemModel>,
        position: Int
    ) {
        (dbvh.binding as ViewEvaluationTitleItemBinding?)?.apply {
            pair.second.apply {
                // Color.parseColor throws IllegalArgumentException if backgroundColor is not a
                // recognized color string.
                root.setBackgroundColor(Color.parseColor(this.backgroundColor))
                // A null resource hides the image and clears its drawable, so a recycled header
                // does not keep a previous section's picture.
                if (rightImageResId != null) {
                    ivTitleImage.setVisible()
                    ivTitleImage.setImageResource(rightImageResId!!)
                } else {
                    ivTitleImage.clearGone()
                    ivTitleImage.setImageDrawable(null)
                }
                // Text color, title and subtitle are pushed on every bind, so nothing from a
                // previously bound header remains.
                setTextColor(textColor)
                setTitle(first)
                setSubtitle(second)

                llTitleContainer.apply {
                    val topPadding: Int
                    val rightPadding: Int
                    val bottomPadding: Int
                    // The "合作商家" header gets 14 − 10 = 4dp bottom padding instead of 14dp; top and
                    // right stay 14dp and 15dp in both branches, and the left is always 15dp.
                    if (first=="合作商家") {
                        topPadding = DensityUtils.contextDpToPx(mContext,14f)
                        rightPadding = DensityUtils.contextDpToPx(mContext,15f)
                        bottomPadding = DensityUtils.contextDpToPx(mContext,14f-10f)
                    } else {
                        topPadding = DensityUtils.contextDpToPx(mContext,14f)
                        rightPadding = DensityUtils.contextDpToPx(mContext,15f)
                        bottomPadding = DensityUtils.contextDpToPx(mContext,14f)
                    }
                    setPadding(
                        DensityUtils.contextDpToPx(mContext, 15f),
                        topPadding,
                        rightPadding,
                        bottomPadding
                    )
                }
            }
        }
    }
}
