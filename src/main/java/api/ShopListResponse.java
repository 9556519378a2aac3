/*
 * Wraps a page of businesses. ShopList carries the page's FeedItem entries, the total count and
 * whether more pages follow, and setResponseData stores it for getResponseData.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;
import java.util.List;

/** The server's answer with a page of the businesses under a channel tag. */
public class ShopListResponse extends ApiResponse<ShopListResponse.ShopList> {
    private ShopListResponse.ShopList responseData;

    @Override
    public ShopListResponse.ShopList getResponseData() {
        return responseData;
    }

    public void setResponseData(ShopListResponse.ShopList responseData) {
        this.responseData = responseData;
    }

    public static class ShopList implements java.io.Serializable {
        /**
         * A boxed Integer, so it may be null; unboxing it without a null check throws
         * NullPointerException.
         */
        private Integer total;
        private List<FeedItem> data;
        /**
         * Primitive, so it is false unless set, which reads as the last page.
         */
        private boolean hasMore;

        public Integer getTotal() {
            return total;
        }

        public List<FeedItem> getData() {
            return data;
        }

        public boolean isHasMore() {
            return hasMore;
        }
    }
}
