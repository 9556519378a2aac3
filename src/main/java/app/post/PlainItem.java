/*
 * Search item with no type set, matched by its bare name.
 */
package app.post;

public class PlainItem extends SearchItem {

    @Override
    public String getMatchName() {
        return getName();
    }

    @Override
    public String getMatchNewName() {
        return getNewNameByType();
    }
}
