package app.product;

import java.io.Serializable;
import java.util.ArrayList;

/** The product lists shown under a product's detail: similar, hot, history, guess-you-like and subjects. */
public class SpDetailSpsResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ProductDetail2> similarList;
    public ArrayList<ProductDetail2> hotList;
    public ArrayList<ProductDetail2> historyList;
    public ArrayList<ProductDetail2> guessLikeList;
    public ArrayList<SubjectInfo> adviseSubject;
}
