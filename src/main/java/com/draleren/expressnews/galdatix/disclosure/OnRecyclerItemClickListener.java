/*
 * Reports long presses on list rows by feeding every touch event the list sees, both while
 * deciding to intercept and while handling, into one gesture detector. When the detector
 * recognises a long press, the row under the finger is looked up and its holder is passed to the
 * abstract onLongClick. The listener never claims touches, so scrolling and the rows' own click
 * handling go on as before.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Tells a long press on an item of the list, with the item's holder. */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Event coordinates are relative to the list, which is what
                        // findChildViewUnder expects; it gives null for a press on padding or
                        // between rows, and then nothing is reported.
                        View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            onLongClick(OnRecyclerItemClickListener.this.recyclerView.getChildViewHolder(child));
                        }
                    }
                });
    }

    public abstract void onLongClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false keeps the listener a watcher only; true would send the rest of the
        // gesture here and stop scrolling.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
