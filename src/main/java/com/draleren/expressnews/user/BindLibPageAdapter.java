/*
 * Serves a fixed list of ready-made page views to a ViewPager, with optional tab titles from a
 * parallel list. Each page's key object is its own view.
 */
package com.draleren.expressnews.user;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The pages (register, log in) of the account binding screen, with their tab titles. */
class BindLibPageAdapter extends PagerAdapter {
    private final List<View> pages;
    private final List<String> titles;

    BindLibPageAdapter(List<View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view object is added every time the page is created. destroyItem only detaches
        // it, so it stays in pages and can be added again.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If there are fewer titles than pages, the extra pages get a null title.
        return position < titles.size() ? titles.get(position) : null;
    }
}
