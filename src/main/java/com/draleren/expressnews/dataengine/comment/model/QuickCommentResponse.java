package com.draleren.expressnews.dataengine.comment.model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

/** Reply of the quick-comments request (GET /api/comment/v1/quiz). */
public class QuickCommentResponse extends ApiResponse2<List<QuickCommentInfoBean>> {
}
