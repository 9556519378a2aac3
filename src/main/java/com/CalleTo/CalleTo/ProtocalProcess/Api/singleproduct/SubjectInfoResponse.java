/*
 * Response for SingleProductAreaClient.getSubjectInfo, which looks up a subject by id, name or
 * both. The SubjectDetail payload sits in a private field behind accessors.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import app.product.SubjectDetail;

/**
 * 专辑信息
 */
public class SubjectInfoResponse extends ApiResponse {

	/**
	 * Fixes the serial version id for this response class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 专辑信息
	 */
	private SubjectDetail responseData;
	
	/**
	 * 获取专辑信息
	 * @return
	 */
	public SubjectDetail getResponseData() {
		return responseData;
	}

	/**
	 * 设置专辑信息
	 * @param subjectDetail
	 */
	public void setResponseData(SubjectDetail subjectDetail) {
		this.responseData = subjectDetail;
	}
	
}
