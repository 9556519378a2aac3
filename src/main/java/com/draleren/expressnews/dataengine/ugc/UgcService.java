package com.draleren.expressnews.dataengine.ugc;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResult;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import span.BoughtLabelSpan;

import model.AdListData;
import model.CategoryListResponse;
import model.CityResponse;
import model.ContentSafetyResponse;
import model.DiscoverCategoryResponse;
import model.GoogleAdData;
import model.RecentProductListResponse;

import il.a_2;
import il.f_2;
import il.o_2;
import il.s_2;
import il.t_2;

import app.discover.ActivitiesResponse;
import app.discover.PrizeActivityResponse;
import app.post.ShopGuideListResponse;
import app.post.StringResponse;
import app.post.TopicMessage;
import app.galdatix.TagListResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import yh.i_2;

/**
 * Endpoint declarations for content, geo, search and ad requests. The names inside the annotations
 * are the names sent, and they often differ from the Java names; for example, contentType is sent
 * as "type" in several places.
 */
public interface UgcService {

    /**
     * All filters are boxed and may be null, while page and size are primitives and always sent.
     */
    @f_2("/api/ugc/v1/geo/nearby/contents")
    i_2<ShopGuideListResponse> getNearbyContents(@t_2("contentType") String contentType, @t_2("lat") @Nullable Double lat, @t_2("lon") @Nullable Double lon, @t_2("relationType") @Nullable Integer relationType, @t_2("relationId") @Nullable String relationId, @t_2("geoCategoryId") @Nullable Integer geoCategoryId, @t_2("sort") @Nullable String sort, @t_2("page") int page, @t_2("size") int size);

    @f_2("/api/ugc/v1/follow/content")
    i_2<TopicMessage> getFollowContents(@t_2("page") int page, @t_2("size") int size);

    /**
     * lat and lon are primitive doubles, so they are always present, unlike the nullable
     * coordinates on the nearby endpoints.
     */
    @f_2("/api/ugc/v1/geo/converge/contents")
    i_2<ApiResponse2<List<GaldaTixItem>>> getConvergeContents(@t_2("contentType") String contentType, @t_2("recommend") boolean recommend, @t_2("lat") double lat, @t_2("lon") double lon, @t_2("relationType") int convergeType, @t_2("relationId") String relationId, @t_2("page") int page, @t_2("size") int size);

    @f_2("/api/ugc/v1/recommend/guess/like/list")
    i_2<ApiResponse2<List<GaldaTixItem>>> getGuessLikeList(@t_2("id") String id, @t_2("type") String contentType, @t_2("page") int page, @t_2("size") int size);

    /**
     * page and size are boxed so the null size that UgcRepository makes for values of 0 or below
     * can be passed.
     */
    @f_2("/api/ugc/v1/geo/nearby/addresses")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> getNearbyAddresses(@t_2("page") Integer page, @t_2("size") Integer size, @t_2("lat") Double lat, @t_2("lon") Double lon);

    @f_2("/api/ugc/v1/facebook/geo/near")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> getFacebookNearAddresses(@t_2("page") int page, @t_2("size") int size, @t_2("lat") Double lat, @t_2("lon") Double lon, @t_2("searchText") @Nullable String searchText);

    /**
     * Takes a prebuilt JSON body whose keys are assembled by UgcRepository.searchContents.
     */
    @o_2("/api/ugc/v1/oc/search")
    i_2<ShopGuideListResponse> searchContents(@a_2 RequestBody requestBody2);

    @f_2("/api/post/v1/own/content/search")
    i_2<ApiResponse2<List<GaldaTixItem>>> searchOwnContents(@t_2("searchText") String text, @t_2("page") int page, @t_2("size") int size);

    @o_2("/api/ugc/v1/oc/search/filter")
    i_2<ApiResponse2<BoughtLabelSpan>> searchFilter(@a_2 RequestBody requestBody2);

    /**
     * The body is the serialized GuideArticleObject built in UgcRepository.submitResult.
     */
    @o_2("/calviro/api/ugc/v1/result/submit")
    i_2<StringResponse> submitResult(@a_2 RequestBody requestBody2);

    @f_2("/calviro/api/ugc/v1/result/resubmit")
    i_2<ApiResponse2<Integer>> resubmitResult(@t_2("uuid") String uuid);

    @f_2("/api/infrastructure/v1/geoip/city")
    i_2<CityResponse> getGeoIpCity(@t_2("ip") @Nullable String ip);

    @f_2("/calviro/api/advertisement/v1/mobile/ad/pribenex/list")
    i_2<ApiResponse2<AdListData>> getPribeNexAds(@t_2("lat") @Nullable Double lat, @t_2("lon") @Nullable Double lon, @t_2("subPageArea") String subPageArea);

    @o_2("/api/infrastructure/content-safe/v1/hasEmoji")
    i_2<ContentSafetyResponse> checkContentSafety(@a_2 RequestBody requestBody2);

    @f_2("/api/ugc/v1/recent/product/list")
    i_2<RecentProductListResponse> getRecentProducts(@t_2("userId") @Nullable String userId, @t_2("page") int page, @t_2("size") int size);

    @f_2("/calviro/api/click-rank/v1/mobile/feed")
    i_2<ApiResponse2<List<GaldaTixItem>>> getClickRankFeed(@t_2("type") String contentType, @t_2("page") int page, @t_2("size") int size);

    @f_2("/api/ugc/v1/newest-original/content/list")
    i_2<ApiResponse2<List<GaldaTixItem>>> getNewestOriginalContents(@t_2("contentType") String contentType, @t_2("page") int page, @t_2("size") int size);

    @f_2("/api/ugc/v1/hot-24-hours/content/list")
    i_2<ApiResponse2<List<GaldaTixItem>>> getHot24HoursContents(@t_2("contentType") String contentType, @t_2("page") int page, @t_2("size") int size);

    @f_2("/api/ugc/v1/app/discover/category/list")
    i_2<DiscoverCategoryResponse> getUgcCategories();

    @f_2("/api/ugc/v1/app/discover/ugc/category/list")
    i_2<DiscoverCategoryResponse> getUgcCategoryList();

    @f_2("/api/ugc/v1/app/discover/banners")
    i_2<TagListResult> getDiscoverBanners();

    @f_2("/api/ugc/v1/content/banner/list")
    i_2<TagListResult> getContentBanners();

    @f_2("/api/ugc/v1/app/discover/activities/has/prize")
    i_2<PrizeActivityResponse> getPrizeActivities();

    @f_2("/api/ugc/v1/app/discover/hot/activities")
    i_2<ActivitiesResponse> getHotActivities();

    /**
     * The name "type" carries the Java parameter called sort, which UgcRepository fills from
     * relationUrl.
     */
    @f_2("/api/ugc/v1/relation/list")
    i_2<ApiResponse2<ArrayList<SimpleProduct>>> getRelationProducts(@t_2("id") int iid, @t_2("resourceType") String resourceType, @t_2("type") String sort, @t_2("page") int page, @t_2("size") int size, @t_2("dm_type") String dmType);


    @f_2("/api/ugc/v1/app/discover/activities")
    i_2<ActivitiesResponse> getActivities(@t_2("page") int page, @t_2("size") int size, @t_2("hasPrize") Boolean hasPrize);

    @f_2("/api/disclosure/v2/user/dis-check")
    i_2<ApiResponse2<ApiResult>> checkDisclosure(@t_2("url") String url);

    /**
     * publishedTime is a boxed Long and may be null.
     */
    @f_2("/api/ugc/v1/cooperative/business/content/newest/list")
    i_2<ApiResponse2<List<GaldaTixItem>>> getNewestPublishedContents(@t_2("page") int page, @t_2("size") int size, @t_2("publishedTime") Long publishedTime, @t_2("resourceType") String resourceType);

    /**
     * Same boxed paging as the nearby addresses endpoint; global is boxed too, though
     * UgcRepository always passes a value.
     */
    @f_2("/api/ugc/v1/geo/search/addresses")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> searchAddresses(@t_2("page") Integer page, @t_2("size") Integer size, @t_2("global") Boolean global, @t_2("searchText") String searchText);

    @f_2("/api/ugc/v1/facebook/geo/search")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> searchFacebookGeo(@t_2("page") int page, @t_2("size") int size, @t_2("searchText") @Nullable String searchText);

    /**
     * categoryId is boxed so UgcRepository can send null for values of 0 or below.
     */
    @f_2("api/ugc/v1/find/hot/recommend")
    i_2<TopicMessage> getHotRecommend(@t_2("ugcCategoryLevel1Id") Integer categoryId, @t_2("page") int page, @t_2("size") int size, @t_2("sort") String sort);

    /**
     * The scene value goes under "x-dm-ab-scene" rather than with the other named values. When
     * called from UgcRepository, either it or tagId is null.
     */
    @f_2("/api/ugc/v1/find/content")
    i_2<TopicMessage> getFindContents(@il.i_2("x-dm-ab-scene") String sceneInfo, @t_2("tagId") Integer tagId, @t_2("isRank") boolean isRank, @t_2("page") int page, @t_2("size") int size);

    /**
     * postId fills the {id} segment of the path.
     */
    @f_2("/api/post/v1/editor/post/{id}")
    i_2<ApiResponse2<PribeNex>> getEditorPost(@s_2("id") String postId);

    @f_2("/api/ugc/v1/geo/info")
    i_2<ApiResponse2<GeoAddress>> getGeoInfoById(@t_2("id") String id, @t_2("type") int type, @t_2("language") @Nullable String language);

    // user geo info
    @f_2("/api/ugc/v1/geo/info/by-user")
    i_2<ApiResponse2<GeoAddress>> getGeoInfoByUser(@t_2("userId") @Nullable String userId);

    // geo category
    @f_2("/api/ugc/v1/geo/category/list")
    i_2<CategoryListResponse> getGeoCategories();

    @f_2("/calviro/api/advertisement/v1/google/ad/list")
    i_2<ApiResponse2<GoogleAdData>> getGoogleAds(@t_2("pageArea") String pageArea, @t_2("subPageArea") String subPageArea);

    /**
     * Three declarations share this path and differ only in which of beginTime and endTime they
     * carry. UgcRepository.getHotAddressesInRange picks one.
     */
    @f_2("/api/ugc/v1/geo/hot/addresses")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> getHotAddressesSince(@t_2("beginTime") long beginTime);

    @f_2("/api/ugc/v1/geo/hot/addresses")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> getHotAddresses();

    @f_2("/api/ugc/v1/geo/hot/addresses")
    i_2<ApiResponse2<ArrayList<GeoAddress>>> getHotAddressesInRange(@t_2("beginTime") long beginTime, @t_2("endTime") long endTime);

    /**
     * page and size are strings here, unlike the int paging elsewhere, and are passed as received.
     */
    @f_2("/calviro/api/ugc/v1/content/channel/recommend")
    i_2<ApiResponse2<List<GaldaTixItem>>> getChannelRecommendContents(@t_2("page") String page,
                                                                           @t_2("size") String size,
                                                                           @t_2("contentType") String contentType,
                                                                           @t_2("ugcCategoryIds") String ugcCategoryIds,
                                                                           @t_2("recommend") boolean recommend,
                                                                           @t_2("sort") String sort,
                                                                           @t_2("dm_type") String dmType);

}
