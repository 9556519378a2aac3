package com.draleren.expressnews.kotlin.business.commonui.item_decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.draleren.expressnews.kotlin.utils.dp2px

/**
 * Spacing of a staggered grid, in dp: outer at the left and right edges, top above the first row,
 * inner on each side of the gap between columns, bottom under every item.
 */
class StaggeredGridItemDecoration(
    private val outer: Float,
    private val top: Float,
    private val inner: Float,
    private val bottom: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: 1
        val span = params.spanIndex
        outRect.left = view.dp2px(if (span == 0) outer else inner)
        outRect.right = view.dp2px(if (span == spanCount - 1) outer else inner)
        outRect.top = if (params.viewLayoutPosition < spanCount) view.dp2px(top) else 0
        outRect.bottom = view.dp2px(bottom)
    }
}
