/*
 * Global layout listener that limits a container's height. After each layout pass, a measured
 * height above maxHeight is replaced by a fixed maxHeight in its layout params, and smaller
 * heights are left alone.
 */
package app.favorites;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ListHeightLimiter implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ViewGroup container;
    private final int maxHeight;

    public ListHeightLimiter(ViewGroup container, int maxHeight) {
        this.container = container;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onGlobalLayout() {
        int containerHeight = container.getMeasuredHeight();
        if (containerHeight > maxHeight) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = maxHeight;
            container.setLayoutParams(params);
        }
    }
}
