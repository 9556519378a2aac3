package app.product;

import java.io.Serializable;

/** A preference label the server keeps for the goods tab: its id and its kind (type 0 is a gender). */
public class ChannelGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
