package com.draleren.expressnews.kotlin.utils

import android.os.SystemClock
import android.view.View

/** Passes a click on to onNext unless the last one passed on was less than intervalMs ago. */
class ThrottledClickListener(
    private val intervalMs: Long,
    private val onNext: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= intervalMs) {
            lastClickTime = now
            onNext(v)
        }
    }
}
