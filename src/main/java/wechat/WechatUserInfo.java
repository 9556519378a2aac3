/*
 * Holds the WeChat user that WechatLoginManager builds. fastjson fills the first four fields from
 * the userinfo reply by matching their names, and the access token is set afterwards from the
 * token reply.
 */
package wechat;

/** The WeChat user that an authorization code was exchanged for (sns/userinfo and its access token). */
public class WechatUserInfo {
    /**
     * WeChat's per-app user id; the login treats a reply without it as an error.
     */
    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;
    /**
     * Never part of the userinfo JSON; it is set by the login after parsing.
     */
    private String accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
