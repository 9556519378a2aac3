/*
 * Builds MagicIndicator tab strips for a ViewPager. Every public setup, bind and setupTabs variant
 * fills in defaults and ends in attach, which makes a CommonNavigator whose adapter asks
 * createTitleView for one title per entry of titles and draws a LinePagerIndicator under the
 * selected one. attach then hands the navigator to the indicator and binds the indicator to the
 * pager, so swiping pages and tapping titles keep strip and pager in step. createTitleView and
 * createIndicator can also be used alone by callers that build their own navigator.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mb.library.ui.widget.indicator.DmPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Tab strips over a ViewPager: one title per page, the selected title in the app's main colour
 * with a line under it, a tap on a title turns the pager (and tells the listener).
 */
public class MagicIndicatorHelper {
    /**
     * The selected title's colour and, in the default line, the line's colour too; callers that
     * pass selectedColor replace both.
     */
    static final int MAIN_COLOR = Color.parseColor("#FF5A5F");
    static final int NORMAL_COLOR = Color.parseColor("#666666");
    static final int TEXT_SIZE_SP = 15;

    /**
     * Called after the pager has already been moved to the tapped index, so the listener sees the
     * new page as current.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Rounds half up: 2 dp at density 2.75 gives 5.5 + 0.5 = 6 pixels.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Binds a strip with every option: text size, colours, title padding, line, listener. */
    private static void attach(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                               int textSizeSp, int selectedColor, int normalColor, int titlePadding, int leftPadding,
                               int lineWidth, int lineHeight, boolean bold, boolean showLine,
                               OnTabClickListener listener) {
        // Views are built with the indicator's own context, so the strip takes that context's
        // theme and density.
        Context context = indicator.getContext();
        CommonNavigator navigator = new CommonNavigator(context);
        // With adjustMode on, the navigator fits all titles into the strip's width instead of
        // letting it scroll sideways.
        navigator.setAdjustMode(adjustMode);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null titles give an empty strip; getTitleView is only asked for indexes below
                // this count, so it never reads a null array.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Titles from attach are never single-line, so a long title may wrap.
                return createTitleView(context, titles[index], textSizeSp, normalColor, selectedColor, titlePadding, bold,
                        false, v -> {
                            // Turning the pager first makes a tap behave like a swipe; the strip's
                            // selection then follows through the ViewPagerHelper binding.
                            pager.setCurrentItem(index);
                            if (listener != null) {
                                listener.onTabClick(index);
                            }
                        });
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Without a line the navigator shows titles only; the selected title still changes
                // colour.
                if (!showLine) {
                    return null;
                }
                LinePagerIndicator line = new LinePagerIndicator(context);
                // A positive lineWidth fixes the line in pixels; 0 or less makes it as wide as the
                // selected title.
                if (lineWidth > 0) {
                    line.setMode(LinePagerIndicator.MODE_EXACTLY);
                    line.setLineWidth(lineWidth);
                } else {
                    line.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                }
                // A lineHeight of 0 or less falls back to 2 dp, e.g. 6 pixels at density 3.
                line.setLineHeight(lineHeight > 0 ? lineHeight : dp(context, 2));
                line.setRoundRadius(dp(context, 1));
                line.setColors(selectedColor);
                return line;
            }
        });
        // Left padding shifts the first title away from the strip's edge; it is in pixels, as are
        // all the size arguments but textSizeSp.
        navigator.setLeftPadding(leftPadding);
        // The adapter must be set before the navigator goes to the indicator, which builds its
        // views from it.
        indicator.setNavigator(navigator);
        // Links the pager's scroll and page changes to the indicator, so the line slides and
        // colours blend while swiping.
        ViewPagerHelper.bind(indicator, pager);
    }

    public static void setup(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                             int leftPadding) {
        // Default strip: 15 sp, main and grey colours, no title padding, no listener, a title-wide
        // 2 dp line.
        attach(indicator, pager, titles, adjustMode, TEXT_SIZE_SP, MAIN_COLOR, NORMAL_COLOR, 0, leftPadding, 0, 0,
                false, true, null);
    }

    public static void setup(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                             int titlePadding, OnTabClickListener listener) {
        attach(indicator, pager, titles, adjustMode, TEXT_SIZE_SP, MAIN_COLOR, NORMAL_COLOR, titlePadding, 0, 0, 0,
                false, true, listener);
    }

    public static void setup(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                             int titlePadding, int leftPadding, OnTabClickListener listener) {
        attach(indicator, pager, titles, adjustMode, TEXT_SIZE_SP, MAIN_COLOR, NORMAL_COLOR, titlePadding, leftPadding,
                0, 0, false, true, listener);
    }

    public static void setup(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                             int leftPadding, int selectedColor, int normalColor, OnTabClickListener listener) {
        attach(indicator, pager, titles, adjustMode, TEXT_SIZE_SP, selectedColor, normalColor, 0, leftPadding, 0, 0,
                false, true, listener);
    }

    /**
     * setupTabs, bindTabs and this first bindViewPager are the same call as the five-argument
     * setup.
     */
    public static void setupTabs(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                                 int leftPadding) {
        setup(indicator, pager, titles, adjustMode, leftPadding);
    }

    public static void bindTabs(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                                int leftPadding) {
        setup(indicator, pager, titles, adjustMode, leftPadding);
    }

    public static void bindViewPager(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                                     int leftPadding) {
        setup(indicator, pager, titles, adjustMode, leftPadding);
    }

    public static void bindViewPager(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                                     int titlePadding, int leftPadding, OnTabClickListener listener) {
        setup(indicator, pager, titles, adjustMode, titlePadding, leftPadding, listener);
    }

    public static void bind(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                            int titlePadding, int leftPadding, OnTabClickListener listener) {
        setup(indicator, pager, titles, adjustMode, titlePadding, leftPadding, listener);
    }

    /**
     * Here adjustMode comes after titlePadding and textSizeSp after titles, unlike the other bind;
     * int arguments swapped by mistake still compile.
     */
    public static void bind(MagicIndicator indicator, ViewPager pager, String[] titles, int textSizeSp,
                            int titlePadding, boolean adjustMode, OnTabClickListener listener) {
        attach(indicator, pager, titles, adjustMode, textSizeSp, MAIN_COLOR, NORMAL_COLOR, titlePadding, 0, 0, 0,
                false, true, listener);
    }

    public static void setupIndicator(MagicIndicator indicator, ViewPager pager, String[] titles, boolean adjustMode,
                                      int titlePadding, int leftPadding, OnTabClickListener listener) {
        setup(indicator, pager, titles, adjustMode, titlePadding, leftPadding, listener);
    }

    /**
     * The one variant that can make titles bold or drop the line; a tap still turns the pager but
     * tells no one.
     */
    public static void setupIndicator(MagicIndicator indicator, ViewPager pager, String[] titles, int textSizeSp,
                                      boolean adjustMode, int selectedColor, int normalColor, int titlePadding,
                                      boolean bold, boolean showLine) {
        attach(indicator, pager, titles, adjustMode, textSizeSp, selectedColor, normalColor, titlePadding, 0, 0, 0,
                bold, showLine, null);
    }

    /** A line under the selected title of lineWidth x lineHeight pixels. */
    public static void setupTabsWithIndicatorSize(MagicIndicator indicator, ViewPager pager, String[] titles,
                                                  boolean adjustMode, int lineWidth, int lineHeight,
                                                  OnTabClickListener listener) {
        // Both sizes are pixels; passing 0 for either keeps the default for that size.
        attach(indicator, pager, titles, adjustMode, TEXT_SIZE_SP, MAIN_COLOR, NORMAL_COLOR, 0, 0, lineWidth,
                lineHeight, false, true, listener);
    }

    /** A title of the app's own style. */
    public static DmPagerTitleView createTitleView(Context context, String title) {
        // This title has no click listener or padding; the caller must add a click that turns the
        // pager.
        DmPagerTitleView view = new DmPagerTitleView(context);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setNormalColor(NORMAL_COLOR);
        view.setSelectedColor(MAIN_COLOR);
        return view;
    }

    public static IPagerTitleView createTitleView(Context context, String title, int textSizeSp, int normalColor,
                                                  int selectedColor, int padding, boolean bold, boolean singleLine,
                                                  View.OnClickListener onClick) {
        // The colour moves between normalColor and selectedColor as the pager scrolls, rather than
        // jumping on selection.
        ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(context);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setNormalColor(normalColor);
        view.setSelectedColor(selectedColor);
        // Only horizontal padding is set, and only when positive; 0 keeps the view's own padding.
        if (padding > 0) {
            view.setPadding(padding, 0, padding, 0);
        }
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Set every time, so a reused call with false also undoes an earlier single-line setting.
        view.setSingleLine(singleLine);
        // A null onClick leaves the title without a click listener.
        view.setOnClickListener(onClick);
        return view;
    }

    /** The line under the selected title, as wide as the title. */
    public static IPagerIndicator createIndicator(Context context, String[] titles) {
        // The same line as attach draws when no size is given: title-wide, 2 dp high with 1 dp
        // rounded ends, in the main colour.
        LinePagerIndicator line = new LinePagerIndicator(context);
        line.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        line.setLineHeight(dp(context, 2));
        line.setRoundRadius(dp(context, 1));
        line.setColors(MAIN_COLOR);
        return line;
    }

    /**
     * Returns the line indicator, the same as createIndicator.
     */
    public static IPagerIndicator createTitleListener(Context context, String[] titles) {
        return createIndicator(context, titles);
    }
}
