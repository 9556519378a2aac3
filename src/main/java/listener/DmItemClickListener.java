package listener;

/** Told which item of a list was tapped, by position. */
@FunctionalInterface
public interface DmItemClickListener {
    void onDmItemClick(int position);

    default void onItemClick(int position) {
        onDmItemClick(position);
    }
}
