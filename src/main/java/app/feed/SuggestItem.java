/*
 * Serializable suggestion holder: id is a public field read directly, while keyword goes through
 * its getter and setter.
 */
package app.feed;

import java.io.Serializable;

/** A keyword suggested while typing a search. */
public class SuggestItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
