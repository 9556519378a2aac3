package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.h0_2;

import yh.i_2;

/**
 * 单品相关接口
 */
public interface SingleProductApi {

    /**
     * 按条件获取商品列表
     */
    @GET("/api/deal-sp/v2/area/conditions-spList")
    i_2<SpListResponse> getConditionsSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 猜你喜欢列表
     */
    @GET("/calviro/api/sp/v2/area/guessLike-spList")
    i_2<SpListResponse> getGuessLikeSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 为你推荐商品列表
     */
    @GET("/api/deal-sp/v2/area/recommend-list")
    i_2<SpListResponse> getRecommendList(
            @Header("x-dm-ab-scene") String abScene,
            @QueryMap Map<String, Object> map
    );

    /**
     * 偏好商品列表
     */
    @GET("/calviro/api/sp/v2/area/preference-spList")
    i_2<SpListResponse> getPreferenceSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 品类热门列表
     */
    @GET("/calviro/api/sp/v3/area/category-hot/list")
    i_2<CategoryHotResponse> getCategoryHot(
            @QueryMap Map<String, Object> map
    );

    /**
     * 热卖商品列表
     */
    @GET("/api/deal-sp/v3/area/surges")
    i_2<SpListResponse> getSurges(
            @QueryMap Map<String, Object> map
    );

    /**
     * 获取标签聚合商品
     */
    @GET("/calviro/api/sp/v3/area/tag/agg/sp/info")
    i_2<AutoTagInfoResponse> getTagAggSpInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 商品详情
     */
    @GET("/calviro/api/sp/v2/area/{spId}/details")
    i_2<SingleProductResponse> getDetails(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 相似商品
     */
    @GET("/calviro/api/sp/v2/area/{spId}/similar")
    i_2<SpListResponse> getSimilar(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 详情相关商品
     */
    @GET("/calviro/api/sp/v2/area/{spId}/details-sps")
    i_2<DetailsSpsResponse> getDetailsSps(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 聚合筛选列表
     */
    @GET("/calviro/api/sp/v2/area/agg/filter/list")
    i_2<AggFilterListResponse> getAggFilterList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 收藏商品
     */
    @POST("/api/sp/v1/oc/sp/collect")
    i_2<SingleProductResponse> collectSp(
            @Body h0_2 body
    );

    /**
     * 替换商品检测
     */
    @GET("/api/sp/v1/oc/sp/replace/check")
    i_2<SingleProductResponse> checkReplace(
            @Query("spId") String spId
    );

    /**
     * 更新商品
     */
    @POST("/api/sp/v1/oc/sp/update")
    i_2<SingleProductResponse> updateSp(
            @Body h0_2 body
    );

    /**
     * 获取外链信息
     */
    @GET("/api/sp/v1/oc/info/by-url")
    i_2<SingleProductResponse> getInfoByUrl(
            @Query("url") String url
    );

    /**
     * 喜欢商品
     */
    @PUT("/calviro/api/sp/v2/area/add-favorite/{spId}")
    i_2<ApiResponse2> addFavorite(
            @Path("spId") String spId,
            @Body h0_2 body
    );

    /**
     * 自动获取标签数据
     */
    @GET("/calviro/api/sp/v3/area/auto-tag/info")
    i_2<AutoTagInfoResponse> getAutoTagInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 自定义标签数据
     */
    @GET("/calviro/api/sp/v3/area/tag-info/user-defined")
    i_2<UserTagInfoResponse> getUserDefinedTagInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 历史商品列表
     */
    @GET("/calviro/api/sp/v2/area/history-spList")
    i_2<SpListResponse> getHistorySpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 按条件获取商品数量
     */
    @GET("/calviro/api/sp/v2/area/conditions-spList-count")
    i_2<CountResponse> getConditionsSpListCount(
            @QueryMap Map<String, Object> map
    );

    /**
     * 首页入口
     */
    @GET("/calviro/api/sp/v2/area/entrances")
    i_2<EntrancesResponse> getEntrances();

    /**
     * 首页排序
     */
    @GET("/calviro/api/sp/v2/area/home/order")
    i_2<HomeOrderResponse> getHomeOrder(
            @Header("x-dm-ab-scene") String abScene
    );

    /**
     * 筛选
     */
    @GET("/calviro/api/sp/v2/area/filter-conditions")
    i_2<FilterConditionsResponse> getFilterConditions(
            @QueryMap Map<String, Object> map
    );

    /**
     * 聚合信息
     */
    @GET("/calviro/api/sp/v2/area/{aggId}/aggInfo")
    i_2<AggInfoResponse> getAggInfo(
            @Path("aggId") String aggId
    );
}
