package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** The answer of user/cancel (account removal), in either of the API's two forms. */
public class UserApiResponse2 extends ApiResponse2<Object> {
    private static final long serialVersionUID = 1L;
}
