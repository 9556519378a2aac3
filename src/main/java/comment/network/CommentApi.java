package comment.network;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.draleren.expressnews.dataengine.comment.model.CommentReportErrorResponse;
import com.draleren.expressnews.dataengine.comment.model.QuickCommentResponse;

import http.HttpGet;
import http.PathParam;
import http.QueryParam;

import java.util.ArrayList;

import response.BestCommentsResponse;
import response.BizCommentResponse;
import response.RelationCommentsResponse;
import response.ResCommentsResponse;

import io.reactivex.rxjava3.core.Observable;

import collection.DealCollectionItem;

/**
 * 评论接口
 */
public interface CommentApi {

    /**
     * 获取最佳评论列表
     * 接口: GET /api/comment/v1/best/comments
     */
    @HttpGet("/api/comment/v1/best/comments")
    Observable<BestCommentsResponse> getBestComments(
            @QueryParam("resType") String resType,
            @QueryParam("page") int page,
            @QueryParam("size") int size
    );

    /**
     * 获取业务评论
     * 接口: GET /api/comment/v1/biz-comment
     */
    @HttpGet("/api/comment/v1/biz-comment")
    Observable<BizCommentResponse> getBizComment(
            @QueryParam("resType") String resType,
            @QueryParam("resId") int resId,
            @QueryParam("commentId") int commentId
    );

    /**
     * v2 版本：获取资源评论列表
     * 接口: GET /api/comment/v2/res/comments
     */
    @HttpGet("/api/comment/v2/res/comments")
    Observable<ResCommentsResponse> getResComments(
            @QueryParam("page") int page,
            @QueryParam("size") int size,
            @QueryParam("resType") String resType,
            @QueryParam("resId") int resId,
            @QueryParam("isPrise") Boolean isPrise,
            @QueryParam("hasImageComment") Boolean hasImageComment
    );

    /**
     * 获取问题列表
     * 接口: GET /api/comment/v1/issues
     */
    @HttpGet("/api/comment/v1/issues")
    Observable<CommentReportErrorResponse> getIssues();

    /**
     * 获取资源评论详情
     * 接口: GET /api/comment/v2/res/comments
     */
    @HttpGet("/api/comment/v2/res/comments")
    Observable<ResCommentsResponse> getResCommentsDetail(
            @QueryParam("page") int page,
            @QueryParam("size") int size,
            @QueryParam("resType") String resType,
            @QueryParam("resId") int resId,
            @QueryParam("isPrise") Boolean isPrise,
            @QueryParam("hasImageComment") Boolean hasImageComment,
            @QueryParam("from") String from,
            @QueryParam("hasResInfo") Boolean hasResInfo
    );

    /**
     * 获取 deal 合集列表
     * 接口: GET api/deal/v1/cms/deal/collection/{dealId}
     */
    @HttpGet("api/deal/v1/cms/deal/collection/{dealId}")
    Observable<ApiResponse2<ArrayList<DealCollectionItem>>> getDealCollection(
            @PathParam("dealId") String gtmDealId,
            @QueryParam("collectionType") String type
    );

    /**
     * 获取快速评论
     * 接口: GET /api/comment/v1/quiz
     */
    @HttpGet("/api/comment/v1/quiz")
    Observable<QuickCommentResponse> getQuiz();

    /**
     * 获取关联评论列表
     * 接口: GET /api/comment/v1/relation/comments
     */
    @HttpGet("/api/comment/v1/relation/comments")
    Observable<RelationCommentsResponse> getRelationComments(
            @QueryParam("page") int page,
            @QueryParam("size") int size,
            @QueryParam("resType") String resType,
            @QueryParam("resId") int resId,
            @QueryParam("commentId") int commentId,
            @QueryParam("isOrderShow") Boolean isOrderShow,
            @QueryParam("sort") String sort
    );
}
