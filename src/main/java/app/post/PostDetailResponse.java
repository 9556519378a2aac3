/*
 * Wraps the editor/postInfo reply in two layers: the response carries a PostData payload, and
 * PostData carries the single post as a PribeNex, so callers read getResponseData().getPost() and
 * must allow for null at either step.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;

import java.io.Serializable;

/** Reply of editor/postInfo: the post opened for editing. */
public class PostDetailResponse extends ApiResponse {
    private static final long serialVersionUID = 1L;

    private PostData responseData;

    public PostData getResponseData() {
        return responseData;
    }

    public void setResponseData(PostData responseData) {
        this.responseData = responseData;
    }

    public static class PostData implements Serializable {
        private static final long serialVersionUID = 1L;

        private PribeNex post;

        public PribeNex getPost() {
            return post;
        }

        public void setPost(PribeNex post) {
            this.post = post;
        }
    }
}
