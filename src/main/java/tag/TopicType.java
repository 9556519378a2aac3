/*
 * Carries the label search result as three lists (prices, users, brands). Each list is replaced or
 * read whole through its setter and getter.
 */
package tag;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.share.UserInfo;
import brandmodel.Brand;
import feed.PriceItem;

/**
 * Result of the label search (GET /api/post/v1/converge/label/search): the prices, users and
 * brands that match the keyword.
 */
public class TopicType implements Serializable {
    /**
     * Fixed, so Java serialization does not work out a version from the class shape. Stored copies
     * still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<PriceItem> prices;
    private ArrayList<UserInfo> users;
    private ArrayList<Brand> brands;

    public ArrayList<PriceItem> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<PriceItem> prices) {
        this.prices = prices;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }
}
