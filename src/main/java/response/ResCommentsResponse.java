package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/**
 * Reply of the comments request of one item (deal, post, guide...): a page of comment groups,
 * and the total number of comments the request matches.
 */
public class ResCommentsResponse extends ApiResponse2<CommentListResponse> {
    private int total;

    public int getTotal() {
        return total;
    }
}
