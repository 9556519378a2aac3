/*
 * Stands in for the app's back end (its own API server, which can't be had here): one request as the
 * handlers read it.
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters of a request, wherever the app put them: the query, the path's {variables}, a JSON
 * body's fields or multipart form fields. A list handler sets hasMore and total for the answer.
 */
final class Req {
    private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Map<String, String> params = new HashMap<>();
    JsonElement body = JsonNull.INSTANCE;
    /** The files of a multipart upload. */
    final List<Upload> files = new ArrayList<>();
    Boolean hasMore;
    Integer total;

    Req(String query, String contentType, byte[] data) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // a repeated parameter (a list the client sends as key=a&key=b) keeps its values as a,b
                    params.merge(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)), (a, b) -> a + "," + b);
                }
            }
        }
        String type = contentType == null ? "" : contentType;
        if (type.startsWith("multipart/form-data")) {
            readForm(new String(data, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
        } else if (data.length > 0) {
            body = JsonParser.parseString(new String(data, UTF_8));
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : body.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
    }

    /** A file of a multipart upload: its name and its bytes. */
    record Upload(String name, byte[] bytes) {
    }

    /** The text fields and the files of a multipart body. */
    private void readForm(String text, String boundary) {
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            Matcher file = FILE_NAME.matcher(part.substring(0, head));
            byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (file.find()) {
                files.add(new Upload(file.group(1), value));
            } else {
                params.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, UTF_8);
    }

    /** The first of the keys that has a non-empty value; "" when none has. */
    String s(String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.isEmpty() && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }

    int i(String key, int otherwise) {
        try {
            return Integer.parseInt(s(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    long l(String key) {
        try {
            return Long.parseLong(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean b(String key) {
        return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key));
    }

    /** A JSON object field of the body; empty when there is none. */
    JsonObject obj(String key) {
        JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get(key) : null;
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** A list field: a JSON array of the body, or the comma-separated values of a parameter. */
    List<String> list(String key) {
        List<String> values = new ArrayList<>();
        JsonElement value = body.isJsonObject() ? body.getAsJsonObject().get(key) : null;
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                values.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        } else if (!s(key).isEmpty()) {
            for (String item : s(key).split(",")) {
                values.add(item.trim());
            }
        }
        return values;
    }

    /** The body's array field (or the body itself when it is an array) as objects. */
    List<JsonObject> objects(String key) {
        List<JsonObject> values = new ArrayList<>();
        JsonElement value = body.isJsonArray() ? body : body.isJsonObject() ? body.getAsJsonObject().get(key) : null;
        if (value instanceof JsonArray) {
            value.getAsJsonArray().forEach(item -> {
                if (item.isJsonObject()) {
                    values.add(item.getAsJsonObject());
                }
            });
        }
        return values;
    }
}
