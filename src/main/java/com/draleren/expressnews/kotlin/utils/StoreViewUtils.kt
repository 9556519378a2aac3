/*
 * Kotlin extensions for view visibility, padding and TextView text; setPaddingLeftAndTop keeps the
 * current right and bottom padding, and setTextOrEmpty shows empty text for null.
 */
package com.draleren.expressnews.kotlin.utils

import android.util.TypedValue
import android.view.View
import android.widget.TextView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setPaddingLeftAndTop(radius: Int) {
    setPadding(radius, radius, paddingRight, paddingBottom)
}

fun TextView.setTextOrEmpty(value: CharSequence?) {
    text = value ?: ""
}

fun TextView.setTextSizeSp(textSize: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
}
