package api;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CategoryListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedListResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.HashtagHeaderView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.HomeResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import base.BaseRepository;
import homedata.DealListData;
import homedata.HomeData;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The deal feed and the local-services lists on the server. Every call returns the request as an
 * Observable. A feed page or an ad list asked for with a cache key is also written to the cache
 * under that key; cacheHome/getHome keep and read back the first page of a category.
 */
public class DealApi extends BaseRepository {
    private static final String HOME_CACHE_PREFIX = "home_";
    private static final Type DEAL_LIST_TYPE = new TypeToken<ApiResponse2<DealListData>>() {
    }.getType();

    interface Service {
        @GET("/api/deal/v1/list")
        Observable<ApiResponse2<DealListData>> getDeals(@Query("categoryId") String categoryId, @Query("stag") String stag,
                                                        @Query("isNew") boolean isNew, @Query("refresh") boolean refresh,
                                                        @Query("lastTime") long lastTime, @Query("page") int page,
                                                        @Query("size") int size);

        @GET("/api/deal/v1/home")
        Observable<ApiResponse2<HomeData>> getAds(@Query("categoryId") String categoryId);

        @GET("/api/deal/v1/detail")
        Observable<ApiResponse2<DealWithStore>> getDealDetail(@Query("dealId") String dealId);

        @GET("/api/local/v1/list")
        Observable<HashtagHeaderView> requestLocalList(@QueryMap Map<String, String> query);

        @GET("/api/local/v1/list")
        Observable<CategoryListResponse> getLocalCategories(@QueryMap Map<String, String> query);

        @GET("/api/local/v1/home")
        Observable<HomeResponse> getLocalHome(@Query("cityId") String cityId);

        @GET("/api/local/v1/category/feed")
        Observable<FeedListResponse> getCategoryFeed(@QueryMap Map<String, String> query);
    }

    private static DealApi instance;

    private final Service service;
    private final Gson gson = new Gson();

    public DealApi(Context context) {
        service = getRetrofit().create(Service.class);
    }

    public static synchronized DealApi getInstance(Context context) {
        if (instance == null) {
            instance = new DealApi(context);
        }
        return instance;
    }

    // ---- deal feed

    /** One page of a category's deals (size 0: the server's page size), cached under cacheKey when given. */
    public Observable<ApiResponse2<DealListData>> getDeals(String categoryId, String stag, boolean isNew, boolean refresh,
                                                          String cacheKey, long lastTime, int page, int size) {
        return cached(service.getDeals(categoryId, stag, isNew, refresh, lastTime, page, size), cacheKey);
    }

    /** The category's banner and feed ads, cached under cacheKey when given. */
    public Observable<ApiResponse2<HomeData>> getAds(Context context, String categoryId, String cacheKey) {
        return cached(service.getAds(categoryId), cacheKey);
    }

    /** One deal with its store, for the detail page. */
    public Observable<ApiResponse2<DealWithStore>> getDealDetail(String dealId) {
        return service.getDealDetail(dealId);
    }

    /** Keeps the first page of a category for getHome. */
    public void cacheHome(String categoryId, ApiResponse2<DealListData> response) {
        write(HOME_CACHE_PREFIX + categoryId, gson.toJson(response, DEAL_LIST_TYPE));
    }

    /** The first page kept by cacheHome; completes empty when there is none. */
    public Observable<ApiResponse2<DealListData>> getHome(String categoryId) {
        return Observable.fromCallable(() -> read(HOME_CACHE_PREFIX + categoryId))
                .filter(json -> !json.isEmpty())
                .map(json -> gson.<ApiResponse2<DealListData>>fromJson(json, DEAL_LIST_TYPE));
    }

    private <T> Observable<T> cached(Observable<T> request, String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return request;
        }
        return request.doOnNext(response -> write(cacheKey, gson.toJson(response)));
    }

    private static void write(String key, String json) {
        storage.FileUtils.writeFile(storage.FileUtils.cacheDir + key, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String key) {
        String path = storage.FileUtils.cacheDir + key;
        byte[] data = new File(path).exists() ? storage.FileUtils.readBytes(path) : null;
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    // ---- local services

    /**
     * A local list page: businesses of a city in a scene or category list ("scene_list"/"cate_list"),
     * sorted by sortType, narrowed by category, sub-category, top category, source and keyword.
     */
    public Observable<HashtagHeaderView> requestLocalList(String cityId, String listType, String sortType,
                                                          Object topCategoryId, Object categoryId, Object subCategoryId,
                                                          Object sceneId, String page, String pageSize, Object sourceId,
                                                          String keyword, boolean businessOnly, boolean allTab) {
        return service.requestLocalList(localQuery(cityId, listType, sortType, topCategoryId, categoryId, subCategoryId,
                sceneId, page, pageSize, sourceId, keyword, businessOnly, allTab));
    }

    /** The categories (and areas) of a local list, asked with the same query as requestLocalList. */
    public Observable<CategoryListResponse> getLocalCategories(String cityId, String listType, String sortType,
                                                           Object topCategoryId, Object categoryId, Object subCategoryId,
                                                           Object sceneId, String page, String pageSize, Object sourceId,
                                                           String keyword, boolean businessOnly, boolean allTab) {
        return service.getLocalCategories(localQuery(cityId, listType, sortType, topCategoryId, categoryId, subCategoryId,
                sceneId, page, pageSize, sourceId, keyword, businessOnly, allTab));
    }

    public Observable<HomeResponse> getLocalHome(String cityId) {
        return service.getLocalHome(cityId);
    }

    /** One page of a local home category's feed. */
    public Observable<FeedListResponse> getCategoryFeed(String cityId, String categoryId, String sourceSubId,
                                                        String sourceAreaId, String sourceCityId, int page, int size) {
        Map<String, String> query = new HashMap<>();
        put(query, "cityId", cityId);
        put(query, "categoryId", categoryId);
        put(query, "sourceSubId", sourceSubId);
        put(query, "sourceAreaId", sourceAreaId);
        put(query, "sourceCityId", sourceCityId);
        put(query, "page", page);
        put(query, "size", size);
        return service.getCategoryFeed(query);
    }

    private static Map<String, String> localQuery(String cityId, String listType, String sortType, Object topCategoryId,
                                                  Object categoryId, Object subCategoryId, Object sceneId, String page,
                                                  String pageSize, Object sourceId, String keyword, boolean businessOnly,
                                                  boolean allTab) {
        Map<String, String> query = new HashMap<>();
        put(query, "cityId", cityId);
        put(query, "type", listType);
        put(query, "sort", sortType);
        put(query, "topCategoryId", topCategoryId);
        put(query, "categoryId", categoryId);
        put(query, "subCategoryId", subCategoryId);
        put(query, "sceneId", sceneId);
        put(query, "page", page);
        put(query, "size", pageSize);
        put(query, "sourceId", sourceId);
        put(query, "keyword", keyword);
        put(query, "businessOnly", businessOnly);
        put(query, "allTab", allTab);
        return query;
    }

    /** Adds the value unless it is null or empty. */
    private static void put(Map<String, String> query, String key, Object value) {
        if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
            query.put(key, String.valueOf(value));
        }
    }
}
