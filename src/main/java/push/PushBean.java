/*
 * Plain data holder for a push notification's text, type, scheme and image, along with its ring
 * and vibrate flags.
 */
package push;

public class PushBean {
    /**
     * Text fields start as empty strings, so they are non-null unless set to null; imageUrl and
     * impressionResource start as null.
     */
    public String title = "";
    public String alert = "";
    public String count = "";
    public String type = "";
    public String scheme = "";

    /**
     * Sound and vibration are on by default.
     */
    public boolean ring = true;
    public boolean vibrate = true;

    public String imageUrl;
    public String impressionResource;

    public String getImpressionResource() {
        return impressionResource;
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "title='" + title + '\'' +
                ", alert='" + alert + '\'' +
                ", count='" + count + '\'' +
                ", type='" + type + '\'' +
                ", scheme='" + scheme + '\'' +
                ", ring=" + ring +
                ", vibrate=" + vibrate +
                ", imageUrl='" + imageUrl + '\'' +
                ", impressionResource='" + impressionResource + '\'' +
                '}';
    }
}
