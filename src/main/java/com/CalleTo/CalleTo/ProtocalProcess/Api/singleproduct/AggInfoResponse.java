/*
 * Typed response returned by SingleProductApi.getAggInfo. Its ApiResponse2 payload type is
 * FansSpData.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.FansSpData;

/**
 * 聚合信息
 */
public class AggInfoResponse extends ApiResponse2<FansSpData> {

	public AggInfoResponse() {

	}
}
