/*
 * Typed response for both getAutoTagInfo and getTagAggSpInfo in SingleProductApi, carrying a
 * TagModels payload through ApiResponse2.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.TagModels;

/**
 * 标签信息
 */
public class AutoTagInfoResponse extends ApiResponse2<TagModels> {

	public AutoTagInfoResponse() {

	}
}
