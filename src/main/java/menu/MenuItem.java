package menu;

import java.io.Serializable;

/**
 * One row of a list popup: the title shown for it.
 */
public class MenuItem implements Serializable {
    private String titlename;

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }
}
