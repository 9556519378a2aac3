package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.util.List;

/**
 * Typed reply whose data is a list of GaldaTixItem.
 */
public class ShopGuideListResponse extends ApiResponse2<List<GaldaTixItem>> {
    /** Number of guides in the whole channel, not just this page. */
    private int total;

    public int getTotal() {
        return total;
    }
}
