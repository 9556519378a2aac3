/*
 * Response for SingleProductAreaClient.getCategories. The payload CategoriesData holds a
 * welcome-page flag and two category lists. Their defaults are false and empty lists, so values
 * that are never set read as those defaults rather than null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.product.Category;

/**
 * 所有品类
 */
public class CategoriesResponse extends ApiResponse {

	/**
	 * Fixes the serial version id for this response class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 所有品类
	 */
	private CategoriesData responseData;

	/**
	 * 获取所有品类
	 * @return
	 */
	public CategoriesData getResponseData() {
		return responseData;
	}

	/**
	 * 设置所有品类
	 * @param categoriesData
	 */
	public void setResponseData(CategoriesData categoriesData) {
		this.responseData = categoriesData;
	}


	/**
	 * 所有品类定义
	 */
	public static class CategoriesData implements Serializable{

		/**
		 * Pins the serial version of CategoriesData, which implements Serializable, so recompiling
		 * does not change it.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 是否展示引导页
		 */
		private boolean showWelcome = false;

		/**
		 * 品类列表
		 */
		private List<Category> categories = new ArrayList<Category>();

		/**
		 * A second category list, separate from categories. It starts empty, so getData() returns
		 * an empty list rather than null unless setData stores null.
		 */
		private List<Category> data = new ArrayList<Category>();

		/**
		 * The no-argument constructor leaves the field defaults in place.
		 */
		public CategoriesData() {

		}

		public List<Category> getCategories() {
			return categories;
		}

		public List<Category> getData() {
			return data;
		}

		public boolean isShowWelcome() {
			return showWelcome;
		}

		public void setCategories(List<Category> categories) {
			this.categories = categories;
		}

		public void setData(List<Category> data) {
			this.data = data;
		}

		public void setShowWelcome(boolean showWelcome) {
			this.showWelcome = showWelcome;
		}
	}
}
