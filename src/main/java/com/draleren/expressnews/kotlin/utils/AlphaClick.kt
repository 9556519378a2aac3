package com.draleren.expressnews.kotlin.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A click action whose view dims to half alpha while it is pressed. */
@SuppressLint("ClickableViewAccessibility")
fun View.setAlphaClick(action: (View) -> Unit) {
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
    setOnClickListener(action)
}
