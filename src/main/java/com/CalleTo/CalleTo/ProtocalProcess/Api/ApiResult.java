package com.CalleTo.CalleTo.ProtocalProcess.Api;

/** The result of a check on the server: code 0 means it passed, otherwise msg says why not. */
public class ApiResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
