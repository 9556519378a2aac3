package callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the outcome of one API request (ApiRequest and the repositories): it started, succeeded
 * with its result, failed, or was cancelled. tag is the value the caller gave with the request, so
 * one callback can tell its requests apart. The request side calls onStart, onSuccess (on any
 * thread), onFailure and onCancel. Unless an implementer overrides it, onSuccess hands the result
 * to onSuccessOnMainThread on the main thread; one that overrides it posts to its main-thread hook
 * itself. Implementers override these hooks under several names: each name hands on to the next.
 */
public interface ResponseCallback {
    default void onStart(Object tag) {
        onRequestStart(tag);
    }

    default void onRequestStart(Object tag) {
        onSignal(tag);
    }

    default void onSignal(Object tag) {
    }

    default void onSuccess(Object result, Object tag) {
        onResult(result, tag);
    }

    default void onResult(Object result, Object tag) {
        onParseResponse(result, tag);
    }

    default void onParseResponse(Object result, Object tag) {
        postDataReceived(result, tag);
    }

    default void postDataReceived(Object result, Object tag) {
        onRequestCallback(result, tag);
    }

    default void onRequestCallback(Object result, Object tag) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccessOnMainThread(result, tag));
    }

    default void onSuccessOnMainThread(Object result, Object tag) {
        handleResult(result, tag);
    }

    default void handleResult(Object result, Object tag) {
        onDataReceived(result, tag);
    }

    default void onDataReceived(Object result, Object tag) {
        onSuccessOnUi(result, tag);
    }

    default void onSuccessOnUi(Object result, Object tag) {
        onResponse(result, tag);
    }

    default void onResponse(Object result, Object tag) {
        onRequestSuccess(result, tag);
    }

    default void onRequestSuccess(Object result, Object tag) {
        onFinish(tag);
    }

    default void onFailure(Object error, Object tag) {
        onError(error, tag);
    }

    default void onError(Object error, Object tag) {
        onTaskError(error, tag);
    }

    default void onTaskError(Object error, Object tag) {
        onRequestFailure(error, tag);
    }

    default void onRequestFailure(Object error, Object tag) {
        onRequestError(error, tag);
    }

    default void onRequestError(Object error, Object tag) {
        onError(error);
        onFinish(tag);
    }

    default void onError(Object error) {
    }

    /** The request is over (its result or its failure has been handled). */
    default void onFinish(Object tag) {
    }

    default void onCancel(Object reason, Object tag) {
        onCancel(reason);
    }

    default void onCancel(Object reason) {
    }
}
