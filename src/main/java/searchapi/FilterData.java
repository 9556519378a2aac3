package searchapi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter groups of a deal search: its categories (category1), its stores and the number of
 * deals the search matches.
 */
public class FilterData implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<FilterTag> category1;
    public ArrayList<FilterTag> stores;
    private int totalNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
