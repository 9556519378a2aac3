package searchapi;

import java.io.Serializable;

/**
 * One option of a deal search filter group (a category or a store): its id, sent back with the
 * search, and the keyword it shows.
 */
public class FilterTag implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String keyword;

    public String getKeyword() {
        return keyword;
    }
}
