/*
 * Search item of type user whose text forms depend on a version flag fixed at construction: the
 * old form is an @-prefixed name, the new form a tagged token. fromUser builds an old-form item
 * from a profile.
 */
package app.post;

import app.feed.Scheme;
import app.model.share.UserProfile;

public class UserItem extends SearchItem {
    private boolean mIsNewVersion;
    private Boolean isReply;


    public UserItem() {
        this(false);
    }

    public UserItem(boolean isNewVersion) {
        mIsNewVersion = isNewVersion;
        setType("user");
    }

    @Override
    public String getMatchName() {
        return (mIsNewVersion ? "[用户]" : "@") + getName();
    }

    @Override
    public String getMatchNewName() {
        if (!mIsNewVersion) {
            return getMatchName();

        }
        String name = "@" + getName();
        String prefix = "[" + getType() + ":";
        String suffix = "]";
        return "#" + name + prefix + getLinkId() + suffix + "#";
    }

    public Boolean getReply() {
        return isReply;
    }

    public void setReply(Boolean reply) {
        isReply = reply;
    }

    /**
     * Uses the no-arg constructor, so the item has the old format; a null profile yields an item
     * with only its type set.
     */
    public static UserItem fromUser(UserProfile profile){
        UserItem userItem = new UserItem();
        if(profile != null){
            userItem.setName(profile.getName());
            userItem.setLinkId(profile.getId());
            Scheme scheme = new Scheme();
            scheme.scheme = "exampleapp://user/show?id=" + profile.getId();
            userItem.setScheme(scheme);
        }
        return userItem;
    }
}
