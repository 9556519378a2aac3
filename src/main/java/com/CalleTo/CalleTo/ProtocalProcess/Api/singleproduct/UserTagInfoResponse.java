/*
 * Typed response returned by getUserDefinedTagInfo, carrying a PublicTestInfo payload through
 * ApiResponse2.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import spdata.PublicTestInfo;

/**
 * 自定义标签信息
 */
public class UserTagInfoResponse extends ApiResponse2<PublicTestInfo> {

	public UserTagInfoResponse() {

	}
}
