/*
 * Base activity whose onCreate wraps the window content in a SlideBackLayout, builds the page
 * through createContentView, then clears fragments and calls initData and loadData, finishing the
 * activity if any of those three throws. On API 26, for translucent or floating window themes, it
 * uses reflection to reset the fixed screen orientation before super.onCreate. Slide-back starts
 * disabled, and while sliding, a black backdrop fades from alpha 160. Results from activities
 * launched through pageSource arrive in onActivityResultReceived.
 */
package com.draleren.expressnews.kotlin.business.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.mb.library.ui.activity.BaseActivity
import com.mb.library.ui.slideback.SlideBackLayout
import com.draleren.expressnews.kotlin.utils.LogUtils
import com.draleren.expressnews.kotlin.utils.StatusBarUtils

// 基类
abstract class BaseKtActivity : BaseActivity(),
    BaseKtPage, SlideBackLayout.OnSlideBackCompleteListener {

    private lateinit var contentView: View
    private lateinit var slideBackLayout: SlideBackLayout

    /**
     * Every result is forwarded to onActivityResultReceived with its data and result code.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> by lazy {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            onActivityResultReceived(it.data, it.resultCode)
        }
    }

    private val activityLazy: BaseKtActivity by lazy { this }

    /**
     * The result launcher handed on to share handlers. Taken at construction, so the lazy
     * registration happens before the activity starts.
     */
    protected val pageSource: ActivityResultLauncher<Intent> = activityResultLauncher

    @TargetApi(Build.VERSION_CODES.O)
    private fun clearFixedOrientation(): Boolean {
        var flag = false
        try {
            val activityInfo = Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfo.setAccessible(true)
            (activityInfo.get(this) as ActivityInfo).screenOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            flag = true
            activityInfo.setAccessible(false)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return flag
    }

    /**
     * Returns this activity itself, through activityLazy.
     */
    fun getActivityContext(): Context {
        return activityLazy
    }

    /**
     * Moves the decor view's first child into a new SlideBackLayout and puts that layout back in
     * the decor view, so the whole window slides. The later setContentView still fills
     * android.R.id.content, which now sits inside the SlideBackLayout.
     */
    private fun initSlideBack() {
        slideBackLayout = SlideBackLayout(this)
        slideBackLayout.setOnSlideBackCompleteListener(this)
        val decorView: View = window.decorView
        val rootView = decorView as ViewGroup
        val rootChildView = rootView.getChildAt(0)
        rootView.removeView(rootChildView)
        slideBackLayout.addView(rootChildView)
        rootView.addView(slideBackLayout)
        // A backdrop of alpha 160 out of 255 shows behind the sliding page, and onSlideProgress
        // scales it down.
        rootView.setBackgroundColor(Color.argb(160, 0, 0, 0))
        // 默认禁用滑动返回
        setSlideBackEnabled(false)
    }

    /**
     * Obtains the theme's attributes for the internal Window styleable array and passes them to
     * the hidden ActivityInfo.isTranslucentOrFloating. Any reflective failure yields false, and
     * the TypedArray is recycled in finally either way.
     */
    private fun isActivityTranslucent(): Boolean {
        var flag = false
        var typedArray: TypedArray? = null
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowField = styleableClass.getField("Window")
            val windowObject = windowField.get(null)
            typedArray = obtainStyledAttributes(windowObject as IntArray)
            val isTranslucentOrFloatingMethod =
                ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            isTranslucentOrFloatingMethod.setAccessible(true)
            flag = isTranslucentOrFloatingMethod.invoke(null, typedArray) as Boolean
            isTranslucentOrFloatingMethod.setAccessible(false)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            typedArray?.recycle()
        }
        return flag
    }

    override fun setupStatusBar() {
        if (isStatusBarEnabled()) {
            // 执行具体的状态栏样式设置
            StatusBarUtils.setTranslucent(this)
            StatusBarUtils.setLightMode(this)
        }
    }

    /**
     * Removes every fragment the manager holds in a single transaction and commits nothing when
     * the list is empty. Because onCreate calls this, fragments restored from saved state are
     * dropped before initData runs.
     */
    open fun removeAllFragments() {
        val fragmentManager = supportFragmentManager
        val fragmentList = fragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            // This fragmentManager is a FragmentTransaction that shadows the outer manager.
            val fragmentManager = fragmentManager.beginTransaction()
            for (fragment in fragmentList) {
                fragmentManager.remove(fragment)
            }
            // Allowing state loss keeps the commit from throwing if the state has already been
            // saved.
            fragmentManager.commitAllowingStateLoss()
        }
    }

    /**
     * 默认为空，具体页面覆盖
     */
    override fun setupPageViews() {

    }

    // 重写父类的回调方法
    override fun onSlideBackComplete() {
        finish()
        // Zero animations keep an exit transition from playing after the page has already slid
        // away.
        overridePendingTransition(0, 0)
    }

    /**
     * Example: percent 0.25 gives 160 × 0.75 = 120, and percent 1 gives 0, a fully clear backdrop.
     */
    override fun onSlideProgress(percent: Float) {
        // 背景透明度值（取值范围0-255）随滑动百分比增大而减小
        val rootView = window.decorView as ViewGroup
        val decorAlpha = (160 * (1 - percent)).toInt()
        // The background is the color set in initSlideBack, so that method must have run before
        // any slide.
        rootView.background.setAlpha(decorAlpha)
    }

    /**
     * 传递给Fragment的方式
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug("BaseActivity.onActivityResult: requestCode = $requestCode, resultCode = $resultCode")
    }

    /**
     * 子类可覆盖此方法处理startActivityForResult的回调的接收/处理
     */
    open fun onActivityResultReceived(data: Intent?, resultCode: Int) {
        LogUtils.debug("BaseActivity.onActivityResultLauncher: resultCode = $resultCode")
    }

    /**
     * The orientation fix must come before super.onCreate, and initSlideBack must run before
     * setContentView and before any call to setSlideBackEnabled or setSlideBackEdgeOnly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android 8.0上半透明或浮动的Activity清除固定的屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isActivityTranslucent()) {
            clearFixedOrientation()
        }
        super.onCreate(savedInstanceState)
        // 初始化侧滑返回
        initSlideBack()
        val inflater = layoutInflater
        val container = findViewById<ViewGroup>(android.R.id.content)
        contentView = this.createContentView(inflater, container, savedInstanceState)
        setContentView(contentView)
        try {
            // Any exception from these three steps is logged by its message and closes the
            // activity.
            removeAllFragments()
            initData(savedInstanceState)
            loadData()
        } catch (e: Exception) {
            LogUtils.error(e.message)
            finish()
        }
    }

    /**
     * 默认为true，具体页面覆盖
     */
    open fun isStatusBarEnabled(): Boolean {
        return true
    }

    /**
     * 设置可否启用侧滑返回功能
     */
    open fun setSlideBackEnabled(isEnabled: Boolean) {
        // slideBackLayout is lateinit, so calling this before onCreate reaches initSlideBack
        // throws.
        slideBackLayout.setEnableSlide(isEnabled)
    }

    open fun setSlideBackEdgeOnly(isEdgeOnly: Boolean) {
        slideBackLayout.setEdgeOnly(isEdgeOnly)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token drops every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null)
    }
}
