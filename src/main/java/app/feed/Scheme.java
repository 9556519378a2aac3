package app.feed;

import java.io.Serializable;

/**
 * Where a click leads: the app link (scheme, e.g. "exampleapp://user/show?id=1") and, for
 * statistics, what it names (schemeType/schemeResType, schemeValue: the id).
 */
public class Scheme implements Serializable {
    private static final long serialVersionUID = 1L;

    public String scheme;
    public String schemeType;
    public String schemeResType;
    public String schemeValue;
}
