package com.draleren.expressnews.kotlin.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * dp to pixels by the screen density, rounded to the nearest pixel, e.g. 10 dp at density 2.0
 * gives 20 px.
 */
fun dp2px(context: Context, dp: Number): Int {
    return (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
}

fun View.dp2px(dp: Number): Int = dp2px(context, dp)

/** Loads the image at url into this view with Glide; a null or empty url leaves it as it is. */
fun ImageView.load(url: String?) {
    if (url.isNullOrEmpty()) return
    Glide.with(this).load(url).into(this)
}
