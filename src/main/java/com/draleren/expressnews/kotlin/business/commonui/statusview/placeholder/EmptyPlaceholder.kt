/*
 * Inflates the empty-data layout and fills it from constructor values: top padding, gravity and
 * background on the root, then an image, a first hint line and an optional second line. Each
 * createView call returns a new, unattached view.
 */
package com.draleren.expressnews.kotlin.business.commonui.statusview.placeholder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.belvonor.android.databinding.ViewLoadingEmptyUiBinding
import com.draleren.expressnews.kotlin.utils.dp2px
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.show
import de.com.belvonor.android.R

class EmptyPlaceholder(
    private val hintText: String = "存点儿余粮，有备无患",
    private val hintSecondText: String? = null,
    private val imgResId: Int = R.drawable.icon_no_data_default,
    private val topPadding: Int = 0,
    private val gravity: Int = Gravity.CENTER,
    private val bgColor: Int = Color.TRANSPARENT
) {

    fun createView(context: Context): View {
        // A null parent with attach set to false leaves the root unattached, so the caller chooses
        // where to add it.
        val binding = DataBindingUtil.inflate<ViewLoadingEmptyUiBinding>(
            LayoutInflater.from(context),
            R.layout.view_loading_empty_ui,
            null,
            false
        )
        binding.llRoot.setPadding(0, binding.llRoot.dp2px( topPadding), 0, 0)
        binding.llRoot.gravity = gravity
        binding.llRoot.setBackgroundColor(bgColor)
        binding.ivPrompt.setImageResource(imgResId)
        binding.tvPromptLabelOne.text = hintText
        // A null or empty second hint hides the second label; any other text is set on it and the
        // label is shown.
        if (hintSecondText.isNullOrEmpty()) {
            binding.tvPromptLabelTwo.hide()
        } else {
            binding.tvPromptLabelTwo.text = hintSecondText
            binding.tvPromptLabelTwo.show()
        }
        return binding.root
    }
}
