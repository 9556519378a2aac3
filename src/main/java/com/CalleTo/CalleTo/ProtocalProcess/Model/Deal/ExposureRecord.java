/*
 * Carries one impression record of a list item. The constructors that take arguments all end in
 * the twelve-argument one, which assigns every field except sub_model, extra and createTime. The
 * thirteen- and fourteen-argument constructors run that chain first and then add extra and
 * sub_model. The underscored fields keep their underscores in the getter names, so a getter-based
 * serializer writes keys such as ad_type. After construction, only ad_type, sub_model, extra and
 * createTime can change, through their setters.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One impression of a list item, batched and uploaded as JSON (fastjson, through the getters).
 * createTime is when the item became visible; a record counts once it stayed visible long enough.
 */
public class ExposureRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String category;
    private String ad_type;
    private String sub_model;
    private String rip;
    private int position;
    private String ad_position;
    private boolean advertiser;
    private String page;
    private String scheme_type;
    private String scheme_value;
    private String module;
    private HashMap<String, Object> extra;
    /**
     * No constructor sets this, so it stays 0 until setCreateTime is called.
     */
    private long createTime;

    /**
     * Leaves every field null, 0 or false, for code that fills the record afterwards.
     */
    public ExposureRecord() {
    }

    /**
     * Passes null for adType, rip, schemeType and schemeValue and false for advertiser; page is
     * taken as given.
     */
    public ExposureRecord(String id, String type, String category, int position, String adPosition, String page,
                          String module) {
        this(id, type, category, null, null, position, adPosition, false, page, null, null, module);
    }

    /**
     * Has no page parameter, so rip is also passed as page: rip "feed" yields page "feed".
     * schemeType and schemeValue are null.
     */
    public ExposureRecord(String id, String type, String category, String adType, String rip, int position,
                          String adPosition, boolean advertiser, String module) {
        this(id, type, category, adType, rip, position, adPosition, advertiser, rip, null, null, module);
    }

    public ExposureRecord(String id, String type, String category, String adType, String rip, int position,
                          String adPosition, boolean advertiser, String page, String schemeType, String schemeValue,
                          String module) {
        this.id = id;
        this.type = type;
        this.category = category;
        this.ad_type = adType;
        this.rip = rip;
        this.position = position;
        this.ad_position = adPosition;
        this.advertiser = advertiser;
        this.page = page;
        this.scheme_type = schemeType;
        this.scheme_value = schemeValue;
        this.module = module;
    }

    public ExposureRecord(String id, String type, String category, String adType, String rip, int position,
                          String adPosition, boolean advertiser, String page, String schemeType, String schemeValue,
                          String module, HashMap<String, Object> extra) {
        // Chains first so the other fields are assigned, then stores the given map itself rather
        // than a copy.
        this(id, type, category, adType, rip, position, adPosition, advertiser, page, schemeType, schemeValue, module);
        this.extra = extra;
    }

    public ExposureRecord(String id, String type, String category, String adType, String subModel, String rip,
                          int position, String adPosition, boolean advertiser, String page, String schemeType,
                          String schemeValue, String module, HashMap<String, Object> extra) {
        // subModel sits between adType and rip in this parameter list, but it is left out of the
        // chained call and assigned after it.
        this(id, type, category, adType, rip, position, adPosition, advertiser, page, schemeType, schemeValue, module,
                extra);
        this.sub_model = subModel;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getSub_model() {
        return sub_model;
    }

    public void setSub_model(String sub_model) {
        this.sub_model = sub_model;
    }

    public String getRip() {
        return rip;
    }

    public int getPosition() {
        return position;
    }

    public String getAd_position() {
        return ad_position;
    }

    public boolean isAdvertiser() {
        return advertiser;
    }

    public String getPage() {
        return page;
    }

    public String getScheme_type() {
        return scheme_type;
    }

    public String getScheme_value() {
        return scheme_value;
    }

    public String getModule() {
        return module;
    }

    /**
     * Returns the stored map, so callers can add entries to this record's extra data; null if none
     * was given.
     */
    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
