package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.ExposureRecord;

/** An ad seen in a local feed: the exposure record with the city the feed belongs to. */
public class LocalAdExposureEvent extends ExposureRecord {
    private String cityId;

    public LocalAdExposureEvent(String id, String type, String category, String adType, int position,
                                String adPosition, boolean advertiser, String cityId, String page) {
        super(id, type, category, adType, null, position, adPosition, advertiser, page, null, null, null);
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }
}
