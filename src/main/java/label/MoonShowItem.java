package label;

import java.io.Serializable;

/**
 * A recently used photo tag as the tag search keeps it: what it links to (type, such as "brand",
 * "location", "sp" or "user", and id) and its title.
 */
public class MoonShowItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
