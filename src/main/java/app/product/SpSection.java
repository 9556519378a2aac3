/*
 * Each section holds a type string next to three optional NewSpData blocks. Nothing here checks
 * type against the blocks, so any of the three may be null and a reader must take the block that
 * type names.
 */
package app.product;

import java.io.Serializable;

/** One block of the goods home page, in the server's order; type names which of its lists is filled. */
public class SpSection implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Compared as text by whoever reads the section; an unknown type simply matches none of the
     * three blocks.
     */
    private String type;
    private NewSpData hotSingleProduct;
    private NewSpData personalized;
    private NewSpData soaring;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NewSpData getHotSingleProduct() {
        return hotSingleProduct;
    }

    public void setHotSingleProduct(NewSpData hotSingleProduct) {
        this.hotSingleProduct = hotSingleProduct;
    }

    public NewSpData getPersonalized() {
        return personalized;
    }

    public void setPersonalized(NewSpData personalized) {
        this.personalized = personalized;
    }

    public NewSpData getSoaring() {
        return soaring;
    }

    public void setSoaring(NewSpData soaring) {
        this.soaring = soaring;
    }
}
