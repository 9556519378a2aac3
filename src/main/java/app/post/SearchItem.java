/*
 * Base for named, typed items with a link id plus optional scheme and extra data. Each subclass
 * supplies getMatchName, the one value that equals and hashCode use, and getMatchNewName, which
 * most of them take from the tagged form that getNewNameByType builds.
 */
package app.post;

import android.text.TextUtils;

import app.feed.Scheme;

import com.alibaba.fastjson.annotation.JSONField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public abstract class SearchItem implements Serializable {
    private String name;
    private String type;
    private Scheme scheme;

    /**
     * On input, "id" is accepted in place of "linkId", both by fastjson and by the
     * Gson reader (@SerializedName).
     */
    @SerializedName(value = "linkId", alternate = "id")
    @JSONField(name = "linkId", alternateNames = "id")
    private String linkId;

    private Object extra;

    /**
     * Equality compares only the match names, null-safely through TextUtils.equals, so a subclass
     * whose match name omits the link id, such as brands, treats items with the same name as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SearchItem){
            SearchItem otherItem = (SearchItem)obj;
            return TextUtils.equals(getMatchName(), otherItem.getMatchName());
        }
        return false;
    }

    public boolean showDelete(){
        return false;
    }


    /**
     * Builds # + name + [ + type + : + linkId + ]#; for name Foo, type brand and link id 12 this
     * gives #Foo[brand:12]#.
     */
    public String getNewNameByType() {
        String name = getName();
        String prefix = "[" + type + ":";
        String suffix = "]";
        return "#" + name + prefix + getLinkId() + suffix + "#";
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @JSONField(serialize = false)
    public abstract String getMatchName();

    @JSONField(serialize = false)
    public abstract String getMatchNewName();

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Hashes the same single value that equals compares, so equal items share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getMatchName());
    }

    public boolean isEditable(){
        return false;
    }

}
