package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A business's dishes and album: the business, its dishes (dishList) with the rules for
 * recommending them, and the album's tabs in the order of sortKeys. sortMap holds each tab under
 * its key: "dish" the dishes with their pictures (DishSortGroup), any other key a list of pictures
 * (ListSortGroup).
 */
public class RecommendationData implements Serializable {
    private static final long serialVersionUID = 1L;

    public DealVenue businessInfo;
    public ArrayList<DishItem> dishList;
    public RecommendationInfo ruleInfo;
    public ArrayList<String> sortKeys;
    public JSONObject sortMap;

    /** The album's tabs by key, each read as its group. */
    public HashMap<String, Object> getSortMap() {
        HashMap<String, Object> groups = new HashMap<>();
        if (sortMap != null) {
            for (String key : sortMap.keySet()) {
                JSONObject group = sortMap.getJSONObject(key);
                if (group != null) {
                    groups.put(key, group.toJavaObject("dish".equals(key) ? DishSortGroup.class : ListSortGroup.class));
                }
            }
        }
        return groups;
    }
}
