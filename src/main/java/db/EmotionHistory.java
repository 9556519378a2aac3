/*
 * Keeps a most-recent-first list of emotion strings in one SharedPreferences entry, joined by
 * newlines. getAll splits that entry into a fresh list. add reads that list, edits it and writes
 * it back. One shared instance is built from the application context.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The emotions the user used last, newest first, kept between sessions. */
public class EmotionHistory {
    private static final String PREFS = "emotion_history";
    private static final String KEY = "recent";
    private static final String SEPARATOR = "\n";
    private static final int MAX = 20;
    private static EmotionHistory instance;

    private final SharedPreferences prefs;

    private EmotionHistory(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized EmotionHistory getInstance(Context context) {
        if (instance == null) {
            instance = new EmotionHistory(context);
        }
        return instance;
    }

    public List<String> getAll() {
        String saved = prefs.getString(KEY, "");
        // A missing or empty entry gives an empty list, not one blank item. The result is a new
        // ArrayList, so add can change it without touching the stored string.
        return TextUtils.isEmpty(saved) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(SEPARATOR)));
    }

    /** Puts the emotion first; the oldest beyond MAX drop out. */
    public void add(String emotion) {
        List<String> recent = getAll();
        // Removing an equal entry first keeps each emotion once. For example, with [sad, happy],
        // adding happy gives [happy, sad].
        recent.remove(emotion);
        recent.add(0, emotion);
        // Only the oldest entries at the tail are dropped. With 20 stored, adding a new one
        // removes the 21st.
        while (recent.size() > MAX) {
            recent.remove(recent.size() - 1);
        }
        prefs.edit().putString(KEY, TextUtils.join(SEPARATOR, recent)).apply();
    }
}
