package refresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler of a PtrFrameLayout. A screen overrides either the PtrHandler pair
 * (onRefreshBegin, checkCanDoRefresh) or the short pair (onRefresh, canRefresh); by default a pull
 * starts when the content is scrolled to its top.
 */
public abstract class RefreshHandler implements PtrHandler {

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canRefresh(frame, content, header);
    }

    public void onRefresh(PtrFrameLayout frame) {
        frame.refreshComplete();
    }

    public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
