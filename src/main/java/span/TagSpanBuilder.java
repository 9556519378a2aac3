/*
 * build and buildTagSpan fall through to buildTagSpanWithIcon, passing 0 for the icon and its
 * padding. A TagSpan covers only the tag characters, and a plain space separates the tag from the
 * title. A null or empty tag yields the title alone, and a null title yields only the tag and its
 * space. TagSpan's width is the text width plus height/2, plus the icon slot when there is an
 * icon, and the tag is drawn centred in the line.
 */
package span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Builds a title led by a small tag ("精选", "折扣", ...): the tag text on its background drawable,
 * tagHeight pixels high, optionally with an icon before the text, then a space and the title.
 */
public final class TagSpanBuilder {
    private TagSpanBuilder() {
    }

    public static CharSequence build(Context context, String title, String tag, int textColorRes, int backgroundRes, int tagHeight) {
        return buildTagSpan(context, title, tag, textColorRes, backgroundRes, tagHeight);
    }

    public static SpannableStringBuilder buildTagSpan(Context context, String title, String tag, int textColorRes, int backgroundRes, int tagHeight) {
        return buildTagSpanWithIcon(context, title, tag, textColorRes, backgroundRes, tagHeight, 0, 0);
    }

    /** iconRes 0 draws no icon; iconPadding is the gap in pixels between the icon and the tag text. */
    public static SpannableStringBuilder buildTagSpanWithIcon(Context context, String title, String tag, int textColorRes, int backgroundRes,
                                                              int tagHeight, int iconRes, int iconPadding) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With no tag there is no span and no leading space.
        if (tag != null && tag.length() > 0) {
            builder.append(tag);
            Drawable icon = iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : null;
            builder.setSpan(new TagSpan(ContextCompat.getColor(context, textColorRes), ContextCompat.getDrawable(context, backgroundRes),
                    tagHeight, icon, iconPadding), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(' ');
        }
        if (title != null) {
            builder.append(title);
        }
        return builder;
    }

    private static class TagSpan extends ReplacementSpan {
        private final int textColor;
        private final Drawable background;
        private final int height;
        private final Drawable icon;
        private final int iconPadding;

        TagSpan(int textColor, Drawable background, int height, Drawable icon, int iconPadding) {
            this.textColor = textColor;
            this.background = background;
            this.height = height;
            this.icon = icon;
            this.iconPadding = iconPadding;
        }

        private int iconWidth() {
            // The icon is a square half the tag height, followed by iconPadding; with no icon the
            // slot is 0.
            return icon != null ? height / 2 + iconPadding : 0;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Example: height 40, text width 50, icon padding 6 gives 50+20+(20+6)=96; without an
            // icon it is 70.
            return (int) (paint.measureText(text, start, end) + height / 2f) + iconWidth();
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Width is recomputed with null metrics, so measuring here leaves no font metrics
            // changed.
            int width = getSize(paint, text, start, end, null);
            // Centres the tag in the line: top 0, bottom 60 and height 40 put tagTop at 10.
            int tagTop = (top + bottom - height) / 2;
            if (background != null) {
                background.setBounds((int) x, tagTop, (int) x + width, tagTop + height);
                background.draw(canvas);
            }
            // The height/2 added to the width is split as a quarter on each side of the content.
            float textX = x + height / 4f;
            if (icon != null) {
                int size = height / 2;
                // Centres the icon vertically: height 40 and size 20 put it 10 pixels below
                // tagTop.
                int iconTop = tagTop + (height - size) / 2;
                icon.setBounds((int) textX, iconTop, (int) textX + size, iconTop + size);
                icon.draw(canvas);
                textX += iconWidth();
            }
            int color = paint.getColor();
            paint.setColor(textColor);
            canvas.drawText(text, start, end, textX, y, paint);
            // Restores the shared paint's colour for the text that follows.
            paint.setColor(color);
        }
    }
}
