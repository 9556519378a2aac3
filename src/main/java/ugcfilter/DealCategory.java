package ugcfilter;

import hotkey.HotKeyItem;

/**
 * An option of the UGC search filter: a content type (name is its key, nameCn its label) or a hot
 * keyword (only the name is set).
 */
public class DealCategory extends HotKeyItem {
    private static final long serialVersionUID = 1L;

    private String id;
    private String nameCn;

    public String getId() {
        return id;
    }

    public String getNameCn() {
        return nameCn;
    }
}
