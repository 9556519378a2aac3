/*
 * Reports exposure for each card in a horizontal SP list, identified by its SP entity id;
 * DealFeedImpression's findImpression fills the data list from an SP row's FeedObject list.
 */
package torleza

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import com.draleren.expressnews.kotlin.impression.base.HorizontalImpression
import app.feed.FeedObject

/**
 * Deal SP 卡片曝光（SP 列表）
 */
class DealSpImpression(hVisibleItems: Int = 2) : HorizontalImpression<FeedObject>(hVisibleItems) {

    override fun getItemId(item: FeedObject): String = item.spEntity.spId

    /**
     * Unlike the row-level SP record, this one carries the SP id and the position as a string.
     */
    override fun buildTrackData(position: Int, item: FeedObject): ExposureRecord {
        val map = HashMap<String, Any>()
        map["position_type"] = "h"
        return ExposureRecord(
            getItemId(item), "sp", "deal", null, "search_list", position, position.toString(), false,
            "search_list", null, null, "feed_list", map
        )
    }
}
