/*
 * Binds a subject topic item into its row, showing the date, title, a count label and a cover
 * image. Its data comes from bean.getSpSubjectDetail(), a SubjectInfo that may be null; in that
 * case the title and count are blanked and the image falls back to an empty string. The provider
 * registers under the ordinal of TopicType.TYPE_SP_SUBJECT. Image interaction matches the reward
 * row: with a URL, tapping the picture opens the item and a long press saves the image, and
 * without one both are switched off.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import android.text.TextUtils
import com.belvonor.android.databinding.ItemViewTopicV2SpSubjectDetailLayoutBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.kotlin.utils.clickWithTrigger
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.loadImage
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R
import image.ImageUrlUtil
import app.product.SubjectInfo
import model.TopicItem
import model.TopicType

class SpSubjectDetailProvider : BaseItemProvider2<TopicItem, DataBindingViewHolder>() {

    override fun layout() = R.layout.item_view_topic_v2_sp_subject_detail_layout

    override fun viewType() = TopicType.TYPE_SP_SUBJECT.ordinal

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        val itemBinding = dvh.getBinding<ItemViewTopicV2SpSubjectDetailLayoutBinding>()

        itemBinding?.let {
            // sp subject detail date
            if (!TextUtils.isEmpty(bean.dateFormatStr)) {
                it.tvDateStr.show()
            } else {
                it.tvDateStr.hide()
            }
            // The text is set even when hidden, so an empty date also clears text from an earlier
            // binding.
            it.tvDateStr.text = bean.dateFormatStr

            // sp subject detail title
            val spSubject: SubjectInfo? = bean.getSpSubjectDetail()
            // Here it refers to the SubjectInfo rather than the binding, which is why the views
            // are reached through itemBinding.
            spSubject?.let {
                if (StringUtils.isNotEmpty(it.customTitle)) {
                    itemBinding.spSubjectTitle.text = it.customTitle
                } else {
                    itemBinding.spSubjectTitle.text = it.title
                }
                // A positive spNum is shown as its number, so 12 shows "12". A count of zero or
                // less shows the fixed label instead.
                if (it.spNum > 0) itemBinding.spNum.text = it.spNum.toString() else itemBinding.spNum.text = "单品"
            } ?: kotlin.run {
                itemBinding.spSubjectTitle.text = ""
                // Both texts are blanked, so a reused row keeps nothing from an earlier subject.
                itemBinding.spNum.text = ""
            }

            // sp subject detail image
            val imagesList = bean.getSpSubjectDetail()?.customImages
            // The first entry of customImages is preferred, then coverUrl, then an empty string
            // when the subject is missing or both fields are empty.
            var imgUrl: String = if (!imagesList.isNullOrEmpty()) imagesList[0] else bean.getSpSubjectDetail()?.coverUrl ?: ""

            // sp subject detail item click
            if (StringUtils.isNotEmpty(imgUrl)) {
                // The URL converted with 300, 200, MODE_FIT and true is what both loadImage and
                // the long-press save use.
                imgUrl = ImageUrlUtil.convertImageUrlEx(imgUrl, 300, 200, ImageUrlUtil.MODE_FIT, true)
                itemBinding.ivPic.clickWithTrigger { onItemClick(bean) }
                itemBinding.ivPic.setOnLongClickListener {
                    saveImage(imgUrl)
                    return@setOnLongClickListener true
                }
            } else {
                // All four resets are needed, because a reused row may still carry listeners and
                // clickable flags from a subject that had an image.
                itemBinding.ivPic.setOnClickListener(null)
                itemBinding.ivPic.setOnLongClickListener(null)
                itemBinding.ivPic.isClickable = false
                itemBinding.ivPic.isLongClickable = false
            }
            // loadImage runs in both branches and receives the empty string when no image was
            // found.
            itemBinding.ivPic.loadImage(imgUrl)
            itemBinding.root.clickWithTrigger {
                onItemClick(bean)
            }
        }
    }
}
