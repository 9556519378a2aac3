package push;

import java.io.Serializable;

/** A category named by a push rule. */
public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String categoryId = "";
    public String categoryName = "";
}
