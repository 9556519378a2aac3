/*
 * Shows a list of push messages in two row layouts: deal rows, and subject rows for messages whose
 * type is "spSubjectDetail". getItemViewType picks the layout, onCreateViewHolder inflates the
 * matching binding and holder, and onBindViewHolder sends each row to bindDealItem or
 * bindSpSubjectItem. Deal rows fill expiry, prices, counts, the source label and a nested
 * horizontal list of matched products. Subject rows fill title, count and time, and show one, two
 * or three images through the holder's topic view. Taps go to the ItemActionListener or open the
 * message's scheme.
 */
package com.draleren.expressnews.push.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal
import com.belvonor.android.databinding.ItemPushMessageBinding
import com.belvonor.android.databinding.ItemPushMessageSpSubjectBinding
import com.mb.library.ui.adapter.BaseSubAdapter
import com.draleren.expressnews.kotlin.utils.ClickUtil
import com.draleren.expressnews.kotlin.utils.DensityUtils
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.more.set.SettingsUtil
import com.draleren.expressnews.pribenex.topic.PribenexTopicView

import de.com.belvonor.android.R

import app.analytics.AnalyticsLogger
import app.product.ProductDetail2
import app.route.Navigator

import date.DateFormatter

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

import push.PushMessage

import image.ImageLoader
import image.ImageUrlUtil

import config.AppConfig

/**
 * pushMessages may be null, and getItemCount then reports 0, but every binding path reads it with
 * !!. statue is never read here and is passed unchanged to onDealClick.
 */
class PushMessageAdapter(
    context: Context,
    private var pushMessages: List<PushMessage>?,
    helper: LinearLayoutHelper,
    private val statue: String // 页面标记
) : BaseSubAdapter<RecyclerView.ViewHolder>(context, helper) {

    /**
     * Read only inside click lambdas, so it must be non-null when a row is tapped, not when it is
     * bound; a tap while it is null throws.
     */
    var listener: ItemActionListener? = null

    /**
     * Also sets the title view's color as a side effect. The deal counts as expired only when
     * isExpired is exactly "true": for isExpired "true" and title "X" the result is "[已过期]X" in
     * grey; any other value gives "X" in dark text.
     */
    private fun buildTitleText(deal: Deal, itemDealTitle: TextView): CharSequence {
        val titleBuilder = StringBuffer() // 标题
        if ("true" == deal.isExpired) { // 已过期
            itemDealTitle.setTextColor(context.resources.getColor(R.color.list_9c9c9c))
            titleBuilder.append("[已过期]").append(deal.title)
        } else { // 未过期
            itemDealTitle.setTextColor(context.resources.getColor(R.color.color_333333))
            titleBuilder.append(deal.title)
        }
        return titleBuilder
    }

    /**
     * Does nothing unless the scheme object exists and its inner scheme string is non-empty; only
     * then does it log the read (contentId as a string, source "subscribe_list") and navigate.
     */
    private fun openScheme(pushMessage: PushMessage) {
        if (pushMessage.scheme != null) {
            if (StringUtils.isNotEmpty(pushMessage.scheme!!.scheme)) {
                AnalyticsLogger(context).logReadingLeadin(pushMessage.type, pushMessage.contentId.toString(), "subscribe_list")
                Navigator.navigate(context, pushMessage.scheme)
            }
        }
    }

    /**
     * When disable is exactly "true" the first color (normalColor) is applied, otherwise the
     * second. Callers pass the expired-state color first.
     */
    private fun setExpiredTextColor(view: TextView, disable: String?, normalColor: Int, focusColor: Int) {
        val tvColor = if (disable == "true") {
            view.resources.getColor(normalColor)
        } else {
            view.resources.getColor(focusColor)
        }
        view.setTextColor(tvColor)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDealInfo(binding: ItemPushMessageBinding, deal: Deal) {
        // These three views are hidden on every bind, and nothing in this adapter shows them
        // again.
        binding.itemLabel.visibility = View.GONE
        binding.itemTag.visibility = View.GONE
        binding.itemBadge.visibility = View.GONE

        //过期时间
        var bottomInfo = binding.itemLastDay
        // A null or empty result hides the badge and removes its background. Otherwise the text
        // follows the language setting: for "3" it reads "仅剩3天" or "Last 3 Day".
        val lastDay = DateFormatter.getRemainingDays(deal.expirationTime)
        if (lastDay.isNullOrEmpty()) {
            bottomInfo.visibility = View.GONE
            bottomInfo.setBackgroundResource(0)
        } else {
            bottomInfo.visibility = View.VISIBLE
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                bottomInfo.text = String.format("仅剩%s天", lastDay)
            } else {
                bottomInfo.text = String.format("Last %s Day", lastDay)
            }
            bottomInfo.setBackgroundResource(R.drawable.belvonor_last_day_icon)
        }
        setExpiredTextColor(
            bottomInfo,
            deal.isExpired,
            R.color.color_deal_buy_now_store,
            R.color.white
        )

        // 标题
        val itemDealTitle = binding.itemTitle
        // Line count and size are set again on every bind, so recycled rows always get the same
        // title style.
        itemDealTitle.maxLines = 2
        itemDealTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        itemDealTitle.text = buildTitleText(deal, itemDealTitle)

        // 标题下 Ex 或 价格
        val itemDealPrice = binding.itemPrice
        itemDealPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        itemDealPrice.setPadding(0, DensityUtils.dpToPx(itemDealPrice, 4), 0, 0)
        // Hidden first so that a recycled row stays hidden when the deal has neither titleEx nor
        // price.
        itemDealPrice.visibility = View.GONE

        setExpiredTextColor(
            itemDealPrice,
            deal.isExpired,
            R.color.color_deal_buy_now_store,
            R.color.textcolor_red_hot
        )

        // titleEx wins over price; price is shown only when titleEx is empty.
        if (StringUtils.isNotEmpty(deal.titleEx)) {
            itemDealPrice.visibility = View.VISIBLE
            itemDealPrice.text = deal.titleEx
        } else if (StringUtils.isNotEmpty(deal.price)) {
            itemDealPrice.visibility = View.VISIBLE
            itemDealPrice.text = deal.price
        }
        // 原价
        val itemDealOriginalPrice = binding.itemListPrice
        itemDealOriginalPrice.visibility = View.GONE
        // The list price appears only beside a real price, that is when titleEx is empty and both
        // price and listPrice are set. It is padded with one space on each side.
        if (deal.titleEx.isNullOrEmpty() && StringUtils.isNotEmpty(deal.price) && StringUtils.isNotEmpty(deal.listPrice)) {
            itemDealOriginalPrice.visibility = View.VISIBLE
            itemDealOriginalPrice.text = String.format(" %s ", deal.listPrice)
        }
        // 喜欢
        setExpiredTextColor(
            binding.itemGoodNum,
            deal.isExpired,
            R.color.pribenex_line_c8c7cc,
            R.color.text_color_99
        )
        // 评论
        setExpiredTextColor(
            binding.itemCommandNum,
            deal.isExpired,
            R.color.pribenex_line_c8c7cc,
            R.color.text_color_99
        )
        // 时间
        setExpiredTextColor(
            binding.itemTime,
            deal.isExpired,
            R.color.pribenex_line_c8c7cc,
            R.color.text_color_99
        )
    }


    private fun bindDealItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: PushMessage
    ) {
        val deal = item.deal ?: return
        // The cast holds because every type other than "spSubjectDetail" maps to TYPE_NORMAL,
        // which onCreateViewHolder builds as PushMessageViewHolder.
        val viewHolder = holder as PushMessageViewHolder
        val binding = viewHolder.binding

        // The last row has no divider: with 5 messages, only position 4 hides it.
        binding.itemDivider.visibility = if (position >= 0 && position == pushMessages!!.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The position is captured at bind time and passed unchanged to onDealClick.
        ClickUtil.setOnClick(viewHolder.binding.root) {
            listener!!.onDealClick(position, item, statue)
        }
        // item.time is taken as seconds and multiplied by 1000 to get the milliseconds the
        // formatter receives.
        binding.itemTime.text = DateFormatter.formatTime(
            item.time.toLong() * 1000,
            SettingsUtil.isComNewsChEnabledForContext(context)
        )
        // Hide the comment view if the deal's comments are disabled
        if (deal.commentDisabled == "true" || AppConfig.hideComments) {
            // The global AppConfig.hideComments flag hides the comment area for every deal,
            // whatever the deal's own flag says.
            binding.itemCommentLayout.visibility = View.GONE
        } else {
            binding.itemCommentLayout.visibility = View.VISIBLE
        }
        binding.itemCommandNum.text = deal.nComment
        // Loads a 320-wide, fit-mode thumbnail, with the deal placeholder shown until it arrives.
        ImageLoader.loadWithPlaceholder(
            context,
            R.drawable.deal_placeholder,
            binding.itemImage,
            ImageUrlUtil.getThumbnailUrl(deal.imgUrl, 320, ImageUrlUtil.MODE_FIT)
        )
        binding.itemGoodNum.text = deal.favNums

        // Runs after the counts and time are set, and recolors them by expiry state.
        bindDealInfo(binding, deal)

        // 设置来自 or 订阅
        bindMatchedSource(binding, item, position)

    }

    /**
     * With no matched products, a promoted message shows only "热门推送"; a subscribed message from
     * "subscription_push" shows "来自订阅" plus matchedTip; any other message hides both labels. With
     * matched products, it always shows "来自订阅", the tip and the nested list.
     */
    private fun bindMatchedSource(binding: ItemPushMessageBinding, pushMessage: PushMessage, position: Int) {
        if (pushMessage.matchedSps.isEmpty()) {
            binding.layoutFrom.txtFromLabel.visibility = View.VISIBLE
            binding.layoutFrom.txtCategoryName.visibility = View.VISIBLE

            // The click is attached before the branches, so it stays set even when a branch then
            // hides the view.
            ClickUtil.setOnClick(binding.layoutFrom.txtCategoryName) {
                listener!!.onCategoryClick()
            }

            if ("true" == pushMessage.isPromoted) {
                binding.layoutFrom.txtFromLabel.text = "热门推送"
                binding.layoutFrom.txtCategoryName.visibility = View.GONE
            } else if ("true" == pushMessage.isSubscribed &&
                "subscription_push" == pushMessage.impressionResource
            ) {
                binding.layoutFrom.txtFromLabel.text = "来自订阅"
                binding.layoutFrom.txtCategoryName.text = pushMessage.matchedTip
            } else {
                binding.layoutFrom.txtFromLabel.visibility = View.GONE
                binding.layoutFrom.txtCategoryName.visibility = View.GONE
            }
            binding.itemSpList.visibility = View.GONE
        } else {
            binding.layoutFrom.txtFromLabel.visibility = View.VISIBLE
            binding.layoutFrom.txtCategoryName.visibility = View.VISIBLE
            binding.layoutFrom.txtFromLabel.text = "来自订阅"
            binding.layoutFrom.txtCategoryName.text = pushMessage.matchedTip
            ClickUtil.setOnClick(binding.layoutFrom.txtCategoryName) {
                listener!!.onCategoryClick()
            }
            binding.itemSpList.visibility = View.VISIBLE

            // The cast holds because the holder's init installs a PushMessageSpAdapter. Each bind
            // replaces its data and its click handler. The handler forwards the outer row position
            // together with the tapped sub-position.
            val adapter = binding.itemSpList.adapter as PushMessageSpAdapter
            adapter.updateData(pushMessage.matchedSps, pushMessage.matchedTips)
            adapter.setOnItemClickListener { subPosition, item ->
                listener!!.onSubItemClick(position, subPosition, pushMessage, item as ProductDetail2)
            }
        }

    }

    override fun getItemCount(): Int {
        return pushMessages?.size ?: 0
    }

    interface ItemActionListener {
        fun onSubItemClick(position: Int, subPosition: Int, pushMessage: PushMessage, item: ProductDetail2)
        fun onDealClick(position: Int, pushMessage: PushMessage, statue: String)
        fun onCategoryClick()
    }

    /**
     * Indexes the list with !!, so it must only be called for positions below getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if (pushMessages!![position].type == "spSubjectDetail") {
            TYPE_FOOTER_SPSUBJECT
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * Recomputes the view type so that the binder matches the holder that onCreateViewHolder built
     * for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOOTER_SPSUBJECT) {
            bindSpSubjectItem(holder, position, pushMessages!![position])
        } else {
            bindDealItem(holder, position, pushMessages!![position])
        }
    }

    private fun bindSpSubjectItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: PushMessage)
    {
        // Returns before touching any view when the message has no subject detail.
        val detail = item.spSubjectDetail ?: return
        val viewHolder = holder as PushMessageSPViewHolder
        val binding = viewHolder.binding

        // A non-empty customTitle takes precedence over title.
        binding.txtTitle.text = if (detail.customTitle.isNullOrEmpty()) detail.title else detail.customTitle
        // A positive spNum is shown as a number; 0 or below shows "单品".
        binding.txtSpNum.text = if(detail.spNum > 0) detail.spNum.toString() else "单品"
        binding.txtTime.text = DateFormatter.formatTime(item.time.toLong() * 1000, SettingsUtil.isComNewsChEnabledForContext(context))
        ClickUtil.setOnClick(binding.root) {
            openScheme(item)
        }
        binding.divider.visibility = if (position >= 0 && position == pushMessages!!.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Created once per holder, in PushMessageSPViewHolder, and reused on every bind.
        var helper = viewHolder.topicHelper

        // The image layout depends on customImages. Null or empty shows the cover at 1080 wide.
        // Three or more show only the first three, cropped to 300x320. Exactly two are scaled to
        // 480. One shows that image at 1080 wide. Every image opens the same scheme.
        if (detail.customImages.isNullOrEmpty()) {
            var coverUrl = ImageUrlUtil.getResizedUrl(detail.coverUrl, 1080, 0, ImageUrlUtil.MODE_COVER)
            helper.showSingleImage(context, coverUrl)  {
                openScheme(item)
            }
        } else {
            if(detail.customImages.size >= 3) {
                val url1 = ImageUrlUtil.getCroppedUrl(detail.customImages[0], 300, 320, ImageUrlUtil.MODE_COVER, true)
                val url2 = ImageUrlUtil.getCroppedUrl(detail.customImages[1], 300, 320, ImageUrlUtil.MODE_COVER, true)
                val url3 = ImageUrlUtil.getCroppedUrl(detail.customImages[2], 300, 320, ImageUrlUtil.MODE_COVER, true)
                helper.showThreeImages(context,
                    url1,url2,url3,
                    {
                        openScheme(item)
                    },
                    {
                        openScheme(item)
                    },
                    {
                        openScheme(item)
                    }
                )
            } else if(detail.customImages.size == 2) {
                val url1 = ImageUrlUtil.getScaledUrl(detail.customImages[0], 480, ImageUrlUtil.MODE_COVER)
                val url2 = ImageUrlUtil.getScaledUrl(detail.customImages[1], 480, ImageUrlUtil.MODE_COVER)
                helper.showTwoImages(context,url1,url2,
                    {
                        openScheme(item)
                    },
                    {
                        openScheme(item)
                    }
                )
            } else {
                var coverUrl = ImageUrlUtil.getResizedUrl(detail.customImages[0], 1080, 0, ImageUrlUtil.MODE_COVER)
                helper.showSingleImage(context, coverUrl)  {
                    openScheme(item)
                }
            }
        }
    }

    /**
     * Any view type other than the subject type gets the deal layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER_SPSUBJECT) {
            val binding = ItemPushMessageSpSubjectBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
            return PushMessageSPViewHolder(binding)
        }
        val binding = ItemPushMessageBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return PushMessageViewHolder(binding)
    }

    /**
     * Inner, so it can use the adapter's context. It sets up the nested horizontal product list
     * once per holder, leaving bindMatchedSource to swap only data and the click handler.
     */
    inner class PushMessageViewHolder(
        val binding: ItemPushMessageBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.itemSpList.adapter = PushMessageSpAdapter(context)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            binding.itemSpList.layoutManager = layoutManager
            binding.itemSpList.addItemDecoration(CustomItemDecoration())
        }
    }

    /**
     * Puts a 12dp gap to the right of each nested item except the last. With 3 items, the first
     * two get 12dp and the third gets 0.
     */
    class CustomItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            outRect.top  = 0
            outRect.bottom = 0
            outRect.left = 0
            outRect.right = DensityUtils.dpToPx(view, 12)

            if(position == parent.adapter!!.itemCount-1) {
                outRect.right = 0
            }
        }
    }

    inner class PushMessageSPViewHolder(
        val binding: ItemPushMessageSpSubjectBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Wraps the subject row's root view; the header is hidden once here rather than on each
         * bind.
         */
        val topicHelper = PribenexTopicView(binding.root)

        init {
            topicHelper.setHeaderVisible(false)
        }
    }

    companion object {
        /**
         * These two view-type values only need to differ from each other; getItemViewType and
         * onCreateViewHolder compare against them.
         */
        private const val TYPE_NORMAL = 601
        private const val TYPE_FOOTER_SPSUBJECT = 603
    }
}
