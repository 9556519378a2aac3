package comment.network;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.draleren.expressnews.dataengine.comment.model.CommentReportErrorResponse;
import com.draleren.expressnews.dataengine.comment.model.QuickCommentResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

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
    @GET("/api/comment/v1/best/comments")
    Observable<BestCommentsResponse> getBestComments(
            @Query("resType") String resType,
            @Query("page") int page,
            @Query("size") int size
    );

    /**
     * 获取业务评论
     * 接口: GET /api/comment/v1/biz-comment
     */
    @GET("/api/comment/v1/biz-comment")
    Observable<BizCommentResponse> getBizComment(
            @Query("resType") String resType,
            @Query("resId") int resId,
            @Query("commentId") int commentId
    );

    /**
     * v2 版本：获取资源评论列表
     * 接口: GET /api/comment/v2/res/comments
     */
    @GET("/api/comment/v2/res/comments")
    Observable<ResCommentsResponse> getResComments(
            @Query("page") int page,
            @Query("size") int size,
            @Query("resType") String resType,
            @Query("resId") int resId,
            @Query("isPrise") Boolean isPrise,
            @Query("hasImageComment") Boolean hasImageComment
    );

    /**
     * 获取问题列表
     * 接口: GET /api/comment/v1/issues
     */
    @GET("/api/comment/v1/issues")
    Observable<CommentReportErrorResponse> getIssues();

    /**
     * 获取资源评论详情
     * 接口: GET /api/comment/v2/res/comments
     */
    @GET("/api/comment/v2/res/comments")
    Observable<ResCommentsResponse> getResCommentsDetail(
            @Query("page") int page,
            @Query("size") int size,
            @Query("resType") String resType,
            @Query("resId") int resId,
            @Query("isPrise") Boolean isPrise,
            @Query("hasImageComment") Boolean hasImageComment,
            @Query("from") String from,
            @Query("hasResInfo") Boolean hasResInfo
    );

    /**
     * 获取 deal 合集列表
     * 接口: GET api/deal/v1/cms/deal/collection/{dealId}
     */
    @GET("api/deal/v1/cms/deal/collection/{dealId}")
    Observable<ApiResponse2<ArrayList<DealCollectionItem>>> getDealCollection(
            @Path("dealId") String gtmDealId,
            @Query("collectionType") String type
    );

    /**
     * 获取快速评论
     * 接口: GET /api/comment/v1/quiz
     */
    @GET("/api/comment/v1/quiz")
    Observable<QuickCommentResponse> getQuiz();

    /**
     * 获取关联评论列表
     * 接口: GET /api/comment/v1/relation/comments
     */
    @GET("/api/comment/v1/relation/comments")
    Observable<RelationCommentsResponse> getRelationComments(
            @Query("page") int page,
            @Query("size") int size,
            @Query("resType") String resType,
            @Query("resId") int resId,
            @Query("commentId") int commentId,
            @Query("isOrderShow") Boolean isOrderShow,
            @Query("sort") String sort
    );
}
