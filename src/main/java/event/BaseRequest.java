package event;

/** A request posted on the event bus, tagged with the id of the page (task) that sent it. */
public class BaseRequest {
    private final int taskId;

    public BaseRequest(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
