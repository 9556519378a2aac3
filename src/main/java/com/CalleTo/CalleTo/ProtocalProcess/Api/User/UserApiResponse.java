package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

/**
 * The answer of the user actions (user/info, user/update, user/bind, user/unbind,
 * user/forgetPassword): responseData holds the user and, where the server gives one, a new token.
 */
public class UserApiResponse extends LoginApiResponse {
    private static final long serialVersionUID = 1L;
}
