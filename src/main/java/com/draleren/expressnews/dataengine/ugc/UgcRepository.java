/*
 * Wraps the Retrofit-generated UgcService in one shared repository, so callers get RxJava
 * Observables for community content, geo addresses, ads, activities and search without building
 * requests themselves. Most methods pass their arguments straight through. The others reshape them
 * first: they turn an optional GeoAddress or Coordinates into nullable lat/lon, map non-positive
 * sizes and ids to null so Retrofit drops that query parameter, or pack search and safety fields
 * into a JSON request body. Callers reach the instance only through getInstance, which also sets
 * the service field that every request method reads.
 */
package com.draleren.expressnews.dataengine.ugc;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResult;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Product.SimpleProduct;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.google.gson.GsonBuilder;

import ugcfilter.UgcFilterData;

import model.AdListData;
import nearby.CategoryListResponse;
import nearby.CityResponse;
import model.ContentSafetyResponse;
import model.DiscoverCategoryResponse;
import model.GoogleAdData;
import model.RecentProductListResponse;

import retrofit2.http.Path;

import base.BaseRepository;

import app.discover.ActivitiesResponse;
import app.discover.PrizeActivityResponse;
import app.post.ShopGuideListResponse;
import app.post.StringResponse;
import app.post.TopicMessage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexAdItem;
import app.galdatix.TagListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;

/**
 * Most methods return the service's Observable unchanged, so subscribing to it is what sends the
 * request.
 */
public class UgcRepository extends BaseRepository {
    /**
     * Holder idiom: the JVM creates the instance only when SingletonHolder is first touched inside
     * getInstance, and class initialization guarantees that creation happens once, even across
     * threads.
     */
    private static class SingletonHolder {
        public static final UgcRepository instance = new UgcRepository();
    }

    /**
     * Each call builds a new service proxy from whatever getRetrofit() returns at that moment and
     * stores it in the one shared instance. Every holder of the repository then uses the proxy
     * made by the latest call, while the returned object is always the same one.
     */
    public static UgcRepository getInstance() {
        UgcRepository ugcRepository = SingletonHolder.instance;
        ugcRepository.service = ugcRepository.getRetrofit().create(UgcService.class);
        return ugcRepository;
    }

    /**
     * Assigned only in getInstance. Because both the constructor and the holder are private,
     * getInstance is the only way to reach the instance, so this field is set before any request
     * method can dereference it.
     */
    private UgcService service;

    private UgcRepository() {
    }

    /**
     * Unpacks a GeoAddress into the four location parameters. With a null address all four are
     * null, so Retrofit leaves lat, lon, relationType and relationId out of the query and only
     * category, sort and paging are sent.
     */
    public Observable<ShopGuideListResponse> getNearbyContentsAt(GeoAddress geoAddress, @Nullable Integer geoCategoryId, @Nullable String sort, int page, int size) {
        String relationId = geoAddress == null ? null : geoAddress.getRelationId();
        Double lat = geoAddress == null ? null : geoAddress.getLat();
        Double lon = geoAddress == null ? null : geoAddress.getLon();
        Integer geoRelationType = geoAddress == null ? null : geoAddress.getRelationType();
        return getNearbyContents(lat, lon, geoRelationType, relationId, geoCategoryId, sort, page, size);
    }

    public Observable<ShopGuideListResponse> getNearbyContents(@Nullable Double lat, @Nullable Double lon, @Nullable Integer relationType, @Nullable String relationId, @Nullable Integer geoCategoryId, @Nullable String sort, int page, int size) {
        // Same query with no content-type filter, because passing null drops the contentType
        // parameter.
        return getNearbyContentsFiltered(null, lat, lon, relationType, relationId, geoCategoryId, sort, page, size);
    }

    public Observable<ShopGuideListResponse> getNearbyContentsFiltered(String contentType, @Nullable Double lat, @Nullable Double lon, @Nullable Integer relationType, @Nullable String relationId, @Nullable Integer geoCategoryId, @Nullable String sort, int page, int size) {
        return service.getNearbyContents(contentType, lat, lon, relationType, relationId, geoCategoryId, sort, page, size);
    }

    public Observable<ApiResponse2<ArrayList<GeoAddress>>> getNearbyAddresses(int page, int size, @Nullable Coordinates coordinates) {
        Double lat = coordinates == null ? null : coordinates.getLat();
        Double lon = coordinates == null ? null : coordinates.getLon();
        // A size of 0 or less becomes null, so the size parameter is omitted. For example, size 20
        // is sent as size=20, while size 0 sends no size at all.
        Integer sizeNumber = size > 0 ? size : null;
        return service.getNearbyAddresses(page, sizeNumber, lat, lon);
    }

    public Observable<ApiResponse2<ArrayList<GeoAddress>>> searchFacebookGeo(int page, int size, @Nullable Coordinates coordinates, String text) {
        Double lat = coordinates == null ? null : coordinates.getLat();
        Double lon = coordinates == null ? null : coordinates.getLon();
        // Unlike getNearbyAddresses, size is always sent as given, even when it is zero. Null
        // coordinates still drop lat and lon.
        return service.getFacebookNearAddresses(page, size, lat, lon, text);
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> searchOwnContents(String text, int page, int size) {
        try {
            // Percent-encodes the search text as UTF-8 before it is handed to the service. The
            // catch only logs, which leaves the text as it was.
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return service.searchOwnContents(text, page, size);
    }

    public Observable<ShopGuideListResponse> searchContents(String contentType, String text, String sort, ArrayList<String> hotWords, int page, int size) {
        // Builds the JSON body by hand. contentType, sort and hotWords are put only when
        // non-empty, so absent filters leave their keys out rather than sending empty values.
        // searchText, page and size are always put, although a null text leaves its key out
        // because JSONObject.put removes a null mapping. For example, an empty contentType with
        // two hot words gives {"searchText":…,"hotWords":[…,…],"page":…,"size":…}.
        JSONObject requestObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(contentType)) {
                requestObj.put("contentType", contentType);
            }
            requestObj.put("searchText", text);
            if (!TextUtils.isEmpty(sort)) {
                requestObj.put("sort", sort);
            }
            if (hotWords != null && !hotWords.isEmpty()) {
                requestObj.put("hotWords", new JSONArray(hotWords));
            }
            requestObj.put("page", page);
            requestObj.put("size", size);
        } catch (JSONException e) {
        }
        String jsonString = requestObj.toString();
        return service.searchContents(createRequestBody(jsonString));
    }

    public Observable<ApiResponse2<UgcFilterData>> searchFilter(String contentType, String text, ArrayList<String> hotWords) {
        // Builds the same body as searchContents without sort or paging. hotWords is read with no
        // null check, so callers must pass a list, empty when there are none.
        JSONObject requestObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(contentType)) {
                requestObj.put("contentType", contentType);
            }
            requestObj.put("searchText", text);
            if (!hotWords.isEmpty()) {
                requestObj.put("hotWords", new JSONArray(hotWords));
            }
        } catch (JSONException e) {
        }
        String jsonString = requestObj.toString();
        return service.searchFilter(createRequestBody(jsonString));
    }

    public Observable<StringResponse> submitResult(GuideArticleObject post) {
        String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(post);
        // The media type names the UTF-8 charset explicitly, while the other JSON posts build
        // their body through createRequestBody.
        return service.submitResult(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString));
    }

    public Observable<ContentSafetyResponse> checkContentSafety(String title, String content) {
        // Title and content are each added only when non-empty, so two empty strings are sent as
        // {}.
        JSONObject requestObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(title)) {
                requestObj.put("title", title);
            }
            if (!TextUtils.isEmpty(content)) {
                requestObj.put("content", content);
            }
        } catch (JSONException e) {
        }
        String jsonString = requestObj.toString();
        return service.checkContentSafety(createRequestBody(jsonString));
    }

    /**
     * lat and lon are primitives here, so coordinates are always sent, unlike the nullable
     * coordinates of the nearby methods. aggregationType and aggregationId go out as relationType
     * and relationId.
     */
    public Observable<ApiResponse2<List<GaldaTixItem>>> getConvergeContents(String contentType, boolean isRecommend, double lat, double lon, int aggregationType, String aggregationId, int page, int size) {
        return service.getConvergeContents(contentType, isRecommend, lat, lon, aggregationType, aggregationId, page, size);
    }

    public Observable<CategoryListResponse> getGeoCategories() {
        return service.getGeoCategories();
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getNewestOriginalContents(String contentType, int page, int size) {
        return service.getNewestOriginalContents(contentType, page, size);
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getClickRankFeed(String contentType, int page, int size) {
        // The content type travels in the type query parameter of this endpoint.
        return service.getClickRankFeed(contentType, page, size);
    }

    public Observable<RecentProductListResponse> getRecentProducts(@Nullable String userId, int page, int size) {
        return service.getRecentProducts(userId, page, size);
    }

    public Observable<TagListResult> getBannerList() {
        return service.getContentBanners();
    }

    public Observable<ApiResponse2<ArrayList<SimpleProduct>>> getRelationProducts(int websiteId, String conreply, String relationUrl, int page) {
        // Fixes size at 20 and dm_type at "Android". websiteId becomes the id query, conreply
        // becomes resourceType and relationUrl becomes type.
        return service.getRelationProducts(websiteId, conreply, relationUrl, page, 20, "Android");
    }

    /** The posts related to a resource (e.g. a deal: resourceType "deal"), a page at a time. */
    public Observable<ApiResponse2<ArrayList<PribeNex>>> getRelatedPosts(String id, String resourceType, int page, int size) {
        // Uses the same relation endpoint as getRelationProducts, but the size comes from the
        // caller.
        return service.getRelationPosts(id, resourceType, "post", page, size, "Android");
    }

    public Observable<ApiResponse2<Integer>> resubmitResult(String uuid) {
        return service.resubmitResult(uuid);
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getHot24HoursContents(String contentType, int page, int size) {
        return service.getHot24HoursContents(contentType, page, size);
    }

    public Observable<PrizeActivityResponse> getPrizeActivities() {
        return service.getPrizeActivities();
    }

    public Observable<ApiResponse2<ArrayList<GeoAddress>>> searchAddresses(int page, int size, String keywords, boolean global) {
        // Non-positive sizes are dropped here as in getNearbyAddresses. global and keywords are
        // passed as given.
        Integer sizeNumber = size > 0 ? size : null;
        return service.searchAddresses(page, sizeNumber, global, keywords);
    }

    public Observable<ApiResponse2<ArrayList<GeoAddress>>> getNearbyAddressesFeed(int page, int size, String searchText) {
        // Despite its name, this calls the Facebook geo search endpoint by text alone, with no
        // coordinates.
        return service.searchFacebookGeo(page, size, searchText);
    }

    public Observable<ApiResponse2<ApiResult>> checkDisclosure(String url) {
        return service.checkDisclosure(url);
    }

    public Observable<ActivitiesResponse> getActivities(int page, int size, Boolean hasPrize) {
        return service.getActivities(page, size, hasPrize);
    }

    /**
     * ts is sent as publishedTime and contentType as resourceType. A null ts leaves publishedTime
     * out.
     */
    public Observable<ApiResponse2<List<GaldaTixItem>>> getNewestPublishedContents(int page, int size, Long ts, String contentType) {
        return service.getNewestPublishedContents(page, size, ts, contentType);
    }

    public Observable<DiscoverCategoryResponse> getUgcCategories() {
        return service.getUgcCategories();
    }

    public Observable<ActivitiesResponse> getHotActivities() {
        return service.getHotActivities();
    }

    public Observable<DiscoverCategoryResponse> getCategoryList() {
        return service.getUgcCategoryList();
    }

    public Observable<ApiResponse2<PribeNex>> getEditorPost(@Path("id") String postId) {
        return service.getEditorPost(postId);
    }

    public Observable<TagListResult> getDiscoverBanners() {
        return service.getDiscoverBanners();
    }

    public Observable<TopicMessage<List<PribeNexAdItem>>> getFindContents(int tagId, int page, int size) {
        // A tagId of 0 or less becomes null. With no scene header either, the request then carries
        // only isRank and paging.
        Integer tagIdNumber = tagId > 0 ? tagId : null;
        return service.getFindContents(null, tagIdNumber, true, page, size);
    }

    public Observable<TopicMessage<List<PribeNexAdItem>>> getFindContentsByTag(String sceneInfo, int page, int size) {
        // Selects by scene header instead of tag id. Both entry points share one service method
        // and always send isRank=true.
        return service.getFindContents(sceneInfo, null, true, page, size);
    }

    public Observable<TopicMessage<List<PribeNexAdItem>>> getHotRecommend(int categoryId, int page, int size, String sort) {
        // A categoryId of 0 or less is omitted. For example, 0 sends only page, size and sort.
        Integer categoryIdNumber = categoryId > 0 ? categoryId : null;
        return service.getHotRecommend(categoryIdNumber, page, size, sort);
    }

    public Observable<follow.FollowListResponse> getFollowContents(int page, int size) {
        return service.getFollowContents(page, size);
    }

    public Observable<ApiResponse2<GeoAddress>> getGeoInfoById(String id, int type, String language) {
        return service.getGeoInfoById(id, type, language);
    }

    public Observable<ApiResponse2<GeoAddress>> getGeoInfoByUser(@Nullable String userId) {
        return service.getGeoInfoByUser(userId);
    }

    public Observable<CityResponse> getGeoIpCity(String ip) {
        return service.getGeoIpCity(ip);
    }

    public Observable<ApiResponse2<GoogleAdData>> getGoogleAds(String subPageArea) {
        // The page area is fixed, so only the sub area varies between callers.
        return service.getGoogleAds("moon_show", subPageArea);
    }

    public Observable<ApiResponse2<model.GoogleAdResponse>> getFindInfo(String subPageArea) {
        // Same fixed "moon_show" page area as getGoogleAds.
        return service.getFindInfo("moon_show", subPageArea);
    }

    public Observable<topic.ActivityListResponse> getActivityList() {
        return service.getActivityList();
    }

    public Observable<follow.FollowListResponse> getFeedList(String scene, int page, int size) {
        return service.getFeedList(scene, page, size);
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getGuessLikeList(String id, String contentType, int page, int size) {
        // The content type is sent under the type query name.
        return service.getGuessLikeList(id, contentType, page, size);
    }

    public Observable<ApiResponse2<AdListData>> getPribeNexAds(GeoAddress address, String subPageArea) {
        // A null address sends no coordinates, leaving only subPageArea in the query.
        if (address != null) {
            return service.getPribeNexAds(address.getLat(), address.getLon(), subPageArea);
        } else {
            return service.getPribeNexAds(null, null, subPageArea);
        }
    }

    public Observable<ApiResponse2<ArrayList<GeoAddress>>> getHotAddressesInRange(long beginTime, long endTime) {
        // Picks one of three signatures of one endpoint by which bounds are positive. beginTime
        // 1000 with endTime 2000 sends both. beginTime 1000 with endTime 0 sends only beginTime.
        // beginTime 0 sends neither, whatever endTime is.
        if (beginTime > 0) {
            if (endTime > 0) {
                return service.getHotAddressesInRange(beginTime, endTime);
            }
            return service.getHotAddressesSince(beginTime);
        } else {
            return service.getHotAddresses();
        }
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getChannelRecommendContents(String page, String limit, String contentType, String ugcCategoryIds) {
        // Adds fixed values: recommend=true, sort "-essenceTime" and dm_type "Android". page and
        // limit travel as strings, and limit becomes the size query.
        return service.getChannelRecommendContents(page, limit, contentType, ugcCategoryIds, true, "-essenceTime", "Android");
    }
}
