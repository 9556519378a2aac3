/*
 * Binds a public-test topic item into its data-bound row, filling in the date, title and cover
 * image and wiring click and long-click handlers. The provider registers under the ordinal of
 * TopicType.TYPE_PUBLIC_TEST and supplies its own layout, and convert fills the row each time it
 * is bound. The title and image both come from bean.getPublicTest(), with the custom fields taking
 * priority over the plain ones.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import android.text.TextUtils
import com.belvonor.android.databinding.ItemViewTopicV2PublicTestLayoutBinding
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

class PublicTestProvider: BaseItemProvider2<TopicItem, DataBindingViewHolder>() {

    override fun layout() = R.layout.item_view_topic_v2_public_test_layout

    override fun viewType() = TopicType.TYPE_PUBLIC_TEST.ordinal

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        // When getBinding returns null, nothing below runs and the row keeps whatever it showed
        // before.
        val itemBinding = dvh.getBinding<ItemViewTopicV2PublicTestLayoutBinding>()

        itemBinding?.let {
            // publish date
            if(!TextUtils.isEmpty(bean.dateFormatStr)) {
                it.tvDateStr.show()
            }else {
                it.tvDateStr.hide()
            }
            // The text is set even when the view is hidden, so an empty date also clears text left
            // over from an earlier binding.
            it.tvDateStr.text = bean.dateFormatStr

            // public test title
            val pubTest = bean.getPublicTest()
            pubTest?.let {
                if(StringUtils.isNotEmpty(it.customTitle)){
                    itemBinding.pubTitle.text = it.customTitle
                }else {
                    itemBinding.pubTitle.text = it.title
                }
            } ?: kotlin.run {
                // A missing public test blanks the title, so a reused row shows no stale text.
                itemBinding.pubTitle.text = ""
            }

            // public test image
            val imagesList = bean.getPublicTest()?.customImages
            // The first custom image is used if there is one. Otherwise the public test's image is
            // used, and failing that an empty string, which skips the conversion below.
            var imgUrl: String = if (!imagesList.isNullOrEmpty()) imagesList[0] else bean.getPublicTest()?.image ?: ""

            // public test image click and long click
            if (StringUtils.isNotEmpty(imgUrl)){
                imgUrl = ImageUrlUtil.convertImageUrl(imgUrl, 480, ImageUrlUtil.MODE_COVER)
                itemBinding.ivPic.clickWithTrigger { onItemClick(bean) }
                itemBinding.ivPic.setOnLongClickListener {
                    // imgUrl was already converted above, so a long press saves the converted URL
                    // rather than the raw one.
                    saveImage(imgUrl)
                    return@setOnLongClickListener true
                }
            } else {
                itemBinding.ivPic.clickWithTrigger { onItemClick(bean) }
                // With no image, a tap still opens the item, but the long-press listener is
                // removed so a reused view cannot save an earlier item's image.
                itemBinding.ivPic.setOnLongClickListener(null)
            }
            itemBinding.ivPic.loadImage(imgUrl)
            itemBinding.root.clickWithTrigger {
                onItemClick(bean)
            }
        }

    }
}
