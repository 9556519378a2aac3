package util;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Comment.DealAndCommentDataBean;

/**
 * Hands the deal and comment to share to ShareDealCommentActivity: the comment list posts them
 * before it starts the screen, and the screen takes them when it opens.
 */
public class DealCommentHolder {
    private static final DealCommentHolder INSTANCE = new DealCommentHolder();

    private DealAndCommentDataBean data;

    public static DealCommentHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void post(DealAndCommentDataBean data) {
        this.data = data;
    }

    /** The data posted last, which is then cleared. */
    public synchronized DealAndCommentDataBean take() {
        DealAndCommentDataBean posted = data;
        data = null;
        return posted;
    }
}
