package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import ta.CommentDetailResponse;

/** Reply of the single-comment request: the comment and the resource it was written on. */
public class BizCommentResponse extends ApiResponse2<CommentDetailResponse> {
}
