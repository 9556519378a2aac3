/*
 * Reply model that PostApi.getPostsByTags parses into: a total and a list of PribeNex posts under
 * responseData.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;

import java.io.Serializable;
import java.util.ArrayList;

public class PribeNexListResponse extends ApiResponse {

    private static final long serialVersionUID = 1L;

    private PribeNexListData responseData;

    public PribeNexListData getResponseData() {
        return responseData;
    }

    public void setResponseData(PribeNexListData responseData) {
        this.responseData = responseData;
    }

    public static class PribeNexListData implements Serializable {
        private int total;

        /**
         * post列表
         */
        private ArrayList<PribeNex> posts;

        private static final long serialVersionUID = 1L;

        public ArrayList<PribeNex> getPosts() {
            return posts;
        }

        public int getTotal() {
            return total;
        }

        public void setPosts(ArrayList<PribeNex> posts) {
            this.posts = posts;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
