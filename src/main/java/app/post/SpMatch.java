package app.post;

/**
 * Search item of type "sp" (a single product) mentioned in a post, deleted as a whole but not
 * edited.
 */
public class SpMatch extends SearchItem {

    public SpMatch() {
        setType("sp");
    }

    @Override
    public String getMatchName() {
        // The id is part of the match name, so same-named products with different ids differ.
        return "[单品][id:" + getLinkId() + "]" + getName();
    }

    @Override
    public String getMatchNewName() {
        return getNewNameByType();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean showDelete() {
        return true;
    }
}
