package listener;

/**
 * Click on a list row: its position and the item bound to it (null for a row without one).
 */
public interface OnItemClickListener {
    void onItemClick(int position, Object item);
}
