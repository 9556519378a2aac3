package com.draleren.expressnews.kotlin.impression.base

import androidx.recyclerview.widget.RecyclerView
import bus.EventBus
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import events.AdStatsEvent

/** The tracker of a list nested in a row of another list; see HorizontalImpression. */
typealias ImpressionHolder<T> = HorizontalImpression<T>

/**
 * Exposure bookkeeping of a horizontal list of cards inside a feed row; hVisibleItems cards show
 * before the row is scrolled. The outer tracker marks the cards shown (onItemVisible) and then
 * commits them: each card is reported once, as an AdStatsEvent, until it is cancelled.
 */
abstract class HorizontalImpression<T>(private val hVisibleItems: Int = 2) : BaseImpression<T>() {

    private var recyclerView: RecyclerView? = null

    /** Follows the nested list: when a scroll of it settles, the cards it shows are reported. */
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView ?: return
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bindImpression()
                }
            }
        })
    }

    /** Marks the cards the attached list shows now and reports them. */
    fun bindImpression() {
        val rv = recyclerView ?: return
        getVisiblePositions(rv)?.forEach { onItemVisible(it) }
        commitImpressions()
    }

    /** How many items of the nested list show without scrolling it. */
    fun getVisibleItemCount(): Int = hVisibleItems

    override fun onItemVisible(position: Int) {
        val item = getDataList()[position]
        val key = getItemKey(item)
        if (getLoggedIds().contains(key)) {
            return
        }
        // Positions in records are 1-based. A null record means the item is not tracked.
        val record = createExposureRecord(position + 1, item) ?: return
        record.createTime = System.currentTimeMillis()
        getLogRecords().add(record)
        getLoggedIds().add(key)
    }

    /** Reports the records collected since the last commit. */
    fun commitImpressions() {
        logImpressions(getLogRecords())
    }

    override fun logImpressions(impLogBeans: ArrayList<ExposureRecord>) {
        if (impLogBeans.isEmpty()) {
            return
        }
        EventBus.getDefault().post(AdStatsEvent(ArrayList(impLogBeans)))
        impLogBeans.clear()
    }

    /** Forgets the item, so it is reported again when it next shows. */
    override fun cancelImpression(id: String) {
        getPendingRecords().remove(id)
        getLoggedIds().remove(id)
    }

    override fun flushPendingLogs() {
        commitImpressions()
    }
}
