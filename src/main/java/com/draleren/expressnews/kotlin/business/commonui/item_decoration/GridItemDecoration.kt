package com.draleren.expressnews.kotlin.business.commonui.item_decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draleren.expressnews.kotlin.utils.dp2px

/**
 * Spacing of a grid, in dp: start and end at the grid's left and right edges, columnGap between
 * two columns, rowGap under each row.
 */
class GridItemDecoration(
    private val start: Float,
    private val end: Float,
    private val columnGap: Float,
    private val rowGap: Float
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = parent.getChildAdapterPosition(view).coerceAtLeast(0) % spanCount
        outRect.left = view.dp2px(if (column == 0) start else columnGap / 2)
        outRect.right = view.dp2px(if (column == spanCount - 1) end else columnGap / 2)
        outRect.bottom = view.dp2px(rowGap)
    }
}
