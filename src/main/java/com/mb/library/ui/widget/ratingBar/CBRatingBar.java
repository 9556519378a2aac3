/*
 * Draws five star shapes in a row in a plain colour, then clips an accent-coloured copy of each
 * one to show the filled share. progress is kept between 0 and 100. onDraw turns it into a width
 * across the stars' combined width, gaps excluded, and fills the stars from the left. Each star's
 * outline is rebuilt into one shared Path just before it is drawn.
 */
package com.mb.library.ui.widget.ratingBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import de.com.belvonor.android.R;

/**
 * Five stars filled from the left to a percentage (setProgress / setRating, 0 to 100), for
 * a product's "hot" score.
 */
public class CBRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int starSize;
    private int starSpacing;
    private double progress;

    public CBRatingBar(Context context) {
        this(context, null);
    }

    public CBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(getResources().getColor(R.color.core_ui_b_accent));
        float density = getResources().getDisplayMetrics().density;
        // Sets the default star to 12 dp and the gap to 4 dp, e.g. 24 px and 8 px at density 2.
        starSize = (int) (12 * density);
        starSpacing = (int) (4 * density);
    }

    /** Size of one star and the space between two stars, in pixels. */
    public void setStarDimensions(int size, int spacing) {
        starSize = size;
        starSpacing = spacing;
        // A size change needs a new measure as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Filled share of the five stars, 0 to 100 (values outside are clamped). */
    public void setProgress(double progress) {
        // Clamps the value, e.g. 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setRating(double rating) {
        setProgress(rating);
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is five stars plus four gaps plus padding, e.g. 5*24 + 4*8 = 152 px with 24 px
        // stars and 8 px gaps.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Gaps are left out, so each star covers an equal 20 percent. Example: 24 px stars at
        // progress 50 give 60 px; stars 0 and 1 fill fully, star 2 fills 12 px, and stars 3 and 4
        // get nothing because their fill is not positive.
        float filledWidth = (float) (STAR_COUNT * starSize * progress / 100.0);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            float fill = Math.min(starSize, filledWidth - i * starSize);
            if (fill > 0) {
                // Save and restore keep this clip from cutting off the stars drawn after this one.
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + fill, getPaddingTop() + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // Ten points alternate between the outer radius and an inner radius of 0.4 times the
        // outer, 36 degrees apart, starting straight up at -90 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
