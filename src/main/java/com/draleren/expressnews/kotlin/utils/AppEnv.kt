package com.draleren.expressnews.kotlin.utils

import config.AppConfig

object AppEnv {

    /** True in non-release builds (AppConfig.isDebug is set from the API environment at start). */
    @JvmStatic
    fun isDebug(): Boolean = AppConfig.isDebug
}
