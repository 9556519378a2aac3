/*
 * Turns a FrameLayout into the empty view of a BaseQuickAdapter and swaps its single child among
 * loading, error and content views that the HashtagHeaderView builds for each state code. The
 * StatusStateView methods all go through setState, and state reads back the current code. A
 * network observer registered at construction calls the retry callback when connectivity reports
 * true while the error state is current. Instances come only from Builder, since the constructor
 * is private.
 */
package com.draleren.expressnews.kotlin.business.commonui.statusview

import android.animation.LayoutTransition
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draleren.expressnews.kotlin.repository.net.NetWorkLiveData
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.kotlin.utils.findActivity
import statusview.HashtagHeaderView
import statusview.RetryHost
import statusview.StatusStateView

class StatusBRVAdapterView private constructor(
    context: Context,
    bqAdapter: BaseQuickAdapter<*, *>,
    private val adapter: HashtagHeaderView,
    private val retryListener: (() -> Unit)?
) : StatusStateView {

    private val stateViews = SparseArray<View>(4)
    /**
     * Starts at STATE_UNKNOWN, which no show method sets, so the first call to any of them always
     * builds and attaches a view.
     */
    private var currentState = STATE_UNKNOWN
    private val container = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    init {
        container.layoutTransition = LayoutTransition()
        // With isUseEmpty enabled, the adapter can show this container in place of items when its
        // data is empty.
        bqAdapter.setEmptyView(container)
        bqAdapter.isUseEmpty(true)
        val activity = context.findActivity()
        // The network listener is registered only for a LifecycleOwner
        // activity, so observation ends with that activity.
        if (activity != null && activity is LifecycleOwner) {
            //添加网络监听
            val observer = Observer<Boolean> { aBoolean ->
                if (currentState == STATE_ERROR && aBoolean) {
                    retryListener?.invoke()
                }
            }
            LogUtils.log("observer:hashCode:" + observer.hashCode())
            NetWorkLiveData.observe(activity, observer)
        }
    }

    override fun showContent() {
        showContentView()
    }

    override fun showError(errCode: Int, errMsg: String) {
        setState(STATE_ERROR)
    }

    override fun showLoading() {
        setState(STATE_LOADING)
    }

    fun showContentView() {
        setState(STATE_CONTENT)
    }

    override val state: Int
        get() = currentState

    private fun setState(state: Int) {
        // Repeating the current state does nothing, so calling showLoading twice does not rebuild
        // the view.
        if (currentState == state) return
        val stateView = stateViews[state] ?: adapter.createView(state, container)
        if (stateView is RetryHost.RetryTarget) {
            // A view that is a RetryTarget, such as an ErrViewLayout root, receives the same
            // callback the network observer uses.
            stateView.setRetryListener(retryListener)
        }
        (stateView.parent as? ViewGroup)?.removeView(stateView)
        // Clearing first keeps exactly one state view in the container, and the LayoutTransition
        // set in init animates the swap.
        container.removeAllViews()
        container.addView(
            stateView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        currentState = state
    }

    // Builder for [StatusBRVAdapterView]
    class Builder(
        private val context: Context,
        private val bqAdapter: BaseQuickAdapter<*, *>,
        private val adapter: HashtagHeaderView,
        private val retryListener: (() -> Unit)?
    ) {
        fun build(): StatusBRVAdapterView {
            return StatusBRVAdapterView(context, bqAdapter, adapter, retryListener)
        }
    }

    companion object {
        private const val STATE_UNKNOWN = 0
        private const val STATE_LOADING = 1
        private const val STATE_ERROR = 3
        private const val STATE_CONTENT = 4
    }
}
