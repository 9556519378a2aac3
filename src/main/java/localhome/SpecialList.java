package localhome;

import java.io.Serializable;
import java.util.ArrayList;

import model.SpecialItem;

/** The columns of a local channel, with where to apply for one. */
public class SpecialList implements Serializable {
    public String title;
    public ArrayList<SpecialItem> data;
    public ApplyInfo specialApplyInfo;

    public static class ApplyInfo implements Serializable {
        public String email;
        public String title;
    }
}
