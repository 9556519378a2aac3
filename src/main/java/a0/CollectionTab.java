package a0;

import java.io.Serializable;
import java.util.ArrayList;

/** One tab of a public-test / fan-share collection: its id, name and the filter ids of its list. */
public class CollectionTab implements Serializable {
    private String id;
    private String name;
    private ArrayList<Integer> filterIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getFilterIds() {
        return filterIds;
    }
}
