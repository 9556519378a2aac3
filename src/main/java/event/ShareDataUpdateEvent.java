package event;

import app.model.share.ShareContent2;

/** The share data a goods list loaded for its host screen (matched by hostId): title, image, link, mini program. */
public class ShareDataUpdateEvent {
    private final int hostId;
    private final String title;
    private final String imgUrl;
    private final String wapUrl;
    private final ShareContent2 miniProgram;

    public ShareDataUpdateEvent(int hostId, String title, String imgUrl, String wapUrl, ShareContent2 miniProgram) {
        this.hostId = hostId;
        this.title = title;
        this.imgUrl = imgUrl;
        this.wapUrl = wapUrl;
        this.miniProgram = miniProgram;
    }

    public int getHostId() {
        return hostId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public ShareContent2 getMiniProgram() {
        return miniProgram;
    }
}
