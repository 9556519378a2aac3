/*
 * Search item of type brand, matched by a fixed label plus its name, without the link id.
 */
package app.post;

public class BrandItem extends SearchItem {
    public BrandItem() {
        setType("brand");
    }

    @Override
    public String getMatchName() {
        return "[品牌]" + getName();
    }

    @Override
    public String getMatchNewName() {
        return getNewNameByType();
    }
}
