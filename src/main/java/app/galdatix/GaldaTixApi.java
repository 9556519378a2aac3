/*
 * Client for several server endpoints: like and favorite toggles, an editor info fetch, a store
 * lookup by goods URL, and saving a guide article. Each method builds a JSON body and wraps it in
 * an ApiRequest with the endpoint path and the caller's tag. It then hands that request, the
 * callback and the response class to parse into to the inherited sendRequest. Errors while
 * building the body are only printed, so the request is still sent with whatever fields were
 * added.
 */
package app.galdatix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;
import com.alibaba.fastjson.JSON;
import com.draleren.expressnews.more.set.SettingsUtil;

import api.ApiUrls;
import callback.ResponseCallback;
import app.post.PostDetailResponse;
import request.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GaldaTixApi extends ApiClientBase {

	public GaldaTixApi(Context cxt) {
		super(cxt);
	}

	/**
	 * 点赞
	 * */
	public void addLike(String id, ResponseCallback delegate, Object requestTag) {

		JSONObject jsonData = new JSONObject();
		try {
			// A null id leaves the body empty, since org.json's put with a null value removes the
			// key.
			jsonData.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest apiRequest = new ApiRequest(context, "galdatix/addLike", jsonData, requestTag);
		sendRequest(delegate, apiRequest, AddLikeResponse.class);
	}

	/**
	 * 取消点赞
	 * */
	public void removeLike(String id, ResponseCallback delegate, Object requestTag) {

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest apiRequest = new ApiRequest(context, "galdatix/delLike", jsonData, requestTag);
		sendRequest(delegate, apiRequest, DelLikeResponse.class);
	}

	/**
	 * 编辑信息
	 * */
	public void postEditorInfo(String id, String ref, ResponseCallback delegate, Object requestTag) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("id", id);
			// ref is optional and stays absent from the body when null.
			if(ref != null){
				jsonData.put("ref", ref);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest apiRequest = new ApiRequest(context, "editor/postInfo", jsonData, requestTag);
		// Unlike the other calls, the reply is parsed into PostDetailResponse.
		sendRequest(delegate, apiRequest, PostDetailResponse.class);
	}

	/**
	 * 添加收藏
	 * */
	public void addFavorite(String id, ResponseCallback delegate, Object requestTag) {

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest apiRequest = new ApiRequest(context, "galdatix/addFavorite", jsonData, requestTag);
		sendRequest(delegate, apiRequest, AddFavoriteResponse.class);
	}

	/**
	 * 取消收藏
	 * */
	public void removeFavorite(String id, ResponseCallback delegate, Object requestTag) {

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest apiRequest = new ApiRequest(context, "galdatix/delFavorite", jsonData, requestTag);
		sendRequest(delegate, apiRequest, DelFavoriteResponse.class);
	}

	public void getStoreInfoByGoodsUrl(String goodsUrl, ResponseCallback delegate, Object requestTag) {
		JSONObject jsonData = new JSONObject();
		try {
			// Catches any Exception, not only JSONException, and still sends the request.
			jsonData.put("goodsUrl", goodsUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest apiRequest = new ApiRequest(context, "dealstore/getStoreInfoByGoodsUrl", jsonData, requestTag);
		sendRequest(delegate, apiRequest, StoreInfoResponse.class);
	}


	public void saveGuide(GuideArticleObject guideArticle, ResponseCallback guideCallback, Object requestSaveGuide) {
		// Equivalent to the four-argument form with no extra body fields.
		saveGuide(guideArticle, null, guideCallback, requestSaveGuide);
	}

	public void saveGuide(GuideArticleObject guideArticle, Bundle bundle, ResponseCallback guideCallback, Object requestSaveGuide) {

		// Both objects start empty, so a request can still be built if a step below throws.
		JSONObject bodyJson = new JSONObject();
		JSONObject headerJson = new JSONObject();

		try {
			//组装guide 信息
			bodyJson = new JSONObject(JSON.toJSONString(guideArticle));

			//组装bundle 信息
			if(bundle != null){
				// Each non-empty bundle key is copied into the body and overwrites a same-named
				// field from the serialized guide. A key whose put fails is skipped on its own and
				// does not stop the loop.
				for(String key: bundle.keySet()){
					if(!TextUtils.isEmpty(key)){
						try {
							bodyJson.put(key, bundle.get(key));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			//组装header 信息
			Coordinates locationByGps= SettingsUtil.getLocationByGps(context);
			// Without a GPS location the header carries no lat or lon.
			if (locationByGps != null) {//当前定位地址
				headerJson.put("lat", locationByGps.getLat());
				headerJson.put("lon", locationByGps.getLon());
			}

		} catch (Exception e) {
			// A failure here still sends the request with the body and header built so far; for
			// example, a guide that fails to serialize leaves the body empty.
			e.printStackTrace();
		}

		// Unlike the other calls, this one uses a base URL from ApiUrls for "/Guide" and sends a
		// separate header object.
		ApiRequest apiRequest = new ApiRequest(context, ApiUrls.getUrl("/Guide"), "galdatix/save", bodyJson, headerJson, requestSaveGuide);
		apiRequest.setImages(guideArticle.getTempImages());
		// The guide's temporary images are attached and the body is sent as form data rather than
		// JSON.
		apiRequest.setBodyType(ApiRequest.BodyType.FormData);
		sendRequest(guideCallback, apiRequest, SaveGuideResponse.class);
	}
}
