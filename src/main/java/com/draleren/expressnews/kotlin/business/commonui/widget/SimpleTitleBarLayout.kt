/*
 * Builds a title bar by inflating its binding into this FrameLayout, then sets the title, a left
 * back icon, two right icons and right-side text from XML attributes read by index. The lazy view
 * properties read mDataBinding, which init assigns before anything else, so they resolve to the
 * inflated views. Each optional element is shown or hidden by its boolean attribute, and its icon,
 * tint or color is applied only when it is shown.
 */
package com.draleren.expressnews.kotlin.business.commonui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import de.com.belvonor.android.R
import com.belvonor.android.databinding.ViewTitleBarSimpleBinding
import com.draleren.expressnews.kotlin.utils.click
import com.draleren.expressnews.kotlin.utils.hide
import com.draleren.expressnews.kotlin.utils.show
import com.draleren.expressnews.kotlin.utils.tint

class SimpleTitleBarLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    lateinit var mDataBinding: ViewTitleBarSimpleBinding

    val tvTitle by lazy {
        mDataBinding.tvNavTitle
    }

    val ivLeft by lazy {
        mDataBinding.ivNavLeft
    }

    val ivRight by lazy {
        mDataBinding.ivNavRight
    }

    val ivRight2 by lazy {
        mDataBinding.ivNavRight2
    }

    val tvRight3 by lazy {
        mDataBinding.tvNavRightText
    }

    init {
        mDataBinding = ViewTitleBarSimpleBinding.inflate(LayoutInflater.from(context), this, true)
        // When the bar is built from code with no attributes, it keeps the layout's own defaults
        // and no back click handler is attached.
        attributeSet?.apply {
            // indices into R.styleable.SimpleTitleBarLayout
            val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleTitleBarLayout)
            // The title color is black when attribute 13 is absent, and a missing title string
            // sets null text.
            mDataBinding.tvNavTitle.setTextColor(attributes.getColor(13, Color.BLACK))
            mDataBinding.tvNavTitle.text = attributes.getString(12)


            // Only the left icon is visible by default; the right icons and the right text are
            // hidden unless enabled.
            if (attributes.getBoolean(2, true)) {
                mDataBinding.ivNavLeft.show()
                val leftIcon = attributes.getDrawable(0)
                leftIcon?.apply {
                    mDataBinding.ivNavLeft.setImageDrawable(leftIcon)
                }
                val leftIconTint = attributes.getColorStateList(1)
                leftIconTint?.apply {
                    // The tint goes to the current drawable, so it affects the icon just set or,
                    // if none was given, the layout's own drawable.
                    tint(mDataBinding.ivNavLeft.drawable, leftIconTint)
                }
            } else {
                mDataBinding.ivNavLeft.hide()
            }

            // A click calls onBackPressed on the context, which must be an Activity, or the cast
            // fails when the button is clicked.
            mDataBinding.ivNavLeft.click {
                (context as Activity).onBackPressed()
            }


            if (attributes.getBoolean(6, false)) {
                mDataBinding.ivNavRight2.show()
                val leftIcon = attributes.getDrawable(4)
                leftIcon?.apply {
                    mDataBinding.ivNavRight2.setImageDrawable(leftIcon)
                }
                val leftIconTint = attributes.getColorStateList(5)
                leftIconTint?.apply {
                    tint(mDataBinding.ivNavRight2.drawable, leftIconTint)
                }
            } else {
                mDataBinding.ivNavRight2.hide()
            }

            // The main right icon uses indices 11, 3 and 10, separate from the 4 to 6 group used
            // for ivNavRight2.
            if (attributes.getBoolean(11, false)) {
                mDataBinding.ivNavRight.show()
                val rightIcon = attributes.getDrawable(3)
                rightIcon?.apply {
                    mDataBinding.ivNavRight.setImageDrawable(rightIcon)
                }
                val rightIconTint = attributes.getColorStateList(10)
                rightIconTint?.apply {
                    tint(mDataBinding.ivNavRight.drawable, rightIconTint)
                }
            } else {
                mDataBinding.ivNavRight.hide()
            }

            if (attributes.getBoolean(9, false)) {
                mDataBinding.tvNavRightText.show()
                val text = attributes.getString(8)
                val textColor = attributes.getColor(7, Color.parseColor("#666666"))
                mDataBinding.tvNavRightText.text = text
                mDataBinding.tvNavRightText.setTextColor(textColor)
            } else {
                mDataBinding.tvNavRightText.hide()
            }
            // The TypedArray is recycled only after every read, because values cannot be read from
            // a recycled TypedArray.
            attributes.recycle()
        }

    }

}
