package prize;

import java.io.Serializable;

import app.model.share.UserInfo;

/**
 * One winner of a prize: the user, the prize won, and the post or guide the prize was won with.
 */
public class WinnerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo user;
    public String prize;
    public String contentId;
    public String postId;
    public String contentType;
}
