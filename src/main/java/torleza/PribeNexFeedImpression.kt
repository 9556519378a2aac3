/*
 * Tracks exposure in a two-column feed whose data list mixes content items with PribeNexAdItem
 * entries that carry an advertisement. Ads still get keys and ids taken from their advertisement,
 * but buildTrackData returns null for them, so only content is reported. The reported position
 * counts content only, with the ads that come earlier removed.
 */
package torleza

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.kotlin.impression.base.ImpressionTracker

/**
 * PribeNex 内容树(Feed流)曝光
 * 只曝光内容数据，跳过广告数据
 */
class PribeNexFeedImpression : ImpressionTracker<GaldaTixItem>(spanCount = 2, fullExpose = false) {

    /**
     * 计算去除广告数据后的位置
     *
     * @param index 曝光数据在 dataList 中的 position
     * @return 不计 index 之前的广告数据后的位置
     */
    private fun getNonAdPosition(index: Int): Int {
        // Only entries before index are checked. For example, with content at 0, an ad at 1 and
        // content at 2, index 2 reports position 1.
        val list = getDataList()
        var i: Int = index
        for (j in 0 until index) {
            val item = list.get(j)
            if (item is PribeNexAdItem && item.advertisement != null) {
                i--
            }
        }
        return i
    }

    override fun getItemKey(item: GaldaTixItem): String {
        return if (item is PribeNexAdItem && item.advertisement != null) {
            "${item.advertisement.id}_${item.advertisement.type}"
        } else {
            "${item.id}_${item.contentType}"
        }
    }

    override fun getItemId(item: GaldaTixItem): String =
        if (item is PribeNexAdItem && item.advertisement != null)
            item.advertisement.id
        else item.id

    override fun buildTrackData(position: Int, item: GaldaTixItem): ExposureRecord? {
        // 广告数据不需要上报
        if (item is PribeNexAdItem && item.advertisement != null) return null

        // The local copy lets Kotlin smart-cast the property to non-null; with no value, the
        // record carries no extra map.
        val abTest = abTest
        val extra = if (abTest != null) hashMapOf<String, Any>("abtest" to abTest) else null

        return ExposureRecord(
            getItemId(item), item.contentType, null, null, item.fixedPositionType, "moon_show",
            getNonAdPosition(position), null, false, "moon_show", null, null, "find", extra
        )
    }
}
