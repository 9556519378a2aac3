/*
 * Groups what a post mentions into four separately typed lists, exposed only through getters. The
 * fields have no initial value, so a kind that was never set comes back null and callers must
 * check before iterating.
 */
package mention;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;

import java.io.Serializable;
import java.util.List;

import brandmodel.BrandItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import app.product.ProductDetail2;

/** What a post mentions, by kind: deals, products, places and brands. */
public class MentionData implements Serializable {
    private List<Deal> deals;
    /**
     * Products are held as ProductDetail2 items.
     */
    private List<ProductDetail2> sps;
    private List<GeoAddress> locations;
    private List<BrandItem> brands;

    public List<Deal> getDeals() {
        return deals;
    }

    public List<ProductDetail2> getSps() {
        return sps;
    }

    public List<GeoAddress> getLocations() {
        return locations;
    }

    public List<BrandItem> getBrands() {
        return brands;
    }
}
