package disclosureapi;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import api.DisclosureIndexResponse;
import api.DisclosureListResponse;
import api.PublicTestInfo;
import callback.ResponseCallback;
import draft.ArticleDraft;
import request.ApiRequest;
import request.DisclosureDetailResponse;

/**
 * The disclosure (user-reported deal) pages' requests beyond the deal view of
 * disclosure.DisclosureCategoryRequest: the categories, the feed's header index, the feed by tab and
 * category or by subarea, one disclosure as its author wrote it, the leaderboard, and publishing.
 */
public class DisclosureCategoryRequest extends disclosure.DisclosureCategoryRequest {

    public DisclosureCategoryRequest(Context context) {
        super(context);
    }

    /** The disclosure categories (not the stores of the base class); the callback gets a CategoryResponse with tag. */
    @Override
    public void request(ResponseCallback callback, Object tag) {
        send(callback, new ApiRequest(context, "disclosure/category", new JSONObject(), tag), CategoryResponse.class);
    }

    /** Banners, ranking, top five, subareas and the reward rule of the feed's header. */
    public void requestIndex(ResponseCallback callback, Object tag) {
        send(callback, new ApiRequest(context, "disclosure/index", new JSONObject(), tag), DisclosureIndexResponse.class);
    }

    public void requestDisclosures(String tab, String categoryId, int page, int pageSize, ResponseCallback callback, Object tag) {
        JSONObject body = params("tab", tab, "categoryId", categoryId, "page", page, "pageSize", pageSize);
        send(callback, new ApiRequest(context, "disclosure/list", body, tag), DisclosureListResponse.class);
    }

    public void requestSubareaDisclosures(String subareaId, int page, ResponseCallback callback, Object tag) {
        JSONObject body = params("subareaId", subareaId, "page", page);
        send(callback, new ApiRequest(context, "disclosure/subareaList", body, tag), PublicTestInfo.class);
    }

    /** One disclosure by its id. */
    public void request(String id, ResponseCallback callback, Object tag) {
        send(callback, new ApiRequest(context, "disclosure/detail", params("id", id), tag), DisclosureDetailResponse.class);
    }

    public void requestRank(String type, String month, String page, String pageSize, ResponseCallback callback, Object tag) {
        JSONObject body = params("type", type, "month", month, "page", page, "pageSize", pageSize);
        send(callback, new ApiRequest(context, "disclosure/rank", body, tag), DisclosureRankResponse.class);
    }

    public void publish(ArticleDraft draft, ResponseCallback callback, Object tag) {
        JSONObject body;
        try {
            body = new JSONObject(JSON.toJSONString(draft));
        } catch (JSONException e) {
            body = new JSONObject();
        }
        send(callback, new ApiRequest(context, "disclosure/publish", body, tag), PublishResponse.class);
    }
}
