package events;

/** How far (px) a collection list has scrolled its section header up. */
public class ScrollEvent {
    public final int offset;

    public ScrollEvent(int offset) {
        this.offset = offset;
    }
}
