/*
 * Pairs one DealVenue with its list of VoucherItem entries as a Java-serializable unit. Both
 * fields start null, and the setters store the given references as they are, with no copying.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessVouchers implements Serializable {

    private static final long serialVersionUID = 1L;

    private DealVenue business;

    private ArrayList<VoucherItem> vouchers;

    public DealVenue getBusiness() {
        return business;
    }

    public ArrayList<VoucherItem> getVouchers() {
        return vouchers;
    }

    public void setBusiness(DealVenue business) {
        this.business = business;
    }

    public void setVouchers(ArrayList<VoucherItem> vouchers) {
        this.vouchers = vouchers;
    }
}
