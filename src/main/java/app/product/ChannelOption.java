package app.product;

/** A goods channel (or gender) the user can pick on the preference screens. */
public class ChannelOption extends ChannelGroup {
    private static final long serialVersionUID = 1L;

    private String name;
    private boolean selected;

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
