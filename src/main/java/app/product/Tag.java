package app.product;

import java.io.Serializable;

/** A tag of a product subject: its name and the page it opens. */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String referUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }
}
