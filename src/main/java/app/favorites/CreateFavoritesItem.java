/*
 * A list row with no data of its own, inflated from layout_create_favorites, whose whole root view
 * is clickable. A tap is passed to the registered OnItemClickListener with position 0 and a null
 * item.
 */
package app.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import belvonor.detail.section.BaseAdapterView;

import de.com.belvonor.android.R;

import listener.OnItemClickListener;

public class CreateFavoritesItem extends BaseAdapterView<Object> {

    private OnItemClickListener itemClickListener;

    public CreateFavoritesItem(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_create_favorites;
    }

    @Override
    protected void setupView(View rootView) {
        rootView.setOnClickListener(this::onCreateClick);
    }

    /**
     * If no listener is set, the tap is ignored.
     */
    private void onCreateClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(0, null);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
