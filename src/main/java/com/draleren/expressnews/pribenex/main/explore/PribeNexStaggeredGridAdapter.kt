/*
 * Shows a two-column staggered grid of explore items, each either a post or article card or a
 * native ad card, backed by a ListAdapter that diffs submitted lists in the background.
 * getItemViewType decides the card type from the item at each position, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder dispatches to one of two bind methods that
 * cast the holder's binding back to that same type. Post cards size their cover from the first
 * image's proportions and route taps to the registered listener and then to Navigator. Ad cards
 * size their media view only after layout.
 */
package com.draleren.expressnews.pribenex.main.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.belvonor.android.databinding.GriditemSubPribenexItemBinding
import com.belvonor.android.databinding.ItemPribeNexExploreAdBinding
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.mb.library.ui.adapter.BaseSubAdapter
import com.draleren.expressnews.kotlin.utils.load
import com.draleren.expressnews.search.adapter.ViewBindingViewHolder
import de.com.belvonor.android.R
import com.google.android.gms.ads.MediaContent
import app.util.ActionDialogUtil
import app.pribenex.LikeClickListener
import image.ImageUrlUtil
import app.route.Navigator
import format.NumberFormatter

/**
 * Grid of explore items in two view types: posts or articles, and native ads. Rows are diffed by
 * GaldaTixItem.equals.
 */
class PribeNexStaggeredGridAdapter :
    ListAdapter<GaldaTixItem, ViewBindingViewHolder<ViewBinding>>(object :
        DiffUtil.ItemCallback<GaldaTixItem>() {
        /**
         * Identity and content checks both start from equals, so two rows count as the same item
         * only when equals holds.
         */
        override fun areItemsTheSame(oldInfo: GaldaTixItem, newInfo: GaldaTixItem): Boolean {
            return oldInfo.equals(newInfo)
        }

        override fun areContentsTheSame(
            oldInfo: GaldaTixItem,
            newInfo: GaldaTixItem
        ): Boolean {
            // Also compares the like flag, title, description and like count, so a change in any
            // of these makes DiffUtil rebind the row.
            return oldInfo.equals(newInfo) &&
                    oldInfo.isLike == newInfo.isLike &&
                    oldInfo.title == newInfo.title &&
                    oldInfo.description == newInfo.description &&
                    newInfo.likeNum == oldInfo.likeNum
        }
    }) {

    // Set through setOnItemClickListener and may stay null; taps still open the item when it is
    // null.
    private var onItemClickListener: BaseSubAdapter.OnItemClickListener? = null

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_AD = 1
    }

    // An ad item whose advertisement is null falls back to TYPE_ITEM, and bindPostViewHolder then
    // hides it because it is not a post or article.
    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        return if (item is PribeNexAdItem && item.advertisement != null) TYPE_AD else TYPE_ITEM
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewBindingViewHolder<ViewBinding> {
        return if (viewType == TYPE_AD) {
            ViewBindingViewHolder(
                ItemPribeNexExploreAdBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        } else {
            ViewBindingViewHolder(
                GriditemSubPribenexItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }
    }

    // The view type is read again here, so the cast inside each bind method matches the binding
    // that onCreateViewHolder inflated for this position.
    override fun onBindViewHolder(holder: ViewBindingViewHolder<ViewBinding>, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                bindPostViewHolder(holder, position)
            }
            TYPE_AD -> {
                bindAdViewHolder(holder, position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: BaseSubAdapter.OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    private fun bindPostViewHolder(holder: ViewBindingViewHolder<ViewBinding>, position: Int) {
        val item = currentList[position]
        // Holders are recycled, so a hidden card is made VISIBLE again below, and the extra views
        // are reset on every bind.
        if (!item.isPostOrArticle) {
            holder.itemView.visibility = View.GONE
            return
        }
        val binding = holder.binding as GriditemSubPribenexItemBinding
        holder.itemView.visibility = View.VISIBLE
        binding.extraBadge.visibility = View.GONE
        binding.extraLabel.visibility = View.GONE
        binding.extraInfo.visibility = View.GONE

        val tvLikeCount = binding.likeCount
        // For state codes 13 and 4 the like count is hidden. A count of 0 shows empty text instead
        // of "0".
        if (item.stateCode == 13 || item.stateCode == 4) {
            tvLikeCount.visibility = View.GONE
        } else {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.isChecked = item.isLike == true
            tvLikeCount.text =
                if (item.likeNum > 0) NumberFormatter.formatMagnitude(item.likeNum) else ""
        }
        val isGuide = "guide" == (item.contentType)
        val ivArticleType = binding.articleTypeIcon
        if (isGuide) {
            ivArticleType.visibility = View.VISIBLE
            ivArticleType.setImageResource(R.drawable.icon_article_type)
        } else if ("post" == (item.contentType)) {
            ivArticleType.visibility = View.INVISIBLE
        } else {
            ivArticleType.visibility = View.INVISIBLE
        }
        val tagLayout = binding.spLayout
        if (item.sp.isNullOrEmpty()) {
            tagLayout.visibility = View.GONE
        } else {
            tagLayout.visibility = View.VISIBLE
            val l = item.sp
            binding.spCount.text = l.size.toString()
        }
        val imageView = binding.coverImage
        var imageUrl: String? = null
        // bilv is the cover's height-to-width ratio. Guides always use 0.75. A 800 wide by 600
        // high first image gives 600 / 800 = 0.75, and a zero width or height keeps the default 1
        // so there is no division by zero.
        var bilv = 1f
        if ("guide" == (item.contentType)) {
            item.image?.let {
                imageUrl = it.getUrl()
            }
            bilv = 0.75f
        } else {
            item.images?.let {
                if (!it.isNullOrEmpty()) {
                    val contentImg = it[0]
                    imageUrl = contentImg.getUrl()
                    if (contentImg.width != 0 && contentImg.height != 0) {
                        bilv = contentImg.height.toFloat() / contentImg.width.toFloat()
                    }
                }
            }
        }
        // With no usable URL, the ratio is still applied and a placeholder is shown, so the card
        // keeps its size.
        if (!imageUrl.isNullOrEmpty()) {
            imageUrl = ImageUrlUtil.resize(imageUrl, 640, 0, ImageUrlUtil.MODE_COVER)
            // When setRatio returns true, the placeholder is shown and the load is posted
            // so it runs after the resized view is laid out.
            if (imageView.setRatio(bilv)) {
                imageView.setImageResource(R.drawable.dealmoonshow_d)
                imageView.post {
                    imageView.load(imageUrl)
                }
            } else {
                imageView.load(imageUrl)
            }

        } else {
            imageView.setRatio(bilv)
            imageView.setImageResource(R.drawable.deal_placeholder)
        }
        val postTitle = binding.postTitle
        postTitle.text = ActionDialogUtil.formatTitle(item.title, item.description)
        postTitle.maxLines = 2
        val userInfo = item.author
        binding.authorAvatar.bindAuthor(userInfo)
        binding.authorName.text = userInfo?.name ?: ""
        // The position is read when the tap happens, not when the row is bound, because rows can
        // move after binding. NO_POSITION means the holder is no longer bound to an item. The item
        // itself is the one captured at bind time.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClickListener?.onItemClick(currentPosition, null)
            Navigator.openItem(holder.itemView.context, item, null)
        }
        binding.likeButton.setOnClickListener(LikeClickListener(holder.itemView.context, item, holder, null))
    }

    private fun bindAdViewHolder(holder: ViewBindingViewHolder<ViewBinding>, position: Int) {
        val item = currentList[position]
        // Only a PribeNexAdItem with a non-null nativeAd is bound. Otherwise the ad card keeps
        // whatever the holder last showed.
        if (item is PribeNexAdItem) {
            val nativeAd = item.advertisement.nativeAd
            nativeAd?.let {
                bindNativeAd(
                    it, holder.binding as ItemPribeNexExploreAdBinding
                )
            }
        }
    }

    private fun bindNativeAd(nativeAd: NativeAd, binding: ItemPribeNexExploreAdBinding) {
        val mediaView: MediaView = binding.adMedia

        // Posted so that mediaView.width has been measured. The height is width / ratio when the
        // aspect ratio is at least 2, and width / 2 otherwise. With width 600, a ratio of 3 gives
        // 200 and a ratio of 1.5 gives 300. Missing content, missing layout params or a ratio of 0
        // or below leave the height unchanged.
        mediaView.post {
            val mediaContent = nativeAd.getMediaContent()
            if (mediaContent == null) {
                return@post
            }
            if (mediaView.layoutParams == null || mediaContent.getAspectRatio() <= 0) {
                return@post
            }
            // 设置至少2:1 的比例
            if (mediaContent.getAspectRatio() >= 2) {
                mediaView.layoutParams.height = (mediaView.width / mediaContent.getAspectRatio()).toInt()
            } else {
                mediaView.layoutParams.height = mediaView.width / 2
            }
            mediaView.requestLayout()
        }
        val scaleType = ImageView.ScaleType.CENTER_CROP
        mediaView.setImageScaleType(scaleType)
        binding.adTitle.text = nativeAd.getHeadline()
        val mediaContent: MediaContent? = nativeAd.getMediaContent()

        if (mediaContent != null) {
            binding.adMedia.setMediaContent(mediaContent)
        }
        val bodyView = binding.adDescription
        // INVISIBLE rather than GONE, so the description's space is kept when the body is null.
        if (nativeAd.getBody() == null) {
            bodyView.visibility = View.INVISIBLE
        } else {
            bodyView.visibility = View.VISIBLE
            bodyView.text = nativeAd.getBody()
        }
        val nativeAdView = binding.adView
        // Called after the headline, media and body views are filled in.
        nativeAdView.setNativeAd(nativeAd)

    }

}
