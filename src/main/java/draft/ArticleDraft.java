/*
 * A plain serializable holder of a disclosure's fields, mostly in getter and setter pairs. publish
 * in disclosureapi.DisclosureCategoryRequest turns a draft into its request body with fastjson,
 * which reads it through these getters. So renaming or adding a getter changes the JSON sent to
 * the server.
 */
package draft;

import java.io.Serializable;
import java.util.ArrayList;

import category.CategoryConfig;

/**
 * A disclosure as the user fills it in (and as the server returns it for review): type ("sp",
 * "activity", "post"), the store link and its images, titles, reasons, category, and the review
 * state ("block" with its reason).
 */
public class ArticleDraft implements Serializable {
    private String type;
    private String originalUrl;
    /**
     * A single string kept alongside the images list; the two are set independently.
     */
    private String originalimages;
    private ArrayList<String> images;
    private String title;
    private String titleEx;
    private String desc;
    private String storeName;
    private String categoryId;
    private CategoryConfig disCategory;
    private boolean isBugPrice;
    /**
     * A Boolean object, so it can be null as well as true or false. The primitive flags around it
     * default to false.
     */
    private Boolean itemChecked;
    private boolean reSubmit;
    private String disclosureState;
    private String blockDesc;
    /**
     * Public, with no accessor, so it is read and written directly on the object.
     */
    public String referUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalimages() {
        return originalimages;
    }

    public void setOriginalimages(String originalimages) {
        this.originalimages = originalimages;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEx() {
        return titleEx;
    }

    public void setTitleEx(String titleEx) {
        this.titleEx = titleEx;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public CategoryConfig getDisCategory() {
        return disCategory;
    }

    /**
     * A second getter for the same disCategory field as getDisCategory.
     */
    public CategoryConfig getDiscloseCategory() {
        return disCategory;
    }

    public void setDisCategory(CategoryConfig disCategory) {
        this.disCategory = disCategory;
    }

    /**
     * Named getIsBugPrice rather than isIsBugPrice. A getter-based JSON tool such as fastjson
     * derives the key isBugPrice from this name.
     */
    public boolean getIsBugPrice() {
        return isBugPrice;
    }

    public void setIsBugPrice(boolean isBugPrice) {
        this.isBugPrice = isBugPrice;
    }

    public Boolean getItemChecked() {
        return itemChecked;
    }

    public void setItemChecked(Boolean itemChecked) {
        this.itemChecked = itemChecked;
    }

    public boolean isReSubmit() {
        return reSubmit;
    }

    public void setReSubmit(boolean reSubmit) {
        this.reSubmit = reSubmit;
    }

    /**
     * This field and blockDesc have no setters in this class; they carry the review state as the
     * object was filled, "block" with blockDesc giving its reason.
     */
    public String getDisclosureState() {
        return disclosureState;
    }

    public String getBlockDesc() {
        return blockDesc;
    }
}
