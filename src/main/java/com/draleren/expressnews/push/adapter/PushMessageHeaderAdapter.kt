/*
 * Binds each PushFilter to one row: its label, its selected state, a text color chosen from its
 * match and selection flags, and an optional start icon. The color resource picked in convert
 * drives both setTextColor and, on API 23 and later, the icon tint, so text and icon change color
 * together. Clicks pass the holder's current adapter position and the filter to
 * onItemClickListener, which must be assigned before the first tap.
 */
package com.draleren.expressnews.push.adapter

import android.annotation.SuppressLint
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvonor.android.databinding.ItemPushMessageHeaderBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.setAlphaClick
import de.com.belvonor.android.R
import push.PushFilter

class PushMessageHeaderAdapter(dataList: List<PushFilter>?) :
    BaseQuickAdapter<PushFilter, DataBindingViewHolder>(
        R.layout.item_push_message_header, dataList
    ) {

    var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("UseCompatTextViewDrawableApis")
    override fun convert(holder: DataBindingViewHolder, pushFilter: PushFilter?) {
        // Returns without binding when the holder's binding is not of this layout's type.
        val binding = holder.binding as ItemPushMessageHeaderBinding? ?: return
        if (pushFilter == null) return

        with(binding.tvFilter) {
            text = pushFilter.filterLabel
            isSelected = pushFilter.isSelected

            // Matched and selected gives dm_main; matched but not selected gives text_color_33;
            // unmatched gives text_color_99 whatever the selection.
            val colorId = if (pushFilter.hasMatchedDeal && pushFilter.isSelected) {
                R.color.dm_main
            } else if (pushFilter.hasMatchedDeal) {
                R.color.text_color_33
            } else {
                R.color.text_color_99
            }
            // The getColor overload that takes a theme exists only from API 23; older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(resources.getColor(colorId, mContext.theme))
            } else {
                setTextColor(resources.getColor(colorId))
            }

            // An icon of 0 means no drawable, and the else branch clears all four sides so a
            // recycled row drops an earlier item's icon.
            if (pushFilter.icon != 0) {
                // Below API 23 no tint list is set, so the icon keeps its own colors.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // tint the drawable
                    compoundDrawableTintList = AppCompatResources.getColorStateList(
                        mContext, colorId
                    )
                }
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    pushFilter.icon,  // start
                    0,  // top
                    0,  // end
                    0 // bottom
                )
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,  // start
                    0,  // top
                    0,  // end
                    0 // bottom
                )
            }

            // The position is read at tap time, so it reflects later inserts or removals; a tap
            // with no listener set throws.
            setAlphaClick {
                onItemClickListener!!.onItemClick(
                    holder.bindingAdapterPosition,
                    pushFilter
                )
            }
        }
    }
}
