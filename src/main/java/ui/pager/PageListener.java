/*
 * Callbacks for pager scroll progress, scroll state, page selection and changes to the item list.
 */
package ui.pager;

import java.util.List;

import pagerdata.PageItem;

public interface PageListener {

	void onPageScrolled(int position, float offset, int offsetPixels);
	
	void onPageScrollStateChanged(int state);
	
	void onPageSelected(int position);
	
	void onItemsChanged(List<PageItem> items);
}
