package localhome;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;

/** A titled list of articles of a local channel; total counts them all, data holds the first few. */
public class ArticleList implements Serializable {
    public String title;
    public int total;
    public ArrayList<GaldaTixItem> data;
}
