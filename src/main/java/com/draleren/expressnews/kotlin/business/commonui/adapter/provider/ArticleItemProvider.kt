package com.draleren.expressnews.kotlin.business.commonui.adapter.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.utils.loadImage
import de.com.belvonor.android.R
import model.ArticleInfo

/** An article card of a staggered grid: cover, title and likes. The pair's first value is the view type 10201. */
class ArticleItemProvider : BaseItemProvider<Pair<Int, *>, DataBindingViewHolder>() {

    override fun viewType(): Int = 10201

    override fun layout(): Int = R.layout.kotlin_business_article_item

    override fun convert(helper: DataBindingViewHolder, data: Pair<Int, *>, position: Int) {
        val article = data.second as? ArticleInfo ?: return
        bindArticle(helper, article)
    }

    companion object {
        /** Shows the cover (first custom image, else first image), the title (custom title first) and the like count. */
        fun bindArticle(helper: com.chad.library.adapter.base.BaseViewHolder, article: com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem) {
            val cover = article.customImages?.firstOrNull() ?: article.images?.firstOrNull()?.url
            helper.getView<ImageView>(R.id.ivCover).loadImage(cover)
            helper.getView<TextView>(R.id.tvTitle).text =
                if (article.customTitle.isNullOrEmpty()) article.title else article.customTitle
            helper.getView<TextView>(R.id.tvLikeCount).text = article.likeNum.toString()
        }
    }
}
