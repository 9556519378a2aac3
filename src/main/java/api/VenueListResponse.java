/*
 * Wraps the venues reply: getResponseData returns the VenueList stored by setResponseData, and the
 * list's getter hands out the venues.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import java.util.ArrayList;

/** The server's answer with the venues of a local deal. */
public class VenueListResponse extends ApiResponse<VenueListResponse.VenueList> {
    private VenueListResponse.VenueList responseData;

    @Override
    public VenueListResponse.VenueList getResponseData() {
        return responseData;
    }

    public void setResponseData(VenueListResponse.VenueList responseData) {
        this.responseData = responseData;
    }

    public static class VenueList implements java.io.Serializable {
        private ArrayList<DealVenue> venues;

        /**
         * Returns the list itself, which is null until assigned because no setter exists here.
         */
        public ArrayList<DealVenue> getVenues() {
            return venues;
        }
    }
}
