package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/**
 * A WeChat account shown with a deal or a business: wechat is the editor's account of a deal,
 * wechatId the account of a business; type "biz" marks the business's own account.
 */
public class WechatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String wechat;
    public String wechatId;
    public String type;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
