package listener;

import commentmodel.CommentItem;

/** Taps on the rows of a comment list: the row, its author, its like button, and collapsing a group's replies. */
public interface CommentActionListener {
    void onItemClick(int position, CommentItem item);

    void onUserClick(int position, CommentItem item);

    void onLikeClick(int position, CommentItem item);

    /** All replies of the group are shown and the user folds them again; lists that can't fold reload them. */
    default void onCollapseClick(int position, CommentItem item) {
        onItemClick(position, item);
    }
}
