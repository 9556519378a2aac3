package commentmodel;

import java.io.Serializable;
import java.util.List;

import app.product.ProductDetail2;
import model.Comment;

/**
 * A top-level comment with its replies as a comment list shows it: the replies that came with it
 * (topRelatedComments), the pages of replies loaded since (related, currentPageNum, hasMoreRelated,
 * sortOrder "asc"/"desc"), and the product the comment is about, if any.
 */
public class CommentGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public Comment topComment;
    public Comment inreplyComment;
    public List<Comment> topRelatedComments;
    public List<Comment> related;
    public int relatedTotal;
    public int currentPageNum;
    public boolean hasMoreRelated;
    public String sortOrder;
    public boolean isWinner;
    public ProductDetail2 singleProductVo;
    private OrderShow orderShow;

    public OrderShow getOrderShow() {
        return orderShow;
    }

    public void setOrderShow(OrderShow orderShow) {
        this.orderShow = orderShow;
    }

    /** Set on comments about an order (a raffle or a public test): whether the result has been announced. */
    public static class OrderShow implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean hasAnnounced;

        public boolean isHasAnnounced() {
            return hasAnnounced;
        }

        public void setHasAnnounced(boolean hasAnnounced) {
            this.hasAnnounced = hasAnnounced;
        }
    }
}
