package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import il.a_2
import il.f_2
import il.o_2
import app.product.ChannelOption

interface SingleProductApi2 {
    @f_2("/api/deal-sp/v2/area/gender-preference")
    suspend fun getGenderPreference(
    ): ApiResponse2<ArrayList<ChannelOption>>

    /**
     * Same path as the read above; only the method annotation differs. The body is the map built
     * by ApiSpDataManagerKt.
     */
    @o_2("/api/deal-sp/v2/area/gender-preference")
    suspend fun setGenderPreference(
        @a_2 params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse2<Any>
}
