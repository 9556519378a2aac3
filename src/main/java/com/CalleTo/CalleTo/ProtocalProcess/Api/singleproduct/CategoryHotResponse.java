/*
 * Typed response returned by getCategoryHot, whose ApiResponse2 payload is an ArrayList of
 * NewSpData items.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import app.product.NewSpData;

/**
 * 热门商品
 */
public class CategoryHotResponse extends ApiResponse2<ArrayList<NewSpData>> {

	public CategoryHotResponse() {

	}
}
