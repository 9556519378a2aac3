package localhome;

import java.io.Serializable;
import java.util.ArrayList;

import model.SpecialItem;

/** The members (lawyers) a local channel recommends. */
public class MemberBizRecommend implements Serializable {
    public String title;
    public ArrayList<SpecialItem> data;
}
