/*
 * Binds a topic item that carries a local-business payload into its row, with optional date and
 * address labels, a composed title, a one-line deal text and a cover picture. Each label is hidden
 * first and shown only when its data passes the checks. The deal line is picked by a fixed
 * priority, and each branch returns early, so only the first match is shown. Clicks on the picture
 * and on the root open the item, and a long press on a real image saves it.
 */
package com.draleren.expressnews.kotlin.business.message.adapter.provider

import com.belvonor.android.databinding.ItemViewTopicV2LocalBizLayoutBinding
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.kotlin.utils.click
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.isNotEmpty
import com.draleren.expressnews.kotlin.utils.load
import com.draleren.expressnews.kotlin.utils.parseColor
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R
import image.ImageUrlUtil
import model.TopicItem
import model.TopicType

class LocalBizTopicProvider : BaseItemProvider2<TopicItem, DataBindingViewHolder>() {
    override fun viewType(): Int = TopicType.TYPE_LOCAL_BIZ.ordinal

    override fun layout(): Int = R.layout.item_view_topic_v2_local_biz_layout

    override fun convert(dvh: DataBindingViewHolder, bean: TopicItem, position: Int) {
        val binding = dvh.binding as ItemViewTopicV2LocalBizLayoutBinding?
        binding?.apply {
            // 时间
            tvDateStr.hide()
            // Both labels start hidden and reappear only inside the business block, so a missing
            // business leaves them hidden.
            tvCity.hide()
            bean.localBiz?.business?.apply {
                // A date needs a positive timestamp as well as text, so date 0 with the text
                // "Today" stays hidden.
                if (bean.date > 0 && !android.text.TextUtils.isEmpty(bean.dateFormatStr)) {
                    tvDateStr.show()
                    tvDateStr.text = bean.dateFormatStr

                    LogUtils.log("消息-攻略TAB-Local商家 Item 显示了时间")
                }
                // 地址
                if (!android.text.TextUtils.isEmpty(this.address)) {
                    tvCity.show()
                    tvCity.text = address ?: ""
                }
            }
            // 标题
            bean.localBiz?.apply {
                // The title is customTitle, else name, else nameEn, else "", and then the coupon
                // title is appended after a full-width colon if there is a name. For example,
                // "Cafe" with coupon "10% off" gives "Cafe：10% off", and no name gives just "10%
                // off".
                val title = if (isNotEmpty(customTitle)) {
                    customTitle
                } else {
                    business?.let {
                        var name = if (isNotEmpty(it.name)) {
                            it.name

                        } else if (isNotEmpty(it.nameEn)) {
                            it.nameEn

                        } else {
                            ""
                        }
                        if (isNotEmpty(it.coupon?.title)) {
                            name = (if (isNotEmpty(name)) {
                                "$name："
                            } else {
                                name
                            }) + it.coupon.title
                        }
                        name
                    } ?: ""
                }
                tvTitle.text = title
            } ?: let {
                tvTitle.text = ""
            }
            // 优惠信息
            tvBizDeal.hide()
            bean.localBiz?.business?.apply {
                discount?.let {
                    if (it.showIcon && isNotEmpty(it.title)) {
                        tvBizDeal.show()
                        tvBizDeal.text = discount.title
                        tvBizDeal.setTextColor("#FFDE2D2D".parseColor())
                        // return@apply leaves only this lambda, and apply still returns the
                        // business object, so the elvis branch below runs only when localBiz or
                        // business is null.
                        return@apply
                    }
                }
                if (packageList.isNullOrEmpty() && voucherList.isNullOrEmpty()) {
                    // `!= true` also covers a null discount, and the discount is shown in red
                    // here, just as in the icon case.
                    if (discount?.showIcon != true && isNotEmpty(discount?.title)) {
                        tvBizDeal.show()
                        tvBizDeal.text = discount.title
                        tvBizDeal.setTextColor("#FFDE2D2D".parseColor())
                        return@apply
                    }
                    // The grey colour sets tags and phone apart from the red deal texts.
                    if (isNotEmpty(originFeatureTags)) {
                        tvBizDeal.show()
                        tvBizDeal.text = originFeatureTags
                        tvBizDeal.setTextColor("#FF999999".parseColor())
                        return@apply
                    } else if (isNotEmpty(phone)) {
                        tvBizDeal.show()
                        tvBizDeal.text = phone
                        tvBizDeal.setTextColor("#FF999999".parseColor())
                        return@apply
                    }
                }

                // The package list wins over the voucher list. For example, packages named "A" and
                // "B" give "A,B", and the vouchers are ignored.
                if (!packageList.isNullOrEmpty() || !voucherList.isNullOrEmpty()) {
                    var list = voucherList
                    if (!packageList.isNullOrEmpty()) {
                        list = packageList
                    }
                    val sb = StringBuilder()
                    var index = 0
                    for (item in list) {
                        // The comma goes before every item except the first, so there is no
                        // trailing separator.
                        if (index > 0) {
                            sb.append(",")
                        }
                        index++
                        sb.append(item.voucherName)
                    }
                    tvBizDeal.show()
                    tvBizDeal.text = sb
                    tvBizDeal.setTextColor("#FFDE2D2D".parseColor())
                    return@apply
                }
            } ?: let {
                tvBizDeal.text = ""
            }

            // 封面图
            val imagesList = bean.localBiz?.customImages
            val headImages = bean.localBiz?.business?.headImages
            // The image order is the first custom image, then the first head image's URL, then "".
            var imageUrl = if (!imagesList.isNullOrEmpty()) {
                imagesList[0]
            } else if (!headImages.isNullOrEmpty()) {
                headImages[0].imageUrl
            } else {
                ""
            }
            if (isNotEmpty(imageUrl)) {
                // The converted 320x320 crop URL is the one the long press saves.
                imageUrl = ImageUrlUtil.convertImageUrlEx(imageUrl, 320, 320, ImageUrlUtil.MODE_CROP)
                ivPic.click {
                    // item click
                    onItemClick(bean)
                }
                ivPic.setOnLongClickListener {
                    saveImage(imageUrl)
                    true
                }
            } else {
                // Without an image, the picture still opens the item, and only the
                // save-on-long-press is removed.
                ivPic.click {
                    // item click
                    onItemClick(bean)
                }
                ivPic.setOnLongClickListener(null)
            }
            ivPic.load(imageUrl)

            // item click
            root.click {
                onItemClick(bean)
            }
        }
    }
}
