package app.feed;

import java.io.Serializable;

/** A keyword shown on the search page: hot is 1 for a hot and 2 for a new keyword; priority 100 puts it first. */
public class HotKeyword implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int hot;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
