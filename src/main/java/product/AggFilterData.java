package product;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of the posts an aggregate filter finds, with the total count as the server writes it. */
public class AggFilterData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String total;
    private ArrayList<TopicType> data;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<TopicType> getData() {
        return data;
    }

    public void setData(ArrayList<TopicType> data) {
        this.data = data;
    }
}
