package app.post;

/**
 * Search item of type "link" that can be deleted but not edited.
 */
public class LinkItem extends SearchItem {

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
}
