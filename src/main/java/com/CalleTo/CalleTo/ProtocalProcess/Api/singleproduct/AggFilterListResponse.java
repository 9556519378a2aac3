package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import product.SkinChangedEvent;

/**
 * 聚合筛选列表
 */
public class AggFilterListResponse extends ApiResponse2<SkinChangedEvent> {

	/**
	 * Returned by getAggFilterList, with a SkinChangedEvent payload.
	 */
	public AggFilterListResponse() {

	}
}
