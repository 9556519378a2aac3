package app.product;

/** The filter a product tag opens: its type (store, brand, category) and the ids for that type. */
public class SpFilterCondition {
    private String type;
    private String storeIds;
    private String brandIds;
    private String spTagIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(String storeIds) {
        this.storeIds = storeIds;
    }

    public String getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(String brandIds) {
        this.brandIds = brandIds;
    }

    public String getSpTagIds() {
        return spTagIds;
    }

    public void setSpTagIds(String spTagIds) {
        this.spTagIds = spTagIds;
    }
}
