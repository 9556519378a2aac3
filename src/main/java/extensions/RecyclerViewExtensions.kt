package extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Scrolls a linear list so that item position starts xOffset pixels (or rows) from its start. */
fun RecyclerView?.scrollToPosition(position: Int, xOffset: Int) {
    (this?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, xOffset)
}
