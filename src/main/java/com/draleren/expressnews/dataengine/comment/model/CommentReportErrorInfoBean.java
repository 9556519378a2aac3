package com.draleren.expressnews.dataengine.comment.model;

/**
 * A kind of error a comment can report on a deal (expired, wrong price ...): detail is the text
 * inserted. It comes in the same form as a quick comment.
 */
public class CommentReportErrorInfoBean extends QuickCommentInfoBean {
    private static final long serialVersionUID = 1L;
}
