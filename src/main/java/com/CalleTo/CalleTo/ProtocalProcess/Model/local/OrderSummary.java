/*
 * A Java-serializable summary of one order: ids, amounts, payments, user, goods group and detail
 * lines. Its text fields default to empty strings rather than null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.draleren.expressnews.local.payment.model.PaymentModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSummary implements Serializable{
    public long orderId;
    public ArrayList<PaymentModel> payments;
    /**
     * Amounts exist both as ints and as separate description strings, and nothing here derives one
     * from the other.
     */
    public int feesAmount;
    public int goodsAmount;
    public int goodsQuantity;
    public int goodsGroupId;
    public String goodsGroupResType = "";
    public OrderUser user;
    public VoucherDetailResponse goodsGroup;
    public ArrayList<OrderDetailItem> details;
    public String description = "";
    public int userId;
    public int totalValue;
    public String currency = "";
    public String goodsAmountDesc = "";
    public String feesAmountDesc = "";
    public String totalAmountDesc = "";
    public String totalValueDesc = "";
    public String title = "";
}
