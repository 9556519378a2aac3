/*
 * Holds one top-of-page banner ad, with its size both as strings (width, height) and as ints
 * (imageWidth, imageHeight, which stay 0 until set), and an optional Scheme as the click target.
 */
package app.feed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * page 页面 -- first page 页面顶部广告位对象实体
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id = "";
    public String image = "";
    public String title = "";
    public String width = "";
    public String height = "";
    public Scheme scheme;// 广告主投放的广告scheme
    public ArrayList<String> category = new ArrayList<>();
    public int imageWidth;
    public int imageHeight;

}
