/*
 * Stand-in for GraceViewPager (com.lancewu.graceviewpager, not served by the registry): a ViewPager showing
 * several pages at once (the neighbours peek in at the sides), with page transforms that see each page's
 * position relative to the centred page.
 */
package com.lancewu.graceviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** A pager adapter over a list: one view per item, made by instantiateItemView and filled by bindItemView. */
public abstract class GracePagerAdapter<T> extends PagerAdapter {

    private final List<T> dataSource;

    public GracePagerAdapter(@NonNull List<T> dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    protected abstract View instantiateItemView(@NonNull ViewGroup parent, T data, int position);

    protected abstract void bindItemView(@NonNull View itemView, T data, int position, boolean scrolling);

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T data = dataSource.get(position);
        View itemView = instantiateItemView(container, data, position);
        bindItemView(itemView, data, position, false);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
