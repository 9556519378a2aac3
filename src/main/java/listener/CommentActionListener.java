package listener;

import commentmodel.CommentItem;

/**
 * Taps on the rows of a comment list: the row, its author, its like button, and collapsing a
 * group's replies. The list reports a row tap as onItemClick, which hands on to onItemClicked.
 */
public interface CommentActionListener {
    void onItemClicked(int position, CommentItem item);

    void onUserClick(int position, CommentItem item);

    void onLikeClick(int position, CommentItem item);

    default void onItemClick(int position, CommentItem item) {
        onItemClicked(position, item);
    }

    /** All replies of the group are shown and the user folds them again; lists that can't fold reload them. */
    default void onCollapseClick(int position, CommentItem item) {
        onItemClicked(position, item);
    }
}
