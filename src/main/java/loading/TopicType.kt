package loading

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import errorhandler.ErrorHandler
import statusview.StatusStateView

/**
 * Shows a failed list request: the pull-to-refresh ends, and a list with nothing to show gets the
 * error view (whose retry reloads).
 */
class TopicType(
    private val refreshLayout: SmartRefreshLayout,
    private val statusView: StatusStateView,
    private val adapter: BaseQuickAdapter<*, *>
) : ErrorHandler.Strategy {

    override fun onError(code: Int, message: String?) {
        refreshLayout.finishRefresh(false)
        if (adapter.data.isEmpty()) {
            statusView.showError(code, message ?: "")
        }
    }
}
