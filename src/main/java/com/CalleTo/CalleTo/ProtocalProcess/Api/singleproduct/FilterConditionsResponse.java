/*
 * Typed response returned by getFilterConditions, carrying a FilterData payload through
 * ApiResponse2.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.FilterData;

/**
 * 筛选
 */
public class FilterConditionsResponse extends ApiResponse2<FilterData> {

	public FilterConditionsResponse() {

	}
}
