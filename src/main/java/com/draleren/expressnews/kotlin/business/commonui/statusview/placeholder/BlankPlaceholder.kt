/*
 * Returns a new, empty FrameLayout for the given context on each createView call, for use as a
 * blank placeholder.
 */
package com.draleren.expressnews.kotlin.business.commonui.statusview.placeholder

import android.content.Context
import android.view.View
import android.widget.FrameLayout

@Suppress("unused")
class BlankPlaceholder(
    private val topPadding: Int,
    private val gravity: Int
) {
    fun createView(context: Context): View {
        return FrameLayout(context)
    }
}
