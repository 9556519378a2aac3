package listener;

import android.view.View;

/** A long press on a comment's text in a comment list. */
public interface ItemClickListener {
    void onItemLongClick(int position, View view, Object item);
}
