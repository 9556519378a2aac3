package com.CalleTo.CalleTo.ProtocalProcess.Api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of the app's API. The action API ("user/login", ...) answers
 * {"result":{"code":0,"tips":"..."},"responseData":{...}}: code 0 is success, tips is the message for
 * the user, and each subclass declares its own responseData. The REST API answers
 * {"success":true,"code":0,"error":"...","data":...}; data is typed by T.
 */
public class ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    // The fields are named apart from their getters' properties, so Kotlin callers of a subclass
    // reach the getters rather than a private field of this class.
    @SerializedName("result")
    private Result resultInfo;
    @SerializedName("data")
    private T payload;
    @SerializedName("code")
    private int codeValue;
    @SerializedName("error")
    private String errorText;
    /** The REST answer's success flag (ApiResponse2 weighs it against the result code). */
    protected boolean success;

    public Result getResult() {
        return resultInfo;
    }

    public void setResult(Result result) {
        this.resultInfo = result;
    }

    /** The result code, or -1 when the response has no result. */
    public int getResultCode() {
        return resultInfo == null ? -1 : resultInfo.getCode();
    }

    public String getTips() {
        return resultInfo == null ? null : resultInfo.getTips();
    }

    /** With a result, success is result code 0; without one, the success flag of the REST answer. */
    public boolean isSuccess() {
        return resultInfo != null ? resultInfo.getCode() == 0 : success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The payload; subclasses of the action API return their own responseData. */
    public Object getResponseData() {
        return payload;
    }

    public T getData() {
        return payload;
    }

    public void setData(T data) {
        this.payload = data;
    }

    public int getCode() {
        return codeValue;
    }

    public void setCode(int code) {
        this.codeValue = code;
    }

    public String getError() {
        return errorText;
    }

    public void setError(String error) {
        this.errorText = error;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private int code = -1;
        private String tips;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
