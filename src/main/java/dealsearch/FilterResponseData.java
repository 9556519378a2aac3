package dealsearch;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter groups of the search page's deal results: categories (category1) and stores, each an
 * id and a name, and the number of deals the search matches.
 */
public class FilterResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<GuideArticleObject> category1;
    private ArrayList<GuideArticleObject> stores;
    private int totalNum;

    public ArrayList<GuideArticleObject> getCategory1() {
        return category1;
    }

    public void setCategory1(ArrayList<GuideArticleObject> category1) {
        this.category1 = category1;
    }

    public ArrayList<GuideArticleObject> getStores() {
        return stores;
    }

    public void setStores(ArrayList<GuideArticleObject> stores) {
        this.stores = stores;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
