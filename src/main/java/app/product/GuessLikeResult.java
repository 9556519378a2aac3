package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of products ("guess you like", lists, favourites) with the total count. */
public class GuessLikeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resultCode;
    private int total;
    private String noDataUrl;
    private ArrayList<ProductDetail2> data;
    /** Where the next page of a paged list starts; sent back to get that page. */
    private String pageContext;

    public int getResultCode() {
        return resultCode;
    }

    public int getTotal() {
        return total;
    }

    /** The page shown when there are no products. */
    public String getNoDataUrl() {
        return noDataUrl;
    }

    public ArrayList<ProductDetail2> getData() {
        return data;
    }

    public String getPageContext() {
        return pageContext;
    }
}
