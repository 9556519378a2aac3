/*
 * Wraps a ViewPager whose adapter makes one ImageView per banner, each loaded through ImageLoader.
 * setData replaces the list, resizes the pager and makes every page rebuild.
 */
package banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.feed.Banner;
import app.route.Navigator;
import image.ImageLoader;

/**
 * A pager of banner images; a tapped banner opens its scheme. The pager's height follows the
 * first banner's width to height ratio.
 */
public class BannerView {

    private final Context context;
    private final ViewPager pager;
    private final List<Banner> banners = new ArrayList<>();

    public BannerView(Context context) {
        this.context = context;
        this.pager = new ViewPager(context);
        // The height stays 0, so the pager takes no space, until setData has banners.
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        pager.setAdapter(new Pages());
    }

    public View getView() {
        return pager;
    }

    public void setData(List<Banner> list) {
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        Banner first = banners.isEmpty() ? null : banners.get(0);
        // Example: a screen 1080 px wide and a 750×300 image give 1080*300/750 = 432. A missing
        // image width falls back to 2/5 of the width (432), and an empty list gives 0.
        lp.height = first == null ? 0
                : (first.imageWidth > 0 ? width * first.imageHeight / first.imageWidth : width * 2 / 5);
        pager.setLayoutParams(lp);
        // Without this, the pager would keep showing pages for the old list.
        pager.getAdapter().notifyDataSetChanged();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every existing page as stale, so all pages are rebuilt after
            // setData.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Banner banner = banners.get(position);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(context, image, banner.image);
            image.setOnClickListener(v -> {
                // Taps on a banner without a scheme do nothing.
                if (banner.scheme != null) {
                    Navigator.openScheme(context, banner.scheme);
                }
            });
            // The adapter must add its own view to the container; the pager does not add it.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
