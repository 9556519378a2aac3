/*
 * Carries the order type, contact info, grouped items and a card id. orderTypeStr takes
 * DIRECT_ORDER_TYPE or CART_ORDER_TYPE.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.util.ArrayList;

public class OrderRequest {

    public static final String DIRECT_ORDER_TYPE = "1";
    public static final String CART_ORDER_TYPE = "2";

    //1:直接结算 2：购物车结算
    public String orderTypeStr;
    public ContactInfo contactInfo;
    public ArrayList<PreOrderGroup> list;
    public String cardId;
}
