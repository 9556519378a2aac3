/*
 * Turns a WeChat authorization code into the user's profile on a background task. A GET to
 * oauth2/access_token with the app id, secret and code returns a token and an openid, and a GET to
 * userinfo with both returns the profile. The listener hears the outcome on the executor's thread.
 * One shared instance holds a single OkHttpClient for both calls.
 */
package wechat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import executor.TaskExecutor;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns the code of a WeChat authorization (SendAuth.Resp) into the user: WeChat's OAuth
 * access_token exchange, then sns/userinfo with that token.
 */
public class WechatLoginManager {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String API = "https://api.weixin.qq.com/sns/";

    /**
     * Created on the first getInstance call under the class lock, then reused.
     */
    private static WechatLoginManager instance;

    private final OkHttpClient client = new OkHttpClient();

    private WechatLoginManager() {
    }

    public static synchronized WechatLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatLoginManager();
        }
        return instance;
    }

    public void login(String code, WechatLoginListener listener) {
        TaskExecutor.execute(() -> {
            try {
                JSONObject token = get(HttpUrl.get(API + "oauth2/access_token").newBuilder()
                        .addQueryParameter("appid", APP_ID)
                        .addQueryParameter("secret", APP_SECRET)
                        .addQueryParameter("code", code)
                        .addQueryParameter("grant_type", "authorization_code").build());
                // WeChat reports a failure with errcode and errmsg and no access_token, so a
                // missing token counts as failure and its errmsg is passed on, which is null if
                // absent.
                if (token.getString("access_token") == null) {
                    listener.onError(token.getString("errmsg"));
                    return;
                }
                JSONObject user = get(HttpUrl.get(API + "userinfo").newBuilder()
                        .addQueryParameter("access_token", token.getString("access_token"))
                        .addQueryParameter("openid", token.getString("openid")).build());
                // The same check applies to the profile: a reply without openid means the userinfo
                // call failed.
                if (user.getString("openid") == null) {
                    listener.onError(user.getString("errmsg"));
                    return;
                }
                WechatUserInfo info = user.toJavaObject(WechatUserInfo.class);
                // The userinfo body carries no access token, so it is copied in from the first
                // reply.
                info.setAccessToken(token.getString("access_token"));
                listener.onSuccess(info);
            } catch (Exception e) {
                // Network errors, JSON parse errors and a null parse result (which fails on the
                // next getString) all end here with one fixed network-error message.
                listener.onError("网络异常");
            }
        });
    }

    private JSONObject get(HttpUrl url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // The HTTP status is not checked; the body alone decides. A missing body is read as an
            // empty object, which callers then reject because it has neither access_token nor
            // openid.
            return JSON.parseObject(response.body() != null ? response.body().string() : "{}");
        }
    }
}
