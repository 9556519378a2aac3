/*
 * Client for the post endpoints. Each method builds a JSON body, wraps it in an ApiRequest with a
 * path and the caller's tag, and hands it to the inherited send along with the callback and the
 * reply class to parse into. JSON errors while filling a body are printed and swallowed, so the
 * request still goes out with whatever keys were already set. createPost is the one form-data
 * call: it turns a PostDraft into the body through fastjson, merges in extra keys, adds a GPS
 * location object and attaches the draft's image files. PostDraft is the model of the post being
 * written.
 */
package app.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.draleren.expressnews.more.set.SettingsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import callback.ResponseCallback;
import api.ApiUrls;
import request.ApiRequest;
import imageinfo.ImageInfo;
import tag.TagItem;
import disclosure.Disclosure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostApi extends ApiClientBase {

    public PostApi(Context context) {
        super(context);
    }

    /**
     * memberId is used only in the cache key, not in the body. since is optional, and a null type
     * or contentType leaves that key out, because org.json's put with a null value removes the
     * key.
     */
    public void getPostList(String memberId, String type, String contentType, int pageNum, int pageSize, String since, boolean cache, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("contentType", contentType);

            if (since != null) {
                body.put("since", since);
            }
            body.put("pageNum", pageNum);
            body.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/getlist", body, tag);

        // The cache key joins memberId and type, e.g. memberId 7 and type hot give msl_7_hot, so
        // different members or list types get different keys.
        if (cache) {
            request.setCache(cache);
            String cacheKey = "msl_" + memberId + "_" + type;
            request.setCacheKey(cacheKey);
        }

        send(cb, request, PostListResponse.class);
    }

    /**
     * When postDraft is null this returns at once, sending nothing and never invoking cb. The
     * reply parses as PostRewardResponse.
     */
    public void createPost(PostDraft postDraft, Bundle tags, ResponseCallback cb, Object tag) {
        if (postDraft == null) {
            return;
        }
        JSONObject body = new JSONObject();
        // fastjson writes the draft without its files and org.json parses the text back; if this
        // fails the body stays an empty object and the later steps still run.
        try {
            String json = JSON.toJSONString(postDraft);
            body = new JSONObject(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JSONObject location = new JSONObject();

        try {
            // Each non-empty Bundle key becomes a top-level body key and overwrites a draft field
            // of the same name; an entry that fails is skipped and the loop continues.
            if (tags != null) {
                Set<String> keySet = tags.keySet();
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            body.put(key, tags.get(key));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The location object stays empty when no GPS coordinates come back. An exception
            // outside the per-key try ends both the key merge and this step early, but the request
            // is still sent.
            Coordinates coordinates = SettingsUtil.getLocationByGps(context);
            if (coordinates != null) {
                location.put("lat", coordinates.getLat());
                location.put("lon", coordinates.getLon());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This constructor names the base URL and passes location separately from the body; the
        // draft's file list is attached and the body type is switched to form data so the files
        // can travel with it.
        ApiRequest request = new ApiRequest(context, ApiUrls.getBaseUrl(), "post/create", body, location, tag);
        List<ImageInfo> infos = postDraft.getFiles();
        request.setFiles(infos);
        request.setBodyType(ApiRequest.BodyType.FormData);
        send(cb, request, PostRewardResponse.class);
    }

    /**
     * memberId is sent under the id key, and the reply parses as ScoreResponse.
     */
    public void deletePost(String memberId, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/delete", body, tag);
        send(cb, request, ScoreResponse.class);
    }

    /**
     * message is added only when msg is non-null; type is an int code passed through unchanged.
     */
    public void reportPost(String memberId, int type, String msg, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", memberId);
            body.put("type", type);
            if (msg != null) {
                body.put("message", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/report", body, tag);
        send(cb, request, ApiResponse.class);
    }

    /**
     * The like and favorite add and remove calls share this shape: a body holding only id, posted
     * to their own path, with the reply parsed as plain ApiResponse.
     */
    public void addLike(String id, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/addlike", body, tag);
        send(cb, request, ApiResponse.class);
    }

    public void addFavorite(String id, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/addfavorite", body, tag);
        send(cb, request, ApiResponse.class);
    }

    public void delLike(String id, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/dellike", body, tag);
        send(cb, request, ApiResponse.class);
    }

    public void delFavorite(String id, ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/delfavorite", body, tag);
        send(cb, request, ApiResponse.class);
    }

    /**
     * Sends nothing, and never calls cb, unless platform is non-empty and shout is set, which
     * happens for any non-empty id argument, for type sp_tag or sp_hot, or for a complete env
     * pair. tagName alone does not set shout. A sent request parses its reply as ShareResult.
     */
    public void sharePost(String type, String postId, String tagName, String subjectId, String spId, String guideId,
                          String businessId, String businessDishId, String businessDishImageId,
                          String localBusinessCommentId, String localBusinessPostId,
                          String id, String platform, boolean increase, String envKey, String envVal, callback.ResponseCallback cb, Object tag) {
        JSONObject body = new JSONObject();
        // Records whether the body names something to share; it gates the platform check at the
        // end.
        boolean shout = false;
        try {
            body.put("type", type);
            if (!TextUtils.isEmpty(postId)) {
                body.put("postId", postId);
                shout = true;
            }
            if (!TextUtils.isEmpty(tagName)) {
                body.put("tagName", tagName);
            }
            if (!TextUtils.isEmpty(subjectId)) {
                body.put("subjectId", subjectId);
                shout = true;
            }
            if (!TextUtils.isEmpty(spId)) {
                // spId goes under the spId key only when type is sp, and under dealId otherwise;
                // e.g. type deal with spId 5 adds dealId 5.
                String key = "sp".equals(type) ? "spId" : "dealId";
                body.put(key, spId);
                shout = true;
            }

            if (!TextUtils.isEmpty(guideId) ) {
                body.put("guideId", guideId);
                shout = true;
            }
            if (!TextUtils.isEmpty(businessId) ) {
                body.put("businessId", businessId);
                shout = true;
            }
            if (!TextUtils.isEmpty(businessDishId) ) {
                body.put("businessDishId", businessDishId);
                shout = true;
            }

            if (!TextUtils.isEmpty(businessDishImageId) ) {
                body.put("businessDishImageId", businessDishImageId);
                shout = true;
            }
            if (!TextUtils.isEmpty(localBusinessCommentId) ) {
                body.put("localBusinessCommentId", localBusinessCommentId);
                shout = true;
            }
            if (!TextUtils.isEmpty(localBusinessPostId) ) {
                body.put("localBusinessPostId", localBusinessPostId);
                shout = true;
            }
            if (!TextUtils.isEmpty(id)) {
                body.put("id", id);
                shout = true;
            }

            if ("sp_tag".equals(type)) {
                shout = true;
            }

            if ("sp_hot".equals(type)) {
                shout = true;
            }

            // Both envKey and envVal must be non-empty; the pair then becomes an extra top-level
            // key, which can overwrite a key set above.
            if (!TextUtils.isEmpty(envKey) && !TextUtils.isEmpty(envVal)) {
                body.put(envKey, envVal);
                shout = true;
            }
            // increased is written only on this path, together with platform. The early return
            // sits inside the try, so no request is built.
            if (!TextUtils.isEmpty(platform) && shout) {
                body.put("platform", platform);
                body.put("increased", increase);

            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(context, "post/share", body, tag);
        send(cb, request, ShareResult.class);
    }

    /**
     * The last parameter, named context, is the request tag, while this.context is the client's
     * Android context. tags must not be null because the loop iterates it; an empty list sends an
     * empty array.
     */
    public void getPostsByTags(@NonNull List<String> tags, int pageNum, int pageSize, ResponseCallback callback, Object context) {
        JSONObject jsonObject = new JSONObject();

        JSONArray jarray = new JSONArray();
        // Copies the tags in their given order, duplicates included.
        for (String tag : tags) {

            jarray.put(tag);

        }

        try {
            jsonObject.put("tags", jarray);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(this.context, "post/fromtag", jsonObject, context);

        send(callback, request, PribeNexListResponse.class);
    }

    /**
     * Same as createPost with no Bundle, so the body holds only the draft's fields; the GPS
     * location is still added.
     */
    public void publishPost(PostDraft postDraft, ResponseCallback cb, Object tag) {
        createPost(postDraft, null, cb, tag);
    }

    /**
     * Written to JSON by fastjson in createPost and also Java-serializable.
     */
    public static class PostDraft implements Serializable {
        @Deprecated
        private String description;
        private String newDescription;
        private String title;
        @Deprecated
        private List<UserItem> atUsers;

        /**
         * 配图
         */
        private List<PribeNexImage> images;

        private List<Integer> deletePhotoIds;

        private List<Integer> dealIds;

        private String uuid;

        private List<TagItem> tags;

        private List<TagItem> topicTags;

        private String storeId;

        private String categoryId;

        /**
         * Left out of the JSON body; createPost attaches these as form-data files instead.
         */
        @JSONField(serialize = false)
        private List<ImageInfo> files;

        private List<LinkItem> links;

        private GeoAddress geoAddressInfo;

        private Disclosure disclosure;

        private String id;

        private String publicTestId;

        private static final long serialVersionUID = 1L;

        public static final String TAG_IMAGES = "images[]";

        /**
         * Only tags, topicTags, images and files start as empty lists; atUsers, deletePhotoIds,
         * dealIds and links start null, so their getters return null until set.
         */
        public PostDraft() {
            this.tags = new ArrayList<>();
            this.topicTags = new ArrayList<>();
            this.images = new ArrayList<>();
            this.files = new ArrayList<>();
        }

        /**
         * Appends to the current list, which throws if setTags has replaced it with null.
         */
        public void addTag(TagItem tag) {
            tags.add(tag);
        }

        /**
         * image is always added but info only when non-null, so images and files can differ in
         * length; e.g. three images with one null info leave two files.
         */
        public void addImage(@NonNull PribeNexImage image, @Nullable ImageInfo info) {
            images.add(image);
            if (info != null) {
                files.add(info);
            }
        }

        public List<ImageInfo> getFiles() {
            return files;
        }

        /**
         * Replaces the list createPost uploads; later addImage calls append to the new list.
         */
        public void setFiles(List<ImageInfo> files) {
            this.files = files;
        }


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public List<PribeNexImage> getImages() {
            return images;
        }

        public void setImages(List<PribeNexImage> images) {
            this.images = images;
        }

        public List<TagItem> getTags() {
            return tags;
        }

        public void setTags(List<TagItem> tags) {
            this.tags = tags;
        }

        public String getPublicTestId() {
            return publicTestId;
        }

        public void setPublicTestId(String publicTestId) {
            this.publicTestId = publicTestId;
        }

        public List<LinkItem> getLinks() {
            return links;
        }

        public void setLinks(List<LinkItem> links) {
            this.links = links;
        }

        public GeoAddress getGeoAddressInfo() {
            return geoAddressInfo;
        }

        public void setGeoAddressInfo(GeoAddress geoAddressInfo) {
            this.geoAddressInfo = geoAddressInfo;
        }

        public List<TagItem> getTopicTags() {
            return topicTags;
        }

        public void setTopicTags(List<TagItem> topicTags) {
            this.topicTags = topicTags;
        }

        public Disclosure getDisclosure() {
            return disclosure;
        }

        public void setDisclosure(Disclosure disclosure) {
            this.disclosure = disclosure;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<UserItem> getAtUsers() {
            return atUsers;
        }

        public void setAtUsers(List<UserItem> atUsers) {
            this.atUsers = atUsers;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public List<Integer> getDeletePhotoIds() {
            return deletePhotoIds;
        }

        public void setDeletePhotoIds(List<Integer> deletePhotoIds) {
            this.deletePhotoIds = deletePhotoIds;
        }

        public String getNewDescription() {
            return newDescription;
        }

        public void setNewDescription(String newDescription) {
            this.newDescription = newDescription;
        }

        public List<Integer> getDealIds() {
            return dealIds;
        }

        public void setDealIds(List<Integer> dealIds) {
            this.dealIds = dealIds;
        }
    }

}
