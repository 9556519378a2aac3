/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. The movement flags allow
 * dragging in all four directions in a grid and only sideways in other layouts; each move goes to
 * an ItemTouchListener, and a ClearListener hears when an item is released. While an item is
 * selected its background turns light grey, and clearView puts back the background captured on the
 * first selection. Long-press drag is off, so a drag starts only when the owner starts it on the
 * helper.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.com.belvonor.android.R;

public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener actionListener;
    private ClearListener clearListener;

    /**
     * Together these remember the background of the first item ever selected: the drawable if it
     * had one, or savedBackgroundState 0 if it had none, with -1 meaning nothing has been captured
     * yet. They are never reset, so later drags reuse that first capture.
     */
    private Drawable selectedBackground = null;
    private int savedBackgroundState = -1;

    public interface ItemTouchListener {
        /**
         * Called every time an item is dragged over another position.
         *
         * @param fromPosition The start position of the moved item.
         * @param toPosition   The target position of the moved item.
         */
        void onItemMoved(int fromPosition, int toPosition);

        /**
         * Called when an item has been swiped.
         *
         * @param position The position of the swiped item.
         */
        void onItemSwiped(int position);
    }

    public interface ClearListener {
        void onDragFinished();
    }

    public MyItemTouchCallback(ItemTouchListener listener) {
        super();
        actionListener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if(selectedBackground != null) {
            viewHolder.itemView.setBackgroundDrawable(selectedBackground);
        }
        // When the captured item had no background, the released item is painted white.
        if(savedBackgroundState != -1 && recyclerView.getContext() != null && recyclerView.getContext().getResources() != null)
            viewHolder.itemView.setBackgroundColor(recyclerView.getContext().getResources().getColor(R.color.white));

        if(clearListener != null) {
            clearListener.onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    // fade the cell as it is swiped out
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int fromPos = source.getAdapterPosition();
        final int toPos = target.getAdapterPosition();
        actionListener.onItemMoved(fromPos, toPos);
        // Reports the move as done whatever the listener did with the data.
        return true;// true if moved, false otherwise
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder actionState, int actionId) {
        // IDLE marks the end of a gesture, which clearView handles; any other state means an item
        // was just picked up.
        if(actionId != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Store the old background drawable
            if(selectedBackground == null && savedBackgroundState == -1) {
                Drawable background = actionState.itemView.getBackground();
                if(background == null) {
                    // Remember that there wasn't a background (then it's transparent)
                    savedBackgroundState = 0;
                } else {
                    selectedBackground = background;
                }
            }

            actionState.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(actionState, actionId);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        actionListener.onItemSwiped(position);
    }

    public MyItemTouchCallback setClearListener(ClearListener cL) {
        clearListener = cL;
        return this;
    }

}
