package event;

/** The comment input of the screen whose context hash is contextHash was opened. */
public class CommentInputShownEvent {
    private final int contextHash;

    public CommentInputShownEvent(int contextHash) {
        this.contextHash = contextHash;
    }

    public int getContextHash() {
        return contextHash;
    }
}
