package feed;

import java.io.Serializable;

/**
 * A price tip offered by the label search: a price text that can be put on a photo as a tag.
 */
public class PriceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
