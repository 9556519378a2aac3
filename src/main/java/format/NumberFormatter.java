package format;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Counts as the lists show them (999, 1.2k, 3.4w), and the account fields as the login API takes
 * them: trimmed (normalize) and Base64-encoded (encode).
 */
public class NumberFormatter {
    private static final long THOUSAND = 1000L;
    private static final long TEN_THOUSAND = 10000L;

    /** A count: as it is under 1000, then in thousands ("1.2k"), from 10000 in ten-thousands ("3.4w"). */
    public static String format(Number count) {
        long value = count == null ? 0 : Math.max(0, count.longValue());
        if (value < THOUSAND) {
            return String.valueOf(value);
        }
        if (value < TEN_THOUSAND) {
            return oneDecimal(value / (double) THOUSAND) + "k";
        }
        return oneDecimal(value / (double) TEN_THOUSAND) + "w";
    }

    public static String formatCount(Number count) {
        return format(count);
    }

    public static String formatMagnitude(Number count) {
        return format(count);
    }

    /** The account field encoded for sending. */
    public static String format(String text) {
        return encode(text);
    }

    /** The text as UTF-8 in Base64 without line breaks; empty for null. */
    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text without surrounding blanks; empty for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** One decimal, rounded down so a count never shows more than it is, without a trailing ".0". */
    private static String oneDecimal(double value) {
        double floored = Math.floor(value * 10) / 10;
        String text = String.format(Locale.US, "%.1f", floored);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
