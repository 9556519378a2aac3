/*
 * Callbacks that a pager item view receives when items scroll, are inserted, are removed or are
 * moved.
 */
package ui.pager;

public interface ItemView {

	void onItemScrolled(int position, int pageOffsetPixels, float pageOffset, 
			boolean rightDirection);
	
	void onItemInserted(int position, int itemCount);
	
	void onItemRemoved(int position, int itemCount);
	
	void onItemMoved(int fromPosition, int toPosition, float distance,
			boolean rightDirection);

}
