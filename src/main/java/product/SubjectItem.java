/*
 * A plain holder for one subject-page row, filled through its setters and read back unchanged by
 * its getters; getSubjectPosts hands out the stored list itself, not a copy.
 */
package product;

import java.util.ArrayList;

import app.product.Post;
import app.product.ProductDetail2;
import app.product.SubjectInfo;

/** One row of a subject page: a group header (data type 1, with its posts) or a product (data type 2). */
public class SubjectItem {
    /**
     * Nothing ties dataType to the other fields: the setters accept any combination, so readers
     * must check dataType before using subjectInfo, subjectPosts or spDetail, each of which stays
     * null until set.
     */
    private int dataType;
    private SubjectInfo subjectInfo;
    private ProductDetail2 spDetail;
    private ArrayList<Post> subjectPosts;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public SubjectInfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(SubjectInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    public ProductDetail2 getSpDetail() {
        return spDetail;
    }

    public void setSpDetail(ProductDetail2 spDetail) {
        this.spDetail = spDetail;
    }

    public ArrayList<Post> getSubjectPosts() {
        return subjectPosts;
    }

    public void setSubjectPosts(ArrayList<Post> subjectPosts) {
        this.subjectPosts = subjectPosts;
    }
}
