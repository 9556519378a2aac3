package com.draleren.expressnews.kotlin.utils

import android.widget.ImageView

import de.com.belvonor.android.R

import image.ImageLoader

/** Loads url into view with the deal placeholder shown until it arrives. */
fun displayImage(view: ImageView, url: String?) {
    ImageLoader.displayImage(view.context, R.drawable.deal_placeholder, view, url)
}

/** Whether a server flag sent as text ("1" or "true") is set; null and any other value are false. */
fun isTrue(value: String?): Boolean {
    return "1" == value || "true".equals(value, ignoreCase = true)
}
