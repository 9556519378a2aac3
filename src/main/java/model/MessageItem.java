package model;

import java.io.Serializable;

import app.feed.Scheme;

/**
 * One message of the personal message lists (likes and favourites, comments and @, fans): who
 * sent it, what it says, when (seconds) and where a tap leads.
 */
public class MessageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "";
    public String type = "";
    public String userName = "";
    public String avatar = "";
    public String content = "";
    public long time;
    public Scheme scheme;
}
