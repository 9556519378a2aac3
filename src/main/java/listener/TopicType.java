package listener;

/** Hears that a category tab was picked: its position, its category id, and whether the pick came from the category popup. */
public interface TopicType {
    void onTabSelected(int position, String text, boolean fromToolbar);
}
