/*
 * A Java-serializable event record. Its id, title, state and counts sit beside four small holders:
 * applied-versus-quota numbers, view and share statistics, provider ids, and goods price, poster
 * and currency. It also carries a DealVenue and a Scheme, all starting null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import app.feed.Scheme;

import java.io.Serializable;

public class LocalEventItem implements Serializable {
    public int id;
    public String title;
    public EventGoods goods;
    public long createTime;
    public String state;
    public int total;
    public int userCountLimit;
    public boolean isShow;
    public Statistics statistics;
    public DealVenue bizInfo;
    public Provider provider;
    public ApplyNum applyNum;
    public Scheme scheme;

    /**
     * These holders are static, so unlike an inner class they keep no link to a LocalEventItem and
     * serialize on their own.
     */
    public static class ApplyNum implements Serializable {
       public int quota;
       public int applied;
    }

    public static class Statistics implements Serializable {
        public int totalView;
        public int totalShare;
    }

    public static class Provider implements Serializable {
        public int id;
        public int cityId;
        public int type;
    }

    public static class EventGoods implements Serializable {
        public String price;
        public String poster;
        public String currencySymbol;
    }
}
