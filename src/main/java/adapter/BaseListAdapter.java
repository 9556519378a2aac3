package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.List;

/**
 * Base of the ListView/GridView adapters: holds the context, inflater, row layout and item list;
 * subclasses build each row in getView(position, convertView).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int resource;
    protected List<T> list;
    /** Whether texts show in Chinese (the app's language setting). */
    protected boolean locale;

    public BaseListAdapter(Context context, int resource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.locale = SettingsUtil.isComNewsChEnabledForContext(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    protected View getView(int position, View convertView) {
        return createEmptyView(position, convertView);
    }

    /** A row for a position with nothing to show: the row layout, empty. */
    protected View createEmptyView(int position, View convertView) {
        return convertView != null ? convertView : inflateView(resource);
    }

    protected View inflateView(int layoutId) {
        return inflater.inflate(layoutId, null);
    }

    protected View inflateView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /** Called before the list redraws after a data change. */
    protected void onDataChanged() {
    }

    @Override
    public void notifyDataSetChanged() {
        onDataChanged();
        super.notifyDataSetChanged();
    }
}
