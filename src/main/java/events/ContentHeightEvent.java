package events;

/** The article web view measured its content: height in px. */
public class ContentHeightEvent {
    private final int height;

    public ContentHeightEvent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
