package events;

/** Posted on the app's EventBus when the main screen switches tabs; the status is the index of the tab now shown. */
public class LoginEvent {
    private final int status;

    public LoginEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
