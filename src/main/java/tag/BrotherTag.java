package tag;

/**
 * A tag related to the one being viewed (a brand's or topic's sibling tag), or the custom tag a
 * user types when the search finds none.
 */
public class BrotherTag extends TagItem {
}
