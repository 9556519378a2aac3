package hotkey;

import java.io.Serializable;

/** A hot search keyword shown as a chip above the search results; its name is the keyword. */
public class HotKeyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
