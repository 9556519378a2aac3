/*
 * Plain data holder filled from the comments answer, where ResCommentsResponse carries it as its
 * data. It holds two CommentData lists, two counts, four flags and an untyped resInfo map. Getters
 * return the stored objects themselves, so a caller that changes a returned list changes this
 * page.
 */
package response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of an item's comments: the hot comments, the newest comments, their counts, the
 * comment flags of the item and the extra resources (resInfo) sent with the page.
 */
public class CommentListResponse implements Serializable {
    /**
     * Kept fixed so serialized pages stay readable after compatible field changes; changing it
     * makes earlier serialized pages unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set, as when the answer leaves the list out, so check before iterating.
     */
    private List<CommentData> hotCommentList;
    private List<CommentData> newCommentList;
    /**
     * Counts default to 0 when never set, so 0 can mean either no comments or no count sent.
     */
    private int commentTotalNum;
    private int commentNewNum;
    /**
     * Flags default to false when never set.
     */
    private boolean hasLotteryComment;
    private boolean hasImageComment;
    private boolean forbidComment;
    private boolean hotCommentPribeNex;
    /**
     * Values are untyped Objects; readers must check each value's type before casting.
     */
    private Map<String, Object> resInfo;

    public List<CommentData> getHotCommentList() {
        return hotCommentList;
    }

    public void setHotCommentList(List<CommentData> hotCommentList) {
        this.hotCommentList = hotCommentList;
    }

    public List<CommentData> getNewCommentList() {
        return newCommentList;
    }

    public void setNewCommentList(List<CommentData> newCommentList) {
        this.newCommentList = newCommentList;
    }

    public int getCommentTotalNum() {
        return commentTotalNum;
    }

    public void setCommentTotalNum(int commentTotalNum) {
        this.commentTotalNum = commentTotalNum;
    }

    public int getCommentNewNum() {
        return commentNewNum;
    }

    public void setCommentNewNum(int commentNewNum) {
        this.commentNewNum = commentNewNum;
    }

    public boolean isHasLotteryComment() {
        return hasLotteryComment;
    }

    public void setHasLotteryComment(boolean hasLotteryComment) {
        this.hasLotteryComment = hasLotteryComment;
    }

    public boolean isHasImageComment() {
        return hasImageComment;
    }

    public void setHasImageComment(boolean hasImageComment) {
        this.hasImageComment = hasImageComment;
    }

    public boolean isForbidComment() {
        return forbidComment;
    }

    public void setForbidComment(boolean forbidComment) {
        this.forbidComment = forbidComment;
    }

    public boolean isHotCommentPribeNex() {
        return hotCommentPribeNex;
    }

    public void setHotCommentPribeNex(boolean hotCommentPribeNex) {
        this.hotCommentPribeNex = hotCommentPribeNex;
    }

    public Map<String, Object> getResInfo() {
        return resInfo;
    }

    public void setResInfo(Map<String, Object> resInfo) {
        this.resInfo = resInfo;
    }
}
