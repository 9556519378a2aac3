/*
 * Binds a reward topic item into its row, showing the date, title and product image. Unlike the
 * public-test and subject providers, it reads the title and images straight from the TopicItem
 * rather than from a nested object. It registers under the ordinal of TopicType.TYPE_REWARD. An
 * item without an image leaves the picture neither clickable nor long-clickable, while a tap on
 * the root row still opens the item.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import android.text.TextUtils
import com.belvonor.android.databinding.ItemViewTopicV2RewardProductLayoutBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.kotlin.utils.clickWithTrigger
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.loadImage
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R
import image.ImageUrlUtil
import model.TopicItem
import model.TopicType

class RewardProductProvider : BaseItemProvider2<TopicItem, DataBindingViewHolder>() {

    override fun layout() = R.layout.item_view_topic_v2_reward_product_layout

    override fun viewType() = TopicType.TYPE_REWARD.ordinal

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        val itemBinding = dvh.getBinding<ItemViewTopicV2RewardProductLayoutBinding>()

        itemBinding?.let {
            // reward product date
            if (!TextUtils.isEmpty(bean.dateFormatStr)) {
                it.tvDateStr.show()
            } else {
                it.tvDateStr.hide()
            }
            it.tvDateStr.text = bean.dateFormatStr

            // reward item title
            if (StringUtils.isNotEmpty(bean.getCustomTitle())) {
                itemBinding.title.text = bean.getCustomTitle()
            } else {
                itemBinding.title.text = bean.title
            }

            // reward item image
            var imgUrl: String = if (!bean.getCustomImages().isNullOrEmpty()) bean.getCustomImages()[0] else bean.image ?: ""

            // reward item click
            if (StringUtils.isNotEmpty(imgUrl)) {
                // Only a non-empty URL is passed to convertImageUrlEx, here with 320, 320,
                // MODE_FIT and true, and the long-press handler then saves that converted URL.
                imgUrl = ImageUrlUtil.convertImageUrlEx(imgUrl, 320, 320, ImageUrlUtil.MODE_FIT, true)
                itemBinding.ivPic.clickWithTrigger { onItemClick(bean) }
                itemBinding.ivPic.setOnLongClickListener {
                    saveImage(imgUrl)
                    return@setOnLongClickListener true
                }
            } else {
                // The listeners and both clickable flags are all reset, because a reused row may
                // still hold those from an item that had an image.
                itemBinding.ivPic.setOnClickListener(null)
                itemBinding.ivPic.setOnLongClickListener(null)
                itemBinding.ivPic.isClickable = false
                itemBinding.ivPic.isLongClickable = false
            }
            itemBinding.ivPic.loadImage(imgUrl)
            // The whole row opens the item in both branches, so tapping outside the picture works
            // even without an image.
            itemBinding.root.clickWithTrigger {
                onItemClick(bean)
            }
        }
    }
}
