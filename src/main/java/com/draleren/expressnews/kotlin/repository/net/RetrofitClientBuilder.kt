package com.draleren.expressnews.kotlin.repository.net

import api.ApiUrls
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit for the app's own API: the current base URL with Gson bodies. */
object RetrofitClientBuilder {

    @JvmStatic
    fun build(): Retrofit = RetrofitClient.createService(ApiUrls.getBaseUrl(), GsonConverterFactory.create())

    @JvmStatic
    fun buildClient(): Retrofit = build()
}
