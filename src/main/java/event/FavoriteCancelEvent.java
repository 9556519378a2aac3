package event;

/** The deal with this id was taken out of the favourites. */
public class FavoriteCancelEvent {
    private final String dealId;

    public FavoriteCancelEvent(String dealId) {
        this.dealId = dealId;
    }

    public String getDealId() {
        return dealId;
    }
}
