/*
 * Fixes the favourite type to "brand" and passes brand ids to the inherited add and remove calls
 * of tagapi.FavoriteRequest, along with the caller's callback and tag.
 */
package favorite;

import android.content.Context;

import callback.ResponseCallback;

/** Follows and unfollows a brand from its tag page. */
public class BrandFavoriteRequest extends tagapi.FavoriteRequest {

    public BrandFavoriteRequest(Context context) {
        super(context);
    }

    public void addFavorite(String brandId, ResponseCallback callback, Object tag) {
        addFavorite(brandId, "brand", callback, tag);
    }

    public void removeFavorite(String brandId, ResponseCallback callback, Object tag) {
        removeFavorite(brandId, "brand", callback, tag);
    }
}
