/*
 * Builds requests for the article backend and hands back RxJava Observables from ArticleService
 * without subscribing to them. The constructor creates the service proxy once from the Retrofit
 * instance supplied by BaseRepository. Every public method then either passes its arguments
 * straight to that proxy or first turns them into a JSON body. The list queries share one path:
 * the public method picks which optional filters to send, buildQueryJson assembles the JSON,
 * toCategoryJson encodes category lists within it, and BaseRepository.createRequestBody wraps the
 * string for the POST. With Retrofit's RxJava adapter, no network call happens until the caller
 * subscribes.
 */
package com.draleren.expressnews.dataengine.ugc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.RequestCategory;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import model.ArticleInfo;
import model.CoronavirusResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseRepository;

import app.post.ShopGuideListResponse;
import app.galdatix.GuideDataListResult;
import app.galdatix.GuideDetailListResult;
import app.galdatix.GuideEditorResult;
import app.galdatix.GuideListResult;
import app.galdatix.GuideProductListResult;
import app.galdatix.GuideResult;

import io.reactivex.rxjava3.core.Observable;

public class ArticleRepository extends BaseRepository {

    private ArticleService articleService;

    public ArticleRepository(Context context) {

        super();
        // Created once per repository and shared by every request method below.
        articleService = getRetrofit().create(ArticleService.class);
    }

    /**
     * Wraps a single source id as a one-element list, or returns null for a null or empty id so
     * that buildQueryJson leaves sourceIds out; for example "12" gives ["12"], while an empty id
     * sends no sourceIds key.
     */
    private List<String> toSourceIdList(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) return null;
        List<String> list = new ArrayList<>();
        list.add(sourceId);
        return list;
    }

    /**
     * Only page and size are always written; each other filter is added only when it is non-null
     * and non-empty, and order goes out under the key sort. For example page 2, size 20, order
     * "hot" and nothing else gives {"page":2,"size":20,"sort":"hot"}. If a put throws
     * JSONException, the keys added before it are still returned.
     */
    private String buildQueryJson(int page, int size, String order, String collectionType,
                                   List<RequestCategory> channelCategories,
                                   List<RequestCategory> destinationCategories,
                                   List<String> sourceIds) {
        JSONObject body = new JSONObject();
        try {
            body.put("page", page);
            body.put("size", size);
            if (!TextUtils.isEmpty(order)) body.put("sort", order);
            if (!TextUtils.isEmpty(collectionType)) body.put("collectionType", collectionType);
            if (sourceIds != null && !sourceIds.isEmpty()) body.put("sourceIds", new JSONArray(sourceIds));
            if (channelCategories != null && !channelCategories.isEmpty()) body.put("channelCategories", toCategoryJson(channelCategories));
            if (destinationCategories != null && !destinationCategories.isEmpty()) body.put("destinationCategories", toCategoryJson(destinationCategories));
        } catch (JSONException ignored) {
        }
        return body.toString();
    }

    /**
     * Writes each category as an object holding only its ids above zero, so firstId 3, secondId 0,
     * thirdId 7 becomes {"firstId":3,"thirdId":7}; a category with no positive id still adds an
     * empty object, keeping the array the same length as the list.
     */
    private JSONArray toCategoryJson(List<RequestCategory> categories) {
        JSONArray array = new JSONArray();
        try {
            for (RequestCategory cat : categories) {
                JSONObject item = new JSONObject();
                if (cat.getFirstId() > 0) item.put("firstId", cat.getFirstId());
                if (cat.getSecondId() > 0) item.put("secondId", cat.getSecondId());
                if (cat.getThirdId() > 0) item.put("thirdId", cat.getThirdId());
                array.put(item);
            }
        } catch (Exception ignored) {

        }
        return array;
    }

    /**
     * Sends {"categoryIds":[...]} with the ids in list order, for example [4, 9] gives
     * {"categoryIds":[4,9]}; the service POSTs it to the selected-category endpoint.
     */
    public Observable<ApiResponse2> saveSelectedCategoryIds(@NonNull List<Long> categoryIds) {

        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray(categoryIds);
        try {
            body.put("categoryIds", arr);
        } catch (JSONException ignore) {
        }
        String json = body.toString();
        RequestBody params = BaseRepository.createRequestBody(json);
        return articleService.saveSelectedCategories(params);
    }

    /**
     * Same body shape as saveSelectedCategoryIds, but the service sends it with PUT to the
     * sorted-category endpoint, and the order of categoryIds is carried as given.
     */
    public Observable<ApiResponse2> saveSortedCategoryIds(@NonNull List<Long> categoryIds) {

        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray(categoryIds);
        try {
            body.put("categoryIds", arr);
        } catch (JSONException ignore) {
        }
        String json = body.toString();
        RequestBody params = BaseRepository.createRequestBody(json);
        return articleService.saveSortedCategories(params);
    }

    /**
     * Shared entry point for content queries; searchContent and getCategoryContent reach the
     * service through here, each fixing some of the filters.
     */
    public Observable<ShopGuideListResponse> getContentList(int page, int size, String order, String collectionType,
                                         List<RequestCategory> channelCategories,
                                         List<RequestCategory> destinationCategories,
                                         List<String> sourceIds) {
        String json = buildQueryJson(page, size, order, collectionType, channelCategories, destinationCategories, sourceIds);
        RequestBody params = BaseRepository.createRequestBody(json);
        return articleService.getContentList(params);
    }

    public Observable<ShopGuideListResponse> getHotRecommendList(int page, int size,
                                              List<RequestCategory> channelCategories,
                                              List<RequestCategory> destinationCategories,
                                              String sourceId) {
        // Sends no sort and no collectionType, only paging, categories and an optional single
        // source.
        String json = buildQueryJson(page, size, null, null, channelCategories, destinationCategories, toSourceIdList(sourceId));
        RequestBody params = BaseRepository.createRequestBody(json);
        return articleService.getHotRecommendList(params);
    }

    public Observable<ShopGuideListResponse> searchContent(int page, int size, String order,
                                        List<RequestCategory> channelCategories,
                                        List<RequestCategory> destinationCategories,
                                        String sourceId) {
        // Forces collectionType to "and" and passes the single source id as a list, or none when
        // it is empty.
        return getContentList(page, size, order, "and", channelCategories, destinationCategories, toSourceIdList(sourceId));
    }

    public Observable<ShopGuideListResponse> getCategoryContent(int page, int size, String order,
                                               List<RequestCategory> channelCategories,
                                               String sourceId) {
        // Leaves out collectionType and destination categories, filtering only by channel
        // categories and source.
        return getContentList(page, size, order, null, channelCategories, null, toSourceIdList(sourceId));
    }

    public Observable<GuideListResult> getSelectedCategories() {
        return articleService.getSelectedCategories();
    }

    public Observable<GuideListResult> getSortedCategories() {
        return articleService.getSortedCategories();
    }

    public Observable<ApiResponse2<GaldaTixItem>> saveArticle(GuideArticleObject article) {
        return articleService.saveArticle(article);
    }


    public Observable<ApiResponse2<GaldaTixItem>> submitArticle(GuideArticleObject article) {
        return articleService.submitArticle(article);
    }

    public Observable<GuideEditorResult> getDestinationAggregation(long categoryId) {
        return articleService.getDestinationAggregation(categoryId);
    }

    public Observable<ApiResponse2> deleteArticle(@NonNull String articleId) {
        return articleService.deleteArticle(articleId);
    }

    //Article Draft list
    public Observable<ShopGuideListResponse> getDraftList(int size, int page) {
        // Arguments pass through in size, page order, matching the service's parameters rather
        // than the page-first order used elsewhere here.
        return articleService.getDraftList(size, page);
    }

    public Observable<ApiResponse2<GuideArticleObject>> getArticleEditor(String articleId) {
        return articleService.getArticleEditor(articleId);
    }

    public Observable<ArticleInfo> getArticleInfo(String articleId) {
        return articleService.getArticleInfo(articleId);
    }

    public Observable<ApiResponse2<Map<String, GaldaTixItem>>> getArticleInfoMaps(String[] articleIds) {
        // A null array is treated as no ids; the ids are joined with commas into one query value,
        // so ["a1","b2"] is sent as ids=a1,b2.
        if (articleIds == null) articleIds = new String[0];
        return articleService.getArticleInfoMaps(TextUtils.join(",", articleIds));
    }

    public Observable<GuideResult> getChannelCategory(long id) {
        return articleService.getChannelCategory(id);
    }

    public Observable<CoronavirusResult> getCoronavirusShare(String articleId, String stateShortName) {
        return articleService.getCoronavirusShare(articleId,stateShortName);
    }

    public Observable<GuideDetailListResult> getDestinationCategoryIndex(long categoryId, int size, int page, int articleSize) {
        return articleService.getDestinationCategoryIndex(categoryId, size, page, articleSize);
    }

    public Observable<GuideDataListResult> getHotDestinationList(int count) {
        return articleService.getHotDestinationList(count);
    }

    public Observable<GuideProductListResult> getDestinationCategoryTree() {
        return articleService.getDestinationCategoryTree();
    }

    /**
     * 获取海外购物文章列表
     */
    public Observable<ApiResponse2<List<GaldaTixItem>>> getOverseaArticleList(Integer sourceId, Integer categoryId, int page, int size) {
        // sourceId and categoryId are boxed so either can be null; Retrofit omits a query
        // parameter whose value is null, so that filter is then not sent.
        return articleService.getOverseaArticleList(sourceId, categoryId, page, size);
    }

    public Observable<CoronavirusResult> getCoronavirusRegion(String stateShortName) {
        return articleService.getCoronavirusRegion(stateShortName);
    }

    public Observable<ApiResponse2<List<GaldaTixItem>>> getRelatedArticles(@NonNull String articleId) {
        return articleService.getRelatedArticles(articleId);
    }

    public Observable<hb.GuideResponse> fetchGuideDetail(@NonNull String articleId) {
        // Reads the same path that deleteArticle uses, but with GET.
        return articleService.getGuideDetail(articleId);
    }

    public Observable<hb.CoronaShareData> fetchCoronaShareInfo(String articleId, String stateShortName) {
        return articleService.getCoronaShareInfo(articleId, stateShortName);
    }

    public Observable<hb.CoronaShareData> fetchCoronaData(String url) {
        // The url is used as the full request address in place of a relative path.
        return articleService.getCoronaData(url);
    }
}
