package com.draleren.expressnews.kotlin.utils

import android.content.Context
import android.view.View

object DensityUtils {

    @JvmStatic
    fun dpToPx(view: View, dp: Number): Int = dp2px(view.context, dp)

    @JvmStatic
    fun contextDpToPx(context: Context, dp: Number): Int = dp2px(context, dp)
}
