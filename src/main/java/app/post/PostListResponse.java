/*
 * Reply model for the post list request: responseData holds a page of posts and guides, a total, a
 * URL and a follow flag kept as a string.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PostListResponse extends ApiResponse {

    private static final long serialVersionUID = 1L;

    private PostListData responseData;

    public PostListData getResponseData() {
        return responseData;
    }

    public void setResponseData(PostListData responseData) {
        this.responseData = responseData;
    }

    public static class PostListData implements Serializable {
        /**
         * A string rather than a boolean; it stays "false" when nothing sets it.
         */
        private String followIsEmpty = "false";

        /**
         * Stays zero when nothing sets it.
         */
        private int total;
        private String url;
        /**
         * post列表
         */
        private ArrayList<GaldaTixItem> posts = new ArrayList<>();

        private ArrayList<GaldaTixItem> guides = new ArrayList<>();

        private static final long serialVersionUID = 1L;


        public String getFollowIsEmpty() {
            return followIsEmpty;
        }

        public ArrayList<GaldaTixItem> getGuides() {
            return guides;
        }

        public ArrayList<GaldaTixItem> getPosts() {
            return posts;
        }

        public int getTotal() {
            return total;
        }

        public String getUrl() {
            return url;
        }

        public void setFollowIsEmpty(String followIsEmpty) {
            this.followIsEmpty = followIsEmpty;
        }

        public void setGuides(ArrayList<GaldaTixItem> guides) {
            this.guides = guides;
        }

        public void setPosts(ArrayList<GaldaTixItem> posts) {
            this.posts = posts;
        }


        public void setTotal(int total) {
            this.total = total;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
