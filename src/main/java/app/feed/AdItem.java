/*
 * A serializable ad record extending Scheme with id, title, image, size, target URL and category
 * fields; each string starts as "" rather than null.
 */
package app.feed;

import java.util.ArrayList;

/**
 * 广告实体
 */
public class AdItem extends Scheme {

    private static final long serialVersionUID = 1L;
    public String id = "";
    public String title = "";
    public String image = "";
    public String width = "";
    public String height = "";
    public String schemeUrl = "";
    public boolean isAdvertiser;
    public ArrayList<String> category = new ArrayList<>();

}
