package com.draleren.expressnews.dataengine.ugc;

import androidx.annotation.NonNull;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import model.ArticleInfo;
import model.CoronavirusResult;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import app.post.ShopGuideListResponse;
import app.galdatix.GuideDataListResult;
import app.galdatix.GuideDetailListResult;
import app.galdatix.GuideEditorResult;
import app.galdatix.GuideListResult;
import app.galdatix.GuideProductListResult;
import app.galdatix.GuideResult;

import yh.i_2;

/**
 * Retrofit resolves paths that start with "/" against the host root of the base URL, which drops
 * any path the base URL carries.
 */
public interface ArticleService {

    @GET("/api/article/v1/channel/category/{id}")
    i_2<GuideResult> getChannelCategory(@Path("id") long categoryId);

    /**
     * These two coronavirus endpoints sit under "/calviro", unlike the rest of this interface.
     */
    @GET("/calviro/api/article/v1/coronavirus/share")
    i_2<CoronavirusResult> getCoronavirusShare(@Query("articleId") String articleId, @Query("stateShortName") String stateShortName);

    @GET("/api/article/v1/user/selected/channel/category/list")
    i_2<GuideListResult> getSelectedCategories();

    @GET("/api/article/v1/user/sorted/channel/category/list")
    i_2<GuideListResult> getSortedCategories();

    /**
     * Selected categories are saved with POST and sorted ones with PUT. Both take a
     * {"categoryIds":[...]} body.
     */
    @POST("/api/article/v1/user/selected/channel/category")
    i_2<ApiResponse2> saveSelectedCategories(@Body RequestBody body);

    @PUT("/api/article/v1/user/sorted/channel/category")
    i_2<ApiResponse2> saveSortedCategories(@Body RequestBody body);

    @POST("/api/article/v2/app/editor/article/save")
    i_2<ApiResponse2<GaldaTixItem>> saveArticle(@Body GuideArticleObject params);


    @POST("/api/article/v2/app/editor/article/submit")
    i_2<ApiResponse2<GaldaTixItem>> submitArticle(@Body GuideArticleObject params);

    /**
     * The wire name is "tagId". Renaming the Java parameter does not change the request.
     */
    @GET("/api/article/v1/destination/category/aggregation")
    i_2<GuideEditorResult> getDestinationAggregation(@Query("tagId") long categoryId);

    /**
     * Retrofit URL-encodes the path value, so an id containing "/" stays within one segment.
     */
    @DELETE("/api/article/v1/info/{articleId}")
    i_2<ApiResponse2> deleteArticle(@Path("articleId") @NonNull String articleId);

    /**
     * Body comes from ArticleRepository.buildQueryJson, and getHotRecommendList below takes the
     * same shape.
     */
    @POST("/api/article/v1/channel/category/content/list")
    i_2<ShopGuideListResponse> getContentList(@Body RequestBody jsonBody);

    @POST("/api/article/v1/channel/category/content/hot/recommend")
    i_2<ShopGuideListResponse> getHotRecommendList(@Body RequestBody jsonBody);

    @GET("/api/article/v2/app/editor/draft/list")
    i_2<ShopGuideListResponse> getDraftList(@Query("size") int size, @Query("page") int page);

    @GET("api/article/v2/app/editor/article/{articleId}")
    i_2<ApiResponse2<GuideArticleObject>> getArticleEditor(@Path("articleId") String articleId);

    @GET("/api/article/v1/app/info/{articleId}")
    i_2<ArticleInfo> getArticleInfo(@Path("articleId") String articleId);

    /**
     * One query value holding comma-joined ids.
     */
    @GET("/api/article/v2/app/editor/article/info/maps")
    i_2<ApiResponse2<Map<String, GaldaTixItem>>> getArticleInfoMaps(@Query("ids") String ids);

    @GET("/api/article/v1/destination/category/index/{categoryId}")
    i_2<GuideDetailListResult> getDestinationCategoryIndex(@Path("categoryId") long categoryId, @Query("size") int size, @Query("page") int page, @Query("articleSize") int articleSize);

    @GET("/api/article/v1/destination/category/hot/list")
    i_2<GuideDataListResult> getHotDestinationList(@Query("size") int size);

    @GET("/api/article/v1/destination/category/tree")
    i_2<GuideProductListResult> getDestinationCategoryTree();

    /**
     * Retrofit leaves a null Integer out of the query, so passing null for sourceId or categoryId
     * sends no filter for it.
     */
    @GET("/api/article/v1/app/oversea-shopping/article/list")
    i_2<ApiResponse2<List<GaldaTixItem>>> getOverseaArticleList(
            @Query("sourceId") Integer sourceId,
            @Query("categoryId") Integer categoryId,
            @Query("page") int page,
            @Query("size") int size
    );

    @GET("/calviro/api/article/v1/coronavirus/share/region")
    i_2<CoronavirusResult> getCoronavirusRegion(@Query("stateShortName") String stateShortName);

    @GET("/api/article/v1/{articleId}/app/relate/articles")
    i_2<ApiResponse2<List<GaldaTixItem>>> getRelatedArticles(@Path("articleId") @NonNull String articleId);

}
