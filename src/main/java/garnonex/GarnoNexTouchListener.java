/*
 * Drags a TipView inside a FrameLayout by turning raw touch positions into left and top margins,
 * clamped to the drag and parent rectangles. A down event records where the finger sits inside the
 * tip. Moves beyond a 6px threshold start the drag and report to the callback. An up event stores
 * the arrow position as fractions of the drag area and ends the drag. The dragging and ended flags
 * let onDragEnded fire at most once per gesture, even when a cancel follows the up.
 */
package garnonex;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;
import com.draleren.expressnews.pribenex.tipview.TipDimens;
import com.draleren.expressnews.pribenex.tipview.TipView;

public class GarnoNexTouchListener implements View.OnTouchListener {

    private static final String TAG = GarnoNexTouchListener.class.getSimpleName();

    /**
     * Finger position inside the tip at the down event, so the tip keeps the same offset under the
     * finger while it moves.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Latest clamped touch position, in the same screen coordinates as getRawX/getRawY and the two
     * rectangles.
     */
    private float lastRawX;
    private float lastRawY;

    /**
     * Unclamped down point; hasMoved measures the distance from it.
     */
    private float downRawX;
    private float downRawY;

    private boolean dragging;
    private boolean ended;

    private Rect parentRect;
    private Rect dragRect;
    private Context context;
    /**
     * Tip size, read on the first down event only and kept for all later gestures.
     */
    private int tipWidth;
    private int tipHeight;

    private GarnoNexCallback callback;

    public GarnoNexTouchListener(Context context, Rect parentRect, Rect dragRect, GarnoNexCallback callback) {
        this.parentRect = parentRect;
        this.dragRect = dragRect;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Acts only after a drag has started and before it has ended, so an up followed by a cancel
     * reports one end.
     */
    private void finishDrag(TipView tipView) {
        if (callback != null && !ended && dragging) {
            ended = true;
            dragging = false;
            callback.onDragEnded(tipView);
        }
    }

    private void handleMove(boolean isUp, MotionEvent event, TipView tipView) {
        lastRawX = clampCoordinate(event.getRawX(),
                dragRect.left,
                dragRect.right,
                tipWidth,
                touchOffsetX);
        lastRawY = clampCoordinate(event.getRawY(),
                dragRect.top,
                parentRect.bottom,
                tipHeight,
                touchOffsetY);

        if (callback != null) {
            if (!dragging) {
                // The move that crosses the threshold only reports the start, and it reports the
                // down point; later moves report the clamped position.
                if (hasMoved()) {
                    callback.onDragStarted(tipView, (int) downRawX, (int) downRawY);
                    dragging = true;
                }
            } else {
                callback.onDragMoved(tipView, (int) lastRawX, (int) lastRawY);
            }
        }

        // On up, Y is clamped again against the drag area's bottom instead of the parent's bottom.
        // This runs after the callbacks, so only the final margins use it.
        if (isUp) {
            lastRawY = clampCoordinate(event.getRawY(),
                    dragRect.top,
                    dragRect.bottom,
                    tipHeight,
                    touchOffsetY);
        }

        updateLayoutMargins(tipView);
    }

    private void updateLayoutMargins(TipView tipView) {
        // Margins are relative to the parent: for example, lastRawY 500, touchOffsetY 30 and
        // parentRect.top 100 give a top margin of 370.
        int topMargin = Math.round(lastRawY - touchOffsetY - parentRect.top);
        int leftMargin = Math.round(lastRawX - touchOffsetX - parentRect.left);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        tipView.setLayoutParams(layoutParams);
    }

    /** Stores the tip's arrow position as a fraction of the drag area. */
    private void updateTipPosition(TipView tipView) {
        // Converts the tip's top from parent coordinates to drag-area coordinates.
        int offsetY = parentRect.top - dragRect.top;
        double scaleX;
        double scaleY;

        ProductTipInfo pribenexTip = tipView.getPribenexTip();
        if (pribenexTip == null) {
            return;
        }

        // Direction "0" puts the arrow near the tip's left edge, and any other value near its
        // right edge. Y is the tip's vertical center: top 100, offsetY 20 and tipHeight 80 over an
        // 800px-high drag area give 0.2. The 1.0 factor forces floating-point division of the
        // ints.
        if ("0".equals(pribenexTip.getArrowDirection())) {
            float arrowX = tipView.getLeft() + TipDimens.arrowOffset;
            scaleX = (arrowX + parentRect.left - dragRect.left) / dragRect.width();
            scaleY = 1.0 * (tipView.getTop() + offsetY + (tipHeight >> 1)) / dragRect.height();
        } else {
            float arrowX = tipView.getRight() - TipDimens.arrowOffset;
            scaleX = (arrowX + parentRect.left - dragRect.left) / dragRect.width();
            scaleY = 1.0 * (tipView.getTop() + offsetY + (tipHeight >> 1)) / dragRect.height();
        }
        pribenexTip.setX(scaleX);
        pribenexTip.setY(scaleY);
        pribenexTip.adjustXY();
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        int eventCode = event.getAction();

        TipView tipView = (TipView) view;

        switch (eventCode) {
            case MotionEvent.ACTION_DOWN: {
                // getX/getY are relative to the view, while getRawX/getRawY are relative to the
                // screen.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                if (tipWidth == 0) {
                    tipWidth = view.getWidth();
                    tipHeight = view.getHeight();
                }
                ended = false;
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                handleMove(false, event, tipView);
                break;
            case MotionEvent.ACTION_UP: {
                handleMove(true, event, tipView);
                updateTipPosition(tipView);
                finishDrag(tipView);
                // Returning true after a drag consumes the up, so the view's own onTouchEvent does
                // not treat it as a click; a tap returns false and the view handles it normally.
                return hasMoved();
            }
            case MotionEvent.ACTION_CANCEL:
                finishDrag(tipView);
                break;
            default:
                break;
        }

        return false;
    }

    /** Keeps the tip between min and max while it follows the touch point. */
    private float clampCoordinate(float rawValue, int min, int max, int size, float touchOffset) {
        // upperBound is the tip's far edge, and rawValue - touchOffset is its near edge. Example
        // with min 0, max 1000, size 200 and offset 50: raw 1100 gives 850, so the far edge sits
        // at 1000; raw 20 gives 50, so the near edge sits at 0.
        float upperBound = rawValue + size - touchOffset;
        if (upperBound > max) {
            return max + touchOffset - size;
        } else if (upperBound < min + size) {
            return min + size + touchOffset - size;
        }
        return rawValue;
    }

    /** A move of more than 6px from the down point counts as a drag. */
    private boolean hasMoved() {
        // Either axis alone can cross the threshold; a move of exactly 6px does not count.
        return Math.abs(downRawX - lastRawX) > 6.0F
            || Math.abs(downRawY - lastRawY) > 6.0F;
    }
}
