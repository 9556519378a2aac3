package commentapi;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import org.json.JSONArray;

import java.util.List;

import app.post.UserItem;
import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Writes on a resource's comments through the action API: post a comment or reply (with images),
 * delete one, like and unlike. The callback gets the response with the caller's tag.
 */
public class CommentPresenter extends ApiClientBase {

    public CommentPresenter(Context context) {
        super(context);
    }

    /**
     * Posts msg on the resource, as a reply to replyTo when that is not empty; images are uploaded
     * with it. The callback gets a CommentResult.
     */
    public void addComment(String resType, String resId, String msg, String text, List<String> images,
                           String replyTo, List<UserItem> atUsers, boolean transpond, boolean bought,
                           Integer reportErrorId, ResponseCallback callback, Object tag) {
        JSONArray atUserIds = new JSONArray();
        if (atUsers != null) {
            for (UserItem user : atUsers) {
                atUserIds.put(user.getLinkId());
            }
        }
        ApiRequest request = new ApiRequest(context, "comment/add", params(
                "resType", resType, "resId", resId, "msg", msg, "text", text, "replyTo", replyTo,
                "atUsers", atUserIds, "transpond", transpond, "bought", bought,
                "reportErrorId", reportErrorId), tag);
        request.setImages(images);
        request(callback, request, CommentResult.class);
    }

    /** The callback gets a DeleteResult. */
    public void deleteComment(String resType, String commentId, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "comment/delete",
                params("resType", resType, "id", commentId), tag);
        request(callback, request, DeleteResult.class);
    }

    /** The callback gets an ApiResponse. */
    public void likeComment(String resType, String commentId, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "comment/like",
                params("resType", resType, "id", commentId), tag);
        request(callback, request, ApiResponse.class);
    }

    /** The callback gets an ApiResponse. */
    public void unlikeComment(String resType, String commentId, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "comment/dellike",
                params("resType", resType, "id", commentId), tag);
        request(callback, request, ApiResponse.class);
    }
}
