package event;

/** The comment input of the screen whose context hash is contextHash was closed. */
public class CommentInputHiddenEvent {
    private final int contextHash;

    public CommentInputHiddenEvent(int contextHash) {
        this.contextHash = contextHash;
    }

    public int getContextHash() {
        return contextHash;
    }
}
