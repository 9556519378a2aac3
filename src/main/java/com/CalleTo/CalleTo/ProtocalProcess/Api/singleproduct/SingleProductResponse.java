/*
 * Typed response shared by getDetails, collectSp, checkReplace, updateSp and getInfoByUrl, each
 * carrying a ProductDetail2 payload.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import app.product.ProductDetail2;

/**
 * 单品详情
 */
public class SingleProductResponse extends ApiResponse2<ProductDetail2> {

	public SingleProductResponse() {

	}
}
