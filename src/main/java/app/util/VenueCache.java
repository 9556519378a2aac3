package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too big for an intent (a venue, a list of venues, product groups) from one screen
 * to the next, under a key.
 */
public class VenueCache {
    private static final VenueCache INSTANCE = new VenueCache();

    private final Map<String, Object> values = new HashMap<>();

    public static VenueCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
