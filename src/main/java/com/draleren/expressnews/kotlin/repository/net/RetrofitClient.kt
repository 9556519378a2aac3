/*
 * Builds Retrofit instances, each over a fresh OkHttp client with 30-second connect, read and
 * write timeouts, the caller's interceptors in the given order, a body-level logging interceptor
 * when debug is on, the given converter and an RxJava 3 call adapter.
 */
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

    private fun getClientBuilder(): OkHttpClient.Builder {
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
        okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)

        return okHttpClientBuilder
    }

    fun createService(baseUrl: String, converterFactory: Converter.Factory, vararg interceptors: Interceptor): Retrofit {
        val okHttpClientBuilder = getClientBuilder()

        interceptors.forEach {
            okHttpClientBuilder.addInterceptor(it)
        }

        if (debug) {
            val logInterceptor =
                okhttp3.logging.HttpLoggingInterceptor { msg ->
                    LogUtils.print("API请求:${if (!TextUtils.isEmpty(msg) && msg.length > 1000) msg.substring(0, 1000) else msg}")
                }.apply {
                    setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY)
                }
            // The logging interceptor is added after the caller's interceptors, so it sees
            // requests after they have changed them.
            okHttpClientBuilder.addInterceptor(logInterceptor)
        }

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClientBuilder.build())
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
            .build()
    }

}
