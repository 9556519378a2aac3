package app.post;

/**
 * Search item of type "link" that can be deleted but not edited.
 */
public class LinkItem extends SearchItem {

    /** The object the link was made from (a product, a user, ...), handed back when the tip is edited. */
    private Object sourceData;
    private String extendInfo;
    private String subType;
    /** The name the post text shows for the link; the link's name when the server gives none. */
    private String contentTipName;

    public LinkItem() {
        setType("link");
    }

    @Override
    public boolean showDelete() {
        return true;
    }

    @Override
    public String getMatchName() {
        // The id is part of the match name, so same-named links with different ids differ.
        return "[链接][id:" + getLinkId() + "]" + getName();
    }

    @Override
    public String getMatchNewName() {
        return getNewNameByType();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public Object getSourceData() {
        return sourceData;
    }

    public void setSourceData(Object sourceData) {
        this.sourceData = sourceData;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getContentTipName() {
        return contentTipName == null || contentTipName.isEmpty() ? getName() : contentTipName;
    }

    public void setContentTipName(String contentTipName) {
        this.contentTipName = contentTipName;
    }
}
