package collection;

import java.io.Serializable;

/** One collection (合集) a deal belongs to, as the deal-collection request lists them. */
public class DealCollectionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
