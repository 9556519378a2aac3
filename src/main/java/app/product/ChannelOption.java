package app.product;

import java.io.Serializable;

/** A goods channel (or gender) the user can pick on the preference screens. */
public class ChannelOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
