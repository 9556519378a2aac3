/*
 * Serializable holder for a tag's page, filled through setters. Its tags list holds ResTag
 * entries, each describing one aggregated resource by number, name, free-text type and image.
 */
package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/** A tag's page: its title and subtitle and the resource tags (brands, stores, categories) it aggregates. */
public class TagModels implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    /**
     * Starts as an empty list, so getTags returns null only after setTags(null); setTags replaces
     * the whole list rather than adding to it.
     */
    private ArrayList<ResTag> tags = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public ArrayList<ResTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ResTag> tags) {
        this.tags = tags;
    }

    /** One resource of a tag: a brand, store or category with its id, name and image. */
    public static class ResTag implements Serializable {
        /**
         * Being a static nested class, a ResTag holds no reference to its TagModels, so it can be
         * serialized and passed on by itself.
         */
        private static final long serialVersionUID = 1L;

        /**
         * resId is a number while resType is a free string; nothing here limits resType to brand,
         * store or category.
         */
        private int resId;
        private String resName;
        private String resType;
        private String resImage;

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getResName() {
            return resName;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public String getResType() {
            return resType;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public String getResImage() {
            return resImage;
        }

        public void setResImage(String resImage) {
            this.resImage = resImage;
        }
    }
}
