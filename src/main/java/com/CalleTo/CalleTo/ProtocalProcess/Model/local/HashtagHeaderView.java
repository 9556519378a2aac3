package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer to a local list request: success or an error text, and the page of the list. */
public class HashtagHeaderView extends ApiResponse<LocalListData> {
    private static final long serialVersionUID = 1L;
}
