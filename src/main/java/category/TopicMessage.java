package category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category or an area a local list can be narrowed to: its id, name and how many businesses it
 * holds, its sub-categories, and whether the filter panel shows it selected.
 */
public class TopicMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private int total;
    public ArrayList<TopicMessage> subCate;
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
