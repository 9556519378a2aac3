/*
 * Sends one broadcast naming the app's package and launcher activity, with the count as an extra.
 */
package badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Shows the unread count on the launcher icon through the launchers' badge broadcast. */
public final class TabBadgeHelper {
    private TabBadgeHelper() {
    }

    public static void update(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component is null if the package has no launch intent, and then the class name extra
        // is omitted.
        ComponentName component = launch != null ? launch.getComponent() : null;
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A negative count is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        context.sendBroadcast(intent);
    }
}
