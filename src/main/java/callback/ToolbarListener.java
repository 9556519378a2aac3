package callback;

/** Told that the user tapped the button to write a post of their own. */
public interface ToolbarListener {
    void onCreatePribeNex();
}
