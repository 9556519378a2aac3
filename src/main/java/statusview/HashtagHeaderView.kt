package statusview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.draleren.expressnews.kotlin.business.commonui.statusview.placeholder.EmptyPlaceholder
import com.draleren.expressnews.kotlin.business.commonui.statusview.placeholder.ErrPlaceholder

/**
 * Makes the view of each state of a StatusBRVAdapterView: a spinner while loading, the error view
 * with its retry button, and the no-data view once the content has loaded empty.
 */
open class HashtagHeaderView {

    open fun createView(state: Int, container: ViewGroup): View {
        val context = container.context
        return when (state) {
            STATE_LOADING -> FrameLayout(context).apply {
                addView(ProgressBar(context), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            STATE_ERROR -> ErrPlaceholder().createView(context)
            else -> EmptyPlaceholder().createView(context)
        }
    }

    companion object {
        const val STATE_LOADING = 1
        const val STATE_ERROR = 3
    }
}
