/*
 * A Java-serializable record of one voucher's name, prices, stock, contact and sale details.
 * Strings default to empty and numbers to zero, except state.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

public class VoucherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type = "";
    public String voucherName = "";
    /**
     * Starts at 1, not 0, so an object built without setting this field reads 1.
     */
    public int state = 1;
    public String price = "";
    public String value = "";
    public String priceDesc = "";
    public String valueDesc = "";
    public int sku = 0;
    public int totalNum = 0;
    public String imageUrl = "";
    public String address = "";
    public String phone = "";
    public int id;
    public String sellInfo = "";
    public int goodsGroupId;
    public int version;
    public String brightDesc = "";
    public String saleNum = "";
    public String currency = "";
    public long createTime = 0;
}
