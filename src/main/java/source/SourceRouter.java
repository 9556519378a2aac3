package source;

import android.content.Context;

/**
 * The share and view records of the product and collection screens, handed on to the app's
 * behaviour recorder router.SourceRouter.
 */
public final class SourceRouter {

    private SourceRouter() {
    }

    public static void recordSource(Context context, String id, String type, String title) {
        router.SourceRouter.record(context, id, type, title);
    }

    public static void recordSourceDetail(Context context, String id, String type, String title) {
        router.SourceRouter.record(context, id, type, title);
    }

    public static void recordSource(Context context, String platform) {
        router.SourceRouter.logShare(context, platform);
    }
}
