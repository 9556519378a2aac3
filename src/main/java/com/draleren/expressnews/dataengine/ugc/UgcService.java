/*
 * Declares the HTTP endpoints the repository calls, as a Retrofit interface whose proxy turns each
 * method into a request returning an RxJava Observable of the parsed response. The annotations
 * carry the whole request: the path on @GET or @POST, and each argument bound to a query
 * parameter, a path segment, a header, or a raw JSON body built by the caller. Nullable wrapper
 * types let a caller omit a parameter, since Retrofit skips a null query value, while primitive
 * parameters are always sent. Some paths appear on several methods, each giving a different
 * parameter set or response type for the same endpoint.
 */
package com.draleren.expressnews.dataengine.ugc;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResult;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import ugcfilter.UgcFilterData;

import model.AdListData;
import nearby.CategoryListResponse;
import nearby.CityResponse;
import model.ContentSafetyResponse;
import model.DiscoverCategoryResponse;
import model.GoogleAdData;
import model.RecentProductListResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.discover.ActivitiesResponse;
import app.discover.PrizeActivityResponse;
import app.post.ShopGuideListResponse;
import app.post.StringResponse;
import app.post.TopicMessage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;
import app.galdatix.TagListResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import io.reactivex.rxjava3.core.Observable;

public interface UgcService {

    /**
     * Every location and filter argument is nullable and left out of the query when null. page and
     * size are primitives and are always sent.
     */
    @GET("/api/ugc/v1/geo/nearby/contents")
    Observable<ShopGuideListResponse> getNearbyContents(@Query("contentType") String contentType, @Query("lat") @Nullable Double lat, @Query("lon") @Nullable Double lon, @Query("relationType") @Nullable Integer relationType, @Query("relationId") @Nullable String relationId, @Query("geoCategoryId") @Nullable Integer geoCategoryId, @Query("sort") @Nullable String sort, @Query("page") int page, @Query("size") int size);

    @GET("/api/ugc/v1/follow/content")
    Observable<follow.FollowListResponse> getFollowContents(@Query("page") int page, @Query("size") int size);

    /**
     * The Java name convergeType is sent as relationType. lat and lon are primitives, so
     * coordinates are always part of this query.
     */
    @GET("/api/ugc/v1/geo/converge/contents")
    Observable<ApiResponse2<List<GaldaTixItem>>> getConvergeContents(@Query("contentType") String contentType, @Query("recommend") boolean recommend, @Query("lat") double lat, @Query("lon") double lon, @Query("relationType") int convergeType, @Query("relationId") String relationId, @Query("page") int page, @Query("size") int size);

    /**
     * The content type is bound to the type query name.
     */
    @GET("/api/ugc/v1/recommend/guess/like/list")
    Observable<ApiResponse2<List<GaldaTixItem>>> getGuessLikeList(@Query("id") String id, @Query("type") String contentType, @Query("page") int page, @Query("size") int size);

    /**
     * page and size are boxed Integers, so either can be omitted. The repository makes use of this
     * only for size.
     */
    @GET("/api/ugc/v1/geo/nearby/addresses")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> getNearbyAddresses(@Query("page") Integer page, @Query("size") Integer size, @Query("lat") Double lat, @Query("lon") Double lon);

    @GET("/api/ugc/v1/facebook/geo/near")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> getFacebookNearAddresses(@Query("page") int page, @Query("size") int size, @Query("lat") Double lat, @Query("lon") Double lon, @Query("searchText") @Nullable String searchText);

    /**
     * Takes a JSON body assembled by the caller rather than a typed object, so the field names
     * live in the repository's JSONObject code.
     */
    @POST("/api/ugc/v1/oc/search")
    Observable<ShopGuideListResponse> searchContents(@Body RequestBody requestBody2);

    @GET("/api/post/v1/own/content/search")
    Observable<ApiResponse2<List<GaldaTixItem>>> searchOwnContents(@Query("searchText") String text, @Query("page") int page, @Query("size") int size);

    /**
     * Same hand-built JSON approach as searchContents, with the filter body's smaller field set.
     */
    @POST("/api/ugc/v1/oc/search/filter")
    Observable<ApiResponse2<UgcFilterData>> searchFilter(@Body RequestBody requestBody2);

    /**
     * The body is the Gson-serialized post, sent with its own UTF-8 JSON media type.
     */
    @POST("/calviro/api/ugc/v1/result/submit")
    Observable<StringResponse> submitResult(@Body RequestBody requestBody2);

    @GET("/calviro/api/ugc/v1/result/resubmit")
    Observable<ApiResponse2<Integer>> resubmitResult(@Query("uuid") String uuid);

    /**
     * A null ip sends no ip parameter.
     */
    @GET("/api/infrastructure/v1/geoip/city")
    Observable<CityResponse> getGeoIpCity(@Query("ip") @Nullable String ip);

    /**
     * Coordinates are nullable, so a caller with no address sends only subPageArea.
     */
    @GET("/calviro/api/advertisement/v1/mobile/ad/pribenex/list")
    Observable<ApiResponse2<AdListData>> getPribeNexAds(@Query("lat") @Nullable Double lat, @Query("lon") @Nullable Double lon, @Query("subPageArea") String subPageArea);

    /**
     * Receives the title/content JSON object, which holds only the fields that were non-empty.
     */
    @POST("/api/infrastructure/content-safe/v1/hasEmoji")
    Observable<ContentSafetyResponse> checkContentSafety(@Body RequestBody requestBody2);

    /**
     * A null userId omits the userId parameter.
     */
    @GET("/api/ugc/v1/recent/product/list")
    Observable<RecentProductListResponse> getRecentProducts(@Query("userId") @Nullable String userId, @Query("page") int page, @Query("size") int size);

    /**
     * The content type is bound to the type query name.
     */
    @GET("/calviro/api/click-rank/v1/mobile/feed")
    Observable<ApiResponse2<List<GaldaTixItem>>> getClickRankFeed(@Query("type") String contentType, @Query("page") int page, @Query("size") int size);

    @GET("/api/ugc/v1/newest-original/content/list")
    Observable<ApiResponse2<List<GaldaTixItem>>> getNewestOriginalContents(@Query("contentType") String contentType, @Query("page") int page, @Query("size") int size);

    @GET("/api/ugc/v1/hot-24-hours/content/list")
    Observable<ApiResponse2<List<GaldaTixItem>>> getHot24HoursContents(@Query("contentType") String contentType, @Query("page") int page, @Query("size") int size);

    @GET("/api/ugc/v1/app/discover/category/list")
    Observable<DiscoverCategoryResponse> getUgcCategories();

    @GET("/api/ugc/v1/app/discover/ugc/category/list")
    Observable<DiscoverCategoryResponse> getUgcCategoryList();

    @GET("/api/ugc/v1/app/discover/banners")
    Observable<TagListResult> getDiscoverBanners();

    @GET("/api/ugc/v1/content/banner/list")
    Observable<TagListResult> getContentBanners();

    @GET("/api/ugc/v1/app/discover/activities/has/prize")
    Observable<PrizeActivityResponse> getPrizeActivities();

    @GET("/api/ugc/v1/app/discover/hot/activities")
    Observable<ActivitiesResponse> getHotActivities();

    /**
     * The Java name sort is bound to the type query and iid to id. The repository fills size and
     * dm_type itself.
     */
    @GET("/api/ugc/v1/relation/list")
    Observable<ApiResponse2<ArrayList<SimpleProduct>>> getRelationProducts(@Query("id") int iid, @Query("resourceType") String resourceType, @Query("type") String sort, @Query("page") int page, @Query("size") int size, @Query("dm_type") String dmType);

    /** The same relation list, of the posts related to a resource (type "post"). */
    @GET("/api/ugc/v1/relation/list")
    Observable<ApiResponse2<ArrayList<PribeNex>>> getRelationPosts(@Query("id") String id, @Query("resourceType") String resourceType, @Query("type") String type, @Query("page") int page, @Query("size") int size, @Query("dm_type") String dmType);


    /**
     * hasPrize is a boxed Boolean, so null omits the filter while true or false send it.
     */
    @GET("/api/ugc/v1/app/discover/activities")
    Observable<ActivitiesResponse> getActivities(@Query("page") int page, @Query("size") int size, @Query("hasPrize") Boolean hasPrize);

    @GET("/api/disclosure/v2/user/dis-check")
    Observable<ApiResponse2<ApiResult>> checkDisclosure(@Query("url") String url);

    /**
     * publishedTime is a boxed Long, so a null timestamp sends the request without it.
     * resourceType carries the content type.
     */
    @GET("/api/ugc/v1/cooperative/business/content/newest/list")
    Observable<ApiResponse2<List<GaldaTixItem>>> getNewestPublishedContents(@Query("page") int page, @Query("size") int size, @Query("publishedTime") Long publishedTime, @Query("resourceType") String resourceType);

    /**
     * page, size and global are boxed, so any of them can be left out by passing null.
     */
    @GET("/api/ugc/v1/geo/search/addresses")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> searchAddresses(@Query("page") Integer page, @Query("size") Integer size, @Query("global") Boolean global, @Query("searchText") String searchText);

    @GET("/api/ugc/v1/facebook/geo/search")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> searchFacebookGeo(@Query("page") int page, @Query("size") int size, @Query("searchText") @Nullable String searchText);

    /**
     * A null categoryId omits ugcCategoryLevel1Id.
     */
    @GET("api/ugc/v1/find/hot/recommend")
    Observable<TopicMessage<List<PribeNexAdItem>>> getHotRecommend(@Query("ugcCategoryLevel1Id") Integer categoryId, @Query("page") int page, @Query("size") int size, @Query("sort") String sort);

    /**
     * sceneInfo goes into the x-dm-ab-scene request header rather than the query, and Retrofit
     * sends no such header when it is null. Each repository call fills at most one of sceneInfo
     * and tagId.
     */
    @GET("/api/ugc/v1/find/content")
    Observable<TopicMessage<List<PribeNexAdItem>>> getFindContents(@retrofit2.http.Header("x-dm-ab-scene") String sceneInfo, @Query("tagId") Integer tagId, @Query("isRank") boolean isRank, @Query("page") int page, @Query("size") int size);

    /**
     * The id replaces {id} in the path, and Retrofit URL-encodes it as a path segment.
     */
    @GET("/api/post/v1/editor/post/{id}")
    Observable<ApiResponse2<PribeNex>> getEditorPost(@Path("id") String postId);

    /**
     * type is a primitive and always sent, while a null language is left out.
     */
    @GET("/api/ugc/v1/geo/info")
    Observable<ApiResponse2<GeoAddress>> getGeoInfoById(@Query("id") String id, @Query("type") int type, @Query("language") @Nullable String language);

    // user geo info
    @GET("/api/ugc/v1/geo/info/by-user")
    Observable<ApiResponse2<GeoAddress>> getGeoInfoByUser(@Query("userId") @Nullable String userId);

    // geo category
    @GET("/api/ugc/v1/geo/category/list")
    Observable<CategoryListResponse> getGeoCategories();

    /**
     * Shares its endpoint with getFindInfo. Only the response type differs, so Gson parses the
     * same JSON into GoogleAdData here.
     */
    @GET("/calviro/api/advertisement/v1/google/ad/list")
    Observable<ApiResponse2<GoogleAdData>> getGoogleAds(@Query("pageArea") String pageArea, @Query("subPageArea") String subPageArea);

    /** The same ad slot list, read as the find page's ad info. */
    @GET("/calviro/api/advertisement/v1/google/ad/list")
    Observable<ApiResponse2<model.GoogleAdResponse>> getFindInfo(@Query("pageArea") String pageArea, @Query("subPageArea") String subPageArea);

    /** The entrance row (activities) of the community's find page. */
    @GET("/api/ugc/v1/app/discover/entrance/list")
    Observable<topic.ActivityListResponse> getActivityList();

    /** One page of a feed scene, e.g. "moon_show_find", with its ad items. */
    @GET("/api/ugc/v1/find/feed")
    Observable<follow.FollowListResponse> getFeedList(@Query("scene") String scene, @Query("page") int page, @Query("size") int size);

    /**
     * Three methods map this one endpoint because beginTime and endTime are primitive longs, which
     * cannot be null to omit them. The repository picks a method by which bounds are positive.
     * This one sends only the start bound.
     */
    @GET("/api/ugc/v1/geo/hot/addresses")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> getHotAddressesSince(@Query("beginTime") long beginTime);

    /**
     * Sends no time bounds at all.
     */
    @GET("/api/ugc/v1/geo/hot/addresses")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> getHotAddresses();

    /**
     * Sends both bounds together.
     */
    @GET("/api/ugc/v1/geo/hot/addresses")
    Observable<ApiResponse2<ArrayList<GeoAddress>>> getHotAddressesInRange(@Query("beginTime") long beginTime, @Query("endTime") long endTime);

    /**
     * page and size are Strings, passed to the query exactly as the caller formats them. The
     * repository fixes recommend, sort and dm_type.
     */
    @GET("/calviro/api/ugc/v1/content/channel/recommend")
    Observable<ApiResponse2<List<GaldaTixItem>>> getChannelRecommendContents(@Query("page") String page,
                                                                           @Query("size") String size,
                                                                           @Query("contentType") String contentType,
                                                                           @Query("ugcCategoryIds") String ugcCategoryIds,
                                                                           @Query("recommend") boolean recommend,
                                                                           @Query("sort") String sort,
                                                                           @Query("dm_type") String dmType);

}
