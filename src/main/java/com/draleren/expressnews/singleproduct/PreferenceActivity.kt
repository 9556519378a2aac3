/*
 * Screen for choosing a gender channel preference among three radio buttons. The binding, the data
 * manager and the two request objects are created lazily by the nested factories on first access,
 * and createContentView returns the binding's root. loadData fetches the stored preference and
 * checks the matching button, and every check change writes id 0, 1 or 2 into the shared typeItem
 * and allChannel objects. OK sends typeItem to setGenderPreference and, only on success, stores
 * allChannel through SettingsUtil, returns RESULT_OK and finishes; Cancel just finishes.
 */
package com.draleren.expressnews.singleproduct

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import callback.ApiCallback

import com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct.ApiSpDataManagerKt
import com.belvonor.android.databinding.ActivityPreferenceBinding
import com.draleren.expressnews.kotlin.business.base.BaseKtActivity
import com.draleren.expressnews.kotlin.repository.net.callback.RequestCallbackWrapperForJava
import com.draleren.expressnews.kotlin.utils.setThrottledClickListener
import com.draleren.expressnews.more.set.SettingsUtil

import app.product.ChannelGroup
import app.product.ChannelOption

import de.com.belvonor.android.R

import toast.ToastUtil

import errorhandler.ActivityErrorWrapper
import errorhandler.ErrorHandler

/**
 * 个人偏好界面
 */
class PreferenceActivity : BaseKtActivity() {
    private val bindingLazy = lazy(ActivityBindingInflater(this, R.layout.activity_preference))
    private val dataManagerLazy = lazy(ApiSpDataManagerFactory)

    /**
     * The cast holds only while the inflater is given R.layout.activity_preference.
     */
    private val binding: ActivityPreferenceBinding
        get() = bindingLazy.value as ActivityPreferenceBinding
    private val dataManager: ApiSpDataManagerKt
        get() = dataManagerLazy.value

    private val typeItemLazy = lazy(ChannelTypeFactory)
    private val typeItem: ChannelGroup
        get() = typeItemLazy.value

    private val allChannelLazy = lazy(AllChannelFactory)
    private val allChannel: ChannelOption
        get() = allChannelLazy.value

    override fun initData(bundle: Bundle?) {
        binding.run {
            btnCacnle.setThrottledClickListener { finish() }
            btnOk.setThrottledClickListener { saveSelection() }
            radioGroup.setOnCheckedChangeListener { group, i -> onGenderChecked(group, i) }
            // Checking rbAll fires onGenderChecked if it was not already checked, so both shared
            // objects start at id 0.
            rbAll.isChecked = true
        }
    }

    /**
     * Mutates the two lazily created objects in place, and saveSelection later reads whatever this
     * last wrote. Ids other than the three buttons change nothing.
     */
    private fun onGenderChecked(radioGroup: RadioGroup?, i: Int) {
        when (i) {
            R.id.rb_all -> {
                typeItem.id = 0
                allChannel.id = 0
                allChannel.name = "都展示"
            }
            R.id.rb_nan -> {
                typeItem.id = 1
                allChannel.id = 1
                allChannel.name = "男性频道"
            }
            R.id.rb_nv -> {
                typeItem.id = 2
                allChannel.id = 2
                allChannel.name = "女性频道"
            }
        }
    }

    private fun saveSelection() {
        val typeItems = mutableListOf<ChannelGroup>()
        typeItems.add(typeItem)
        // Observed with this activity as lifecycle owner; failures are routed through an
        // ErrorHandler bound to this activity.
        dataManager.setGenderPreference(typeItems).observe(this, RequestCallbackWrapperForJava(ErrorHandler(ActivityErrorWrapper(this)), callback = object : ApiCallback<Any> {

            override fun onSuccess(result: Any?) {
                val channels = mutableListOf<ChannelOption>()
                channels.add(allChannel)
                // The local setting is saved only after the server call succeeds, so a failed save
                // shows a toast and leaves the activity open.
                SettingsUtil.saveLikeLabels(channels)
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(code: Int, message: String): Boolean {
                ToastUtil.show("保存失败")
                return false
            }
        }))
    }

    override fun loadData() {
        loadSelection()
    }

    fun loadSelection() {
        dataManager.getGenderPreference().observe(this, RequestCallbackWrapperForJava(ErrorHandler(ActivityErrorWrapper(this)), callback = object : ApiCallback<List<ChannelOption>> {
            override fun onSuccess(result: List<ChannelOption>?) {
                restoreSelection(result)
            }

            override fun onError(code: Int, message: String): Boolean {
                // On a failed load the screen falls back to the all-channels button.
                binding.rbAll.isChecked = true
                return false
            }
        }))
    }

    private fun restoreSelection(list: List<ChannelOption>?) {
        if (list.isNullOrEmpty()) {
            binding.rbAll.isChecked = true
            return
        }
        // The last option marked selected wins: for example, [id 1 selected, id 2 selected] gives
        // 2 and checks rbNv. With none selected, selId stays 0, and an id other than 0–2 leaves
        // the buttons as they are.
        var selId = 0
        for (group in list) {
            if (group.selected) {
                selId = group.id
            }
        }

        when (selId) {
            0 -> binding.rbAll.isChecked = true
            1 -> binding.rbNan.isChecked = true
            2 -> binding.rbNv.isChecked = true
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * Singleton objects implementing () -> T serve as the initializers passed to lazy.
     */
    private object ApiSpDataManagerFactory : () -> ApiSpDataManagerKt {
        override fun invoke(): ApiSpDataManagerKt {
            return ApiSpDataManagerKt()
        }
    }

    private object ChannelTypeFactory : () -> ChannelGroup {
        override fun invoke(): ChannelGroup {
            // id is left for onGenderChecked to set.
            return ChannelGroup().apply { type = 0 }
        }
    }

    private object AllChannelFactory : () -> ChannelOption {
        override fun invoke(): ChannelOption {
            return ChannelOption().apply {
                type = 0
                // selected is set only here and is never changed by onGenderChecked.
                selected = true
                name = "都展示"
            }
        }
    }

    private class ActivityBindingInflater(private val activity: ComponentActivity, private val resId: Int) : () -> ViewDataBinding {
        override fun invoke(): ViewDataBinding {
            // The content frame is passed only as the parent for layout parameters. With
            // attachToParent false, the root is returned unattached, and createContentView hands
            // it on.
            val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater, resId, activity.findViewById<ViewGroup>(android.R.id.content), false)
            return viewDataBinding
        }
    }
}
