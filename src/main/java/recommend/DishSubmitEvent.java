package recommend;

/**
 * The outcome of a dish recommendation, posted on the EventBus for the screen that started it:
 * type 1 is a success; target is that screen's name (its from-mark) and message the text to show.
 */
public class DishSubmitEvent {
    private int type;
    private String message;
    private String target;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTarget() {
        return target;
    }

    public void setFromMark(String fromMark) {
        this.target = fromMark;
    }
}
