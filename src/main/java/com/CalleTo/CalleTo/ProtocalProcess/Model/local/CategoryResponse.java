/*
 * A Java-serializable category record. name, nameEn, logo and cityName start as empty strings,
 * while state and scheme start null.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import app.feed.Scheme;

import java.io.Serializable;

public class CategoryResponse implements Serializable {
    public int id;
    public String name = "";
    public String nameEn = "";
    public String logo = "";
    public String cityName = "";
    public int shareNum;
    public String state;
    public int couponInfo;
    public int voucherInfo;
    public int packageInfo;
    public Scheme scheme;
}
