/*
 * Fills deal rows for the ranked search list with the image, rank badge, title, price, comment
 * count and rank-change marker of each deal. Creating the rows, adding the trailing "more" row and
 * handling clicks come from BaseSearchRankAdapter, so this class only inflates and fills the item
 * layout.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal
import com.alibaba.android.vlayout.LayoutHelper
import com.belvonor.android.databinding.SearchDealRankItemBinding
import com.draleren.expressnews.kotlin.utils.displayImage
import com.draleren.expressnews.kotlin.utils.isTrue
import image.ImageUrlUtil

import de.com.belvonor.android.R

class SearchDealRankAdapter(context: Context?, layoutHelper: LayoutHelper?) :
    BaseSearchRankAdapter<Deal>(context, layoutHelper) {

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewBindingViewHolder(
            SearchDealRankItemBinding.inflate(LayoutInflater.from(mContext), parent, false)
        )
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: Deal, position: Int) {
        val binding = (holder as ViewBindingViewHolder<SearchDealRankItemBinding>).binding
        val imageUrl = ImageUrlUtil.getImageUrl(item.imgUrl, 320, ImageUrlUtil.MODE_FIT)
        displayImage(binding.icon, imageUrl)

        val rankIcon = binding.rank.root
        rankIcon.visibility = View.VISIBLE
        // The first three positions use one badge background and the rest another, and the label
        // is 1-based: position 0 shows 1, and position 3 shows 4 on the second background.
        rankIcon.setBackgroundResource(if (position > 2) R.drawable.ic_sort_b else R.drawable.ic_sort_a)
        rankIcon.text = "${position + 1}"

        val isExpired: String = item.isExpired
        val isExpiredDeal = isTrue(isExpired)
        // isExpiredDeal is compared with true, so only a definite true dims the row to 40% opacity
        // and prefixes the title; null or false leaves it at full opacity.
        val alpha = if (true == isExpiredDeal) 0.4f else 1f
        val title = if (isExpiredDeal == true) "[已过期] ${item.title}" else item.title
        binding.icon.alpha = alpha
        binding.title.alpha = alpha
        binding.price.alpha = alpha
        binding.listPrice.alpha = alpha
        binding.title.text = title
        // Both price views are hidden first so a recycled row never keeps another deal's prices.
        binding.price.visibility = View.GONE
        binding.listPrice.visibility = View.GONE
        // titleEx takes priority and shows alone. The list price appears only beside a plain
        // price, padded with a space on each side, and stays visible but blank when it is missing.
        if (!TextUtils.isEmpty(item.titleEx)) {
            binding.price.visibility = View.VISIBLE
            binding.price.text = item.titleEx
        } else if (!TextUtils.isEmpty(item.price)) {
            binding.price.visibility = View.VISIBLE
            binding.listPrice.visibility = View.VISIBLE
            binding.price.text = item.price
            if (!TextUtils.isEmpty(item.listPrice)) {
                binding.listPrice.text = " ${item.listPrice} "
            } else {
                binding.listPrice.text = ""
            }
        }

        binding.comment.text = item.nComment
        // The marker needs both the adapter's more flag and a positive value: a value of 3 shows
        // as 3 followed by a fixed suffix.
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
