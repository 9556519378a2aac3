package event;

/** The favourite state of the deal page with this page id changed, with the new favourite count. */
public class FavoriteEvent {
    private final int eventId;
    private final boolean favorite;
    private final int count;

    public FavoriteEvent(int eventId, boolean favorite, int count) {
        this.eventId = eventId;
        this.favorite = favorite;
        this.count = count;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public int getCount() {
        return count;
    }

    public int getFavCount() {
        return count;
    }
}
