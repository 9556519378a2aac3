/*
 * Serializable holder for the fields read from the QQ user-info JSON: the return code, nickname
 * and figureurl_qq_2. Each starts as an empty string, and fastjson fills them through the setters.
 */
package app.qqlogin;

import java.io.Serializable;

public class QqUserInfo implements Serializable {
    private String ret = "";        //返回码
    private String nickname = "";
    private String figureurl_qq_2 = "";
    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRet() {
        return ret;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }


}
