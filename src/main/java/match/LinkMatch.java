package match;

import app.post.LinkItem;

/**
 * A web link mentioned in the text of a post: the "link" search item, matched as
 * "[链接][id:...]name".
 */
public class LinkMatch extends LinkItem {
}
