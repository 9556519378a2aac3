/*
 * Declares the post backend's HTTP endpoints for Retrofit as RxJava 3 Observables; PostRepository
 * either subscribes to them through its callback wrappers or hands them to its caller.
 */
package com.draleren.expressnews.dataengine.ugc;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

import app.post.ArticleListResponse;
import app.post.GuideResponse;
import app.post.PostApi.PostDraft;
import app.post.TagResponse;

import api.EncourageResponse;
import model.MentionList;

import io.reactivex.rxjava3.core.Observable;

public interface PostService {

    @GET("/api/post/v1/publish/post/brand/search")
    Observable<ArticleListResponse> searchBrands(@QueryMap Map<String, Object> options);

    @GET("/api/post/v1/converge/label/search")
    Observable<TagResponse> searchLabels(@QueryMap Map<String, Object> options);

    @GET("/api/post/v1/app/mention/list")
    Observable<MentionList> getMentionList(@Query("postId") String postId);

    /**
     * Typed with PribeNex here, but PostRepository passes the result on as a raw ApiResponse2.
     */
    @GET("/api/post/v1/app/info/{id}")
    Observable<ApiResponse2<PribeNex>> getPostInfo(@Path("id") String postId);

    @GET("/api/post/v1/add/encourage")
    Observable<EncourageResponse> addEncourage(@Query("resType") String resType);

    /**
     * Receives only size, from PostRepository.getHotBrands.
     */
    @GET("/api/post/v1/publish/post/hot/brand")
    Observable<ArticleListResponse> getHotBrandList(@QueryMap Map<String, Object> options);

    /**
     * The draft is the request body, converted by the Retrofit instance's converter.
     */
    @POST("/api/post/v1/update")
    Observable<GuideResponse> updatePost(@Body PostDraft draft);

}
