package product;

import java.io.Serializable;

/** A community post an aggregate filter finds for a product tag: its cover, title and link. */
public class TopicType implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String imgUrl;
    public String referUrl;
}
