/*
 * Adapts one ShareContent2 to the ShareMessage interface, turning its title, description, link and
 * image into the text each share target expects. setShareInfo must be called before any getter,
 * because shareInfo starts null. SMS, email and Weibo text add the link after passing it through
 * ShareData.generateShareRefer with the referrer set by setUtmParams.
 */
package com.draleren.expressnews.local.medical;

import androidx.annotation.NonNull;

import app.model.share.ShareData;
import app.model.share.ShareMessage;

import app.model.share.ShareContent2;

public class MedicalReportShareInfo implements ShareMessage {
    private ShareContent2 shareInfo;
    private ShareData.UtmParams referrer;

    public void setShareInfo(ShareContent2 shareInfo) {
        // A null argument becomes an empty ShareContent2, so after this call the getters never
        // dereference a null shareInfo.
        if (shareInfo != null) {
            this.shareInfo = shareInfo;
        } else {
            this.shareInfo = new ShareContent2();
        }
    }

    @Override
    public String getShare2SinaWeiboContent() {
        // referrer stays null until setUtmParams is called, and it is passed along as it is.
        return this.getTitleAndDesc() + "\n" + ShareData.generateShareRefer(this.getWapUrl(), referrer);
    }

    @Override
    public String getShare2Sms() {
        return this.getTitleAndDesc() + "\n" + ShareData.generateShareRefer(this.getWapUrl(), referrer);
    }

    @Override
    public String getShareDesc2Email() {
        return this.shareInfo.getDesc() + "\n" + ShareData.generateShareRefer(this.getWapUrl(), referrer);
    }

    /**
     * Joins title and description with two spaces: T and D give "T  D". Several share targets
     * reuse this text.
     */
    private String getTitleAndDesc() {
        return this.shareInfo.getTitle()
                + "  "
                + this.shareInfo.getDesc();
    }

    public void setUtmParams(ShareData.UtmParams referrer) {
        this.referrer = referrer;
    }

    @Override
    public String getCopyUrlExTra() {
        return "  " + this.getTitleAndDesc();
    }

    @NonNull
    @Override
    public String getImgUrl() {
        return this.shareInfo.getImageUrl();
    }

    @Override
    public String getShare2FaceBook() {
        return this.getTitleAndDesc();
    }

    @Override
    public String getShareDesc2QQ() {
        return shareInfo.getDesc();
    }

    @Override
    public String getShareDesc2WeChat() {
        // WeChat gets an empty description, and the combined title and description go in its title
        // instead.
        return "";
    }

    @Override
    public String getShareDesc2WeChatTimeLine() {
        return this.getTitleAndDesc();
    }

    @Override
    public String getShareTitle2Email() {
        return this.shareInfo.getTitle();
    }

    @NonNull
    @Override
    public String getShareTitle2QQ() {
        return this.shareInfo.getTitle();
    }

    @Override
    public String getShareTitle2WeChat() {
        return this.getTitleAndDesc();
    }

    @Override
    public String getShareTitle2WeChatTimeLine() {
        return this.getTitleAndDesc();
    }

    @NonNull
    @Override
    public String getWapUrl() {
        return shareInfo.getLink();
    }
}
