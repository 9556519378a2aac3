/*
 * Serializable share payload with public fields. Its strings start as empty strings, though
 * deserialization or callers may still set null. getImageUrl chooses between the two image fields.
 */
package app.model.share;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.Dish;

import java.io.Serializable;
import java.util.ArrayList;

import miniprogram.MiniProgramInfo;

public class ShareContent2 implements Serializable {
    public String link = "";
    public String title = "";
    public String imgUrl = "";
    public String imageUrl = "";
    public String titlePrefix = "";
    public String titleEx = "";
    public String price = "";
    public String desc = "";
    public String startTime = "";
    public String endTime = "";
    public boolean hideSheet;
    public String contentType = "";
    public String contentId = "";
    public MiniProgramInfo miniprogram;

    public Dish localDish;

    public ArrayList<String> thirdPlatforms;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    /** The share picture: imageUrl, or imgUrl where the server sends that name. */
    public String getImageUrl() {
        // A null or empty imageUrl falls back to imgUrl, e.g. imageUrl "" and imgUrl "a.png" give
        // "a.png"; the fallback value may itself be null.
        return imageUrl != null && !imageUrl.isEmpty() ? imageUrl : imgUrl;
    }
}
