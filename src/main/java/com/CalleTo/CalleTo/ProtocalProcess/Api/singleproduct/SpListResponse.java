/*
 * Typed response for list endpoints in SingleProductApi, such as getConditionsSpList and
 * getSimilar, carrying a GuessLikeResult payload.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.GuessLikeResult;

/**
 * 商品列表
 */
public class SpListResponse extends ApiResponse2<GuessLikeResult> {

	public SpListResponse() {

	}
}
