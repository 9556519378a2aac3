package events;

/**
 * A product edited from the post editor comes back: its content type ("post"...), type (the region
 * type it was edited for) and the server's response holding the product.
 */
public class LabelEvent {
    private final String contentType;
    private final int type;
    private final Object data;

    public LabelEvent(String contentType, int type, Object data) {
        this.contentType = contentType;
        this.type = type;
        this.data = data;
    }

    public String getContentType() {
        return contentType;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
