/*
 * Response for SingleProductAreaClient.getAllSubjects. Its payload, AllSubjectData, holds one
 * requested page of SubjectInfo entries plus a separate total count.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

import app.product.SubjectInfo;

/**
 * 获取全部Subject返回结果
 */
public class AllSubjectResponse extends ApiResponse {
	public AllSubjectData responseData;

	public AllSubjectData getResponseData() {
		return responseData;
	}

	public void setResponseData(AllSubjectData responseData) {
		this.responseData = responseData;
	}

	public static class AllSubjectData implements Serializable {
		/**
		 * Starts as null, because nothing in this class initializes it.
		 */
		public ArrayList<SubjectInfo> subjects;
		/**
		 * Set independently of subjects; nothing here ties it to subjects.size().
		 */
		public int total;

		public ArrayList<SubjectInfo> getSubjects() {
			return subjects;
		}

		public int getTotal() {
			return total;
		}

		public void setSubjects(ArrayList<SubjectInfo> subjects) {
			this.subjects = subjects;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
