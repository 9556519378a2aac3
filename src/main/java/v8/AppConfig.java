package v8;

/**
 * Switches of the detail screens: comments closed for everyone, comments turned off for this
 * build, and whether author profiles can be opened. By default comments are open and profiles on.
 */
public final class AppConfig {

    public static volatile boolean commentsClosed = false;
    public static volatile boolean commentsDisabled = false;
    public static volatile boolean profileEnabled = true;

    private AppConfig() {
    }
}
