package touch;

import android.view.MotionEvent;

/** Sees each touch event that reaches its host activity before the views do. */
public interface TouchListener {
    boolean dispatchTouchEvent(MotionEvent ev);
}
