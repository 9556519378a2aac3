/*
 * Declares the article backend's HTTP endpoints as a Retrofit interface, each method returning an
 * RxJava 3 Observable that performs the request once subscribed. The paths, query names and body
 * types fixed here decide what ArticleRepository sends: it builds JSON RequestBody values for the
 * category and content-list calls and passes everything else straight through.
 */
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

import io.reactivex.rxjava3.core.Observable;

public interface ArticleService {

    /**
     * The id fills the {id} segment of the path; the Java name categoryId does not appear in the
     * request.
     */
    @GET("/api/article/v1/channel/category/{id}")
    Observable<GuideResult> getChannelCategory(@Path("id") long categoryId);

    /**
     * These two coronavirus endpoints sit under "/calviro", unlike the rest of this interface.
     */
    @GET("/calviro/api/article/v1/coronavirus/share")
    Observable<CoronavirusResult> getCoronavirusShare(@Query("articleId") String articleId, @Query("stateShortName") String stateShortName);

    @GET("/api/article/v1/user/selected/channel/category/list")
    Observable<GuideListResult> getSelectedCategories();

    @GET("/api/article/v1/user/sorted/channel/category/list")
    Observable<GuideListResult> getSortedCategories();

    /**
     * Takes the {"categoryIds":[...]} body built by ArticleRepository; the sorted variant below
     * takes the same body but uses PUT.
     */
    @POST("/api/article/v1/user/selected/channel/category")
    Observable<ApiResponse2> saveSelectedCategories(@Body RequestBody body);

    @PUT("/api/article/v1/user/sorted/channel/category")
    Observable<ApiResponse2> saveSortedCategories(@Body RequestBody body);

    /**
     * save and submit post the same GuideArticleObject, serialized by the Retrofit instance's
     * converter, and differ only in the last segment of the path.
     */
    @POST("/api/article/v2/app/editor/article/save")
    Observable<ApiResponse2<GaldaTixItem>> saveArticle(@Body GuideArticleObject params);


    @POST("/api/article/v2/app/editor/article/submit")
    Observable<ApiResponse2<GaldaTixItem>> submitArticle(@Body GuideArticleObject params);

    /**
     * The server reads the id from the query key tagId, whatever the Java parameter is called.
     */
    @GET("/api/article/v1/destination/category/aggregation")
    Observable<GuideEditorResult> getDestinationAggregation(@Query("tagId") long categoryId);

    /**
     * Same path as getGuideDetail below; only the HTTP method, DELETE here, tells the two apart.
     */
    @DELETE("/api/article/v1/info/{articleId}")
    Observable<ApiResponse2> deleteArticle(@Path("articleId") @NonNull String articleId);

    /**
     * The body comes from ArticleRepository.buildQueryJson, so only page and size are certain to
     * be present.
     */
    @POST("/api/article/v1/channel/category/content/list")
    Observable<ShopGuideListResponse> getContentList(@Body RequestBody jsonBody);

    @POST("/api/article/v1/channel/category/content/hot/recommend")
    Observable<ShopGuideListResponse> getHotRecommendList(@Body RequestBody jsonBody);

    /**
     * Query order is size then page; ArticleRepository.getDraftList passes them in that order.
     */
    @GET("/api/article/v2/app/editor/draft/list")
    Observable<ShopGuideListResponse> getDraftList(@Query("size") int size, @Query("page") int page);

    @GET("api/article/v2/app/editor/article/{articleId}")
    Observable<ApiResponse2<GuideArticleObject>> getArticleEditor(@Path("articleId") String articleId);

    @GET("/api/article/v1/app/info/{articleId}")
    Observable<ArticleInfo> getArticleInfo(@Path("articleId") String articleId);

    /**
     * ids is a single comma-separated string, as ArticleRepository joins it.
     */
    @GET("/api/article/v2/app/editor/article/info/maps")
    Observable<ApiResponse2<Map<String, GaldaTixItem>>> getArticleInfoMaps(@Query("ids") String ids);

    /**
     * Mixes a path id with three query values, size, page and articleSize, all sent on every call
     * because primitives cannot be null.
     */
    @GET("/api/article/v1/destination/category/index/{categoryId}")
    Observable<GuideDetailListResult> getDestinationCategoryIndex(@Path("categoryId") long categoryId, @Query("size") int size, @Query("page") int page, @Query("articleSize") int articleSize);

    @GET("/api/article/v1/destination/category/hot/list")
    Observable<GuideDataListResult> getHotDestinationList(@Query("size") int size);

    @GET("/api/article/v1/destination/category/tree")
    Observable<GuideProductListResult> getDestinationCategoryTree();

    /**
     * Boxed Integers let sourceId or categoryId be null, in which case Retrofit leaves that query
     * parameter out; page and size are always sent.
     */
    @GET("/api/article/v1/app/oversea-shopping/article/list")
    Observable<ApiResponse2<List<GaldaTixItem>>> getOverseaArticleList(
            @Query("sourceId") Integer sourceId,
            @Query("categoryId") Integer categoryId,
            @Query("page") int page,
            @Query("size") int size
    );

    /**
     * The region lookup sits under the same /calviro prefix as the share endpoint and takes only
     * the state's short name.
     */
    @GET("/calviro/api/article/v1/coronavirus/share/region")
    Observable<CoronavirusResult> getCoronavirusRegion(@Query("stateShortName") String stateShortName);

    /**
     * The article id sits in the middle of the path, before /app/relate/articles.
     */
    @GET("/api/article/v1/{articleId}/app/relate/articles")
    Observable<ApiResponse2<List<GaldaTixItem>>> getRelatedArticles(@Path("articleId") @NonNull String articleId);

    /** The guide with its detail (the path that deleteArticle deletes). */
    @GET("/api/article/v1/info/{articleId}")
    Observable<hb.GuideResponse> getGuideDetail(@Path("articleId") @NonNull String articleId);

    /** The share card's figures of an article, read as CoronaShareData. */
    @GET("/calviro/api/article/v1/coronavirus/share")
    Observable<hb.CoronaShareData> getCoronaShareInfo(@Query("articleId") String articleId, @Query("stateShortName") String stateShortName);

    /** The coronavirus figures behind a link of the article's page. */
    @GET
    Observable<hb.CoronaShareData> getCoronaData(@retrofit2.http.Url String url);

}
