package stretch;

/**
 * Hears a pull past the end of a stretchable pager: while it is pulled (how far), when it is let
 * go, and when it is back at rest. model names which ends can be pulled.
 */
public interface StretchListener {
    void onStretch(int model, int distance);

    void onRelease(int model, int distance);

    void onReset(int model);
}
