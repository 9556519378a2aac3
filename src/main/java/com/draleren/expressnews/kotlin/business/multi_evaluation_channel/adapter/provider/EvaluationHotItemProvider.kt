/*
 * Binds the hot row: a horizontal list of GaldaTixItem articles shown by ArticleHorizontalAdapter.
 * Tapping an article opens it through Navigator and then reports a click event to
 * AnalyticsTracker. Spacing comes from one lazily built ItemDecoration held by the provider, so
 * every row it binds shares that decoration object, and it is added to a nested RecyclerView only
 * when that list has none yet.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.provider

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.belvonor.android.databinding.ViewEvaluationChildListNormalItemBinding
import com.draleren.expressnews.analytics.AnalyticsEvent
import com.draleren.expressnews.analytics.AnalyticsParams
import com.draleren.expressnews.analytics.AnalyticsTracker
import com.draleren.expressnews.kotlin.business.databinding.DataBindingViewHolder
import com.draleren.expressnews.kotlin.business.multi_evaluation_channel.adapter.ArticleHorizontalAdapter
import com.draleren.expressnews.kotlin.utils.DensityUtils
import de.com.belvonor.android.R
import app.route.Navigator

class EvaluationHotItemProvider :
    BaseItemProvider<Pair<Int, List<GaldaTixItem>>, DataBindingViewHolder>() {

    private val mItemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val p = view.layoutParams
                p as RecyclerView.LayoutParams
                val position = p.viewLayoutPosition
                // 第一项左右都留间距，其余只留右侧
                if (position > 0) {
                    outRect.right = DensityUtils.dpToPx(view, 15f)
                } else {
                    outRect.left = DensityUtils.dpToPx(view, 15f)
                    outRect.right = DensityUtils.dpToPx(view, 15f)
                }
            }
        }
    }

    override fun viewType(): Int = 10302

    override fun layout(): Int = R.layout.view_evaluation_child_list_normal_item

    override fun convert(
        dbvh: DataBindingViewHolder,
        pair: Pair<Int, List<GaldaTixItem>>,
        position: Int
    ) {
        (dbvh.binding as ViewEvaluationChildListNormalItemBinding?)?.apply {
            // Unlike the grid providers, the 10dp bottom margin goes on the nested list rather
            // than the root, and no background color is set.
            rvChildList.layoutParams =
                (rvChildList.layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.bottomMargin = DensityUtils.dpToPx(rvChildList, 10f)
                }
            rvChildList.layoutManager = LinearLayoutManager(mContext).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
            val adapter = ArticleHorizontalAdapter(pair.second)
            // The lambda's position shadows convert's position and indexes this nested adapter's
            // data, not the outer list.
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.data[position]
                Navigator.openArticle(mContext, item, "")
                // The event is tagged with site "dm" and module "zhongce" before it is passed to
                // track with the fixed event names.
                val event = AnalyticsEvent().apply {
                    site = "dm"
                    module = "zhongce"
                }
                AnalyticsTracker.track(
                    "dm-zhongce-click",
                    "click-dm-zhongce-report-content",
                    AnalyticsParams.create("zhongcereport"),
                    event
                )
            }
            rvChildList.adapter = adapter
            if (rvChildList.itemDecorationCount == 0) {
                rvChildList.addItemDecoration(mItemDecoration)
            }
        }
    }

}
