/*
 * Draws an image span vertically centered in its line of text. getSize reports the drawable's
 * right bound as the span's width. When font metrics are passed in, it also rewrites them so the
 * line's height is centered on the drawable. draw then shifts the drawable so its bounds sit
 * midway between the line's top and bottom.
 */
package com.draleren.expressnews.kotlin.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ImageSpan

class BoughtLabelSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        // Centers the drawable in the line box; e.g. top 0, bottom 60 and a drawable bounds.bottom
        // of 40 give transY 10, leaving 10 px above and below.
        val transY = top + (bottom - top - drawable.bounds.bottom) / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect: Rect = drawable.bounds
        if (fontMetricsInt != null) {
            val fmPaint = paint.fontMetricsInt
            //先计算当前TextView的行高
            val fontHeight = fmPaint.bottom - fmPaint.top
            //再计算drawable的高度
            val drHeight = rect.bottom - rect.top
            //drawable的中心线
            val drCenterY = drHeight / 2

            //fontHeight / 4 文字中心线
            //fm.descent 文字基线往下的部分
            val top = drCenterY + fontHeight / 4
            val bottom = drCenterY - fontHeight / 4
            // Ascent and top lie above the baseline, so they are negative; e.g. a 40 px drawable
            // with a 48 px font height gives drCenterY 20, so ascent and top become -32 and
            // descent and bottom become 8.
            fontMetricsInt.ascent = -top
            fontMetricsInt.top = -top
            fontMetricsInt.bottom = bottom
            fontMetricsInt.descent = bottom
        }
        return rect.right
    }
}
