package ta;

import java.io.Serializable;

import response.CommentData;

/** One comment with the resource (deal, post ...) it was written on, as resData. */
public class CommentDetailResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private CommentData comment;
    private Object resData;

    public CommentData getComment() {
        return comment;
    }

    public void setComment(CommentData comment) {
        this.comment = comment;
    }

    public Object getResData() {
        return resData;
    }

    public void setResData(Object resData) {
        this.resData = resData;
    }
}
