package com.draleren.expressnews.push.prizeadd;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.io.Serializable;
import java.util.ArrayList;

/** Reply of the coupon list request: the user's gift cards and coupons of one status. */
public class CouponListResponse extends ApiResponse2<CouponListResponse.ResponseData> {

    public static class ResponseData {
        private ArrayList<Coupon> coupons;

        public ArrayList<Coupon> getCoupons() {
            return coupons;
        }
    }

    /** A gift card or coupon: what it is, its code and until when it holds. */
    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id = "";
        public String title = "";
        public String code = "";
        public String expireTime = "";
    }
}
