/*
 * Wraps one Retrofit interface of user endpoints in a lazily created shared instance. Each public
 * method calls one Service method, directly or through a same-named alias, and returns the
 * Observable untouched with no scheduler applied, so callers choose the threads. Folder writes
 * share one POST path whose last segment is the action, with a map body built by body(), which
 * drops null values. Reads put their values in query parameters, which Retrofit leaves out when
 * null.
 */
package repository;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Api.LevelUpResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.PrivacyStatus;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.draleren.expressnews.dataengine.user.model.CollectionBatchResponse;
import com.draleren.expressnews.dataengine.user.model.CollectionItem;
import com.draleren.expressnews.dataengine.user.model.CollectionRequestItem;
import com.draleren.expressnews.dataengine.user.model.CollectionResponse;
import com.draleren.expressnews.dataengine.user.model.CreateWithContentRequest;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;
import com.draleren.expressnews.dataengine.user.model.HomeDataResponse;
import com.draleren.expressnews.dataengine.user.model.AvatarFrame;
import com.draleren.expressnews.dataengine.user.model.InviteData;
import com.draleren.expressnews.dataengine.user.model.InviteLinkData;
import com.draleren.expressnews.dataengine.user.model.InviteRecordData;
import com.draleren.expressnews.dataengine.user.model.RewardInfo;
import com.draleren.expressnews.dataengine.user.model.SpFilterParams;
import com.draleren.expressnews.dataengine.user.model.UserListResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.BaseRepository;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import v.RewardResponse;
import v.RewardResult;

/**
 * The user's own data on the server: favourite folders (collections) and their items, followed
 * tags, followers and the block list, the user's posts, the "me" page data (home data, level,
 * avatar frames), privacy, rewards given to guides, and invitations.
 * Every call returns the request as an Observable; nothing is sent until it is subscribed.
 */
public class FavoritesRepository extends BaseRepository {

    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root of BaseRepository's
     * base URL; the declared reply type is what the body is parsed into.
     */
    interface Service {
        @POST("/api/user/v1/collection/create")
        Observable<ApiResponse2<FavoriteCollection>> createCollection(@Body FavoriteCollection collection);

        @POST("/api/user/v1/collection/create-with-content")
        Observable<ApiResponse2<FavoriteCollection>> createWithContent(@Body CreateWithContentRequest request);

        @POST("/api/user/v1/collection/update")
        Observable<ApiResponse2<FavoriteCollection>> updateCollection(@Body FavoriteCollection collection);

        /**
         * encoded = true keeps a slash in the action as a path separator, so items/add reaches
         * collection/items/add instead of an escaped single segment.
         */
        @POST("/api/user/v1/collection/{action}")
        Observable<ApiResponse2<Object>> collectionAction(@Path(value = "action", encoded = true) String action,
                                                         @Body Map<String, Object> body);

        @GET("/api/user/v1/collection/detail")
        Observable<ApiResponse2<FavoriteCollection>> getCollection(@Query("collectionId") String collectionId);

        /**
         * Items are asked for with a POST and a map body, so optional keys such as sort or edit
         * are left out of the map when not wanted.
         */
        @POST("/api/user/v1/collection/items")
        Observable<CollectionResponse> getCollectionItems(@Body Map<String, Object> body);

        /**
         * One list endpoint serves several lookups below; they differ only in which keys they put
         * into the body.
         */
        @POST("/api/user/v1/collection/list")
        Observable<CollectionResponse> getCollectionList(@Body Map<String, Object> body);

        @POST("/api/user/v1/collection/items/remove-batch")
        Observable<CollectionBatchResponse> removeItems(@Body List<CollectionRequestItem> items);

        @GET("/api/user/v1/collection/contents")
        Observable<ApiResponse2<List<CollectionItem>>> getCollections(@Query("userQueryType") String userQueryType,
                                                                     @Query("sourceType") int sourceType,
                                                                     @Query("time") long time, @Query("page") int page,
                                                                     @Query("size") int size);

        /**
         * A null argument drops that query parameter from the URL, which is how the wrappers below
         * reuse this one call with different filters.
         */
        @GET("/api/user/v1/favorite/list")
        Observable<FavoriteCollectionPage> getFavorites(@Query("id") String id, @Query("type") String type,
                                                        @Query("filter") String filter, @Query("ownerId") String ownerId,
                                                        @Query("page") int page, @Query("size") int size);

        @GET("/api/user/v1/favorite/check")
        Observable<ApiResponse2<FavoriteCollection>> checkFavorite(@Query("id") String id, @Query("type") String type);

        @GET("/api/user/v1/tag/followed")
        Observable<UserListResponse> getFollowedTags(@Query("userId") int userId, @Query("page") int page,
                                                     @Query("size") int size);

        /**
         * The action is not marked encoded, so it must be a single path segment; callers pass add
         * or remove.
         */
        @POST("/api/user/v1/black/{action}")
        Observable<ApiResponse> blackAction(@Path("action") String action, @Query("userId") String userId);

        @GET("/api/user/v1/black/list")
        Observable<SpFilterParams> getBlackList(@Query("userId") String userId, @Query("page") int page,
                                                @Query("size") int size);

        @GET("/api/user/v1/level/up")
        Observable<LevelUpResponse> loadLevelUpInfo(@Query("level") int level);

        @GET("/api/user/v1/home")
        Observable<HomeDataResponse> loadHomeData();

        /**
         * Generic GET under the user prefix with an encoded path, so a multi-segment path can be
         * passed; its data is left untyped.
         */
        @GET("/api/user/v1/{what}")
        Observable<ApiResponse2<Object>> load(@Path(value = "what", encoded = true) String what);

        @GET("/api/user/v1/invite/setting")
        Observable<ApiResponse2<InviteData>> loadInviteSetting();

        @GET("/api/user/v1/avatar-frame/list")
        Observable<ApiResponse2<AvatarFrame>> loadAvatarFrame();

        @GET("/api/user/v1/invite/link")
        Observable<ApiResponse2<InviteLinkData>> loadInviteLink();

        @GET("/api/user/v1/invite/record")
        Observable<ApiResponse2<InviteRecordData>> loadInviteRecord();

        @GET("/api/user/v1/invite/new-user-reward")
        Observable<ApiResponse2<RewardInfo>> loadNewUserReward();

        @POST("/api/user/v1/avatar-frame/wear")
        Observable<ApiResponse2<Object>> wearAvatarFrame(@Query("frameId") String frameId);

        /**
         * Same path as checkFavorite, but the reply is read as a plain ApiResponse without the
         * folder in its data.
         */
        @GET("/api/user/v1/favorite/check")
        Observable<ApiResponse> favoriteState(@Query("id") String id, @Query("type") String type);

        /**
         * The relation segment picks which list of users comes back; both follow lists below share
         * this call.
         */
        @GET("/api/user/v1/{relation}")
        Observable<SpFilterParams> getUsers(@Path("relation") String relation, @Query("userId") int userId,
                                            @Query("page") int page, @Query("size") int size);

        @GET("/api/user/v1/posts")
        Observable<ApiResponse2<List<GaldaTixItem>>> loadPribeNex(@Query("userId") String userId, @Query("page") int page,
                                                                  @Query("size") int size, @Query("type") String type,
                                                                  @Query("liked") boolean liked);

        @GET("/api/user/v1/privacy")
        Observable<ApiResponse2<PrivacyStatus>> loadPrivacy();

        /**
         * Both privacy calls use one path, told apart by the HTTP method; the setting goes in the
         * query string, not in a body.
         */
        @POST("/api/user/v1/privacy")
        Observable<ApiResponse2<Object>> setOnlinePrivacy(@Query("online") boolean online);

        @POST("/api/user/v1/reward")
        Observable<RewardResult> reward(@Query("id") String id, @Query("contentType") String contentType,
                                        @Query("score") int score);

        @GET("/api/user/v1/reward/statistics")
        Observable<RewardResponse> rewardStatistics(@Query("id") String id, @Query("contentType") String contentType);
    }

    /**
     * Created on the first getInstance and never reset, so the Service and its Retrofit are shared
     * by all callers.
     */
    private static FavoritesRepository instance;

    private final Service service;

    private FavoritesRepository() {
        // The Service proxy is built once here from BaseRepository's Retrofit and reused by every
        // call.
        service = getRetrofit().create(Service.class);
    }

    /** The shared repository; the context is not needed and may be null. */
    public static synchronized FavoritesRepository getInstance(Context context) {
        // The method is synchronized, so two threads asking at once still get one instance.
        if (instance == null) {
            instance = new FavoritesRepository();
        }
        return instance;
    }

    /**
     * instance and create are other names for getInstance and return the same object.
     */
    public static FavoritesRepository instance(Context context) {
        return getInstance(context);
    }

    public static FavoritesRepository create(Context context) {
        return getInstance(context);
    }

    /**
     * Pairs arguments as key, value, key, value. A pair with a null value is left out rather than
     * sent as null, and a trailing key without a value is ignored by the loop bound. For example,
     * body("collectionId", "7", "sort", null, "page") gives a map holding only collectionId.
     * Primitive values are boxed and never null, so a page of 0 is still sent.
     */
    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                // Keys are cast to String, so a non-String key throws ClassCastException while the
                // map is built.
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return body;
    }

    // ---- folders ----

    public Observable<ApiResponse2<FavoriteCollection>> createAlbum(FavoriteCollection collection) {
        // createAlbum and createFavorite send the same request, with the folder object as the
        // whole JSON body.
        return service.createCollection(collection);
    }

    public Observable<ApiResponse2<FavoriteCollection>> createFavorite(FavoriteCollection collection) {
        return service.createCollection(collection);
    }

    public Observable<ApiResponse2<FavoriteCollection>> createAlbumWithContent(CreateWithContentRequest request) {
        return service.createWithContent(request);
    }

    public Observable<ApiResponse2<FavoriteCollection>> updateFavorite(FavoriteCollection collection) {
        return service.updateCollection(collection);
    }

    public Observable<ApiResponse2<Object>> deleteFavorite(String collectionId) {
        // Deleting sends only the folder id; a null id yields an empty body.
        return service.collectionAction("delete", body("collectionId", collectionId));
    }

    public Observable<ApiResponse2<Object>> deleteCollection(String collectionId) {
        return deleteFavorite(collectionId);
    }

    public Observable<ApiResponse2<Object>> followCollection(String collectionId) {
        // Follow and unfollow differ only in the action segment; the body is the same single
        // collectionId.
        return service.collectionAction("follow", body("collectionId", collectionId));
    }

    public Observable<ApiResponse2<Object>> unfollowCollection(String collectionId) {
        return service.collectionAction("unfollow", body("collectionId", collectionId));
    }

    public Observable<ApiResponse2<Object>> updatePrivacy(String collectionId, boolean isPublic) {
        // isPublic is boxed and always sent, whether true or false.
        return service.collectionAction("privacy", body("collectionId", collectionId, "isPublic", isPublic));
    }

    /**
     * This one-argument form reads the folder itself by GET; the four-argument getCollectionDetail
     * below reads its items by POST.
     */
    public Observable<ApiResponse2<FavoriteCollection>> getCollectionDetail(String collectionId) {
        return service.getCollection(collectionId);
    }

    // ---- items of a folder ----

    public Observable<ApiResponse2<Object>> addToCollection(String collectionId, CollectionRequestItem item) {
        return addItem(collectionId, item);
    }

    public Observable<ApiResponse2<Object>> addItem(String collectionId, CollectionRequestItem item) {
        // A single item is wrapped in a one-element list, so the items key has the same list shape
        // that addItems sends.
        return service.collectionAction("items/add", body("collectionId", collectionId, "items", Collections.singletonList(item)));
    }

    public Observable<ApiResponse2<Object>> addItems(String collectionId, List<CollectionRequestItem> items) {
        return service.collectionAction("items/add", body("collectionId", collectionId, "items", items));
    }

    /** Takes an item out of the given folders, or the given items out of a folder. */
    public Observable<ApiResponse2<Object>> removeFromCollection(String id, List<?> items) {
        // Sends the id under the key id rather than collectionId, with the list as items; its
        // element type is not checked here.
        return service.collectionAction("items/remove", body("id", id, "items", items));
    }

    public Observable<ApiResponse2<Object>> moveItems(String collectionId, List<CollectionRequestItem> items) {
        return service.collectionAction("items/move", body("collectionId", collectionId, "items", items));
    }

    public Observable<CollectionBatchResponse> removeItems(List<CollectionRequestItem> items) {
        // Batch removal posts the bare list as the JSON body, with no folder id beside it.
        return service.removeItems(items);
    }

    /** Saves the new order of the items; ids lists their ids in that order. */
    public Observable<ApiResponse2<Object>> sortItems(String collectionId, List<CollectionRequestItem> items, List<String> ids) {
        // If items or ids is null it is dropped from the body, so either list may be sent alone.
        return service.collectionAction("items/sort", body("collectionId", collectionId, "items", items, "ids", ids));
    }

    public Observable<CollectionResponse> getCollectionDetail(String collectionId, int page, int size, String sort) {
        // page and size are always sent; sort is dropped when null.
        return service.getCollectionItems(body("collectionId", collectionId, "page", page, "size", size, "sort", sort));
    }

    public Observable<CollectionResponse> getCollectionItems(String collectionId, int page, int size, String sort) {
        return getCollectionDetail(collectionId, page, size, sort);
    }

    public Observable<CollectionResponse> getCollectionForEdit(String collectionId, int page, int size) {
        // Same items request with edit set to true and no sort key.
        return service.getCollectionItems(body("collectionId", collectionId, "page", page, "size", size, "edit", true));
    }

    // ---- folder lists ----

    public Observable<CollectionResponse> getCollectionsByType(String userId, int type, long lastTime, int page, int size) {
        // One type is wrapped in a one-element list and passed on, so both forms build the same
        // body.
        return getCollectionsByTypes(userId, Collections.singletonList(type), lastTime, page, size);
    }

    public Observable<CollectionResponse> getCollectionsByTypes(String userId, List<Integer> types, long lastTime, int page, int size) {
        // lastTime is boxed and always sent, 0 included; a null types list or userId is left out.
        return service.getCollectionList(body("userId", userId, "types", types, "lastTime", lastTime, "page", page, "size", size));
    }

    /** The folders an item can be added to, marking those that already hold collectionId's item. */
    public Observable<CollectionResponse> getCollectionsForAdd(String userId, List<Integer> types, String keyword,
                                                               String collectionId, long lastTime, int page, int size) {
        // Differs from searchCollections only by the collectionId key; with collectionId null the
        // two build the same body.
        return service.getCollectionList(body("userId", userId, "types", types, "keyword", keyword,
                "collectionId", collectionId, "lastTime", lastTime, "page", page, "size", size));
    }

    public Observable<CollectionResponse> searchCollections(String userId, List<Integer> types, String keyword,
                                                            long lastTime, int page, int size) {
        return service.getCollectionList(body("userId", userId, "types", types, "keyword", keyword,
                "lastTime", lastTime, "page", page, "size", size));
    }

    public Observable<ApiResponse2<List<CollectionItem>>> getCollections(String userQueryType, int sourceType, long time,
                                                                        int page, int size) {
        // Unlike the list calls, this one is a GET with every value in the query string.
        return service.getCollections(userQueryType, sourceType, time, page, size);
    }

    public Observable<FavoriteCollectionPage> getCollectionPage(String collectionId, String dataType, String ownerId,
                                                                int page, int size) {
        // The filter is null, so Retrofit leaves it out: getCollectionPage("c1", "post", "u1", 1,
        // 20) asks favorite/list?id=c1&type=post&ownerId=u1&page=1&size=20.
        return service.getFavorites(collectionId, dataType, null, ownerId, page, size);
    }

    public Observable<FavoriteCollectionPage> getFavorites(String filter, int page, int size) {
        // Only filter, page and size reach the server; id, type and ownerId are null and omitted.
        return service.getFavorites(null, null, filter, null, page, size);
    }

    /** The folders with the given item ("add" or "remove" lists the folders it can go to or leave). */
    public Observable<FavoriteCollectionPage> loadFavoriteList(String id, String type, String action, int page, int size) {
        // The action goes into the filter query parameter, and ownerId is omitted.
        return service.getFavorites(id, type, action, null, page, size);
    }

    public Observable<FavoriteCollectionPage> fetchFavoriteFolders(String id, String type, String action, int page, int size) {
        return loadFavoriteList(id, type, action, page, size);
    }

    public Observable<FavoriteCollectionPage> getFavoriteAlbums(String id, String type, String action, int page, int size) {
        return loadFavoriteList(id, type, action, page, size);
    }

    /** Whether the user has favourited the item. */
    public Observable<ApiResponse2<FavoriteCollection>> checkFavorite(String id, String type) {
        return service.checkFavorite(id, type);
    }

    public Observable<ApiResponse2<FavoriteCollection>> getFavoriteStatus(String id, String type) {
        return service.checkFavorite(id, type);
    }

    public Observable<ApiResponse> fetchFavoriteState(String id, String type) {
        return service.favoriteState(id, type);
    }

    // ---- tags and users ----

    public Observable<UserListResponse> getFollowedTags(int userId, int page, int size) {
        return service.getFollowedTags(userId, page, size);
    }

    /** The users the user follows (FansListFragment's type 0, 关注的人). */
    public Observable<SpFilterParams> getFollowers(int userId, int page, int size) {
        return service.getUsers("following", userId, page, size);
    }

    /** The user's fans, who follow the user (FansListFragment's type 1, 粉丝). */
    public Observable<SpFilterParams> getFollowing(int userId, int page, int size) {
        return service.getUsers("followers", userId, page, size);
    }

    public Observable<ApiResponse> blockUser(String userId) {
        return service.blackAction("add", userId);
    }

    public Observable<ApiResponse> unblockUser(String userId) {
        return service.blackAction("remove", userId);
    }

    public Observable<SpFilterParams> getBlackList(String userId, int page, int size) {
        // Replies are parsed as the user model's SpFilterParams, not the report package's class of
        // the same name.
        return service.getBlackList(userId, page, size);
    }

    // ---- the user's posts ----

    /** The user's posts of the given type, or the posts the user liked. */
    public Observable<ApiResponse2<List<GaldaTixItem>>> loadPribeNex(String userId, int page, int size, String type, boolean liked) {
        // All five values go in the query string; liked is boxed and always sent, so plain posts
        // send liked=false.
        return service.loadPribeNex(userId, page, size, type, liked);
    }

    /** The user's posts ("moon shows") of the given content types, after time, page by page. */
    public Observable<CollectionResponse> fetchMoonShows(String userId, List<Integer> types, long time, int page, int size) {
        // Uses the folder list endpoint; only the source key, set to post, tells it apart from
        // folder lookups.
        return service.getCollectionList(body("userId", userId, "types", types, "lastTime", time, "page", page,
                "size", size, "source", "post"));
    }

    // ---- privacy and rewards ----

    public Observable<ApiResponse2<PrivacyStatus>> loadStatus() {
        return service.loadPrivacy();
    }

    public Observable<ApiResponse2<Object>> setOnlinePrivacy(boolean online) {
        return service.setOnlinePrivacy(online);
    }

    /** Gives score points to the author of a guide or post. */
    public Observable<RewardResult> reward(String id, String contentType, int score) {
        // score is a query parameter on a POST, and the reply is parsed as RewardResult rather
        // than ApiResponse2.
        return service.reward(id, contentType, score);
    }

    public Observable<RewardResponse> fetchRewardStatistics(String id, String contentType) {
        return service.rewardStatistics(id, contentType);
    }

    // ---- the "me" page ----

    public Observable<HomeDataResponse> loadHomeData() {
        return service.loadHomeData();
    }

    public Observable<LevelUpResponse> loadLevelUpInfo(int level) {
        return service.loadLevelUpInfo(level);
    }

    public Observable<ApiResponse2<InviteData>> loadUserInfo() {
        // Returns the reply of invite/setting, parsed as InviteData.
        return service.loadInviteSetting();
    }

    public Observable<ApiResponse2<AvatarFrame>> loadAvatarFrame() {
        return service.loadAvatarFrame();
    }

    public Observable<ApiResponse2<Object>> wearAvatarFrame(String frameId) {
        // The frame id goes in the query string of a POST with no body.
        return service.wearAvatarFrame(frameId);
    }

    // ---- invitations ----

    public Observable<ApiResponse2<InviteLinkData>> createInviteLink() {
        return service.loadInviteLink();
    }

    public Observable<ApiResponse2<InviteRecordData>> getInviteRecord() {
        return service.loadInviteRecord();
    }

    public Observable<ApiResponse2<Object>> reportInviteRewardShown() {
        // Goes through the generic load call; the encoded path keeps the slash, so this is a GET
        // to invite/reward-shown under the user prefix.
        return service.load("invite/reward-shown");
    }

    public Observable<ApiResponse2<RewardInfo>> getNewUserReward() {
        return service.loadNewUserReward();
    }
}
