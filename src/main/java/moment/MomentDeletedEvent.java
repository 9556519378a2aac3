package moment;

/** The moment (post) with this id was deleted. */
public class MomentDeletedEvent {
    private final String momentId;

    public MomentDeletedEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
