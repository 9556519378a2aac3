package dealsearch;

import java.io.Serializable;

/**
 * What the server tells about one recommended search keyword; logged (as JSON) with a search for
 * that keyword.
 */
public class KeywordInfo implements Serializable {
    public String recommendKey;
}
