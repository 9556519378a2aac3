/*
 * Creates and registers the Weibo SDK's API object with the app key, redirect URL and scope, and
 * fetches a user's profile from users/show.json. The two parts work independently: getUserInfo
 * needs only a uid and an access token, and it sends its request through one shared OkHttpClient.
 */
package weibo;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import weibouser.WeiboUser;

/** The Weibo SDK for log-in: the registered API object, and the user behind an authorized uid. */
public final class WeiboApiHelper {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";

    /**
     * One client shared by all calls, so its connection and thread pools are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private WeiboApiHelper() {
    }

    public static IWBAPI createApi(Activity activity, SdkListener listener) {
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        // The listener is told whether the SDK finished starting.
        api.registerApp(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE), listener);
        return api;
    }

    /** Weibo's users/show for uid; null when it cannot be read. Blocks: call off the main thread. */
    public static WeiboUser getUserInfo(String uid, String accessToken) {
        HttpUrl url = HttpUrl.get("https://api.weibo.com/2/users/show.json").newBuilder()
                .addQueryParameter("uid", uid)
                .addQueryParameter("access_token", accessToken).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply or a missing body gives null rather than an error object, so callers
            // handle a single failure value.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // JSON fields missing from the reply stay null in WeiboUser, and fields it does not
            // declare are ignored.
            return JSON.parseObject(response.body().string(), WeiboUser.class);
        } catch (Exception e) {
            // Network and parse errors also return null.
            return null;
        }
    }
}
