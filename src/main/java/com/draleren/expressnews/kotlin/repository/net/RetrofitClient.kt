package com.draleren.expressnews.kotlin.repository.net

import android.text.TextUtils

import com.draleren.expressnews.kotlin.utils.LogUtils

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit

object RetrofitClient {

    private var debug = false

    /**
     * Each createService call gets a fresh builder, so interceptors never accumulate across
     * services.
     */
    private fun getClientBuilder(): OkHttpClient.Builder {
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.d(30, TimeUnit.SECONDS)
        okHttpClientBuilder.f(30, TimeUnit.SECONDS)
        okHttpClientBuilder.h(30, TimeUnit.SECONDS)

        return okHttpClientBuilder
    }

    fun createService(baseUrl: String, converterFactory: Converter.Factory, vararg interceptors: Interceptor): Retrofit {
        val okHttpClientBuilder = getClientBuilder()

        interceptors.forEach {
            okHttpClientBuilder.a(it)
        }

        // The request/response logging interceptor is added only when debug is true.
        if (debug) {
            val logInterceptor =
                xk.a_2 { msg ->
                    LogUtils.print("API请求:${if (!TextUtils.isEmpty(msg) && msg.length > 1000) msg.substring(0, 1000) else msg}")
                }.apply {
                    e(xk.a_2.a_3.BODY)
                }
            okHttpClientBuilder.a(logInterceptor)
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .g(okHttpClientBuilder.build())
            .addConverterFactory(converterFactory)
            .a(fl.g_2.d())
            .build()
    }

}
