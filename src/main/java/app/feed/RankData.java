/*
 * Serializable holder for one ranking list, filled through setters and read through the matching
 * getters; the product list and scheme stay null until set.
 */
package app.feed;

import java.io.Serializable;
import java.util.ArrayList;

import app.product.ProductDetail2;

/** One ranking list: its name, its products and the link behind "more". */
public class RankData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nameCn;
    /**
     * Declared as ArrayList rather than List, so setSpList accepts only an ArrayList and getSpList
     * hands back the same list it was given.
     */
    private ArrayList<ProductDetail2> spList;
    private Scheme scheme;

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public ArrayList<ProductDetail2> getSpList() {
        return spList;
    }

    public void setSpList(ArrayList<ProductDetail2> spList) {
        this.spList = spList;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }
}
