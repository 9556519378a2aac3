package urlutil;

/**
 * Cleans text typed by the user before it is sent as a tag: drops the characters that open markup
 * or script (angle brackets, quotes, backslash) so the text cannot carry HTML.
 */
public final class InputSanitizer {

    private InputSanitizer() {
    }

    /** Removing characters keeps the result stable when sanitized again. */
    public static String sanitize(String input) {
        if (input == null) {
            return null;
        }
        return input.replaceAll("[<>\"'\\\\]", "");
    }
}
