package brandmodel;

import android.text.TextUtils;

import java.io.Serializable;

/** A brand tag: id, display title, tag type and the scheme that opens it. */
public class Brand implements Serializable {
    private String id;
    private String title;
    private String type;
    private String scheme;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The English title when there is one, else the Chinese one. */
    public void setDisplayTitle(String titleEn, String titleCn) {
        this.title = !TextUtils.isEmpty(titleEn) ? titleEn : titleCn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
