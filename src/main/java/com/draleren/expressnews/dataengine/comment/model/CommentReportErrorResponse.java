package com.draleren.expressnews.dataengine.comment.model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

/** Reply of the report-error kinds request (GET /api/comment/v1/issues). */
public class CommentReportErrorResponse extends ApiResponse2<List<CommentReportErrorInfoBean>> {
}
