/*
 * Reserves a strip on the right of and under each cell in getItemOffsets and paints those strips
 * gray in onDraw, so the gaps read as grid lines. Both methods turn lineWidth into pixels with
 * dp2px on each call, so the drawn lines fill exactly the space the offsets leave.
 */
package com.draleren.expressnews.kotlin.business.commonui.item_decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.draleren.expressnews.kotlin.utils.dp2px

/** Draws gray lines of lineWidth dp to the right of and under each cell of a grid. */
class GridGrayLineItemDecoration(private val lineWidth: Float) : RecyclerView.ItemDecoration() {

    /**
     * Created once and reused on every onDraw pass rather than built per frame.
     */
    private val paint = Paint().apply { color = Color.parseColor("#FFEEEEEE") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only right and bottom get space; left and top stay 0, so the line between two cells is
        // the right strip of the left one.
        val width = view.dp2px(lineWidth)
        outRect.set(0, 0, width, width)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val width = child.dp2px(lineWidth).toFloat()
            // The right strip runs down to bottom + width to fill the corner where the two lines
            // meet: for right 100, bottom 200 and width 2 px it covers x 100..102, y top..202.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + width, child.bottom + width, paint)
            // The bottom strip spans only the cell's width, since the previous rect already filled
            // the corner.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + width, paint)
        }
    }
}
