package wechat;

/** Hears the end of a WeChat log-in; called on a background thread. */
public interface WechatLoginListener {
    void onSuccess(WechatUserInfo wechatUserInfo);

    void onError(String errorMessage);
}
