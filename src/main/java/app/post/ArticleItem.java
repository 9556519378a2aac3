/*
 * Search item of type article that puts its link id into its match name, reports isEditable as
 * false and showDelete as true.
 */
package app.post;

public class ArticleItem extends SearchItem {

    public ArticleItem() {
        setType("article");
    }

    @Override
    public String getMatchName() {
        return "[文章][id:" + getLinkId() + "]" + getName();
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
