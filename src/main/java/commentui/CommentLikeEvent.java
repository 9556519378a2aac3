package commentui;

import commentmodel.CommentItem;

/** A comment row was liked or unliked, so other lists showing the comment can follow. */
public class CommentLikeEvent {
    private CommentItem item;
    private boolean liked;

    public CommentItem getItem() {
        return item;
    }

    public void setItem(CommentItem item) {
        this.item = item;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
