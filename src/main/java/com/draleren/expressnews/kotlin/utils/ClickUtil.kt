package com.draleren.expressnews.kotlin.utils

import android.view.View

/**
 * interval is in seconds and is passed on in milliseconds, e.g. 0.5F becomes 500.
 */
fun View.setThrottledClickListener(interval: Float = 0.5F, onNext: (View) -> Unit) {
    setOnClickListener(
        ThrottledClickListener(
            interval.times(1000).toLong(),
            onNext
        )
    )
}

fun View.click(action: (View) -> Unit) {
    setOnClickListener(action)
}

/** A click handler that ignores repeated taps within interval ms of the last one handled. */
fun View.clickWithTrigger(interval: Long = 500, action: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(interval, action))
}

object ClickUtil {

    /** Handles a tap on the view, ignoring repeated taps within half a second. */
    @JvmStatic
    fun setClickAction(view: View, action: (View) -> Unit) {
        view.setThrottledClickListener(onNext = action)
    }

    @JvmStatic
    fun setOnClick(view: View, action: (View) -> Unit) = setClickAction(view, action)
}
