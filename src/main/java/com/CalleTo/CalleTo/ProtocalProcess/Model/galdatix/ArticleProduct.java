package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.product.ProductDetail2;

/**
 * A product being added to an article, a post or a disclosure: taken from a product of the site
 * (fromSp) or from a shop page the user browsed (url, title and the page's images).
 */
public class ArticleProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String spId;
    private Boolean isDmSp;
    private String title;
    private String titleEx;
    private String price;
    private String currencyCode;
    private String store;
    private String url;
    private String imgUrl;
    private boolean sameUrl;
    private ArrayList<GaldaTixImage> imageUrlList;
    private List<String> tempImgUrls = new ArrayList<>();
    private ArrayList<String> choseImgUrls;

    public static ArticleProduct fromSp(ProductDetail2 sp) {
        return fromSp(sp, true);
    }

    /**
     * The article form of a product of the site. keepId: the product is used as it is (its id is
     * taken over, so it needs no new collect); otherwise it is collected again under a new id.
     */
    public static ArticleProduct fromSp(ProductDetail2 sp, boolean keepId) {
        ArticleProduct product = new ArticleProduct();
        if (sp == null) {
            return product;
        }
        product.spId = sp.spId;
        if (keepId) {
            product.id = sp.spId;
        }
        product.isDmSp = sp.isDmSp;
        product.title = sp.titleCn;
        product.price = sp.getFinalPriceNum();
        product.currencyCode = sp.getFinalPriceCode();
        product.store = sp.storeName;
        product.url = sp.convertedProductUrl;
        product.imgUrl = sp.imgUrl;
        return product;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpId() {
        return spId;
    }

    public Boolean getIsDmSp() {
        return isDmSp;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL the product was last taken from, "" before any. */
    public String getLastUrl() {
        return url == null ? "" : url;
    }

    public void setSameUrl(boolean sameUrl) {
        this.sameUrl = sameUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImageUrlList(ArrayList<GaldaTixImage> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<String> getTempImgUrls() {
        return tempImgUrls;
    }

    public void setTempImgUrls(List<String> tempImgUrls) {
        this.tempImgUrls = tempImgUrls;
    }

    public ArrayList<String> getChoseImgUrls() {
        return choseImgUrls;
    }

    public void setChoseImgUrls(ArrayList<String> choseImgUrls) {
        this.choseImgUrls = choseImgUrls;
    }
}
