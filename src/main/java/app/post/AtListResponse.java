/*
 * Typed reply carrying a UserInfo list as data, plus an untyped additional map from which
 * getAtList reads a second user list by writing its atList entry to JSON with Gson and reading it
 * back as List<UserInfo>.
 */
package app.post;

import app.model.share.UserInfo;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import reflect.TypeHolder;

public class AtListResponse extends ApiResponse2<List<UserInfo>> {
    private Map additional;

    /**
     * Returns null when additional is null, has no atList key, or conversion throws; fastjson
     * skips this getter when serializing.
     */
    @JSONField(serialize = false)
    public List<UserInfo> getAtList() {
        if(additional != null){
            Object atList = additional.get("atList");
            if(atList != null){
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(atList);

                    return gson.fromJson(json, new TypeHolder<List<UserInfo>>() {
                    }.getType());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    public Map getAdditional() {
        return additional;
    }

    public void setAdditional(Map additional) {
        this.additional = additional;
    }
}
