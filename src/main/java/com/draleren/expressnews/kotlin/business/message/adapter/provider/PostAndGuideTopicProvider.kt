/*
 * Binds a topic item that carries a post payload into its row: the date label, the title (falling
 * back to the description), the author avatar and name, formatted view and comment counts, and a
 * cover taken from the first post image. When the post is absent, every text field is reset, the
 * counts are set to "0", and the avatar is bound with null. The picture handlers follow the same
 * pattern as the other providers: a real image opens the item and can be saved by a long press,
 * while no image disables both actions.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import com.belvonor.android.databinding.ItemViewTopicV2PostAndGuideLayoutBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.click
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.isNotEmpty
import com.draleren.expressnews.kotlin.utils.load
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R
import image.ImageUrlUtil
import format.NumberFormatter
import model.TopicItem
import model.TopicType

class PostAndGuideTopicProvider : BaseItemProvider2<TopicItem, DataBindingViewHolder>() {
    /**
     * Only TYPE_POST items are mapped here, by enum ordinal.
     */
    override fun viewType(): Int = TopicType.TYPE_POST.ordinal

    override fun layout(): Int = R.layout.item_view_topic_v2_post_and_guide_layout

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        val binding = dvh.binding as ItemViewTopicV2PostAndGuideLayoutBinding?
        binding?.apply {
            if (!android.text.TextUtils.isEmpty(bean.dateFormatStr)) {
                tvDateStr.show()
            } else {
                tvDateStr.hide()
            }
            tvDateStr.text = bean.dateFormatStr

            // An empty title falls back to the description, which may itself be empty or null.
            bean.post?.apply {
                if (isNotEmpty(this.title)) {
                    tvTitle.text = title
                } else {
                    tvTitle.text = description
                }

                ivAvatar.bindAuthor(author)
                tvName.text = author?.name ?: ""
                // The counts go through NumberFormatter, while the no-post branch writes a plain
                // "0".
                tvViewCount.text = NumberFormatter.format(this.viewNum)
                tvCommentCount.text = NumberFormatter.format(this.commentNum)
            } ?: let {
                tvTitle.text = ""

                // Passing null to bindAuthor clears the avatar left from an earlier bind.
                ivAvatar.bindAuthor( null)
                tvName.text = ""
                tvViewCount.text = "0"
                tvCommentCount.text = "0"
            }

            val imagesList = bean.post?.images
            var imageUrl = if (!imagesList.isNullOrEmpty()) {
                // Only the first image's url is used, and an empty list gives "".
                imagesList[0].url
            } else {
                ""
            }
            if (isNotEmpty(imageUrl)) {
                // The 480x480 cover URL is both loaded and used by the long-press save.
                imageUrl = ImageUrlUtil.convertImageUrlEx(imageUrl, 480, 480, ImageUrlUtil.MODE_COVER)
                ivPic.click {
                    onItemClick(bean)
                }
                ivPic.setOnLongClickListener {
                    saveImage(imageUrl)
                    true
                }
            } else {
                // Both the listeners and the clickable flags are cleared, so an image-less picture
                // ignores taps and long presses.
                ivPic.setOnClickListener(null)
                ivPic.setOnLongClickListener(null)
                ivPic.isClickable = false
                ivPic.isLongClickable = false
            }

            ivPic.load(imageUrl)

            // item click
            root.click {
                onItemClick(bean)
            }
        }
    }
}
