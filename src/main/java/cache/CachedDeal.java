package cache;

import java.io.Serializable;

/** A deal handed to the detail screen under the "cache" extra; the screen loads the deal with this id. */
public class CachedDeal implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public CachedDeal(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
