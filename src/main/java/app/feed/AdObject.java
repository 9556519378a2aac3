package app.feed;

import java.io.Serializable;

/** The business an ad slot of the search shows: its logo and address. */
public class AdObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logo;
    private String address;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
