/*
 * Splits the view's height into 27 equal slots, one per index entry, draws each entry centred in
 * its slot, and maps a touch's vertical position back to a slot. onTouchEvent remembers the last
 * reported slot in touchedIndex, so during a drag the listener fires only when the finger enters a
 * new slot. Lifting or cancelling resets it, so the next touch reports its letter again, even when
 * it is the same one.
 */
package com.mb.library.ui.widget.waveSlider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/** A vertical bar of index letters (# and A to Z); touching or dragging over it reports the letter under the finger. */
public class WaveSideBar extends View {

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener listener;
    /**
     * -1 means no gesture is in progress; any slot reached after that counts as a change.
     */
    private int touchedIndex = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each slot's height, such as 540px / 27 = 20px.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The x position is the centre because the paint aligns text to the centre; the
            // baseline sits three quarters down the slot, so the glyph lands roughly in the
            // middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            return true;
        }
        // Converts y to a slot: y 105 on a 540px bar gives 105 / 540 * 27 = 5.25, which becomes
        // slot 5, "E". Dragging above or below the view gives values out of range, so the next
        // line clamps them to 0..26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onLetterChange(LETTERS[index]);
            }
        }
        // Returning true for ACTION_DOWN makes the view receive the rest of the gesture's move and
        // up events.
        return true;
    }
}
