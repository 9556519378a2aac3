package event;

/**
 * The page with this page id asks to share its item: share type 1 to a WeChat friend, 2 to the
 * WeChat timeline, 3 to Weibo, anything else (0) opens the share panel.
 */
public class ShareEvent {
    private final int pageId;
    private final int shareType;

    public ShareEvent(int pageId) {
        this(pageId, 0);
    }

    public ShareEvent(int pageId, int shareType) {
        this.pageId = pageId;
        this.shareType = shareType;
    }

    public int getPageId() {
        return pageId;
    }

    public int getShareType() {
        return shareType;
    }
}
