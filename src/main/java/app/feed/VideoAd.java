/*
 * Video ad bean with vertical and horizontal strings, a duration string, a skip flag, an
 * advertiser flag and a click Scheme, reached only through getters and setters that store values
 * unchanged.
 */
package app.feed;

import java.io.Serializable;

public class VideoAd implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * vertical and horizontal start as "", while id and duration start null.
     */
    private String vertical = "";
    private String horizontal = "";
    private String duration;
    private Scheme scheme;
    /**
     * A boxed Boolean, so getSkip returns null when the value was never set, and unboxing that in
     * a condition throws NullPointerException.
     */
    private Boolean skip;
    private boolean isAdvertiser;

    public String getDuration() {
        return duration;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public String getId() {
        return id;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public Boolean getSkip() {
        return skip;
    }

    public String getVertical() {
        return vertical;
    }

    public boolean isAdvertiser() {
        return isAdvertiser;
    }

    public void setAdvertiser(boolean advertiser) {
        isAdvertiser = advertiser;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHorizontal(String horizontal) {
        this.horizontal = horizontal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public void setSkip(Boolean skip) {
        this.skip = skip;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

}
