/*
 * Declares the gender-preference endpoint on one path: GET reads the current channel options, and
 * POST submits the choice as a map body.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import app.product.ChannelOption

interface SingleProductApi2 {
    @GET("/api/deal-sp/v2/area/gender-preference")
    suspend fun getGenderPreference(
    ): ApiResponse2<ArrayList<ChannelOption>>

    @POST("/api/deal-sp/v2/area/gender-preference")
    suspend fun setGenderPreference(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse2<Any>
}
