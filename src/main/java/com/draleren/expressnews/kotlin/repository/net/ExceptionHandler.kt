/*
 * Maps any failure from a request to an ApiException that carries a code and a user-facing
 * message; BaseViewModel.load wraps it in Resource.Error.
 */
package com.draleren.expressnews.kotlin.repository.net

import com.google.gson.JsonParseException
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import com.draleren.expressnews.kotlin.utils.LogUtils

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.TimeoutCancellationException

import org.json.JSONException

import retrofit2.HttpException

object ExceptionHandler {

    /**
     * 将Throwable 转换为自定义 ApiException
     */
    fun convertException(e: Throwable): ApiException {
        LogUtils.printWithTag("convertException: ${e.message}", "ExceptionEngine")
        // 判断异常类型
        when (e) {
            // 网络异常
            is HttpException -> {
                // Timeouts, server errors and any unlisted status keep the HTTP status as the
                // code; 403, 404 and 401 all become -200 and differ only in their message.
                return when (e.code()) {
                    408,
                    500 -> {
                        ApiException(e.code(), "呀，网络君开小差了？")
                    }

                    502,
                    503,
                    504 -> {
                        ApiException(e.code(), "呀，网络君开小差了？")
                    }

                    403 -> {
                        ApiException(-200, "服务器拒绝处理请求")
                    }

                    404 -> {
                        ApiException(-200, "服务器不存在相关API，或丢弃请求")
                    }

                    401 -> {
                        ApiException(-200, "请重新登录")
                    }

                    else -> {
                        ApiException(e.code(), "呀，网络君开小差了？")
                    }
                }
            }
            // 解析异常
            is JsonParseException,
            is JSONException,
            is com.alibaba.fastjson.JSONException -> {
                // Gson, org.json and fastjson parse failures share code -200.
                return ApiException(-200, "解析错误")
            }
            // 连接错误
            is ConnectException,
            is TimeoutCancellationException,
            is SocketTimeoutException -> {
                // Connection failures, socket timeouts and coroutine timeouts from withTimeout
                // report -999 with the no-connection message, as unknown hosts do below.
                return ApiException(-999, "没有网络连接，请稍后再试")
            }
            // 自定义异常 
            is ApiException -> {
                // An ApiException is rebuilt with its own code and message unchanged.
                return ApiException(e.code, e.message)
            }
            is UnknownHostException -> {
                return ApiException(-999, "没有网络连接，请稍后再试")
            }
            else -> {
                // 其他异常 
                return ApiException(-200, "呀，网络君开小差了？")
            }
        }
    }

}
