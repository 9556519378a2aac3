/*
 * Writes through android.util.Log with a shared on/off gate. The debug, info and both log
 * overloads write only while debugEnabled is true; warn and error write regardless. The
 * one-argument forms use the "Deals" tag. Every message goes through String.valueOf, so a null
 * message is written as "null".
 */
package core;

import android.util.Log;

/**
 * The app's log: debug and info lines only when debug logging is on (non-release environments),
 * warnings and errors always.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Deals";
    /**
     * Volatile, so a setDebugEnabled call on one thread is seen by logging calls on others. It
     * starts false, so gated lines are dropped until it is switched on.
     */
    private static volatile boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /**
     * i and log(tag, message) only forward to the gated methods, so they follow the same switch.
     */
    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /**
     * This overload repeats the gate itself instead of forwarding, so the throwable reaches Log.d.
     */
    public static void log(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(message), throwable);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
