/*
 * Pairs a VoucherInfo with its VoucherDescription. Both start null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

public class VoucherItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public VoucherInfo voucher;
    public VoucherDescription voucherDesc;
}
