package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the user picked in the product filter; kept as JSON between the filter screen and the
 * list. The m* id lists are the ones of the search screen's own filter.
 */
public class FilterParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String minPrice = "";
    public String maxPrice = "";
    public DealFilter spFilterDeal = new DealFilter();
    public ArrayList<Category> selectedCategories = new ArrayList<>();
    public ArrayList<NamedItem> selectedStores = new ArrayList<>();
    public ArrayList<NamedItem> selectedBrands = new ArrayList<>();
    public ArrayList<String> mSelectedSPCIds = new ArrayList<>();
    public ArrayList<String> mSelectedSpSIds = new ArrayList<>();
    public ArrayList<String> mSelectedSpBIds = new ArrayList<>();
}
