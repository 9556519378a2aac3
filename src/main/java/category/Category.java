package category;

import java.io.Serializable;

public class Category implements Serializable {

    private String id;

    /**
     * Holds a model.Category, which is a different type from this category.Category class.
     */
    private model.Category subCategories;

    public String getId() {
        return id;
    }

    public model.Category getSubCategories() {
        return subCategories;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubCategories(model.Category subCategories) {
        this.subCategories = subCategories;
    }
}
