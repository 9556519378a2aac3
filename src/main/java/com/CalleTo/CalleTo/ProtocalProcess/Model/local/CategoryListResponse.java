package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The answer to the local list's category request: the categories (or scenes) of the city. */
public class CategoryListResponse extends ApiResponse<CategoryListData> {
}
