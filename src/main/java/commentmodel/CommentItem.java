package commentmodel;

import model.Comment;

/**
 * One row of a comment list: the comment group it belongs to (parent), the reply it shows (child,
 * null for the group's top comment), and the row type that picks its layout. pid is the list the
 * row belongs to (0 main list, 1 related comments) or the ad slot id; name is a header's title.
 */
public class CommentItem {
    public int id;
    public int pid;
    public CommentGroup parent;
    public Comment child;
    public String name;
    private int type;

    public CommentItem() {
    }

    public CommentItem(int id, int pid, CommentGroup parent, Comment child, int type) {
        this.id = id;
        this.pid = pid;
        this.parent = parent;
        this.child = child;
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** A row with a positive id is a posted comment, which can be answered. */
    public boolean canReply() {
        return id > 0;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public CommentGroup getParent() {
        return parent;
    }

    public void setParent(CommentGroup parent) {
        this.parent = parent;
    }

    public Comment getChild() {
        return child;
    }

    public void setChild(Comment child) {
        this.child = child;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
