package com.CalleTo.CalleTo.ProtocalProcess.Model.Product;

import java.io.Serializable;
import java.util.Locale;

/**
 * One ticket or goods option of a local event: prices and fees in cents, the stock and the most one
 * order may take. currentNumSelected and itemIsSelected are the buyer's choice on the order form.
 */
public class ProductGoods implements Serializable {
    private int id;
    private String title;
    private int goodsGroupId;
    private int version;
    private int price;
    private int fees;
    private boolean feesInPrice;
    private int stock;
    private int maxBuyNum;
    private String currency;
    private String state;

    public int currentNumSelected;
    public boolean itemIsSelected;

    /** A price in cents as a decimal amount: 1250 gives "12.50". */
    public static String formatPrice(int cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getGoodsGroupId() {
        return goodsGroupId;
    }

    public int getVersion() {
        return version;
    }

    public int getPrice() {
        return price;
    }

    public int getFees() {
        return fees;
    }

    public boolean getFeesInPrice() {
        return feesInPrice;
    }

    public int getStock() {
        return stock;
    }

    public int getMaxBuyNum() {
        return maxBuyNum;
    }

    public String getCurrency() {
        return currency;
    }

    public String getState() {
        return state;
    }
}
