package tagmodel;

import java.io.Serializable;

/** A group of tags on the discover lists (e.g. a brand category): its id and display name. */
public class TagGroup implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
