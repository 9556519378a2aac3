/*
 * Binds each article with ArticleItemProvider.bindArticle, so the cards of a strip show the same
 * cover, title and likes as the grid cards. The list is copied into a mutable list for the
 * adapter.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleren.expressnews.kotlin.business.commonui.adapter.provider.ArticleItemProvider
import com.draleren.expressnews.kotlin.utils.dp2px
import de.com.belvonor.android.R

/** Article cards of a horizontal strip, each 140 dp wide. */
class ArticleHorizontalAdapter(list: List<GaldaTixItem>) :
    BaseQuickAdapter<GaldaTixItem, BaseViewHolder>(R.layout.kotlin_business_article_item, list.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: GaldaTixItem) {
        // The shared item layout is not sized for a strip, so the width is set on each bind, in
        // pixels from dp2px.
        helper.itemView.layoutParams.width = helper.itemView.dp2px(140)
        ArticleItemProvider.bindArticle(helper, item)
    }
}
