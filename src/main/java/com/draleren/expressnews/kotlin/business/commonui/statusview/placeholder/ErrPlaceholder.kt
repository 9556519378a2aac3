/*
 * Inflates the load-error layout, styles its root from constructor values and wires the retry
 * button to the root's mRetryListener. The binding from the latest inflation is kept in binding.
 */
package com.draleren.expressnews.kotlin.business.commonui.statusview.placeholder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.belvonor.android.databinding.ViewLoadingErrUiBinding
import com.draleren.expressnews.kotlin.utils.click
import com.draleren.expressnews.kotlin.utils.dp2px
import de.com.belvonor.android.R

class ErrPlaceholder(
    private val topPadding: Int = 0,
    private val gravity: Int = Gravity.CENTER,
    private val bgColor: Int = Color.TRANSPARENT
) {

    /**
     * Unset until createView runs, so reading it earlier throws
     * UninitializedPropertyAccessException; each later call replaces it.
     */
    lateinit var binding: ViewLoadingErrUiBinding

    fun createView(context: Context): View {
        val binding = DataBindingUtil.inflate<ViewLoadingErrUiBinding>(
            LayoutInflater.from(context),
            R.layout.view_loading_err_ui,
            null,
            false
        )
        this.binding = binding
        binding.llRoot.setPadding(0, binding.llRoot.dp2px( topPadding), 0, 0)
        binding.llRoot.gravity = gravity
        binding.llRoot.setBackgroundColor(bgColor)
        binding.tvRetryBtn.click {
            // The listener is read at click time, so one set on the root later through
            // setRetryListener still runs; with none set, the click does nothing.
            binding.llRoot.mRetryListener?.invoke()
        }
        return binding.root
    }
}
