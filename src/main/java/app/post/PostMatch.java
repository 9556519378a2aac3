package app.post;

/**
 * Search item of type "post" (another post) mentioned in a post, deleted as a whole but not
 * edited.
 */
public class PostMatch extends SearchItem {

    public PostMatch() {
        setType("post");
    }

    @Override
    public String getMatchName() {
        // The id is part of the match name, so same-named posts with different ids differ.
        return "[晒货][id:" + getLinkId() + "]" + getName();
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
