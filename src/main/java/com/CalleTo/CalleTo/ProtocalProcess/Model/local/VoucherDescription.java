/*
 * Holds date, time and currency rule strings that default to empty, plus service rules,
 * recommendations and combos that start null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoucherDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    public String availableDate = "";
    public String availableTime = "";
    public String currencyRule = "";
    public List<String> serviceRule;
    public ArrayList<RecommendItem> recommends;
    public ArrayList<ComboItem> combos;
}
