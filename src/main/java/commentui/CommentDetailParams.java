package commentui;

/** What the comment detail screen is opened with: the comment, the page it belongs to and where it was tapped. */
public class CommentDetailParams {
    public int pagerPosition;
    public boolean isDetail;
    public boolean isSpDeal;
    public String mCommentId;
    public String mType;
    public String spId;
    public String resId;
    public int mEventId;
}
