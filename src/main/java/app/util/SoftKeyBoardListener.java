/*
 * Guesses when the soft keyboard shows or hides from the height of the window's visible frame,
 * checked on every global layout of the root view.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public class SoftKeyBoardListener {
    private OnSoftKeyBoardChangeListener listener;
    int previousHeight;

    public SoftKeyBoardListener(@NonNull View view) {
        listenKeyboard(view.getRootView());
    }

    private void listenKeyboard(View view) {
        if (view == null) return;

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                System.out.println(currentHeight+"");

                // The first layout only records a baseline, and previousHeight is never updated
                // afterwards, so each later pass compares with that first height. A baseline of
                // 1800 and a frame of 1100 report a 700-pixel keyboard, and any frame of equal or
                // greater height reports hidden with 0.
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }

                if (previousHeight > currentHeight) {
                    if (listener != null)
                        listener.onKeyboardShown(previousHeight - currentHeight);
                } else {
                    if (listener != null)
                        listener.onKeyboardHidden(0);
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(
            OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardHidden(int height);

        void onKeyboardShown(int height);
    }
}
