/*
 * Bean for a banner slot ad. It holds a type, a click Scheme, an AdObject payload, id, text, URL
 * and domain strings, tag data, and a list of allowed image-loader hosts. Every field is reached
 * only through plain getters and setters, which store and hand back the same references without
 * copying.
 */
package app.feed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * first page 页面广告对象实体 -- 用于 banner 当中非广告主投放的广告信息位广告对象
 */
public class TopicMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 广告类型
     */
    private String type;


    /**
     * 点击广告 url 对象
     */
    private Scheme scheme;

    /**
     * 广告对象
     */
    private AdObject object;


    /**
     * 广告 id
     */
    private String id = "";

    /**
     * str, url and domain start as "", so their getters return null only if a setter passed null.
     */
    private String str = "";

    private String url = "";
    private String domain = "";


    /**
     * 广告位配置的图片加载host 白名单
     */
    private ArrayList<String> imageloaderHostnames = new ArrayList<>();


    private boolean historylist = false;

    /**
     * tag 广告位插入了 tag 信息
     */
    private String tag;

    /**
     * Unlike the single tag string and the host list, tags has no default and stays null until
     * setTags is called.
     */
    private ArrayList<String> tags;

    public String getDomain() {
        return domain;
    }


    public boolean getHistorylist() {
        return historylist;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImageloaderHostnames() {
        return imageloaderHostnames;
    }

    public AdObject getObject() {
        return object;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public String getStr() {
        return str;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHistorylist(boolean historylist) {
        this.historylist = historylist;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the default empty list with the caller's own list, so later changes to that list
     * show through getImageloaderHostnames.
     */
    public void setImageloaderHostnames(ArrayList<String> imageloaderHostnames) {
        this.imageloaderHostnames = imageloaderHostnames;
    }

    public void setObject(AdObject object) {
        this.object = object;
    }


    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
