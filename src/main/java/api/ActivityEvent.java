/*
 * Keeps its own typed responseData field, returned by the overridden getter; the DealDetail
 * payload sits one level deeper, in Detail.data.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealDetail;

/** The server's answer with a business's introduction, licences and share info. */
public class ActivityEvent extends ApiResponse<ActivityEvent.Detail> {
    private ActivityEvent.Detail responseData;

    @Override
    public ActivityEvent.Detail getResponseData() {
        return responseData;
    }

    public void setResponseData(ActivityEvent.Detail responseData) {
        this.responseData = responseData;
    }

    /**
     * data has no setter here; getData returns null until something fills it.
     */
    public static class Detail implements java.io.Serializable {
        private DealDetail data;

        public DealDetail getData() {
            return data;
        }
    }
}
