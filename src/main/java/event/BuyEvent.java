package event;

/** A product of the page with this page id is opened to buy: its link, and whether it opens in an outside app. */
public class BuyEvent {
    private final int pageId;
    private final boolean openInExternal;
    private final String url;
    private final String appUrl;
    private final String appScheme;

    public BuyEvent(int pageId, boolean openInExternal, String url, String appUrl, String appScheme) {
        this.pageId = pageId;
        this.openInExternal = openInExternal;
        this.url = url;
        this.appUrl = appUrl;
        this.appScheme = appScheme;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isOpenInExternal() {
        return openInExternal;
    }

    public String getUrl() {
        return url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppScheme() {
        return appScheme;
    }
}
