package com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleStore
import il.a_2
import il.b
import il.f_2
import il.n_2
import il.o_2
import il.t_2
import il.u_2
import topic.TopicItem
import push.PushFilter
import push.PushMessage
import push.PushRule

interface SubscriptionApi {
    /**
     * 获取用户订阅条件配置
     * @param cfgGroup 配置分组
     */
    @f_2("/api/ucenter/v1/userSubCond/cfg")
    suspend fun getUserSubCondCfg(
        @t_2("cfgGroup") cfgGroup: String
    ) : ApiResponse2<ArrayList<RuleCfg>>

    /**
     * 获取用户订阅条件
     */
    @f_2("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun getSubscribeSubCond() : ApiResponse2<ArrayList<PushRule>>

    /**
     * 添加订阅条件
     * @param params 请求参数
     */
    @n_2("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun addSubCond(
        @a_2 params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<Any>

    /**
     * 删除订阅条件
     * @param subCondId 订阅条件ID
     */
    @b("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun deleteSubCond(
        @t_2("subCondId") subCondId: String
    ) : ApiResponse2<Any>

    /**
     * 修改订阅条件
     * @param params 请求参数
     */
    @o_2("/dmsdk/api/push/v1/subscribe/user/subCond")
    suspend fun updateSubCond(
        @a_2 params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<Any>

    /**
     * 获取订阅条件过滤项
     * @param requestSource 请求来源
     */
    @f_2("/dmsdk/api/push/v1/subscribe/user/subCond/filter")
    suspend fun getSubCondFilter(
        @t_2("requestSource") requestSource: String
    ) : ApiResponse2<ArrayList<PushFilter>>

    /**
     * 获取商家订阅列表信息
     */
    @f_2("/calviro/api/store/v1/store/subscription")
    suspend fun getStoreSubscription(
    ) : ApiResponse2<ArrayList<RuleStore>>

    /**
     * 获取活动列表
     * @param params 获取活动列表参数
     */
    @f_2("/calviro/api/push/v1/activity/list")
    suspend fun getActivityList(
        @u_2 params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<ArrayList<TopicItem>>

    /**
     * 获取订阅消息列表
     * @param params 获取订阅消息列表参数
     */
    @f_2("/calviro/api/push/v2/subscribe/list")
    suspend fun getSubscribeList(
        @u_2 params: Map<String, @JvmSuppressWildcards Any>
    ) : ApiResponse2<ArrayList<PushMessage>>
}
