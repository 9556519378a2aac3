package draft;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.product.ProductDetail2;
import broadcast.Actions;

/**
 * Hands an edited product back to the open editors: a local ACTION_ADD_GOODS broadcast carrying the
 * product, whether it belongs to a post (or an article), whether it is a local-region product, and
 * the id of the content being edited.
 */
public final class DraftManager {

    private DraftManager() {
    }

    public static void shareProduct(Context context, boolean isPost, boolean isLocalRegion, String contentId,
                                    ProductDetail2 product) {
        Intent intent = new Intent(Actions.ACTION_ADD_GOODS);
        intent.putExtra("is_post", isPost);
        intent.putExtra("is_local_region", isLocalRegion);
        intent.putExtra("content_id", contentId);
        intent.putExtra("product", product);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
