/*
 * Base list adapter that stores a context for subclasses; getItem returns null and each item's id
 * is its position.
 */
package app.pribenex;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ContextAdapter extends BaseAdapter {


    public Context context;

    public ContextAdapter(Context context) {
        this.context = context;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
