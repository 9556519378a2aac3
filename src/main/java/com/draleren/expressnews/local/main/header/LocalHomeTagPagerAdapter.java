/*
 * Splits a flat list of channel entrances into pages of ten for a ViewPager, building each page as
 * a five-column GridLayout only when the pager asks for it. setData replaces the list and
 * setPgName sets the label used when a tap is tracked. The page object handed back to the pager is
 * the grid itself, which is why isViewFromObject compares by identity.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

import app.route.Navigator;
import category.CategoryConfig;
import common.AdCacheManager;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The channel entrances of the local home page, ten a page (two rows of five): each its icon and
 * name; a tap opens the channel and is tracked under the page name.
 */
public class LocalHomeTagPagerAdapter extends PagerAdapter {
    /**
     * Page capacity; halved, it also gives the column count, so ten entrances fill two rows of
     * five.
     */
    private static final int PAGE_SIZE = 10;

    private final Context context;
    private final ArrayList<CategoryConfig> items = new ArrayList<>();
    private String pgName;

    public LocalHomeTagPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public void setData(List<CategoryConfig> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 23 entrances give (23 + 9) / 10 = 3 pages, the last holding three; an
        // empty list gives 0 pages.
        return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(PAGE_SIZE / 2);
        boolean chinese = SettingsUtil.isComNewsChEnabledForContext(context);
        // Page p covers indices p*10 up to, but not including, the smaller of the list size and
        // (p+1)*10; for 23 items, page 2 takes 20 to 22.
        for (int i = page * PAGE_SIZE; i < Math.min(items.size(), (page + 1) * PAGE_SIZE); i++) {
            CategoryConfig item = items.get(i);
            View entrance = LayoutInflater.from(context).inflate(R.layout.item_local_home_tag, grid, false);
            ImageLoader.display(context, R.drawable.deal_placeholder, (ImageView) entrance.findViewById(R.id.local_tag_icon), item.getImageUrl());
            // The Chinese name is shown when the Chinese setting is on, or as a fallback when the
            // English name is empty.
            String name = chinese || TextUtils.isEmpty(item.getName_en()) ? item.getName_ch() : item.getName_en();
            ((TextView) entrance.findViewById(R.id.local_tag_name)).setText(name);
            entrance.setOnClickListener(v -> {
                Navigator.openScheme(context, item.getScheme());
                // The tracked label is the name shown, so it follows the language choice made
                // above.
                AdCacheManager.trackEvent(context, "click-local-channel-entrance", AdCacheManager.nullToEmpty(pgName), name);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 with column weight 1 lets the five columns share the grid's width equally
            // instead of sizing to their text.
            params.width = 0;
            grid.addView(entrance, params);
        }
        container.addView(grid);
        return grid;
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
