/*
 * Search item of type location, matched by a fixed label plus its name, without the link id.
 */
package app.post;

public class LocationItem extends SearchItem {

    public LocationItem() {
        setType("location");
    }

    @Override
    public String getMatchName() {
        return "[位置]" + getName();
    }

    @Override
    public String getMatchNewName() {
        return getNewNameByType();
    }
}
