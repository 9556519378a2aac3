/*
 * Retrofit declarations for user-generated topic content: topic detail, the tab list above a
 * topic's tags, content under a tab, tag search, hot tags and prize winners of a topic activity.
 * Every method is a suspend function that returns the body wrapped in ApiResponse2, so callers
 * invoke them from a coroutine. Paged endpoints take page and size query values. A nullable query
 * argument passed as null is left out of the request by Retrofit.
 */
package com.draleren.expressnews.dataengine.ugc

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import app.model.share.UserInfo
import tag.TagItem
import model.TopicTagDetail
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Topic ids go into the path for the topic info and prize list endpoints, but into the query
 * string for the converge and tab list endpoints. With a suspend method returning the body type,
 * Retrofit throws on a non-2xx HTTP status rather than returning a wrapper.
 */
interface UgcApi {

    // 获取话题详情
    @GET("/api/ugc/v1/topic/info/{topicId}")
    suspend fun getTopicInfo(@Path("topicId") topicId:Int): ApiResponse2<TopicTagDetail>

    // 获取话题下标签下的内容列表
    @GET("/api/ugc/v1/topic/tag/converge/tab/content")
    suspend fun getTopicConvergeTabContent(@Query("topicId") topicId:Int,
                               @Query("contentType") contentType:String?,
                               @Query("tabType") tabType: String,
                               @Query("tabId") tabId:Int,
                               @Query("page") page: Int,
                               @Query("size") size:Int,
                               @Query("sort") sort:String?,): ApiResponse2<List<GaldaTixItem>>

    //  话题标签搜索
    @GET("/api/ugc/v1/topic/tag/search")
    suspend fun searchTag(@Query("searchText") searchText: String?,
                 @Query("page") page: Int,
                 @Query("size") size:Int,): ApiResponse2<List<TagItem>>

    //  话题时候的推荐标签
    @GET("/api/ugc/v1/topic/tag/hot")
    suspend fun getHotTags(@Query("size") size:Int): ApiResponse2<List<TagItem>>

    // 获取话题详情标签上方的tab值
    @GET("/api/ugc/v1/topic/tag/converge/tab/list")
    suspend fun getTopicTabList(@Query("topicId") topicId:Int): ApiResponse2<List<TagItem>>

    // 获取话题活动的获奖用户列表
    @GET("/api/ugc/v1/topic/activity/prize/{topicId}/user/list")
    suspend fun getPrizeUserList(@Path("topicId") topicId:Int,
                         @Query("page") page: Int,
                         @Query("size") size:Int,): ApiResponse2<List<UserInfo>>







}
