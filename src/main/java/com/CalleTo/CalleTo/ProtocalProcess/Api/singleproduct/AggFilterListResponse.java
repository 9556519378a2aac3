package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import product.AggFilterData;

/**
 * 聚合筛选列表
 */
public class AggFilterListResponse extends ApiResponse2<AggFilterData> {

	/**
	 * Returned by getAggFilterList, with an AggFilterData payload.
	 */
	public AggFilterListResponse() {

	}
}
