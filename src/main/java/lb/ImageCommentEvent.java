package lb;

/** Whether the comments of the resource resId include comments with pictures changed. */
public class ImageCommentEvent {
    private final String resId;
    private final boolean hasImageComment;

    public ImageCommentEvent(String resId, boolean hasImageComment) {
        this.resId = resId;
        this.hasImageComment = hasImageComment;
    }

    public String getResId() {
        return resId;
    }

    public boolean isHasImageComment() {
        return hasImageComment;
    }
}
