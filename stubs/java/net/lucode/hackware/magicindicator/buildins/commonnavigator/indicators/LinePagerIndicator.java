/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A line under the selected tab that slides with the pager. */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole tab. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the tab's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<PositionData> positionDataList = new ArrayList<>();
    private List<Integer> colors;
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            // Only the current tab's colour is set here; MagicIndicator's LinePagerIndicator
            // blends the current and next colours by positionOffset as the pager scrolls.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        PositionData current = positionDataList.get(Math.min(positionDataList.size() - 1, position));
        PositionData next = positionDataList.get(Math.min(positionDataList.size() - 1, position + 1));
        float leftX = leftOf(current);
        float nextLeftX = leftOf(next);
        float rightX = rightOf(current);
        float nextRightX = rightOf(next);
        lineRect.left = leftX + (nextLeftX - leftX) * positionOffset;
        lineRect.right = rightX + (nextRightX - rightX) * positionOffset;
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    private float leftOf(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.mLeft;
        } else if (mode == MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        }
        return data.mLeft + (data.width() - lineWidth) / 2;
    }

    private float rightOf(PositionData data) {
        if (mode == MODE_MATCH_EDGE) {
            return data.mRight;
        } else if (mode == MODE_WRAP_CONTENT) {
            return data.mContentRight;
        }
        return data.mLeft + (data.width() + lineWidth) / 2;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
