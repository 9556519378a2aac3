package com.draleren.expressnews.kotlin.utils

import android.view.View

/** Runs action with the tapped view on each click of this view. */
fun View.setClickListener(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}
