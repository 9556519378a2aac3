/*
 * Receives drag events for a TipView: the start with its down point, each move, and the end.
 */
package garnonex;

import com.draleren.expressnews.pribenex.tipview.TipView;

public interface GarnoNexCallback {

    void onDragStarted(TipView tipView, int downRawX, int downRawY);

    void onDragMoved(TipView tipView, int rawX, int rawY);

    void onDragEnded(TipView tipView);
}
