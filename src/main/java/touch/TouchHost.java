package touch;

/** An activity that hands its touch events to registered listeners. */
public interface TouchHost {
    void registerMyOnTouchListener(TouchListener touchListener);

    void unregisterMyOnTouchListener(TouchListener touchListener);
}
