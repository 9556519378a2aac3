package errors;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import errorhandler.ErrorHandler;

/**
 * Shows a failed list request on its pull-to-refresh layout: a refresh or load-more under way
 * ends as failed, so the user can pull again.
 */
public class SmartRefreshErrorStrategy implements ErrorHandler.Strategy {
    private final SmartRefreshLayout refreshLayout;

    public SmartRefreshErrorStrategy(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onError(int code, String message) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
    }
}
