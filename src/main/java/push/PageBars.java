/*
 * Serializable model of page header and footer bar settings that both fastjson and Gson can read.
 * The header holds colors, scroll and title flags, an optional left button and a list of
 * right-side actions, while the footer holds a single flag.
 */
package push;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PageBars implements Serializable {
    /**
     * Both bars start as empty objects, so a new instance has a non-null header and footer until
     * they are reassigned.
     */
    public HeaderStyle header=new HeaderStyle();
    public FooterStyle footer=new FooterStyle();

    public static class HeaderStyle implements Serializable{
        public String foregroundColor;
        public String backgroundColor;
        public int scrollToShow;
        public boolean showTitle;
        public boolean global;

        public HeaderButton left;
        public ArrayList<HeaderAction> right;

    }

    public static class HeaderButton implements Serializable{
        public String icon;
        public String color;
        public String back_color;
    }

    public static class HeaderAction implements Serializable{
        public String icon;
        public String color;
        public String back_color;
        public String action;
        public String scheme;
        public String text;

        /**
         * Both parsers read this key as data_direct or data-direct and write it as data_direct;
         * data_method below follows the same rule.
         */
        @JSONField(name = "data_direct",alternateNames = "data-direct")
        @SerializedName(value = "data_direct",alternate = "data-direct")
        public String data_direct;

        @JSONField(name = "data_method",alternateNames = "data-method")
        @SerializedName(value = "data_method",alternate = "data-method")
        public String data_method;
    }

    public static class FooterStyle implements Serializable{
        public boolean global;
    }


}
