package ne;

/** An article was liked or unliked: the sender's hash, the article's id, the state and the new count. */
public class LikeEvent {
    private final int senderHash;
    private final String id;
    private final boolean like;
    private final int likeNum;

    public LikeEvent(int senderHash, String id, boolean like, int likeNum) {
        this.senderHash = senderHash;
        this.id = id;
        this.like = like;
        this.likeNum = likeNum;
    }

    public int getSenderHash() {
        return senderHash;
    }

    public String getId() {
        return id;
    }

    public boolean isLike() {
        return like;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
