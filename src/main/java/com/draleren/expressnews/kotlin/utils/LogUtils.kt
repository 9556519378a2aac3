package com.draleren.expressnews.kotlin.utils

import android.util.Log

/**
 * Debug logging under one tag. Nothing is written until init() has run (App.onCreate calls it),
 * and error() always writes.
 */
object LogUtils {

    private const val TAG = "ExpressNews"

    @Volatile
    private var enabled = false

    @JvmStatic
    fun init() {
        enabled = true
    }

    @JvmStatic
    fun log(msg: String?) = printWithTag(msg, TAG)

    @JvmStatic
    fun log(msg: String?, tag: String?) = printWithTag(msg, tag)

    @JvmStatic
    fun debug(msg: String?) = printWithTag(msg, TAG)

    @JvmStatic
    fun d(msg: String?, tag: String?) = printWithTag(msg, tag)

    @JvmStatic
    fun print(msg: String?) = printWithTag(msg, TAG)

    @JvmStatic
    fun info(msg: String?) {
        if (enabled) Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun printWithTag(msg: String?, tag: String?) {
        if (enabled) Log.d(tag ?: TAG, msg ?: "null")
    }
}
