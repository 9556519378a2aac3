package text;

/**
 * Text helpers that measure length the way a Weibo post is counted: a wide (non-Latin-1)
 * character counts as 1 and any other character as 0.5.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    private static float weight(char c) {
        return c > 0xFF ? 1f : 0.5f;
    }

    public static float measureLength(String text) {
        if (text == null) {
            return 0;
        }
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += weight(text.charAt(i));
        }
        return length;
    }

    /**
     * The longest start of text whose measured length stays within limit.
     */
    public static String truncate(String text, int limit) {
        if (text == null) {
            return "";
        }
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += weight(text.charAt(i));
            if (length > limit) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
