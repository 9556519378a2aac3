/*
 * Stands in for the app's back end (its own API server, which can't be had here): the server's
 * records, kept in memory by kind and first read from seed.json beside this file.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Records by kind (deals, comments, users, contents, ...), newest first. Requests are handled one at a
 * time (the server's single dispatcher thread), so the store needs no locking.
 */
final class Store {
    private static final String[] ID_KEYS = {"id", "dealId", "spId"};

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private long nextId = 10000;
    /** The signed-in user: the one who last logged in or registered (the app sends no session token). */
    String sessionUserId;

    Store(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> kind : root.entrySet()) {
            if (!kind.getValue().isJsonArray()) {
                continue; // the file's note
            }
            List<JsonObject> records = list(kind.getKey());
            kind.getValue().getAsJsonArray().forEach(record -> records.add(record.getAsJsonObject()));
        }
    }

    private List<JsonObject> list(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** A copy of the kind's records, newest first. */
    List<JsonObject> all(String kind) {
        return new ArrayList<>(list(kind));
    }

    /** The record of the kind whose id (id, dealId or spId) is id; null when there is none. */
    JsonObject find(String kind, String id) {
        return first(kind, record -> id != null && id.equals(idOf(record)));
    }

    JsonObject first(String kind, Predicate<JsonObject> which) {
        for (JsonObject record : list(kind)) {
            if (which.test(record)) {
                return record;
            }
        }
        return null;
    }

    /** Stores the record as the kind's newest, with a new numeric id unless it has one. */
    JsonObject add(String kind, JsonObject record) {
        if (idOf(record) == null) {
            record.addProperty("id", String.valueOf(nextId++));
        }
        list(kind).add(0, record);
        return record;
    }

    boolean remove(String kind, Predicate<JsonObject> which) {
        return list(kind).removeIf(which);
    }

    static String idOf(JsonObject record) {
        for (String key : ID_KEYS) {
            JsonElement id = record.get(key);
            if (id != null && id.isJsonPrimitive() && !id.getAsString().isEmpty()) {
                return id.getAsString();
            }
        }
        return null;
    }
}
