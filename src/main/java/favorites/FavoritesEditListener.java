package favorites;

/** Hears a collection list enter and leave drag-to-sort editing. */
public interface FavoritesEditListener {
    void onEditStart();

    void onEditEnd();
}
