package feed;

import java.io.Serializable;

/** A search word the server recommends; the home search bar rotates through them. */
public class RecommendWord implements Serializable {
    public String name;
}
