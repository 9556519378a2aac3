package com.draleren.expressnews.push.prizeadd;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import callback.ResponseCallback;
import request.ApiRequest;

/** The user's gift cards and coupons by status (NotExpired, Expired, Deleted), and deleting one. */
public class CouponRequest extends ApiClientBase {

    public CouponRequest(Context context) {
        super(context);
    }

    public void fetchCoupons(String status, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "coupon/list", params("status", status), tag),
                CouponListResponse.class);
    }

    /** Moves the coupon to the deleted ones. */
    public void deleteCoupon(String id, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, "coupon/delete", params("id", id), tag), ApiResponse.class);
    }
}
