/*
 * Wraps CommentApi, the Retrofit interface created in the constructor, and offers requests in two
 * styles. The get methods return the API's Observable unchanged, so the caller subscribes, picks
 * threads and disposes of it. loadIssues and loadQuiz instead subscribe here through
 * subscribeAndDeliver and report to a ResponseCallback tagged with cacheTag. Their subscriptions
 * are kept in a CompositeDisposable that clearSubscriptions empties.
 */
package comment.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import callback.ResponseCallback;

import java.util.ArrayList;

import base.BaseRepository;

import response.BestCommentsResponse;
import response.BizCommentResponse;
import response.RelationCommentsResponse;
import response.ResCommentsResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import collection.DealCollectionItem;

import factory.RetrofitFactory;

/**
 * 评论仓库 - 封装评论相关的网络请求
 */
public class CommentRepository extends BaseRepository {
    private final CommentApi api;
    /**
     * Tracks only subscriptions made by the load methods; Observables returned by the get methods
     * are not added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CommentRepository(Context context) {
        this.api = retrofit().create(CommentApi.class);
    }

    @NonNull
    @Override
    protected retrofit2.Retrofit.Builder getRetrofitBuilder() {
        return RetrofitFactory.builder();
    }
    
    /**
     * 统一的订阅与回调投递逻辑，自动管理 Disposable
     */
    private <T> void subscribeAndDeliver(Observable<T> observable, 
                                         String cacheTag, 
                                         ResponseCallback callback) {
        // The request subscribes on Schedulers.io(), and both the result and the error callback
        // are delivered on AndroidSchedulers.mainThread().
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> deliverResult(callback, cacheTag, result),
                        error -> deliverError(callback, cacheTag, error)
                );
        // Kept so clearSubscriptions can cancel the request; once it is disposed, neither callback
        // is delivered.
        disposables.add(disposable);
    }
    
    private static void deliverResult(ResponseCallback callback, String cacheTag, Object result) throws Throwable {
        if (result != null) {
            callback.onSuccess(result, cacheTag);
        } else {
            // A null result is reported as failure code 3, which keeps it separate from code 2
            // used for errors.
            callback.onFailure(3, cacheTag);
        }
    }
    
    private static void deliverError(ResponseCallback callback, String cacheTag, Throwable error) throws Throwable {
        // Every error from the request ends here as code 2; the Throwable itself is not passed to
        // the callback.
        callback.onFailure(2, cacheTag);
    }
    
    /**
     * 获取最佳评论列表
     */
    public Observable<BestCommentsResponse> getBestComments(String resType, int page, int size) {
        return api.getBestComments(resType, page, size);
    }
    
    /**
     * 获取 deal 合集列表
     */
    public Observable<ApiResponse2<ArrayList<DealCollectionItem>>> getDealCollection(String dealId) {
        // collectionType is always sent as an empty string; only the deal id comes from the
        // caller.
        return api.getDealCollection(dealId, "");
    }
    
    /**
     * 获取业务评论
     */
    public Observable<BizCommentResponse> getBizComment(String resType, int resId, int dealId) {
        // The dealId argument is sent as the commentId query parameter.
        return api.getBizComment(resType, resId, dealId);
    }
    
    /**
     * v2 版本：获取资源评论列表
     */
    public Observable<ResCommentsResponse> getResComments(
            int page, int size, String resType, int resId, Boolean isPrise, Boolean hasImageComment) {
        return api.getResComments(page, size, resType, resId, isPrise, hasImageComment);
    }
    
    /**
     * 获取问题列表
     */
    public void loadIssues(String cacheTag, ResponseCallback callback) {
        subscribeAndDeliver(api.getIssues(), cacheTag, callback);
    }
    
    /**
     * 获取资源评论详情
     */
    public Observable<ResCommentsResponse> getResCommentsDetail(
            int page, int size, String resType, int resId, Boolean isPrise, Boolean hasImageComment) {
        // Same endpoint as getResComments, with from fixed to "detail" and hasResInfo fixed to
        // false.
        return api.getResCommentsDetail(page, size, resType, resId, isPrise, hasImageComment, "detail", false);
    }
    
    /**
     * 获取快速评论
     */
    public void loadQuiz(String cacheTag, ResponseCallback callback) {
        subscribeAndDeliver(api.getQuiz(), cacheTag, callback);
    }
    
    /**
     * 获取关联评论列表
     */
    public Observable<RelationCommentsResponse> getRelationComments(
            int page, int size, String resType, int resId, int dealId, Boolean isSessionShow, String sort) {
        // Arguments map by position, so dealId is sent as commentId and isSessionShow as
        // isOrderShow.
        return api.getRelationComments(page, size, resType, resId, dealId, isSessionShow, sort);
    }
    
    /**
     * 清理所有订阅
     */
    public void clearSubscriptions() {
        // clear disposes every tracked subscription but leaves the container usable, so loadIssues
        // and loadQuiz still work afterwards.
        disposables.clear();
    }
}
