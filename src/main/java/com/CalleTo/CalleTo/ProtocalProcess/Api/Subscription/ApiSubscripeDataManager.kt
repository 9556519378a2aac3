package com.CalleTo.CalleTo.ProtocalProcess.Api.Subscription

import androidx.lifecycle.LiveData
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleCfg
import com.CalleTo.CalleTo.ProtocalProcess.Model.Store.RuleStore
import com.draleren.expressnews.kotlin.repository.net.BaseViewModel
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.draleren.expressnews.kotlin.repository.net.RetrofitClientBuilder
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import push.PushFilter
import push.PushMessage
import push.PushRule

/**
 * The push subscriptions of the user through SubscriptionApi: the rules (subscription conditions)
 * and their suggestions, the stores a rule can name, the filter bar and the subscription messages.
 * The rule screens stand in two versions, so some requests go under two names.
 */
class ApiSubscripeDataManager : BaseViewModel() {
    val api: SubscriptionApi by lazy {
        RetrofitClientBuilder.build().create(SubscriptionApi::class.java)
    }

    /** The result of a successful response; a failed one is thrown with the server's code and message. */
    private fun <T> ApiResponse2<T>.data(): T {
        if (!success()) throw ApiException(code(), message())
        return result()
    }

    /** The user's rules. */
    fun getSubscriptions(): LiveData<Resource<List<PushRule>>> = load { api.getSubscribeSubCond().data() }

    fun requestRuleList(): LiveData<Resource<ArrayList<PushRule>>> = load { api.getSubscribeSubCond().data() }

    /** The suggested conditions of one configuration group (e.g. "page_insert"). */
    fun getRuleCfgList(cfgGroup: String): LiveData<Resource<List<RuleCfg>>> =
        load { api.getUserSubCondCfg(cfgGroup).data() }

    fun requestRuleCfg(cfgGroup: String): LiveData<Resource<ArrayList<RuleCfg>>> =
        load { api.getUserSubCondCfg(cfgGroup).data() }

    fun getRules(cfgGroup: String): LiveData<Resource<ArrayList<RuleCfg>>> = requestRuleCfg(cfgGroup)

    /** Adds a rule: keyword, store and categories, each may be empty. */
    fun addSubscription(keyword: String?, storeId: String?, categoryIdList: List<String>?): LiveData<Resource<Any>> =
        load { api.addSubCond(ruleParams(keyword, storeId, categoryIdList)).data() }

    fun requestAddRule(keyword: String?, storeId: String?, categoryIds: List<String>?): LiveData<Resource<Any>> =
        addSubscription(keyword, storeId, categoryIds)

    fun update(keyword: String?, storeId: String?, categoryIds: List<String>?): LiveData<Resource<Any>> =
        addSubscription(keyword, storeId, categoryIds)

    /** Saves the rule id with its new keyword, store and categories. */
    fun add(id: String?, keyword: String?, storeId: String?, categoryIds: List<String>?): LiveData<Resource<Any>> = load {
        val params = ruleParams(keyword, storeId, categoryIds)
        params["subCondId"] = id ?: ""
        api.updateSubCond(params).data()
    }

    fun deleteSubscription(subCondId: String): LiveData<Resource<Any>> = load { api.deleteSubCond(subCondId).data() }

    fun requestDeleteRule(subCondId: String): LiveData<Resource<Any>> = deleteSubscription(subCondId)

    /** The stores a rule can be limited to. */
    fun getStoreList(): LiveData<Resource<ArrayList<RuleStore>>> = load { api.getStoreSubscription().data() }

    /** The user's subscriptions for the filter bar; requestSource "external" when a condition came from outside. */
    fun getSubscribeFilters(requestSource: String): LiveData<Resource<ArrayList<PushFilter>>> =
        load { api.getSubCondFilter(requestSource).data() }

    /**
     * One page of subscription messages of a push type ("" all, "editor_push", "subscription_push"),
     * of one subscription (subCondId) when given; recent asks for the recent updates of it.
     */
    fun getSubscribeList(
        pushType: String, page: Int, unreadOnly: Boolean, subCondId: String, recent: Boolean
    ): LiveData<Resource<ArrayList<PushMessage>>> = load {
        val params = mapOf<String, Any>(
            "pushType" to pushType,
            "page" to page,
            "unreadOnly" to unreadOnly,
            "subCondId" to subCondId,
            "recent" to recent
        )
        api.getSubscribeList(params).data()
    }

    private fun ruleParams(keyword: String?, storeId: String?, categoryIds: List<String>?): MutableMap<String, Any> =
        mutableMapOf("keyword" to (keyword ?: ""), "storeId" to (storeId ?: ""), "categoryIdList" to (categoryIds ?: emptyList<String>()))
}
