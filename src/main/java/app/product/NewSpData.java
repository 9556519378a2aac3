/*
 * Serializable holder for one titled product block; SpSection keeps three of these, one per kind
 * of block on the goods home page.
 */
package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/** A titled block of products (new, hot, a third-level category) with its product count. */
public class NewSpData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private int spCount;
    /**
     * spList is public while title and spCount are private, so the list can be read or replaced
     * either directly or through its getter and setter; both reach the same field.
     */
    public ArrayList<ProductDetail2> spList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpCount() {
        return spCount;
    }

    public void setSpCount(int spCount) {
        this.spCount = spCount;
    }

    public ArrayList<ProductDetail2> getSpList() {
        return spList;
    }

    public void setSpList(ArrayList<ProductDetail2> spList) {
        this.spList = spList;
    }
}
