/*
 * A LinearLayout that stores the retry callback passed through RetryHost.RetryTarget, so that a
 * child retry button can invoke it later.
 */
package com.draleren.expressnews.kotlin.business.commonui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import statusview.RetryHost

class ErrViewLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr), RetryHost.RetryTarget {

    var mRetryListener: (() -> Unit)? = null


    override fun setRetryListener(p: (() -> Unit)?) {
        mRetryListener = p
    }
}
