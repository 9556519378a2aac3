package com.draleren.expressnews.kotlin.impression.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord

/**
 * Exposure bookkeeping of one list: its items (dataList), the records waiting to be reported
 * (logRecords), the records of items on screen that do not count yet (pendingRecords) and the keys
 * already reported (loggedIds). Subclasses say how an item is identified (getItemId, getItemKey),
 * what is reported for it (buildTrackData) and when records are sent.
 * spanCount is the number of columns of a staggered grid; with fullExpose only items shown in full
 * count as visible.
 */
abstract class BaseImpression<T>(
    private val spanCount: Int = 1,
    private val fullExpose: Boolean = true,
) {
    private var dataList: List<T> = ArrayList()
    private val logRecords = ArrayList<ExposureRecord>()
    private val pendingRecords = HashMap<String, ExposureRecord>()
    private val loggedIds = HashSet<String>()

    /** The list's items; the tracker reads the list it is given, so later changes to it are seen. */
    fun getDataList(): List<T> = dataList

    fun setDataList(list: List<T>?) {
        dataList = list ?: ArrayList()
    }

    fun getLogRecords(): ArrayList<ExposureRecord> = logRecords

    fun getPendingRecords(): MutableMap<String, ExposureRecord> = pendingRecords

    fun getLoggedIds(): MutableSet<String> = loggedIds

    /** How long (ms) an item must stay visible before a pending record of it counts. */
    open fun getMinExposureDuration(): Long = 500L

    open fun getLogTag(): String = javaClass.simpleName

    abstract fun getItemId(item: T): String

    /** The key an item is logged under; its id unless a subclass says otherwise. */
    open fun getItemKey(item: T): String = getItemId(item)

    /** What is reported for item at position (1-based); null when the item is not tracked. */
    abstract fun buildTrackData(position: Int, item: T): ExposureRecord?

    fun createExposureRecord(position: Int, item: T): ExposureRecord? = buildTrackData(position, item)

    abstract fun logImpressions(impLogBeans: ArrayList<ExposureRecord>)

    abstract fun onItemVisible(position: Int)

    abstract fun cancelImpression(id: String)

    abstract fun flushPendingLogs()

    /**
     * Positions of the items recyclerView shows (in full when fullExpose), limited to the items of
     * dataList; null when nothing is shown or the layout manager is not a linear, grid or
     * staggered one.
     */
    fun getVisiblePositions(recyclerView: RecyclerView): List<Int>? {
        val first: Int
        val last: Int
        when (val manager = recyclerView.layoutManager) {
            is StaggeredGridLayoutManager -> {
                val size = maxOf(spanCount, manager.spanCount)
                val firsts = if (fullExpose) manager.findFirstCompletelyVisibleItemPositions(IntArray(size))
                else manager.findFirstVisibleItemPositions(IntArray(size))
                val lasts = if (fullExpose) manager.findLastCompletelyVisibleItemPositions(IntArray(size))
                else manager.findLastVisibleItemPositions(IntArray(size))
                first = firsts.filter { it >= 0 }.minOrNull() ?: return null
                last = lasts.maxOrNull() ?: return null
            }
            is LinearLayoutManager -> {
                first = if (fullExpose) manager.findFirstCompletelyVisibleItemPosition() else manager.findFirstVisibleItemPosition()
                last = if (fullExpose) manager.findLastCompletelyVisibleItemPosition() else manager.findLastVisibleItemPosition()
            }
            else -> return null
        }
        val end = minOf(last, dataList.size - 1)
        if (first < 0 || end < first) {
            return null
        }
        return (first..end).toList()
    }
}
