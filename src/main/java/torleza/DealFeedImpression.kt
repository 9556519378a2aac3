package torleza

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.kotlin.impression.base.HorizontalImpression
import com.draleren.expressnews.kotlin.impression.base.ImpressionTracker
import com.draleren.expressnews.kotlin.utils.StringUtils
import com.draleren.expressnews.search.adapter.DealSubAdapter
import app.feed.TopicType as FeedItem
import app.feed.FeedObject
import androidx.recyclerview.widget.RecyclerView

/**
 * Deal 瀑布流综合曝光
 * 支持：Deal、SP、UGC List、Ad 各种 Holder
 * item.type：TYPE_DEAL 为 Deal，TYPE_SP 为 SP，TYPE_UGC 为 UGC List，其余为 Ad
 */
class DealFeedImpression : ImpressionTracker<DealSubAdapter.Item>() {

    /**
     * SP (TYPE_SP) and UGC List (TYPE_UGC) rows hold a horizontal list, so each type gets its own
     * horizontal tracker, looked up by item.type.
     */
    init {
        // SP Impression
        putImpression(DealSubAdapter.TYPE_SP, DealSpImpression())

        // UGC List Impression
        putImpression(DealSubAdapter.TYPE_UGC, DealUgcListImpression())
    }

    override fun getItemId(item: DealSubAdapter.Item): String {
        return when (item.type) {
            DealSubAdapter.TYPE_DEAL -> (item.value as Deal).dealId
            // SP and UGC List rows report the constant id "0"; the cards inside them are
            // identified by DealSpImpression and DealUgcListImpression.
            DealSubAdapter.TYPE_SP, DealSubAdapter.TYPE_UGC -> "0"
            else -> (item.value as FeedItem).id
        }
    }

    override fun buildTrackData(position: Int, item: DealSubAdapter.Item): ExposureRecord {
        val map = HashMap<String, Any>().apply {
            put("position_type", "v")
        }
        val exposureRecord = when (item.type) {
            DealSubAdapter.TYPE_SP -> ExposureRecord(
                null, "sp", "deal", null, "search_list", position, null, false,
                "search_list", null, null, "feed_list", map
            )

            // This call passes one more argument than the SP record ("ugc_content" before
            // "search_list"), so the two argument lists do not line up.
            DealSubAdapter.TYPE_UGC -> ExposureRecord(
                null, null, "deal", null, "ugc_content", "search_list", position, null, false,
                "search_list", null, null, "feed_list", map
            )

            else -> {
                val id: String
                val type: String
                // Only TYPE_DEAL holds a Deal; every other type here is cast to FeedItem, which
                // throws if the value is neither.
                if (item.type == DealSubAdapter.TYPE_DEAL) {
                    id = (item.value as Deal).dealId
                    type = "deal"
                } else {
                    val feedItem = item.value as FeedItem
                    id = feedItem.id
                    type = feedItem.type
                }
                ExposureRecord(
                    id, type, "deal", null, null, position, position.toString(), false,
                    "search_list", null, null, "feed_list"
                ).apply {
                    // set sub_model only when present
                    if (StringUtils.isNotEmpty(getKeyPrefix())) {
                        sub_model = getKeyPrefix()
                    }
                    extra = map
                }
            }
        }

        return exposureRecord
    }

    override fun findImpression(item: DealSubAdapter.Item): HorizontalImpression<*>? {
        // Only rows whose value is a list get a horizontal tracker; single Deal or FeedItem rows
        // return null.
        if (item.value !is ArrayList<*>) return null

        val impression = getImpression(item.type) ?: return null

        @Suppress("UNCHECKED_CAST")
        when (impression) {
            is DealSpImpression ->
                impression.setDataList(item.value as ArrayList<FeedObject>)
            is DealUgcListImpression -> {
                // The UGC tracker works on GaldaTixItem, so each FeedObject is unwrapped to
                // its guide; a non-FeedObject element throws here.
                val list = ArrayList<GaldaTixItem>()
                for (element in item.value) {
                    list.add((element as FeedObject).guide)
                }
                impression.setDataList(list)
            }
        }

        return impression
    }

    private var enabled = false

    /** Follows the feed: once enabled, the rows shown when a scroll settles are reported. */
    fun attach(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (enabled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposeVisibleItems(rv)
                }
            }
        })
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Rows shown above the deals (hot keyword grid, SP section); list positions skip them. */
    fun setItemCount(count: Int) = setHeaderCount(count)

    /**
     * These casts rely on init registering TYPE_SP and TYPE_UGC; they throw if that registration
     * changes.
     */
    fun getSpImpression(): DealSpImpression =
        getImpression(DealSubAdapter.TYPE_SP) as DealSpImpression

    fun getUgcListImpression(): DealUgcListImpression =
        getImpression(DealSubAdapter.TYPE_UGC) as DealUgcListImpression
}
