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

import okhttp3.RequestBody;

import io.reactivex.rxjava3.core.Observable;

/**
 * 单品相关接口
 */
public interface SingleProductApi {

    /**
     * 按条件获取商品列表
     */
    @GET("/api/deal-sp/v2/area/conditions-spList")
    Observable<SpListResponse> getConditionsSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 猜你喜欢列表
     */
    @GET("/calviro/api/sp/v2/area/guessLike-spList")
    Observable<SpListResponse> getGuessLikeSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 为你推荐商品列表
     */
    @GET("/api/deal-sp/v2/area/recommend-list")
    Observable<SpListResponse> getRecommendList(
            @Header("x-dm-ab-scene") String abScene,
            @QueryMap Map<String, Object> map
    );

    /**
     * 偏好商品列表
     */
    @GET("/calviro/api/sp/v2/area/preference-spList")
    Observable<SpListResponse> getPreferenceSpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 品类热门列表
     */
    @GET("/calviro/api/sp/v3/area/category-hot/list")
    Observable<CategoryHotResponse> getCategoryHot(
            @QueryMap Map<String, Object> map
    );

    /**
     * 热卖商品列表
     */
    @GET("/api/deal-sp/v3/area/surges")
    Observable<SpListResponse> getSurges(
            @QueryMap Map<String, Object> map
    );

    /**
     * 获取标签聚合商品
     */
    @GET("/calviro/api/sp/v3/area/tag/agg/sp/info")
    Observable<AutoTagInfoResponse> getTagAggSpInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 商品详情
     */
    @GET("/calviro/api/sp/v2/area/{spId}/details")
    Observable<SingleProductResponse> getDetails(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 相似商品
     */
    @GET("/calviro/api/sp/v2/area/{spId}/similar")
    Observable<SpListResponse> getSimilar(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 详情相关商品
     */
    @GET("/calviro/api/sp/v2/area/{spId}/details-sps")
    Observable<DetailsSpsResponse> getDetailsSps(
            @Path("spId") String spId,
            @QueryMap Map<String, Object> map
    );

    /**
     * 聚合筛选列表
     */
    @GET("/calviro/api/sp/v2/area/agg/filter/list")
    Observable<AggFilterListResponse> getAggFilterList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 收藏商品
     */
    @POST("/api/sp/v1/oc/sp/collect")
    Observable<SingleProductResponse> collectSp(
            @Body RequestBody body
    );

    /**
     * 替换商品检测
     */
    @GET("/api/sp/v1/oc/sp/replace/check")
    Observable<SingleProductResponse> checkReplace(
            @Query("spId") String spId
    );

    /**
     * 更新商品
     */
    @POST("/api/sp/v1/oc/sp/update")
    Observable<SingleProductResponse> updateSp(
            @Body RequestBody body
    );

    /**
     * 获取外链信息
     */
    @GET("/api/sp/v1/oc/info/by-url")
    Observable<SingleProductResponse> getInfoByUrl(
            @Query("url") String url
    );

    /**
     * 喜欢商品
     */
    @PUT("/calviro/api/sp/v2/area/add-favorite/{spId}")
    Observable<ApiResponse2> addFavorite(
            @Path("spId") String spId,
            @Body RequestBody body
    );

    /**
     * 自动获取标签数据
     */
    @GET("/calviro/api/sp/v3/area/auto-tag/info")
    Observable<AutoTagInfoResponse> getAutoTagInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 自定义标签数据
     */
    @GET("/calviro/api/sp/v3/area/tag-info/user-defined")
    Observable<UserTagInfoResponse> getUserDefinedTagInfo(
            @QueryMap Map<String, Object> map
    );

    /**
     * 历史商品列表
     */
    @GET("/calviro/api/sp/v2/area/history-spList")
    Observable<SpListResponse> getHistorySpList(
            @QueryMap Map<String, Object> map
    );

    /**
     * 按条件获取商品数量
     */
    @GET("/calviro/api/sp/v2/area/conditions-spList-count")
    Observable<CountResponse> getConditionsSpListCount(
            @QueryMap Map<String, Object> map
    );

    /**
     * 首页入口
     */
    @GET("/calviro/api/sp/v2/area/entrances")
    Observable<EntrancesResponse> getEntrances();

    /**
     * 首页排序
     */
    @GET("/calviro/api/sp/v2/area/home/order")
    Observable<HomeOrderResponse> getHomeOrder(
            @Header("x-dm-ab-scene") String abScene
    );

    /**
     * 筛选
     */
    @GET("/calviro/api/sp/v2/area/filter-conditions")
    Observable<FilterConditionsResponse> getFilterConditions(
            @QueryMap Map<String, Object> map
    );

    /**
     * 聚合信息
     */
    @GET("/calviro/api/sp/v2/area/{aggId}/aggInfo")
    Observable<AggInfoResponse> getAggInfo(
            @Path("aggId") String aggId
    );
}
