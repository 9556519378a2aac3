/*
 * Each query's body runs inside load, which returns the LiveData of Resource the screens observe.
 * The bodies call the Retrofit service and map its result: report goods become one page of grid
 * rows, filter choices default when absent, and the front page becomes title and content rows.
 * queryIndex and queryFilterOptions throw ApiException when the response is not successful.
 */
package com.draleren.expressnews.kotlin.business.multi_evaluation_channel.vm

import androidx.lifecycle.LiveData
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.draleren.expressnews.kotlin.repository.net.BaseViewModel
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.draleren.expressnews.kotlin.repository.net.RetrofitClientBuilder
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import com.draleren.expressnews.kotlin.repository.net.bean.evaluation.EvaluationIndexData
import evaluationtitle.TitleItemModel
import filter.FilterOptions
import model.ArticleInfo
import paging.PageResult
import retrofit2.http.GET
import retrofit2.http.Query
import yb.ResponseConverter

/** The public-test report goods of the evaluation channel and their filter choices. */
class EvaluationReportViewModel : BaseViewModel() {

    /**
     * Built on the first query, not when the view model is created.
     */
    private val service by lazy { RetrofitClientBuilder.buildClient().create(EvaluationApi::class.java) }

    /** One page of report articles, each as (10201, article) for the staggered grid. */
    fun queryGoods(
        page: Int,
        sort: String,
        categoryId: String,
        storeIds: Set<String>,
        goodsIds: Set<String>
    ): LiveData<Resource<PageResult<Pair<Int, ArticleInfo>>>> = load {
        // The id sets are sent as comma-joined strings: {"a", "b"} becomes "a,b".
        val result = ResponseConverter.convert(
            service.getGoods(page, PAGE_SIZE, sort, categoryId, storeIds.joinToString(","), goodsIds.joinToString(",")),
            page
        )
        // Every article gets view type 10201, the type ArticleItemProvider draws.
        PageResult(page, result.items.map { Pair(10201, it) }, result.isMorePage, result.total)
    }

    fun queryFilterOptions(categoryId: String, storeIds: Set<String>, goodsIds: Set<String>): LiveData<Resource<FilterOptions>> = load {
        val response = service.getFilterOptions(categoryId, storeIds.joinToString(","), goodsIds.joinToString(","))
        if (!response.success()) {
            throw ApiException(response.code(), response.message())
        }
        // A successful response with no result yields empty FilterOptions, so observers get a
        // value, not null.
        response.result() ?: FilterOptions()
    }

    /**
     * The channel's front page as list rows: each non-empty section is a title row (10301)
     * followed by its content row (hot 10302, categories 10303, cities 10304, one 10305 row per
     * store group).
     */
    fun queryIndex(): LiveData<Resource<List<Pair<Int, *>>>> = load {
        // Rows follow a fixed order (hot, categories, cities, stores), which is also the tab
        // order. For no hot reports, two categories, no cities and two store groups the rows are:
        // title, categories, title, group, group. A null result gives an empty list.
        val response = service.getIndex()
        if (!response.success()) {
            throw ApiException(response.code(), response.message())
        }
        val data = response.result()
        val rows = ArrayList<Pair<Int, *>>()
        data?.hotList?.takeIf { it.isNotEmpty() }?.let {
            // The title row's text is what the activity shows on the tab.
            rows.add(Pair(10301, TitleItemModel("热门报告", null)))
            rows.add(Pair(10302, it))
        }
        data?.categoryList?.takeIf { it.isNotEmpty() }?.let {
            rows.add(Pair(10301, TitleItemModel("商品分类", null)))
            rows.add(Pair(10303, it))
        }
        data?.cityList?.takeIf { it.isNotEmpty() }?.let {
            rows.add(Pair(10301, TitleItemModel("本地城市", null)))
            rows.add(Pair(10304, it))
        }
        data?.storeCategoryList?.takeIf { it.isNotEmpty() }?.let { groups ->
            rows.add(Pair(10301, TitleItemModel("合作商家", null)))
            // Each store group is its own row, so one title can be followed by several content
            // rows.
            groups.forEach { rows.add(Pair(10305, it)) }
        }
        rows
    }

    /**
     * The paths start with "/", so Retrofit resolves them against the host of the base URL.
     */
    internal interface EvaluationApi {
        @GET("/api/ugc/v1/public-test/report/index")
        suspend fun getIndex(): ApiResponse2<EvaluationIndexData>

        @GET("/api/ugc/v1/public-test/report/goods")
        suspend fun getGoods(
            @Query("page") page: Int,
            @Query("size") size: Int,
            @Query("sort") sort: String,
            @Query("categoryId") categoryId: String,
            @Query("storeIds") storeIds: String,
            @Query("goodsIds") goodsIds: String
        ): ApiResponse2<List<ArticleInfo>>

        @GET("/api/ugc/v1/public-test/report/goods/filter")
        suspend fun getFilterOptions(
            @Query("categoryId") categoryId: String,
            @Query("storeIds") storeIds: String,
            @Query("goodsIds") goodsIds: String
        ): ApiResponse2<FilterOptions>
    }

    companion object {
        /**
         * Sent as the size of each goods page.
         */
        private const val PAGE_SIZE = 20
    }
}
