/*
 * Builds JSON request bodies for single-product calls and hands them to sendRequest from
 * ApiClientBase, together with the response class to parse into. Each method follows the same
 * order: fill a JSONObject, wrap it in an ApiRequest with the stored context, an action name and
 * the caller's tag, then send it. A JSONException raised while filling the body is printed and
 * swallowed, so the request still goes out with whatever keys were added before the failure. In
 * several methods, missing or empty arguments are left out of the body instead of being sent.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import callback.ResponseCallback;

import request.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

import app.product.ChannelGroup;
import app.product.ChannelOption;

/**
 * 单品相关接口
 */
public class SingleProductAreaClient extends ApiClientBase {

	/**
	 * @param context
	 */
	public SingleProductAreaClient(Context context) {
		super(context);
	}

	/**
	 * 获取所有品类
	 */
	public void getCategories(ResponseCallback responseCallback, Object tag) {
		// No parameters are needed, so the body is an empty JSON object.
		JSONObject info = new JSONObject();
		ApiRequest request = new ApiRequest(context, "SingleProductArea/getCategories", info, tag);
		sendRequest(responseCallback, request, CategoriesResponse.class);
	}

	/**
	 * 获取更多专辑List
	 * @param currentPage
	 * @param pageSize
	 * @param responseCallback
	 * @param tag
	 */
	public void getAllSubjects(int currentPage, int pageSize, ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();
		try {
			// pageNum and pageSize are passed through unchecked, so zero or negative values are
			// sent as they are.
			info.put("pageNum", currentPage);
			info.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "SingleProductArea/AllSubject", info, tag);
		sendRequest(responseCallback, request, AllSubjectResponse.class);
	}

	/**
	 * 获取收藏商品列表
	 * @param currentPage
	 * @param pageSize
	 * @param responseCallback
	 * @param tag
	 */
	public void getFavoriteList(int currentPage, int pageSize, ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();
		try {
			// Same paging keys as getAllSubjects, but any Exception is caught here, not just
			// JSONException.
			info.put("pageNum", currentPage);
			info.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "SingleProductArea/favoriteList", info, tag);
		sendRequest(responseCallback, request, FavoriteListResponse.class);
	}

	/**
	 * 获取标签
	 * @param responseCallback
	 * @param tag
	 */
	public void getAdviseLabels(ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();
		ApiRequest request = new ApiRequest(context, "SingleProductArea/getAdviseLabels", info, tag);
		sendRequest(responseCallback, request, AdviseLabelsResponse.class);
	}

	/**
	 * 设置标签
	 */
	public void setAdviseLabels(ArrayList<? extends ChannelGroup> selectedChannelOptions, ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();

		// With a null list no labels key is sent at all, while an empty list sends labels as an
		// empty array.
		if (selectedChannelOptions != null) {
			JSONArray labels = new JSONArray();

			try {
				// Each group becomes an object with its id and type, in list order; for example,
				// two selected groups give labels = [{id, type}, {id, type}].
				for (ChannelGroup channelGroup : selectedChannelOptions) {
					JSONObject label = new JSONObject();
					label.put("id", channelGroup.getId());
					label.put("type", channelGroup.getType());

					labels.put(label);
				}

				// Runs only after the loop completes. If a put inside the loop throws, labels is
				// never attached and the body goes out as {}.
				info.put("labels", labels);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ApiRequest request = new ApiRequest(context, "SingleProductArea/setAdviseLabels", info, tag);
		// Uses the plain ApiResponse class, which has no typed payload field.
		sendRequest(responseCallback, request, ApiResponse.class);

	}

	/**
	 * Requests subject details. id is sent only when positive and name only when non-empty. For
	 * example, id 0 with name "x" sends just {"name":"x"}, and id 0 with an empty name sends {}.
	 */
	public void getSubjectInfo(int id, String name, ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();
		try {
			if (id > 0) {
				info.put("id", id);
			}
			if (!TextUtils.isEmpty(name)) {
				info.put("name", name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the finished body just before the request is built.
		AppLog.log(info.toString());
		ApiRequest request = new ApiRequest(context, "SingleProductArea/SubjectInfo", info, tag);
		sendRequest(responseCallback, request, SubjectInfoResponse.class);
	}

	/**
	 * tag id获取tag聚合信息
	 * @param aggId
	 * @param responseCallback
	 * @param tag
	 */
	public void getTagAggInfo(String aggId, ResponseCallback responseCallback, Object tag) {
		JSONObject info = new JSONObject();
		try {
			// A null or empty aggId leaves the body as {}.
			if (!TextUtils.isEmpty(aggId)) {
				info.put("aggId", aggId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest request = new ApiRequest(context, "SingleProductArea/getTagAggInfo", info, tag);
		// Parsed into TagAggInfoResponse, whose TagModels sits under responseData.data.
		sendRequest(responseCallback, request, TagAggInfoResponse.class);
	}
}
