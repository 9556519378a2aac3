/*
 * An ApiResponse specialised to VoucherDetail, whose payload sits one level deeper, under data, as
 * a BusinessVouchers.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer with a business's vouchers or combos. */
public class VoucherDetailResponse extends ApiResponse<VoucherDetailResponse.VoucherDetail> {
    /**
     * Has its own field with an overriding getter, so getResponseData returns this field and not
     * any value the superclass keeps.
     */
    private VoucherDetailResponse.VoucherDetail responseData;

    @Override
    public VoucherDetailResponse.VoucherDetail getResponseData() {
        return responseData;
    }

    public void setResponseData(VoucherDetailResponse.VoucherDetail responseData) {
        this.responseData = responseData;
    }

    public static class VoucherDetail implements java.io.Serializable {
        private BusinessVouchers data;

        public BusinessVouchers getData() {
            return data;
        }
    }
}
