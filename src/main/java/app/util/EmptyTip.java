package app.util;

/**
 * The message shown when a list could not be loaded. Code 2 is a failed request (no network or no
 * answer); any other code, or an error without text, gets the general message.
 */
public class EmptyTip {
    public static final int CODE_NETWORK = 2;
    static final String NETWORK_ERROR = "网络不给力，请稍后再试";
    static final String LOAD_FAILED = "加载失败，请稍后再试";

    public static String getMessage(int code) {
        return code == CODE_NETWORK ? NETWORK_ERROR : LOAD_FAILED;
    }

    public static String getTip(int code) {
        return getMessage(code);
    }

    public static String getText(int code) {
        return getMessage(code);
    }

    /** The text of an error handed over in a message: its own text, else the general message. */
    public static String getMessage(Object error) {
        if (error instanceof CharSequence && error.toString().trim().length() > 0) {
            return error.toString();
        }
        if (error instanceof Throwable && ((Throwable) error).getMessage() != null) {
            return ((Throwable) error).getMessage();
        }
        if (error instanceof Integer) {
            return getMessage(((Integer) error).intValue());
        }
        return LOAD_FAILED;
    }

    public static String from(Object error) {
        return getMessage(error);
    }

    public static String toText(Object error) {
        return getMessage(error);
    }
}
