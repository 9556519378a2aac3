/*
 * Supplies the share link, the image and per-channel share titles, descriptions and texts. When
 * one is attached to ShareData, ShareData's getWapUrl and getImgUrl defer to it. Members marked
 * @NonNull promise non-null strings.
 */
package app.model.share;

import androidx.annotation.NonNull;

public interface ShareMessage {


    String getCopyUrlExTra();
    public String getShare2Sms();
    public String getShare2SinaWeiboContent();
    public String getShare2FaceBook();

    @NonNull
    public String getShareTitle2QQ();
    public String getShareDesc2QQ();
    @NonNull
    public String getWapUrl();
    public String getShareTitle2WeChatTimeLine();
    public String getShareTitle2WeChat();
    public String getShareDesc2WeChat();
    public String getShareDesc2WeChatTimeLine();
    public String getShareTitle2Email();
    public String getShareDesc2Email();
    @NonNull
    public String getImgUrl();

}
