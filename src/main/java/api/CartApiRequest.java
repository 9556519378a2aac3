package api;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Coordinates;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherDetailResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.RecommendationData;

import callback.ResponseCallback;
import cart.CartListResponse;
import cart.CartResponse;
import profile.LawyerProfile;
import request.ApiRequest;

/**
 * Requests of the local pages on the action API: local deals and events, businesses and their
 * vouchers, lawyer, estate and medical channels, recommended dishes, the shopping cart and the
 * city of a location. The callback gets the parsed response with the caller's tag.
 */
public class CartApiRequest extends ApiClientBase {

    public CartApiRequest(Context context) {
        super(context);
    }

    private void post(String action, org.json.JSONObject body, Class<?> responseClass, ResponseCallback callback, Object tag) {
        request(callback, new ApiRequest(context, action, body, tag), responseClass);
    }

    /** A local deal or event in full; param is an extra source mark ("subscription" from a push) or null. */
    public void requestDealDetail(String dealId, String type, String param, ResponseCallback callback, Object tag) {
        post("local/dealDetail", params("id", dealId, "type", type, "param", param), DealDetailResponse.class, callback, tag);
    }

    /** The venues of a local deal, a page at a time. */
    public void requestVenueList(String dealId, String keyword, String page, String pageSize, ResponseCallback callback, Object tag) {
        post("local/venueList", params("id", dealId, "keyword", keyword, "page", page, "pageSize", pageSize),
                VenueListResponse.class, callback, tag);
    }

    /** Records that the user bought the deal. */
    public void requestBuyRecord(String id, String type, ResponseCallback callback, Object tag) {
        post("local/addBuyRecord", params("id", id, "type", type), ApiResponse.class, callback, tag);
    }

    /** Adds the deal, event or business (type "local" or "business") to the user's favourites. */
    public void requestAddFav(String id, String type, ResponseCallback callback, Object tag) {
        post("deal/addFavorite", params("id", id, "type", type), ApiResponse.class, callback, tag);
    }

    /** Removes the deal, event or business from the user's favourites. */
    public void requestDelFav(String id, String type, ResponseCallback callback, Object tag) {
        post("deal/delFavorite", params("id", id, "type", type), ApiResponse.class, callback, tag);
    }

    /** Takes the coupon for the user. */
    public void requestCoupon(String couponId, ResponseCallback callback, Object tag) {
        post("local/getCoupon", params("id", couponId), CouponResponse.class, callback, tag);
    }

    /** The page of a lawyer or estate channel in a city. */
    public void requestChannelDetail(String cityId, String channelType, ResponseCallback callback, Object tag) {
        post("local/channelDetail", params("cityId", cityId, "type", channelType), DiscountInfo.class, callback, tag);
    }

    /** The page of a business member (lawyer). */
    public void loadMemberDetail(String memberId, ResponseCallback callback, Object tag) {
        post("local/memberDetail", params("id", memberId), MemberResult.class, callback, tag);
    }

    /** All articles of one kind ("news" or "report") of a local channel in a city. */
    public void requestChannelArticles(String cityId, String channelType, String kind, ResponseCallback callback, Object tag) {
        post("local/channelArticles", params("cityId", cityId, "type", channelType, "kind", kind),
                ArticleListResponse.class, callback, tag);
    }

    /** The tags of a medical channel in a city. */
    public void requestTags(String cityId, String channelType, ResponseCallback callback, Object tag) {
        post("local/channelTags", params("cityId", cityId, "type", channelType), TagListResponse.class, callback, tag);
    }

    /** A page of the businesses under a channel tag and its chosen sub categories. */
    public void requestList(String topId, String sort, int page, Object subCategories, ResponseCallback callback, Object tag) {
        post("local/shopList", params("topId", topId, "sort", sort, "page", page, "subCategories", subCategories),
                ShopListResponse.class, callback, tag);
    }

    /** A business's introduction, licences and share info. */
    public void request(String businessId, ResponseCallback callback, Object tag) {
        post("local/businessIntroduction", params("id", businessId), ActivityEvent.class, callback, tag);
    }

    /** A business in full; localId names the local deal it is opened from, if any. */
    public void requestBusinessDetail(String localId, String businessId, ResponseCallback callback, Object tag, String visibility) {
        post("local/businessDetail", params("localId", localId, "id", businessId, "visibility", visibility),
                VenueResult.class, callback, tag);
    }

    /** All dishes of a business with the rules for recommending them. */
    public void requestAllDishes(String businessId, ResponseCallback callback, Object tag) {
        post("local/allDishes", params("id", businessId), DishesResult.class, callback, tag);
    }

    /** Commits the user's recommended dishes. */
    public void commitDishes(Object dishes, ResponseCallback callback, Object tag) {
        post("local/commitDishes", params("dishes", dishes), CommitResponse.class, callback, tag);
    }

    /** The vouchers (type 1) or combos of a business, opened at the given voucher. */
    public void getVoucherDetail(String businessId, String type, String voucherId, ResponseCallback callback, Object tag) {
        post("local/voucherDetail", params("businessId", businessId, "type", type, "id", voucherId),
                VoucherDetailResponse.class, callback, tag);
    }

    /** Puts the voucher or package into the shopping cart. */
    public void addCart(String itemId, int quantity, ResponseCallback callback, Object tag) {
        post("cart/add", params("id", itemId, "quantity", quantity), CartResponse.class, callback, tag);
    }

    /** What the user's shopping cart holds. */
    public void requestCartList(ResponseCallback callback, Object tag) {
        post("cart/list", params(), CartListResponse.class, callback, tag);
    }

    /** The local deals and businesses of a city (of one channel, when given) matching the keyword. */
    public void requestSearch(String cityId, String channelType, String keyword, ResponseCallback callback, Object tag) {
        post("local/search", params("cityId", cityId, "type", channelType, "keyword", keyword),
                ShopListResponse.class, callback, tag);
    }

    /** The cities the local pages serve. */
    public void requestCityList(ResponseCallback callback, Object tag) {
        post("local/cityList", params(), CityListResponse.class, callback, tag);
    }

    /** The city the location lies in. */
    public void requestCityByLocation(ResponseCallback callback, Coordinates location, Object tag) {
        post("local/cityByLocation", params("lat", location.getLat(), "lon", location.getLon()),
                CityLocationResponse.class, callback, tag);
    }

    public static class VenueResult extends ApiResult<DealVenue> {
    }

    public static class MemberResult extends ApiResult<LawyerProfile> {
    }

    public static class DishesResult extends ApiResult<RecommendationData> {
    }
}
