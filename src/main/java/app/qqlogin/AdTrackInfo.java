/*
 * Serializable holder, filled through setters, of where a search-result ad was clicked. Navigator
 * passes it to a deal's detail screen as the "datastr" extra.
 */
package app.qqlogin;

import java.io.Serializable;

/** Where an ad in a search result was clicked: the keyword, the 0-based index and the store. */
public class AdTrackInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    /**
     * Stays -1 until setIndex is called, because 0 is already the first real position in the
     * 0-based list.
     */
    private int index = -1;
    private String storeId;
    private boolean firstClick;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isFirstClick() {
        return firstClick;
    }

    public void setFirstClick(boolean firstClick) {
        this.firstClick = firstClick;
    }
}
