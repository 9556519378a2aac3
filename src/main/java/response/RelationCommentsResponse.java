package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

/** Reply of the replies request of one comment: a page of replies and how many there are in all. */
public class RelationCommentsResponse extends ApiResponse2<List<CommentData>> {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
