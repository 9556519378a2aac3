package com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix;

import java.io.Serializable;
import java.util.List;

/**
 * A guide channel (category) with its sub-categories, which in turn hold their tags. sort lists
 * the sort orders the channel offers ("hot,new").
 */
public class GuideCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String sort;
    private String imageUrl;
    private String cityName;
    private String description;
    private boolean descriptionState;
    private boolean tripChannel;
    private List<GaldaTixChild> children;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDescription() {
        return description;
    }

    /** Whether the channel shows its description. */
    public boolean isDescriptionState() {
        return descriptionState;
    }

    /** A travel channel lists destinations. */
    public boolean isTripChannel() {
        return tripChannel;
    }

    public List<GaldaTixChild> getChildren() {
        return children;
    }

    /** A category below a channel. */
    public static class Child implements Serializable {
        private static final long serialVersionUID = 1L;

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A sub-category or tag, with its own tags; checked while picked in a filter. */
    public static class GaldaTixChild extends Child {
        private static final long serialVersionUID = 1L;

        private List<GaldaTixChild> children;
        private boolean checked;

        public List<GaldaTixChild> getChildren() {
            return children;
        }

        public void setChildren(List<GaldaTixChild> children) {
            this.children = children;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
