/*
 * Basic user profile that can be mapped from JSON by both fastjson and Gson. id, name and avatar
 * each declare alternate input keys for both libraries, so keys such as userId, userName, user or
 * headUrl fill the same fields. Under Gson, id and level pass through IntStringTypeAdapter.
 * getLevelInInt turns the level string into a number and falls back to 0.
 */
package app.model.share;

import com.alibaba.fastjson.annotation.JSONField;
import com.mb.library.common.IntStringTypeAdapter;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.JsonAdapter;

public class UserProfile implements Serializable {

    @JSONField(alternateNames = {"userId"}, name = "id")
    @JsonAdapter(IntStringTypeAdapter.class)
    @SerializedName(value = "id", alternate = "userId")
    public String id;

    @JSONField(alternateNames = {"userName", "user"}, name = "name")
    @SerializedName(value = "name", alternate = {"userName", "user"})
    public String name;

    @JSONField(alternateNames = {"headUrl"}, name = "avatar")
    @SerializedName(value = "avatar", alternate = "headUrl")
    public String avatar;

    @JsonAdapter(IntStringTypeAdapter.class)
    public String level;

    public String levelName;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getName() {
        return name;
    }

    /**
     * These setter annotations repeat the field's, so the same primary and alternate keys are
     * declared on both the field and its setter; the same holds for setId and setName.
     */
    @JSONField(alternateNames = {"headUrl"}, name = "avatar")
    @SerializedName(value = "avatar", alternate = "headUrl")
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @JSONField(alternateNames = {"userId"}, name = "id")
    @SerializedName(value = "id", alternate = "userId")
    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    @JSONField(alternateNames = {"userName", "user"}, name = "name")
    @SerializedName(value = "name", alternate = {"userName", "user"})
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses level as a decimal int, e.g. "12" gives 12. Null, empty or non-numeric text such as
     * "3a" prints the stack trace and yields 0, so a result of 0 can also mean an unparseable
     * level.
     */
    public int getLevelInInt() {
        int temp;
        try {
            temp = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            temp = 0;
        }
        return temp;
    }

}
