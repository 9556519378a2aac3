/*
 * Keeps a process-wide list of live activities so all of them can be finished at once, either
 * plainly or with a shared result. Activities must call register and unregister themselves; the
 * list is never cleared here.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mb.library.app.App;

import java.util.LinkedList;
import java.util.List;

import broadcast.Actions;

/**
 * The instance is created lazily on the first getInstance call.
 */
public class ActivityStack {
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private List<Activity> activities = new LinkedList<>();

    /** * 结束全部activity */
    public void finishAll() {
        // Any exception stops finishing the remaining activities and skips the FINISH_ALL
        // broadcast. It is only printed.
        try {
            for (Activity activity : activities) {
                activity.finish();
            }
            // The local broadcast goes out after the loop, so receivers hear FINISH_ALL only once
            // every registered activity has had finish called.
            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent(Actions.FINISH_ALL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every registered activity gets the same result code and intent before it is finished. There
     * is no broadcast and no exception handling here.
     */
    public void finishWithResult(int resultCode, Intent intent) {
        for (Activity activity : activities) {
            activity.setResult(resultCode, intent);
            activity.finish();
        }
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
