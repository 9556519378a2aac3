/*
 * Adapts a fixed snapshot of fragments to a pager. getCount and getItem read the copied list.
 * getPageTitle reads the optional titles list by the same position.
 */
package com.mb.library.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager made of the given fragments, with optional tab titles (one per page). */
public class BasePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private final List<T> fragments;
    private final List<String> titles;

    public BasePagerAdapter(@NonNull FragmentManager fm, @NonNull List<? extends T> fragments) {
        // With no titles list, every page title is null.
        this(fm, fragments, null);
    }

    public BasePagerAdapter(@NonNull FragmentManager fm, @NonNull List<? extends T> fragments, @Nullable List<String> titles) {
        // Only the page in view is resumed; the other pages held in memory stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Copied, so later changes to the caller's list do not change what the pager counts. The
        // titles list is stored as given.
        this.fragments = new ArrayList<>(fragments);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or short titles list yields null. For example, with 3 fragments and 2 titles,
        // page 2 has no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
