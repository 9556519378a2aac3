package date;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the lists show them: a pattern format, the time since a post ("5分钟前" / "5 min ago",
 * then the date), the days left before a deal expires, and the span of a local event.
 */
public class DateFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** A deal shows its days left only in its last days. */
    private static final int LAST_DAYS = 3;

    /** The time in milliseconds with a SimpleDateFormat pattern, in the device's time zone. */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The same as formatTime. */
    public static String format(long timeMillis, boolean chinese) {
        return formatTime(timeMillis, chinese);
    }

    /**
     * How long ago timeMillis was: "刚刚"/"just now" under a minute, then minutes, then hours up to a
     * day; older times show their date ("MM-dd", with the year when it is not this year).
     */
    public static String formatTime(long timeMillis, boolean chinese) {
        return formatTime(timeMillis, chinese, System.currentTimeMillis());
    }

    static String formatTime(long timeMillis, boolean chinese, long nowMillis) {
        long diff = nowMillis - timeMillis;
        if (diff < MINUTE) {
            return chinese ? "刚刚" : "just now";
        }
        if (diff < HOUR) {
            long minutes = diff / MINUTE;
            return chinese ? minutes + "分钟前" : minutes + " min ago";
        }
        if (diff < DAY) {
            long hours = diff / HOUR;
            return chinese ? hours + "小时前" : hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        String pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return format(timeMillis, pattern);
    }

    /**
     * The whole days left (rounded up) before an expiration time in seconds, when the deal is in its
     * last days; null when there is no time, it is past, or more days are left.
     */
    public static String getRemainingDays(String expirationTime) {
        return getRemainingDays(expirationTime, System.currentTimeMillis());
    }

    /** The same for an expiration time held as a number of seconds (0 when there is none). */
    public static String getRemainingDays(long expirationTime) {
        return getRemainingDays(String.valueOf(expirationTime));
    }

    static String getRemainingDays(String expirationTime, long nowMillis) {
        if (TextUtils.isEmpty(expirationTime)) {
            return null;
        }
        long expiration;
        try {
            expiration = Long.parseLong(expirationTime.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return null;
        }
        long left = expiration - nowMillis;
        if (left <= 0) {
            return null;
        }
        long days = (left + DAY - 1) / DAY;
        return days <= LAST_DAYS ? String.valueOf(days) : null;
    }

    /**
     * An event's span from start to end (seconds) in the event's time zone: "yyyy-MM-dd HH:mm - HH:mm"
     * within one day, else both dates and times.
     */
    public static String formatTimeRange(long startSeconds, long endSeconds, String timezone) {
        TimeZone zone = TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        full.setTimeZone(zone);
        String start = full.format(new Date(startSeconds * 1000L));
        if (endSeconds <= 0) {
            return start;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        day.setTimeZone(zone);
        boolean sameDay = day.format(new Date(startSeconds * 1000L)).equals(day.format(new Date(endSeconds * 1000L)));
        SimpleDateFormat endFormat = sameDay ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : full;
        endFormat.setTimeZone(zone);
        return start + " - " + endFormat.format(new Date(endSeconds * 1000L));
    }
}
