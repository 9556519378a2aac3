/*
 * Retrofit declarations for the mobile search service, covering goods search, keyword correction
 * per content area and suggestion words per content area. Each method builds one GET request and
 * returns an RxJava 3 Observable, so the Retrofit instance that creates this interface needs an
 * RxJava 3 call adapter. Correction endpoints take a single keyword, while suggestion endpoints
 * take both a keyword and a words parameter.
 */
package com.draleren.expressnews.dataengine.ugc

import gb.SearchResult
import response.SearchResultResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import io.reactivex.rxjava3.core.Observable

/**
 * Every path starts with the same search prefix and differs only in the final segments.
 */
interface SearchApi {

    @GET("/calviro/api/search/v1/mobile/search")
    fun searchGoods(@QueryMap options: Map<String, @JvmSuppressWildcards Any>): Observable<SearchResult>

    /**
     * 末端搜索
     */
    @GET("/calviro/api/search/v1/mobile/correction/sp")
    fun correctSpKeyword(@Query("keyword") keyword: String): Observable<SearchResultResponse>

    /**
     * 优惠搜索纠错
     */
    @GET("/calviro/api/search/v1/mobile/correction/deal")
    fun correctDealKeyword(@Query("keyword") keyword: String): Observable<SearchResultResponse>

    /**
     * 社区搜索纠错
     */
    @GET("/calviro/api/search/v1/mobile/correction/post")
    fun correctPostKeyword(@Query("keyword") keyword: String): Observable<SearchResultResponse>

    /**
     * 资讯搜索纠错
     */
    @GET("/calviro/api/search/v1/mobile/correction/article")
    fun correctArticleKeyword(@Query("keyword") keyword: String): Observable<SearchResultResponse>

    /**
     * 资讯搜索联想词
     */
    @GET("/calviro/api/search/v1/mobile/suggestion/article")
    fun suggestArticle(
        @Query("keyword") keyword: String,
        @Query("words") words: String
    ): Observable<SearchResultResponse>

    /**
     * 好货搜索联想词
     */
    @GET("/calviro/api/search/v1/mobile/suggestion/sp")
    fun suggestSp(
        @Query("keyword") keyword: String,
        @Query("words") words: String
    ): Observable<SearchResultResponse>

    /**
     * 优惠搜索联想词
     */
    @GET("/calviro/api/search/v1/mobile/suggestion/deal")
    fun suggestDeal(
        @Query("keyword") keyword: String,
        @Query("words") words: String
    ): Observable<SearchResultResponse>
}
