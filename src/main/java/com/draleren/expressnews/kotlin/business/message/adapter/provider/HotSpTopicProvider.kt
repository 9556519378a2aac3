/*
 * Binds a topic item that carries a hot-sp payload into its data-binding row. The row shows a date
 * label only when there is formatted date text, a content line that prefers the custom title over
 * the plain title, and a cover picture that prefers the first custom image over the cover URL.
 * Each check writes the view in both of its branches, so nothing from an earlier bind is left
 * behind.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import com.belvonor.android.databinding.ItemViewTopicV2HotSpLayoutBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.click
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.isNotEmpty
import com.draleren.expressnews.kotlin.utils.load
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R
import image.ImageUrlUtil
import model.TopicItem
import model.TopicType

class HotSpTopicProvider : BaseItemProvider2<TopicItem, DataBindingViewHolder>() {
    /**
     * The view type is the ordinal of TYPE_HOT_SP, so reordering the TopicType entries changes
     * this number.
     */
    override fun viewType(): Int = TopicType.TYPE_HOT_SP.ordinal

    override fun layout(): Int = R.layout.item_view_topic_v2_hot_sp_layout

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        // The nullable cast skips the whole bind when the holder has no binding, but a binding of
        // another layout type throws.
        val binding = dvh.binding as ItemViewTopicV2HotSpLayoutBinding?
        binding?.apply {
            if (!android.text.TextUtils.isEmpty(bean.dateFormatStr)) {
                tvDateStr.show()
            } else {
                tvDateStr.hide()
            }
            // The text is written even when the label is hidden, so an empty value clears the old
            // text.
            tvDateStr.text = bean.dateFormatStr
            bean.hotSp?.apply {
                if (isNotEmpty(this.customTitle)) {
                    tvContent.text = customTitle
                } else {
                    tvContent.text = title
                }
            } ?: let { tvContent.text = "" }

            val imagesList = bean.hotSp?.customImages
            // For example, customImages ["a"] gives "a", while empty customImages and a null
            // coverUrl give "".
            var imageUrl = if (!imagesList.isNullOrEmpty()) {
                imagesList[0]
            } else {
                bean.hotSp?.coverUrl ?: ""
            }
            if (isNotEmpty(imageUrl)) {
                // The long-press handler below saves this converted 300x200 fit URL, not the raw
                // one.
                imageUrl = ImageUrlUtil.convertImageUrlEx(imageUrl, 300, 200, ImageUrlUtil.MODE_FIT, true)
                ivPic.click {
                    // item click
                    onItemClick(bean)
                }
                ivPic.setOnLongClickListener {
                    saveImage(imageUrl)
                    true
                }
            } else {
                // With no image, both listeners are removed and the picture is made non-clickable,
                // so it neither opens the item nor offers saving.
                ivPic.setOnClickListener(null)
                ivPic.setOnLongClickListener(null)
                ivPic.isClickable = false
                ivPic.isLongClickable = false
            }
            ivPic.load(imageUrl)

            root.click {
                onItemClick(bean)
            }
        }
    }
}
