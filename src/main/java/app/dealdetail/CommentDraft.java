/*
 * Serializable holder for an unsent comment: two flags, mCommentTag and mRelpy (both start empty,
 * not null), at-users and cached reply images.
 */
package app.dealdetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.post.UserItem;

public class CommentDraft implements Serializable {

    public boolean mTranspond;
    public boolean mBought;
    public String mCommentTag = "";
    public String mRelpy = "";
    public List<UserItem> mAtUsers;
    public ArrayList<String> mReplyImageCache;

}
