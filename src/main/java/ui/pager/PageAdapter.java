/*
 * Base adapter for the pager. Subclasses supply item views, the item count and a page listener,
 * while this class keeps the DataSetObservable. notifyDataSetChanged reaches every registered
 * observer, and getPageWidth returns 1 unless overridden.
 */
package ui.pager;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class PageAdapter {

	private final DataSetObservable observable = new DataSetObservable();
	
	public abstract ItemView createItemView(Context context, int position);
	
	public abstract int getCount();
	
	public abstract PageListener createPageListener(Context context);
	
	public float getPageWidth(Context context, int position) {
		return 1;
	}
	
	public final void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public final void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}
	
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

}
