/*
 * Builds JSON request bodies for account-related server endpoints (SMS codes, login, registration,
 * third-party binding, profile updates, follow/unfollow and account cancellation) and sends each
 * through the inherited request method together with the response class to decode into. Every
 * public method starts from a fresh JSONObject and fills it from its arguments. It then wraps the
 * body in an ApiRequest with the inherited context, an endpoint path and the caller's tag, and
 * passes that request and the callback to request. UserRequest carries form input: login
 * serializes it whole, while register copies selected fields into a nested layout. A JSON error
 * while filling the body is only printed, and the request is still sent with whatever was filled.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.User;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.alibaba.fastjson.JSON;

import app.model.share.LoginInfo;
import callback.ResponseCallback;
import request.ApiRequest;
import account.BindInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends ApiClientBase {
	public static String moduleName = "user";
	/**
	 * Holder for login and registration input. Login turns it into JSON through its getters with
	 * fastjson, so any property added here with a getter also reaches the user/login body.
	 */
	public static class UserRequest implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Allowed values of loginType, sent as strings rather than numbers.
		 */
		public static final String BIND_LOGIN = "1";
		public static final String NORMAL_LOGIN = "0";
		
		/**
		 * Because of this default, a login body always carries loginType "0" unless setLoginType
		 * changes it; fastjson leaves out the other fields while they are null.
		 */
		private String loginType = NORMAL_LOGIN;
		private String mode = null;
		private String name = null;
		private String email = null;
		private String password = null;
		private String countryCode;
		private String phoneNumber;
		private String newsletter;
		private String inputAuthCode;
		private String scene;	
		
		/**
		 * Used by register to build a nested bindInfo object; while it is null, register sends no
		 * bindInfo key at all.
		 */
		private LoginInfo bindInfo = null;
		
		/**
		 * bindUser 绑定账号信息
		 */
		private String bindUser = null;

		public LoginInfo getBindInfo() {
			return bindInfo;
		}

		public String getBindUser() {
			return bindUser;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getEmail() {
			return email;
		}

		public String getInputAuthCode() {
			return inputAuthCode;
		}

		public String getLoginType() {
			return loginType;
		}

		public String getMode() {
			return mode;
		}

		public String getName() {
			return name;
		}

		public String getNewsletter() {
			return newsletter;
		}

		public String getPassword() {
			return password;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getScene() {
			return scene;
		}
		
		public void setBindInfo(LoginInfo bindInfo) {
			this.bindInfo = bindInfo;
		}

		public void setBindUser(String bindUser) {
			this.bindUser = bindUser;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setInputAuthCode(String inputAuthCode) {
			this.inputAuthCode = inputAuthCode;
		}

		public void setLoginType(String loginType) {
			this.loginType = loginType;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNewsletter(String newsletter) {
			this.newsletter = newsletter;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public void setScene(String scene) {
			this.scene = scene;
		}
	}

	/**
	 * Sends an empty body to deal/client/active and decodes the reply as a plain ApiResponse.
	 */
	public void activateClient(ResponseCallback callBack, Object requestTag) {
		JSONObject params = new JSONObject();
		ApiRequest request = new ApiRequest(context, "deal/client/active",
				params, requestTag);

		request(callBack, request, ApiResponse.class);
	}
	
	/**
	 * The target user goes under the key "id"; unfollow sends the same shape to user/unfollow.
	 */
	public void follow(String userId, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/follow", params,
				requestTag);
		request(callback, request, ApiResponse.class);
	}

	/**
	 * 验证验证码
	 * params: countryCode phoneNumber inputAuthCode
	 */
	public void verifySmsAuthCode(String countryCode, String phoneNumber,
			String inputAuthCode, ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// countryCode is added only when it is non-null and non-empty. The Default variant
			// passes null, so its body holds just phoneNumber and inputAuthCode.
			if(!TextUtils.isEmpty(countryCode))
			params.put("countryCode", countryCode);
			params.put("phoneNumber", phoneNumber);
			params.put("inputAuthCode", inputAuthCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/verifysmsauthcode", params,
				requestTag);

		// The reply is decoded as UserAuthCodeResponse rather than the generic ApiResponse.
		request(callback, request, UserAuthCodeResponse.class);
	}

	// [第三方信息]:
	// params:bindInfo:{openId type nickname avatar unionid
	// smsAccessToken / weChatAccessToken}
	public void bindWithParams(String openId, String type, String nickname,
			String avatar, String unionid, String accessToken,
			ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			JSONObject bindInfo = new JSONObject();
			bindInfo.put("openId", openId);
			bindInfo.put("type", type);
			bindInfo.put("nickname", nickname);
			bindInfo.put("avatar", avatar);
			bindInfo.put("unionid", unionid);
			// Which key the token goes under depends on type. For LoginInfo.LoginType.TYPE_MOBILE
			// it becomes smsAccessToken, and for any other type, null included, it becomes
			// weChatAccessToken. A null or empty token adds neither key.
			if (!TextUtils.isEmpty(accessToken)){
				if(TextUtils.equals(type, LoginInfo.LoginType.TYPE_MOBILE)) {
					bindInfo.put("smsAccessToken", accessToken);
				} else {
					bindInfo.put("weChatAccessToken", accessToken);
				}
			}
			params.put("bindInfo", bindInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/bind", params,
				requestTag);

		request(callback, request, UserApiResponse.class);
	}

	/**
	 * Same endpoint and nesting as bindWithParams, but the fields come from a BindInfo object and
	 * both token keys are written without checking type. org.json's put with a null value removes
	 * the key, so a null token is simply absent.
	 */
	public void bindAccount(@NonNull BindInfo bindInfo,
							ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			JSONObject jsBindInfo = new JSONObject();
			jsBindInfo.put("openId", bindInfo.mId);
			jsBindInfo.put("unionid", bindInfo.mUnionid);
			jsBindInfo.put("type", bindInfo.mType);
			jsBindInfo.put("nickname", bindInfo.mNickname);
			jsBindInfo.put("avatar", bindInfo.mAvater);
			jsBindInfo.put("smsAccessToken", bindInfo.mSmsAccessToken);
			jsBindInfo.put("weChatAccessToken", bindInfo.mWechatAccessToken);
			params.put("bindInfo", jsBindInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/bind", params,
				requestTag);

		request(callback, request, UserApiResponse.class);
	}

	// params:email
	// 请求发送邮箱
	public void forgetPassword(String email, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// The address is sent under "email" here, while sendActiveMail uses "newEmail".
			params.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/forgetPassword",
				params, requestTag);

		request(callback, request, UserApiResponse.class);
	}

	/**
	 * Sends an empty body; the reply is decoded as SystemConfigResponse.
	 */
	public void getSystemConfig(ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		ApiRequest request = new ApiRequest(context, "setting/system/getsystemconfig", params,
				requestTag);

		request(callback, request, SystemConfigResponse.class);
	}

	/**
	 * Sends an empty body; the reply is decoded as UserApiResponse.
	 */
	public void getUserInfo(ResponseCallback callBack, Object requestTag) {
		JSONObject params = new JSONObject();
		ApiRequest request = new ApiRequest(context, "user/info", params,
				requestTag);

		request(callBack, request, UserApiResponse.class);
	}

	public void login(UserRequest userRequest, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// The whole UserRequest is written to a fastjson string and parsed back into an
			// org.json object. If either step throws, params stays the empty object from the line
			// above and an empty login is still sent. Example: with only email and password set,
			// the body holds loginType "0", email and password.
			params = new JSONObject(JSON.toJSONString(userRequest));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/login", params,
				requestTag);

		request(callback, request, LoginApiResponse.class);
	}

	public void logout(ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		ApiRequest request = new ApiRequest(context, "user/logout", params,
				requestTag);

		request(callback, request, ApiResponse.class);
	}

	// params: newsletter userInfo{name email password} scene bindInfo
	public void register(UserRequest userRequest, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// Unlike login, only newsletter, scene and the nested userInfo fields name, email and
			// password are sent. loginType, mode, countryCode, phoneNumber, inputAuthCode and
			// bindUser are left out.
			params.put("newsletter", userRequest.getNewsletter());
			JSONObject userInfo = new JSONObject();
			userInfo.put("name", userRequest.getName());
			userInfo.put("email", userRequest.getEmail());
			userInfo.put("password", userRequest.getPassword());
			params.put("userInfo", userInfo);
			params.put("scene", userRequest.getScene());
			// bindInfo is read through getters of LoginInfo and sent only when one was set on the
			// request.
			if (userRequest.getBindInfo() != null) {
				JSONObject bindInfo = new JSONObject();
				bindInfo.put("openId", userRequest.getBindInfo().getOpenId());
				bindInfo.put("unionid", userRequest.getBindInfo().getUnionid());
				bindInfo.put("nickname", userRequest.getBindInfo().getNickname());
				bindInfo.put("type", userRequest.getBindInfo().getType());
				bindInfo.put("avatar", userRequest.getBindInfo().getAvatar());
				bindInfo.put("smsAccessToken", userRequest.getBindInfo().getSmsAccessToken());
				bindInfo.put("wechatAccessToken", userRequest.getBindInfo().getWechatAccessToken());
				params.put("bindInfo", bindInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/register", params,
				requestTag);

		// Registration replies are decoded as LoginApiResponse, the same class login uses.
		request(callback, request, LoginApiResponse.class);
	}

	// params : countryCode phoneNumber scene
	// 获取验证码
	public void sendSmsAuthCode(String countryCode, String phoneNumber,
			String scene, ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// countryCode is put even when null or empty. A null value is dropped by org.json, so
			// the Default variant sends only phoneNumber and scene.
			params.put("countryCode", countryCode);
			params.put("phoneNumber", phoneNumber);
			params.put("scene", scene);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/sendsmsauthcode",
				params, requestTag);

		request(callback, request, ApiResponse.class);
	}
	

	/**
	 * Passes a null country code, which leaves countryCode out of the body.
	 */
	public void sendSmsAuthCodeDefault(String phoneNumber,
			String scene, ResponseCallback callback, Object requestTag) {

		sendSmsAuthCode(null,phoneNumber, scene, callback, requestTag);
	}
	
	/**
	 * Passes a null country code, which skips the countryCode key in verifySmsAuthCode.
	 */
	public void verifySmsAuthCodeDefault(String phoneNumber,
			String inputAuthCode, ResponseCallback callback, Object requestTag) {
		
		verifySmsAuthCode(null,phoneNumber, inputAuthCode, callback, requestTag);
	}
	

	/**
	 * Sends an empty body to user/punchCardBase and decodes the reply as SignInInfoResponse.
	 */
	public void getPunchCardBase(ResponseCallback callBack, Object requestTag) {
		JSONObject params = new JSONObject();
		ApiRequest request = new ApiRequest(context, "user/punchCardBase", params,
				requestTag);

		request(callBack, request, SignInInfoResponse.class);
	}
	
	
	// 请求发送邮箱激活邮箱
	public void sendActiveMail(String email, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// The address goes under "newEmail", not "email" as in forgetPassword.
			params.put("newEmail", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/sendActiveMail",
				params, requestTag);

		request(callback, request, ApiResponse.class);
	}

	public void unfollow(String userId, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/unfollow", params,
				requestTag);
		request(callback, request, ApiResponse.class);
	}

	/**
	 * Only openId, type and unionid are nested under bindInfo; no nickname, avatar or tokens are
	 * sent.
	 */
	public void unbind(String openId, String type, String unionid, ResponseCallback callback,
			Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			JSONObject bindInfo = new JSONObject();
			bindInfo.put("openId", openId);
			bindInfo.put("type", type);
			bindInfo.put("unionid", unionid);
			params.put("bindInfo", bindInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/unbind", params,
				requestTag);

		request(callback, request, UserApiResponse.class);
	}

	public void cancelAccount(String userId,
			ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// userId goes at the top level. Cancellation replies are decoded as UserApiResponse2,
			// unlike the other user endpoints.
			params.put("userId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/cancel", params,
				requestTag);

		request(callback, request, UserApiResponse2.class);
	}

	// 修改密码的情况的参数：avatar，name, oldPassword, newPassword
	public void updateUser(String name, String avatar, String oldPassword,
			String newPassword, ResponseCallback callback, Object requestTag) {
		JSONObject params = new JSONObject();
		try {
			// name and avatar are each added only when non-null, so null leaves that key out; an
			// empty string is still sent.
			if (name != null)
				params.put("name", name);
			if (avatar != null)
				params.put("avatar", avatar);

			// The password object is built only when oldPassword is non-null; newPassword is then
			// put as given, and a null one is dropped. Example: updateUser(null, null, "a", "b")
			// sends {"password":{"oldPassword":"a","newPassword":"b"}} with no name or avatar.
			if (oldPassword != null) {
				JSONObject password = new JSONObject();
				password.put("oldPassword", oldPassword);
				password.put("newPassword", newPassword);
				params.put("password", password);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(context, "user/update", params,
				requestTag);

		request(callback, request, UserApiResponse.class);
	}

	// 更新背景图的时候需要调用
	public void updateBackground(String bgImgUrl, ResponseCallback callback,
								 Object requestTag) {
		// The check runs before any JSON is built, so a null or empty URL throws to the caller
		// instead of reaching the network or the callback.
		if (TextUtils.isEmpty(bgImgUrl)) {
			throw new IllegalArgumentException("Url cannot be null.");
		}

		JSONObject params = new JSONObject();
		try {
			params.put("bgImgUrl", bgImgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the same user/update endpoint as updateUser, with a body holding only bgImgUrl.
		ApiRequest request = new ApiRequest(context, "user/update", params,
				requestTag);

		request(callback, request, UserApiResponse.class);
	}

	/**
	 * The context handed to the base class is the one every request method above passes into
	 * ApiRequest.
	 */
	public UserApi(Context context) {
		super(context);
	}
}
