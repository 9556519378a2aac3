package com.CalleTo.CalleTo.ProtocalProcess.Api;

import java.io.Serializable;

/**
 * Response of the REST API: {"success":true,"code":0,"error":"...","data":...}, with paging
 * (hasMore, size) and the A/B test bucket of a list. Older endpoints answer in the action API's form
 * ({"result":{"code":0,"tips":""},"responseData":...}); those fields are read as well.
 */
public class ApiResponse2<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private int code;
    private String error;
    private T data;
    private boolean hasMore;
    private int size;
    private AbTest abtest;
    private ApiResponse.Result result;
    private T responseData;

    /** The success flag; an answer in the action API's form succeeds with result code 0. */
    public boolean isSuccess() {
        return success || result != null && result.getCode() == 0;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /** data, or responseData for an answer in the action API's form. */
    public T getData() {
        return data != null ? data : responseData;
    }

    public void setData(T data) {
        this.data = data;
    }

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

    public ApiResponse.Result getResult() {
        return result;
    }

    public void setResult(ApiResponse.Result result) {
        this.result = result;
    }
}
