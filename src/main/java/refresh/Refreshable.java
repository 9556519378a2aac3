package refresh;

/** A page that can reload all it shows, or one item of it. */
public interface Refreshable {
    void refresh();

    void refreshAt(int position);
}
