package commentevent;

/** A comment was posted on the page with this id; root is false for a reply. */
public class CommentPostEvent {
    private final int pageId;
    private final String commentId;
    private final boolean root;

    public CommentPostEvent(int pageId, String commentId, boolean root) {
        this.pageId = pageId;
        this.commentId = commentId;
        this.root = root;
    }

    public int getPageId() {
        return pageId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isRoot() {
        return root;
    }
}
