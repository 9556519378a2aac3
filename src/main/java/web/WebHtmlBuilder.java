package web;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import account.UserSession;
import app.util.AppContextHolder;
import device.DeviceUtil;

/**
 * The app info handed to an article page's script (appInfo): the page settings plus who reads
 * (user id, device token). A null user id or token is taken from the session and the device.
 */
public class WebHtmlBuilder {
    private final WebSettingsBuilder settings;
    private final String userId;
    private final String token;

    public WebHtmlBuilder(WebSettingsBuilder settings, String userId, String token) {
        this.settings = settings;
        this.userId = userId;
        this.token = token;
    }

    /** The app info as JSON. */
    public String build() {
        Map<String, Object> info = settings.getSettings();
        String user = userId != null ? userId : (UserSession.isLoggedIn() ? UserSession.getUserId() : "");
        info.put("userId", user);
        String deviceToken = token;
        if (TextUtils.isEmpty(deviceToken) && AppContextHolder.getContext() != null) {
            deviceToken = DeviceUtil.getUniqueId(AppContextHolder.getContext());
        }
        info.put("token", deviceToken == null ? "" : deviceToken);
        return JSON.toJSONString(info);
    }
}
