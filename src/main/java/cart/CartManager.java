package cart;

import java.util.HashSet;
import java.util.Set;

/**
 * Whether the shopping cart changed since the screens showing it last loaded it. A change marks
 * the cart changed for every screen; a screen going away drops its mark (clearByTag).
 */
public class CartManager {
    private static final CartManager INSTANCE = new CartManager();

    private boolean cartChanged;
    private final Set<String> clearedTags = new HashSet<>();

    private CartManager() {
    }

    public static CartManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCartChanged(boolean changed) {
        cartChanged = changed;
        if (changed) {
            clearedTags.clear();
        }
    }

    /** The screen with this tag no longer needs to hear of the change. */
    public synchronized void clearByTag(String tag) {
        if (tag != null) {
            clearedTags.add(tag);
        }
    }
}
