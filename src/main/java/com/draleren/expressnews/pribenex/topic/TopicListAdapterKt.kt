/*
 * Turns a nullable list of TopicItem records into RecyclerView rows, choosing a layout from each
 * item's type string. getItemViewType turns that string into a TopicType ordinal.
 * onCreateViewHolder decodes the ordinal to inflate either the local-business layout or the normal
 * topic layout, and onBindViewHolder decodes it again to pick bindLocalBiz or bindTopic. Both bind
 * paths set texts and visibilities from the item, then pass a single cover URL and a list of image
 * URLs to bindImages, which resizes them and shows one, two or three pictures through the holder's
 * PribenexTopicView. Taps on rows and pictures go to openScheme, which logs a reading event before
 * navigating.
 */
package com.draleren.expressnews.pribenex.topic

import app.analytics.AnalyticsLogger
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue
import com.belvonor.android.databinding.ItemMessageLocalBizBinding
import com.belvonor.android.databinding.ItemMessageTopicNomalBinding
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.kotlin.utils.setClickListener
import com.draleren.expressnews.more.set.SettingsUtil
import date.DateFormatter
import image.ImageUrlUtil
import model.TopicItem
import model.TopicType
import format.NumberFormatter
import app.route.Navigator

/**
 * items may be null, and each override treats a null list as empty.
 */
class TopicListAdapterKt(
    private val context: Context, private val items: List<TopicItem>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Does nothing unless the item has a scheme object whose scheme string is non-empty. Otherwise
     * it logs the lead-in with the item type, the content id as text and the fixed source
     * "subscribe_list", then navigates with the whole scheme object.
     */
    private fun openScheme(messageData: TopicItem) {
        val scheme = messageData.scheme
        if (scheme != null && StringUtils.isNotEmpty(scheme.scheme)) {
            AnalyticsLogger(context).logReadingLeadin(
                messageData.type,
                messageData.contentId.toString(),
                "subscribe_list"
            )
            Navigator.open(context, messageData.scheme)
        }
    }

    /**
     * Fills the local-business layout. It returns early when the item has no localBiz or that
     * localBiz has no business, so the code below needs no null checks on either.
     */
    private fun bindLocalBiz(holder: LocalBizViewHolder, messageData: TopicItem) {
        val localBiz = messageData.localBiz ?: return
        val business = localBiz.business ?: return
        val binding = holder.binding
        val root = binding.root
        root.setClickListener { this.openScheme(messageData) }
        // A date of zero or less hides the time instead of formatting it.
        if (messageData.date > 0) {
            binding.timeLayout.time.visibility = View.VISIBLE
            binding.timeLayout.time.text = DateFormatter.formatTime(messageData.date, true)
        } else {
            binding.timeLayout.time.visibility = View.GONE
        }
        // The business logo is the single-image fallback, so it shows only when there are no
        // custom images.
        bindImages(holder.imageHelper, business.logo, localBiz.customImages, messageData)
        if (StringUtils.isNotEmpty(localBiz.customTitle)) {
            binding.title.text = localBiz.customTitle
        } else {
            // The title comes from the name, else the English name, with the coupon title appended
            // after a full-width colon when a name was found. For example, "Cafe" with coupon
            // "Half price" gives "Cafe：Half price", and with no name it gives just "Half price".
            var titleTemp = ""
            if (StringUtils.isNotEmpty(business.name)) {
                titleTemp = business.name
            } else if (StringUtils.isNotEmpty(business.nameEn)) {
                titleTemp = business.nameEn
            }
            if (business.coupon != null && StringUtils.isNotEmpty(business.coupon.title)) {
                if (!TextUtils.isEmpty(titleTemp)) {
                    titleTemp += "："
                }
                titleTemp += business.coupon.title
            }
            binding.title.text = titleTemp
        }
        // The coupon icon needs only a non-null coupon, while the voucher and package icons need
        // non-empty lists.
        binding.couponIcon.visibility = if (business.coupon != null) View.VISIBLE else View.GONE
        binding.voucherIcon.visibility =
            if (business.voucherList != null && business.voucherList.isNotEmpty()) View.VISIBLE else View.GONE
        binding.packageIcon.visibility =
            if (business.packageList != null && business.packageList.isNotEmpty()) View.VISIBLE else View.GONE
        if (business.featureTags == null || business.featureTags.isEmpty()) {
            binding.featureTags.visibility = View.GONE
        } else {
            binding.featureTags.visibility = View.VISIBLE
            binding.featureTags.text = business.featureTags
        }

        // 分享人数
        binding.shareNum.text = business.shareNum

        // 距离
        if (business.distance == null || business.distance.isEmpty()) {
            // Distance and city name each set GONE or VISIBLE explicitly, so a recycled row never
            // keeps the previous item's state.
            binding.distance.visibility = View.GONE
        } else {
            binding.distance.visibility = View.VISIBLE
            binding.distance.text = business.distance
        }
        // 城市名称
        if (business.cityName == null || business.cityName.isEmpty()) {
            binding.cityName.visibility = View.GONE
        } else {
            binding.cityName.visibility = View.VISIBLE
            binding.cityName.text = business.cityName
        }
    }

    /**
     * Fills the normal topic layout for every view type except TYPE_LOCAL_BIZ. Shared defaults are
     * set first: the title, hidden extras, an empty image list and the item's own image as the
     * fallback cover. The branch for the type then overrides only what it needs.
     */
    private fun bindTopic(holder: TopicViewHolder, type: TopicType, messageData: TopicItem) {
        val binding = holder.binding
        val root = binding.root
        root.setClickListener { this.openScheme(messageData) }
        binding.timeLayout.time.text = DateFormatter.formatTime(
            messageData.date,
            SettingsUtil.isComNewsChEnabledForContext(context)
        )

        binding.title.text = (if (StringUtils.isNotEmpty(messageData.customTitle)) messageData.customTitle else messageData.title)
        // These three are hidden first because the holder may last have been bound to another
        // type, and only some branches below turn them back on.
        binding.subTitle.visibility = View.GONE
        binding.productCount.visibility = View.GONE
        binding.commentCount.visibility = View.GONE
        var images: ArrayList<String?> = ArrayList()
        var image = messageData.image
        // Branches that set image to an empty string rely on the image list alone. The others keep
        // a cover URL, which bindImages uses only when the list ends up empty.
        when (type) {
            // Fixed source label, custom images when present, and the item's own image as the
            // fallback cover.
            TopicType.TYPE_REWARD -> {
                binding.source.text = "兑换商城"
                if (messageData.customImages != null && !messageData.customImages.isEmpty()) {
                    images = messageData.customImages
                }
            }

            // Falls back to the item's images list when there are no custom images, and clears the
            // single cover.
            TopicType.TYPE_ACTIVITY -> {
                binding.source.text = ""
                if (messageData.customImages != null && !messageData.customImages.isEmpty()) {
                    images = messageData.customImages
                } else {
                    images = messageData.images
                }
                image = ""
            }

            // Adds each post image URL to the fresh list and replaces the title set above with the
            // post title, or with the post description when that title is empty.
            TopicType.TYPE_POST -> {
                val post = messageData.post
                for (i in post.images) {
                    images.add(i.url)
                }
                binding.source.text = if (post.author != null) post.author.name else ""
                binding.title.text = if (StringUtils.isNotEmpty(post.title)) post.title else post.description
                binding.commentCount.visibility = View.VISIBLE
                binding.commentCount.text = NumberFormatter.formatCount(post.commentNum)
                image = ""
            }

            // The cover comes from guide.image when it is present; otherwise the item's own image
            // stays as the fallback.
            TopicType.TYPE_GUIDE -> {
                val guide = messageData.guide
                if (guide.customImages != null && !guide.customImages.isEmpty()) {
                    images = guide.customImages
                }
                if (guide.image != null) {
                    image = guide.image.url
                }
                binding.source.text = if (guide.author != null) guide.author.name else ""
                binding.title.text = if (!TextUtils.isEmpty(guide.customTitle)) guide.customTitle else guide.title
                binding.commentCount.visibility = View.VISIBLE
                binding.commentCount.text = NumberFormatter.formatCount(guide.commentNum)
            }

            // Fixed source label; the cover and title come from the publicTest record instead of
            // the item.
            TopicType.TYPE_PUBLIC_TEST -> {
                binding.source.text = "免费试用"
                val publicTest = messageData.publicTest
                if (publicTest.customImages != null && !publicTest.customImages.isEmpty()) {
                    images = publicTest.customImages
                }
                image = publicTest.image

                binding.title.text = if (StringUtils.isNotEmpty((publicTest.customTitle))) publicTest.customTitle else publicTest.title
            }

            TopicType.TYPE_SP_SUBJECT -> {
                binding.source.text = "好货专题"
                val spSubjectDetail = messageData.spSubjectDetail
                if (spSubjectDetail.customImages != null && !spSubjectDetail.customImages.isEmpty()) {
                    images = spSubjectDetail.customImages
                }
                image = spSubjectDetail.coverUrl

                binding.title.text = if (StringUtils.isNotEmpty((spSubjectDetail.customTitle))) spSubjectDetail.customTitle else spSubjectDetail.title

                binding.subTitle.visibility = View.VISIBLE
                binding.subTitle.text = spSubjectDetail.subTitle

                binding.productCount.visibility = View.VISIBLE
                // A positive spNum shows the count, so 12 shows "12"; zero or less shows a fixed
                // word. The leading icon is set in both cases.
                binding.productCount.text = if (spSubjectDetail.spNum > 0) spSubjectDetail.spNum.toString() else "单品"
                binding.productCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    de.com.belvonor.android.R.drawable.ic_deal_danpin_icon,
                    0,
                    0,
                    0
                )
            }

            // Same pattern as the subject branch, minus the product count.
            TopicType.TYPE_HOT_SP -> {
                binding.source.text = "好货专题"
                val hotSp = messageData.hotSp
                if (hotSp.customImages != null && !hotSp.customImages.isEmpty()) {
                    images = hotSp.customImages
                }
                image = hotSp.coverUrl

                binding.title.text = if (StringUtils.isNotEmpty((hotSp.customTitle))) hotSp.customTitle else hotSp.title

                binding.subTitle.visibility = View.VISIBLE
                binding.subTitle.text = hotSp.subTitle

            }

            // 三图POI
            TopicType.TYPE_LOCAL_BIZ_THREE_PIC -> {
                // Items whose type string matches TYPE_LOCAL_BIZ arrive here, because
                // getItemViewType maps them to this type. The title is the custom title if set,
                // empty for a null business, both names joined by two spaces when both exist
                // ("Cafe" and "Kafe" give "Cafe  Kafe"), else the name, else the English name.
                val localBiz = messageData.localBiz
                val business = localBiz.business
                if (localBiz.customImages == null || localBiz.customImages.isEmpty()) {
                    // Head images are used only without custom images. The loop variable shadows
                    // the outer image, which is cleared at the end of this branch.
                    if (business != null) for (image in business.headImages) {
                        images.add(image.imageUrl)
                    }
                } else {
                    images = localBiz.customImages
                }
                // 标题
                binding.title.text = if (StringUtils.isNotEmpty(localBiz.customTitle)) localBiz.customTitle else if (business == null) "" else if (StringUtils.isNotEmpty(business.name) && StringUtils.isNotEmpty(
                        business.nameEn
                    )
                ) business.name + "  " + business.nameEn else if (StringUtils.isNotEmpty(business.name)) business.name else business.nameEn

                // 信息
                bindVenueInfo(binding.subTitle, business)

                // 地址
                if (business != null && StringUtils.isNotEmpty(business.address)) {
                    // The address goes into the source slot, which is hidden when the business or
                    // its address is missing.
                    binding.source.visibility = View.VISIBLE
                    binding.source.text = business.address
                } else {
                    binding.source.visibility = View.GONE
                }

                image = ""
            }

            else -> {
                // Unknown and unmatched types get an empty source and the item's custom images,
                // with the item's own image as the fallback cover.
                binding.source.text = ""
                if (messageData.customImages != null && !messageData.customImages.isEmpty()) {
                    images = messageData.customImages
                }
            }
        }
        bindImages(holder.imageHelper, image, images, messageData)
    }

    /**
     * Picks the layout by list size. A null or empty list shows the fallback URL at width 1080 in
     * cover mode. Three or more show only the first three at width 480, so five URLs show the
     * first three. Two show both at width 640 in cover mode, and one shows it at width 1080.
     * Tapping any picture calls openScheme for the same item.
     */
    private fun bindImages(
        topicView: PribenexTopicView,
        image: String?,
        images: ArrayList<String?>?,
        messageData: TopicItem
    ) {
        if (images == null || images.isEmpty()) {
            // A height of 0 is passed with width 1080.
            val uu = ImageUrlUtil.resize(image, 1080, 0, ImageUrlUtil.MODE_COVER)
            topicView.showOneImage(
                context,
                uu
            ) { this.openScheme(messageData) }
            return
        }
        if (images.size >= 3) {
            val u1 = ImageUrlUtil.resizeWidth(images[0], 480)
            val u2 = ImageUrlUtil.resizeWidth(images[1], 480)
            val u3 = ImageUrlUtil.resizeWidth(images[2], 480)
            topicView.showThreeImages(context, u1, u2, u3,
                {
                    this.openScheme(
                        messageData
                    )
                },
                {
                    this.openScheme(
                        messageData
                    )
                },
                {
                    this.openScheme(
                        messageData
                    )
                })
        } else if (images.size == 2) {
            val u1 = ImageUrlUtil.resizeWidthWithMode(images[0], 640, ImageUrlUtil.MODE_COVER)
            val u2 = ImageUrlUtil.resizeWidthWithMode(images[1], 640, ImageUrlUtil.MODE_COVER)
            topicView.showTwoImages(context, u1, u2,
                {
                    this.openScheme(
                        messageData
                    )
                },
                {
                    this.openScheme(
                        messageData
                    )
                })
        } else {
            // Only reached with exactly one URL, since the empty case returned above.
            val uu = ImageUrlUtil.resize(images[0], 1080, 0, ImageUrlUtil.MODE_COVER)
            topicView.showOneImage(
                context,
                uu
            ) { this.openScheme(messageData) }
        }
    }

    /**
     * Writes one line of venue info into the view, or returns without touching it when venue is
     * null. The red colour, business icon, 15sp size and visibility are restored first on each
     * call, because later branches change them and the view is recycled.
     */
    private fun bindVenueInfo(view: TextView, venue: DealVenue?) {
        venue ?: return
        view.setTextColor(view.resources.getColor(de.com.belvonor.android.R.color.color_DE2C2C))
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(de.com.belvonor.android.R.drawable.ic_business_c_new, 0, 0, 0)
        view.textSize = 15f
        view.visibility = View.VISIBLE
        // Fields are tried in this priority: discount, packages, vouchers, feature tags, phone. If
        // none applies, the view is hidden.
        if (venue.discount != null && StringUtils.isNotEmpty(venue.discount.title)) {
            view.text = venue.discount.title

            // A discount with showIcon false drops the icon but keeps the red 15sp style.
            if (!venue.discount.showIcon) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else if (venue.packageList != null && venue.packageList.isNotEmpty()) {
            // Joins names with commas and no spaces, so "A" and "B" give "A,B".
            val sb = StringBuilder()
            var first = true
            for (voucherInfo in venue.packageList) {
                if (first) {
                    first = false
                } else {
                    sb.append(",")
                }
                sb.append(voucherInfo.voucherName)
            }
            view.text = sb
        } else if (venue.voucherList != null && venue.voucherList.isNotEmpty()) {
            val sb = StringBuilder()
            var first = true
            for (voucherInfo in venue.voucherList) {
                if (first) {
                    first = false
                } else {
                    sb.append(",")
                }
                sb.append(voucherInfo.voucherName)
            }
            view.text = sb
        } else if (StringUtils.isNotEmpty(venue.originFeatureTags)) {
            // Feature tags and phone both drop the icon and switch to the grey colour; the phone
            // text also shrinks to 12sp.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            view.text = venue.originFeatureTags
            view.setTextColor(view.resources.getColor(de.com.belvonor.android.R.color.text_color_99))
        } else if (StringUtils.isNotEmpty(venue.phone)) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            view.text = venue.phone
            view.textSize = 12f
            view.setTextColor(view.resources.getColor(de.com.belvonor.android.R.color.text_color_99))
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * View types are TopicType ordinals, which onCreateViewHolder and onBindViewHolder decode with
     * TopicType.values(). A null list or a position at or past the end gives TYPE_UNKNOWN, which
     * uses the normal topic layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (items != null && position < items.size) {
            val type = items[position].type
            // local business items use the three-picture layout
            if (TopicType.TYPE_LOCAL_BIZ.type.equals(type, ignoreCase = true)) {
                return TopicType.TYPE_LOCAL_BIZ_THREE_PIC.ordinal
            }
            return TopicType.fromType(type).ordinal
        }
        return TopicType.TYPE_UNKNOWN.ordinal
    }

    /**
     * Derives the view type again from the position and decodes it the same way onCreateViewHolder
     * did, so each cast matches the holder created for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items ?: return
        val messageData = items[position]
        val viewType = getItemViewType(position)
        val type = TopicType.values()[viewType]
        when (type) {
            TopicType.TYPE_LOCAL_BIZ -> {
                bindLocalBiz(holder as LocalBizViewHolder, messageData)
            }
            else -> {
                bindTopic(holder as TopicViewHolder, type, messageData)
            }
        }
    }

    /**
     * TYPE_LOCAL_BIZ gets LocalBizViewHolder and every other type gets TopicViewHolder. Inflation
     * does not attach to the parent, since RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = TopicType.values()[viewType]
        when (type) {
            TopicType.TYPE_LOCAL_BIZ -> {
                val binding = ItemMessageLocalBizBinding.inflate(LayoutInflater.from(context), parent, false)
                return LocalBizViewHolder(binding)
            }
            else -> {
                val binding = ItemMessageTopicNomalBinding.inflate(LayoutInflater.from(context), parent, false)
                return TopicViewHolder(binding)
            }
        }
    }

    /**
     * Each holder builds its PribenexTopicView once, so image views are reused across binds.
     */
    class TopicViewHolder(val binding: ItemMessageTopicNomalBinding) : RecyclerView.ViewHolder(binding.root) {

        val imageHelper = PribenexTopicView(itemView)
    }

    /**
     * Holds the local-business binding and builds its own PribenexTopicView over the row, which
     * bindLocalBiz passes to bindImages.
     */
    class LocalBizViewHolder(val binding: ItemMessageLocalBizBinding) : RecyclerView.ViewHolder(binding.root) {

        val imageHelper = PribenexTopicView(itemView)
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = items?.size ?: 0
}
