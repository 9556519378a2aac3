package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/** The options of the product filter for a search: popular categories, stores and brands. */
public class FilterData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Category> hotTags;
    private ArrayList<NamedItem> hotStores;
    private ArrayList<NamedItem> hotBrands;

    public ArrayList<Category> getHotTags() {
        return hotTags;
    }

    public ArrayList<NamedItem> getHotStores() {
        return hotStores;
    }

    public ArrayList<NamedItem> getHotBrands() {
        return hotBrands;
    }
}
