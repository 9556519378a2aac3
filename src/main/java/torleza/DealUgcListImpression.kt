/*
 * Reports exposure for each GaldaTixItem card in a horizontal UGC list, identified by the item's
 * id and reported with its contentType. DealFeedImpression fills the data list with the guide of
 * each FeedObject in a UGC row.
 */
package torleza

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.kotlin.impression.base.HorizontalImpression

/**
 * Deal UGC 列表曝光（UGC List）
 */
class DealUgcListImpression(hVisibleItems: Int = 2) : HorizontalImpression<GaldaTixItem>(hVisibleItems) {

    override fun getItemId(item: GaldaTixItem): String = item.id

    override fun buildTrackData(position: Int, item: GaldaTixItem): ExposureRecord {
        val map = HashMap<String, Any>()
        map["position_type"] = "h"
        return ExposureRecord(
            getItemId(item), item.contentType, "deal", null, "ugc_content", "search_list", position,
            position.toString(), false, "search_list", null, null, "feed_list", map
        )
    }
}
