/*
 * Exposes the gender-preference calls as LiveData by passing each SingleProductApi2 request to the
 * inherited load block, and turns an unsuccessful ApiResponse2 into an ApiException.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct

import androidx.lifecycle.LiveData
import com.draleren.expressnews.kotlin.repository.net.BaseViewModel
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.draleren.expressnews.kotlin.repository.net.RetrofitClientBuilder
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import app.product.ChannelGroup
import app.product.ChannelOption

class ApiSpDataManagerKt : BaseViewModel() {
    /**
     * The Retrofit proxy is built on first use and reused after that.
     */
    val api: SingleProductApi2 by lazy {
        RetrofitClientBuilder.build().create(SingleProductApi2::class.java)
    }

    /**
     * 获取性别偏好
     */
    fun getGenderPreference(): LiveData<Resource<ArrayList<ChannelOption>>> = load {
        val response = api.getGenderPreference()
        // Throwing here means result() is only read from a successful response, and the code and
        // message travel in the exception.
        if (!response.success()) throw ApiException(response.code(), response.message())
        response.result()
    }

    /**
     * 提交性别偏好
     */
    fun setGenderPreference(preferences: List<ChannelGroup>): LiveData<Resource<Any>> = load {
        // The body holds one key, gender, whose value is the whole list.
        val params = mapOf("gender" to preferences)
        val response = api.setGenderPreference(params)
        if (!response.success()) throw ApiException(response.code(), response.message())
        response.result()
    }
}
