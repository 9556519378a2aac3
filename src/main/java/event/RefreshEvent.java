package event;

/** Something shown on the detail pages changed: its type (key) and the new value. */
public class RefreshEvent {
    private final String type;
    private final Object data;

    public RefreshEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public String getKey() {
        return type;
    }

    public Object getValue() {
        return data;
    }
}
