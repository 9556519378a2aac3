package app.product;

import java.io.Serializable;

/** A store or brand offered in a product filter. */
public class NamedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public String getId() {
        return id;
    }
}
