/*
 * Inflates a top layout holding a push switch and a login prompt, without attaching it to the
 * parent, so callers add rootView themselves. Switch changes and login taps are forwarded to
 * listener, which must be set before the user interacts. The login prompt shows only while
 * UserSession reports no login, and refreshVisibility re-checks that after the state changes.
 */
package com.draleren.expressnews.push.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.belvonor.android.databinding.LayoutPushMessageTopBinding
import com.draleren.expressnews.kotlin.utils.setAlphaClick
import account.UserSession

class PushMessageTopView(context: Context, parent: ViewGroup) {

    /**
     * With attachToRoot false the parent supplies only layout params; the view is not added to it.
     */
    private val binding =
        LayoutPushMessageTopBinding.inflate(LayoutInflater.from(context), parent, false)
    val rootView: View = binding.root
    var listener: OnTopActionListener? = null

    init {
        binding.pushSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            dispatchCheckedChanged(buttonView, isChecked)
        }
        // The login layout and tip are shown together only while logged out.
        binding.loginLayout.visibility =
            if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE
        binding.loginLayout.setAlphaClick {
            listener!!.onTopClick()
        }
        binding.loginTip.visibility =
            if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE
    }

    /**
     * Repeats the visibility logic from init, for calls after the user logs in or out.
     */
    fun refreshVisibility() {
        binding.loginLayout.visibility =
            if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE
        binding.loginLayout.setAlphaClick {
            listener!!.onTopClick()
        }
        binding.loginTip.visibility =
            if (UserSession.isLoggedIn()) View.GONE else View.VISIBLE

    }

    private fun dispatchCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Called for every checked change, including changes made by setChecked in code, since the
        // change listener fires for both.
        listener!!.onCheckedChanged(buttonView, isChecked)
    }

    interface OnTopActionListener {
        fun onTopClick()
        fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
    }
}
