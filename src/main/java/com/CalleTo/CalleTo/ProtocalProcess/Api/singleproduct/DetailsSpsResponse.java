/*
 * Typed response returned by getDetailsSps, wrapping an SpDetailSpsResult payload through
 * ApiResponse2.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.SpDetailSpsResult;

/**
 * 详情相关商品
 */
public class DetailsSpsResponse extends ApiResponse2<SpDetailSpsResult> {

	public DetailsSpsResponse() {

	}
}
