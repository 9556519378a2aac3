package response;

import java.util.List;

import app.product.ProductDetail2;
import model.Comment;

/**
 * A top-level comment as the comments request returns it: the comment, the replies sent along
 * with it, the product it is about and, on order comments, whether the result is announced.
 */
public class CommentData extends Comment {
    private static final long serialVersionUID = 1L;

    private List<CommentData> relationComments;
    private ProductDetail2 singleProduct;
    private Boolean hasAnnounced;

    public List<CommentData> getRelationComments() {
        return relationComments;
    }

    public void setRelationComments(List<CommentData> relationComments) {
        this.relationComments = relationComments;
    }

    public ProductDetail2 getSingleProduct() {
        return singleProduct;
    }

    public void setSingleProduct(ProductDetail2 singleProduct) {
        this.singleProduct = singleProduct;
    }

    /** Null when the comment is not about an order. */
    public Boolean getHasAnnounced() {
        return hasAnnounced;
    }

    public void setHasAnnounced(Boolean hasAnnounced) {
        this.hasAnnounced = hasAnnounced;
    }
}
