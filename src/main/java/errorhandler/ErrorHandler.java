package errorhandler;

/**
 * Handles a request failure that the screen's callback left alone, by handing it to the screen's
 * strategy: a toast over the activity (ActivityErrorWrapper), ending a pull-to-refresh, an error
 * view in a list...
 */
public class ErrorHandler {
    /** How one screen shows a failed request. */
    public interface Strategy {
        void onError(int code, String message);
    }

    private final Strategy strategy;

    public ErrorHandler(Strategy strategy) {
        this.strategy = strategy;
    }

    public void handleError(int code, String message) {
        if (strategy != null) {
            strategy.onError(code, message);
        }
    }
}
