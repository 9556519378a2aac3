/*
 * Holds the result of a sign-in (open id, type, tokens, nickname, avatar, unionid) in a
 * Serializable object that fastjson can build from JSON. The no-arg constructor sets most string
 * fields to empty strings instead of null. parseObject falls back to such an empty instance when
 * parsing throws.
 */
package app.model.share;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import core.Logger;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String TAG = LoginInfo.class.getSimpleName();

	/**
	 * String values meant for the type field, one per sign-in route.
	 */
	public static class LoginType {
		public static String TYPE_FACEBOOK = "facebook";
		public static String TYPE_QQ = "qq";
		public static String TYPE_SINA = "sina";
		public static String TYPE_WECHAT = "wechat";
		public static String TYPE_MOBILE = "mobile";
	}

	private String openId;
	private String type;
	private String smsAccessToken;

	private String wechatAccessToken;

	public String getWechatAccessToken() {
		return wechatAccessToken;
	}

	public void setWechatAccessToken(String wechatAccessToken) {
		this.wechatAccessToken = wechatAccessToken;
	}

	private String nickname;
	private String avatar;
	private String unionid;

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	/**
	 * smsAccessToken and wechatAccessToken are not initialised here and stay null, while the other
	 * strings start empty, so checks on the tokens must allow for null.
	 */
	public LoginInfo() {
		openId = "";
		type = "";
		nickname = "";
		avatar = "";
		unionid = "";
	}

	/**
	 * Starts from an empty instance so that an exception during parsing returns one with empty
	 * fields instead of propagating; the exception is logged under TAG.
	 */
	public static LoginInfo parseObject(String json) {
		LoginInfo loginInfo = new LoginInfo();
		try {
			loginInfo = JSON.parseObject(json, LoginInfo.class);
		} catch (Exception e) {
			Logger.log(TAG, "Exception", e);
		}
		return loginInfo;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenId() {
		return openId;
	}

	public String getSmsAccessToken() {
		return smsAccessToken;
	}

	public String getType() {
		return type;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setSmsAccessToken(String smsAccessToken) {
		this.smsAccessToken = smsAccessToken;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints only openId, type, nickname and avatar; the token fields and unionid are left
		// out.
		return String.format("openId : %s , type : %s , nickname : %s , avatar : %s", openId, type, nickname, avatar);
	}

}
