/*
 * Keeps only a shrunk copy of the given bitmap. On each draw it stretches that copy over the whole
 * view with bitmap filtering, which blurs it, then paints a fixed translucent colour on top.
 */
package com.draleren.expressnews.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows a blurred copy of a bitmap under a light veil: the bitmap is shrunk and drawn stretched
 * back with filtering, which blurs it.
 */
public class DmBlurringView extends View {

    /**
     * Each side is divided by this, so 1080x1920 becomes 135x240; Math.max keeps a side under 8
     * pixels at 1.
     */
    private static final int DOWNSAMPLE = 8;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();
    private Bitmap blurred;

    public DmBlurringView(Context context) {
        super(context);
    }

    public DmBlurringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapToBlur(Bitmap bitmap) {
        // The previous copy is recycled first, and a null or empty bitmap then leaves only the
        // veil. No redraw is requested, so the new copy shows on the view's next draw.
        release();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            blurred = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / DOWNSAMPLE),
                    Math.max(1, bitmap.getHeight() / DOWNSAMPLE), true);
        }
    }

    /** Frees the blurred copy. */
    public void release() {
        if (blurred != null) {
            blurred.recycle();
            blurred = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null && !blurred.isRecycled()) {
            target.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, target, paint);
        }
        canvas.drawColor(0xB3FFFFFF);
    }
}
