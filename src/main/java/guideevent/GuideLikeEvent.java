package guideevent;

/** A guide was liked (true) or unliked (false). */
public class GuideLikeEvent {
    private final String id;
    private final boolean like;

    public GuideLikeEvent(String id, boolean like) {
        this.id = id;
        this.like = like;
    }

    public String getId() {
        return id;
    }

    public boolean isLike() {
        return like;
    }
}
