/*
 * Renders one deal together with one user comment into a capture layout: the commenter's avatar,
 * name and level, the comment text with an optional bought label and quoted reply, the like count,
 * the deal title and price, a deal image and a QR code. `bindItem` hands the bean to
 * `bindCommentView`, which fills the text views and ends by drawing the QR code. `loadImages` is a
 * separate entry point that chooses and displays the deal picture. Every view goes through one
 * lazily created binding over `rootView`, and `buildCommentText` formats both the comment and the
 * reply it quotes.
 */
package com.draleren.expressnews.photo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.CalleTo.CalleTo.ProtocalProcess.Model.Comment.DealAndCommentDataBean
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealCollectionModel
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel
import com.belvonor.android.databinding.LayoutCaptureDealCommentBinding
import com.mb.library.app.App
import com.draleren.expressnews.kotlin.utils.BoughtLabelSpan
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.show
import model.Comment
import de.com.belvonor.android.R
import app.util.DensityUtil
import image.ImageLoader
import image.ImageUrlUtil
import qrcode.QrCodeEncoder
import span.ImageCountSpan
import units.PxConverter
import app.post.UserItem
import app.util.ActionDialogUtil

class CaptureDealCommentItem(private val context: Context, listener: BaseDealItem.Listener<DealAndCommentDataBean>)
    : BaseDealItem<DealAndCommentDataBean>(context, listener) {

    /**
     * Banner height as a fraction of its width; on a 1080 px wide screen the cropped banner is
     * requested at 1080 x 550, since 1080 * 0.51 = 550.8 is truncated.
     */
    private val imageAspectRatio = 0.51f


    /**
     * Strips characters up to and including ' ' from both ends of the message and colours it
     * through createTextSpan, where `linkColor` is a colour resource id. It then adds a rounded
     * image-count tag, unless the comment has no images or is trashed. A null message adds no
     * text, so the result may hold only the tag or be empty.
     */
    private fun buildCommentText(comment: Comment, linkColor: Int): CharSequence {
        val builder = SpannableStringBuilder()
        comment.msg?.let {
            var startPosition = 0
            var endPosition = it.length - 1
            var foundChar = false
            // The first phase moves `startPosition` past leading blanks. After the first visible
            // character, `endPosition` moves back over trailing blanks. For "  hi \n" the result
            // is the range 2..3, "hi". An all-blank message ends with start = length, which gives
            // an empty substring.
            while (startPosition <= endPosition) {
                val char = if (!foundChar) it[startPosition] else it[endPosition]
                val whiteSpace = char <= ' '
                if (!foundChar) {
                    if (!whiteSpace) {
                        foundChar = true
                    } else {
                        startPosition++
                    }
                } else {
                    if (!whiteSpace) {
                        break
                    }
                    endPosition--
                }
            }

            val formattedComment: CharSequence = it.subSequence(startPosition, endPosition + 1).toString()
            builder.append(ActionDialogUtil.createTextSpan(
                    mContext,
                    formattedComment,
                    context.resources.getColor(linkColor)))
        }

        val imageCount = comment.images?.size ?: 0
        // A trashed comment gets no tag, even if its image list is not empty.
        val hasImages = imageCount > 0 && "user_trash" != comment.state
        if (hasImages) {
            // For three images the tag reads "3张图片".
            val tagLabel = "${imageCount}张图片"
            val imageCountSpan = ImageCountSpan(mContext, R.color.color_gray_f2, tagLabel, null, linkColor)
            imageCountSpan.cornerRadius = DensityUtil.dpToPx(4f)
            val spanIMageName = SpannableString(tagLabel)
            spanIMageName.setSpan(imageCountSpan, 0, tagLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spanIMageName)
            // A zero-width space follows the tag, so the builder does not end on the tag's span.
            builder.append("\u200B")
        }
        return builder
    }

    /**
     * Builds the main text in this order: bought label, grey reply prefix, then the comment body.
     * The quoted reply goes into `uetOriginalContent`, which is hidden when there is no reply.
     */
    @SuppressLint("SetTextI18n")
    fun bindCommentView(bean: DealAndCommentDataBean) {
        val binding = getBinding()
        val commentent = bean.mCommentView
        val author = commentent.author
        binding.ivUserIcon.setUserInfo(author, commentent.isWinner)
        if (author != null) {
            binding.tvUserName.text = author.name
            val userLevel = author.level
            // A null or empty level hides the degree badge rather than showing a blank one.
            if (userLevel == null || userLevel.isEmpty()) {
                binding.llDegree.hide()
            } else {
                binding.llDegree.show()
                binding.tvDegree.text = userLevel
            }
        } else {
            // With no author, the name and badge are reset here; otherwise they would keep the
            // values from an earlier bind of this same binding.
            binding.llDegree.hide()
            binding.tvUserName.text = ""
        }

        val atUsers = ArrayList<UserItem>()
        commentent.atUsers?.let {
            atUsers.addAll(it)
        }

        val builder = SpannableStringBuilder()
        // The builder is still empty, so range 0..1 covers exactly the "#" placeholder, which
        // BoughtLabelSpan draws over.
        if (commentent.state != "user_trash" && commentent.isBought) {
            builder.append("#")
            builder.setSpan(
                BoughtLabelSpan(mContext, R.drawable.comment_is_bought_label_icon),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val builder1 = SpannableStringBuilder()
        // The prefix is reply, blank, at-sign, the replied author's name, colon, blank. The whole
        // prefix is grey, and its span is carried along when it is appended to `builder`.
        commentent.replyComment?.let { replyComment ->
            builder1
                    .append(mContext.getString(R.string.dm_reply))
                    .append(mContext.getString(R.string.dm_blank_place))
                    .append(mContext.getString(R.string.dm_at))
                    .append(replyComment.author?.name.orEmpty())
                    .append(mContext.getString(R.string.dm_colon))
                    .append(mContext.getString(R.string.dm_blank_place))
            val colorS = "#FF808080"
            val color = Color.parseColor(colorS)
            builder1.setSpan(
                ForegroundColorSpan(color),
                0, builder1.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(builder1)
            binding.uetOriginalContent.show()
            val builder2 = SpannableStringBuilder()
            builder2.append(replyComment.author?.name.orEmpty() + "：")
            // A deleted reply shows only the author and "评论已删除", never its text or images.
            if (replyComment.state == "user_trash") {
                builder2.append("评论已删除")
            } else {
                if (replyComment.state != "user_trash" && replyComment.isBought) {
                    // In the quoted reply, the bought mark is plain text, not the image span used
                    // for the main comment.
                    builder2.append("「买过」")
                }
                builder2.append(this.buildCommentText(replyComment, R.color.color_808080))
            }
            binding.uetOriginalContent.setFormatText(builder2)
        } ?: run {
            binding.uetOriginalContent.hide()
        }

        builder.append(this.buildCommentText(commentent, R.color.color_808080))
        // The list is empty when the comment has no mentioned users.
        binding.uetContent.setAtUsers(atUsers, Color.parseColor("#FF808080"))
        binding.uetContent.setFormatText(builder)

        if (commentent.likeNum > 0) {
            // For example, likeNum 5 gives "获得 5 个赞"; zero or fewer hides the view.
            binding.tvPraiseNum.text = "获得 ${commentent.likeNum} 个赞"
            binding.tvPraiseNum.show()
        } else {
            binding.tvPraiseNum.hide()
        }

        val dealModel = bean.mDealDetailBase
        binding.tvDealTitle.setText(dealModel.title)
        // A non-null `titleEx` wins. Otherwise the price is shown alone, or with the list price in
        // brackets, for example "$19($29)".
        binding.tvDealPrice.setText(dealModel.titleEx ?: (if (dealModel.listPrice.isNullOrEmpty()) dealModel.price else dealModel.price + "(" + dealModel.listPrice + ")"))

        loadQrCode(dealModel)
    }

    override fun bindItem(bean: DealAndCommentDataBean) {
        bindCommentView(bean)
    }

    /**
     * Returns an empty list for a null bean; otherwise it always returns exactly one request. The
     * first banner image is used, cropped to screen width by the aspect ratio. Failing that, the
     * deal image is used at 640 px cover. If neither exists, the URL stays null and only the
     * placeholder is shown.
     */
    override fun loadImages(bean: DealAndCommentDataBean?): List<ImageLoadRequest> {
        val list = ArrayList<ImageLoadRequest>()
        val binding = getBinding()
        if (bean == null) {
            return list
        }
        var dealUrl: String? = null
        val collection = bean.mDealDetailBase.collection
        val banners: ArrayList<DealCollectionModel.CollectionBannerItem>? = collection?.bannerList
        if (banners != null && !banners.isEmpty() && !TextUtils.isEmpty(banners[0].imageUrl)) {
            val url = banners[0].imageUrl
            val screenWidth = App.screenWidth
            dealUrl = ImageUrlUtil.buildSizedUrl(url, screenWidth, (screenWidth * imageAspectRatio).toInt(), ImageUrlUtil.MODE_CROP)
        } else if (!TextUtils.isEmpty(bean.mDealDetailBase.imgUrl)) {
            dealUrl = ImageUrlUtil.buildUrl(bean.mDealDetailBase.imgUrl, 640, ImageUrlUtil.MODE_COVER)
        }
        ImageLoader.display(mContext, R.drawable.deal_placeholder_big, binding.ivDealPic, dealUrl)
        list.add(ImageLoadRequest(dealUrl, binding.ivDealPic))
        return list
    }

    /**
     * Encodes the refer URL built for "dealcomment" and this deal id. Nothing is drawn when that
     * URL is empty.
     */
    private fun loadQrCode(dealModel: DealModel) {
        val referUrl: String? = buildReferUrl(
            dealModel.referUrl,
            "dealcomment",
            dealModel.dealId
        )
        if (!TextUtils.isEmpty(referUrl)) {
            var qrWidth = this.getBinding().ivQrCode.measuredWidth
            var qrHeight = this.getBinding().ivQrCode.measuredHeight
            // An unmeasured view reports 0. The square fallback is 100 dp converted to pixels.
            if (qrWidth == 0 || qrHeight == 0) {
                // Fall back to a fixed size when the view has not been measured yet
                qrWidth = PxConverter.toPx(App.density * 100)
                qrHeight = qrWidth
            }
            val qrCodeImage = QrCodeEncoder.encode(referUrl, qrWidth, qrHeight, null, -1, true)
            if (qrCodeImage == null) {
                logError("failed to get qiCodeImage for:${referUrl}")
            } else {
                this.getBinding().ivQrCode.setImageBitmap(qrCodeImage)
            }
        }
    }


    /**
     * Bound once, on the first getBinding call; every later bind reuses the same views.
     */
    private val binding = lazy { LayoutCaptureDealCommentBinding.bind(rootView) }
    private fun getBinding() = binding.value

    /**
     * Every bean is shown; this item never filters.
     */
    override fun shouldShow(bean: DealAndCommentDataBean): Boolean {
        return true
    }

    override fun getLayoutId(bean: DealAndCommentDataBean?): Int {
        return R.layout.layout_capture_deal_comment
    }

    override fun getRootView(): View {
        return getBinding().llRoot
    }

    override fun getImageView(): View {
        return getBinding().ivDealPic
    }

    /**
     * Named by the current millisecond, so two calls within one millisecond produce the same name.
     */
    override fun getImageFileName(): String {
        return "${System.currentTimeMillis()}.png"
    }
}
