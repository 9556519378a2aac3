/*
 * Plain bean with getters and setters for a podium entry's name and avatar url; both stay null
 * until set.
 */
package rankmodel;

import java.io.Serializable;

/** A user on the disclosure leaderboard's podium. */
public class RankTopUser implements Serializable {
    private String userName;
    private String headUrl;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
}
