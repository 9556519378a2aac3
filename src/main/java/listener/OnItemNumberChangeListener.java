package listener;

import android.view.View;

/** Told when the chosen number of a list item changes, and whether the item is now selected. */
public interface OnItemNumberChangeListener {
    void onNumberChanged(View view, int position, boolean isSelected, int number);
}
