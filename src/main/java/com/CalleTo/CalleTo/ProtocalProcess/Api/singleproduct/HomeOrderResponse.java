/*
 * Typed response returned by getHomeOrder, whose payload is an ArrayList of SpSection entries
 * through ApiResponse2.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import app.product.SpSection;

/**
 * 首页排序
 */
public class HomeOrderResponse extends ApiResponse2<ArrayList<SpSection>> {

	public HomeOrderResponse() {

	}
}
