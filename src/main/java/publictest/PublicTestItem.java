package publictest;

import java.io.Serializable;

/** A public test shown in a "publicTest" section of a deal collection (read with Gson from the section's items). */
public class PublicTestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String subTitle;
    public String imgUrl;
    public String scheme;
}
