package com.draleren.expressnews.kotlin.utils

import com.alibaba.fastjson.JSON

fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

object StringUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** True for a non-empty run of digits only, e.g. "123"; "", "-1" and "1.5" are not numeric. */
    @JvmStatic
    fun isNumeric(text: CharSequence?): Boolean = !text.isNullOrEmpty() && text.all { it in '0'..'9' }

    /** The object as JSON text, for logging; null gives "null". */
    @JvmStatic
    fun toText(value: Any?): String = if (value == null) "null" else JSON.toJSONString(value)
}
