/*
 * Supplies count rows to a vlayout delegate list while visible, each a ViewPager bound to the
 * shared pager adapter, and also builds the image page holders that adapter requests under
 * TYPE_PAGE. A main-thread Handler runs autoScroll, which turns the bound pager one page with
 * wraparound and posts itself again. restartAutoScroll cancels any pending run before posting, so
 * only one run is queued at a time. Binding, attaching the bound pager and interval changes start
 * the cycle again; hiding and detaching cancel it.
 */
package com.draleren.expressnews.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/**
 * The banner section of a delegate list: one row holding a pager of banner images that turns
 * to the next page every auto-scroll interval (0 stops it) and wraps from the last page to the
 * first. The pager's adapter (a VLPagerAdapter) gets its page holders from this adapter, so pages
 * are recycled through the list's view pool.
 */
public class BannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of every row this list adapter reports; its holder is a ViewPager.
     */
    public static final int TYPE_BANNER = 0x0ba0;
    /**
     * View type the pager adapter asks for its pages; onCreateViewHolder answers it with an
     * ImageView.
     */
    public static final int TYPE_PAGE = 0x0ba1;
    /** Height of the banner over its width when the pager's adapter gives no other ratio. */
    private static final float DEFAULT_RATIO = 0.4f;

    private final Context context;
    private final LayoutHelper layoutHelper;
    private final int count;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter pagerAdapter;
    /**
     * Pager of the row bound last; autoScroll and the attach listener act only on this one.
     */
    private ViewPager viewPager;
    private long autoScrollInterval;
    private boolean hidden;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle without posting again when no pager is bound, no adapter is set, or
            // the interval is zero or negative.
            if (viewPager == null || pagerAdapter == null || autoScrollInterval <= 0) {
                return;
            }
            int pages = pagerAdapter.getCount();
            if (pages > 1) {
                // With three pages and page 2 showing, (2 + 1) % 3 = 0 turns back to the first
                // page with a smooth scroll; with one page or none the pager stays put.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages, true);
            }
            // Posting itself again keeps the cycle going until removeCallbacks cancels it.
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public BannerAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.count = count;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void setAutoScrollInterval(long intervalMillis) {
        autoScrollInterval = intervalMillis;
        // The new interval counts from now, replacing any run already pending.
        restartAutoScroll();
    }

    public void setAutoScrollDelay(long intervalMillis) {
        setAutoScrollInterval(intervalMillis);
    }

    public void show() {
        if (hidden) {
            hidden = false;
            // getItemCount rises from 0 again; the rebind then starts auto-scroll.
            notifyDataSetChanged();
        }
    }

    public void hide() {
        if (!hidden) {
            hidden = true;
            // Cancels the pending page turn before the row goes away.
            handler.removeCallbacks(autoScroll);
            notifyDataSetChanged();
        }
    }

    public void showBanner() {
        show();
    }

    public void hideBanner() {
        hide();
    }

    private void restartAutoScroll() {
        // Removing first keeps repeated calls from queueing extra runs that would turn pages
        // faster.
        handler.removeCallbacks(autoScroll);
        if (autoScrollInterval > 0 && !hidden) {
            handler.postDelayed(autoScroll, autoScrollInterval);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return hidden || pagerAdapter == null ? 0 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BANNER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PAGE) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }
        ViewPager pager = new ViewPager(context);
        // The ratio is read only when a pager holder is created, so later banner data does not
        // resize an existing holder.
        float ratio = pagerAdapter instanceof VLPagerAdapter ? ((VLPagerAdapter) pagerAdapter).getRatio() : 0;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(width * (ratio > 0 ? ratio : DEFAULT_RATIO))));
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attach events of any pager other than the bound one are ignored.
                if (v == viewPager) {
                    restartAutoScroll();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v == viewPager) {
                    handler.removeCallbacks(autoScroll);
                }
            }
        });
        return new RecyclerView.ViewHolder(pager) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        viewPager = (ViewPager) holder.itemView;
        // Sets the adapter only once; if this pager already has it, its pages are refreshed
        // instead.
        if (viewPager.getAdapter() != pagerAdapter) {
            viewPager.setAdapter(pagerAdapter);
        } else if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        restartAutoScroll();
    }
}
