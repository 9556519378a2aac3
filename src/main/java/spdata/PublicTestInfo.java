/*
 * Holds a tag page's data as plain Serializable fields with getters and setters and no checks; any
 * field never set stays null. Writing an instance succeeds only if every non-null field's class is
 * Serializable too, otherwise Java throws NotSerializableException.
 */
package spdata;

import java.io.Serializable;

import app.model.share.ShareContent2;
import app.product.FansSpData;
import app.product.NewSpData;

/** A user-defined tag's page: its title and link, the fans' picks, new and hot products, and share data. */
public class PublicTestInfo implements Serializable {
    /**
     * Fixed so instances written earlier stay readable; changing it makes Java reject them on
     * reading.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String referUrl;
    private FansSpData fans;
    private NewSpData newList;
    private NewSpData hotList;
    private ShareContent2 share;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public FansSpData getFans() {
        return fans;
    }

    public void setFans(FansSpData fans) {
        this.fans = fans;
    }

    public NewSpData getNewList() {
        return newList;
    }

    public void setNewList(NewSpData newList) {
        this.newList = newList;
    }

    public NewSpData getHotList() {
        return hotList;
    }

    public void setHotList(NewSpData hotList) {
        this.hotList = hotList;
    }

    public ShareContent2 getShare() {
        return share;
    }

    public void setShare(ShareContent2 share) {
        this.share = share;
    }
}
