/*
 * Response for SingleProductAreaClient.getAdviseLabels. The payload is a SearchFilter, kept in a
 * public field that also has a getter and a setter.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import app.product.SearchFilter;

/**
 * 标签
 */
public class AdviseLabelsResponse extends ApiResponse {
	public SearchFilter responseData;

	public SearchFilter getResponseData() {
		return responseData;
	}

	public void setResponseData(SearchFilter responseData) {
		this.responseData = responseData;
	}
}
