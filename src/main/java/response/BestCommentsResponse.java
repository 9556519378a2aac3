package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

/** Reply of the best-comments request: a page of the best comments of one kind of resource. */
public class BestCommentsResponse extends ApiResponse2<List<CommentData>> {
}
