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
