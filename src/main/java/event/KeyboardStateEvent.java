package event;

/**
 * The keyboard of a comment input opened or closed: the screen's context hash, the input view's
 * hash, whether it is hidden and, when open, its height.
 */
public class KeyboardStateEvent {
    private final int contextHash;
    private final int viewHash;
    private final boolean hidden;
    private final int height;

    public KeyboardStateEvent(int contextHash, int viewHash, boolean hidden, int height) {
        this.contextHash = contextHash;
        this.viewHash = viewHash;
        this.hidden = hidden;
        this.height = height;
    }

    public int getContextHash() {
        return contextHash;
    }

    public int getViewHash() {
        return viewHash;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getHeight() {
        return height;
    }
}
