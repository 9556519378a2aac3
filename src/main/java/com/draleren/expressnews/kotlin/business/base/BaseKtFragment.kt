/*
 * Base fragment that builds its view once and keeps it in rootView, so later onCreateView calls
 * return that same view. initData runs only on the first onViewCreated, and loadData only on the
 * first resume. Subclasses override either createContentView and initData, or the hooks
 * onCreateContentView and onViewReady, which default to an empty FrameLayout and no action. The
 * host context is cast to BaseActivity on attach.
 */
package com.draleren.expressnews.kotlin.business.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.mb.library.ui.activity.BaseActivity
import com.draleren.expressnews.kotlin.utils.LogUtils

abstract class BaseKtFragment: Fragment(), BaseKtPage {

    protected lateinit var attachedContext: Context
    protected lateinit var baseActivity: BaseActivity
    /**
     * Keeps initData to one call per fragment instance, even if the view is created again.
     */
    private var dataLoaded = false
    /**
     * Stays true until the first onUserVisibilityChanged(true), so loadData runs once.
     */
    private var isFirstVisible = true
        private set
    var rootView: View? = null
        private set

    // 兼容ViewPager1/2 setUserVisibleHint()与onResume()调用时差
    open fun onUserVisibilityChanged(isFirstVisible: Boolean) {
        // A false argument does nothing. A true argument clears the flag first, so later resumes
        // skip loadData.
        if (isFirstVisible) {
            this.isFirstVisible = false
            loadData()
        }
    }

    // 页面视图：子类覆盖createContentView或onCreateContentView，都不覆盖时为空白页
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateContentView(inflater, container, savedInstanceState)

    open fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    // 视图就绪：子类覆盖initData或onViewReady
    override fun initData(savedInstanceState: Bundle?) = onViewReady(savedInstanceState)

    open fun onViewReady(bundle: Bundle?) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtils.debug("BaseKtFragment.onActivityCreated:")
        super.onActivityCreated(savedInstanceState)
    }

    // 用startActivityForResult()启动其他Activity，在此Fragment中处理其他Activity返回时的结果
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug("BaseFragment.onActivityResult: requestCode = $requestCode, resultCode = $resultCode")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachedContext = context
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        this.baseActivity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.debug("BaseKtFragment.onCreateView:")
        // The view is created only when rootView is null and is reused on every later call.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onResume() {
        LogUtils.debug("BaseKtFragment.onResume:")
        super.onResume()
        // Every resume passes the current flag, but only the first one triggers loadData.
        onUserVisibilityChanged(isFirstVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.debug("BaseKtFragment.onViewCreated:")
        if (dataLoaded) return
        dataLoaded = true
        initData(savedInstanceState)
    }
}
