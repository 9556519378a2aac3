package postevent;

/** A post was liked (true) or unliked (false). */
public class PostLikeEvent {
    private final String id;
    private final boolean like;

    public PostLikeEvent(String id, boolean like) {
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
