package account;

import java.io.Serializable;

/**
 * A third-party or mobile account to bind to the user's own account: filled after a WeChat, Weibo,
 * Facebook, QQ or SMS log-in and sent as bindInfo with user/bind (openId = mId).
 */
public class BindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mType;
    public String mNickname;
    public String mAvater;
    public String mUnionid;
    public String mSmsAccessToken;
    public String mWechatAccessToken;
}
