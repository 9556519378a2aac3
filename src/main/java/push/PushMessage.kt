package push

import app.feed.Scheme
import app.product.ProductDetail2
import app.product.SubjectInfo
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal

/**
 * One row of the subscription message list: a deal ("deal") or a single-product subject
 * ("spSubjectDetail"), with what it matched among the user's subscriptions. time is in seconds.
 */
class PushMessage {
    var id: String = ""
    var type: String = ""
    var contentId: String = ""
    var time: Int = 0
    var impressionResource: String? = null
    var isPromoted: String? = null
    var isSubscribed: String? = null
    var matchedTip: String? = null
    var matchedTips: ArrayList<String> = ArrayList()
    var matchedSps: ArrayList<ProductDetail2> = ArrayList()
    var deal: Deal? = null
    var spSubjectDetail: SubjectInfo? = null
    var scheme: Scheme? = null
}
