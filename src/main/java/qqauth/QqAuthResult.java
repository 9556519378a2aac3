package qqauth;

/** The answer of a QQ authorization: token, its lifetime in seconds and the user's openid. */
public class QqAuthResult {
    public String access_token;
    public String expires_in;
    public String openid;
}
