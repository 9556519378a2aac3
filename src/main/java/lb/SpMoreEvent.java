package lb;

/**
 * Posted on the event bus when the deal search asks for more products: the search screen whose id
 * is ownerId switches to its products tab. keyword is the search that asked.
 */
public class SpMoreEvent {
    private final int ownerId;
    private final String keyword;

    public SpMoreEvent(int ownerId, String keyword) {
        this.ownerId = ownerId;
        this.keyword = keyword;
    }

    public int getOwnerId() {
        return ownerId;
    }
}
