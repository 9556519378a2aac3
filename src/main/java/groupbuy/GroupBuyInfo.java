/*
 * A serializable value holder: its getters and setters read and write four fields as given, with
 * no checks or conversion.
 */
package groupbuy;

import java.io.Serializable;

/** The group buy a feed entry carries (fastjson): its title, subtitle, picture and how many joined. */
public class GroupBuyInfo implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable while the fields are unchanged; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String imageUrl;
    /**
     * Stays 0 when never set, so a zero cannot tell "no one joined" apart from "not given".
     */
    private int userCount;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
