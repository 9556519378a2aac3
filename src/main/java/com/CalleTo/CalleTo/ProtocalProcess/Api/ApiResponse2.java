package com.CalleTo.CalleTo.ProtocalProcess.Api;

import java.io.Serializable;

/**
 * Response of the REST API: {"success":true,"code":0,"error":"...","data":...}, with paging
 * (hasMore, size) and the A/B test bucket of a list. Older endpoints answer in the action API's form
 * ({"result":{"code":0,"tips":""},"responseData":...}); those fields are read as well. It is an
 * ApiResponse, so handlers of either form take it.
 */
public class ApiResponse2<T> extends ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean hasMore;
    private int size;
    private AbTest abtest;
    private T responseData;

    /** The success flag; an answer in the action API's form succeeds with result code 0. */
    @Override
    public boolean isSuccess() {
        return success || getResult() != null && getResult().getCode() == 0;
    }

    /** data, or responseData for an answer in the action API's form. */
    @Override
    public T getData() {
        return super.getData() != null ? super.getData() : responseData;
    }

    @Override
    public T getResponseData() {
        return getData();
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public AbTest getAbtest() {
        return abtest;
    }

    public void setAbtest(AbTest abtest) {
        this.abtest = abtest;
    }

    /** isSuccess() under the name the coroutine callers use. */
    public boolean success() {
        return isSuccess();
    }

    /** The error code; for an answer in the action API's form, its result code. */
    public int code() {
        return getCode() == 0 && getResult() != null ? getResult().getCode() : getCode();
    }

    /** The error message; for an answer in the action API's form, its result tips. */
    public String message() {
        return getError() == null && getResult() != null ? getResult().getTips() : getError();
    }

    /** The answer's data (getData()). */
    public T result() {
        return getData();
    }
}
