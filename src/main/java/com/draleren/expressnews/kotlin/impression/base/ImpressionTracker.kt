/*
 * Tracks which list items have been shown and reports them as exposure records through the event
 * bus. Items enter through onItemVisible, which may take a record from the base class's pending
 * store, and through exposeVisibleItems, which either logs visible rows at once or buffers them
 * until flushPendingLogs. cancelImpression moves a pending record into the log only if it stayed
 * visible long enough. Both paths check the logged-id set so that a key is logged once until
 * cancelImpression or a first page removes it. ImpressionHolders registered per view type let
 * nested lists report their own children before the outer item.
 */
package com.draleren.expressnews.kotlin.impression.base

import android.text.TextUtils
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.CalleTo.CalleTo.ProtocalProcess.Api.AbTest
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import com.draleren.expressnews.kotlin.utils.LogUtils
import events.AdStatsEvent
import bus.EventBus

abstract class ImpressionTracker<T>(
    spanCount: Int = 1,
    fullExpose: Boolean = true,
) : BaseImpression<T>(spanCount, fullExpose) {
    /**
     * Nested trackers keyed by view type, filled through putImpression and looked up by subclasses
     * in findImpression.
     */
    private val mImpressionHolders = SparseArrayCompat<ImpressionHolder<*>>()
    /**
     * Records buffered by exposeVisibleItems when direct logging is off; flushPendingLogs sends
     * them.
     */
    private val mExposureWaitLogRecords = ArrayList<ExposureRecord>()
    /**
     * Keys buffered since the last flush or first page, so one visible item enters the buffer only
     * once.
     */
    private val mExposureTempLogedIds = ArrayList<String>()
    /**
     * When true, exposeVisibleItems sends every visible row on each pass, without the buffer or
     * the duplicate check.
     */
    private var mDirectLog = false

    private var mKeyPrefix = ""

    /** The A/B test group the list was served under; subclasses report it with their records. */
    private var mAbTest: AbTest? = null

    val abTest: AbTest?
        get() = mAbTest

    fun setAbTest(abTest: AbTest?) {
        mAbTest = abTest
    }


    fun putImpression(viewType: Int, impression: ImpressionHolder<*>) {
        mImpressionHolders.append(viewType, impression)
    }

    fun getImpression(type: Int): ImpressionHolder<*>? {
        return mImpressionHolders.get(type)
    }

    // 子类重写，获取item对应的ImpressionHolder
    open fun findImpression(item: T): ImpressionHolder<*>? {
        return null
    }

    fun getKeyPrefix() = mKeyPrefix

    fun setKeyPrefix(keyPrefix: String) {
        mKeyPrefix = keyPrefix
    }

    fun setDirectLog(directLog: Boolean) {
        mDirectLog = directLog
    }

    /**
     * Writes the batch's positions to the debug log, posts the batch as one AdStatsEvent and then
     * empties the list passed in so the same buffer can be refilled; an empty batch posts nothing.
     */
    override fun logImpressions(impLogBeans: ArrayList<ExposureRecord>) {
        if (impLogBeans.isEmpty()) {
            return
        }
        val impressionLog = StringBuilder()
        impressionLog.append("logImpression start---")
        impLogBeans.forEach {
            impressionLog.append(" pos:${it.position} ")
        }
        impressionLog.append("logImpression end---")
        LogUtils.d("logImpression: $impressionLog", getLogTag())
        // 上报曝光记录 
        EventBus.getDefault().post(AdStatsEvent(impLogBeans))
        impLogBeans.clear()
    }

    override fun cancelImpression(id: String) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val nowTime = System.currentTimeMillis()
        val exposureRecord = getPendingRecords()[id]
        if (exposureRecord != null) {
            // A pending record is logged only if it lasted at least the minimum duration; for
            // example, created 400 ms ago with a 1000 ms minimum, it is dropped.
            if (nowTime - exposureRecord.createTime >= getMinExposureDuration()) {
                getLogRecords().add(exposureRecord)
            }
            getPendingRecords().remove(id)
        }
        // The key always leaves the logged set, so the item can be logged again when it reappears.
        getLoggedIds().remove(id)
    }

    override fun onItemVisible(position: Int) {
        val item = getDataList()[position]
        // Nested impressions inside this item are reported before the item itself.
        clearImpression(item)
        val key = getItemKey(item)
        // Record positions are one-based; a null record means this item is not tracked.
        val record = createExposureRecord(position + 1, item) ?: return
        val waitLogRecord = getPendingRecords()[key]
        if (waitLogRecord == null) {
            if (!getLoggedIds().contains(key)) {
                record.createTime = System.currentTimeMillis()
                getLogRecords().add(record)
                getLoggedIds().add(key)
            }
        } else {
            if (!getLoggedIds().contains(key)) {
                // A pending record keeps its own createTime, unlike a new record, which is stamped
                // when it is created.
                getLogRecords().add(waitLogRecord)
                getLoggedIds().add(key)
            }
            getPendingRecords().remove(key)
        }
    }

    private var mHeaderCount = 0

    /** Rows above the data (headers) that the list's positions count; they are skipped. */
    fun setHeaderCount(count: Int) {
        mHeaderCount = count
    }

    /** A first page starts the log over, so items shown again are logged again. */
    fun setFirstPage(firstPage: Boolean) {
        if (firstPage) {
            mExposureTempLogedIds.clear()
            getLoggedIds().clear()
        }
    }

    open fun exposeVisibleItems(recyclerView: RecyclerView) {
        val data = getDataList()
        // Positions are shifted past the headers and kept only inside the data; with 2 headers and
        // rows 1..5 visible, indices 0..3 remain and get record positions 1..4.
        getVisiblePositions(recyclerView)?.map { it - mHeaderCount }?.filter { it in data.indices }?.forEach {
            val item = data[it]
            val record = createExposureRecord(it + 1, item)
            if (record == null) {
                return@forEach
            }
            record.createTime = System.currentTimeMillis()
            val key = getItemKey(item)
            if (mDirectLog) {
                getLogRecords().add(record)
                getLoggedIds().add(key)
            } else {
                if (!mExposureTempLogedIds.contains(key)) {
                    mExposureTempLogedIds.add(key)
                    mExposureWaitLogRecords.add(record)
                    getLoggedIds().add(key)
                }
            }
        }
        // Only the direct-log records are sent here; buffered ones wait for flushPendingLogs.
        logImpressions(getLogRecords())
    }

    override fun flushPendingLogs() {
        if (mExposureWaitLogRecords.size > 0) {
            logImpressions(mExposureWaitLogRecords)
            // Clearing the buffered keys lets those items be buffered again on a later pass;
            // logImpressions has already emptied the buffer itself.
            mExposureTempLogedIds.clear()
        }
    }

    private fun clearImpression(item: T) {
        findImpression(item)?.let { impression ->
            val count = impression.getVisibleItemCount()
            // Bounded by the nested data size so onItemVisible never indexes past it; every index
            // below the bound counts as visible, and then the batch is committed.
            val minSize = minOf(count, impression.getDataList().size)
            for (i in 0 until minSize) {
                impression.onItemVisible(i)
            }
            impression.commitImpressions()
        }
    }
}
