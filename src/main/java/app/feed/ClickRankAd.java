/*
 * Models one click-ranking block with a title, a Scheme target, a rank type and a raw dataList
 * whose runtime class depends on which JSON library filled it. getDealList and
 * getSingleProductList turn that raw value into a fresh typed list on each call, so callers pick
 * the one matching the block's content. getId maps clickRankType to a fixed id string.
 */
package app.feed;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import app.product.ProductDetail2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import typeref.TypeCapture;

/**
 * 买买档口/买买单品 点击热门榜实体类
 */
public class ClickRankAd implements Serializable {

    public static final String TYPE_SP_CLICK_RANK = "sp_click_rank";
    public static final String TYPE_DEAL_CLICK_RANK = "deal_click_rank";
    public static final String TYPE_SP_TRENDING = "sp_trending";
    public static final String TYPE_DEAL_TRENDING = "deal_trending";
    /**
     * Kept as Object because it may hold a fastjson JSONArray, a Gson LinkedTreeMap or any other
     * deserialized value; the typed getters re-serialize it instead of casting.
     */
    private Object dataList;
    private Scheme scheme;
    private String title;
    private String clickRankType;

    /**
     * Round-trips dataList through JSON. A fastjson JSONArray is re-serialized and parsed with
     * fastjson, while a LinkedTreeMap or any other non-null value goes through Gson, using the
     * captured ArrayList<Deal> type as the target. A null dataList, or a fastjson parse yielding
     * null, returns null, so callers must check.
     */
    public ArrayList<Deal> getDealList() {
        if (dataList instanceof JSONArray) {
            List<Deal> list = JSON.parseArray(JSON.toJSONString(dataList), Deal.class);
            return list != null ? new ArrayList<>(list) : null;
        } else if (dataList instanceof LinkedTreeMap) {
            Gson gson = new Gson();
            Type type = new TypeCapture<ArrayList<Deal>>() {
            }.getType();

            return gson.fromJson(gson.toJson(dataList), type);
        } else if (dataList != null) {
            Gson gson = new Gson();
            Type type = new TypeCapture<ArrayList<Deal>>() {
            }.getType();
            return gson.fromJson(gson.toJson(dataList), type);
        }
        return null;
    }

    /**
     * Same three-way conversion as getDealList, with ProductDetail2 as the element type.
     */
    public ArrayList<ProductDetail2> getSingleProductList() {
        if (dataList instanceof JSONArray) {
            List<ProductDetail2> list = JSON.parseArray(JSON.toJSONString(dataList), ProductDetail2.class);
            return list != null ? new ArrayList<>(list) : null;
        } else if (dataList instanceof LinkedTreeMap) {
            Gson gson = new Gson();
            Type type = new TypeCapture<ArrayList<ProductDetail2>>() {
            }.getType();

            return gson.fromJson(gson.toJson(dataList), type);
        }else if (dataList != null) {
            Gson gson = new Gson();
            Type type = new TypeCapture<ArrayList<ProductDetail2>>() {
            }.getType();
            return gson.fromJson(gson.toJson(dataList), type);
        }
        return null;
    }

    public String getClickRankType() {
        return clickRankType;
    }


    public Object getDataList() {
        return dataList;
    }

    /**
     * clickRankType must be non-null, since a switch on a null String throws NullPointerException.
     * The first three rank types replace the default literal; deal_trending and any unmatched
     * value keep it.
     */
    public String getId() {
        String id = "111";
        switch (clickRankType) {
            case TYPE_SP_CLICK_RANK:
                id = "222";
                break;
            case TYPE_DEAL_CLICK_RANK:
                id = "333";
                break;
            case TYPE_SP_TRENDING:
                id = "444";
                break;
            case TYPE_DEAL_TRENDING:
                break;
        }
        return id;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }


    public void setClickRankType(String clickRankType) {
        this.clickRankType = clickRankType;
    }


    public void setDataList(Object dataList) {
        this.dataList = dataList;
    }


    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
