package aa;

/** Text helpers for share texts: cutting a text to a length, and its length as Weibo counts it. */
public final class StringUtils {

    private StringUtils() {
    }

    /** The text cut to max characters, ending in "…" when cut; null stays null. */
    public static String ellipsize(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(0, max - 1)) + "…";
    }

    /** Weibo's length: a CJK or other wide character counts one, an ASCII character a half. */
    public static float weiboLength(String text) {
        if (text == null) {
            return 0f;
        }
        float length = 0f;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 0.5f : 1f;
        }
        return length;
    }
}
