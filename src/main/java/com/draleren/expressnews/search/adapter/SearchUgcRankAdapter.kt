/*
 * Binds one search ranking row per GaldaTixItem into a view-binding holder. For each position it
 * picks a cover URL: the first of images for posts, the single image otherwise. It sizes that URL
 * through ImageUrlUtil and shows it in exactly one of two icon views. It then fills a 1-based rank
 * badge, the title, either a view count or a like toggle depending on isMoreEnabled, and the
 * author fields.
 */
package com.draleren.expressnews.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.alibaba.android.vlayout.LayoutHelper
import com.belvonor.android.databinding.SearchUgcRankItemBinding
import image.ImageLoader

import de.com.belvonor.android.R

import app.util.ActionDialogUtil

import image.ImageUrlUtil

import format.NumberFormatter

class SearchUgcRankAdapter(
    context: Context?,
    layoutHelper: LayoutHelper?
) : BaseSearchRankAdapter<GaldaTixItem>(context, layoutHelper) {

    override fun onCreateItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        return ViewBindingViewHolder(SearchUgcRankItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, articleInfo: GaldaTixItem, i: Int) {
        (holder as ViewBindingViewHolder<*>).binding.run {
            // Smart-casts the binding; a holder not created by onCreateItemViewHolder would throw
            // ClassCastException here.
            this as SearchUgcRankItemBinding
            val urls = if (articleInfo.isPost) {
                val images = articleInfo.images
                // A null list, an empty list or a null first entry all yield a null URL.
                if (images?.isNotEmpty() == true) images[0]?.url else null
            } else {
                articleInfo.image?.url
            }

            var imageUrl = ImageUrlUtil.getSizedUrl(urls, 480, 0, ImageUrlUtil.MODE_COVER)
            // Both icons' visibility is set on every bind because holders are recycled and would
            // otherwise keep the previous row's state.
            if (articleInfo.isPost) {
                ImageLoader.loadImage(this.postIcon, imageUrl)
                postIcon.visibility = View.VISIBLE
                guideIcon.visibility = View.GONE
            } else {
                ImageLoader.loadImage(guideIcon, imageUrl)
                guideIcon.visibility = View.VISIBLE
                postIcon.visibility = View.GONE
            }
            rankInfo.root.run {
                visibility = View.VISIBLE
                // i is zero-based: positions 0–2 (shown as 1–3) get ic_sort_a, so i = 3 shows "4"
                // on ic_sort_b.
                setBackgroundResource(if (i > 2) R.drawable.ic_sort_b else R.drawable.ic_sort_a)
                text = (i + 1).toString()
            }
            title.text = ActionDialogUtil.firstNotEmpty(articleInfo.title, articleInfo.description)
            if (isMoreEnabled()) {
                viewNum.text = NumberFormatter.format(articleInfo.viewNum)
                viewNum.visibility = View.VISIBLE
                pribenexLike.visibility = View.GONE
            } else {
                viewNum.visibility = View.GONE
                pribenexLike.visibility = View.VISIBLE
                pribenexLike.isChecked = articleInfo.isLike
                pribenexLike.text = articleInfo.likeNum.toString()
            }

            userIcon.bindAuthor(articleInfo.author)
            userName.text = articleInfo.author?.name
        }
    }

}
