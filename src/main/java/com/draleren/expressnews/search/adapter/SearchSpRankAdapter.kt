/*
 * Fills product rows for the ranked search list with the image, rank badge, title, price pair,
 * store name, interest count and rank-change marker. Creating the rows, adding the trailing "more"
 * row and handling clicks come from BaseSearchRankAdapter. The interest count is compared against
 * a threshold read from settings when the adapter is built.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.product.ProductDetail2
import format.NumberFormatter
import com.alibaba.android.vlayout.LayoutHelper
import com.belvonor.android.databinding.SearchSpRankItemBinding
import com.draleren.expressnews.kotlin.utils.displayImage
import com.draleren.expressnews.kotlin.utils.isNotEmpty
import com.draleren.expressnews.more.set.SettingsUtil
import image.ImageUrlUtil

import de.com.belvonor.android.R

class SearchSpRankAdapter(context: Context?, layoutHelper: LayoutHelper?) :
    BaseSearchRankAdapter<ProductDetail2>(context, layoutHelper) {

    /**
     * Read only once, so a later settings change reaches rows only through a new adapter.
     */
    private val viewCountThreshold = SettingsUtil.getInterestNumShowThreshold(mContext)

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewBindingViewHolder(
            SearchSpRankItemBinding.inflate(LayoutInflater.from(mContext), parent, false)
        )
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: ProductDetail2, position: Int) {
        val binding = (holder as ViewBindingViewHolder<SearchSpRankItemBinding>).binding
        val imageUrl = ImageUrlUtil.getImageUrl(item.imgUrl, 480, ImageUrlUtil.MODE_FIT)
        displayImage(binding.icon, imageUrl)

        val rankIcon = binding.rank.root
        rankIcon.visibility = View.VISIBLE
        rankIcon.setBackgroundResource(if (position > 2) R.drawable.ic_sort_b else R.drawable.ic_sort_a)
        // Rank badge as in the deal list: positions 0 to 2 use the first background, and the label
        // is the position plus one.
        rankIcon.text = "${position + 1}"

        binding.title.text = item.displayTitle
        // A discount description shows alone. Otherwise, with discount 9.9 and original 19.9, the
        // main price shows the discount with its currency and the second view shows the original.
        // With no discount, the original becomes the main price.
        if (isNotEmpty(item.discountDescCn)) {
            binding.originalPrice.visibility = View.GONE
            binding.price.visibility = View.VISIBLE
            binding.price.text = item.discountDescCn
        } else {
            val originalPrice: String = item.originalPrice
            val discountPrice: String = item.discountPrice
            if (TextUtils.isEmpty(discountPrice)) {
                binding.originalPrice.visibility = View.GONE
                if (!TextUtils.isEmpty(originalPrice)) {
                    binding.price.visibility = View.VISIBLE
                    binding.price.text = item.originalCurrencyType + originalPrice
                } else {
                    // INVISIBLE rather than GONE keeps the empty price's space in the row layout.
                    binding.price.visibility = View.INVISIBLE
                }
            } else {
                binding.price.visibility = View.VISIBLE
                binding.price.text = item.discountCurrencyType + discountPrice
                if (!TextUtils.isEmpty(originalPrice)) {
                    binding.originalPrice.visibility = View.VISIBLE
                    binding.originalPrice.text = item.originalCurrencyType + originalPrice
                } else {
                    binding.originalPrice.visibility = View.INVISIBLE
                }
            }
        }
        binding.storeName.text = item.storeName
        // The comparison is strict, so a count equal to the threshold stays hidden.
        if (item.viewNum > viewCountThreshold) {
            binding.viewCount.visibility = View.VISIBLE
            val viewCountText = "${NumberFormatter.formatCount(item.viewNum)}人感兴趣"
            binding.viewCount.text = viewCountText
        } else {
            binding.viewCount.visibility = View.GONE
        }

        // The marker needs both the more flag and a positive value, and is hidden otherwise so
        // recycled rows do not keep it.
        if (isMoreEnabled() && item.positionUpValue > 0) {
            binding.positionUpIcon.visibility = View.VISIBLE
            binding.positionUpText.visibility = View.VISIBLE
            binding.positionUpText.text = "${item.positionUpValue}名"
        } else {
            binding.positionUpIcon.visibility = View.GONE
            binding.positionUpText.visibility = View.GONE
        }
    }
}
