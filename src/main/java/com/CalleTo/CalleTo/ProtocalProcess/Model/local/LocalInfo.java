package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The local part of a deal: its kind ("local", "local_guide", "local_activity", ...), the city and
 * venue it belongs to, the event it is held at, its coupon, and the tags its related posts carry
 * (tags to look them up, composeTags to offer when writing one).
 */
public class LocalInfo implements Serializable {
    public String type;
    public CityInfo city;
    public DealVenue venue;
    public ShopDetail localEvent;
    public LocalCoupon coupon;
    public ArrayList<String> tags;
    public ArrayList<String> composeTags;
    /** How far the deal is from the user, as the server words it (e.g. "1.2km"). */
    public String distance;

    public ShopDetail getLocalEvent() {
        return localEvent;
    }

    /** The coupon of a local deal and how many users have used it. */
    public static class LocalCoupon implements Serializable {
        private String id;
        private String title;
        private int couponUserCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCouponUserCount() {
            return couponUserCount;
        }
    }
}
