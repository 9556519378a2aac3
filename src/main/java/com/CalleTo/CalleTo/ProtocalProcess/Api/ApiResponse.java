package com.CalleTo.CalleTo.ProtocalProcess.Api;

import java.io.Serializable;

/**
 * Response of the app's API. The action API ("user/login", ...) answers
 * {"result":{"code":0,"tips":"..."},"responseData":{...}}: code 0 is success, tips is the message for
 * the user, and each subclass declares its own responseData. The REST API answers
 * {"success":true,"code":0,"error":"...","data":...}; data is typed by T.
 */
public class ApiResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private Result result;
    private T data;
    private int code;
    private String error;
    private boolean success;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /** The result code, or -1 when the response has no result. */
    public int getResultCode() {
        return result == null ? -1 : result.getCode();
    }

    public String getTips() {
        return result == null ? null : result.getTips();
    }

    /** With a result, success is result code 0; without one, the success flag of the REST answer. */
    public boolean isSuccess() {
        return result != null ? result.getCode() == 0 : success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The payload; subclasses of the action API return their own responseData. */
    public Object getResponseData() {
        return data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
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
