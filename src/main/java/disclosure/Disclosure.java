package disclosure;

import java.io.Serializable;

import category.CategoryConfig;

/** The deal disclosure (tip-off) a post carries: the link it was made from and its category. */
public class Disclosure implements Serializable {
    private static final long serialVersionUID = 1L;

    public String originalUrl;
    private CategoryConfig disCategory;

    public CategoryConfig getDisCategory() {
        return disCategory;
    }

    public void setDisCategory(CategoryConfig disCategory) {
        this.disCategory = disCategory;
    }
}
