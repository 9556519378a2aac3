/*
 * Declares the Retrofit endpoints for push subscriptions: the condition config, the user's
 * subscribe conditions, filter options, store subscriptions, the activity list and the subscribe
 * message list. Each is a suspend call that returns an ApiResponse2 wrapper. Every path starts
 * with a slash, so Retrofit resolves it against the host root of the base URL and drops any path
 * the base URL carries. Four calls share the subCond path, and only the HTTP verb tells them
 * apart: GET reads, PATCH adds, POST updates and DELETE removes by subCondId.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleStore
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import model.TopicItem
import push.PushFilter
import push.PushMessage
import push.PushRule

interface SubscriptionApi {
    /**
     * 获取用户订阅条件配置
     * @param cfgGroup 配置分组
     */
    @GET("/api/ucenter/v1/userSubCond/cfg")
    suspend fun getUserSubCondCfg(
        @Query("cfgGroup") cfgGroup: String
    ) : ApiResponse2<ArrayList<RuleCfg>>

    /**
     * 获取用户订阅条件
     */
    @GET("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun getSubscribeSubCond() : ApiResponse2<ArrayList<PushRule>>

    /**
     * 添加订阅条件
     * @param params 请求参数
     */
    @PATCH("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun addSubCond(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<Any>

    /**
     * 删除订阅条件
     * @param subCondId 订阅条件ID
     */
    @DELETE("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun deleteSubCond(
        @Query("subCondId") subCondId: String
    ) : ApiResponse2<Any>

    /**
     * 修改订阅条件
     * @param params 请求参数
     */
    @POST("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun updateSubCond(
        @Body params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<Any>

    /**
     * 获取订阅条件过滤项
     * @param requestSource 请求来源
     */
    @GET("/dmsdk/api/push/v1/subscribe/user/subCond/filter")
    suspend fun getSubCondFilter(
        @Query("requestSource") requestSource: String
    ) : ApiResponse2<ArrayList<PushFilter>>

    /**
     * 获取商家订阅列表信息
     */
    @GET("/calviro/api/store/v1/store/subscription")
    suspend fun getStoreSubscription(
    ) : ApiResponse2<ArrayList<RuleStore>>

    /**
     * 获取活动列表
     * @param params 获取活动列表参数
     */
    @GET("/calviro/api/push/v1/activity/list")
    suspend fun getActivityList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<ArrayList<TopicItem>>

    /**
     * 获取订阅消息列表
     * @param params 获取订阅消息列表参数
     */
    @GET("/calviro/api/push/v2/subscribe/list")
    suspend fun getSubscribeList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<ArrayList<PushMessage>>
}
