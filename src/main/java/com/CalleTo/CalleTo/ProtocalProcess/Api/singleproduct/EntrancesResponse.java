/*
 * Typed response returned by getEntrances, which takes no parameters; its ApiResponse2 payload is
 * a List of Category.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import app.product.Category;

/**
 * 首页入口
 */
public class EntrancesResponse extends ApiResponse2<List<Category>> {

	public EntrancesResponse() {

	}
}
