/*
 * Builds and sends the product-area requests. Each public method packs its arguments into a JSON
 * body of name/value pairs. post then prefixes the action and hands an ApiRequest, the caller's
 * tag and the expected response class to the base client's request, which answers through the
 * callback. Several methods are aliases that forward to another, or they send the same action with
 * a different set of fields. Two methods wrap the same requests in Observables that run
 * synchronously when subscribed. Every cancel-style method calls the base client's cancelAll.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResponseCallback;
import io.reactivex.rxjava3.core.Observable;
import request.ApiRequest;

/**
 * Client of the goods (single product) endpoints: product lists by category, tag, filter or search,
 * filter options and counts, product details, favourites, and products users add to their posts.
 * Parameters with no value (null) are left out of a request. Pages are 20 products unless a size
 * is given.
 */
public class SingleProductApi3 extends ApiClientBase {
    /**
     * Page size for list methods that take no size argument. Methods with a size parameter send
     * that value instead; for example, getTrendingList(1, 10, ...) asks for 10.
     */
    static final int PAGE_SIZE = 20;

    public SingleProductApi3(Context context) {
        super(context);
    }

    /**
     * The single path of every callback request. The action is appended to the area prefix, so
     * "getSpList" goes to SingleProductArea/getSpList. responseClass picks the type the answer is
     * parsed into for the callback, and tag travels with the ApiRequest.
     */
    private void post(String action, JSONObject params, ResponseCallback callback, Object tag, Class<?> responseClass) {
        request(callback, new ApiRequest(context, "SingleProductArea/" + action, params, tag), responseClass);
    }

    // ---- lists ----

    public void getSpList(int page, String sortType, String sortOrder, ResponseCallback callback, Object tag) {
        // Sort type and order go as given, and the page size is fixed at PAGE_SIZE.
        post("getSpList", params("pageNum", page, "pageSize", PAGE_SIZE, "sortType", sortType, "sortOrder", sortOrder),
                callback, tag, SpListResponse.class);
    }

    public void getViewedList(int page, ResponseCallback callback, Object tag) {
        post("getViewedList", params("pageNum", page, "pageSize", PAGE_SIZE), callback, tag, SpListResponse.class);
    }

    /**
     * Alias of getViewedList; both send the same action and body.
     */
    public void requestSeenProducts(int page, ResponseCallback callback, Object tag) {
        getViewedList(page, callback, tag);
    }

    /**
     * Unlike getViewedList, the caller chooses the page size here.
     */
    public void getTrendingList(int page, int size, ResponseCallback callback, Object tag) {
        post("getTrendingList", params("pageNum", page, "pageSize", size), callback, tag, SpListResponse.class);
    }

    /** Recommended products; the list is paged by the context the last page returned. */
    public void getRecommendList(String pageContext, String categoryId, String module, ResponseCallback callback, Object tag) {
        post("getRecommendList", params("pageContext", pageContext, "categoryId", categoryId, "module", module),
                callback, tag, SpListResponse.class);
    }

    public void requestChannelProducts(int page, String categoryId, String module, ResponseCallback callback, Object tag) {
        // Same getRecommendList action as getRecommendList, but paged by a page number instead of
        // pageContext, and with no page size sent.
        post("getRecommendList", params("pageNum", page, "categoryId", categoryId, "module", module),
                callback, tag, SpListResponse.class);
    }

    /**
     * Same action as getSpList, with a caller-chosen size instead of PAGE_SIZE.
     */
    public void requestSortedProducts(int page, int size, String sortType, String sortOrder, ResponseCallback callback, Object tag) {
        post("getSpList", params("pageNum", page, "pageSize", size, "sortType", sortType, "sortOrder", sortOrder),
                callback, tag, SpListResponse.class);
    }

    public void getCategoryList(int page, String categoryId, String sortType, String sortOrder, ResponseCallback callback, Object tag) {
        // Adds categoryId to the sort and paging fields and posts a different action from
        // getSpList.
        post("getCategorySpList", params("pageNum", page, "pageSize", PAGE_SIZE, "categoryId", categoryId,
                "sortType", sortType, "sortOrder", sortOrder), callback, tag, SpListResponse.class);
    }

    public void getTagList(int tagType, int page, String spTagId, String brandId, String spClassId, String sortType,
                           String sortOrder, ResponseCallback callback, Object tag) {
        // tagType goes as a number, and the tag, brand and class ids go as three separate string
        // fields.
        post("getTagSpList", params("tagType", tagType, "pageNum", page, "pageSize", PAGE_SIZE, "spTagId", spTagId,
                "brandId", brandId, "spClassId", spClassId, "sortType", sortType, "sortOrder", sortOrder),
                callback, tag, SpListResponse.class);
    }

    public void getFilteredList(int page, String minDeal, String maxDeal, String storeIds, String categoryIds,
                                String brandIds, String keyword, String minPrice, String maxPrice, String sortType,
                                String sortOrder, ResponseCallback callback, Object tag) {
        // Every bound goes as a string, for example minPrice "10" and maxPrice "50", so the body
        // keeps whatever text the caller passed. The id lists, such as storeIds, are single
        // strings as well.
        post("getFilterSpList", params("pageNum", page, "pageSize", PAGE_SIZE, "minDeal", minDeal, "maxDeal", maxDeal,
                "storeIds", storeIds, "categoryIds", categoryIds, "brandIds", brandIds, "keyword", keyword,
                "minPrice", minPrice, "maxPrice", maxPrice, "sortType", sortType, "sortOrder", sortOrder),
                callback, tag, SpListResponse.class);
    }

    public void getFilteredTagList(int tagType, int page, String spTagId, String brandId, String spClassId,
                                   String minDeal, String maxDeal, String storeIds, String categoryIds, String brandIds,
                                   String keyword, String minPrice, String maxPrice, String sortType, String sortOrder,
                                   ResponseCallback callback, Object tag) {
        // Combines the tag fields of getTagList with the filter fields of getFilteredList. Unlike
        // those two, its answer is parsed as AggFilterListResponse.
        post("getFilterTagSpList", params("tagType", tagType, "pageNum", page, "pageSize", PAGE_SIZE,
                "spTagId", spTagId, "brandId", brandId, "spClassId", spClassId, "minDeal", minDeal, "maxDeal", maxDeal,
                "storeIds", storeIds, "categoryIds", categoryIds, "brandIds", brandIds, "keyword", keyword,
                "minPrice", minPrice, "maxPrice", maxPrice, "sortType", sortType, "sortOrder", sortOrder),
                callback, tag, AggFilterListResponse.class);
    }

    // ---- search ----

    public void searchProducts(int page, String minDeal, String maxDeal, String storeIds, String categoryIds,
                               String brandIds, String minPrice, String maxPrice, String sortType, String sortOrder,
                               String keyword, boolean dealOnly, ResponseCallback callback, Object tag) {
        // dealOnly is a primitive boolean, so it is sent on every search, whether true or false.
        post("search", params("pageNum", page, "pageSize", PAGE_SIZE, "minDeal", minDeal, "maxDeal", maxDeal,
                "storeIds", storeIds, "categoryIds", categoryIds, "brandIds", brandIds, "minPrice", minPrice,
                "maxPrice", maxPrice, "sortType", sortType, "sortOrder", sortOrder, "keyword", keyword,
                "dealOnly", dealOnly), callback, tag, SpListResponse.class);
    }

    public void requestHotProducts(int page, String sortType, String sortOrder, ResponseCallback callback, Object tag) {
        // Alias of getSpList with the fixed page size.
        getSpList(page, sortType, sortOrder, callback, tag);
    }

    /** The hot list, for Rx callers; sent when subscribed to. */
    public Observable<SpListResponse> getHotProducts(int page, String sortType, String sortOrder) {
        // The body is built here, at call time; only the network call waits for a subscriber.
        JSONObject params = params("pageNum", page, "pageSize", PAGE_SIZE, "sortType", sortType, "sortOrder", sortOrder);
        // fromCallable runs executeSync on each subscription, on whatever thread the subscriber
        // schedules, and emits its result as one item. An exception thrown there reaches onError,
        // and RxJava also signals a null result as an error. The tag is null because no callback
        // is involved.
        return Observable.fromCallable(() -> executeSync(
                new ApiRequest(context, "SingleProductArea/getSpList", params, null), SpListResponse.class));
    }

    public Observable<SpListResponse> getTrendingProducts(int page, int size) {
        // Same deferred pattern as getHotProducts, for the trending action with a caller-chosen
        // size.
        JSONObject params = params("pageNum", page, "pageSize", size);
        return Observable.fromCallable(() -> executeSync(
                new ApiRequest(context, "SingleProductArea/getTrendingList", params, null), SpListResponse.class));
    }

    // ---- filters ----

    public void getFilterConditions(int filterType, String filterId, String keyword, ResponseCallback callback, Object tag) {
        // filterType goes as a number, alongside the filterId and keyword strings.
        post("getFilterConditions", params("filterType", filterType, "filterId", filterId, "keyword", keyword),
                callback, tag, FilterConditionsResponse.class);
    }

    public void requestConditions(int filterType, String filterId, String keyword, ResponseCallback callback, Object tag) {
        // Alias of getFilterConditions.
        getFilterConditions(filterType, filterId, keyword, callback, tag);
    }

    public void getFilterConditionsByTags(String tagId, String spTags, String prefixTags, ResponseCallback callback, Object tag) {
        // Asks for the options of a tag selection rather than a filter type; the answer is parsed
        // into the same FilterConditionsResponse.
        post("getFilterConditionsByTags", params("tagId", tagId, "spTags", spTags, "prefixTags", prefixTags),
                callback, tag, FilterConditionsResponse.class);
    }

    /** How many products the filter matches (CountResponse). */
    public void getProductCount(String tagId, String spTags, String prefixTags, String minDeal, String maxDeal,
                                String categoryIds, String storeIds, String brandIds, String minPrice, String maxPrice,
                                String keyword, boolean dealOnly, ResponseCallback callback, Object tag) {
        // Sends the tag fields plus the same filter fields as a search, but no page or sort, since
        // only a number comes back.
        post("getSpCount", params("tagId", tagId, "spTags", spTags, "prefixTags", prefixTags, "minDeal", minDeal,
                "maxDeal", maxDeal, "categoryIds", categoryIds, "storeIds", storeIds, "brandIds", brandIds,
                "minPrice", minPrice, "maxPrice", maxPrice, "keyword", keyword, "dealOnly", dealOnly),
                callback, tag, CountResponse.class);
    }

    public void requestProductCount(String tagId, String spTags, String prefixTags, String minDeal, String maxDeal,
                                    String categoryIds, String storeIds, String brandIds, String minPrice,
                                    String maxPrice, String keyword, boolean dealOnly, ResponseCallback callback,
                                    Object tag) {
        // Alias of getProductCount with the arguments in the same order.
        getProductCount(tagId, spTags, prefixTags, minDeal, maxDeal, categoryIds, storeIds, brandIds, minPrice,
                maxPrice, keyword, dealOnly, callback, tag);
    }

    // ---- home, categories, tags ----

    public void requestCategories(ResponseCallback callback, Object tag) {
        // Sends an empty body; this action takes no arguments.
        post("getEntrances", params(), callback, tag, EntrancesResponse.class);
    }

    public void requestHomeSections(String module, ResponseCallback callback, Object tag) {
        post("getHomeOrder", params("module", module), callback, tag, HomeOrderResponse.class);
    }

    public void requestCombine(String categoryId, String type, String moduleKeys, ResponseCallback callback, Object tag) {
        // The method name and the action differ: this posts getUserTagInfo.
        post("getUserTagInfo", params("categoryId", categoryId, "type", type, "moduleKeys", moduleKeys),
                callback, tag, UserTagInfoResponse.class);
    }

    public void requestThirdCategorySps(String categoryId, int page, int size, ResponseCallback callback, Object tag) {
        // Same action as getCategoryList, but with a caller-chosen size and no sort fields.
        post("getCategorySpList", params("categoryId", categoryId, "pageNum", page, "pageSize", size),
                callback, tag, SpListResponse.class);
    }

    public void requestHotSps(String categoryId, int page, int size, String type, ResponseCallback callback, Object tag) {
        // Posts a different action from requestThirdCategorySps, adds a type field, and is parsed
        // as CategoryHotResponse.
        post("getCategoryHot", params("categoryId", categoryId, "pageNum", page, "pageSize", size, "type", type),
                callback, tag, CategoryHotResponse.class);
    }

    public void loadAggregateInfo(String aggId, ResponseCallback callback, Object tag) {
        post("getAggInfo", params("aggId", aggId), callback, tag, AggInfoResponse.class);
    }

    public void requestTagInfo(String aggId, int page, int size, ResponseCallback callback, Object tag) {
        // Selects the tag info by aggId, with paging.
        post("getAutoTagInfo", params("aggId", aggId, "pageNum", page, "pageSize", size),
                callback, tag, AutoTagInfoResponse.class);
    }

    public void requestTagListByType(int page, int size, String type, ResponseCallback callback, Object tag) {
        // Same getAutoTagInfo action as requestTagInfo, but selected by type instead of aggId.
        post("getAutoTagInfo", params("pageNum", page, "pageSize", size, "type", type),
                callback, tag, AutoTagInfoResponse.class);
    }

    // ---- a product ----

    public void loadDetail(String spId, String discountId, ResponseCallback callback, Object tag) {
        post("getSpDetail", params("spId", spId, "discountId", discountId), callback, tag, SingleProductResponse.class);
    }

    public void loadDetailSps(String spId, String discountId, ResponseCallback callback, Object tag) {
        // Same two ids as loadDetail, but a different action, and the answer is parsed as
        // DetailsSpsResponse.
        post("getDetailSps", params("spId", spId, "discountId", discountId), callback, tag, DetailsSpsResponse.class);
    }

    public void loadGuessLike(String spId, int page, int size, ResponseCallback callback, Object tag) {
        post("getGuessLike", params("spId", spId, "pageNum", page, "pageSize", size), callback, tag, SpListResponse.class);
    }

    public void setFavorite(String spId, boolean favorite, ResponseCallback callback, Object tag) {
        // One method for both directions: true posts addFavorite and false posts delFavorite. The
        // answer is parsed as the plain ApiResponse2.
        post(favorite ? "addFavorite" : "delFavorite", params("spId", spId), callback, tag, ApiResponse2.class);
    }

    // ---- products added to posts and articles ----

    /** The product of the site at a shop URL, if there is one. */
    public void fetchSpInfo(String url, ResponseCallback callback, Object tag) {
        post("getSpInfoByUrl", params("url", url), callback, tag, SingleProductResponse.class);
    }

    public void checkProduct(String spId, ResponseCallback callback, Object tag) {
        post("checkSp", params("spId", spId), callback, tag, SingleProductResponse.class);
    }

    /** Adds a product the user found; the answer holds it with its new id. */
    public void collectProduct(String id, String spId, String title, String currencyCode, String price, String url,
                               String[] imageUrls, ResponseCallback callback, Object tag) {
        // imageUrls goes through toArray, so a null array still sends an empty JSON array.
        post("collectSp", params("id", id, "spId", spId, "title", title, "currencyCode", currencyCode, "price", price,
                "url", url, "imageUrls", toArray(imageUrls)), callback, tag, SingleProductResponse.class);
    }

    public void updateProduct(String spId, String title, String currencyCode, String price, String[] imageUrls,
                              String contentType, String contentId, int regionType, boolean isNew,
                              ResponseCallback callback, Object tag) {
        // regionType and isNew are primitives, so both are always present in the body.
        post("updateSp", params("spId", spId, "title", title, "currencyCode", currencyCode, "price", price,
                "imageUrls", toArray(imageUrls), "contentType", contentType, "contentId", contentId,
                "regionType", regionType, "isNew", isNew), callback, tag, SingleProductResponse.class);
    }

    /**
     * Copies the strings, in order, into a new JSONArray. A null array gives an empty array, and
     * null elements are appended as they are.
     */
    private static JSONArray toArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    // ---- cancelling ----

    public void cancel() {
        // All four cancel-style methods do the same thing: each calls the base client's cancelAll.
        cancelAll();
    }

    public void cancelRequest() {
        cancelAll();
    }

    public void cancelRequests() {
        cancelAll();
    }

    public void release() {
        cancelAll();
    }
}
