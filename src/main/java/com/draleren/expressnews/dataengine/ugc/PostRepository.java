/*
 * Runs post-related requests for callers that use ResponseCallback instead of Observables. Each
 * callback method subscribes to a PostService call on RxJava's io scheduler and delivers on the
 * Android main thread. It sends a non-null result to onSuccess, or any error to onFailure with
 * code 2, and always passes back the caller's object unchanged. Every such subscription goes into
 * one CompositeDisposable, which dispose() clears. updatePost and getMentionList return the raw
 * Observable instead, so their subscriptions are the caller's to manage.
 */
package com.draleren.expressnews.dataengine.ugc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import callback.ResponseCallback;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import base.BaseRepository;

import app.post.ArticleListResponse;
import app.post.GuideResponse;
import app.post.PostApi.PostDraft;
import app.post.TagResponse;

import api.EncourageResponse;
import model.MentionList;

import io.reactivex.rxjava3.core.Observable;

public class PostRepository extends BaseRepository {

    /**
     * Collects the subscriptions from all callback methods so dispose() can cancel those still
     * running; clear() leaves it usable, so requests made after dispose() are tracked again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private PostService postService;

    public PostRepository(Context context) {
        super();
        postService = getRetrofit().create(PostService.class);
    }

    /**
     * Every error that reaches a subscriber ends here: the stack trace is printed and onFailure
     * gets code 2 with the caller's object.
     */
    private void handleError(Throwable  throwable, ResponseCallback callback, Object object) {
        throwable.printStackTrace();
        callback.onFailure(2, object);
    }

    /**
     * A null result is reported as error code 3, distinct from the request failure code 2. Only a
     * non-null result reaches onSuccess.
     */
    private void handleResult(Object result, ResponseCallback callback, Object object) {
        if (result!=null) {
            callback.onSuccess(result, object);
        } else {
            callback.onFailure(3, object);
        }
    }

    /**
     * Cancels every tracked request still in flight, so its callback never runs; unlike dispose()
     * on the container, clear() lets later requests be added and tracked.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void searchLabels(String searchText, ResponseCallback callback, Object object) {
        // The map becomes query parameters through @QueryMap; here it holds only searchText.
        Map<String, Object> options = new HashMap<>();
        options.put("searchText", searchText);
        Disposable cb = postService.searchLabels(options)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result ->onSearchLabelsResult(callback, object, result),
                        throwable -> onSearchLabelsError(callback, object, throwable));
        // Tracked so dispose() can cancel it; without this the request would still run and call
        // back after disposal.
        disposables.add(cb);
    }

    public void searchBrands(String searchText, int page, ResponseCallback callback, Object object) {
        Map<String, Object> options = new HashMap<>();
        // Page size is fixed at 20; only the page number and search text come from the caller.
        options.put("size", 20);
        options.put("page", page);
        options.put("searchText", searchText);
        Disposable cb = postService.searchBrands(options)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result-> onSearchBrandsResult(callback, object, result),
                        throwable-> onSearchBrandsError(callback, object, throwable));
        disposables.add(cb);
    }

    public void addEncourage(@NonNull String resType, ResponseCallback callback, Object object) {
        Disposable cb = postService.addEncourage(resType)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result-> onAddEncourageResult(callback, object, result),
                        throwable-> onAddEncourageError(callback, object, throwable));
        disposables.add(cb);
    }

    public void getHotBrands(int size, ResponseCallback callback, Object object) {
        Map<String, Object> options = new HashMap<>();
        // The caller's size is the only query parameter sent.
        options.put("size", size);
        Disposable cb = postService.getHotBrandList(options)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result-> onHotBrandsResult(callback, object, result),
                        throwable-> onHotBrandsError(callback, object, throwable));
        disposables.add(cb);
    }

    public void getPostInfo(String postId, ResponseCallback callback, Object object) {
        Disposable cb = postService.getPostInfo(postId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result->onPostInfoResult(callback, object, result),
                        throwable->onPostInfoError(callback, object, throwable));
        disposables.add(cb);
    }

    /**
     * Returns the Observable without subscribing to it or tracking it, so threading and disposal
     * are up to the caller and dispose() does not cancel it.
     */
    public Observable<GuideResponse> updatePost(@NonNull PostDraft draft) {
        return postService.updatePost(draft);
    }

    /**
     * Like updatePost, this is left for the caller to subscribe to and dispose.
     */
    public Observable<MentionList> getMentionList(@NonNull String postId) {
        return postService.getMentionList(postId);
    }

    /**
     * The handlers below declare throws Throwable so they can be called from lambdas that
     * implement RxJava 3's Consumer, whose accept may throw; each only forwards to handleResult or
     * handleError.
     */
    private void  onSearchLabelsResult(ResponseCallback callback, Object object, TagResponse result) throws Throwable {
        handleResult(result, callback, object);
    }

    private void  onSearchLabelsError(ResponseCallback callback, Object object, Throwable throwable) throws Throwable {
        handleError(throwable, callback, object);
    }

    private void  onSearchBrandsResult(ResponseCallback callback, Object object, ArticleListResponse result) throws Throwable {
        handleResult(result, callback, object);
    }

    private void  onSearchBrandsError(ResponseCallback callback, Object object, Throwable throwable) throws Throwable {
        handleError(throwable, callback, object);
    }

    private void  onAddEncourageResult(ResponseCallback callback, Object object, EncourageResponse result) throws Throwable {
        handleResult(result, callback, object);
    }

    private void  onAddEncourageError(ResponseCallback callback, Object object, Throwable throwable) throws Throwable {
        handleError(throwable, callback, object);
    }

    private void  onHotBrandsResult(ResponseCallback callback, Object object, ArticleListResponse result) throws Throwable {
        handleResult(result, callback, object);
    }

    private void  onHotBrandsError(ResponseCallback callback, Object object, Throwable throwable) throws Throwable {
        handleError(throwable, callback, object);
    }

    private void  onPostInfoResult(ResponseCallback callback, Object object, ApiResponse2 result) throws Throwable {
        handleResult(result, callback, object);
    }

    private void  onPostInfoError(ResponseCallback callback, Object object, Throwable throwable) throws Throwable {
        handleError(throwable, callback, object);
    }
}
