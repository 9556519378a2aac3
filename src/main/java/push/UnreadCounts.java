package push;

import java.io.Serializable;

/**
 * 未读消息数量数据实体
 */

public class UnreadCounts implements Serializable {
    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible field changes. Changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Nothing here keeps count equal to the sum of the other counters, so each is set
     * independently.
     */
    private int count = 0; // 全部未读数
    private int alertCount = 0; // 交易提醒未读数
    private boolean newFollowed = false; // 有新关注
    private int newActivityCount = 0; // 有新动态
    private int newMessageCount = 0; // 有新消息
    private boolean hasRedDot; // 红点

    /**
     * @return the alertCount
     */

    public int getAlertCount() {
        return alertCount;
    }

    /**
     * @return the count
     */

    public int getCount() {
        return count;
    }

    /**
     * @return the newActivityCount
     */

    public int getNewActivityCount() {
        return newActivityCount;
    }

    /**
     * @return the newFollowed
     */

    public boolean getNewFollowed() {
        return newFollowed;
    }

    /**
     * @return the newMessageCount
     */

    public int getNewMessageCount() {
        return newMessageCount;
    }

    /**
     * @param alertCount the alertCount to set
     */

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    /**
     * @param count the count to set
     */

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param newActivityCount the newActivityCount to set
     */

    public void setNewActivityCount(int newActivityCount) {
        this.newActivityCount = newActivityCount;
    }

    /**
     * @param newFollowed the newFollowed to set
     */

    public void setNewFollowed(boolean newFollowed) {
        this.newFollowed = newFollowed;
    }

    /**
     * @param newReplyCount the newMessageCount to set
     */

    public void setNewMessageCount(int newReplyCount) {
        // The parameter name differs, but this sets newMessageCount.
        this.newMessageCount = newReplyCount;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
