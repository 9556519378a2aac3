/*
 * A paged header that shows category configs in a ViewPager with a dot indicator above it. Each
 * constructor runs initView, which inflates the layout, turns on swiping and binds the indicator
 * to the pager. setData then builds a fresh adapter carrying the current page name. It hides the
 * whole view on null or empty input, and hides only the indicator when there is at most one page.
 * The page name is copied into the adapter when it is created, so setPGN affects only later
 * setData calls.
 */
package com.draleren.expressnews.local.main.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.mb.library.ui.widget.MyViewPager;
import com.draleren.expressnews.galdatix.revision.view.ChannelEntranceNavigator;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import category.CategoryConfig;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LocalHomeTagView extends FrameLayout {

    private MyViewPager pager;
    private MagicIndicator indicator;
    private Context context;
    /**
     * Default page name given to each new adapter; setPGN replaces it.
     */
    private String pgName = "Local Home";

    public LocalHomeTagView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_local_home_tag, this);
        pager = rootView.findViewById(R.id.book_image_pager);
        // Swiping is turned on, so the user can drag the pager to another page.
        pager.setEnableScroll(true);
        // The pager's own callbacks are left empty, so page changes do nothing here beyond what
        // the indicator binding does.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator = rootView.findViewById(R.id.magic_indicator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator
        // so its highlight follows the current page.
        ViewPagerHelper.bind(indicator, pager);
    }

    public void setData(ArrayList<CategoryConfig> items){
        if (items != null&&items.size() > 0  ){
            setVisibility(VISIBLE);
            // A new adapter is made on every call, so pages from an earlier setData are dropped
            // rather than merged.
            LocalHomeTagPagerAdapter adapter = new LocalHomeTagPagerAdapter(context);
            adapter.setPgName(pgName);
            adapter.setData(items);
            pager.setAdapter(adapter);
            // A single page needs no indicator; for example one config gives a count of 1 and the
            // indicator is hidden.
            if (adapter.getCount() <= 1) {
                indicator.setVisibility(GONE);
            } else {
                indicator.setVisibility(VISIBLE);
                // The navigator is rebuilt each time and its circle count is set from the adapter,
                // so three pages give three circles.
                ChannelEntranceNavigator navigator = new ChannelEntranceNavigator(context);
                indicator.setNavigator(navigator);
                navigator.setCircleCount(adapter.getCount());
                navigator.notifyDataSetChanged();
            }
        } else {
            setVisibility(GONE);
        }
    }



    public LocalHomeTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalHomeTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //update pgn
    public void setPGN(String pgn) {
        // Takes effect on the next setData, because existing adapters already hold the old name.
        this.pgName = pgn;
    }
}
