/*
 * Response for SingleProductAreaClient.getFavoriteList. Its payload is a GuessLikeResult, the same
 * type SpListResponse carries, stored in a private field behind accessors.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import app.product.GuessLikeResult;

/**
 * 喜欢商品列表
 */
public class FavoriteListResponse extends ApiResponse {

	/**
	 * Fixes the serial version id for this response class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 喜欢商品列表
	 */
	private GuessLikeResult responseData;
	
	/**
	 * 获取喜欢商品列表
	 * @return
	 */
	public GuessLikeResult getResponseData() {
		return responseData;
	}

	/**
	 * 设置喜欢商品列表
	 * @param guessLikeResult
	 */
	public void setResponseData(GuessLikeResult guessLikeResult) {
		this.responseData = guessLikeResult;
	}
	
}
