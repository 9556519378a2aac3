/*
 * Replaces the spanned characters with a fixed label. getSize reports text width plus icon slot
 * plus three paddings; draw starts the background one padding right of x and extends it two
 * paddings past the content. Example at density 2 (padding 8), text width 40, and a 20×10 icon at
 * text size 30: the icon slot is round(20·30/10)+4=64 and the size is 40+64+24=128. The background
 * then runs from x+8 to x+128, with text starting at x+16+64.
 */
package span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Draws a text label on a rounded background, with an optional icon before the text, in place
 * of the spanned characters ("3张图片" after a comment).
 */
public class ImageCountSpan extends ReplacementSpan {

    /** Corner radius of the background, in pixels. */
    public int cornerRadius;

    /**
     * The text colour falls back to the paint's colour whenever this field is 0, including a
     * resource whose colour resolves to 0.
     */
    private final int backgroundColor;
    private final String text;
    private final Bitmap icon;
    private final int textColor;
    private final int padding;

    public ImageCountSpan(Context context, int backgroundColorRes, String text, Bitmap icon) {
        this(context, backgroundColorRes, text, icon, 0);
    }

    /**
     * textColorRes 0 keeps the paint's own text colour.
     */
    public ImageCountSpan(Context context, int backgroundColorRes, String text, Bitmap icon, int textColorRes) {
        float density = context.getResources().getDisplayMetrics().density;
        this.backgroundColor = ContextCompat.getColor(context, backgroundColorRes);
        // Null text becomes empty, and surrounding spaces are trimmed before they are measured or
        // drawn.
        this.text = text == null ? "" : text.trim();
        this.icon = icon;
        this.textColor = textColorRes != 0 ? ContextCompat.getColor(context, textColorRes) : 0;
        // Both sizes are rounded from density: at 2.75, padding 4dp is 11 pixels and the radius
        // 2dp is 6.
        this.padding = Math.round(4 * density);
        this.cornerRadius = Math.round(2 * density);
    }

    private int iconWidth(Paint paint) {
        if (icon == null) {
            return 0;
        }
        float height = paint.getTextSize();
        // The icon is scaled to the text size in height, keeping its aspect ratio, and padding/2
        // leaves a gap before the text.
        return Math.round(icon.getWidth() * height / icon.getHeight()) + padding / 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copies the paint's own metrics, so the span leaves the line height unchanged.
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text)) + iconWidth(paint) + padding * 3;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence source, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int originalColor = paint.getColor();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float left = x + padding;
        float right = left + paint.measureText(text) + iconWidth(paint) + padding * 2;
        // The background spans from ascent to descent around the baseline y, so it hugs the text
        // height.
        RectF background = new RectF(left, y + metrics.ascent, right, y + metrics.descent);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(background, cornerRadius, cornerRadius, paint);

        float textLeft = left + padding;
        if (icon != null) {
            float height = paint.getTextSize();
            RectF iconRect = new RectF(textLeft, background.centerY() - height / 2,
                    textLeft + icon.getWidth() * height / icon.getHeight(), background.centerY() + height / 2);
            canvas.drawBitmap(icon, null, iconRect, paint);
            textLeft += iconWidth(paint);
        }
        paint.setColor(textColor != 0 ? textColor : originalColor);
        canvas.drawText(text, textLeft, y, paint);
        // The paint is shared with the rest of the line, so its colour is put back.
        paint.setColor(originalColor);
    }
}
