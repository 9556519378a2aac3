/*
 * Supplies a view pager with ready-made fragments and their tab titles. Position i shows
 * fragments.get(i) and takes its title from categories.get(i), so the two lists must be parallel.
 * The page count follows fragments alone, so categories needs at least as many entries, or
 * getPageTitle throws IndexOutOfBoundsException.
 */
package com.draleren.expressnews.home;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.List;

import category.CategoryConfig;

/** The home page's category pages (one fragment per category tab), titled with the category names. */
public class DealListPageAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final List<Fragment> fragments;
    private final List<CategoryConfig> categories;

    public DealListPageAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<CategoryConfig> categories) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state, while its neighbours stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragments;
        this.categories = categories;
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

    @Override
    public CharSequence getPageTitle(int position) {
        CategoryConfig category = categories.get(position);
        // The language setting is read on every call, so a title follows the current setting
        // whenever the pager asks for it again.
        String title = SettingsUtil.isComNewsChEnabledForContext(context) ? category.getName_ch() : category.getName_en();
        // A category without a name in the chosen language gives an empty tab title instead of
        // null.
        return title != null ? title : "";
    }
}
