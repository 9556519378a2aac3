package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** How many products a filter matches. */
public class CountResponse extends ApiResponse2<Integer> {
    private static final long serialVersionUID = 1L;
}
