/*
 * The reply's data is a DealPage that holds the page's deals as a list of Deal.
 */
package searchapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the deal search: one page of deals.
 */
public class DealSearchResponse extends ApiResponse2<DealSearchResponse.DealPage> {

    /**
     * Serializable with a fixed serialVersionUID so a page can be serialized and read back; deals
     * is null until set.
     */
    public static class DealPage implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Deal> deals;

        public List<Deal> getDeals() {
            return deals;
        }

        public void setDeals(List<Deal> deals) {
            this.deals = deals;
        }
    }
}
